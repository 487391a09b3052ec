package com.pelrabex.android.vpnova.presenter;

import bolts.Continuation;
import bolts.Task;

import com.syvitia.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Continuation that reports the feedback submission result to a callback.
 */
public final class ContinuationAdapter implements Continuation<String, Void> {
    private final FeedbackPresenter.Callback mCallback;

    public ContinuationAdapter(final FeedbackPresenter.Callback callback) {
        mCallback = callback;
    }

    @Override
    public Void then(Task<String> task) throws Exception {
        // A null result calls no callback.
        String result = task.getResult();
        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("code");
                // Only code 0 is success. Malformed JSON or a missing "code" throws JSONException,
                // which is only logged, so the callback hears nothing.
                if (0 == code) {
                    mCallback.onSuccess();
                } else {
                    mCallback.onFailure();
                }
            } catch (JSONException e) {
                Logger.linkLog("FeedbackPresenter submitFeedback JSONException" + e.toString());
            }
        }
        return null;
    }
}
