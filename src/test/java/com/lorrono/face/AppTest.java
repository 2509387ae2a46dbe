package com.lorrono.face;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrono.face.request.AsynClientManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import faceserver.FaceServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run the app against the server stand-in. Robolectric keeps the app's
 * classes between tests, so the process-wide state that a real start begins without is cleared.
 */
public abstract class AppTest {
	protected FaceServer server;

	@Before
	public void startServer() throws Exception {
		// These are static fields set by reflection. A renamed field makes getDeclaredField throw
		// NoSuchFieldException.
		for (String name : new String[] {"asynClientManager", "mActivity"}) {
			Field field = AsynClientManager.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
		// This drops the control data from the previous test, so each start fetches it again and
		// startMain can wait for it.
		GlobalData.getInstance().setControl(null);
		// The server gets a fresh start for each test. The app reaches it only while
		// FaceServer.PORT matches the port in Urls.HOST.
		server = FaceServer.start(new File("stubs/server/data"), FaceServer.PORT);
	}

	@After
	public void stopServer() {
		// butterknife's click debounce re-enables itself through the main looper
		shadowOf(Looper.getMainLooper()).idle();
		// This is null when start threw in @Before, and JUnit still runs @After in that case.
		if (server != null) {
			server.stop();
		}
		// ImageLoader is a process-wide singleton. Destroying it lets the next test's app
		// initialise it anew.
		ImageLoader.getInstance().destroy();
	}

	/** Runs the main looper until the condition holds, for twenty seconds at most. */
	protected static void idleUntil(Callable<Boolean> condition) throws Exception {
		// This waits at most 1000 rounds of 20 ms, which is 20 s plus idling time. The final check
		// reports the state after the last round.
		for (int i = 0; i < 1000 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("condition not reached", condition.call());
	}

	/** A tap, then the main looper runs what it posted (butterknife lets the next tap through). */
	protected static void tap(View view) {
		// performClick returns false when no click listener is set, so such a view fails here.
		assertTrue(view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A finger through the activity's window: down on the middle of view, steps small moves that
	 * add up to dx, dy, then up, and a second more. The events are a frame apart (the clock's step,
	 * then Robolectric's next frame), so a 15 px step is a quick swipe.
	 */
	protected static void touch(Activity activity, View view, int dx, int dy, int steps) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		// One downTime is used for every event, as a single gesture's events require.
		long down = SystemClock.uptimeMillis();
		// i = 0 is the down, 1 to steps are moves, and steps + 1 is the up. With steps 0 this is a
		// down then an up at one point, which is a tap.
		for (int i = 0; i <= steps + 1; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i > steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// The up lands where the last move ended.
			int step = Math.min(i, steps);
			MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
					x + (steps == 0 ? 0 : dx * step / steps), y + (steps == 0 ? 0 : dy * step / steps), 0);
			activity.dispatchTouchEvent(event);
			event.recycle();
			settle(activity, 1);
		}
		settle(activity, 250);
	}

	/**
	 * Moves the clock on 4 ms at a time, running the main looper's due tasks one by one
	 * (drag-sort-listview's animations re-post themselves at once) and drawing the window (the
	 * pager scrolls while drawing).
	 */
	protected static void settle(Activity activity, int steps) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		View window = activity.getWindow().getDecorView();
		// One canvas is reused for every frame of the settle.
		Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < steps; i++) {
			// The clock moves first, so tasks that come due within these 4 ms run in this step.
			ShadowSystemClock.advanceBy(Duration.ofMillis(4));
			// The cap of 1000 stops tasks that re-post themselves at once from looping forever.
			for (int task = 0; task < 1000 && !looper.isIdle(); task++) {
				looper.runOneTask();
			}
			window.draw(canvas);
		}
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Whether a CustomToast with this text has been shown. */
	protected static boolean toastShown(String text) {
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			// Only toasts with a custom view are read; their text is in tv_info_content.
			if (toast.getView() != null && text.equals(((TextView) toast.getView().findViewById(R.id.tv_info_content)).getText().toString())) {
				return true;
			}
		}
		return false;
	}
}
