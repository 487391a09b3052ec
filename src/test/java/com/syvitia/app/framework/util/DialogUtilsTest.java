/*
 * Shows dialogs through DialogUtils on a plain activity and checks them through their views. The
 * two-button dialog shows its title and message, resolves its button labels from string resources
 * and passes the tapped button to the listener. The list dialog passes the tapped row's position
 * to the item listener and closes itself.
 */
package com.syvitia.app.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vpnova.pro.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogUtilsTest {

    /**
     * JUnit makes a new test object for each test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void twoButtonDialogShowsItsTextsAndCallsTheTappedButton() {
        // A one-element array lets the lambda record the value, since it cannot assign to a local
        // variable.
        final int[] clicked = {0};
        DialogInterface.OnClickListener listener = (d, which) -> clicked[0] = which;
        Dialog dialog = DialogUtils.showTwoButtonDialog(activity, "Message", "Title",
                R.string.account_btn_again, R.string.account_btn_exit, listener, listener);
        assertTrue(dialog.isShowing());

        assertEquals("Title", text(dialog, R.id.dialog_title));
        assertEquals("Message", text(dialog, R.id.dialog_message));
        // The two string resources resolve to "Sign in again" and "Exit" in the default locale.
        assertEquals("Sign in again", text(dialog, R.id.dialog_btn_positive));
        assertEquals("Exit", text(dialog, R.id.dialog_btn_negative));
        dialog.findViewById(R.id.dialog_btn_negative).performClick();
        assertEquals(DialogInterface.BUTTON_NEGATIVE, clicked[0]);
    }

    @Test
    public void listDialogHandsTheTappedRowOnAndCloses() {
        final int[] tapped = {-1};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new String[]{"5 min", "10 min"});
        // The title is null and the adapter has two rows, "5 min" and "10 min".
        Dialog dialog = DialogUtils.showListDialog(activity, null, adapter,
                (parent, view, position, id) -> tapped[0] = position);
        assertTrue(dialog.isShowing());

        // Clicking position 1 taps the second row, "10 min".
        shadowOf((ListView) dialog.findViewById(R.id.dialog_list)).performItemClick(1);
        assertEquals(1, tapped[0]);
        // The dialog is closed by the row tap alone, without any other dismiss call.
        assertFalse(dialog.isShowing());
    }
}
