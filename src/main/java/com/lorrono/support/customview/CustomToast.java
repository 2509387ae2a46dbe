/*
 * Builds and immediately shows a toast with a custom inflated layout holding an optional icon,
 * title and body text. Every static helper funnels into makeText and differs only in the icon
 * drawable, whether the title comes from a fixed string resource, and short or long duration.
 */
package com.lorrono.support.customview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrono.support.R;

public class CustomToast extends Toast{

	public CustomToast(Context context) {
		super(context);
	}
	/**
	 * Inflates the layout with no parent, fills or hides each part, then calls show before
	 * returning, so the returned toast is already queued for display. An icon of -1 hides the
	 * image, and a null or empty title or content hides that text view, so passing both empty
	 * leaves at most the icon visible.
	 */
	public static Toast makeText(Context context, int icon, String title,  String content, int duration){
		CustomToast result = new CustomToast(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.toast_view, null);
		ImageView imageView = (ImageView) layout.findViewById(R.id.iv_info_status);
		TextView tv_title = (TextView) layout.findViewById(R.id.tv_info_title);
		TextView tv_content = (TextView) layout.findViewById(R.id.tv_info_content);
		if (icon == -1) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setImageResource(icon);
			imageView.setVisibility(View.VISIBLE);
		}
		if (title != null && !"".equals(title)) {
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText(title);
		} else {
			tv_title.setVisibility(View.GONE);
		}
		if (content != null && !"".equals(content)) {
			tv_content.setVisibility(View.VISIBLE);
			tv_content.setText(content);
		} else {
			tv_content.setVisibility(View.GONE);
		}
		result.setView(layout);
		// Only vertical centring is requested, with zero offsets; no horizontal gravity flag is
		// given.
		result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		result.setDuration(duration);
		result.show();
		return result;
	}

	public static void makeOkTextShow(Context ctx, String title, String info) {
		makeText(ctx, R.drawable.img_menu_icon_ok, title, info,
				Toast.LENGTH_SHORT);
	}
	
	public static void makeOkTextShowLong(Context ctx, String title, String info) {
		makeText(ctx, R.drawable.img_menu_icon_ok, title, info,
				Toast.LENGTH_LONG);
	}
	
	public static void makeWarnTextShow(Context ctx, String title, String info) {
		makeText(ctx, R.drawable.warn_red, title, info,
				Toast.LENGTH_SHORT);
	}

	public static void makeWarnTextShowLong(Context ctx, String title, String info) {
		makeText(ctx, R.drawable.warn_red, title, info,
				Toast.LENGTH_LONG);
	}

	/**
	 * The title is read from the context's string resources on each call, so ctx must be able to
	 * resolve the app's resources.
	 */
	public static void makeOfficialWarnTextShow(Context ctx, String info) {
		makeText(ctx, R.drawable.warn_red, ctx.getString(R.string.tip_official_title), info,
				Toast.LENGTH_SHORT);
	}
	
	public static void makeOfficialWarnTextShowLong(Context ctx, String info) {
		makeText(ctx, R.drawable.warn_red, ctx.getString(R.string.tip_official_title), info,
				Toast.LENGTH_LONG);
	}

	public static void makeOfficialOkTextShow(Context ctx, String info) {
		makeText(ctx, R.drawable.img_menu_icon_ok, ctx.getString(R.string.tip_official_title), info,
				Toast.LENGTH_SHORT);
	}

	public static void makeOfficialOkTextShowLong(Context ctx, String info) {
		makeText(ctx, R.drawable.img_menu_icon_ok, ctx.getString(R.string.tip_official_title), info,
				Toast.LENGTH_LONG);
	}

}
