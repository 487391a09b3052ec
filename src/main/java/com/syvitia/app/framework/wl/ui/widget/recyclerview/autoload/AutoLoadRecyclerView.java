package com.syvitia.app.framework.wl.ui.widget.recyclerview.autoload;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.syvitia.app.framework.wl.ui.widget.recyclerview.autoload.listener.OnLoadMoreListener;
import com.syvitia.imageshow.ImageShow;

/**
 * RecyclerView that asks its listener for more items when scrolled down near the end of the list, and pauses image
 * requests while the list moves.
 */
public class AutoLoadRecyclerView extends RecyclerView {

    private OnLoadMoreListener loadMoreListener;
    /**
     * While true, no further loading is asked for; set when the listener is called, cleared once
     * the item count differs from loadingItemCount (the loaded items have arrived).
     */
    private boolean loading = false;
    private int loadingItemCount;

    private final class ScrollListener extends OnScrollListener {

        private final boolean first;
        private final boolean second;

        public ScrollListener(final boolean pFirst, final boolean pSecond) {
            this.first = true;
            this.second = true;
        }

        @Override
        public final void onScrolled(final RecyclerView rv, final int dx, final int dy) {
            super.onScrolled(rv, dx, dy);
            if (AutoLoadRecyclerView.this.getLayoutManager() instanceof LinearLayoutManager) {
                final int position = ((LinearLayoutManager) AutoLoadRecyclerView.this.getLayoutManager()).findLastVisibleItemPosition();

                // An adapter must be set before the first scroll event, since getItemCount is
                // called on it unconditionally.
                final int itemCount = AutoLoadRecyclerView.this.getAdapter().getItemCount();
                if (AutoLoadRecyclerView.this.loading && itemCount != AutoLoadRecyclerView.this.loadingItemCount) {
                    AutoLoadRecyclerView.this.loading = false;
                }
                // With 20 items, positions 18 and later count as near the end, and only when dy is
                // positive.
                if (AutoLoadRecyclerView.this.loadMoreListener != null
                        && !AutoLoadRecyclerView.this.loading) {
                    // Asks for more once the end of the list is near while scrolling down
                    if (position >= itemCount - 2
                            && dy > 0) {
                        AutoLoadRecyclerView.this.loading = true;
                        AutoLoadRecyclerView.this.loadingItemCount = itemCount;
                        AutoLoadRecyclerView.this.loadMoreListener.onLoadMore();
                    }
                }
            }
        }

        @Override
        public final void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
            // Image requests are paused while dragging or settling and resume only when the list
            // is idle.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    ImageShow.getInstance().pauseRequests(getContext());
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    ImageShow.getInstance().pauseRequests(getContext());
                    break;
                case RecyclerView.SCROLL_STATE_IDLE:
                    ImageShow.getInstance().resumeRequests(getContext());
                    break;
            }
        }
    }

    public AutoLoadRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLoadRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new ScrollListener(true, true));
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
}
