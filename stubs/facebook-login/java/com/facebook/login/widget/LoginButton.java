// Stand-in for Facebook Login (com.facebook.login.widget): the login button; a click logs in with
// its read permissions.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {
    private List<String> readPermissions = new ArrayList<>();

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReadPermissions(List<String> permissions) {
        readPermissions = permissions;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        LoginManager.getInstance().logInWithReadPermissions(readPermissions);
        return handled;
    }
}
