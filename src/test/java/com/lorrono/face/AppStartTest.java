/*
 * Robolectric tests of the app's start and of the favourites store, run after AppTest has started
 * the server and reset shared state. The first test builds MainActivity, checks the application
 * class, the tab titles and the pager's three pages, then waits until the hot grid's first cover
 * is a GifDrawable. The second stores one group twice, checks that a single copy comes back with
 * its fields, then deletes it.
 */
package com.lorrono.face;

import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrono.face.bean.ImgGroupItem;
import com.lorrono.face.ui.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTest {

	/** With native graphics, as the start command runs, a GIF cover is shown as a GifDrawable. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void startShowsTheThreeTabsAndTheHotListsGifCovers() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// An AppContext here shows the manifest's application class was used for the start.
		assertTrue(activity.getApplication() instanceof AppContext);
		assertEquals("最火", ((TextView) activity.findViewById(R.id.tv_all)).getText().toString());
		assertEquals("最新", ((TextView) activity.findViewById(R.id.tv_hot)).getText().toString());
		assertEquals("我的", ((TextView) activity.findViewById(R.id.tv_mine)).getText().toString());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_list);
		assertEquals(3, pager.getAdapter().getCount());
		GridView hot = (GridView) pager.getChildAt(0).findViewById(R.id.gv_all);
		// Covers arrive from the server asynchronously, so idleUntil runs the main looper for up
		// to twenty seconds until the first cell exists and its image holds a GifDrawable.
		idleUntil(() -> hot.getChildCount() > 0
				&& ((ImageView) hot.getChildAt(0).findViewById(R.id.item_image)).getDrawable() instanceof GifDrawable);
	}

	@Test
	public void favouritesAreStoredOnceFoundAndDeleted() {
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		ImgGroupItem group = new ImgGroupItem();
		group.setId("7");
		group.setName("猫");
		group.setShare("3");
		group.setImgs(Arrays.asList("http://127.0.0.1:8765/img/1.png", "http://127.0.0.1:8765/img/2.gif"));
		app.addCollect(group);
		// Adding the same id again must not store a second copy; the size check below expects one.
		app.addCollect(group);

		List<ImgGroupItem> stored = app.findAllCollect();
		assertEquals(1, stored.size());
		assertEquals(group, stored.get(0));
		assertEquals("猫", stored.get(0).getName());
		assertEquals("3", stored.get(0).getShare());
		// List equality compares element by element, so the image URLs must come back in their
		// stored order.
		assertEquals(group.getImgs(), stored.get(0).getImgs());

		app.delCollect(group);
		assertTrue(app.findAllCollect().isEmpty());
	}
}
