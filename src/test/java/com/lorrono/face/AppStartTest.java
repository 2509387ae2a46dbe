package com.lorrono.face;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lorrono.face.bean.ImgGroupItem;
import com.lorrono.face.ui.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTest {

	@Test
	public void startShowsTheThreeTabs() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(activity.getApplication() instanceof AppContext);
		assertEquals("最火", ((TextView) activity.findViewById(R.id.tv_all)).getText().toString());
		assertEquals("最新", ((TextView) activity.findViewById(R.id.tv_hot)).getText().toString());
		assertEquals("我的", ((TextView) activity.findViewById(R.id.tv_mine)).getText().toString());
		assertEquals(3, ((ViewPager) activity.findViewById(R.id.vp_list)).getAdapter().getCount());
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
		app.addCollect(group);

		List<ImgGroupItem> stored = app.findAllCollect();
		assertEquals(1, stored.size());
		assertEquals(group, stored.get(0));
		assertEquals("猫", stored.get(0).getName());
		assertEquals("3", stored.get(0).getShare());
		assertEquals(group.getImgs(), stored.get(0).getImgs());

		app.delCollect(group);
		assertTrue(app.findAllCollect().isEmpty());
	}
}
