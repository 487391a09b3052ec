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
         * Exactly one of these is called per upload; a null or unparsable reply is a failure.
         */
        void onSuccess();

        void onFailure();
    }


}
