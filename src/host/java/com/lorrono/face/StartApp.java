/*
 * Starts FaceServer on the stubs/server/data folder, builds MainActivity through Robolectric, and
 * lets the main looper run for about three seconds so the app's requests can post their results
 * back. It then prints the head title, the three tab titles and the shown texts of each page the
 * pager holds. Finally it draws the decor view into a bitmap and saves it as a PNG. Native
 * graphics mode makes the drawing produce real pixels.
 */
package com.lorrono.face;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrono.face.ui.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import faceserver.FaceServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host, Robolectric: the server stand-in, then MainActivity through the
 * manifest (AppContext first), then what the main screen shows, and a screenshot in
 * target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		FaceServer server = FaceServer.start(new File("stubs/server/data"), FaceServer.PORT);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Thirty rounds of idling the main looper, then sleeping 100 ms, give background work
		// about three seconds to post back. A single idle runs only what is already queued.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		System.out.println("== " + text(activity, R.id.tv_head));
		System.out.println("tabs: " + text(activity, R.id.tv_all) + " | " + text(activity, R.id.tv_hot) + " | " + text(activity, R.id.tv_mine));
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_list);
		// The pager's child count is the number of pages currently attached, which can be fewer
		// than the adapter's count.
		for (int i = 0; i < pager.getChildCount(); i++) {
			StringBuilder shown = new StringBuilder();
			describe(pager.getChildAt(i), shown);
			System.out.println("tab " + i + ":" + shown);
		}
		View decor = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; a width or height of zero makes
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/main-screen.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + png.getAbsolutePath());
		server.stop();
	}

	private static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of every shown TextView under view, in order. */
	private static void describe(View view, StringBuilder shown) {
		// Invisible and gone views are skipped along with everything beneath them, so only shown
		// text is collected.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			shown.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), shown);
			}
		}
	}
}
