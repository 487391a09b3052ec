/*
 * Abstract RecyclerView adapter base that only supplies an enum of header, content and bottom item
 * types for subclasses to map to view types.
 */
package com.syvitia.app.framework.wl.adpater;

import android.support.v7.widget.RecyclerView;

public abstract class BaseRecycleItemAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public enum ITEM_TYPE {
        ITEM_TYPE_HEADER,
        ITEM_TYPE_CONTENT,
        ITEM_TYPE_BOTTOM

    }
}
