/*
 * Abstract callback given a result code, a message and an untyped payload; its constructor passes
 * a RefRegistry to RefHolder.
 */
package com.pelrabex.vpn.core.httprequest;

import com.syvitia.ref.holder.RefHolder;
import com.syvitia.ref.registry.RefRegistry;

public abstract class ApiCallback<T> extends RefHolder<T> {
    public ApiCallback(RefRegistry registry) {
        super(registry);
    }

    public abstract void onResult(int code, String msg, Object data);
}
