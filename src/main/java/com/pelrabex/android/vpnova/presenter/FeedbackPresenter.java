package com.pelrabex.android.vpnova.presenter;

/**
 * Presenter for user feedback submission.
 */
public final class FeedbackPresenter {

    /**
     * Interface for feedback status callback.
     */
    public interface Callback {

        /**
         * At most one of these is called per response, and neither is called for a null or
         * unparsable one.
         */
        void onSuccess();

        void onFailure();
    }


}
