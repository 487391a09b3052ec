/*
 * Caches findViewById results per row view in a SparseArray kept as that view's tag, so repeated
 * lookups of the same id skip the tree search.
 */
package com.syvitia.app.framework.wl.adpater;

import android.util.SparseArray;
import android.view.View;

public final class ViewHolder {
    public static <T extends View> T findCachedView(View view, int viewId) {
        // The view's tag must be null or a SparseArray placed here by this method; any other tag
        // object makes this cast throw.
        SparseArray viewHolder = (SparseArray) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray();
            view.setTag(viewHolder);
        }
        View childView = (View) viewHolder.get(viewId);
        // An id that is not found is stored as null, so its lookup is retried on every call.
        if (childView == null) {
            childView = view.findViewById(viewId);
            viewHolder.put(viewId, childView);
        }
        return (T) childView;
    }
}
