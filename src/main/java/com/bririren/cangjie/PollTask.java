/*
 * Timer task that sends a message with what 1 to the given handler on every run, turning timer
 * ticks into handler calls.
 */
package com.bririren.cangjie;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

final class PollTask extends TimerTask {

	private final Handler handler;
	final Main activity;

	PollTask(Main activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public final void run() {
		Message message = new Message();
		message.what = 1;
		handler.sendMessage(message);
	}

}
