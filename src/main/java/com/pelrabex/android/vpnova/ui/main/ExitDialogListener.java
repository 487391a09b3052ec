/*
 * Dialog button handler that dismisses the dialog and then finishes the main activity, whichever
 * button was pressed.
 */
package com.pelrabex.android.vpnova.ui.main;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
	final MainPrActivity activity;

	ExitDialogListener(MainPrActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
