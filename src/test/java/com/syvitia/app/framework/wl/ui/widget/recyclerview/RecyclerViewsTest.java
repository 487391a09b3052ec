/*
 * Exercises three RecyclerView subclasses under Robolectric: placing a header and a footer around
 * the adapter rows, capping the width relative to the screen, and asking for more items near the
 * end. The last test also checks that Glide pauses image requests while the list moves. Each test
 * lays the view out by hand through layout with exact sizes. Child positions and scroll offsets
 * therefore follow from the 50 px rows of TextAdapter rather than from any parent.
 */
package com.syvitia.app.framework.wl.ui.widget.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syvitia.app.framework.wl.ui.widget.recyclerview.autoload.AutoLoadRecyclerView;
import com.syvitia.app.framework.wl.ui.widget.recyclerview.autoload.listener.OnLoadMoreListener;
import com.syvitia.util.DisplayUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecyclerViewsTest {
    /**
     * Built through setup so the activity reaches the resumed state; it is the context for every
     * view and the key passed to Glide.with.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void wrapRecyclerShowsHeaderItemsAndFooterInOrder() {
        WrapRecyclerView recycler = new WrapRecyclerView(activity, null);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        recycler.setAdapter(new TextAdapter(3));
        View header = new TextView(activity);
        View footer = new TextView(activity);
        recycler.addHeaderView(header);
        recycler.addFooterView(footer);
        // With a 1000 px height and 50 px rows all five children fit, so the child count covers
        // every position: header, three items, footer.
        layout(recycler, 200, 1000);

        assertEquals(5, recycler.getChildCount());
        assertSame(header, recycler.getChildAt(0));
        assertEquals("item 0", ((TextView) recycler.getChildAt(1)).getText().toString());
        assertEquals("item 2", ((TextView) recycler.getChildAt(3)).getText().toString());
        assertSame(footer, recycler.getChildAt(4));
    }

    @Test
    public void maxWidthRecyclerStays250PxNarrowerThanTheScreen() {
        MaxWidthRecyclerView recycler = new MaxWidthRecyclerView(activity, null);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        recycler.setAdapter(new TextAdapter(3));
        // The spec offers an exact 5000 px, yet the assertion expects the screen width minus 250,
        // so the view ignores the wider offer.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        assertEquals(DisplayUtil.getScreenWidth() - 250, recycler.getMeasuredWidth());
    }

    @Test
    public void autoLoadAsksForMoreOnceNearTheEndUntilTheNewItemsArrive() {
        AutoLoadRecyclerView recycler = new AutoLoadRecyclerView(activity, null);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        TextAdapter adapter = new TextAdapter(20);
        recycler.setAdapter(adapter);
        final int[] loads = new int[1];
        recycler.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        });
        // A 200 px tall list with 50 px rows shows four rows at a time; at offset 0 these are
        // items 0 to 3.
        layout(recycler, 200, 200);

        recycler.scrollBy(0, 700); // items 14..17 visible
        assertEquals(0, loads[0]);
        recycler.scrollBy(0, 50); // item 18 visible
        // The single request fires when item 18 of the 20 first comes into view, not while 17 is
        // last; the next small scroll does not fire again while no new items have arrived.
        assertEquals(1, loads[0]);
        recycler.scrollBy(0, 20);
        assertEquals(1, loads[0]);

        // Growing the count to 30 lets the list ask again: at offset 780 item 19 is last visible,
        // far from the new end, so nothing fires; at offset 1280 item 29 shows and a second
        // request is made.
        adapter.count = 30;
        adapter.notifyDataSetChanged();
        layout(recycler, 200, 200);
        recycler.scrollBy(0, 10);
        assertEquals(1, loads[0]);
        recycler.scrollBy(0, 500);
        assertEquals(2, loads[0]);

        // images wait while the list moves
        recycler.smoothScrollBy(0, -300);
        // smoothScrollBy leaves the list settling, and from that moment Glide requests for this
        // activity are paused.
        assertTrue(Glide.with(activity).isPaused());
        // Each step advances the main looper 16 ms and calls computeScroll to drive the smooth
        // scroll; the 100-step cap makes a scroll that never settles fail the assertion instead of
        // hanging.
        for (int i = 0; i < 100 && recycler.getScrollState() != RecyclerView.SCROLL_STATE_IDLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            recycler.computeScroll();
        }
        assertFalse(Glide.with(activity).isPaused());
    }

    /**
     * Stands in for a parent's layout pass, so children are created and positioned synchronously
     * before the assertions.
     */
    private static void layout(View view, int w, int h) {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
    }

    /** Items 50 px high (and as wide as they may be) showing "item N". */
    static final class TextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int count;

        TextAdapter(int count) {
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView text = new TextView(parent.getContext());
            // The fixed 50 px height is what every scroll offset in these tests is computed from.
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
            text.setMinimumWidth(1000);
            return new RecyclerView.ViewHolder(text) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("item " + position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
