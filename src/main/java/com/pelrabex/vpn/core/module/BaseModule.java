/*
 * Holds the core host and its context for a module; attach must run before subclasses use either
 * field.
 */
package com.pelrabex.vpn.core.module;

import android.content.Context;

import com.pelrabex.vpn.core.CoreApiWithSystem;

/**
 * Base Module
 */
public abstract class BaseModule {
	protected Context mContext;
	protected CoreApiWithSystem host;

	public void attach(CoreApiWithSystem coreApi) {
		this.host = coreApi;
		mContext = coreApi.getContext();
	}
}
