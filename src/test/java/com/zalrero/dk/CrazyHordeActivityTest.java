/*
 * Starts the real activity under Robolectric and checks what the program does with it: resource
 * extraction at start, the settings and calls handed to the DkPlatform stub, and pinch reports
 * reaching the game. The DkPlatform and RelayNative stubs record what they receive, and each test
 * reads those records. DkPlatform is a singleton and RelayNative.calls is a static list, so both
 * persist between tests and must be reset in start.
 */
package com.zalrero.dk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;

import com.base.RelayNative;
import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkPlatformSettings;
import com.duoku.platform.entry.DkBaseUserInfo;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The start, the platform jobs and the pinch, each run the way the started program runs it. */
@RunWith(RobolectricTestRunner.class)
public class CrazyHordeActivityTest
{
	private final DkPlatform platform = DkPlatform.getInstance();
	private CrazyHordeActivity activity;

	@Before
	public void start()
	{
		RelayNative.calls.clear();
		// onCreate already calls Login, so a null account here makes every start fail sign-in and
		// show the hint box; tests that need a signed-in user set an account afterwards.
		platform.account = null;
		activity = Robolectric.buildActivity(CrazyHordeActivity.class).setup().get();
	}

	/** Waits until the game view's thread has run all that was queued before, and returns the calls. */
	private List<String> gameThreadCalls() throws InterruptedException
	{
		// The game view's thread runs queued events in order, so once this marker runs, every
		// OnScale or login call queued before it has run too.
		activity.mGameView.queueEvent(new Runnable() {
			public void run() {
				RelayNative.calls.add("end");
			}
		});
		// Polls for at most 500 × 10 ms, about five seconds. If the marker never runs, the
		// returned list lacks "end" and the caller's assertEquals fails.
		for (int i = 0; i < 500 && !RelayNative.calls.contains("end"); i++)
			Thread.sleep(10);
		return RelayNative.calls;
	}

	@Test
	public void startExtractsTheResourcesAndClosesTheLoadingMessage()
	{
		String strDstPath = new File(Environment.getExternalStorageDirectory(), ".zalrero_dk").getPath();
		assertSame(activity, CrazyHordeActivity.GetInstance());
		assertEquals("1.0.0", ResourceCopy.GetDstVersion(strDstPath));
		assertTrue(new File(strDstPath, "Install.dat").exists());
		// Index 0 is the first dialog shown, the loading box from showLoading. It must be closed
		// because onCreate dismisses it after CheckVersion returns.
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals(activity.getString(R.string.resouce_extract), shadowOf(loading).getMessage());
		assertFalse(loading.isShowing());
	}

	@Test
	public void initHandsTheAppSettingsToThePlatform()
	{
		assertSame(activity, platform.activity);
		assertEquals("YOUR_APP_ID", platform.settings.mAppid);
		assertEquals("YOUR_APP_KEY", platform.settings.mAppkey);
		assertEquals("YOUR_APP_SECRET", platform.settings.mApp_secret);
		assertEquals(DkPlatformSettings.GameCategory.ONLINE_Game, platform.settings.gameCategory);
		// The stub's orientation starts at -1, so this fails if the orientation is never set, even
		// though LANDSCAPE is 0.
		assertEquals(DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE, platform.screenOrientation);
	}

	@Test
	public void loginHandsTheSignedInUserToTheGame() throws InterruptedException
	{
		platform.account = new DkBaseUserInfo("u1", "name1", "session1");
		PlatformAdapter.Login();
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// The expected argument order is uid, session, name, while DkBaseUserInfo takes uid, name,
		// session, so swapping the two would show up here.
		assertEquals(Arrays.asList("SetShowType(true, false)",
				"SetPlatformLoginInfo(u1, session1, name1, YOUR_APP_ID, 9)", "end"), gameThreadCalls());
	}

	@Test
	public void loginWithoutAccountShowsTheHintBox()
	{
		// The hint from the failed sign-in in onCreate; keeping it lets the test tell that this
		// Login call raised a new dialog.
		AlertDialog startHint = ShadowAlertDialog.getLatestAlertDialog();
		PlatformAdapter.Login();
		AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(startHint, hint);
		assertEquals(activity.getString(R.string.hint_login_failed), shadowOf(hint).getMessage());
		hint.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dismissal after the button press goes through the main looper, so the looper must
		// run before isShowing can turn false.
		ShadowLooper.idleMainLooper();
		assertFalse(hint.isShowing());
	}

	@Test
	public void logoutSignsOutAndLogsInAgain()
	{
		platform.account = new DkBaseUserInfo("u1", "name1", "session1");
		PlatformAdapter.Login();
		// With the account cleared, the sign-in that follows the logout fails (the stub answers
		// 1106), and the new hint dialog is what shows it ran.
		platform.account = null;
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		PlatformAdapter.Logout();
		assertNull(platform.dkGetMyBaseInfo(activity));
		assertNotSame(before, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void payResultReachesTheListenerWithTheOrder()
	{
		// The stub's paid flag is false by default, so the listener receives an unpaid result
		// together with order7. The test only checks the debug line logged under the zalrero tag.
		PlatformAdapter.PayEmoney(6, "order7", "product3");
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("zalrero"))
			logged |= item.type == Log.DEBUG && item.msg.equals("orderid == order7");
		assertTrue(logged);
	}

	@Test
	public void enterUserCenterOpensTheAccountManager()
	{
		PlatformAdapter.EnterUserCenter();
		assertSame(activity, platform.accountManagerActivity);
	}

	private static MotionEvent touch(int action, float... xs)
	{
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++)
		{
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 100;
		}
		// The second argument, 10, is the event time, which is why every OnScale line carries 10.
		// All pointers share y = 100.
		return MotionEvent.obtain(0, 10, action, xs.length, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
	}

	@Test
	public void pinchReportsItsScaleToTheGame() throws InterruptedException
	{
		// The pointer index lives in the action's upper bits, so this marks the second finger,
		// index 1, for POINTER_DOWN and POINTER_UP.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		activity.mGameView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
		activity.mGameView.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, 100, 400));
		activity.mGameView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 102, 398));
		activity.mGameView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 175, 325));
		activity.mGameView.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, 175, 325));
		activity.mGameView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100));
		// The origin 250.0, 100.0 lies midway between the starting touches (100, 100) and (400,
		// 100). Two moves give two reports, and the one-finger move after POINTER_UP gives none.
		assertEquals(Arrays.asList("OnScale(250.0, 100.0, 10, 0.04)", "OnScale(250.0, 100.0, 10, 1.46)", "end"), gameThreadCalls());
	}
}
