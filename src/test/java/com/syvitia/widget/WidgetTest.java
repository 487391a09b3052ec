package com.syvitia.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.igg.widget.FlowLayout;
import com.chanven.lib.cptr.adapter.HeaderFooterAdapter;
import com.syvitia.app.framework.wl.adpater.ViewHolder;
import com.syvitia.widget.adapter.SimpleTextAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void pressedButtonDarkensItsImageWhilePressed() {
        PressedImageButton button = new PressedImageButton(activity, null);
        Bitmap white = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        button.setImageBitmap(white);
        button.setBackground(null);
        button.setPadding(0, 0, 0, 0);
        button.measure(View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        button.layout(0, 0, 10, 10);

        assertEquals(Color.WHITE, draw(button).getPixel(5, 5));
        button.setPressed(true);
        int pressed = draw(button).getPixel(5, 5);
        assertEquals(Color.rgb(0xAA, 0xAA, 0xAA), pressed);
        button.setPressed(false);
        assertEquals(Color.WHITE, draw(button).getPixel(5, 5));
    }

    @Test
    public void resizeLayoutReportsItsNewSize() {
        ResizeRelativeLayout layout = new ResizeRelativeLayout(activity, null);
        final int[] got = new int[4];
        layout.setOnResizeListener(new ResizeRelativeLayout.OnResizeListener() {
            @Override
            public void onResize(int w, int h, int oldw, int oldh) {
                got[0] = w; got[1] = h; got[2] = oldw; got[3] = oldh;
            }
        });
        layout.layout(0, 0, 300, 500);
        layout.layout(0, 0, 300, 200);
        assertEquals(300, got[0]);
        assertEquals(200, got[1]);
        assertEquals(300, got[2]);
        assertEquals(500, got[3]);
    }

    @Test
    public void simpleTextAdapterShowsOneLinePerTextInAList() {
        ListView list = new ListView(activity);
        list.setAdapter(new SimpleTextAdapter(activity, new String[]{"5 minutes", "10 minutes"}));
        activity.setContentView(list, new ViewGroup.LayoutParams(400, 800));
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);

        assertEquals(2, list.getChildCount());
        assertEquals("10 minutes", ((TextView) list.getChildAt(1)).getText().toString());
        assertNull(list.getAdapter().getItem(2));

        // ViewHolder keeps the child it found under the view's tag
        FrameLayout row = new FrameLayout(activity);
        TextView child = new TextView(activity);
        child.setId(7);
        row.addView(child);
        assertSame(child, ViewHolder.findCachedView(row, 7));
        row.removeView(child);
        assertSame(child, ViewHolder.findCachedView(row, 7));
    }

    @Test
    public void flowLayoutRowsTakeTheirOwnTallestChild() {
        FlowLayout flow = new FlowLayout(activity, null);
        for (int height : new int[]{50, 10, 10}) {
            flow.addView(new View(activity), new ViewGroup.MarginLayoutParams(60, height));
        }
        flow.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, 100, flow.getMeasuredHeight());

        assertEquals(70, flow.getMeasuredHeight());
        assertEquals(50, flow.getChildAt(1).getTop());
        assertEquals(60, flow.getChildAt(2).getTop());
    }

    @Test
    public void headerFooterAdapterListsHeadersThenItemsThenFooters() {
        final String[] texts = {"a", "b"};
        RecyclerView.Adapter<RecyclerView.ViewHolder> items = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(texts[position]);
            }

            @Override
            public int getItemCount() {
                return texts.length;
            }
        };
        View header = new View(activity);
        View footer = new View(activity);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new HeaderFooterAdapter(items, Arrays.asList(header), Arrays.asList(footer)));
        activity.setContentView(list, new ViewGroup.LayoutParams(400, 800));
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);

        assertEquals(4, list.getChildCount());
        assertSame(header, ((ViewGroup) list.getChildAt(0)).getChildAt(0));
        assertEquals("b", ((TextView) list.getChildAt(2)).getText().toString());
        assertSame(footer, ((ViewGroup) list.getChildAt(3)).getChildAt(0));
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
