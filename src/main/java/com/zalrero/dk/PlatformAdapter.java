/*
 * Connects the game to the DkPlatform SDK for initialisation, login, logout, coin payment and the
 * account screen. Init must run first: it configures the SDK singleton with the activity and
 * credentials, fixes landscape orientation, creates the listener that PayEmoney hands to each
 * payment, and registers a logout hook that calls Login again. Login's result arrives
 * asynchronously as an int code. On success, the user id, name and session id are read from the
 * SDK and queued onto the game view, where native code receives them.
 */
package com.zalrero.dk;

import android.util.Log;
import android.widget.Toast;

import com.base.RelayNative;
import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkPlatformSettings;
import com.duoku.platform.DkProCallbackListener;
import com.duoku.platform.entry.DkBaseUserInfo;

public class PlatformAdapter {
	/**
	 * Package-visible because the login runnable also forwards it to native code, while the key
	 * and secret only go into the SDK settings.
	 */
	static String appId = "YOUR_APP_ID";
	
	private static String appKey = "YOUR_APP_KEY";
	private static String appSecret = "YOUR_APP_SECRET";
	/**
	 * Null until Init runs; PayEmoney passes whatever is stored here to the SDK.
	 */
	static private DkProCallbackListener.OnExitChargeCenterListener	mOnExitChargeCenterListener;
	/**
	 * Configures the SDK as an online game with landscape orientation and returns true
	 * unconditionally.
	 */
	static public boolean Init() {
		DkPlatformSettings appInfo = new DkPlatformSettings();
		appInfo.setGameCategory(
				DkPlatformSettings.GameCategory.ONLINE_Game);
		appInfo.setmAppid(appId);
		appInfo.setmAppkey(appKey);
		appInfo.setmApp_secret(appSecret);
		DkPlatform.getInstance().init(CrazyHordeActivity.GetInstance(), appInfo);
    	DkPlatform.getInstance().dkSetScreenOrientation(DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE);
    	// Payment completion only logs the returned order serial; isSuccess is not acted on.
    	mOnExitChargeCenterListener = new DkProCallbackListener.OnExitChargeCenterListener() {
    	    @Override
    	    public void doOrderCheck(boolean isSuccess,String cooOrderSerial) {
    	    	Log.d("zalrero","orderid == "+cooOrderSerial);
    	    }
    	};
    	// A logout raised by the SDK immediately restarts the login flow, so the user is prompted
    	// to log in again.
    	DkPlatform.getInstance().dkSetOnUserLogoutListener(new DkProCallbackListener.OnUserLogoutLister() {

    		@Override
    		public void onUserLogout() {
    			Login();
               }
          });
		return true;
	}
    static public void CheckUpdate()
    {
    }
   /**
    * Starts the SDK login UI; the outcome is delivered later through onLoginProcess as a numeric
    * code.
    */
   static public void Login(){
	      DkPlatform.getInstance().dkLogin(CrazyHordeActivity.GetInstance(),
                  new DkProCallbackListener.OnLoginProcessListener() {
                      @Override
                      public void onLoginProcess(int paramInt) {
                          Log.d("zalrero", "login paramInt:" + paramInt);
                          switch (paramInt) {
                              // login succeeded
                              case 1021: {
                                  Toast.makeText(CrazyHordeActivity.GetInstance(), "登录成功",
                                          Toast.LENGTH_LONG).show();
                                  DkBaseUserInfo baseInfo =  DkPlatform.getInstance().dkGetMyBaseInfo(CrazyHordeActivity.GetInstance());
                                  Log.d("zalrero", "UID == "+baseInfo.getUid());
                            	  // Copied into final locals so the Runnable below can capture
                            	  // them after this callback returns.
                            	  final String userid = baseInfo.getUid();
                           		  final String uname = baseInfo.getUserName();
                           		  final String sessionId =baseInfo.getSessionId();
                     			// The native calls are queued on the game view rather than made
                     			// here, so they run on the view's own event thread and not on the
                     			// SDK callback thread.
                     			Runnable r = new Runnable() {
                                       public void run() {
                                    	   RelayNative.SetShowType(true, false);
                                    	   RelayNative.SetPlatformLoginInfo(userid, sessionId,uname,appId,9);
                                       }
                                   };
                                   
                                   CrazyHordeActivity.GetInstance().mGameView.queueEvent(r);			
                              }
                                  break;
                              // Shows hint box 1, then falls into default, which does nothing
                              // further.
                              case 1106: {
                      			CrazyHordeActivity.GetInstance().onHintBox(1);
                              }
                              default:
                                  break;
                          }
                      }
                  }
          );
   }
   
   static public void Logout(){
	   DkPlatform.getInstance().dkLogout(CrazyHordeActivity.GetInstance());
   }
   
   /**
    * The SDK call receives the constant 27, a fixed currency label, the caller's order and product
    * serials, and the listener built in Init; nAmount is only used by the caller.
    */
   static public void PayEmoney(int nAmount, String strOrder,String strProductSerial){
	  Log.d("zalrero","cooOrderSerial:"+strOrder+" strProductSerial="+strProductSerial); 
	  DkPlatform.getInstance().dkUniPayForCoin(CrazyHordeActivity.GetInstance(), 27,"元宝",  strOrder, 0,strProductSerial,mOnExitChargeCenterListener);
   }
   
   static public void EnterUserCenter() {
	DkPlatform.getInstance().dkAccountManager(CrazyHordeActivity.GetInstance());
   } 
   
}
