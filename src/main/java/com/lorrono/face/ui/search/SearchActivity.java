/*
 * Shows a keyword search screen that switches between a list of hot keywords and a list of search
 * results. Typing toggles between the two lists depending on whether the box is empty. Pressing
 * Enter with text, or tapping a hot keyword, posts the keyword to the search endpoint along with
 * the client's common parameters. A loading dialog covers the request. A non-empty result fills
 * the result list, where tapping a row opens its picture group; an empty result or a failed
 * request returns to the hot list with a warning toast.
 */
package com.lorrono.face.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lorrono.face.Constants;
import com.lorrono.face.GlobalData;
import com.lorrono.face.R;
import com.lorrono.face.base.BaseActivity;
import com.lorrono.face.base.BaseResponse;
import com.lorrono.face.bean.ImgGroupItem;
import com.lorrono.face.request.AsynClientManager;
import com.lorrono.face.request.MTextHttpResponseHandler;
import com.lorrono.face.request.Urls;
import com.lorrono.face.ui.home.CollectListAdapter;
import com.lorrono.face.ui.home.GroupActivity;
import com.lorrono.support.customview.CustomToast;
import com.lorrono.support.customview.LoadingDialog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SearchActivity extends BaseActivity {
    /**
     * Hot keywords backing HotSearchAdapter. This is set once in getHotSearch and is never null
     * afterwards, because an empty list replaces missing data.
     */
    private List<String>        hotSearchData;
    private HotSearchAdapter    hotSearchAdapter;
    @InjectView(R.id.et_search)
    EditText                    etSearch;                                    // 搜索输入框
    @InjectView(R.id.gap1)
    TextView                    gap1;                                        // 空格
    @InjectView(R.id.tv_default_title)
    TextView                    tvDefaultTitle;                              // 默认标题
    @InjectView(R.id.gap2)
    TextView                    gap2;                                        // 空格
    @InjectView(R.id.lv_hot_search)
    ListView                    lvHotSearch;                                 // 默认热搜列表
    @InjectView(R.id.lv_search)
    ListView                    lvSearch;                                    // 搜索结果列表

    /**
     * Loading dialog shared by every search request. It is created in initView, which runs from
     * onCreate before any search can start.
     */
    private LoadingDialog mDialog;

    /** Activity Life Cycle Methods *****************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Injection must follow setContentView, since it looks up the views in the inflated
        // layout. It must also come before initView, which uses those views.
        ButterKnife.inject(this);

        initView();
    }

    /** Activity Life Cycle Methods Area End ************************************************/

    /** Private Methods **************************************************/

    private void initView() {
        mDialog = new LoadingDialog(this,R.style.dialog);
        getHotSearch();
        // Every edit picks the view from the current text. Non-empty text shows the result list,
        // which may still hold the previous results; empty text returns to the hot list and hides
        // the keyboard.
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    showSearchView();
                } else {
                    showHotSearchView();
                }
            }
        });
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (etSearch.getText().toString().length() > 0)
                        search(etSearch.getText().toString());
                }
                // Returning false leaves the key event unconsumed, so the EditText still handles
                // Enter after the search starts. An empty box starts no search.
                return false;
            }
        });
    }

    private void showHotSearchView() {
        // Every return to the hot list also hides the keyboard from the focused view's window.
        // This applies whether the user cleared the box or the search came back empty or failed.
        concealSoftInput();
        gap1.setVisibility(View.VISIBLE);
        gap2.setVisibility(View.VISIBLE);
        tvDefaultTitle.setVisibility(View.VISIBLE);
        lvHotSearch.setVisibility(View.VISIBLE);
        lvSearch.setVisibility(View.GONE);
    }

    /**
     * Result mode hides both spacers, the default title and the hot list, and leaves the keyboard
     * as it is.
     */
    private void showSearchView() {
        gap1.setVisibility(View.GONE);
        gap2.setVisibility(View.GONE);
        tvDefaultTitle.setVisibility(View.GONE);
        lvHotSearch.setVisibility(View.GONE);
        lvSearch.setVisibility(View.VISIBLE);
    }

    private void concealSoftInput() {// 隐藏点键盘
        InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    private void getHotSearch(){
        // The global keyword list is used only when the control data, its list and at least one
        // entry are all present. Otherwise an empty list gives the hot list zero rows.
        if(GlobalData.getInstance().getControl() != null && GlobalData.getInstance().getControl().getKwd() != null && GlobalData.getInstance().getControl().getKwd().size() > 0){
            hotSearchData =  GlobalData.getInstance().getControl().getKwd();
        }else{
            hotSearchData = new ArrayList<>();
        }
        hotSearchAdapter = new HotSearchAdapter();
        lvHotSearch.setAdapter(hotSearchAdapter);
    }

    private void search(String key){
        // A dialog still showing from an earlier request is cancelled before being shown again, so
        // one dialog instance serves overlapping searches.
        if(mDialog != null && mDialog.isShowing()){
            mDialog.cancel();
        }
        mDialog.show();
        RequestParams params = AsynClientManager.getInstance(this).getPublicParams();
        params.put("kwd", key);
        AsynClientManager.getInstance(this).post(Urls.REQUEST_SEARCH, params, new MTextHttpResponseHandler() {
            @Override
            public void onMSuccess(int statusCode, Header[] headers, String responseBody, BaseResponse br) {
                if(mDialog != null && mDialog.isShowing()){
                    mDialog.cancel();
                }
                // items is final so the click listener below can open the group for the tapped
                // position. Each successful search installs a new adapter and listener over its
                // own list.
                final List<ImgGroupItem> items = br.getData().getItems();
                if(items != null && items.size() > 0){
                    CollectListAdapter cla = new CollectListAdapter(items,SearchActivity.this);
                    lvSearch.setAdapter(cla);
                    // 点击进入组图
                    lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(SearchActivity.this, GroupActivity.class);
                            intent.putExtra(Constants.EXTRA_NAME_GROUPACTIVITY, items.get(position));
                            startActivity(intent);
                        }
                    });
                    showSearchView();
                }else{
                    // With no results, the screen returns to the hot list, which also hides the
                    // keyboard, and shows a fixed warning to try another keyword.
                    showHotSearchView();
                    CustomToast.makeOfficialWarnTextShow(mAppContext, "未搜索到结果，换个关键词试试吧！");
                }
            }

            @Override
            public void onMFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                if(mDialog != null && mDialog.isShowing()){
                    mDialog.cancel();
                }
                // The failure path mirrors the empty result, except that it uses the shared
                // request-failed string resource.
                showHotSearchView();
                CustomToast.makeOfficialWarnTextShow(mAppContext, getString(R.string.tip_request_fail));
            }
        });
    }
    /** Private Methods  End ********************************************************/

    /** Abstract Methods  ***********************************************************/

    @Override
    protected String setActivityName() {
        return "SearchActivity";
    }

    /**
     * 热门搜索Adapter
     */
    private class HotSearchAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return hotSearchData.size();
        }

        @Override
        public String getItem(int position) {
            return hotSearchData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply the positions.
            return position;
        }

        /**
         * A recycled row is reused, and its TextView is found through the holder stored as the
         * tag, so findViewById runs only for newly inflated rows. The click listener is replaced
         * on every bind, so a recycled row searches for its current keyword rather than the one it
         * first showed. Tapping runs the search directly without writing the keyword into the box.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HotSearchHolder hotSearchHolder = null;
            final String hotSearchItem = getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_search, null);
                hotSearchHolder = new HotSearchHolder(convertView);
                convertView.setTag(hotSearchHolder);
            } else {
                hotSearchHolder = (HotSearchHolder) convertView.getTag();
            }
            hotSearchHolder.tv_hot_search_item.setText(hotSearchItem);
            hotSearchHolder.tv_hot_search_item.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    search(hotSearchItem);
                }
            });
            return convertView;
        }

    }

    /**
     * 热门搜索Holder
     */
    private class HotSearchHolder {
        TextView tv_hot_search_item;

        public HotSearchHolder(View view) {
            tv_hot_search_item = (TextView) view.findViewById(R.id.tv_hot_search_item);
        }
    }
}
