/*
 * Callback the adapter gives a row position after an expand or collapse.
 */
package com.pelrabex.android.vpnova.ui.vpnconnect.adapter.listener;

public interface ItemChangeListener {
    void notifyItemChanged(int position);
}
