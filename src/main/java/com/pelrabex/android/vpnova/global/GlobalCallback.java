/*
 * Empty implementation of the core Listener that adds no members.
 */
package com.pelrabex.android.vpnova.global;

import com.pelrabex.vpn.core.callback.Listener;

public final class GlobalCallback implements Listener
{
}
