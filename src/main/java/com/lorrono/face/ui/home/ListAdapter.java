/*
 * Fills a grid or list with one cell per image group, using the group's first image as its cover
 * and the group's name as its label. getData keeps the group list and builds a parallel list of
 * cover URLs, so position n in both lists is the same group. A tap hands that group to the
 * CollectInterface when one was given; otherwise it opens GroupActivity with the group as an
 * extra. notifyDataSetChanged(List) swaps in new groups and then refreshes the view.
 */
package com.lorrono.face.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrono.face.Constants;
import com.lorrono.face.R;
import com.lorrono.face.bean.ImgGroupItem;
import com.lorrono.face.utils.BzUtils;
import com.lorrono.support.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ListAdapter extends BaseAdapter {
    private static final String TAG = "ListAdapter";
    /**
     * Optional; when null, taps start GroupActivity directly.
     */
    private CollectInterface collectInterface;
    private Activity mActivity;
    private List<ImgGroupItem> items;
    private List<String> imgs;

    public ListAdapter(List<ImgGroupItem> items_, Activity mActivity_, CollectInterface collectInterface_) {
        mActivity = mActivity_;
        getData(items_);
        collectInterface = collectInterface_;
    }

    /**
     * items_ must not be null, and every group needs at least one image, since get(0) on an empty
     * list throws IndexOutOfBoundsException.
     */
    private void getData(List<ImgGroupItem> items_) {
        items = items_;
        // The previous cover list is emptied before a new one replaces it.
        if (imgs != null && imgs.size() > 0) {
            imgs.clear();
        }
        imgs = new ArrayList<String>();
        for (ImgGroupItem item : items) {
            imgs.add(item.getImgs().get(0));
        }
    }

    /**
     * Rebuilds both lists before the refresh, so getCount and getView already see the new groups
     * when the view asks again.
     */
    public void notifyDataSetChanged(List<ImgGroupItem> items_) {
        getData(items_);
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

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final String img = getItem(position);
        final ListHolder lh;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_all, null);
            lh = new ListHolder(convertView);
            convertView.setTag(lh);
        } else {
            lh = (ListHolder) convertView.getTag();
        }
        // The holder's params object is the image's own layout params; on a 1080 px screen the
        // height becomes (1080 - 30) / 3 = 350.
        lh.params.height = (AppUtils.getDisplayManager(mActivity).widthPixels - 30) / 3;
        lh.item_image.setLayoutParams(lh.params);
        BzUtils.displayGifImageView(img, lh.item_image);
        lh.item_name.setText(items.get(position).getName());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AppUtils.delayedClick is given the view and 500 ms before the tap is handled.
                AppUtils.delayedClick(v, 500L);
                if (collectInterface != null) {
                    collectInterface.goGroup(items.get(position));
                } else {
                    // The group is passed under the key that GroupActivity reads in onCreate;
                    // startActivity is used, so the result code that GroupActivity sets never
                    // returns here.
                    Intent intent = new Intent(mActivity, GroupActivity.class);
                    intent.putExtra(Constants.EXTRA_NAME_GROUPACTIVITY, items.get(position));
                    mActivity.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    /**
     * Looks up the two views and the image's layout params once per inflated cell, so recycled
     * cells reuse them.
     */
    private class ListHolder {
        public ListHolder(View v) {
            item_image = (ImageView) v.findViewById(R.id.item_image);
            item_name = (TextView) v.findViewById(R.id.item_name);
            params = (LinearLayout.LayoutParams) item_image.getLayoutParams();
        }

        ImageView item_image;
        TextView item_name;
        LinearLayout.LayoutParams params;
    }

}
