/*
 * Lazily builds the single CoreModule behind CoreApiWithSystem, using double-checked locking on a
 * volatile field.
 */
package com.pelrabex.vpn.core;

public class CoreHolder {

	private static volatile CoreApiWithSystem instance;

	public static final CoreApiWithSystem getInstance() {
		if (null == instance) {
			synchronized (CoreHolder.class) {
				if (null == instance) {
					instance = new CoreModule();
				}
			}
		}
		return instance;
	}

}
