/*
 * Base for list adapters whose subclasses draw rows from the items list, which setItems replaces
 * as a whole. The LayoutInflater is prepared once from the constructor's context so subclasses can
 * build row views with it.
 */
package com.syvitia.app.framework.wl.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater inflater;
    protected ArrayList<T> items = new ArrayList<>();


    public BaseListAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(this.mContext);
    }


    /**
     * A null argument is ignored and does not notify. When the new collection equals the current
     * list, the copy is skipped but notifyDataSetChanged still runs, so the view rebinds either
     * way.
     */
    public final void setItems(Collection<T> items) {
        if (items != null) {
            if (!this.items.equals(items)) {
                this.items.clear();
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return this.items != null ? this.items.size()
                : 0;
    }

    @Override
    public T getItem(int position) {
        // Positions at or past the end give null instead of throwing IndexOutOfBoundsException.
        return (this.items == null) || (position >= this.items.size()) ? null
                : this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the items
        // themselves.
        return position;
    }

}
