/*
 * Wraps another RecyclerView adapter so that a list of header views appears before its items and a
 * list of footer views after them. Positions form three ranges: headers first, then the wrapped
 * items shifted by the header count, then footers. getItemViewType, binding and the span helpers
 * all choose a range through isHeaderPosition and isFooterPosition. Each header and footer is
 * shown inside a FrameLayout holder created for two reserved view types. Under a grid or staggered
 * grid layout manager, headers and footers take the full row.
 */
package com.chanven.lib.cptr.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

public final class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    GridLayoutManager gridLayoutManager;
    private GridLayoutManager.SpanSizeLookup spanSizeLookup;

    /**
     * These types are reserved for headers and footers, and getItemViewType throws if the wrapped
     * adapter returns either of them.
     */
    private static final int VIEW_TYPE_HEADER       = 7898;
    private static final int VIEW_TYPE_FOOTER       = 7899;

    private final RecyclerView.Adapter adapter;
    /**
     * The lists are stored as given, and every position check reads their current sizes.
     */
    private final List<View> headers;
    private final List<View> footers;

    public HeaderFooterAdapter(RecyclerView.Adapter adapter, List<View> headers, List<View> footers) {
        this.adapter = adapter;
        this.headers = headers;
        this.footers = footers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Headers and footers share one kind of empty container holder, and the real view is put
        // into it when the holder is bound.
        switch (viewType) {
            case VIEW_TYPE_HEADER:
            case VIEW_TYPE_FOOTER:

          /*
           * this FrameLayout is just a container for the header / footer
           * views. it matches the parent's width and wraps its content's
           * height.
           */
                FrameLayout containerLayout = new FrameLayout(parent.getContext());
                containerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new ContainerViewHolder(containerLayout);
            default:
                return adapter.onCreateViewHolder(parent, viewType);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // With 2 headers, 5 items and 1 footer, positions 0 and 1 are headers, 2 to 6 are items 0
        // to 4, and 7 is footer 7 - 5 - 2 = 0.
        if (isHeaderPosition(position)) {
            setViewToHolder((ContainerViewHolder) holder, headers.get(position));
        } else {
            if (isFooterPosition(position)) {
                setViewToHolder((ContainerViewHolder) holder, footers.get(position - adapter.getItemCount() - headers.size()));
            } else {
                // The payloads go through unchanged, so the wrapped adapter can still do partial
                // binds.
                adapter.onBindViewHolder(holder, getOriginalPosition(position), payloads);
            }
        }
        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * A View can have only one parent, so it is first detached from any container that held it
     * earlier, such as another holder. removeAllViews then clears the view left by this holder's
     * previous bind.
     */
    private static void setViewToHolder(ContainerViewHolder holder, View headerOrFooterView) {
        if (headerOrFooterView.getParent() != null) {
            ((ViewGroup) headerOrFooterView.getParent()).removeView(headerOrFooterView);
        }
        holder.container.removeAllViews();
        holder.container.addView(headerOrFooterView);
    }

    /**
     * 当前条目是否是header
     */
    public boolean isHeaderPosition(int position) {
        return position < headers.size();
    }

    /**
     * 当前条目是否是footer
     */
    public boolean isFooterPosition(int position) {
        // Footers begin right after the headers and all of the wrapped items.
        return position >= adapter.getItemCount() + headers.size();
    }

    @Override
    public int getItemCount() {
        return footers.size() + headers.size() + adapter.getItemCount();
    }

    public int getOriginalPosition(int transferredPosition) {
        // Undoes the header shift, and it is meaningful only for positions inside the wrapped-item
        // range.
        return transferredPosition - headers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return VIEW_TYPE_HEADER;
        }

        if (isFooterPosition(position)) {
            return VIEW_TYPE_FOOTER;
        }

        int originalViewType = adapter.getItemViewType(getOriginalPosition(position));
        // The wrapped adapter's types must not collide with the reserved ones, or they would be
        // given a container holder instead of its own.
        if (originalViewType == VIEW_TYPE_HEADER || originalViewType == VIEW_TYPE_FOOTER) {
            throw new IllegalArgumentException("Item type cannot equal " + VIEW_TYPE_HEADER + " or " + VIEW_TYPE_FOOTER);
        }

        return originalViewType;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // The lookup is created once and reused on later attachments, and it replaces any lookup
        // the grid manager already had.
        if (lm instanceof GridLayoutManager) {
            gridLayoutManager = (GridLayoutManager) lm;
            if (spanSizeLookup == null) {
                spanSizeLookup =new HeaderFooterSpanSizeLookup(this);
            }
            gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // A staggered grid has no span lookup, so each header or footer is marked full-span when
        // its view is attached, based on its layout position.
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            int position = holder.getLayoutPosition();
            if (isHeaderPosition(position) || isFooterPosition(position)) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    public static final class ContainerViewHolder extends RecyclerView.ViewHolder {

        FrameLayout container;

        public ContainerViewHolder(View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder builds this holder only around a
            // FrameLayout.
            container = (FrameLayout) itemView;
        }
    }

    public static final class HeaderFooterSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        protected HeaderFooterAdapter adapter;

        public HeaderFooterSpanSizeLookup(HeaderFooterAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * With a span count of 3, a header or footer gets 3 spans and fills its row, while each
         * wrapped item gets 1.
         */
        @Override
        public int getSpanSize(int position) {
            boolean isHeaderOrFooter = adapter.isHeaderPosition(position) || adapter.isFooterPosition(position);

            if (!isHeaderOrFooter) {
                return 1;
            }
            // Reads the manager saved in onAttachedToRecyclerView, which also installs this
            // lookup.
            return adapter.gridLayoutManager.getSpanCount();
        }
    }
}
