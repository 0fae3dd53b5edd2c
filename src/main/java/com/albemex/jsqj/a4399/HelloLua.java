/*
 * Hosts the Cocos2d-x game and connects its native code to Android services: WeChat sharing and
 * login, three billing SDKs, restart alarms and TalkingData analytics. onCreate stores this
 * activity in static fields and then initializes the billing SDKs, the WeChat API and TalkingData.
 * The static methods depend on those fields, so they must not run before onCreate. Purchase
 * requests arrive as ON_BUY messages on mHandler, which unpacks a Bundle and calls buyTheDiamond.
 * Each billing listener turns its SDK's result into a status code and passes it back to native
 * code through the LuaGLSurfaceView built in onCreateView.
 */
package com.albemex.jsqj.a4399;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.albemex.jsqj.a4399.wxapi.Util;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tendcloud.tenddata.TalkingDataGA;
import com.unicom.dcLoader.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class HelloLua extends Cocos2dxActivity{
	/**
	 * Action of the broadcast that setRestartAlarmTimer schedules and cancelRestartAlarmTimer
	 * removes; both build equal intents so their PendingIntents match.
	 */
	public static final String RESTART_ALARM_NAME = "com.albemex.jsqj.a4399.restart";
	/**
	 * Set in onCreateView; every callNative forwarder and billing listener dereferences it, and
	 * only callNativeHandlePushId checks it for null first.
	 */
	private static LuaGLSurfaceView glSurfaceView;
	
    public static Context getContext() {
        // Application context stored in onCreate; null before that.
        return STATIC_REF;
    }

	static {// 加载so
		try {
			// Runs at class initialization, so the native library is loaded before any native
			// method in these classes is called.
			System.loadLibrary("hellolua");
		} catch (Exception e) {
			Log.e("loadLibrary", "fail");
		}
	}
	
	private static Activity activity;
	/**
	 * WeChat API created and registered in onCreate; sendToWeChat and loginToWeChat use it.
	 */
	private static IWXAPI api;
	
	// 设置分享的图片大小，默认为150X150像素(调用sendToWeChat等函数之前调用)
	public void setSharedImageSize(int width, int height) {
		// An instance method writing static fields that sendToWeChat passes to
		// Util.extractThumbNail, so the new size applies to every later share.
		img_width = width;
		img_height = height;
	}
	
	public HelloLua() {
		CH_ZS = "zhushou";
		CH_DK = "duoku";
		CH_91 = "91";
		CH_TB = "tieba";
		
		// Passed to TalkingDataGA.init in onCreate as the channel label.
		Channel = "a4399";
	}
	
	public static void doExit() {
		// activity must already be set by onCreate. The process is killed right after finish,
		// without waiting for the activity to wind down.
		activity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		
	}
	
	/**
	 * Uses the activity field, so onCreate assigns it before calling this, and buyTheDiamond can
	 * route to either SDK only afterwards.
	 */
	private void init_duoku_sdk(){
		// 初始化EgamePay SDK
		EgamePay.init(activity);
		// 初始化GameInterface计费SDK
		GameInterface.initializeApp(activity);
	}
	
	private static boolean isNumber(String str) {
		// The * quantifier also accepts the empty string: "123" and "" match, "12a" does not.
		String reg="^[0-9]*$";   
         Pattern pattern = Pattern.compile(reg);       
         Matcher match=pattern.matcher(str);      
         return match.matches();  
	}
	
	/**
	 * Listener for Utils.pay. Results 1, 2 and 3 pass through unchanged and any other value
	 * becomes 4, so native code only ever sees codes 1 to 4, along with the paycode that
	 * identifies the purchase.
	 */
	static Utils.UnipayPayResultListener RechargeCallback = new Utils.UnipayPayResultListener(){
		@Override
		public void PayResult(String paycode, int result, int cash, String error)
		{
			Log.e("RechargeCallback", "PayResult : " + paycode + ", " + result + ", " + cash + ", " + error);
			int statusCode;
			switch(result)
			{
			case 1:
				statusCode = 1;
				break;
			case 2:
				statusCode = 2;
				break;
			case 3:
				statusCode = 3;
				break;
			default:
				statusCode = 4;
				break;
			}
			HelloLua.glSurfaceView.callNativeBuyTheDiamondCallback(statusCode, paycode);
		}
	};
	
	/**
	 * Success, failure and cancel map to 1, 2 and 3, matching the other listeners. The item code
	 * is read back from the "toolsAlias" entry that buyTheDiamond put in the params, and errorInt
	 * is only logged.
	 */
	static EgamePayListener egameRechargeCallback = new EgamePayListener() {
        @Override
        public void paySuccess(Map<String, String> params) {
            String mmCode = params.get("toolsAlias");
            Log.e("egameRechargeCallback", "paySuccess : " + mmCode);
    		HelloLua.glSurfaceView.callNativeBuyTheDiamondCallback(1, mmCode);
        }

        @Override
        public void payFailed(Map<String, String> params, int errorInt) {
        	String mmCode = params.get("toolsAlias");
        	Log.e("egameRechargeCallback", "payFailed : " + mmCode + ", " + errorInt);
    		HelloLua.glSurfaceView.callNativeBuyTheDiamondCallback(2, mmCode);
        }

        @Override
        public void payCancel(Map<String, String> params) {
        	String mmCode = params.get("toolsAlias");
        	Log.e("egameRechargeCallback", "payCancel : " + mmCode);
    		HelloLua.glSurfaceView.callNativeBuyTheDiamondCallback(3, mmCode);
        }
	};
	
	/**
	 * Same mapping as RechargeCallback; the cash argument is not used.
	 */
	static GameInterface.IPayCallback AndGameRechargeCallback = new GameInterface.IPayCallback(){
		@Override
		public void onResult(int result, String paycode, Object cash)
		{
			Log.e("RechargeCallback", "onResult : " + result + ", " + paycode);
			int statusCode;
			switch (result) {
	        case 1:
	        	statusCode = 1;
	            break;

	        case 2:
	        	statusCode = 2;
	            break;

	        case 3:
	        	statusCode = 3;
	            break;

	        default:
	        	statusCode = 4;
	            break;
	    }
		HelloLua.glSurfaceView.callNativeBuyTheDiamondCallback(statusCode, paycode);
	}
	};
	
	
	/**
	 * id picks the billing route: "-1" uses GameInterface.doBilling with gid, "-2" uses EgamePay
	 * with mmCode as "toolsAlias", and any other value uses Utils pay with mmCode. price and name
	 * are only logged, and a null id throws at id.equals.
	 */
	public static void buyTheDiamond(String id, String price, String name, String mmCode, String gid) {
		Log.e("java", "in java buyTheDiamond id=" + id + " price=" + price
				+ " name=" +name + " mmCode=" +mmCode + " gid=" + gid);
				
		//pay，
		// id = -1 走GameInterface计费
		// id = -2 走EgamePay
		//其他的走Utils支付
		
		if (id.equals("-1")) {
			GameInterface.doBilling(activity, true, true, gid, null,AndGameRechargeCallback);
		}else if (id.equals("-2")) {
			HashMap<String, String> payParams = new HashMap<String, String>();
			payParams.put("toolsAlias", mmCode);
			EgamePay.pay(activity, payParams, egameRechargeCallback);
		} else {
			Utils.getInstances().pay(activity, mmCode, RechargeCallback);
		}
	} 
	
	/**
	 * These forwarders hand results from Java to native code through glSurfaceView.
	 */
	public static void callNativeOnShareCallback(int nCode) {
		glSurfaceView.callNativeOnShareCallback(nCode); 
	}
	public static void callNativeLoginToWeChatCallback(String openId, String nickname, String headimgurl) {
		glSurfaceView.callNativeLoginToWeChatCallback(openId, nickname, headimgurl);
	}
	public static void callNativeOnGetLocationCallback(String address) {	
		glSurfaceView.callNativeOnGetLocationCallback(address);
	}
	public static void callNativeHandlePushData(String data) {
		glSurfaceView.callNativeHandlePushData(data);
	}
	public static void callNativeHandlePushId(String pushId) {
		// A push id that arrives before onCreateView has built the view is dropped.
		if(glSurfaceView != null){
			glSurfaceView.callNativeHandlePushId(pushId);
		}
	}
	
	public static void callURL(String URL) { 
		// Opens the URL in a viewing activity, then kills this process at once, so the game exits
		// and the link stays open.
		Uri uri = Uri.parse(URL);
		Intent it = new Intent(Intent.ACTION_VIEW,uri);
		mainActivityContext.startActivity(it);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	// 重新启动应用
	public static void  restartAPP(int value) { 	
		// Schedules the restart broadcast 1000 ms ahead, then kills the process; the pending alarm
		// is held by the system, not this process. value is not used.
		setRestartAlarmTimer(1000);
		android.os.Process.killProcess(android.os.Process.myPid());	
	}
	
	private static void setRestartAlarmTimer(long newAlarmTimer)
	{
		AlarmManager am = (AlarmManager) mainActivityContext.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(RESTART_ALARM_NAME);
		// FLAG_CANCEL_CURRENT replaces any earlier pending restart, so only the latest alarm
		// remains. RTC uses wall-clock time and does not wake the device.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mainActivityContext, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
		am.set(AlarmManager.RTC, System.currentTimeMillis() + newAlarmTimer, pendingIntent); 
	}
	
	public static void cancelRestartAlarmTimer()
	{
		AlarmManager am = (AlarmManager) mainActivityContext.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(RESTART_ALARM_NAME);
		// Same action and request code 0 as setRestartAlarmTimer, so am.cancel matches and removes
		// the scheduled alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mainActivityContext, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pendingIntent);
	}
	
	public static int isWeChatAvilible() {
		final String packageName = "com.tencent.mm";
		final PackageManager packageManager = mainActivityContext.getPackageManager();
		// Scans every installed package for the WeChat package name and returns 1 or 0 rather than
		// a boolean.
		final List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (packageName.equals(pn)) {
					return 1;
				}
			}
		}
		return 0;
	}
	
	private static String buildTransaction(final String type) {
        // Builds a transaction id such as "img" followed by the current millisecond clock; a null
        // type gives the millisecond value alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
	
	private static native byte[] nativeDecryptionFile(String filename, int nDecryption);
	private static native byte[] nativeDecryptionData(byte[] data);	
	
	public static void sendToWeChat(String text, String desc, String url, String filename, int type, int nDecryption) {  
		Bitmap bm = null;  
		WXMediaMessage msg = new WXMediaMessage();
		InputStream is =null;
		// filename为十六进制资源id时从资源读取图片，否则按文件解密读取
		int R_drawable_id = 0;
		try{
			// A hex string such as "7f020001" parses to resource id 0x7f020001. A non-hex name
			// fails to parse and leaves 0, which sends it to nativeDecryptionFile, but a name made
			// only of hex digits is treated as a resource id.
			R_drawable_id = Integer.valueOf(filename, 16);
		}catch(Exception e){
		}
		try{
			if (R_drawable_id != 0) {
				Bitmap bmp=BitmapFactory.decodeResource(mainActivityContext.getResources(), R_drawable_id);
				 if(null != bmp){
					 ByteArrayOutputStream baos = new ByteArrayOutputStream();
					 bmp.compress(Bitmap.CompressFormat.PNG, 100, baos); 
					 bmp.recycle();
					 byte[] sbs = baos.toByteArray();
					 is = new ByteArrayInputStream(sbs);
				 }
			}
			// Reached when no resource id parsed or the resource did not decode; nDecryption is
			// passed unchanged to the native reader.
			if(is == null){ 
				byte [] sbs = nativeDecryptionFile(filename, nDecryption);
				Log.e("nativeDecryptionFile", "size=" + sbs.length);
				is = new ByteArrayInputStream(sbs); 
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			bm = BitmapFactory.decodeStream(is, null, options);
			// Rewinds the byte stream to its start, so the thumbnail extraction reads the same
			// bytes that the full decode has just consumed.
			is.reset();
			Bitmap bmNail = Util.extractThumbNail(is, filename, img_width, img_height, true);
			msg.setThumbImage(bmNail);  
			
    	} catch (Exception e) {
    		// Any failure is only printed, and the message continues without a thumbnail.
    		e.printStackTrace();
    	} 
		String transFlag = "img";
		// A non-empty url sends a webpage, and the decoded image serves only as its thumbnail. An
		// empty url sends the bitmap itself, and the method returns silently if nothing decoded.
		if(!url.equals("")){
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			msg.mediaObject = webpage;
			msg.title = text;
			msg.description = desc;
			transFlag = "webpage";
		}else{
			if (bm == null) return;
			WXImageObject media = new WXImageObject(bm);
			msg.mediaObject = media;
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction(transFlag);
		req.message = msg;
		// type 0 posts to the timeline; any other value sends to a chat session.
		req.scene = type == 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;  
		api.sendReq(req);  
	}
	
	public static void loginToWeChat() {
		SendAuth.Req req = new SendAuth.Req();
	    // Requests the user-info scope; state is built from three concatenated literals.
	    req.scope = "snsapi_userinfo";
	    req.state = "com" + "albemex" + "ttmmx";
	    api.sendReq(req);
	}

	
	// 微信分享图片大小（默认为150X150像素）
	private static final int THUMB_SIZE = 150;
	/**
	 * The thumbnail size stays at 150x150 until setSharedImageSize changes it.
	 */
	private static int img_width = THUMB_SIZE;
	private static int img_height = THUMB_SIZE;
	
	private final String CH_ZS ;
	private final String CH_DK ;	
	private final String CH_91 ;
	private final String CH_TB;
	
	private final String Channel;
	
	/**
	 * Read only by onCreate for createWXAPI and registerApp, so changing it afterwards does not
	 * affect api.
	 */
	public static String WeChat_APP_ID = "YOUR_WECHAT_APP_ID"; //微信APP_ID	

	private static void fetchLocation() {
	}

	public static void startLocation() {
	}

	public static void stopLocation() {
	}

	public static void setLocationOpt(int locationMode, String coorType,int scanSpan, int addrType) {
	}

	public static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The message codes are string resource ids. ON_SHARE unpacks the share fields and
			// ON_BUY the five purchase strings; any other code is ignored.
			switch (msg.what) {
				case R.string.ON_SHARE: 
				{
					Bundle bundle1 = msg.getData();
					String text = bundle1.getString("title");
					String desc = bundle1.getString("desc");
					String url = bundle1.getString("url");
					String filename = bundle1.getString("imgpath");
					int type = bundle1.getInt("type");
					int nDecryption = bundle1.getInt("decrypt");
					HelloLua.sendToWeChat(text, desc, url, filename, type, nDecryption);
				}
				break;
				case R.string.ON_BUY: {
					Bundle bundle2 = msg.getData(); {
						String id = bundle2.getString("id");
						String price = bundle2.getString("price");
						String name = bundle2.getString("name");
						String mmCode = bundle2.getString("mmCode");
						String gid = bundle2.getString("gid");
						HelloLua.buyTheDiamond(id, price, name, mmCode, gid);
					}
				}
				break;
			}

		}
	};
	// 返回应用的版本名
	public static String getAndroidVersion() {
		PackageManager manager = activity.getPackageManager();
		String version = "";
		try {
			PackageInfo info = manager.getPackageInfo(activity.getPackageName(),0);
			// Returns the versionName, or "" if the package lookup fails.
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	private static native void nativeOnStartLocationCallback();
	
	private static native void nativeOnFetchLocationCallback(double latitude, double longitude, String address);
	//TalkingData
	protected void onResume() {
		super.onResume();
		Log.d("TalkingDataCocos2dx", "onResume");
		// Forwards the lifecycle to TalkingData so it can track sessions; onPause does the same.
		TalkingDataGA.onResume(this);// TalkingData
	}

	protected void onPause() {
		super.onPause();
		Log.d("TalkingDataCocos2dx", "onPause");
		TalkingDataGA.onPause(this);// TalkingData
	}

	protected void onDestroy() {
		super.onDestroy();
	}
	
	public static Context STATIC_REF = null;
	public static Context mainActivityContext = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The static references are assigned before init_duoku_sdk, because it reads activity.
		STATIC_REF = getApplicationContext();
		mainActivityContext = this;
		activity = this;
		init_duoku_sdk();

		api = WXAPIFactory.createWXAPI(this, WeChat_APP_ID, true);
		// The app must be registered with the WeChat API before sendToWeChat or loginToWeChat can
		// send requests.
		api.registerApp(WeChat_APP_ID);
		
		// TalkingData setting
		TalkingDataGA.sPlatformType = 1;
		TalkingDataGA.init(this, "YOUR_TALKINGDATA_APP_ID", Channel);
		Log.d("TalkingDataCocos2dx", "TalkingData android init " + Channel);

		String uuid1 = DeviceIdentifier.getDeviceIdnetifier();
		Log.d("DeviceIdentifier", "uuid1 : " + uuid1);
		String genuuid2 = DeviceIdentifier.genUUID();
		Log.d("DeviceIdentifier", "genuuid2 : " + genuuid2);
		// The first call's result is discarded; the next two calls are logged separately.
		DeviceIdentifier.getDeviceIdnetifier2();
		String uuid22 = DeviceIdentifier.getDeviceIdnetifier2();
		Log.d("DeviceIdentifier", "uuid22 : " + uuid22);
		String uuid23 = DeviceIdentifier.getDeviceIdnetifier2();
		Log.d("DeviceIdentifier", "uuid23 : " + uuid23);

		String kernelVersion = DeviceIdentifier.getKernelVersion();
		Log.d("DeviceIdentifier", "kernelVersion : " + kernelVersion);
	}
	
	@Override
	public Cocos2dxRenderer onCreateRender()
	{
		// The renderer receives this activity, and LuaCocos2dxRenderer casts it back to HelloLua.
		return new LuaCocos2dxRenderer(this);
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		
		glSurfaceView = new LuaGLSurfaceView(this);

		// Requests an RGB 5-6-5 surface with no alpha, a 16-bit depth buffer and an 8-bit stencil
		// buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		
		return glSurfaceView;
	}
	
}
