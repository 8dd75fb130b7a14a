package com.sysavel.hellovegas;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.longeffect.CPlatformHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.cocos2dx.facebook.FacebookPlugin;
import org.cocos2dx.google.iab.ThreadSafeIabWrapperImpl;
import org.cocos2dx.google.network.NetworkPlugin;
import org.cocos2dx.helper.HelperPlugin;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

/**
 * Hosts the Cocos2d-x game and wires up the platform helper, Facebook, billing and network
 * monitoring. Its static push, deep-link and foreground state is read from other classes without
 * an instance.
 */
public class GameActivity extends Cocos2dxActivity {
	
	private static final String TAG = GameActivity.class.getSimpleName(); 
	
	/**
	 * This is overwritten on every onCreate, so it always points at the most recently created
	 * instance.
	 */
	public static Context mContext;				/// 이 Activity에서 들어온 Context 바로 공급하기 위해 선언함.
	
	private NetworkStatusMonitor networkStatusMonitor_ = null;
	
	private TextView tvfull_name;
	private TextView tvfirst_name;
	private TextView tvlast_name;
	private TextView tvEmail;
	/**
	 * Stays 0 until onCreate runs. onWindowFocusChanged reads it, so the immersive flags are
	 * skipped before then.
	 */
	private int currentApiVersion=0;
	
	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	/// 화면 항상 ON
		
		/// This var is set for get context (or activity) from other activity.
		mContext = this;
		
		CPlatformHelper.init(this);

		/// Register Facebook module
		FacebookPlugin.getInstance().init( this, savedInstanceState);
		checkPresentFbTimeLineShare();
		
		// Each signing certificate is hashed with SHA (SHA-1) and sent to native code, one call
		// per signature. A 20-byte digest becomes 28 Base64 characters, and Base64.DEFAULT adds a
		// trailing newline to that string.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(),
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
				SendKeyhash(keyHash);
				Logger.d(TAG, "KeyHash: "+ keyHash);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		/// 네트워크 상태를 모니터링할 객체를 생성하고 리스너 등록함.
		this.networkStatusMonitor_ = new NetworkStatusMonitor();
		// The receiver is registered by start() below, but broadcasts are ignored until onResume
		// calls resume().
		this.networkStatusMonitor_.setStatusListener( NetworkPlugin.getInstance() );
		this.networkStatusMonitor_.start( this );
		
		/// Device ID 읽기 (결과는 사용하지 않음)
		Settings.Secure.getString( getContentResolver(), Settings.Secure.ANDROID_ID);
		
		// Saved so that onWindowFocusChanged can apply the same API-level check.
		currentApiVersion = android.os.Build.VERSION.SDK_INT;
		
		
		/// 4.4 버전 대응용 hide 모드 검사
        if (currentApiVersion >= android.os.Build.VERSION_CODES.KITKAT)
        {
        	
             // 4.4 이상에서는 hide모드로...
             getWindow().getDecorView().setSystemUiVisibility(
                             View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                             | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                             | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                             | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                             | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                             | View.SYSTEM_UI_FLAG_FULLSCREEN );// hide nav bar
        	
        	 final View decorView = getWindow().getDecorView(); 
             // Set the SystemUiVisibility result to the Listener.
             
             decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                     @Override
                     public void onSystemUiVisibilityChange(int visibility) {
                             // Whenever the fullscreen bit is cleared, for example after the user
                             // reveals the bars, the same flags are set again.
                             if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                     // The system bars are visible, so hide them again.
                                     decorView.setSystemUiVisibility(
                                                     View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                     | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                     | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                                     | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                                     | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                                     | View.SYSTEM_UI_FLAG_FULLSCREEN );// hide nav bar
                             }
                     }
             });

     }
		
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the billing wrapper, Facebook and HelperPlugin, whatever the request code.
		Logger.d(TAG, "onActivityResult() / requestCode : "+ requestCode);
		
		/// In GoogleIAP
		ThreadSafeIabWrapperImpl.getInstance().__handleActivityResult(requestCode, resultCode, data);
		
		/// In Facebook
		FacebookPlugin.getInstance().onActivityResult( requestCode, resultCode, data);

		/// In HelperPlugin (image pick and crop)
		HelperPlugin.getInstance()._handlerActivityResult( requestCode, resultCode, data);
		
	}
	
	@Override
	protected void onNewIntent( Intent intent) {
		super.onNewIntent(intent);
	    // Replaces the stored intent so that checkLinkUrl in the following onResume sees the new
	    // intent's data rather than the launch intent's.
	    setIntent(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		/// 알림바 메세지 취소를 위해...
		NotificationManager nMgr = ((NotificationManager) this.getSystemService(NOTIFICATION_SERVICE));
		// This removes all of this app's notifications, including the one posted by
		// LocalPushReceiver.
		nMgr.cancelAll(); 
		
		
		/// Deep linking url을 체크함.
		this.checkLinkUrl();
		
		/// 네트워크 모니터링 시작함.
		this.networkStatusMonitor_.resume();
		
		/// Flag set
		isForeground = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		
		// Only the active flag is dropped here. The receiver stays registered until destroy in
		// onDestroy.
		this.networkStatusMonitor_.pause();
		
		/// Flag set
		isForeground = false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();	
		
		/// 네트워크 모니터링 종료
		this.networkStatusMonitor_.destroy( this );
		
		/// billing 처리 회수함.(서비스 회수)
		ThreadSafeIabWrapperImpl.getInstance().__dispose();
		
		FacebookPlugin.getInstance().OnDestroy();
	}
	
	@SuppressLint("InlinedApi")
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);
	    // Gaining focus again can leave the bars showing, so the flags are reapplied each time
	    // focus returns.
	    if(currentApiVersion >= android.os.Build.VERSION_CODES.KITKAT && hasFocus) {
	        getWindow().getDecorView().setSystemUiVisibility(
	                          View.SYSTEM_UI_FLAG_LAYOUT_STABLE
	                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
	                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
	                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
	                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
	                        | View.SYSTEM_UI_FLAG_FULLSCREEN );
	    }
	}
	
	/// Common area===============================================================
	
	/// Load native module
	static {
		// Loads libgame when the class is initialised, before any native method here can be
		// called.
		System.loadLibrary( "game" );
	}
	
	/// keyhash를 C++쪽으로 전달.
	private native void SendKeyhash(String keyhash);
	
	private native void nativePathCall( String linkPath );
	
	
	/// Favorite area...=============================================================
	
	private static boolean isForeground = false;
	
	/**
	 * LocalPushReceiver checks this and posts a notification only while this is false.
	 */
	public static boolean isForeground() {
		return isForeground;
	}
	
	public void OnShare(String userID){
		FacebookPlugin.getInstance().shareContents( userID );
	}
	
	
	//사이트에서 받은 주소 값
	private static String deepLinkCode = "";	
	
	public static String getDeepLinkCode() {
		return deepLinkCode;
	}
	
	public static void initDeepLinkCode() {
		deepLinkCode = "";
	}
	
	
	/// Facebook Time line share =================================
	
	private static boolean checkFbApp = false;
	
	public void checkPresentFbTimeLineShare()
	{
		try {
			getPackageManager().getPackageInfo( "com.facebook.katana", 0 );
			checkFbApp = true;
		} catch( PackageManager.NameNotFoundException e ) {
			checkFbApp = false;
		}
	}
	
	public static boolean canPresentFbTimeLineShare() {
		return checkFbApp;
	}

	
	/// Push Handle into GCM module
	private static String pushCode = "";	///< Push를 통해 들어오는 Code값 정보 저장하기 위함. (maybe Deep linking code)
	private static String pushType = "";	///< Push를 통해 들어오는 Type값 정보 저장하기 위함. (Long effect)
	
	/**
	 * Push code를 직접 설정하고 리턴함.
	 * 
	 * @param code
	 * @param type
	 * @return
	 */
	public static String setPushCode(String code, String type) {
		/// Push를 통해 들어오는 code가 있다면...
		pushCode = code;
		pushType = type;
		return pushCode;
	}
	
	public static String getPushCode() {
		
		Log.d(TAG, "getPushCode()");
		
		// This can be null because setPushCode stores whatever it is passed.
		if( pushCode == null )
			Log.d(TAG, "getPushCode() / pushCode null !");
		
		Log.d(TAG, "getPushCode() / pushcode : "+ pushCode);
		
		return pushCode;
	}
	
	public static String getPushType() {
		
		Log.d(TAG, "getPushType()");
		
		if( pushType == null )
			Log.d(TAG, "getPushType() / pushType null !");
		
		Log.d(TAG, "getPushType() / pushType : "+ pushType);
		
		return pushType;
	}
	
	public static void initPushCode() {
		pushCode = "";
	}
	
	public static void initPushType() {
		pushType = "";
	}
	
	/**
	 * Push를 통해 들어 왔을 때 pushCode값을 셋팅함.
	 * 
	 * @param intent
	 * @return
	 */
	private String getPushCodeFromIntent( Intent intent ){
		
		Log.d(TAG, "getPushCodeFromIntent()");
		String strPushcode = null;
		
		try {
			
			Uri targetUrl = intent.getData();
			Log.d(TAG, "getPushCodeFromIntent() : "+ targetUrl.toString());
			
			if( targetUrl != null ) {
				strPushcode = targetUrl.getQueryParameter("pushCode");
			}
			
		} catch( Exception e ) { }
		
	
		if( strPushcode != null ){
			Intent newIntent = new Intent();
			this.setIntent(newIntent);
		}

		return strPushcode;
	}
	
	/**
	 * This clears the activity's intent in the same way, so pass the same Intent object to both
	 * readers rather than calling getIntent() again.
	 */
	private String getPushTypeFromIntent( Intent intent ){
		
		Log.d(TAG, "getPushTypeFromIntent()");
		String strPushType = null;
		
		try {
			
			Uri targetUrl = intent.getData();
			
			if( targetUrl != null ) {
				
				strPushType = targetUrl.getQueryParameter("pushType");
			}
		} catch( Exception e ) { }
		
		
		if( strPushType != null ){
			Intent newIntent = new Intent();
			this.setIntent(newIntent);
		}

		return strPushType;
	}
	
	
	/// DeepLinking 관련 ===============================
	
	/// 호출될 URL과 파라미터들을 Map에 저장함.
	private static HashMap<String, String> s_LinkParams = new HashMap<String, String>();

	
	/**
	 * Deep linking을 체크하기 위해 불려질 함수.
	 */
	private void checkLinkUrl() {
		
		// Sends the whole data URI to native code, then swaps in an empty intent so the next
		// onResume does not send the same link again. If nativePathCall throws, no reset happens
		// and the link is retried on the next resume.
		boolean isNeedReset = false;
		
		Intent intent = this.getIntent();
		if( intent == null ) {
			Logger.d(TAG, "checkIntentLinkUrl() / intent is null.");
		}
		else {
			try {
				Uri targetUrl = intent.getData();
				
				if( targetUrl != null ) {
					
					String strUrl = targetUrl.toString();
					nativePathCall ( strUrl );
					isNeedReset = true;
					
					deepLinkCode = strUrl;
					for( String key : targetUrl.getQueryParameterNames() ) {
						s_LinkParams.put( key, targetUrl.getQueryParameter( key ) );
					}
				}			
			} catch( Exception e ) {
				e.printStackTrace();
			}
			
			/// Push를 통해 들어온 code, type 저장.
			String strPushCode = getPushCodeFromIntent( intent );
			String strPushType = getPushTypeFromIntent( intent );
			if( strPushCode != null ) {
				setPushCode( strPushCode, strPushType );
			}
			
			if( isNeedReset ) {
				Intent newIntent = new Intent();
				this.setIntent(newIntent);
			}
		}
	}
	
	/**
	 * Returns the map as a JSON object string, such as {"a":"1"}. It returns null, not "{}", when
	 * the map is empty. HashMap iteration gives no fixed key order.
	 */
	public static String getLinkParams() {
		
		if( s_LinkParams.size() > 0 ) {
			/// 반환할 json 객체.
			JSONObject jsonParams = new JSONObject();
			
			/// 파라미터 Map을 뒤저서 json 객체를 따로 만듬.
			Set<String> keys = s_LinkParams.keySet();
			Iterator<String> it = keys.iterator();
			while( it.hasNext() ) {
				String key = it.next();
				String value = s_LinkParams.get( key );
				
				try {
					jsonParams.put(key, value);
				} catch( Exception e ) {
					e.printStackTrace();
				}
			}
			/// json 형태로 만든 객체를 문자열로 변환함.
			return jsonParams.toString();
		}
		else {
			return null;
		}
	}
	
	public static void removeLinkParams() {
		s_LinkParams.clear();
	}
	
	/**
	 * Returns null when the key is absent or the map is empty.
	 */
	public static String getLinkParam( String key ) {
		String value = null;
		
		/// 파라미터 Map에서 해당 key에 해당하는 값 참조.
		if( s_LinkParams.size() > 0 ) {
			if( s_LinkParams.containsKey( key ) ) {
				value = s_LinkParams.get( key );
				
			}
		}
		
		return value;
	}
	
	public static void removeLinkParam( String key ) {
		s_LinkParams.remove(key);
	}
	
}
