// Stand-in for Facebook Share (com.facebook.share.widget): there is no Facebook feed here; a share
// by a signed-in user is kept in posted (a test reads it) and reported to the registered callback.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import java.util.ArrayList;
import java.util.List;

public final class ShareDialog {
    public static final List<ShareLinkContent> posted = new ArrayList<>();
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(final ShareLinkContent content) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (AccessToken.getCurrentAccessToken() == null) {
                    if (callback != null) callback.onError(new FacebookException("No signed-in user"));
                    return;
                }
                posted.add(content);
                if (callback != null) callback.onSuccess(new Sharer.Result(String.valueOf(posted.size())));
            }
        });
    }
}
