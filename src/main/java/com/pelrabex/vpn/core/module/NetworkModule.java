/*
 * Builds the HTTP request components lazily on first use. Either getter calls initComponents when
 * its own field is null. That call creates the header builder from the attached context, and a
 * dispatcher backed by a fresh thread pool and a main-thread scheduler. attach must have run first
 * so that mContext is set.
 */
package com.pelrabex.vpn.core.module;

import com.pelrabex.vpn.core.httprequest.scheduler.MainSchedulerProvider;
import com.pelrabex.vpn.core.httprequest.scheduler.PooledExecutor;
import com.pelrabex.vpn.core.httprequest.scheduler.RequestDispatcher;
import com.pelrabex.vpn.core.network.RequestHeadBuilder;

/**
 * 网络请求相关组件，按需创建
 */
public class NetworkModule extends BaseModule {
    private RequestDispatcher httpRequester;
    private RequestHeadBuilder headBuilder;

    public final RequestDispatcher getHttpRequester() {
        if (httpRequester == null) {
            initComponents();
        }
        return httpRequester;
    }

    public final RequestHeadBuilder getHeadBuilder() {
        if (headBuilder == null) {
            initComponents();
        }
        return headBuilder;
    }

    /**
     * Replaces both fields on every call, so calling it again discards the existing header builder
     * and dispatcher.
     */
    public final void initComponents() {
        headBuilder = new RequestHeadBuilder(mContext);

        PooledExecutor threadPool = new PooledExecutor();
        MainSchedulerProvider mainThread = new MainSchedulerProvider();
        httpRequester = new RequestDispatcher(threadPool, mainThread);
    }

    /**
     * Reads headBuilder directly, so a getter or initComponents must have run first; otherwise
     * headBuilder is still null.
     */
    public final void resetRetrofitClient() {
        headBuilder.retrofitClient.reset();
    }
}
