/*
 * A ScrollView that reports where scrolling settles after a touch ends. onTouchEvent notes the
 * position and, on finger lift, starts the handler's polling, which calls the listener on each
 * change.
 */
package com.pelrabex.android.vpnova.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
    private ScrollListener scrollListener;
    
    /**
     * Last scroll Y seen; the touch handler sets it and the polling compares against it.
     */
    private int lastScrollY;
    
    public CustomScrollView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    public void setOnScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }
    
    /**
     * After a finger lift, polls the scroll position every 5 ms and stops once two reads match,
     * that is once the scroll has settled; each change is reported to the listener.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int scrollY = CustomScrollView.this.getScrollY();
            if(lastScrollY != scrollY){
                lastScrollY = scrollY;
                if (scrollListener != null) {
                    scrollListener.onScroll(scrollY);
                }
                // Example: lifting at 100 with polls reading 140, 160 and 160 reports 140 and 160,
                // then stops.
                handler.sendMessageDelayed(handler.obtainMessage(), 5);        
            }
        };
    };

    public interface ScrollListener {
        void onScroll(int scrollY);
    }
    
   @Override
   public boolean onTouchEvent(MotionEvent ev) {
       if(scrollListener!=null){
           // Refreshed only while a listener is set.
           lastScrollY = CustomScrollView.this.getScrollY();
       }
       if(ev.getAction() == MotionEvent.ACTION_UP) {
           handler.sendMessageDelayed(handler.obtainMessage(), 20);
       }
       return super.onTouchEvent(ev);

   }
}
