package com.seltavio.mtc.net.http;

import android.os.SystemClock;

import com.seltavio.mtc.R;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;

import java.util.TimerTask;

/**
 * The RequestRetryTimerTask asks the user whether to keep waiting for a pending request (dialog 116).
 * The answer goes to TimerUtils through the fragment shown in the activity.
 */
public class RequestRetryTimerTask extends TimerTask {

	private final MainNavigationActivity context;
	private final TimerUtils timerUtils;

	public RequestRetryTimerTask(MainNavigationActivity context, TimerUtils timerUtils) {
		this.context = context;
		this.timerUtils = timerUtils;
	}

	@Override
	public void run() {
		// TimerUtils.retry counts the time from here to the user's answer as waiting time.
		timerUtils.setTimeLastCalled(SystemClock.elapsedRealtime());
		context.showAlertDialogForTimer(context.getResString(R.string.network_error_server_notresponding_alertmsg),
				context.getResString(R.string.general_retry_button_title),
				context.getResString(R.string.general_cancel_button_title), 116, context);
	}
}
