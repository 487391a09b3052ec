/*
 * Shows an array of strings as list rows, one per item, reusing a recycled row when the list
 * offers one and only replacing its text.
 */
package com.syvitia.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvitia.app.framework.wl.adpater.BaseListAdapter;
import com.vpnova.pro.android.R;

import java.util.Arrays;

/**
 * List adapter showing one line of text per item.
 */
public class SimpleTextAdapter extends BaseListAdapter<String> {

    public SimpleTextAdapter(Context context, String[] texts) {
        super(context);
        setItems(Arrays.asList(texts));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent for its layout params but not attached, since the list
            // adds the row itself; the layout's root must be a TextView for the cast below.
            convertView = inflater.inflate(R.layout.item_simple_text, parent, false);
        }
        ((TextView) convertView).setText(getItem(position));
        return convertView;
    }
}
