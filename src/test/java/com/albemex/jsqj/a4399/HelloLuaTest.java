/*
 * Robolectric tests that launch HelloLua before each test and check, mostly through the log lines
 * of the stubbed SDKs under the tags WXAPI, TalkingDataGA and hellolua, what reaches WeChat,
 * analytics, billing and the game. The static result fields of the billing stubs choose each
 * payment's outcome, and the @After method puts them back to unpaid, because static state outlives
 * each test's activity. Most checks read the last line under a tag through last(), which first
 * runs whatever was posted to the main looper.
 */
package com.albemex.jsqj.a4399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.KeyEvent;
import android.view.ViewGroup;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import com.albemex.jsqj.a4399.wxapi.Util;
import com.unicom.dcLoader.Utils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class HelloLuaTest {
	private ActivityController<HelloLua> controller;
	private HelloLua activity;

	@Before
	public void launch() {
		// setup takes the activity through create, start and resume, so its view and services
		// exist before any test body runs.
		controller = Robolectric.buildActivity(HelloLua.class).setup();
		activity = controller.get();
	}

	@After
	public void unpaidAndDefaultSize() {
		// Resets to 2, FAILED and 2, the stubs' unpaid defaults, and to a 150 x 150 share
		// thumbnail, which the sharing test expects for its first share.
		GameInterface.result = 2;
		EgamePay.result = EgamePay.FAILED;
		Utils.result = 2;
		activity.setSharedImageSize(150, 150);
	}

	/** The last line logged under tag, after the looper has run what was posted. */
	private static String last(String tag) {
		// Idling first lets work posted to HelloLua.mHandler log its line before the logs are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
		// An empty string when nothing was logged makes a comparison fail instead of throwing on
		// an empty list.
		return items.isEmpty() ? "" : items.get(items.size() - 1).msg;
	}

	/** A PNG of three upright stripes, red, green and blue, each 100 x 200. */
	private static byte[] stripes() throws Exception {
		BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 300; x++) {
			for (int y = 0; y < 200; y++) {
				// Columns 0 to 99 are red, 100 to 199 green and 200 to 299 blue, which the
				// thumbnail test relies on.
				image.setRGB(x, y, x < 100 ? 0xff0000 : x < 200 ? 0x00ff00 : 0x0000ff);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	@Test
	public void launchShowsTheGameViewAndSetsUpItsServices() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof LuaGLSurfaceView);
		assertEquals("registerApp " + HelloLua.WeChat_APP_ID, ShadowLog.getLogsForTag("WXAPI").get(0).msg);
		// The stub logs sPlatformType as it stands when init is called, so the expected 1 shows it
		// was set before init.
		assertEquals("init YOUR_TALKINGDATA_APP_ID a4399 platform 1", ShadowLog.getLogsForTag("TalkingDataGA").get(0).msg);
		assertEquals("1.0", HelloLua.getAndroidVersion());

		String kept = DeviceIdentifier.getDeviceIdnetifier2();
		assertEquals("uuid23 : " + kept, ShadowLog.getLogsForTag("DeviceIdentifier").get(3).msg);
		// A second launch must read the kept UUID from preferences rather than make a new one.
		Robolectric.buildActivity(HelloLua.class).setup();
		assertEquals(kept, DeviceIdentifier.getDeviceIdnetifier2());
		assertEquals(DeviceIdentifier.getDeviceIdnetifier(), DeviceIdentifier.getDeviceIdnetifier());
		assertNotEquals(DeviceIdentifier.genUUID(), DeviceIdentifier.genUUID());
	}

	@Test
	public void pauseAndResumeReportToTalkingData() {
		controller.pause();
		assertEquals("onPause HelloLua", last("TalkingDataGA"));
		controller.resume();
		assertEquals("onResume HelloLua", last("TalkingDataGA"));
	}

	@Test
	public void buyingBillsThroughTheChannelOfItsId() {
		// With the defaults, id -1 goes through GameInterface (result 2) and reports the last
		// argument, gid.
		LuaCocos2dxRenderer.buyTheDiamond("-1", "6", "diamonds", "mm", "gid");
		assertEquals("nativeBuyTheDiamondCallback 2 gid", last("hellolua"));
		GameInterface.result = 1;
		EgamePay.result = EgamePay.CANCEL;
		Utils.result = 9;
		LuaCocos2dxRenderer.buyTheDiamond("-1", "6", "diamonds", "mm", "gid");
		assertEquals("nativeBuyTheDiamondCallback 1 gid", last("hellolua"));
		LuaCocos2dxRenderer.buyTheDiamond("-2", "6", "diamonds", "mm", "gid");
		// Id -2 goes through EgamePay and reports the fourth argument, mm; CANCEL maps to 3.
		assertEquals("nativeBuyTheDiamondCallback 3 mm", last("hellolua"));
		LuaCocos2dxRenderer.buyTheDiamond("5", "6", "diamonds", "mm", "gid");
		// Any other id goes through Unicom's Utils; its unmapped result 9 gives 4.
		assertEquals("nativeBuyTheDiamondCallback 4 mm", last("hellolua"));
	}

	@Test
	public void eachChannelsResultIsMappedToTheGamesCodes() {
		int[] results = {1, 2, 3, 7};
		for (int i = 0; i < results.length; i++) {
			// Results 1, 2, 3 and 7 map to the game's codes 1 to 4 for both GameInterface and
			// Unicom, so 7, like 9 above, gives 4.
			GameInterface.result = Utils.result = results[i];
			HelloLua.buyTheDiamond("-1", "6", "diamonds", "mm", "gid");
			assertEquals("nativeBuyTheDiamondCallback " + (i + 1) + " gid", last("hellolua"));
			HelloLua.buyTheDiamond("5", "6", "diamonds", "mm", "gid");
			assertEquals("nativeBuyTheDiamondCallback " + (i + 1) + " mm", last("hellolua"));
		}
		// SUCCESS, FAILED and CANCEL map to 1, 2 and 3.
		int[] egame = {EgamePay.SUCCESS, EgamePay.FAILED, EgamePay.CANCEL};
		for (int i = 0; i < egame.length; i++) {
			EgamePay.result = egame[i];
			HelloLua.buyTheDiamond("-2", "6", "diamonds", "mm", "gid");
			assertEquals("nativeBuyTheDiamondCallback " + (i + 1) + " mm", last("hellolua"));
		}
	}

	@Test
	public void sharingSendsTheImageOrPageWithAThumbnailToTheChosenScene() throws Exception {
		File file = File.createTempFile("share", ".png");
		java.nio.file.Files.write(file.toPath(), stripes());
		// An empty url with a file path shares the 300 x 200 image itself, with no title or
		// description, to scene 0, and its thumbnail has the default 150 x 150 size.
		LuaCocos2dxRenderer.sendToSceneSession("t", "d", "", file.getPath(), 0);
		// The transaction is "img" followed by digits.
		assertTrue(last("WXAPI").matches("sendReq SendMessageToWX img\\d+ scene=0 image 300x200 title=null description=null thumb=150x150"));
		activity.setSharedImageSize(80, 60);
		// A url shares a webpage with title and description to scene 1, with a thumbnail of the
		// size just set.
		LuaCocos2dxRenderer.sendToTimeline("t", "d", "http://example.com", Integer.toHexString(android.R.drawable.star_big_on), 0);
		assertTrue(last("WXAPI").matches("sendReq SendMessageToWX webpage\\d+ scene=1 webpage http://example.com title=t description=d thumb=80x60"));

		// An ON_SHARE message with type 2 and an empty url shares an image to scene 0; the 80 x 60
		// size set above still holds, so the size persists across shares.
		Message msg = HelloLua.mHandler.obtainMessage(R.string.ON_SHARE);
		Bundle bundle = new Bundle();
		bundle.putString("url", "");
		bundle.putString("imgpath", Integer.toHexString(android.R.drawable.star_big_on));
		bundle.putInt("type", 2);
		msg.setData(bundle);
		HelloLua.mHandler.sendMessage(msg);
		assertTrue(last("WXAPI").matches("sendReq SendMessageToWX img\\d+ scene=0 image \\d+x\\d+ title=null description=null thumb=80x60"));
	}

	@Test
	public void loginAsksWeChatForTheUsersInfo() {
		HelloLua.loginToWeChat();
		assertEquals("sendReq SendAuth scope=snsapi_userinfo state=comalbemexttmmx", last("WXAPI"));
	}

	@Test
	public void weChatIsAvailableOnlyWhenItsPackageIsInstalled() {
		// Robolectric's package manager starts without com.tencent.mm.
		assertEquals(0, HelloLua.isWeChatAvilible());
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(activity.getPackageManager()).installPackage(weChat);
		assertEquals(1, HelloLua.isWeChatAvilible());
	}

	@Test
	public void restartAlarmStartsHelloLuaAgainUnlessCancelled() throws Exception {
		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		long now = System.currentTimeMillis();
		// The alarm must fall about a second after the call, hence the bounds on triggerAtTime,
		// and the process kill is only recorded by the shadow.
		HelloLua.restartAPP(0);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertTrue(alarm.triggerAtTime >= now + 1000 && alarm.triggerAtTime <= System.currentTimeMillis() + 1000);
		// Sending the alarm's PendingIntent and idling delivers it to RestartReceiver, which
		// starts HelloLua.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(HelloLua.class.getName(), started.getComponent().getClassName());

		// Cancelling removes the alarm, so none is left scheduled.
		HelloLua.cancelRestartAlarmTimer();
		assertNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void callUrlViewsTheAddressAndExitFinishes() {
		HelloLua.callURL("http://example.com/a");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.com/a", view.getDataString());
		HelloLua.doExit();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void callbacksReachTheGame() {
		// The stub view runs queued events at once, so each callback has logged by the time last()
		// reads it.
		HelloLua.callNativeOnShareCallback(1);
		assertEquals("nativeOnShareCallback 1", last("hellolua"));
		HelloLua.callNativeLoginToWeChatCallback("id", "nick", "url");
		assertEquals("nativeLoginToWeChatCallback id nick url", last("hellolua"));
		HelloLua.callNativeOnGetLocationCallback("here");
		assertEquals("nativeOnGetLocationCallback here", last("hellolua"));
		HelloLua.callNativeHandlePushData("{}");
		assertEquals("nativeHandlePushData {}", last("hellolua"));
		HelloLua.callNativeHandlePushId("p1");
		assertEquals("nativeHandlePushId p1", last("hellolua"));
		LuaCocos2dxRenderer.callNativeOnExit("bye");
		assertEquals("nativeOnExit bye", last("hellolua"));
		LuaCocos2dxRenderer.callNativeKeyboardEvent(10, 800);
		assertEquals("nativeKeyboardEvent 10 800", last("hellolua"));
	}

	@Test
	public void backAndMenuKeysReachTheGameAndPauseIsPosted() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Checked before last(), whose looper idle could handle and remove the pending message.
		assertTrue(HelloLua.mHandler.hasMessages(R.string.KEYCODE_BACK));
		assertEquals("nativeOnKeyCodeBack KEYCODE_BACK", last("hellolua"));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals("nativeOnKeyCodeMenu KEYCODE_MENU", last("hellolua"));
		LuaCocos2dxRenderer.onPauseInGame();
		assertTrue(HelloLua.mHandler.hasMessages(R.string.ON_PAUSE_IN_GAME));
	}

	@Test
	public void thumbnailIsCutAtTheCentreOrScaledWhole() throws Exception {
		// The 300 x 200 image keeps sample size 1, since halving gives a height of 100, below 150.
		// Cropping scales by max(0.5, 0.75) = 0.75 to 225 x 150 and cuts from x = 37, so columns
		// 44 and 106 come from scaled columns 81 and 143, both in the green band 75 to 149.
		// Without cropping, a scale of 0.5 leaves red in columns 0 to 49 and blue in 100 to 149.
		Bitmap cropped = Util.extractThumbNail(new ByteArrayInputStream(stripes()), "stripes", 150, 150, true);
		Bitmap scaled = Util.extractThumbNail(new ByteArrayInputStream(stripes()), "stripes", 150, 150, false);
		assertEquals(150, cropped.getWidth());
		assertEquals(150, cropped.getHeight());
		assertEquals(Color.GREEN, cropped.getPixel(44, 75));
		assertEquals(Color.GREEN, cropped.getPixel(106, 75));
		assertEquals(Color.RED, scaled.getPixel(44, 75));
		assertEquals(Color.BLUE, scaled.getPixel(106, 75));
	}
}
