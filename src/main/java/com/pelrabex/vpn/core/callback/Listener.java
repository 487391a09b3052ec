package com.pelrabex.vpn.core.callback;

/**
 * The app's listener handed to the core with CoreApi.addListener.
 */
public interface Listener {
}
