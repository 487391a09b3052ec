/*
 * A RecyclerView that decides, move by move, whether its parent may intercept touches, judged by
 * the horizontal direction relative to where the finger went down.
 */
package com.pelrabex.android.vpnova.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

public class MyRecyclerView extends RecyclerView {
    private float lastTouchX;

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //请求父类不要拦截本View的touch事件
        getParent().requestDisallowInterceptTouchEvent(true);

        // Each event first blocks parent interception. A move whose x is left of the down x keeps
        // it blocked; any other move releases it, so the parent may intercept rightward or purely
        // vertical drags.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only the down position is stored, so moves are compared with the start point,
                // not with the previous move.
                lastTouchX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if(ev.getX() < lastTouchX) {
                    //手指向左边滑动
                    getParent().requestDisallowInterceptTouchEvent(true);
                }else{
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;

            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


}
