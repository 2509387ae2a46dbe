package com.lorrono.face;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrono.face.request.AsynClientManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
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
		for (String name : new String[] {"asynClientManager", "mActivity"}) {
			Field field = AsynClientManager.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
		GlobalData.getInstance().setControl(null);
		server = FaceServer.start(new File("stubs/server/data"), FaceServer.PORT);
	}

	@After
	public void stopServer() {
		// butterknife's click debounce re-enables itself through the main looper
		shadowOf(Looper.getMainLooper()).idle();
		if (server != null) {
			server.stop();
		}
		ImageLoader.getInstance().destroy();
	}

	/** Runs the main looper until the condition holds, for twenty seconds at most. */
	protected static void idleUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1000 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("condition not reached", condition.call());
	}

	/** A tap, then the main looper runs what it posted (butterknife lets the next tap through). */
	protected static void tap(View view) {
		assertTrue(view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Whether a CustomToast with this text has been shown. */
	protected static boolean toastShown(String text) {
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			if (toast.getView() != null && text.equals(((TextView) toast.getView().findViewById(R.id.tv_info_content)).getText().toString())) {
				return true;
			}
		}
		return false;
	}
}
