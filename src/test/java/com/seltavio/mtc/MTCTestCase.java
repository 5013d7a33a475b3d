package com.seltavio.mtc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.data.SQLLiteUtil;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.data.dao.ProfilePolicie;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.ui.activity.SplashActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Base of the app's Robolectric tests: every test gets a new database, new preferences and no connection state, and
 * can start the app from SplashActivity as its host does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MTCTestCase {

	@Before
	public void resetAppState() throws Exception {
		setStatic(SQLLiteUtil.class, "daoSession", null);
		setStatic(MTCPreferences.class, "instance", null);
		// the connection state the app keeps for its process
		AppConstants.isPolicyChecked = false;
		AppConstants.CURRENT_PASSWORD = null;
		AppConstants.LAST_CONNECTED_PATH = null;
	}

	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	protected static MTCPreferences preferences() {
		return MTCPreferences.getInstance(RuntimeEnvironment.getApplication());
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** A finger tap, so touch listeners run as well as the click. */
	protected static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		idle();
	}

	/** Starts SplashActivity and each activity the app starts in turn; returns the one on screen at the end. */
	protected static Activity launchApp() throws Exception {
		Activity current = Robolectric.buildActivity(SplashActivity.class).setup().get();
		for (int step = 0; step < 10; step++) {
			idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next == null || next.getComponent() == null) {
				break;
			}
			current = start(next);
		}
		idle();
		return current;
	}

	/** Creates, starts and resumes the activity the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T start(Intent intent) throws Exception {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits (idling the main looper) for the next activity the app starts, checks its class and starts it. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T startNext(Class<T> type) throws Exception {
		Intent next = null;
		for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; ) {
			Thread.sleep(20);
			idle();
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals(type.getName(), next.getComponent().getClassName());
		return (T) start(next);
	}

	/** Saves the profile and a policy that allows everything, as the profile editor does; returns the profile's id. */
	protected static long storeWithPolicy(Profile profile) throws Exception {
		ProfileService service = new ProfileService();
		long id = service.save(profile);
		ProfilePolicie policy = new ProfilePolicie();
		policy.setProfileID(id);
		policy.setIsAllowCaching(true);
		policy.setIsAllowFileOpen(true);
		policy.setIsAllowOfflineSave(true);
		policy.setIsAllowPWSaving(true);
		policy.setIsAllowSharing(true);
		service.saveAndUpadtePolicie(policy);
		return id;
	}
}
