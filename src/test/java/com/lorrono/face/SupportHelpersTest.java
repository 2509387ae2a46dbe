package com.lorrono.face;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrono.face.ui.home.MainActivity;
import com.lorrono.face.utils.BzUtils;
import com.lorrono.support.customview.CustomToast;
import com.lorrono.support.customview.LoadingDialog;
import com.lorrono.support.utils.NumUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The support helpers: CustomToast, LoadingDialog, NumUtils and BzUtils' helpers no screen calls. */
@RunWith(RobolectricTestRunner.class)
public class SupportHelpersTest {
	private static final long MINUTE = 60 * 1000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

	private static AppContext app() {
		return (AppContext) RuntimeEnvironment.getApplication();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(LoadingDialog dialog) {
		return text(dialog.getWindow().getDecorView(), R.id.tips_loading_msg);
	}

	@Test
	public void customToastShowsTheIconTitleAndTextOnlyWhenGiven() {
		Toast toast = CustomToast.makeText(app(), -1, null, "只有文字", Toast.LENGTH_LONG);
		assertSame(toast, ShadowToast.getLatestToast());
		View view = toast.getView();
		assertEquals(View.GONE, view.findViewById(R.id.iv_info_status).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.tv_info_title).getVisibility());
		assertEquals(View.VISIBLE, view.findViewById(R.id.tv_info_content).getVisibility());
		assertEquals("只有文字", text(view, R.id.tv_info_content));
		assertEquals(Toast.LENGTH_LONG, toast.getDuration());
		assertEquals(Gravity.CENTER_VERTICAL, toast.getGravity());

		CustomToast.makeOfficialWarnTextShow(app(), "");
		view = ShadowToast.getLatestToast().getView();
		ImageView icon = (ImageView) view.findViewById(R.id.iv_info_status);
		assertEquals(View.VISIBLE, icon.getVisibility());
		assertEquals(R.drawable.warn_red, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals("温馨提示", text(view, R.id.tv_info_title));
		assertEquals(View.GONE, view.findViewById(R.id.tv_info_content).getVisibility());
	}

	@Test
	public void loadingDialogShowsItsText() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LoadingDialog loading = new LoadingDialog(activity, R.style.dialog);
		loading.show();
		assertEquals("加载中...", text(loading));
		loading.setText("正在提交");
		assertFalse("a new text first closes the dialog", loading.isShowing());
		loading.show();
		assertEquals("正在提交", text(loading));
		loading.saveDismiss();
		assertFalse(loading.isShowing());

		LoadingDialog given = new LoadingDialog(activity, "正在搜索");
		given.show();
		assertEquals("正在搜索", text(given));
	}

	private static String ago(long millis) {
		return String.valueOf((System.currentTimeMillis() - millis) / 1000);
	}

	@Test
	public void numUtilsLabelsEachSpanOfTime() {
		long now = System.currentTimeMillis();
		// 2015-03-01 12:00 UTC: the same day in every time zone within eleven hours of UTC
		assertEquals("2015-03-01 发布", NumUtils.getInterValTime("1425211200", " 发布"));
		assertEquals("3天前", NumUtils.getInterValTime(ago(3 * DAY + 12 * HOUR), ""));
		assertEquals("5小时前", NumUtils.getInterValTime(ago(5 * HOUR + 30 * MINUTE), ""));
		assertEquals("10分钟前", NumUtils.getInterValTime(ago(10 * MINUTE + 30 * 1000), ""));
		assertEquals("刚刚", NumUtils.getInterValTime(ago(2 * MINUTE), ""));
		assertEquals("刚刚!", NumUtils.getInterValTime("不是时间", "!"));

		assertEquals("（已过期！）", NumUtils.getEndTime(now - 1000));
		assertEquals("（剩余：2天）", NumUtils.getEndTime(now + 2 * DAY + 12 * HOUR));
		assertEquals("（即将到期！）", NumUtils.getEndTime(now + 5 * HOUR));
	}

	@Test
	public void bzUtilsNoticesPostTheirNotifications() {
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		BzUtils.showNotice(app(), MainActivity.class, "新表情", "快来看看");
		Notification notice = shadowOf(manager).getNotification(R.string.app_name);
		assertEquals("新表情", notice.tickerText.toString());
		assertEquals("新表情", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("快来看看", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, notice.defaults);
		assertEquals(Notification.FLAG_AUTO_CANCEL, notice.flags & Notification.FLAG_AUTO_CANCEL);
		Intent opens = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, opens.getFlags());

		Uri sound = Uri.parse("file:///system/media/audio/notify.ogg");
		BzUtils.soundNotice(app(), sound);
		Notification beep = shadowOf(manager).getNotification(0);
		assertEquals(sound, beep.sound);
		assertEquals(Notification.DEFAULT_VIBRATE, beep.defaults);
		assertEquals(R.mipmap.ic_launcher, beep.icon);
	}

	@Test
	public void bzUtilsStartsAppsByPackageAndReadsTextAndMetaValues() {
		BzUtils.startAPPFromPackageName(app(), "com.lorrono.face");
		Intent started = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, started.getAction());
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		BzUtils.startAPPFromPackageName(app(), "com.example.absent");
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertEquals("APP not found!,pkname:com.example.absent", ShadowToast.getTextOfLatestToast());

		assertEquals("{\"a\": 1,\"b\": 2}", BzUtils.getStringFromAssets(new ByteArrayInputStream("{\"a\": 1,\n\"b\": 2}\n".getBytes())));

		Bundle meta = new Bundle();
		meta.putString("channel", "lorrono");
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo("com.lorrono.face").applicationInfo.metaData = meta;
		assertEquals("lorrono", BzUtils.getMetaValue(app(), "channel"));
		assertNull(BzUtils.getMetaValue(app(), "absent"));
		assertNull(BzUtils.getMetaValue(null, "channel"));
	}
}
