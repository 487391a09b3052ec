/*
 * Starts a timer that sends message 1 to the activity's handler every 60 ms, beginning at once and
 * running on the timer's own thread.
 */
package com.pelrabex.android.vpnova.ui.main;

import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

final class StartTimerRunnable implements Runnable {
	final MainPrActivity activity;

	StartTimerRunnable(MainPrActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.timer = new Timer();
		activity.timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				// Sending through mHandler passes each tick from the timer thread to that
				// handler's thread.
				activity.mHandler.sendMessage(message);
			}
		}, 0L, 60L);
	}
}
