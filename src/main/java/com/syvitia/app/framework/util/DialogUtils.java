/*
 * Builds and shows the app's standard dialogs. Each show method fills a builder from createDialog,
 * createCustomDialog or ListDialogBuilder, with its layout already set, then creates the dialog
 * and passes it to show.
 */
package com.syvitia.app.framework.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.syvitia.widget.dialog.AlertDialog.Builder;
import com.syvitia.widget.dialog.ListDialogBuilder;
import com.vpnova.pro.android.R;

public final class DialogUtils {

    /**
     * okStr and negativeStr are string resource ids, while title and message are given as text.
     */
    public static Dialog showTwoButtonDialog(Context context,
                                             String message,
                                             String title,
                                             int okStr,
                                             int negativeStr,
                                             DialogInterface.OnClickListener listener,
                                             DialogInterface.OnClickListener cancelListener) {
        Builder mbuilder = createDialog(context);
        mbuilder.title = title;
        mbuilder.message = message;
        mbuilder.setPositiveButton(okStr, listener);
        mbuilder.setNegativeButton(negativeStr, cancelListener);
        return show(mbuilder.create());
    }


    public static Builder createDialog(Context context) {
        final Builder builder = new Builder(context);
        builder.setContentView(R.layout.dialog_custom_normal);
        return builder;
    }

    public static Builder createCustomDialog(Context context) {
        // Differs from createDialog only in the second constructor argument; both use the same
        // layout.
        final Builder builder = new Builder(context, true);
        builder.setContentView(R.layout.dialog_custom_normal);
        return builder;
    }

    public static Dialog showBuyFailedDialog(Context context, int payType, int errCode,
                                             int payValue, DialogInterface.OnClickListener listener) {
        Builder mbuilder = createDialog(context);
        // getText returns a CharSequence, so these resources must be plain strings; a styled one
        // would not cast to String.
        mbuilder.title = (String) mbuilder.context.getText(R.string.svip_title_buy_faild);
        mbuilder.message = (String) mbuilder.context.getText(R.string.svip_txt_buy_faild);
        mbuilder.setPositiveButton(R.string.common_btn_ok, listener);
        return show(mbuilder.create());
    }

    public static Dialog showOkDialog(Context context, String message, String title, int okStr,
                                      DialogInterface.OnClickListener listener) {
        // Unlike the other show methods, this one starts from createCustomDialog.
        Builder mbuilder = createCustomDialog(context);
        mbuilder.title = title;
        mbuilder.message = message;
        mbuilder.setPositiveButton(okStr, listener);
        return show(mbuilder.create());
    }

    public static Dialog showListDialog(Context context, String title, BaseAdapter adapter,
                                        AdapterView.OnItemClickListener onItemClickListener) {
        // The list dialog uses its own builder and list layout; the adapter, click handler and
        // title are set as fields before create.
        ListDialogBuilder dialog = new ListDialogBuilder(context);
        dialog.setContentView(R.layout.dialog_custom_list);
        dialog.adapter = adapter;
        dialog.itemClickHandler = new ListDialogBuilder.ItemClickHandler(onItemClickListener, null);
        dialog.title = title;
        return show(dialog.create());
    }

    /** The show* builders show what they build; callers only keep the dialog. */
    private static Dialog show(Dialog dialog) {
        // Dialog.show has to run on the UI thread, and the context needs a window token, as an
        // activity has.
        dialog.show();
        return dialog;
    }
}
