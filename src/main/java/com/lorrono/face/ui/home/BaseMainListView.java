/*
 * Shows a grid of image groups fetched from the server one page at a time, with pull-to-refresh
 * and load-more at the bottom. The constructor inflates the layout, wires the refresh and scroll
 * listeners, and requests page 1. Every load goes through getData, which posts the list type and
 * the page to the list URL. On success it either replaces the list and builds a new adapter, or
 * merges the new page into the list. The shared next_page string decides what to ask for next.
 * Subclasses supply the list type and the log tag.
 */
package com.lorrono.face.ui.home;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.lorrono.face.AppContext;
import com.lorrono.face.R;
import com.lorrono.face.base.BaseMainView;
import com.lorrono.face.base.BaseResponse;
import com.lorrono.face.bean.ImgGroupItem;
import com.lorrono.face.request.AsynClientManager;
import com.lorrono.face.request.MTextHttpResponseHandler;
import com.lorrono.face.request.Urls;
import com.lorrono.support.customview.CustomToast;
import com.lorrono.support.utils.AppUtils;
import com.lorrono.support.utils.DeLog;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

/**
 * @Description: 首页分类列表的基类，支持下拉刷新和到底加载
 */
public abstract class BaseMainListView extends BaseMainView {
	protected String TAG = "";
	protected GridView gridView;
	/**
	 * Page number for the next request, taken from the last successful response; "0" means there
	 * are no more pages, and null or empty makes getData start again from "1".
	 */
	protected String next_page;
	protected ListAdapter adapter;
	protected List<ImgGroupItem> items;
	protected SwipeRefreshLayout swipeRefreshLayout;
	protected TextView tv_nodata;

	/**
	 * mActivity and hd must be set before init, because init inflates views with mActivity and
	 * sends the first request. getTAGName and getListType run here, before a subclass's own field
	 * initializers.
	 */
	public BaseMainListView(Activity mActivity) {
		this.mActivity = mActivity;
		this.mAppContext = (AppContext) mActivity.getApplicationContext();
		hd = new Handler(mActivity.getMainLooper());
		TAG = getTAGName();
		init();
	}

	private void init() {
		view = LayoutInflater.from(mActivity).inflate(R.layout.view_all, null);
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
		gridView = (GridView) view.findViewById(R.id.gv_all);
		tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
		// 进度颜色设置
		swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);
		// A pull always reloads from page 1 and replaces the current items.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// 下拉刷新，第一页加载数据
				DeLog.i(TAG, "0512..onRefresh.初始化");
				getData(true);
			}
		});

		// onScroll records whether the last row is on screen, and onScrollStateChanged acts on
		// that flag once scrolling stops.
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			/**
			 * 是否已经到底部，如果是将触发加载数据
			 */
			boolean mLastItemVisible;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				try {
					// 底部加载
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mLastItemVisible) {
						// Pages are requested only while the server reports one, so no request is
						// made once next_page is "0".
						if (!AppUtils.isEmpty(next_page) && !"0".equals(next_page)) {
							// 执行加载操作
							DeLog.i(TAG, "0512..OnScrollListener.到底加载.next_page=" + next_page);
							// Shows the spinner for a scroll load; both response callbacks hide it
							// again.
							swipeRefreshLayout.setRefreshing(true);
							getData(false);// 加载下一页数据
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// firstVisibleItem表示第一个可见的ITEM的位置 ;visibleItemCount表示总共可见的ITEM的个数.totalItemCount表示列表项的总数
				mLastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
			}
		});
		// The first page is requested as soon as the view is built.
		getData(true);
	}

	private void getData(final boolean isInit) {
		// A first load, or a missing page value, starts from page 1; otherwise the stored
		// next_page is sent.
		if (isInit || AppUtils.isEmpty(next_page)) {
			next_page = "1";
		}
		// next_page为"0"表示已到达最后一页，没到最后一页才加载数据
		if (!"0".equals(next_page)) {
			RequestParams params = AsynClientManager.getInstance(mActivity).getPublicParams();
			params.put("type", getListType());
			params.put("page", next_page);
			AsynClientManager.getInstance(mActivity).post(Urls.REQUEST_LIST, params, new MTextHttpResponseHandler() {

				@Override
				public void onMSuccess(int statusCode, Header[] headers, String responseString, BaseResponse response) {
					if (swipeRefreshLayout.isRefreshing()) {
						swipeRefreshLayout.setRefreshing(false);
					}
					if (tv_nodata.isShown()) {
						tv_nodata.setVisibility(View.GONE);
					}

					// Stored before the merge, so the next scroll load uses the page the server
					// just reported.
					next_page = response.getData().getNext_page();
					if (isInit) {
						if (null != items && items.size() > 0) {
							items.clear();
						}
						items = response.getData().getItems();
						// Logging only; the size check keeps get(2) in range.
						if (items.size() > 2) {
							DeLog.i(TAG, "items.size()=" + items.size() + ",getListType=" + getListType() + "," +
									"第三项第一张图片地址：" + items.get(2).getImgs().get(0));
						}
						// A fresh adapter on each first-page load resets the grid to the new list.
						adapter = new ListAdapter(items, mActivity, collectInterface);// 初始化
						gridView.setAdapter(adapter);
					} else {
						if (null != items && items.size() > 0) {
							// Removing the incoming items first, judged by ImgGroupItem's equals,
							// moves repeated groups to the end instead of listing them twice.
							items.removeAll(response.getData().getItems());
							items.addAll(response.getData().getItems());
						} else {
							items = response.getData().getItems();
						}
						// The adapter is still null if no first page has loaded yet, so one is
						// created here.
						if (adapter != null) {
							adapter.notifyDataSetChanged(items);
						} else {
							adapter = new ListAdapter(items, mActivity, collectInterface);
							gridView.setAdapter(adapter);
						}
					}
				}

				@Override
				public void onMFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					if (swipeRefreshLayout.isRefreshing()) {
						swipeRefreshLayout.setRefreshing(false);
					}
					// The no-data text appears only when nothing is listed; items already shown
					// stay visible after a failed load.
					if (!tv_nodata.isShown()) {
						if (null == items || items.size() <= 0) {
							tv_nodata.setVisibility(View.VISIBLE);
						}
					}
					CustomToast.makeOfficialWarnTextShow(mActivity, "加载数据失败，请检查网络后重试");
				}

			});
		}
	}

	/**
	 * Sent as the "type" parameter of every list request.
	 */
	abstract String getListType();

	abstract String getTAGName();
}
