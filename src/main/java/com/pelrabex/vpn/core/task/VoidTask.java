package com.pelrabex.vpn.core.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Work run by a background executor (e.g. Task.callInBackground); onComplete then gets its result
 * on the main thread.
 */
public abstract class VoidTask implements Callable<Object> {

    protected abstract Object doInBackground(Object params);

    protected abstract void onComplete(Object result);

    @Override
    public final Object call() {
        final Object result = doInBackground(null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onComplete(result);
            }
        });
        return result;
    }
}
