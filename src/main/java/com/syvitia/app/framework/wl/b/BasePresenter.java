/*
 * Default Presenter that holds the hosting activity between attach and onDestroy, and lazily
 * builds an application context and an event registry. attach must run first, since getAppContext
 * starts from the stored activity. onDestroy empties the registry's listener map and then forgets
 * the activity. BaseActivity and BaseFragment fall back to this class when no other presenter is
 * supplied.
 */
package com.syvitia.app.framework.wl.b;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.syvitia.ref.registry.DefaultRefRegistry;
import com.syvitia.ref.registry.RefRegistry;
import com.syvitia.ref.registry.RegisteredRef;
import com.syvitia.util.AppUtils;
import com.pelrabex.vpn.core.CoreHolder;

public class BasePresenter implements Presenter {
    private Context appContext;

    //事件注册器
    private DefaultRefRegistry refRegistry;

    private Activity mActivity;

    private Bundle savedState;
    private boolean mIsCreated;
    private boolean firstCreate = false;
    private boolean destroyed = false;

    @Override
    public final void attach(Activity context, Bundle savedInstanceState) {
        // The activity is replaced on every call, but the saved state and firstCreate are recorded
        // only on the first call.
        mActivity = context;
        //防止presenter被重复attach，保证每个presenter只绑定一个context/attach一次
        if (mIsCreated) {
            return;
        }
        mIsCreated = true;
        firstCreate = savedInstanceState == null;
        savedState = savedInstanceState;
    }

    @Override
    public final void onDestroy() {
        destroyed = true;
        releaseResources();
        mActivity = null;
    }


    /**释放presenter内部依赖资源，注销注册的监听者
     *
     */
    @Override
    public final void releaseResources() {
        // The registry object itself is kept, so getRefRegistry later returns the same, now empty,
        // registry. Running this twice does no harm, because the second pass finds an empty map.
        if (refRegistry != null) {
            DefaultRefRegistry registry = refRegistry;
            if (registry.listeners != null) {
                // Holds the map's lock while dropping each entry's reference and registry, then
                // empties it.
                synchronized (registry.listeners) {
                    for (RegisteredRef ref : registry.listeners.values()) {
                        ref.reference = null;
                        ref.registry = null;
                    }
                    registry.listeners.clear();
                }
            }
        }
    }


    /**
     * Tries the activity's context first and falls back to the one held by CoreHolder. Once a
     * non-null context is found, it is cached for the presenter's lifetime.
     */
    protected final Context getAppContext() {
        if (appContext == null) {
            appContext = AppUtils.getAppContext(mActivity);
            if (appContext == null) {
                appContext = CoreHolder.getInstance().getContext();
            }
        }
        return appContext;
    }


    /**
     * 获取事件注册器
     * @return
     */
    public final RefRegistry getRefRegistry() {
        // Double-checked locking on the presenter, so concurrent first callers share one registry.
        if (refRegistry == null) {
            synchronized (this) {
                if (refRegistry == null) {
                    refRegistry = new DefaultRefRegistry();
                }
            }
        }
        return refRegistry;
    }

}
