/*
 * Adapts any RecyclerView.Adapter to BaseWrapperAdapter by forwarding item count, view types,
 * holder creation and both bind variants to the wrapped adapter, with positions passed exactly as
 * the base class gives them. Views the base class creates itself get a bare InnerViewHolder.
 */
package com.syvitia.app.framework.wl.ui.widget.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public final class WrapperAdapter<T extends RecyclerView.Adapter> extends BaseWrapperAdapter<RecyclerView.ViewHolder> {
    /**
     * The wrapped adapter, fixed at construction; all item data comes from it.
     */
    final T adapter;

    public WrapperAdapter(T adapter) {
        this.adapter = adapter;
    }

    @Override
    protected final RecyclerView.ViewHolder createViewHolderForView(View view) {
        return new InnerViewHolder(view);
    }

    @Override
    protected final int getWrappedItemCount() {
        return adapter.getItemCount();
    }

    @Override
    protected final RecyclerView.ViewHolder onCreateWrappedViewHolder(final ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected final void onBindWrappedViewHolder(RecyclerView.ViewHolder holder, int position) {
        adapter.onBindViewHolder(holder, position);
    }

    /**
     * Forwarding the payload overload lets the wrapped adapter do partial rebinds instead of only
     * full binds.
     */
    @Override
    protected final void onBindWrappedViewHolderWithPayloads(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        adapter.onBindViewHolder(holder, position, payloads);
    }

    @Override
    protected final int getWrappedItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    /**
     * RecyclerView.ViewHolder is abstract, so this empty subclass is needed to hold views that
     * have no adapter-specific holder.
     */
    class InnerViewHolder extends RecyclerView.ViewHolder {

        InnerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
