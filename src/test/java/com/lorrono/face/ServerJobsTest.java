/*
 * Robolectric tests for screens that talk to the local test server: main-screen start-up and its
 * control data, paged grid lists, search, feedback and the guard used with no network. startMain
 * builds MainActivity and waits until GlobalData holds the control object; the search test relies
 * on this for its keyword list. Failure cases stop the server or clear the active network first.
 * Waits go through the base class's idleUntil, and requests that reached the server are read back
 * through server.feedback() and server.share().
 */
package com.lorrono.face;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrono.face.bean.Control;
import com.lorrono.face.bean.ImgGroupItem;
import com.lorrono.face.ui.home.GroupActivity;
import com.lorrono.face.ui.home.MainActivity;
import com.lorrono.face.ui.more.FeedbackActivity;
import com.lorrono.face.ui.search.SearchActivity;
import com.lorrono.face.utils.SPUtil;
import com.lorrono.support.utils.DeLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs that go through the server: start, lists, search, feedback and the offline guard. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest extends AppTest {

	private MainActivity startMain() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Control data arrives after start-up, so returning early would leave later lookups with
		// null.
		idleUntil(() -> GlobalData.getInstance().getControl() != null);
		return main;
	}

	@Test
	public void startStoresControlDataAndServerTimeOffset() throws Exception {
		MainActivity main = startMain();
		Control control = GlobalData.getInstance().getControl();
		assertEquals("123456789", control.getQq_group());
		assertEquals(Arrays.asList("猫咪", "熊猫头", "新年", "晚安"), control.getKwd());
		assertEquals("天气小助手", control.getRec_app_list().get(0).getName());
		assertEquals("1.0.0", control.getVersion().getVersion());
		// The stored offset is a number string; with the server on the same machine's clock its
		// magnitude is at most 2.
		assertTrue(Math.abs(Long.parseLong(SPUtil.getIntervaltime(main))) <= 2);
		// The server's version equals the app's, so the screen must not close to force an update.
		assertFalse("a version that is not newer forces no update", main.isFinishing());
	}

	@Test
	public void listsLoadTheFirstPageAndMergeTheNextUntilTheLast() throws Exception {
		MainActivity main = startMain();
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_list);
		// Pager page 0 holds the hot list and page 1 the new list; each page has its own gv_all
		// grid.
		final GridView hot = (GridView) pager.getChildAt(0).findViewById(R.id.gv_all);
		final GridView fresh = (GridView) pager.getChildAt(1).findViewById(R.id.gv_all);
		SwipeRefreshLayout refresh = (SwipeRefreshLayout) pager.getChildAt(0).findViewById(R.id.swipeRefreshLayout);
		// Adapters appear only after each list's first page has loaded.
		idleUntil(() -> hot.getAdapter() != null && fresh.getAdapter() != null);
		assertEquals(4, hot.getAdapter().getCount());
		assertEquals("http://127.0.0.1:8765/img/1.gif", hot.getAdapter().getItem(0));
		assertEquals(4, fresh.getAdapter().getCount());
		assertEquals("http://127.0.0.1:8765/img/4.gif", fresh.getAdapter().getItem(0));

		Object adapter = hot.getAdapter();
		AbsListView.OnScrollListener scroll = shadowOf(hot).getOnScrollListener();
		// First visible 0 plus 4 visible equals the total of 4, so the grid is at its bottom; the
		// idle state change then asks for the next page.
		scroll.onScroll(hot, 0, 4, 4);
		scroll.onScrollStateChanged(hot, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(refresh.isRefreshing());
		idleUntil(() -> hot.getAdapter().getCount() == 6);
		// The second page is merged into the existing adapter, taking 4 items to 6, rather than
		// replacing it.
		assertSame(adapter, hot.getAdapter());
		assertEquals("http://127.0.0.1:8765/img/5.png", hot.getAdapter().getItem(5));
		assertFalse(refresh.isRefreshing());

		// 2 plus 4 visible again reaches the total of 6, but the last page has already been
		// loaded.
		scroll.onScroll(hot, 2, 4, 6);
		scroll.onScrollStateChanged(hot, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertFalse("after the last page nothing more is asked for", refresh.isRefreshing());
	}

	@Test
	public void listFailureShowsTheNoDataTextAndAToast() throws Exception {
		// The server is stopped before the screen starts, so the first list request fails.
		server.stop();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final View noData = ((ViewPager) main.findViewById(R.id.vp_list)).getChildAt(0).findViewById(R.id.tv_nodata);
		idleUntil(() -> noData.getVisibility() == View.VISIBLE && toastShown("加载数据失败，请检查网络后重试"));
	}

	@Test
	public void searchListsMatchesOpensThemAndToastsWhenNothingMatches() throws Exception {
		startMain();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		final ListView keywords = (ListView) search.findViewById(R.id.lv_hot_search);
		final ListView results = (ListView) search.findViewById(R.id.lv_search);
		EditText input = (EditText) search.findViewById(R.id.et_search);
		shadowOf(search).setCurrentFocus(input);
		// The hot keywords are the four kwd entries from the control data loaded by startMain.
		assertEquals(4, keywords.getAdapter().getCount());

		input.setText("猫咪");
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		idleUntil(() -> results.getAdapter() != null);
		assertEquals(2, results.getAdapter().getCount());
		assertEquals(View.VISIBLE, results.getVisibility());
		// Lets layout settle so that a real touch reaches the first result row.
		settle(search, 50);
		touch(search, results.getChildAt(0), 0, 0, 0);
		Intent opened = shadowOf(search).getNextStartedActivity();
		assertEquals(GroupActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("101", ((ImgGroupItem) opened.getSerializableExtra("group_item")).getId());

		input.setText("");
		// Tapping keyword row 1 searches that word even with the input empty, giving one result.
		keywords.getAdapter().getView(1, null, keywords).performClick();
		idleUntil(() -> results.getAdapter().getCount() == 1);
		assertEquals("熊猫头斗图", ((TextView) results.getAdapter().getView(0, null, results).findViewById(R.id.tv_collect_title)).getText().toString());

		input.setText("没有这种表情");
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		idleUntil(() -> toastShown("未搜索到结果，换个关键词试试吧！"));
		// With no match the keyword list is shown again.
		assertEquals(View.VISIBLE, keywords.getVisibility());
	}

	@Test
	public void feedbackRefusesBlankTextSendsTextAndCloses() throws Exception {
		final FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		EditText content = (EditText) feedback.findViewById(R.id.feedback_content);
		// Text of spaces only counts as blank: a toast, and nothing reaches the server.
		content.setText("   ");
		feedback.findViewById(R.id.feedback_send).performClick();
		assertEquals(feedback.getString(R.string.tip_input_content), ShadowToast.getTextOfLatestToast());
		assertTrue(server.feedback().isEmpty());

		content.setText("希望多一些猫咪表情");
		feedback.findViewById(R.id.feedback_send).performClick();
		idleUntil(() -> feedback.isFinishing());
		Map<String, String> sent = server.feedback().get(0);
		assertEquals("希望多一些猫咪表情", sent.get("content"));
		assertEquals("android", sent.get("plat"));
		assertTrue(toastShown(feedback.getString(R.string.tip_commit_success_content)));
	}

	@Test
	public void feedbackCountsWhatIsLeftAsksBeforeLeavingTextAndSwitchesOnEveryThirdTap() {
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) feedback.findViewById(R.id.feedback_content)).setText("猫咪");
		// Two typed characters leave 138, so the limit is 140.
		assertEquals("还能输入138个字", ((TextView) feedback.findViewById(R.id.feedback_remain)).getText().toString());
		// Backing out with text asks first instead of finishing.
		feedback.onBackPressed();
		assertEquals("是否退出编辑？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(feedback.isFinishing());

		TextView hidden = (TextView) feedback.findViewById(R.id.tv_develop_on_off);
		assertEquals("", hidden.getText().toString());
		// Taps are counted: the third shows a dot and switches logging on; the sixth switches
		// logging off and the app reports that it cannot connect.
		tap(hidden);
		tap(hidden);
		assertEquals("", hidden.getText().toString());
		tap(hidden);
		assertEquals(".", hidden.getText().toString());
		assertTrue(DeLog.LOG_ON_OFF);
		tap(hidden);
		tap(hidden);
		tap(hidden);
		assertFalse(((AppContext) feedback.getApplication()).isNetCanConnect());
		assertFalse(DeLog.LOG_ON_OFF);
	}

	@Test
	public void feedbackFailureKeepsTheScreenAndTheText() throws Exception {
		// With the server stopped the send fails; the screen stays open and the typed text is
		// kept.
		server.stop();
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		EditText content = (EditText) feedback.findViewById(R.id.feedback_content);
		content.setText("希望多一些猫咪表情");
		feedback.findViewById(R.id.feedback_send).performClick();
		idleUntil(() -> toastShown(feedback.getString(R.string.tip_commit_fail_content)));
		assertFalse(feedback.isFinishing());
		assertEquals("希望多一些猫咪表情", content.getText().toString());
	}

	@Test
	public void offlineARequestIsNotSentAndTheUserIsTold() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app treat the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		ActivityController<FeedbackActivity> screen = Robolectric.buildActivity(FeedbackActivity.class).setup();
		for (int i = 0; i < 2; i++) {
			if (i == 1) {
				screen.recreate(); // a configuration change destroys the screen that asked first
			}
			FeedbackActivity feedback = screen.get();
			((EditText) feedback.findViewById(R.id.feedback_content)).setText("希望多一些猫咪表情");
			feedback.findViewById(R.id.feedback_send).performClick();
			AlertDialog told = ShadowAlertDialog.getLatestAlertDialog();
			assertNotNull(told);
			assertEquals(feedback.getString(R.string.network_unconnected), shadowOf(told).getMessage().toString());
			// The dialog's base context must be the screen that asked, not the one destroyed by
			// the recreate.
			assertSame("told on the screen that asks", feedback, ((ContextWrapper) told.getContext()).getBaseContext());
		}
		// The sleep gives any stray request time to reach the server before checking that none
		// did.
		Thread.sleep(300);
		assertTrue(server.feedback().isEmpty());
	}
}
