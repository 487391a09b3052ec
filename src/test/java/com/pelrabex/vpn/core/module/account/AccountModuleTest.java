/*
 * Checks that a login saved through the user module becomes the core's current account and that
 * logout removes it. The user name comes from the "logined_user" config entry, while the id and
 * session key come from the LoginInfo passed to saveLogin. The test sets the context first, then
 * writes and commits the name, then saves the login, then reads the account back.
 */
package com.pelrabex.vpn.core.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.pelrabex.vpn.core.CoreApiWithSystem;
import com.pelrabex.vpn.core.CoreHolder;
import com.pelrabex.vpn.core.dao.model.AccountInfo;
import com.pelrabex.vpn.core.module.account.model.LoginInfo;
import com.pelrabex.vpn.core.module.system.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountModuleTest {

    @Test
    public void savedLoginIsTheCurrentAccountUntilLogout() {
        CoreApiWithSystem core = CoreHolder.getInstance();
        // The core gets the application context before ConfigManager and the user module are used.
        core.setContext(RuntimeEnvironment.getApplication());
        ConfigManager.getInstance().putString("logined_user", "ann@mail.example");
        ConfigManager.getInstance().commitEdits();
        LoginInfo login = new LoginInfo();
        login.uid = "1042";
        login.sign = "s-1";

        // The asserts below expect the uid "1042" as the user id and the sign "s-1" as the session
        // key.
        core.getUserModule().saveLogin(login);

        AccountInfo account = core.getAccountInfo();
        assertEquals("ann@mail.example", account.getUserName());
        assertEquals("1042", core.getUserModule().getUserId());
        assertEquals("s-1", account.getAccountHelpInfo().getSessionKey());

        // After logout, getAccountInfo gives null rather than an empty account.
        core.getUserModule().logout();
        assertNull(core.getAccountInfo());
    }
}
