/*
 * Shows the user's collected image groups as a reorderable list, or a no-data label when there are
 * none. The constructor caches the application context as AppContext and builds the view. setView
 * reads the collection from that context and rebinds the list. Drag drops and removals go to the
 * adapter, and setEdit and setNoEdit pass an edit flag to the adapter's redraw.
 */
package com.lorrono.face.ui.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorrono.face.AppContext;
import com.lorrono.face.R;
import com.lorrono.face.base.BaseMainView;
import com.lorrono.face.bean.ImgGroupItem;
import com.lorrono.support.utils.DeLog;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的界面
 */
public class ViewCollect extends BaseMainView {
    private static final String TAG = "ViewCollect";
    private DragSortListView dslvCollect;
    private List<String> imgs;
    private TextView tv_nodata;
    private List<ImgGroupItem> items;
    private CollectListAdapter adapter;
    private boolean isEdit;
    public ViewCollect(Activity mActivity) {
        this.mActivity=mActivity;
        mAppContext=(AppContext)this.mActivity.getApplicationContext();
        // initView runs last, after mActivity and mAppContext are set, because the setView call
        // inside it reads the collection through mAppContext.
        initView();
    }

    private void initView() {
        view = LayoutInflater.from(mActivity).inflate(R.layout.view_collect, null);
        dslvCollect = (DragSortListView)view.findViewById(R.id.dslv_collect);
        tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
        // 点击进入组图：the list's item click, so the rows stay plain and the drag controller gets
        // their touches
        dslvCollect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                collectInterface.goGroup(items.get(position));
            }
        });
        // Must follow the findViewById calls, since setView toggles both tv_nodata and the list.
        setView();
    }

    //相当于一个刷新
    public void setView() {
        try {
            DeLog.i(TAG, "这个方法是每次改变收藏都要调用一次的");
            // A null or empty result falls to the else branch, which shows tv_nodata and hides the
            // list.
            items = mAppContext.findAllCollect();

            if (items != null && items.size() > 0) {
                tv_nodata.setVisibility(View.GONE);
                dslvCollect.setVisibility(View.VISIBLE);

                imgs = new ArrayList<>();
                // Reads the first group's first image; if that image list is empty this throws,
                // and the catch below then skips the controller and adapter setup.
                DeLog.i(TAG, "items.size()=" + items.size() + ",第一项第一张图片地址：" + items.get(0).getImgs().get(0));
                for (ImgGroupItem item : items) {
                    //默认是显示的第一张图片
                    imgs.add(item.getImgs().get(0));
                }

                // A new controller is built on each refresh and installed both as float-view
                // manager and as touch listener, which is how DragSortListView hands drags and
                // flings to it.
                DragSortController controller = getDragSortController(dslvCollect);
                dslvCollect.setFloatViewManager(controller);
                dslvCollect.setOnTouchListener(controller);
                dslvCollect.setDragEnabled(true);

                // onDrop and onRemove are field initializers, which Java runs before the
                // constructor body, so they are already set when this first runs from the
                // constructor.
                dslvCollect.setDropListener(onDrop);
                dslvCollect.setRemoveListener(onRemove);

                // Created only here, so adapter stays null while the collection is empty, which is
                // why setEdit and setNoEdit check it.
                adapter = new CollectListAdapter(items, mActivity);
                dslvCollect.setAdapter(adapter);
            } else {
                tv_nodata.setVisibility(View.VISIBLE);
                dslvCollect.setVisibility(View.GONE);
            }
        } catch (Exception e){
            // Any exception from loading or binding is only printed; the screen keeps whatever
            // visibility was already set.
            e.printStackTrace();
        }

    }

    private DragSortController getDragSortController(DragSortListView listView) {
        DragSortController controller = new DragSortController(listView);
        controller.setDragHandleId(R.id.drag_handle);
        controller.setClickRemoveId(R.id.click_remove);
        controller.setRemoveEnabled(true);
        controller.setSortEnabled(true);
        // ON_DOWN starts a drag as soon as the drag_handle view is pressed, and FLING_REMOVE
        // removes a row when it is flung.
        controller.setDragInitMode(DragSortController.ON_DOWN);
        controller.setRemoveMode(DragSortController.FLING_REMOVE);
        return controller;
    }

    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // A drop back onto its own slot is ignored; dragging row 2 to the top calls
            // adapter.move(2, 0).
            if (from != to) {
                //将该项（封面和组）移到目标位置，收藏不删除
                adapter.move(from, to);
            }
        }
    };

    private DragSortListView.RemoveListener onRemove =
            new DragSortListView.RemoveListener() {
                @Override
                public void remove(int which) {
                    adapter.remove(which);
                }
            };

    public void setEdit() {
        // Each call flips the mode, so a second call returns to normal.
        isEdit=!isEdit;
        if (adapter!=null)
        adapter.notifyDataSetChanged(isEdit);
    }

    public void setNoEdit() {
        // Only leaves edit mode, and redraws only when it was on.
        if (isEdit) {
            isEdit = false;
            if (adapter != null)
                adapter.notifyDataSetChanged(isEdit);
        }
    }
}
