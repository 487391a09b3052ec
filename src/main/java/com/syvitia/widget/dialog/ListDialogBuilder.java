/*
 * Builds a dialog with a title and a list filled from the given adapter, using the same dialog
 * type as the alert builder. The title, adapter and click handler are public fields set before
 * create(). create() hands the new dialog to the handler, which on each tap first dismisses the
 * dialog and then forwards the tap.
 */
package com.syvitia.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vpnova.pro.android.R;

/**
 * Dialog listing the adapter's rows; a tap is handed to the ItemClickHandler, which closes the
 * dialog.
 */
public class ListDialogBuilder {
    public String title;
    public BaseAdapter adapter;
    public ItemClickHandler itemClickHandler;
    private final Context context;
    private int layoutRes;

    public ListDialogBuilder(Context context) {
        this.context = context;
    }

    public ListDialogBuilder setContentView(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public Dialog create() {
        AlertDialog dialog = new AlertDialog(context);
        View view = LayoutInflater.from(context).inflate(layoutRes, null);
        TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
        titleView.setText(title);
        // A null or empty title is hidden rather than shown blank.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ListView listView = (ListView) view.findViewById(R.id.dialog_list);
        listView.setAdapter(adapter);
        if (itemClickHandler != null) {
            // This replaces any dialog given to the handler's constructor, so a tap closes the
            // dialog just created; with no handler, taps close nothing.
            itemClickHandler.dialog = dialog;
            listView.setOnItemClickListener(itemClickHandler);
        }
        dialog.setContentView(view);
        return dialog;
    }

    public static class ItemClickHandler implements AdapterView.OnItemClickListener {
        private final AdapterView.OnItemClickListener listener;
        Dialog dialog;

        public ItemClickHandler(AdapterView.OnItemClickListener listener, Dialog dialog) {
            this.listener = listener;
            this.dialog = dialog;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The dialog is dismissed before the wrapped listener runs, so the listener finds it
            // already closed.
            if (dialog != null) {
                dialog.dismiss();
            }
            if (listener != null) {
                listener.onItemClick(parent, view, position, id);
            }
        }
    }
}
