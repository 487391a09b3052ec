/*
 * Callback interface whose single method takes no arguments and returns nothing.
 */
package com.syvitia.app.framework.wl.ui.widget.recyclerview.autoload.listener;

public interface OnLoadMoreListener {
    void onLoadMore();
}
