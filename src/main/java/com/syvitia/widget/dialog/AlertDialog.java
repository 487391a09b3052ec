/*
 * Builds a dialog without a window title from a layout resource whose title, message and two
 * button views are looked up by fixed ids. The Builder collects the texts, button labels and
 * listeners, and create() inflates the layout, fills or hides each part and wires the buttons to
 * the new dialog. Title and message are public fields set directly; the layout and buttons go
 * through chained setters.
 */
package com.syvitia.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.vpnova.pro.android.R;

/**
 * Dialog on one of the app's own layouts: a title, a message and up to two buttons. A part left
 * empty is hidden.
 */
public class AlertDialog extends Dialog {

    public AlertDialog(Context context) {
        super(context);
        // The window title is turned off before any content is set, since the layout carries its
        // own title view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        public Context context;
        public String title;
        public String message;
        /**
         * A custom dialog also closes on a touch outside it.
         */
        private final boolean custom;
        private int layoutRes;
        /**
         * A string resource id; 0, the default, hides the matching button.
         */
        private int positiveText;
        private int negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this(context, false);
        }

        public Builder(Context context, boolean custom) {
            this.context = context;
            this.custom = custom;
        }

        public Builder setContentView(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            positiveText = textRes;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            negativeText = textRes;
            negativeListener = listener;
            return this;
        }

        public Dialog create() {
            AlertDialog dialog = new AlertDialog(context);
            // Inflated without a parent; the layout must contain all four ids used below, as each
            // view found is used without a null check.
            View view = LayoutInflater.from(context).inflate(layoutRes, null);
            setText((TextView) view.findViewById(R.id.dialog_title), title);
            setText((TextView) view.findViewById(R.id.dialog_message), message);
            bindButton(dialog, (TextView) view.findViewById(R.id.dialog_btn_positive), positiveText,
                    positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (TextView) view.findViewById(R.id.dialog_btn_negative), negativeText,
                    negativeListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(custom);
            return dialog;
        }

        private static void setText(TextView view, String text) {
            view.setText(text);
            // Null or empty text hides the view with GONE, so it takes no space.
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }

        private static void bindButton(final Dialog dialog, TextView button, int textRes,
                                       final DialogInterface.OnClickListener listener, final int which) {
            if (textRes == 0) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(textRes);
            // With a listener the click goes only to it, along with the dialog and BUTTON_POSITIVE
            // or BUTTON_NEGATIVE, and the dialog stays open unless the listener dismisses it;
            // without a listener the click just dismisses.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
