/*
 * Adapter for the favourites list; each row shows a group's cover image, its name, its image count
 * and its share count. Two lists move in step by index: the group objects and their cover URLs,
 * which are taken once in the constructor. Deleting a row removes it from both lists and from the
 * favourites kept by AppContext. Edit mode, switched through notifyDataSetChanged(boolean), shows
 * a delete button on each row, and that button asks for confirmation before deleting.
 */
package com.lorrono.face.ui.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrono.face.AppContext;
import com.lorrono.face.R;
import com.lorrono.face.bean.ImgGroupItem;
import com.lorrono.face.utils.BzUtils;

import java.util.ArrayList;
import java.util.List;

public class CollectListAdapter extends BaseAdapter {
	private static final String TAG = "ListAdapter";
	private Activity mActivity;
	private AppContext mAppContext;
	private List<ImgGroupItem> items;
	/**
	 * Cover URLs in the same order as items; row count and getItem both read this list.
	 */
	private List<String>imgs;
	/**
	 * Edit mode; when true every row shows its delete button.
	 */
	private boolean isEdit;

	/**
	 * Keeps the caller's list object itself, so remove and move change it too. Every group needs
	 * at least one image, or get(0) fails.
	 */
	public CollectListAdapter(List<ImgGroupItem> items, final Activity mActivity) {
		this.mActivity = mActivity;
		this.mAppContext = (AppContext) mActivity.getApplicationContext();
		this.items = items;
		if(imgs!=null&&imgs.size()>0)
			imgs.clear();
		imgs = new ArrayList<String>();
		// 每组取第一张图作为封面
		for(ImgGroupItem item:items){
			imgs.add(item.getImgs().get(0));
		}
	}

	/**
	 * Sets edit mode, then redraws every row so the delete buttons appear or disappear.
	 */
	public void notifyDataSetChanged(boolean isEdit) {
		this.isEdit = isEdit;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return imgs.size();
	}

	@Override
	public String getItem(int position) {
		return imgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes after a remove or a move.
		return position;
	}

	public void remove(int position) {
		// imgs and items stay aligned by index: the cover and its group go together.
		imgs.remove(position);
		// items.remove returns the group it took out, and that group is deleted from the stored
		// favourites.
		mAppContext.delCollect(items.remove(position));
		this.notifyDataSetChanged();
	}

	/**
	 * Moves a row, cover and group together; the stored favourites stay as they are.
	 */
	public void move(int from, int to) {
		// For example, moving 0 to 2 in [A,B,C,D] gives [B,C,D] after the remove and [B,C,A,D]
		// after the insert.
		imgs.add(to, imgs.remove(from));
		items.add(to, items.remove(from));
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		String img = getItem(position);
		CollectListHolder ch;
		if (convertView == null) {// 图片view缓存
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_list_collect,null);
			ch = new CollectListHolder(convertView);
			convertView.setTag(ch);
		}else{
			ch = (CollectListHolder) convertView.getTag();
		}
		
				
		// Both branches are needed because a recycled row may still show the state of its previous
		// item.
		if (isEdit) {
			ch.iv_del.setVisibility(View.VISIBLE);
		} else {
			ch.iv_del.setVisibility(View.GONE);
		}

		// The listener is set again on every bind, so it always holds the position this row now
		// shows.
		ch.iv_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
				.setMessage("是否删除当前收藏-"+items.get(position).getName())
				.setNegativeButton("确定", new DialogInterface.OnClickListener() { // 确定按钮左边是取消
							@Override
							public void onClick(DialogInterface dialog, int which) {
								remove(position);
							}
						})
				.setPositiveButton("取消", null)
				.create();
				// The dialog is not shown while the activity is finishing.
				if (!mActivity.isFinishing()) {
					alertDialog.show();
				}
			}
		});

		// 组图显示
		BzUtils.displayGifImageView(img, ch.iv_collect);
		ch.tv_collect_title.setText(items.get(position).getName());
		// For example, 12 images and 5 shares give "12张/分享5次".
		ch.tv_collect_tip.setText(items.get(position).getImgs().size()+"张/分享"+items.get(position).getShare()+"次");

		return convertView;
	}

	/**
	 * Holds the row's child views so that findViewById runs only when a row is first inflated.
	 */
	private class CollectListHolder {
		/** 删除按钮 */
		ImageView iv_del;
		/** 表情gif */
		ImageView iv_collect;
		/** 标题 */
		TextView tv_collect_title,tv_collect_tip;
		public CollectListHolder(View v) {
			iv_del = (ImageView) v.findViewById(R.id.iv_del);
			iv_collect = (ImageView) v.findViewById(R.id.iv_collect);
			tv_collect_title = (TextView) v.findViewById(R.id.tv_collect_title);
			tv_collect_tip = (TextView) v.findViewById(R.id.tv_collect_tip);
		}
	}
}
