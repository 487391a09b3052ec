/*
 * Opens MainPrActivity from any Context; the flags let a non-activity caller start it and reuse an
 * existing instance by clearing the activities above it.
 */
package com.pelrabex.android.vpnova.ui.main;

import android.content.Context;
import android.content.Intent;

public final class MainLauncher {

    public static void start(final Context context) {
        Intent intent = new Intent(context, MainPrActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

}
