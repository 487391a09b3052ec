/*
 * Shows header views, then the subclass's items, then footer views as one RecyclerView list. Each
 * header or footer position gets its own view type from a reserved range near Integer.MIN_VALUE,
 * and onCreateViewHolder maps that type back to the stored view. All other types, and binding of
 * item positions shifted past the headers, go to the abstract wrapped methods.
 */
package com.syvitia.app.framework.wl.ui.widget.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that shows header views, then the wrapped items, then footer views.
 */
public abstract class BaseWrapperAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /** View types below this one stand for the header or footer view at (type - BASE). */
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;
    /**
     * Half of Integer.MIN_VALUE, so header types MIN_VALUE + i stay below it and footer types
     * start at it.
     */
    private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE / 2;

    private final List<View> headers = new ArrayList<View>();
    private final List<View> footers = new ArrayList<View>();

    protected abstract VH createViewHolderForView(View view);

    protected abstract int getWrappedItemCount();

    protected abstract VH onCreateWrappedViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindWrappedViewHolder(VH holder, int position);

    protected abstract void onBindWrappedViewHolderWithPayloads(VH holder, int position, List<Object> payloads);

    protected abstract int getWrappedItemViewType(int position);

    public void addHeaderView(View view) {
        headers.add(view);
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        footers.add(view);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return headers.size() + getWrappedItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_HEADER_BASE + position;
        }
        position -= headers.size();
        if (position < getWrappedItemCount()) {
            return getWrappedItemViewType(position);
        }
        // E.g. with 2 headers and 3 items, position 5 becomes 3 after the shift and maps to
        // TYPE_FOOTER_BASE + 0, the first footer.
        return TYPE_FOOTER_BASE + position - getWrappedItemCount();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Wrapped view types must not fall below TYPE_FOOTER_BASE + footers.size(), or they are
        // read here as a header or footer index.
        if (viewType < TYPE_FOOTER_BASE) {
            return createViewHolderForView(headers.get(viewType - TYPE_HEADER_BASE));
        }
        if (viewType < TYPE_FOOTER_BASE + footers.size()) {
            return createViewHolderForView(footers.get(viewType - TYPE_FOOTER_BASE));
        }
        return onCreateWrappedViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Header and footer rows hold fixed views and are not bound; only positions inside the
        // wrapped range reach the subclass, shifted to start at 0.
        position -= headers.size();
        if (position >= 0 && position < getWrappedItemCount()) {
            onBindWrappedViewHolder(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        position -= headers.size();
        if (position >= 0 && position < getWrappedItemCount()) {
            onBindWrappedViewHolderWithPayloads(holder, position, payloads);
        }
    }
}
