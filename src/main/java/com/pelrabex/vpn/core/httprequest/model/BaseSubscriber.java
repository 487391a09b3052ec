package com.pelrabex.vpn.core.httprequest.model;

import rx.Subscriber;

/**
 * Subclasses must implement all three Subscriber callbacks.
 */
public abstract class BaseSubscriber<T> extends Subscriber<T> {
    @Override
    public abstract void onCompleted();

    @Override
    public abstract void onError(Throwable e);

    @Override
    public abstract void onNext(T t);

}
