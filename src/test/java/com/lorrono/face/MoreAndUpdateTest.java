/*
 * Robolectric tests of MoreActivity, UpdateActivity and MainActivity's broadcast handling. They
 * run against FaceServer, whose control data supplies the QQ group, the WeChat id, the listed apps
 * and the newest version. serveVersion restarts the server on a copy of the data with its version
 * lines rewritten, which decides whether MainActivity forces an update. Some tests set JVM proxy
 * properties to block URLConnection, and clearProxy removes them after each test. Exits are
 * observed through a SecurityManager that turns System.exit into an exception.
 */
package com.lorrono.face;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrono.face.bean.Version;
import com.lorrono.face.ui.home.MainActivity;
import com.lorrono.face.ui.more.FeedbackActivity;
import com.lorrono.face.ui.more.MoreActivity;
import com.lorrono.face.ui.update.UpdateActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import faceserver.FaceServer;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The more screen, the forced update and MainActivity's system events. */
@RunWith(RobolectricTestRunner.class)
public class MoreAndUpdateTest extends AppTest {
	/**
	 * The package the server serves; a finished download must match its size and bytes.
	 */
	private static final Path PACKAGE = Paths.get("stubs/server/data/apk/face-update.apk");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void clearProxy() {
		// Besides running after each test, clearProxy is called mid-test as soon as the proxy has
		// done its part, so later requests in the same test go direct.
		for (String key : new String[] {"http.proxyHost", "http.proxyPort", "http.nonProxyHosts"}) {
			System.clearProperty(key);
		}
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static void idle() {
		// idleMainLooper runs only the tasks due at the current clock time.
		ShadowLooper.idleMainLooper();
	}

	/** Like idleUntil, letting the main looper's clock run on so delayed tasks run too. */
	private static void idleClockUntil(Callable<Boolean> condition) throws Exception {
		idleUntil(() -> {
			// Each round moves the main looper's clock on 100 ms, so delayed tasks come due too.
			// Over idleUntil's 1000 rounds that covers up to 100 seconds of app time.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return condition.call();
		});
	}

	private static MainActivity startMain() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits until the control request has returned and been stored in GlobalData, which
		// AppTest cleared before the test.
		idleUntil(() -> GlobalData.getInstance().getControl() != null);
		return main;
	}

	/** Serves a copy of the data folder whose version is the given one. */
	private void serveVersion(String version, String isOn) throws Exception {
		Path from = Paths.get("stubs/server/data"), to = tmp.newFolder().toPath();
		try (Stream<Path> files = Files.walk(from)) {
			// Files.walk yields the root first and each folder before its contents, so each
			// directory exists before its files are copied. REPLACE_EXISTING lets the root copy
			// onto the empty folder TemporaryFolder made.
			for (Path file : (Iterable<Path>) files::iterator) {
				Files.copy(file, to.resolve(from.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		Path control = to.resolve("control.properties");
		// Plain text replacement of the lines version.version=1.0.0 and version.is_on=true; if the
		// data file words them differently, the served version is left as it was.
		String text = new String(Files.readAllBytes(control), UTF_8).replace("version.version=1.0.0", "version.version=" + version);
		Files.write(control, text.replace("version.is_on=true", "version.is_on=" + isOn).getBytes(UTF_8));
		// The old server is stopped before the new one binds the same port.
		server.stop();
		server = FaceServer.start(to.toFile(), FaceServer.PORT);
	}

	private static UpdateActivity openUpdate(long size) {
		Version version = new Version();
		version.setUrl("http://127.0.0.1:8765/apk/face-update.apk");
		// netFileSize is the length the update screen compares with a package already on disk.
		Intent intent = new Intent(app(), UpdateActivity.class).putExtra("versionResponse", version).putExtra("netFileSize", size);
		return Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
	}

	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void clickDialog(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	private static File downloaded() {
		return new File(AppContext.DOWNLOAD_SAVE_PATH, "face-update.apk");
	}

	private static void assertInstalls(File apk, Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("file", intent.getData().getScheme());
		assertEquals(apk.getPath(), intent.getData().getPath());
		assertEquals("application/vnd.android.package-archive", intent.getType());
	}

	@Test
	public void moreShowsAndCopiesTheQqGroupAndWechatOpensFeedbackRatesAndCloses() throws Exception {
		MainActivity main = startMain();
		tap(main.findViewById(R.id.left_more));
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(MoreActivity.class.getName(), opened.getComponent().getClassName());
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class, opened).setup().get();
		ClipboardManager clipboard = (ClipboardManager) more.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(View.VISIBLE, more.findViewById(R.id.ll_qq_group).getVisibility());
		// The QQ group and the WeChat id come from the control data that startMain waited for;
		// without it both rows stay gone, as the next test shows.
		assertEquals("123456789", text(more, R.id.tv_qq_group));
		tap(more.findViewById(R.id.rl_qq_group));
		assertEquals("123456789", clipboard.getText().toString());
		// toastShown searches every toast shown so far, matching on the text of the custom toast's
		// content view.
		assertTrue(toastShown("已复制到粘贴板，快打开QQ加群吧~"));
		assertEquals(View.VISIBLE, more.findViewById(R.id.ll_wx_public).getVisibility());
		assertEquals("lorrono_face", text(more, R.id.tv_wx_public));
		tap(more.findViewById(R.id.rl_wx_public));
		assertEquals("lorrono_face", clipboard.getText().toString());
		assertTrue(toastShown("已复制到粘贴板，快打开微信关注吧！"));

		tap(more.findViewById(R.id.rl_suggest));
		assertEquals(FeedbackActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		tap(more.findViewById(R.id.rl_grade));
		Intent rate = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// Rating opens the store page of com.lorrono.face through a market URI.
		assertEquals(Uri.parse("market://details?id=com.lorrono.face"), rate.getData());
		tap(more.findViewById(R.id.left_close));
		assertTrue(more.isFinishing());
	}

	@Test
	public void withoutControlDataTheRowsAndAppsStayHidden() {
		// Built without startMain, so GlobalData holds no control data after AppTest's reset. Both
		// rows stay gone and the app list gets no adapter.
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		assertEquals(View.GONE, more.findViewById(R.id.ll_qq_group).getVisibility());
		assertEquals(View.GONE, more.findViewById(R.id.ll_wx_public).getVisibility());
		assertNull(((ListView) more.findViewById(R.id.lv_commend)).getAdapter());
	}

	@Test
	public void clearAsksFirstThenEmptiesTheImageCaches() throws Exception {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		ImageLoader loader = ImageLoader.getInstance();
		String uri = "http://127.0.0.1:8765/img/1.gif";
		// A disk entry and a memory entry for the same URI are seeded, and both must survive until
		// the dialog is answered.
		loader.getDiskCache().save(uri, new ByteArrayInputStream(new byte[] {1, 2, 3}), (current, total) -> true);
		loader.getMemoryCache().put(uri, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		tap(more.findViewById(R.id.rl_clear));
		assertEquals("确定要清空缓存吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertTrue(DiskCacheUtils.findInCache(uri, loader.getDiskCache()) != null && loader.getMemoryCache().get(uri) != null);
		// Here the negative button confirms the clearing, as the checks after it show.
		clickDialog(BUTTON_NEGATIVE);
		assertNull(DiskCacheUtils.findInCache(uri, loader.getDiskCache()));
		// The memory cache's keys end empty, so clearing drops every entry, not only the seeded
		// one.
		assertTrue(loader.getMemoryCache().keys().isEmpty());
		assertTrue(toastShown("清除成功！"));
	}

	@Test
	public void theListedAppsAreShownAndAConfirmedOneIsDownloadedWithDownloadManager() throws Exception {
		startMain();
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		ListView apps = (ListView) more.findViewById(R.id.lv_commend);
		String[][] listed = {{"天气小助手", "每天的天气一看就知道"}, {"记账小本", "花了多少钱一记就清楚"}};
		assertEquals(listed.length, apps.getAdapter().getCount());
		for (int i = 0; i < listed.length; i++) {
			View row = apps.getAdapter().getView(i, null, apps);
			assertEquals(listed[i][0], ((TextView) row.findViewById(R.id.tv_collect_title)).getText().toString());
			assertEquals(listed[i][1], ((TextView) row.findViewById(R.id.tv_collect_tip)).getText().toString());
		}
		// Clicking a row asks before downloading; the positive answer enqueues exactly one
		// download with DownloadManager.
		apps.getAdapter().getView(0, null, apps).performClick();
		assertEquals("是否下载天气小助手", dialogMessage());
		clickDialog(BUTTON_POSITIVE);

		Cursor queued = ((DownloadManager) more.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
		assertEquals(1, queued.getCount());
		queued.moveToFirst();
		assertEquals("http://127.0.0.1:8765/apk/face-update.apk", queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
		// The destination is the LorronoFace folder under Download, named after the app with an
		// .apk extension.
		assertTrue(queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)).endsWith("/Download/LorronoFace/天气小助手.apk"));
		queued.close();
	}

	private static void finishDownload(Activity activity, File file) {
		DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		// Enqueues a request with the given file as its destination, then broadcasts completion
		// carrying the id, so the app can look the file up by that id.
		long id = downloads.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1:8765/apk/" + file.getName())).setDestinationUri(Uri.fromFile(file)));
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		idle();
	}

	private static void networkChange(Activity activity) {
		// Only the action is broadcast; the current network state is read from
		// ConnectivityManager, which the test sets through its shadow.
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
	}

	@Test
	public void aFinishedApkDownloadStartsItsInstall() throws Exception {
		MainActivity main = startMain();
		File zip = tmp.newFile("app.zip"), apk = tmp.newFile("app.apk");
		finishDownload(main, zip);
		// The .zip finish starts nothing, while the .apk finish starts its install.
		assertNull(shadowOf(app()).getNextStartedActivity());
		finishDownload(main, apk);
		assertInstalls(apk, shadowOf(app()).getNextStartedActivity());
		NotificationManager notices = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notice posted under id 0 must carry the launcher icon.
		assertEquals("a notice needs its icon", R.mipmap.ic_launcher, shadowOf(notices).getNotification(0).icon);
	}

	@Test
	public void aNetworkChangeTurnsRequestsOffBehindAProxyOnWifiAndWarnsWhenOffline() throws Exception {
		MainActivity main = startMain();
		ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Connected to Wi-Fi with a proxy host set, a network change turns requests off and warns.
		// Clearing the proxy before the next change turns them back on without the offline toast.
		System.setProperty("http.proxyHost", "127.0.0.1");
		networkChange(main);
		clearProxy();
		assertFalse(((AppContext) app()).isNetCanConnect());
		assertTrue(toastShown("检查到你使用了代理，将无法使用Lorrono表情o(╯□╰)o，请关闭代理后重启Lorrono表情~"));
		networkChange(main);
		assertTrue("no proxy: requests on", ((AppContext) app()).isNetCanConnect());
		assertFalse(toastShown(main.getString(R.string.network_unconnected)));

		// A null active network counts as offline and shows the network_unconnected toast.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		networkChange(main);
		assertTrue(toastShown(main.getString(R.string.network_unconnected)));
	}

	@Test
	public void whileForcedAGroupTapShowsTheUpdateDialogWhoseOkAsksAgain() throws Exception {
		serveVersion("1.0.1", "true");
		// A dead proxy in URLConnection's way (the app's HTTP client takes none): the package's length can't be read.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "1");
		System.setProperty("http.nonProxyHosts", "");
		MainActivity main = startMain();
		GridView hot = (GridView) ((ViewPager) main.findViewById(R.id.vp_list)).getChildAt(0).findViewById(R.id.gv_all);
		idleUntil(() -> hot.getAdapter() != null);
		// The sleep and idle let the length request fail and post back before the proxy is
		// cleared. Main must still be running afterwards.
		Thread.sleep(300);
		idle();
		clearProxy();
		assertFalse(main.isFinishing());
		// While the update is forced, a group tap shows the update dialog instead of opening the
		// group. Its OK button finishes main and starts UpdateActivity.
		hot.getAdapter().getView(0, null, hot).performClick();
		assertEquals("检测到您当前版本过旧，无法正常使用，请更新至最新版本", dialogMessage());
		assertNull("the group is not opened", shadowOf(app()).getNextStartedActivity());
		clickDialog(BUTTON_POSITIVE);
		idleUntil(main::isFinishing);
		assertEquals(UpdateActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newerVersionOpensTheUpdateWhichDownloadsAndInstallsThePackage() throws Exception {
		serveVersion("1.0.1", "true");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// 1.0.1 is newer than 1.0.0 and is_on is true, so main finishes itself. It starts
		// UpdateActivity with the package length read from the server as netFileSize.
		idleUntil(main::isFinishing);
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertEquals(UpdateActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Files.size(PACKAGE), intent.getLongExtra("netFileSize", 0));

		UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
		// The dialog message joins the served version and its description.
		assertEquals("发现新版本1.0.1,请更新！\n修复了一些问题", dialogMessage());
		clickDialog(BUTTON_POSITIVE);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The download's results reach the main looper as posted and delayed tasks, so the clock
		// is run on until the screen finishes. By then the progress dialog has closed and the
		// install intent has been started.
		idleClockUntil(update::isFinishing);
		assertFalse(progress.isShowing());
		assertArrayEquals(Files.readAllBytes(PACKAGE), Files.readAllBytes(downloaded().toPath()));
		assertInstalls(downloaded(), shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void noUpdateWhenItIsSwitchedOffOrNotNewer() throws Exception {
		// 0.9.9.9 is older than the app's 1.0.0, though it has more digits
		for (String[] served : new String[][] {{"1.0.1", "false"}, {"0.9.9.9", "true"}}) {
			// Each case restarts the server and clears GlobalData's control, so startMain waits
			// for the new data. Both is_on false and an older version leave main running and start
			// nothing.
			serveVersion(served[0], served[1]);
			GlobalData.getInstance().setControl(null);
			MainActivity main = startMain();
			Thread.sleep(300);
			idle();
			assertFalse(served[0], main.isFinishing());
			assertNull(shadowOf(app()).getNextStartedActivity());
		}
	}

	@Test
	public void aPackageAtTheRightLengthInstallsWithoutADownloadOneOfAnotherIsFetchedAgain() throws Exception {
		File apk = downloaded();
		// A file of zeros at the package's exact length is installed without a download and stays
		// zeros, so only the length is compared, not the contents.
		byte[] zeros = new byte[(int) Files.size(PACKAGE)];
		apk.getParentFile().mkdirs();
		Files.write(apk.toPath(), zeros);
		openUpdate(zeros.length);
		clickDialog(BUTTON_POSITIVE);
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertInstalls(apk, shadowOf(app()).getNextStartedActivity());
		assertArrayEquals(zeros, Files.readAllBytes(apk.toPath()));

		// A 3-byte file differs from netFileSize, so the package is fetched again over it.
		Files.write(apk.toPath(), new byte[3]);
		UpdateActivity update = openUpdate(zeros.length);
		clickDialog(BUTTON_POSITIVE);
		idleClockUntil(update::isFinishing);
		assertArrayEquals(Files.readAllBytes(PACKAGE), Files.readAllBytes(apk.toPath()));
		assertInstalls(apk, shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void cancelOrBackOnTheDownloadExitsTheApp() throws Exception {
		// With netFileSize 0, cancelling the first dialog exits the app with status 0.
		UpdateActivity update = openUpdate(0);
		assertExits(() -> clickDialog(BUTTON_NEGATIVE));
		assertTrue(update.isFinishing());

		Files.deleteIfExists(downloaded().toPath());
		UpdateActivity downloading = openUpdate(Files.size(PACKAGE));
		clickDialog(BUTTON_POSITIVE);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertExits(() -> { // back on the download's dialog
			progress.cancel();
			idle();
		});
		assertTrue(downloading.isFinishing());
		idleClockUntil(() -> downloaded().length() == Files.size(PACKAGE)); // the download ends before the next test
	}

	private static void assertExits(Runnable action) {
		// The previous SecurityManager is kept and restored in finally, so later code runs under
		// it again.
		SecurityManager none = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() { // lets everything but the exit through
			@Override public void checkPermission(Permission perm) { }
			@Override public void checkPermission(Permission perm, Object context) { }
			@Override public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			action.run();
			// fail throws an AssertionError, not a SecurityException, so the catch below does not
			// swallow it.
			fail("the app did not exit");
		} catch (SecurityException e) {
			// The exit status must be 0.
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(none);
		}
	}
}
