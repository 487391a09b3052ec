/*
 * Same shape as ApiCallback, but the payload is typed T. HttpSubscriber delivers the decoded inner
 * data through it.
 */
package com.pelrabex.vpn.core.httprequest;

import com.syvitia.ref.holder.RefHolder;
import com.syvitia.ref.registry.RefRegistry;

public abstract class TypedCallback<T> extends RefHolder<T> {
    public TypedCallback(RefRegistry registry) {
        super(registry);
    }

    public abstract void onResult(int code, String msg, T data);
}
