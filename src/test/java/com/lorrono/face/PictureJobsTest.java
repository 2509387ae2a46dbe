/*
 * Robolectric tests that open a group screen from a hand-built group item of three picture URLs,
 * then check sharing, saving to the album, one-key saving and the zoom viewer through dialogs, log
 * entries, written files and started intents. Each screen test builds the activity with openGroup,
 * reaches a grid cell through cell, and advances the paused main looper with idleFor so that
 * delayed single-tap handling fires. Timings are measured against the platform double-tap timeout
 * held in TAP. Share results are read back in order from log entries under the ShareSDK tag, so
 * shared(0) is a test's first share. The last two tests check the tap listener and image-type
 * sniffing on their own.
 */
package com.lorrono.face;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.lorrono.face.bean.ImgGroupItem;
import com.lorrono.face.ui.ImageZoomActivity;
import com.lorrono.face.ui.home.GroupActivity;
import com.lorrono.support.utils.ImageUtils;
import com.lorrono.support.utils.UIHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing, saving and zooming the pictures of a group, and the tap and type rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class PictureJobsTest extends AppTest {
	/**
	 * Each picture URL is this prefix plus a file name that also exists under
	 * stubs/server/data/img, which the save test compares byte for byte.
	 */
	private static final String IMG = "http://127.0.0.1:8765/img/";
	/**
	 * Waiting TAP + 10 ms gets past the window in which a second tap would still count as a
	 * double; TAP - 10 stays inside it.
	 */
	private static final int TAP = ViewConfiguration.getDoubleTapTimeout();

	/** Group 101 of the server's data, opened as a list opens it, with the unlock flag read as the app's start reads it. */
	private static GroupActivity openGroup() {
		// The URLs sit at grid positions 0, 1 and 2, so position 1 is the jpg that the share test
		// expects to be saved as 猫咪表情_1.jpg.
		return openGroup("猫咪表情", IMG + "1.gif", IMG + "2.jpg", IMG + "3.png");
	}

	private static GroupActivity openGroup(String name, String... imgs) {
		// The flag is loaded before the activity is built, so a later setCanOnekeySave in a test
		// overrides what was read here.
		GlobalData.getInstance().getCanOnekeySave(RuntimeEnvironment.getApplication());
		ImgGroupItem group = new ImgGroupItem();
		group.setId("101");
		group.setName(name);
		// The one-key tests expect the server's count for id 101 to stay at 25 when saving is
		// locked and to reach 26 after a full save.
		group.setShare("25");
		group.setImgs(Arrays.asList(imgs));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class).putExtra("group_item", group);
		// setup() takes the activity through create, start and resume, so its views exist when the
		// method returns.
		return Robolectric.buildActivity(GroupActivity.class, intent).setup().get();
	}

	private static View cell(GroupActivity group, int position) {
		// Pending looper work runs first so the grid has laid out its children; getChildAt indexes
		// laid-out children, which match item positions only while the first item is at the top.
		idleFor(0);
		return ((GridView) group.findViewById(R.id.gv_group)).getChildAt(position);
	}

	private static void idleFor(long ms) {
		// Moves the main looper's clock forward by ms and runs whatever falls due; 0 runs only
		// work that is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String shared(int i) {
		// Returns the i-th ShareSDK log message; asking past the last entry throws.
		return ShadowLog.getLogsForTag("ShareSDK").get(i).msg;
	}

	@Test
	public void singleTapOpensShareDialogThatSharesSavesToTheAlbumAndCancels() throws Exception {
		GroupActivity group = openGroup();
		cell(group, 1).performClick();
		// A single click is reported only once the double-tap window has passed, so the dialog is
		// looked for after it.
		idleFor(TAP + 10);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());

		dialog.findViewById(R.id.btn_share_wx).performClick();
		dialog.findViewById(R.id.btn_share_qq).performClick();
		// The Wechat title is the group name joined to the picture's position, 1 here; the QQ
		// share below uses the official intro string instead.
		assertEquals("share on Wechat: imageUrl=" + IMG + "2.jpg, title=Lorrono表情-猫咪表情_1", shared(0));
		assertEquals("share on QQ: imageUrl=" + IMG + "2.jpg, title=" + group.getString(R.string.official_intro), shared(1));

		dialog.findViewById(R.id.btn_share_photo).performClick();
		// The saved name is group name, underscore, position and the source's extension.
		File saved = new File(AppContext.MY_IMAGE_SAVE_PATH + "猫咪表情_1.jpg");
		// Saving runs off the click, so the test waits for the success toast before reading the
		// file.
		idleUntil(() -> toastShown("保存成功!"));
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/img/2.jpg").toPath()), Files.readAllBytes(saved.toPath()));

		dialog.findViewById(R.id.btn_share_cancel).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void doubleTapOpensTheZoomViewerWhichASingleTapCloses() throws Exception {
		GroupActivity group = openGroup();
		View cell = cell(group, 0);
		cell.performClick();
		// Two clicks with no idle between them fall inside the timeout, so they count as a double
		// and no single is delivered.
		cell.performClick();
		idleFor(TAP + 10);
		assertNull("no share dialog after a double tap", ShadowAlertDialog.getLatestAlertDialog());
		Intent zoom = shadowOf(group).getNextStartedActivity();
		assertEquals(ImageZoomActivity.class.getName(), zoom.getComponent().getClassName());
		assertEquals(IMG + "1.gif", zoom.getStringExtra("img_url"));

		ImageZoomActivity viewer = Robolectric.buildActivity(ImageZoomActivity.class, zoom).setup().get();
		final ImageView picture = (ImageView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
		// The GIF loads after setup, so the test waits until the view holds a GifDrawable.
		idleUntil(() -> picture.getDrawable() instanceof GifDrawable);
		long t = SystemClock.uptimeMillis();
		// A down and an up 20 ms apart at one point make a single tap; the viewer closes only
		// after the timeout passes with no second tap, hence not finishing before the idle and
		// finishing after it.
		picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 50, 0));
		assertFalse(viewer.isFinishing());
		idleFor(TAP + 10);
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void oneKeySaveLockedAsksForAMomentsShareAndSavesNothing() throws Exception {
		GroupActivity group = openGroup();
		group.findViewById(R.id.tv_onekey_save).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(group.getString(R.string.tip_onekey_save), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertEquals("share on WechatMoments: imageUrl=" + group.getString(R.string.official_image_url)
				+ ", title=" + group.getString(R.string.official_intro), shared(0));

		// The sleep gives any background work started by the click time to run; the checks after
		// it show the stored flag stayed locked, no folder was made and the count stayed at 25.
		Thread.sleep(300);
		idleFor(0);
		GlobalData.getInstance().getCanOnekeySave(group);
		assertFalse(GlobalData.getInstance().isCanOnekeySave());
		assertFalse(new File(AppContext.IMAGE_SAVE_PATH + "猫咪表情").exists());
		assertEquals("25", server.share("101"));
	}

	@Test
	public void oneKeySaveUnlockedSavesEveryPictureWithProgressAndSummaryAndCountsTheShare() throws Exception {
		GroupActivity group = openGroup();
		// Unlocks saving for this run so the click starts saving at once.
		GlobalData.getInstance().setCanOnekeySave(group);
		group.findViewById(R.id.tv_onekey_save).performClick();
		final ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("正在保存..", shadowOf(progress).getTitle().toString());
		// One progress step per picture: three URLs give a maximum of 3.
		assertEquals(3, progress.getMax());

		final File dir = new File(AppContext.IMAGE_SAVE_PATH + "猫咪表情");
		// All four conditions must hold together: the summary dialog has replaced the progress
		// one, the count rose from 25 to 26, and the folder holds three files.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != progress && "26".equals(server.share("101"))
				&& dir.list() != null && dir.list().length == 3);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("一共3张，失败0个"));
		assertFalse(progress.isShowing());
		List<String> files = Arrays.asList(dir.list());
		// File.list gives no order, so the names are sorted before comparing.
		files.sort(null);
		assertEquals(Arrays.asList("猫咪表情_0.gif", "猫咪表情_1.jpg", "猫咪表情_2.png"), files);

		// a picture that fails, and fails last: the others now come from the memory cache at once
		GroupActivity missing = openGroup("缺图", IMG + "missing.gif", IMG + "2.jpg", IMG + "3.png");
		missing.findViewById(R.id.tv_onekey_save).performClick();
		final ProgressDialog saving = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != saving);
		AlertDialog summary = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(summary).getMessage().toString().startsWith("一共3张，失败1个"));

		// Built with no intent, this screen has no group; the click must leave the last dialog
		// unchanged.
		GroupActivity none = Robolectric.buildActivity(GroupActivity.class).setup().get();
		none.findViewById(R.id.tv_onekey_save).performClick();
		assertSame("without a group nothing is saved", summary, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void oneTapIsASingleAfterTheTimeoutAndTwoQuickTapsADoubleOnly() {
		View view = new View(RuntimeEnvironment.getApplication());
		// The view is attached to a started activity so that work it posts runs on the main looper
		// rather than waiting for an attach.
		Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
		final List<String> taps = new ArrayList<>();
		UIHelper.registerDoubleClickListener(view, new UIHelper.OnDoubleClickListener() {
			@Override
			public void OnSingleClick(View v) {
				taps.add("single");
			}

			@Override
			public void OnDoubleClick(View v) {
				taps.add("double");
			}
		});
		view.performClick();
		idleFor(TAP - 10);
		assertTrue(taps.isEmpty());
		// TAP - 10 plus 20 ends 10 ms past the timeout, so exactly one single is reported.
		idleFor(20);
		assertEquals(Arrays.asList("single"), taps);

		view.performClick();
		// A gap of TAP / 2 keeps the second click inside the window, giving one double and no
		// single.
		idleFor(TAP / 2);
		view.performClick();
		idleFor(TAP + 10);
		assertEquals(Arrays.asList("single", "double"), taps);

		view.performClick();
		idleFor(TAP + 10);
		assertEquals("a tap after a double starts afresh", Arrays.asList("single", "double", "single"), taps);
	}

	@Test
	public void imageTypeIsReadFromTheFirstBytes() throws IOException {
		// The type comes from the file's leading bytes, not its name.
		assertEquals("image/jpeg", ImageUtils.getImageType(new File("stubs/server/data/img/2.jpg")));
		assertEquals("image/gif", ImageUtils.getImageType(new File("stubs/server/data/img/1.gif")));
		assertEquals("image/png", ImageUtils.getImageType(new File("stubs/server/data/img/3.png")));
		// A file holding only the two bytes B and M is enough for the bitmap type.
		assertEquals("application/x-bmp", ImageUtils.getImageType(file('B', 'M')));
		// A RIFF header marked WEBP yields null, as no type is matched.
		assertNull(ImageUtils.getImageType(file('R', 'I', 'F', 'F', 0, 0, 0, 0, 'W', 'E', 'B', 'P')));
	}

	private static File file(int... bytes) throws IOException {
		// A temp file under the app's cache dir, holding only the given bytes; write(int) keeps
		// the low 8 bits of each.
		File file = File.createTempFile("picture", null, RuntimeEnvironment.getApplication().getCacheDir());
		try (FileOutputStream out = new FileOutputStream(file)) {
			for (int b : bytes) {
				out.write(b);
			}
		}
		return file;
	}
}
