package com.sysavel.hellovegas;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Handler;

/**
 * 네트워크 상태 변화를 모니터링해서 리스너에게 알림.
 */
public class NetworkStatusMonitor extends BroadcastReceiver {
private static final String TAG = NetworkStatusMonitor.class.getSimpleName();
	
	/** 접속된 네트워크 종류를 정의. */
	private static final int NETWORK_NOT_AVAILABLE		= 0;
	/**
	 * These values are passed as-is to INetworkStatusListener, and its documentation lists the
	 * same meanings.
	 */
	private static final int NETWORK_WIFI_CONNECTED		= 1;
	private static final int NETWORK_MOBILE_CONNECTED	= 2;
	private static final int NETWORK_WIFI_CONNECTING	= 3;
	private static final int NETWORK_MOBILE_CONNECTING	= 4;
	
	/** 네트워크 상태 리스너. */
	private INetworkStatusListener statusListener_ = null;
	/** 네트워크 관련( Receiver ) 처리하는 구조가 활성화 상태인지를 나타냄. */
	private boolean isActive_ = false;
	/** 네트워크 관련 Receiver 가 등록됬는지를 나타냄. */
	private boolean isRegister = false;
	/** Receiver가 등록될 때 또는 처리될 때 필요 없이 처리되는 반복 현상을 잡기 위한 지연값. */
	private boolean mRegisterReceiverDelay = true;
	/** 네트워크 변화 처리할 때 또는 Receiver 등록할 때 필요 없이 반복하는 경우를 잡기 위한 Handler. */
	private Handler mHandler = new Handler();
	/** 네트워크 상태 변화 감지시 콜백을 처리하기 위한 변수. */
	private int mNetworkStatus = NETWORK_NOT_AVAILABLE;
	
	
	/**
	 * 
	 * 
	 * @param networkInfo
	 * @return 0 : offline, 1 : wifi online, 2 : 3G online, 3 : wifi 접속중, 4 : 3G/lte 접속중
	 */
	public int getNetworkStatus( NetworkInfo networkInfo ) {
		
		// A null NetworkInfo (no active network) throws, is caught, and reports 0. Every non-Wi-Fi
		// type counts as mobile, and states other than CONNECTED or CONNECTING report 0.
		int result = NETWORK_NOT_AVAILABLE;
		
		try {
			
			State state = networkInfo.getState();
			int typeValue = networkInfo.getType();
			
			if( typeValue == ConnectivityManager.TYPE_WIFI ) {
				if( state == State.CONNECTED ) {
					result = NETWORK_WIFI_CONNECTED;
				}
				else if( state == State.CONNECTING ) {
					result = NETWORK_WIFI_CONNECTING;
				}		
			}
			else {
				if( state == State.CONNECTED ) {
					result = NETWORK_MOBILE_CONNECTED;
				}
				else if( state == State.CONNECTING ) {
					result = NETWORK_MOBILE_CONNECTING;
				}	
			}
		}
		catch( NullPointerException e ) {
			
		}
		
		return result;
	}
	
	/**
	 * 등록한 리스너를 반환함.
	 * @return
	 */
	public INetworkStatusListener getStatusListener() {
		return this.statusListener_;
	}
	
	/**
	 * 네트워크 상태 변화를 처리할 리스너를 등록함.
	 * @param statusListener
	 */
	public void setStatusListener( INetworkStatusListener statusListener ) {
		this.statusListener_ = statusListener;
	}
	
	/**
	 * 네트워크 상태를 감지하는 Receiver를 동록시킴.
	 */
	public void start( Context context ) {
		
		// While isRegister is set, a second start only logs. The flag is never cleared, so the
		// same instance cannot register again after destroy.
		if( this.isRegister ) {
			Logger.e(TAG, "already started.");
		}
		else {			
			// The sticky CONNECTIVITY_ACTION delivered on registration arrives within this 2000 ms
			// window and is ignored.
			this.mRegisterReceiverDelay = true;
			
			IntentFilter filter = new IntentFilter();
			filter.addAction( ConnectivityManager.CONNECTIVITY_ACTION );
			context.registerReceiver( this, filter );
			this.isRegister = true;
			
			/// 지연값 내림.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mRegisterReceiverDelay = false;
				}
			}, 2000);
		}
	}
	
	/**
	 * 네트워크 상태를 모니터링하게 함. (onStart, onResume 등)
	 */
	public void resume() {
		if( this.isActive_ ) {
			Logger.e(TAG, "already started.");
		}
		else {
			// Only toggles whether broadcasts are acted on. Registration is unchanged.
			this.isActive_ = true;
		}
	}
	
	/**
	 * 네트워크 상태를 더 이상 모니터링하지 않게 함. (onStop, onPause 등)
	 */
	public void pause() {
		if( this.isActive_ ) {
			this.isActive_ = false;
		}
	}
	
	/**
	 * 네트워크 상태를 감지하는 Receiver를 해제시킴.
	 */
	public void destroy( Context context ) {
		
		context.unregisterReceiver( this );
		mHandler.removeCallbacks(mNetworkChangeProcessingRunnable);
	}
	
	/**
	 * 네트워크 변화 시 호출되는 콜백 함수.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// The pending notification is cancelled first, even for broadcasts ignored below, so a
		// burst only reports its last status. For example, Wi-Fi lost at 0 s and connected at 1 s
		// reports only status 1, at 4 s.
		mHandler.removeCallbacks(mNetworkChangeProcessingRunnable);
		
		/// Receiver 가 활성화 되어 있지 않거나 Listener가 등록되어 있지 않은 경우, 
		if( !this.isActive_ || this.statusListener_ == null )
			return;
		
		Logger.d(TAG, "onReceive() / intent action : "+ intent.getAction() );
		
		if( mRegisterReceiverDelay ) {
			/// Receiver가 등록될 때 지연값이 있는 상태면 처리 하지 말고 바로 종료함.
			Logger.d(TAG, "onReceive() / delay... so, return.");
			return;
		}
		
		ConnectivityManager connManager = 
				(ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		
		mNetworkStatus = this.getNetworkStatus(networkInfo);
		
		/// 접속중 상태는 무시하고, 그 외 상태는 지연 후 리스너에게 알림.
		if (mNetworkStatus == NETWORK_MOBILE_CONNECTING || mNetworkStatus == NETWORK_WIFI_CONNECTING)
		{
			Logger.e(TAG, "onReceive() / connecting / status : "+ mNetworkStatus );
		}
		else
		{
			Logger.e(TAG, "onReceive() / post delay status : "+ mNetworkStatus );
			mHandler.postDelayed(mNetworkChangeProcessingRunnable, 3000);
		}	
	}
	
	/**
	 * 네트워크 상태 변화 감지시 콜백을 처리하기 위한 변수.
	 */
	private Runnable mNetworkChangeProcessingRunnable = new Runnable() {
	
		// Runs on the thread that created mHandler and reads mNetworkStatus at run time, not at
		// posting time.
		@Override
		public void run() {
			
			/// 리스너에게 상태 변화를 알림.
			statusListener_.onNetworkStatusChanged( mNetworkStatus );
			
		}
	};

}
