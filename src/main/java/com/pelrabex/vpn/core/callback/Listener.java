package com.pelrabex.vpn.core.callback;

/**
 * The app's listener handed to the core with CoreApi.setListener.
 */
public interface Listener {
}
