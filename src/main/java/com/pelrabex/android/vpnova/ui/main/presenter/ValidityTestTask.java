/*
 * Checks on a background task whether Google's home page answers, then passes the Boolean outcome
 * to the presenter's view through onValidityTested when the task completes. The check runs in
 * doInBackground, and the callback is skipped if the view has gone.
 */
package com.pelrabex.android.vpnova.ui.main.presenter;

import android.text.TextUtils;

import com.syvitia.util.Logger;
import com.pelrabex.vpn.core.task.VoidTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ValidityTestTask extends VoidTask {
    final VpnConnectPresenter presenter;

    public ValidityTestTask(VpnConnectPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected final void onComplete(final Object result) {
        Boolean reachable = (Boolean) result;
        if (presenter.view != null) {
            presenter.view.onValidityTested(reachable);
        }
    }

    @Override
    protected final Object doInBackground(Object params) {
        return checkGoogleReachable();
    }

    private static Boolean checkGoogleReachable() {
        // isBlock starts false, so a thrown exception, a timeout or a non-200 response all yield
        // false.
        boolean isBlock = false;
        HttpURLConnection connection = null;
        try {
            URL url = new URL("https://www.google.com");
            connection = (HttpURLConnection) url.openConnection();
            // Connecting and reading each time out after 10 seconds.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setUseCaches(false);
            connection.setRequestMethod("GET");
            connection.connect();
            int responseCode = connection.getResponseCode();
            String body = "";
            if (responseCode == 200) {
                InputStream inputStream = connection.getInputStream();
                body = VpnConnectPresenter.readStream(inputStream);
            }
            // This is true only for a 200 response with a non-empty body; a 200 with an empty body
            // still counts as false.
            isBlock = responseCode == 200 && !TextUtils.isEmpty(body);
        } catch (Exception ignore) {
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        String desc = "test vpn validityTest is err...";
        if (isBlock) {
            desc = "test vpn validityTest is ok...";
        }
        // The outcome is logged either way before it is returned.
        Logger.linkLog(desc);

        return isBlock;
    }
}
