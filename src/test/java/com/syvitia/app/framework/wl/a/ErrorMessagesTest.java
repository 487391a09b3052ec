/*
 * Checks how ErrorMessages turns numeric codes into user text: known codes give fixed strings once
 * a context is set, -2 and -4 share one text, and unknown codes give a text with the code in it
 * only while logging is on.
 */
package com.syvitia.app.framework.wl.a;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.syvitia.util.LogConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ErrorMessagesTest {

    @Test
    public void serverCodesMapToTheirTextsAndOthersOnlyWhileLoggingIsOn() {
        // With no context the texts can't be read, so even a known code yields the empty string.
        ErrorMessages.appContext = null;
        assertEquals("", ErrorMessages.getErrorText(-101));
        ErrorMessages.appContext = RuntimeEnvironment.getApplication();
        assertEquals("Please enter a valid email address", ErrorMessages.getErrorText(-101));
        assertEquals("Wrong email or password", ErrorMessages.getErrorText(-107));
        // Two distinct codes are expected to resolve to the same text.
        assertEquals(ErrorMessages.getErrorText(-2), ErrorMessages.getErrorText(-4));
        // LogConfig.enabled is a static switch; with it on, an unknown code is shown as "Server
        // error (" plus the code, and with it off the same code yields nothing.
        LogConfig.enabled = true;
        assertEquals("Server error (-300)", ErrorMessages.getErrorText(-300));
        LogConfig.enabled = false;
        assertEquals("", ErrorMessages.getErrorText(-300));
    }
}
