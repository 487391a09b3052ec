package com.pelrabex.android.vpnova.presenter;

import bolts.Continuation;
import bolts.Task;

import com.syvitia.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Continuation that reports the feedback submission result to a callback.
 */
public final class FeedbackResultContinuation implements Continuation<String, Void> {
    private final FeedbackPresenter.Callback mCallback;

    public FeedbackResultContinuation(final FeedbackPresenter.Callback callback) {
        mCallback = callback;
    }

    @Override
    public Void then(Task<String> task) throws Exception {
        // A failed or empty upload (null result) reports onFailure.
        String result = task.getResult();
        if (result == null) {
            mCallback.onFailure();
        } else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("code");
                // Only code 0 is success. Malformed JSON or a missing "code" is logged and reported
                // as a failure.
                if (0 == code) {
                    mCallback.onSuccess();
                } else {
                    mCallback.onFailure();
                }
            } catch (JSONException e) {
                Logger.linkLog("FeedbackPresenter submitFeedback JSONException" + e.toString());
                mCallback.onFailure();
            }
        }
        return null;
    }
}
