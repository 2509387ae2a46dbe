/*
 * Robolectric tests of MainActivity's three tabs, GroupActivity and the mine tab's
 * DragSortListView, against the server AppTest starts. Favourites are seeded straight through
 * AppContext.addCollect, and screens are built with Robolectric. Taps and touches go through
 * AppTest's helpers, which run the main looper afterwards. The checks read both what the list
 * shows and what findAllCollect returns, so both the displayed order and the stored order are
 * pinned by these tests.
 */
package com.lorrono.face;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrono.face.bean.ImgGroupItem;
import com.lorrono.face.ui.home.GroupActivity;
import com.lorrono.face.ui.home.MainActivity;
import com.lorrono.face.ui.search.SearchActivity;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tabs, the group screen, the favourite star and the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class GroupAndFavouritesTest extends AppTest {

	private static ImgGroupItem group(String id, String name, String share, String... imgs) {
		ImgGroupItem group = new ImgGroupItem();
		group.setId(id);
		group.setName(name);
		group.setShare(share);
		// Wrapped in an ArrayList, so the imgs list is modifiable, unlike the fixed-size list
		// Arrays.asList returns.
		group.setImgs(new ArrayList<String>(Arrays.asList(imgs)));
		return group;
	}

	/**
	 * CATS has three pictures and share 25, which the screens render as "3张/分享25次"; its first
	 * picture, a GIF, is its cover.
	 */
	private static final ImgGroupItem CATS = group("101", "猫咪表情", "25", "http://127.0.0.1:8765/img/1.gif", "http://127.0.0.1:8765/img/2.jpg", "http://127.0.0.1:8765/img/3.png");
	private static final ImgGroupItem PANDAS = group("102", "熊猫头斗图", "18", "http://127.0.0.1:8765/img/4.gif", "http://127.0.0.1:8765/img/5.png");
	private static final ImgGroupItem DOGS = group("103", "狗狗日常", "12", "http://127.0.0.1:8765/img/2.jpg");

	private AppContext app() {
		return (AppContext) RuntimeEnvironment.getApplication();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int starOf(GroupActivity screen) {
		// Reads the drawable resource the star button's image was created from, through
		// Robolectric's shadow, so the off and on star icons can be told apart.
		return shadowOf(((ImageButton) screen.findViewById(R.id.right_collect)).getDrawable()).getCreatedFromResId();
	}

	private static GroupActivity openGroup(ImgGroupItem group) {
		// The group travels as the serializable "group_item" extra, the same key the mine list's
		// tap puts on its intent.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class).putExtra("group_item", group);
		return Robolectric.buildActivity(GroupActivity.class, intent).setup().get();
	}

	/** A tap on the hot list's first group; the intent it starts for a result. */
	private static Intent tapFirstHotGroup(MainActivity main) throws Exception {
		final GridView hot = (GridView) ((ViewPager) main.findViewById(R.id.vp_list)).getChildAt(0).findViewById(R.id.gv_all);
		// The hot grid's adapter may not be set until the list request returns, so the helper
		// waits for it before building the first cell.
		idleUntil(() -> hot.getAdapter() != null);
		tap(hot.getAdapter().getView(0, null, hot));
		// The group screen is started for a result; one test later delivers that result back to
		// main by hand.
		return shadowOf(main).getNextStartedActivityForResult().intent;
	}

	private static DragSortListView mineList(MainActivity main) {
		return (DragSortListView) ((ViewPager) main.findViewById(R.id.vp_list)).getChildAt(2).findViewById(R.id.dslv_collect);
	}

	private static List<String> names(ListAdapter adapter, View parent) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh through getView and read for its title, so the names follow
			// adapter order rather than what is on screen.
			names.add(text(adapter.getView(i, null, (DragSortListView) parent), R.id.tv_collect_title));
		}
		return names;
	}

	private static List<String> storedNames(AppContext app) {
		List<String> names = new ArrayList<String>();
		for (ImgGroupItem stored : app.findAllCollect()) {
			names.add(stored.getName());
		}
		return names;
	}

	@Test
	public void tabsFollowTitleTapsAndSwipesAndTheRightButtonActsPerTab() throws Exception {
		// CATS is stored before MainActivity is built, so the mine tab has a row for the edit
		// toggle to act on.
		app().addCollect(CATS);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_list);
		TextView indicator = (TextView) main.findViewById(R.id.tv_indicate);
		int green = main.getResources().getColor(R.color.head_press_green);
		int black = main.getResources().getColor(R.color.head_normal_black);
		int firstMargin = ((RelativeLayout.LayoutParams) indicator.getLayoutParams()).leftMargin;

		tap(main.findViewById(R.id.tv_hot));
		// idleFor runs the tasks that come due within the next second, letting the pager's page
		// change finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, pager.getCurrentItem());
		assertEquals(green, ((TextView) main.findViewById(R.id.tv_hot)).getCurrentTextColor());
		assertEquals(black, ((TextView) main.findViewById(R.id.tv_all)).getCurrentTextColor());
		assertEquals(black, ((TextView) main.findViewById(R.id.tv_mine)).getCurrentTextColor());
		tap(main.findViewById(R.id.right_search));
		assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// setCurrentItem without smooth scrolling changes page at once. The title colours and the
		// indicator margin must still follow the change.
		pager.setCurrentItem(2, false);
		assertEquals(green, ((TextView) main.findViewById(R.id.tv_mine)).getCurrentTextColor());
		assertEquals(black, ((TextView) main.findViewById(R.id.tv_hot)).getCurrentTextColor());
		assertNotEquals(firstMargin, ((RelativeLayout.LayoutParams) indicator.getLayoutParams()).leftMargin);
		DragSortListView mine = mineList(main);
		// On the mine tab the right button toggles edit mode instead of opening search. The first
		// tap shows each row's delete icon, the second hides it, and no activity is started.
		tap(main.findViewById(R.id.right_search));
		assertEquals(View.VISIBLE, mine.getInputAdapter().getView(0, null, mine).findViewById(R.id.iv_del).getVisibility());
		tap(main.findViewById(R.id.right_search));
		assertEquals(View.GONE, mine.getInputAdapter().getView(0, null, mine).findViewById(R.id.iv_del).getVisibility());
		assertTrue(shadowOf(main).getNextStartedActivity() == null);
	}

	@Test
	public void aTapOnAGroupOpensItsScreenWithNameGridTipAndStar() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent intent = tapFirstHotGroup(main);
		GroupActivity screen = Robolectric.buildActivity(GroupActivity.class, intent).setup().get();
		assertEquals("猫咪表情", text(screen, R.id.tv_head));
		assertEquals(3, ((GridView) screen.findViewById(R.id.gv_group)).getAdapter().getCount());
		// The tip joins the picture count 3 and share 25 of the first hot group with the group_tip
		// string.
		assertEquals("3张/分享25次" + screen.getString(R.string.group_tip), text(screen, R.id.tv_tip));
		assertEquals(R.drawable.abc_btn_rating_star_off_mtrl_alpha, starOf(screen));

		app().addCollect(CATS);
		// After CATS is stored, a newly built group screen starts with the star on, so the star
		// reflects the store when the screen is created.
		assertEquals(R.drawable.abc_btn_rating_star_on_mtrl_alpha, starOf(openGroup(CATS)));
	}

	@Test
	public void theStarStoresAtOnceAndAChangedStateReloadsTheMineTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent intent = tapFirstHotGroup(main);
		GroupActivity screen = Robolectric.buildActivity(GroupActivity.class, intent).setup().get();
		// The star writes to the store at once, before the screen is left.
		tap(screen.findViewById(R.id.right_collect));
		assertEquals(Arrays.asList("猫咪表情"), storedNames(app()));
		assertEquals(R.drawable.abc_btn_rating_star_on_mtrl_alpha, starOf(screen));
		tap(screen.findViewById(R.id.left_back));
		// Leaving after a change gives result code 0. Leaving after the star is toggled off and on
		// again gives -1, so main can tell whether the mine tab needs reloading.
		assertEquals(0, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
		// Delivering code 0 to main reloads the mine tab, which now holds one row.
		shadowOf(main).receiveResult(intent, 0, null);
		assertEquals(1, mineList(main).getInputAdapter().getCount());

		GroupActivity again = openGroup(CATS);
		tap(again.findViewById(R.id.right_collect));
		assertTrue(app().findAllCollect().isEmpty());
		// The second tap stores CATS again, so the state on leaving equals the state on entry.
		tap(again.findViewById(R.id.right_collect));
		tap(again.findViewById(R.id.left_back));
		assertEquals("a change undone is no change", -1, shadowOf(again).getResultCode());
	}

	@Test
	public void mineTabListsOpensEditsDeletesFlingsAndDrags() throws Exception {
		app().addCollect(CATS);
		app().addCollect(PANDAS);
		app().addCollect(DOGS);
		// The four groups are stored in this order, which is the order the mine list shows.
		app().addCollect(group("104", "开心一刻", "9", "http://127.0.0.1:8765/img/3.png"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		DragSortListView mine = mineList(main);
		tap(main.findViewById(R.id.tv_mine));
		// settle moves the clock 4 ms at a time and draws the window 250 times. That covers about
		// a second, enough for the pager to scroll and the list to lay out its rows.
		settle(main, 250);
		View first = mine.getChildAt(0);
		assertEquals("猫咪表情", text(first, R.id.tv_collect_title));
		assertEquals("3张/分享25次", text(first, R.id.tv_collect_tip));
		// The input adapter's item for a row is the group's cover, its first image URL.
		assertEquals("http://127.0.0.1:8765/img/1.gif", mine.getInputAdapter().getItem(0));
		// A touch with zero steps is a down and an up in place. The list takes it as a click on
		// the row and starts the group for a result.
		touch(main, first.findViewById(R.id.tv_collect_title), 0, 0, 0);
		assertEquals("101", ((ImgGroupItem) shadowOf(main).getNextStartedActivityForResult().intent.getSerializableExtra("group_item")).getId());

		tap(main.findViewById(R.id.right_search));
		// In edit mode the delete icon of row 1 (PANDAS) asks first, and the count stays 4 while
		// the dialog is open. The negative button then confirms the delete, from both the list and
		// the store.
		tap(mine.getInputAdapter().getView(1, null, mine).findViewById(R.id.iv_del));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(4, mine.getInputAdapter().getCount());
		tap(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertEquals(Arrays.asList("猫咪表情", "狗狗日常", "开心一刻"), names(mine.getInputAdapter(), mine));
		assertEquals("http://127.0.0.1:8765/img/2.jpg", mine.getInputAdapter().getItem(1));
		assertEquals(Arrays.asList("猫咪表情", "狗狗日常", "开心一刻"), storedNames(app()));
		// A second tap leaves edit mode, and settle lets the rows redraw without their delete
		// icons.
		tap(main.findViewById(R.id.right_search));
		settle(main, 50);

		// the cover is the drag handle: down two rows
		touch(main, mine.getChildAt(0).findViewById(R.id.drag_handle), 0, 2 * first.getHeight(), 20);
		// Dragging the first row down two row heights in 20 steps moves CATS from first to third.
		// [猫咪表情, 狗狗日常, 开心一刻] becomes [狗狗日常, 开心一刻, 猫咪表情], and its cover moves with it to index 2.
		assertEquals(Arrays.asList("狗狗日常", "开心一刻", "猫咪表情"), names(mine.getInputAdapter(), mine));
		assertEquals("http://127.0.0.1:8765/img/1.gif", mine.getInputAdapter().getItem(2));

		// A 150 px move right in ten 15 px steps is a quick horizontal fling on row 1 (开心一刻). The
		// fling removes that row while the pager stays on the mine page.
		touch(main, mine.getChildAt(1).findViewById(R.id.tv_collect_title), 150, 0, 10);
		assertEquals(2, ((ViewPager) main.findViewById(R.id.vp_list)).getCurrentItem());
		assertEquals(Arrays.asList("狗狗日常", "猫咪表情"), names(mine.getInputAdapter(), mine));
		// The drag reordered only the list, but the fling's removal reached the store. The store
		// still lists CATS before DOGS and no longer holds 开心一刻.
		assertEquals("the store keeps its order", Arrays.asList("猫咪表情", "狗狗日常"), storedNames(app()));
	}
}
