package com.seltavio.mtc.net.http;

import android.os.SystemClock;
import android.util.Log;

import com.seltavio.mtc.ui.activity.MTCActivity;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The TimerUtils is used for tracking the timer functionality (retry
 * functionality when server, network, DNS etc are down. If it is a customer
 * initiated upload, download etc, the timer is triggered after a fixed interval
 * of time, upto 1 minute (timeOutInterval value).
 * 
 */
public class TimerUtils {

	private Timer idleTimer;
	private long timeLastCalled;
	private long timerCount;
	private Timer timer;
	private RequestRetryTimerTask requestTask;

	private List<Long> waitIntervals;

	/*
	 * Default 1 minute. If at any point, ideal time is equal to 60 seconds
	 * then, idle timer task is launched.
	 */
	private long timeOutInterval = 1000 * 60; // 1 minute



	private long initialTimeOutInterval = 1000 * 5;

	private long popUpInitialTimeOutInterval = 1000 * 10; // 10 seconds

	public TimerUtils() {
		super();
		init();
	}

	public Timer getIdleTimer() {
		return idleTimer;
	}

	public void setIdleTimer(Timer idleTimer) {
		this.idleTimer = idleTimer;
	}

	public long getTimeLastCalled() {
		return timeLastCalled;
	}

	public void setTimeLastCalled(long timeLastCalled) {
		this.timeLastCalled = timeLastCalled;
	}

	public long getTimerCount() {
		return timerCount;
	}

	public void setTimerCount(long timerCount) {
		this.timerCount = timerCount;
	}

	public Timer getTimer() {
		return timer;
	}

	public void setTimer(Timer timer) {
		this.timer = timer;
	}

	public List<Long> getWaitIntervals() {
		return waitIntervals;
	}

	public void setWaitIntervals(List<Long> waitIntervals) {
		this.waitIntervals = waitIntervals;
	}

	public RequestRetryTimerTask getRequestTask() {
		return requestTask;
	}

	/**
	 * Returns true once the accumulated waiting time would pass timeOutInterval. Otherwise it
	 * schedules another RequestRetryTimerTask and lengthens the next delay.
	 */
	public boolean retry() {
		boolean timeOut = false;
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		long retryDifferential = SystemClock.elapsedRealtime()
				- timeLastCalled;
		// Seeds the 5 s initial interval if the list was emptied, so the total always includes it.
		if (waitIntervals.size() == 0)
			waitIntervals.add(initialTimeOutInterval);

		waitIntervals.add(retryDifferential);
		long totalWaitingTime = 0;
		for (Long t : waitIntervals)
			totalWaitingTime += t;

		Log.d("Total waiting time : ", totalWaitingTime / 1000 + " seconds");

		// Starting from init, the list holds [5000]; with 2000 ms elapsed the check is 7000 +
		// 10000 = 17000 ms, under 60000, so a retry runs after 10 s.
		if (totalWaitingTime + timerCount <= timeOutInterval) {
			requestTask = new RequestRetryTimerTask(
					MainNavigationActivity.mNavContext, this);
			timer.schedule(requestTask, timerCount);
			long scheduledDelay = timerCount;
			// Delays go 10 s, 15 s, 30 s, 60 s: add 5 s below 15 s, double from there.
			if (timerCount < 1000 * 15)
				timerCount = timerCount + 1000 * 5;
			else
				timerCount = timerCount * 2;

			// The scheduled delay counts toward the total checked on the next call.
			waitIntervals.add(scheduledDelay);
		} else {
			// Cancels the Timer created above so its thread is not left waiting.
			timer.cancel();
			timeOut = true;
		}
		return timeOut;
	}

	public void init() {
		idleTimer = new Timer();
		timer = new Timer();

		requestTask = new RequestRetryTimerTask(
				MainNavigationActivity.mNavContext, this);
		waitIntervals = new ArrayList<Long>();
		// The first retry waits 10 s, and the 5 s seed counts as time already waited.
		timerCount = popUpInitialTimeOutInterval;
		waitIntervals.add(initialTimeOutInterval);
	}

	/*
	 * Track how much time is user idle. After timeOutInterval (1 minute),
	 * dismiss the alert dialog and cancel the pending retry task.
	 */
	public void trackIdleTime() {
		if (idleTimer != null)
			idleTimer.cancel();
		idleTimer = new Timer();
		idleTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				Log.d("Idle Time Up", "Idle Time Up");
				if (MTCActivity.alertDialog != null)
					MTCActivity.alertDialog.dismiss();
				// Cancels whichever task retry() scheduled last, since each scheduling replaces
				// requestTask.
				if (requestTask != null) {
					requestTask.cancel();
				}
			}

		}, timeOutInterval);
	}

}
