/*
 * Gives the game engine a single shared helper for querying the Android device and triggering
 * platform actions through the activity returned by Cocos2dxActivity.getContext(). getInstance
 * builds the instance lazily, and the constructor captures that activity, a SecurePreferences
 * store and an ImageView. Dialogs and the progress indicator are posted with runOnUiThread, so
 * callers may be on another thread, and showAlert also blocks a non-UI caller until its dialog is
 * dismissed. Image picking takes two steps: GetImageInPhotoAlbum or GetImageInCamera start an
 * activity for a result, and the host must pass each result to _handlerActivityResult, which
 * starts a crop and later hands the cropped JPEG bytes to HelperExport. Local notifications keep
 * one PendingIntent per bonus slot in fields, so setLocalPush can replace a slot's alarm and
 * clearLocalPush can cancel it.
 */
package org.cocos2dx.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.android.crop.Crop;
import com.sysavel.hellovegas.GameActivity;
import com.sysavel.hellovegas.LocalPushReceiver;
import com.sysavel.hellovegas.Logger;
import com.sysavel.hellovegas.R;
import com.securepreferences.SecurePreferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.cocos2dx.google.iab.IabPlugin;
import org.cocos2dx.google.push.PushPlugin;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.weblog.WeblogPlugin;

public class HelperPlugin
{
	/**
	 * Result codes of getNetworkStatus; they differ from the ConnectionType values that
	 * getNetworkType returns for the same situations.
	 */
	private final static int NETWORK_NOT_AVAILABLE = 0;
	private final static int NETWORK_WIFI = 1;
	private final static int NETWORK_MOBILE = 2; 
	
	/**
	 * Result codes of getNetworkType: 0 means the check threw, and 1 means neither Wi-Fi nor
	 * mobile is connected or connecting.
	 */
	private final int ConnectionTypeUnknown = 0;
	private final int ConnectionTypeNone = 1;
	private final int ConnectionType3G = 2;
	private final int ConnectionTypeWiFi = 3;
    
    /**
     * The gallery and camera codes are passed to startActivityForResult, and all three are
     * compared in _handlerActivityResult to tell the results apart.
     */
    private static final int PICK_FROM_GALLERY = 1379001;
    private static final int PICK_FROM_CAMERA = 1379002;
    private static final int PICK_FROM_CROP = 1379003;

    private static final String TAG = HelperPlugin.class.getSimpleName();

	/**
	 * Created on the first getInstance call and then reused for the life of the process.
	 */
	private static HelperPlugin instance_ = null;
	
	/**
	 * Holds the cached device id under the key hvs_device_id; see getDeviceId.
	 */
	private SecurePreferences securePrefs_=null;
	/**
	 * One alarm per notification slot, so a new setLocalPush for a slot can cancel the previous
	 * one and clearLocalPush can cancel it; null means this instance has nothing scheduled for
	 * that slot.
	 */
	private PendingIntent m_DailyBonusPendingIntent = null;
	private PendingIntent m_TimeBonusPendingIntent = null;
	private PendingIntent m_CoinStorePendingIntent = null;
	
	/**
	 * Activity taken from the engine context; every dialog, intent launch and system service
	 * lookup in this class goes through it.
	 */
	Activity activity_ = null;
	
	/**
	 * Filled by getAppVersion after the first successful lookup.
	 */
	String appVersion_ = null;
	/**
	 * The one progress dialog shared by showIndicator and hideIndicator; both touch it only from
	 * the UI thread.
	 */
	ProgressDialog progress_ = null;
	
	//카메라 촬영 이미지 저장용 uri
	private Uri mImageCaptureUri = null;
	
	private ImageView resultView;
	
	/**
	 * The engine context must already be an Activity, because the cast and findViewById run
	 * immediately; findViewById returns null if crop_image is not in the current layout.
	 */
	private HelperPlugin()
	{
		activity_ = (Activity) Cocos2dxActivity.getContext();
		securePrefs_=new SecurePreferences(activity_);
	    resultView = (ImageView) activity_.findViewById(R.id.crop_image);
	}
	
	/**
	 * Returns the shared instance, constructing it on first use.
	 */
	public static HelperPlugin getInstance()
    {
        if (instance_ == null)
        {
        	instance_ = new HelperPlugin();
        }
        
        return instance_;
    }
	
	/**
	 * Wi-Fi is checked first, so a device with both links reports NETWORK_WIFI, and CONNECTING
	 * counts as available. If getNetworkInfo returns null for a type the device lacks, the
	 * NullPointerException is caught and NETWORK_NOT_AVAILABLE (0) is returned.
	 */
	public int getNetworkStatus()
	{
		int ret = NETWORK_NOT_AVAILABLE;
		try
		{
			ConnectivityManager conMan = (ConnectivityManager) activity_.getSystemService(Context.CONNECTIVITY_SERVICE);
			
			//wifi
			NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING)
			{
				ret = NETWORK_WIFI;
			}
			
			//mobile
			else
			{	
				NetworkInfo.State mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
				if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING)
				{
					ret = NETWORK_MOBILE; 
				}
			}
			
		}
		catch (NullPointerException e)
		{
			//no network
		}
		
		return ret;
	}
	
	/* 종료 다이얼로그 */
	public void askQuit()
	{
		// Posted to the UI thread because the AlertDialog must be built and shown there; the
		// back-key event is logged with the current coin values before the dialog appears.
		activity_.runOnUiThread(new Runnable()
		{
			public void run()
			{
				//backkeyLog
				WeblogPlugin.getInstance().sendBackkeyActionLog(Long.toString(HelperExport.GetUserCoin()), Long.toString(HelperExport.GetUserNetworkCoin()));
				
				AlertDialog.Builder builder = new AlertDialog.Builder(activity_);
				builder.setTitle(R.string.app_name);
				builder.setMessage("Exit?");
				builder.setPositiveButton("Quit", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Quit ends the whole process at once rather than finishing the activity.
						System.exit(0);
					}
				});

				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						//backkeyLog
						WeblogPlugin.getInstance().sendBackkeyCancelActionLog(Long.toString(HelperExport.GetUserCoin()), Long.toString(HelperExport.GetUserNetworkCoin()));
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
		
	}
	
	
	public void openUrl(final String url)
	{
		activity_.runOnUiThread(new Runnable()
		{
			public void run()
			{
				
				// Uri.parse accepts any string; if no app handles the resulting view intent,
				// startActivity throws and an error alert is shown instead.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try
				{
					activity_.startActivity(browserIntent);
				}
				catch (Exception e)
				{
					showAlert("Error", "Can't start the activity");
				}
			}
		});
	}
	
	public void openGooglePlay()
	{
		activity_.runOnUiThread(new Runnable()
		{			
			@Override
			public void run()
			{
				String appPackageName = activity_.getPackageName();
				
				// The Amazon IAP type sends users to the Amazon store page. Otherwise the market: scheme is
				// tried first, and the web Play page is the fallback when no store app handles it.
				if (IabPlugin.getInstance().getIapType() == IabPlugin.IAP_AMAZON_TYPE)
				{
					activity_.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + appPackageName)));
				}
				else
				{
					try
					{
						// Throws ActivityNotFoundException when no app handles market: links,
						// which moves control to the web fallback below.
						activity_.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
					}
					catch (Exception e)
					{
						try
						{
							activity_.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
						}
						catch (Exception e1)
						{
							showAlert("Error", "Can't start the activity");
						}
					}
				}
			}
		});
	}
	
	/**
	 * Returns the versionName of this package and caches it after the first lookup. If the package
	 * info can't be read, it returns the literal string "null" without caching, so the next call
	 * tries again.
	 */
	public String getAppVersion()
	{
		if (appVersion_ != null)
		{
			return appVersion_;
		}
		
		PackageInfo pInfo = null;
		try
		{
			pInfo = activity_.getPackageManager().getPackageInfo(activity_.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		} 
		
	    if (pInfo == null) {
	            return "null";
	    }
	    
	    appVersion_ = pInfo.versionName;
		
	    return appVersion_;
	}
	
	/**
	 * Deletes only the plain files directly inside path; subfolders and the folder itself stay in
	 * place, and a path that is not a directory only logs and returns.
	 */
	public void removeFolder(String path)
	{
		File folder = new File(path);
		
		if (!folder.isDirectory())
		{
			Logger.d(TAG, "removeFolder: no folder");
			return;
		}
		
		File[] files = folder.listFiles();
		for (File file : files)
		{
			if (file.isFile())
			{
				
				if (!file.delete())
				{
					Logger.d(TAG, "removeFolder: can't delete the file: " + file.getAbsolutePath());
				}
				Logger.d(TAG, "removeFolder: deleted: " + file.getAbsolutePath());
			}
		}
	}
	
	/**
	 * Any indicator still showing is dismissed before the new one is created, so at most one is on
	 * screen and the field refers to the latest. It can't be cancelled by the back key or by
	 * touching outside, so it stays until hideIndicator dismisses it.
	 */
	public void showIndicator()
	{
		activity_.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (progress_ != null && progress_.isShowing())
				{
					progress_.dismiss();
				}
				
				progress_ = new ProgressDialog(activity_);
				progress_.setMessage("Please Wait...");
				progress_.setCancelable(false);
				progress_.setCanceledOnTouchOutside(false);
				progress_.show();
			}
		});
	}
	
	/**
	 * Does nothing visible when no indicator is showing, and clears the field in either case.
	 */
	public void hideIndicator()
	{
		activity_.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (progress_ != null && progress_.isShowing())
				{
					progress_.dismiss();
				}
				
				progress_ = null;
			}
		});
	}
	
	
	public String getModelName()
	{
		return android.os.Build.MODEL;
	}
	
	public String getOSVersion()
	{
		return android.os.Build.VERSION.RELEASE;
	}
	
	public int getSdkVersion()
	{
		return android.os.Build.VERSION.SDK_INT;
	}
	
	/**
	 * Delegates to PushPlugin, which owns the advertising id.
	 */
	public void setAdvertiseId()
	{
		PushPlugin.getInstance().setAdvertiseId();
	}
	
	public String getAdvertiseId()
	{
		return PushPlugin.getInstance().getAdvertiseId();
	}
	
	/**
	 * Both values come from the default locale, not from the SIM or network; for example, a device
	 * set to English (US) gives "en" here and "US" from getCurrentCountryCode.
	 */
	public String getCurrentLanguage()
	{
		return Locale.getDefault().getLanguage();
	}
	
	public String getCurrentCountryCode()
	{
		return Locale.getDefault().getCountry();
	}
	
	/**
	 * Prefers the SIM operator code over the registered network's code and takes its first three
	 * characters as the mobile country code; for example, "45005" gives "450". When both are
	 * empty, the network operator string is returned unchanged, which may be empty.
	 */
	public String getMobileCountryCode()
	{
		TelephonyManager tel = (TelephonyManager)activity_.getSystemService(Context.TELEPHONY_SERVICE);
		String networkOperator = tel.getNetworkOperator();
		if((tel.getSimOperator() != null) && !(tel.getSimOperator().isEmpty()))
		{ 
		    networkOperator = (tel.getSimOperator().substring(0, 3)); // MCC gets the first 3 digits in 
		}
		else if((networkOperator != null) && !(networkOperator.isEmpty()))
		{
		    networkOperator = networkOperator.substring(0, 3); // MCC gets the first 3 digits in
		}
		return networkOperator;	
	}

	/**
	 * Reading is one-shot: the stored deep-link code is cleared right after it is read, so a
	 * second call won't return the same code.
	 */
	public String getDeepLinkCode() {
		String ret = GameActivity.getDeepLinkCode();
		GameActivity.initDeepLinkCode();
		return ret;
	}
	
	/**
	 * Shows an OK-only alert on the UI thread; a caller on any other thread then blocks on sync
	 * until the dismiss listener calls notify. Either argument may be null to leave out the title
	 * or the message.
	 */
	public void showAlert(final String title, final String message)
	{
		// A new lock is made for each call, so each waiting caller is woken only by its own
		// dialog.
		final Object sync = new Object();
		
		activity_.runOnUiThread(new Runnable()
		{
			public void run()
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(activity_);
				if (title != null)
					builder.setTitle(title);
				if (message != null)
					builder.setMessage(message);

				builder.setPositiveButton("OK", null);
				AlertDialog dialog = builder.create();
				
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
	                @Override
	                public void onDismiss(DialogInterface dialog) {
	                	synchronized(sync) {
	                		sync.notify();
	                   	}
	                }
	            });
				dialog.show();
			}
		});
		
		// Waiting on the UI thread would block the dialog from ever being dismissed
		if (Looper.myLooper() == Looper.getMainLooper())
			return;
		
		// An interrupt ends the wait early; the stack trace is printed and the method returns
		// while the dialog may still be open.
		synchronized(sync) {
    		try {
				sync.wait();
			} catch ( InterruptedException e ) {
				e.printStackTrace();
			}
       	}
	}
	
	/**
	 * Returns the free bytes in the app's internal files directory, using File.getUsableSpace on
	 * API 9 and later and StatFs block arithmetic before that.
	 */
	public long getInternalSpace()
	{
		long storageSpace;
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
		{
			storageSpace = getUsableSpace ();
		}
		else
		{
			storageSpace = getSpaceApi8 ();
		}
		Log.i(TAG, "availableDisk size : " + storageSpace);
		return storageSpace;
	}
	
	/* 20MB 공간이 있으면 true */
	public boolean canDownloadInternalSpace()
	{
		// The threshold is 20 * 1024 * 1024 = 20,971,520 bytes; exactly that amount still returns
		// false, because the test is strictly greater.
		long availableStorage = getInternalSpace();
		
		// more than 20MB
		if(availableStorage > (20 * 1024 * 1024))
			return true;
		else
			return false;
	}
	
	/**
	 * 기기의 루팅 여부를 확인해주는 메소드
	 * @return boolean true => 루트 기기 , false => 비루트 기기
	 */
	public boolean isRooted () {
		// Looks for su binaries and related files at fixed system paths, and at the same paths
		// prefixed with the external storage directory; any one of them existing as a regular file
		// makes the result true.
		Log.i(TAG, "isRooted::Run");
		String ROOTING_PATH_1 = "/system/bin/su";
		String ROOTING_PATH_2 = "/system/xbin/su";
		String ROOTING_PATH_3 = "/system/app/SuperUser.apk";
		String ROOTING_PATH_4 = "/data/data/com.noshufou.android.su";
		// Concatenating with an empty string turns the File into its path string, such as
		// /storage/emulated/0, and each system path is then appended to it.
		String ROOT_PATH = (Environment.getExternalStorageDirectory() + "");

		String[] RootFilesPath = new String[] {
				ROOT_PATH + ROOTING_PATH_1, 
				ROOT_PATH + ROOTING_PATH_2, 
				ROOT_PATH + ROOTING_PATH_3,
				ROOT_PATH + ROOTING_PATH_4,
				ROOTING_PATH_1,
				ROOTING_PATH_2,
				ROOTING_PATH_3,
				ROOTING_PATH_4,
		};

		return checkRootingFiles (createFiles (RootFilesPath));
	}
	
	/**
	 * Builds one File per path in the same order; the file system is not touched here.
	 */
	private File[]createFiles(String[] sfiles) 
	{
		File[] rootingFiles = new File[sfiles.length];
		for (int i = 0; i < sfiles.length; i++) 
		{
			rootingFiles [i] = new  File(sfiles[i]);
		}
		return rootingFiles;
	}
	
	/**
	 * Stops at the first entry that exists and is a regular file, so a matching directory does not
	 * count; an empty array yields false.
	 */
	private boolean checkRootingFiles(File... file) {
		
		boolean result = false;
		for (File f : file) {
			if (f != null && f.exists() && f.isFile()) {
				result = true;
				Log.d(TAG, "is Rooted find : " + f.getAbsolutePath());
				break;
			} else {
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * Uses the older int getters and casts to long before multiplying; for example, 1,000,000
	 * blocks of 4096 bytes is 4,096,000,000 bytes, which would overflow an int product.
	 */
	private long getSpaceApi8() 
	{
		StatFs statFs = new StatFs(activity_.getFilesDir().getPath());
		return (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
	}
	
	/**
	 * Annotated for API 9; getInternalSpace calls it only when SDK_INT is at least GINGERBREAD.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private long getUsableSpace() 
	{
		return activity_.getFilesDir().getUsableSpace();
	}
	
	/**
	 * Returns the value cached in SecurePreferences when present; otherwise it reads ANDROID_ID
	 * and stores it for later calls. An empty cached value counts as missing, and commit writes
	 * synchronously before the method returns.
	 */
	public String getDeviceId()
	{
		String deviceId = null;
		if(securePrefs_!=null)
		{
			deviceId=securePrefs_.getString("hvs_device_id", "");
		}
		Logger.d(TAG, "getDeviceId() / preference value : "+deviceId);
		
		if(TextUtils.isEmpty(deviceId))
		{
			deviceId=Settings.Secure.getString(activity_.getContentResolver(), Settings.Secure.ANDROID_ID);
			Logger.d(TAG, "getDeviceId() / secure value : "+deviceId);
			if(securePrefs_!=null)
			{
				securePrefs_.edit().putString("hvs_device_id", deviceId).commit();
			}
		}
		
		Log.i(TAG,"getDeviceId() / device id : "+deviceId);
		return deviceId;
	}
	
	/**
	 * Passes the user index on to the purchase plugin.
	 */
	public void sendUserIdx(String useridx){
		Logger.d(TAG, "sendUserIdx() / useridx : "+useridx);
		IabPlugin.getInstance().setUseridx_(useridx);
	}
	
	/** 로컬 노티피케이션 제거 */
	public void clearLocalPush(int type)
	{
		// Maps the type to a slot: 1 and 4 mean the daily bonus, 2 the time bonus, 3 and 5 the
		// coin store, and 0 clears all three; any other value cancels nothing. Only alarms whose
		// PendingIntent is still held in a field can be cancelled.
		AlarmManager alarmManager = (AlarmManager)activity_.getSystemService(Context.ALARM_SERVICE);
        if(alarmManager != null)
        {
	    	boolean isDailyBonusPush = false;
	    	if(type == 1 || type == 4)
	    		isDailyBonusPush = true;
	    	
	    	boolean isTimeBonusPush = false;
	    	if(type == 2)
	    		isTimeBonusPush = true;
	    	
	    	boolean isCoinStorePush = false;
	    	if(type == 3 || type == 5)
	    		isCoinStorePush = true;
	    	
	    	// ALL
	    	if(type == 0)
	    	{
	    		isDailyBonusPush = true;
	    		isTimeBonusPush = true;
	    		isCoinStorePush = true;
	    	}
	    	
	    	if(isDailyBonusPush && m_DailyBonusPendingIntent != null)
	    	{
	    		alarmManager.cancel(m_DailyBonusPendingIntent);
	    		m_DailyBonusPendingIntent = null;
	    	}
	    	
	    	if(isTimeBonusPush && m_TimeBonusPendingIntent != null)
	    	{
	    		alarmManager.cancel(m_TimeBonusPendingIntent);
	    		m_TimeBonusPendingIntent = null;
	    	}
	    	
	    	if(isCoinStorePush && m_CoinStorePendingIntent != null)
	    	{
	    		alarmManager.cancel(m_CoinStorePendingIntent);
	    		m_CoinStorePendingIntent = null;
	    	}
        }
	}
	
	/* 로컬 노티피케이션 설정 */
	public void setLocalPush(int type, int second)
	{
		// Cancels any alarm already held for the same slot, then sets a one-shot RTC_WAKEUP alarm
		// that fires second seconds from now and broadcasts to LocalPushReceiver with the type and
		// message.
		if(activity_ == null)
			return;
		AlarmManager alarmManager = (AlarmManager)activity_.getSystemService(Context.ALARM_SERVICE);
        if(alarmManager != null)
        {
        	if(type == 1 || type == 4)
        	{
        		if(m_DailyBonusPendingIntent != null)
        		{
        			alarmManager.cancel(m_DailyBonusPendingIntent);
        			m_DailyBonusPendingIntent = null;
        		}
        	}
        	else if(type == 2)
        	{
        		if(m_TimeBonusPendingIntent != null)
        		{
        			alarmManager.cancel(m_TimeBonusPendingIntent);
        			m_TimeBonusPendingIntent = null;
        		}
        	}
        	else if(type == 3 || type == 5)
        	{
        		if(m_CoinStorePendingIntent != null)
        		{
        			alarmManager.cancel(m_CoinStorePendingIntent);
        			m_CoinStorePendingIntent = null;
        		}
        	}
        	
        	Intent intent = new Intent(activity_, LocalPushReceiver.class);
        	
        	Calendar cal = Calendar.getInstance();
        	// The delay is relative to the current wall clock; for example, second = 3600 fires
        	// one hour later.
        	cal.add(Calendar.SECOND, second);
        	
        	String message = null;
        	
        	if(type == 4)
        	{
        		message = "Get 2x bonus on your Daily Spin! PLAY NOW!";
        	}
        	else if(type == 5)
        	{
        		message = "Get 2x amount on your Coin Store bonus! Don't miss it out!";
        	}
        	else
        	{
        	
        		// Picks 0, 1 or 2 with equal chance to rotate among three texts; types 4 and 5
        		// skip this and use their fixed double-bonus text.
        		int randomValue = (int)(Math.random() * 3.0);
        		if(randomValue == 0)
        		{
        			if(type == 1)
                		message = "Your Daily Spin is ready! Don’t miss your FREE Coins!";
                	else if(type == 2)
                		message = "Tic Toc! Your Time Bonus is ready! Collect it now!";
                	else if(type == 3)
                		message = "Your Coin Store Bonus is ready! Don't miss it out!";
        		}
        		else if(randomValue == 1)
        		{
        			if(type == 1)
                		message = "Don't miss your Daily Spin! PLAY NOW!";
                	else if(type == 2)
                		message = "Don't forget to collect your Time Bonus! Play Now!";
                	else if(type == 3)
                		message = "Collect Your Coin Store Bonus Now! ";
        		}
            	else
            	{
            		if(type == 1)
                		message = "Your Daily Spin is ready! Don't let it slip away!";
                	else if(type == 2)
                		message = "Login Now & Collect Your Time Bonus!";
                	else if(type == 3)
                		message = "Login Now and Collect Your Coin Store Bonus!";
            	}
        	}
        	
        	// A type outside 1 to 5 leaves message null, so no alarm is set for it.
        	if(!TextUtils.isEmpty(message))
        	{
        		intent.putExtra("type", type);
            	intent.putExtra("message", message);
            	
            	if(type == 1 || type == 4)
            	{
            		// Each slot uses its own request code (1000, 1001 or 1002), so the system
            		// keeps three separate PendingIntents; FLAG_UPDATE_CURRENT replaces the extras
            		// of an existing one, which is why types 1 and 4 share one alarm.
            		m_DailyBonusPendingIntent = PendingIntent.getBroadcast(activity_, 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		        	alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), m_DailyBonusPendingIntent);
        		}
            	else if(type == 2)
            	{
            		m_TimeBonusPendingIntent = PendingIntent.getBroadcast(activity_, 1001, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		        	alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), m_TimeBonusPendingIntent);
            	}
            	else if(type == 3 || type == 5)
            	{
            		m_CoinStorePendingIntent = PendingIntent.getBroadcast(activity_, 1002, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		        	alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), m_CoinStorePendingIntent);
            	}
        	}
        }
	}
	
	//GameActivity.java에 정의된 메소드를 호출한다
	public void shareTimelineWithUrl(String url)
	{
		// Casts the static GameActivity context, so this works only while a GameActivity is what
		// that field holds.
		GameActivity mContext = (GameActivity) GameActivity.mContext;
		mContext.OnShare(url);
		
	}
	
	// Show facebook page like at games itself
	public void showLikeBtn(int targetpage)
	{
		// Chooses the link form from the installed version code of a specific app package: an
		// in-app modal link for newer versions, a profile link for older ones, and a web URL when
		// the package is missing. Any targetpage other than 1 leaves targetUrl empty, and that
		// empty string is still passed to openUrl.
		String targetUrl = "";
		try
		{
			if(activity_.getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode >= 3002850)
			{
				if(targetpage == 1)
					targetUrl = "fb://facewebmodal/f?href=https://www.facebook.com/examplegamepage";
			}
			else
			{
				if(targetpage == 1)
					targetUrl = "fb://profile/1000000000000000";
			}
		}
		catch(PackageManager.NameNotFoundException e)
		{
			if(targetpage == 1)
				targetUrl = "https://www.facebook.com/examplegamepage";
		}
		
		this.openUrl(targetUrl);
	}
	
	/**
	 * Returns the push code stored by GameActivity and clears it only when reset is true, so a
	 * caller can read it without consuming it.
	 */
	public String getStoredPushCode(boolean reset)
	{
		String pushCode = GameActivity.getPushCode();
		if(reset)
			GameActivity.initPushCode();
		
		return pushCode;
	}
	
	public String getStoredPushType(boolean reset)
	{
		String pushType = GameActivity.getPushType();
		if(reset)
			GameActivity.initPushType();
		
		return pushType;
	}
	
	/**
	 * True only for a non-null, non-empty stored code; the code is left in place.
	 */
	public boolean isStoredPushCode()
	{
		String pushCode = GameActivity.getPushCode();
		
		if(pushCode == null || pushCode.equals(""))
			return false;
		else
			return true;
	}
	
	/* sms, 이메일 본문로직 */
	private String createInviteMessage()
	{
		// Builds the invite text with a store link that matches the active purchase type, so SMS
		// and mail send the same body.
		String appPackageName = activity_.getPackageName();
		String smsBody = "Hey! Let's hit some slots with me at HVS! It's so much fun! ";

		if (IabPlugin.getInstance().getIapType() == IabPlugin.IAP_AMAZON_TYPE)
		{
			smsBody +=  "http://www.amazon.com/gp/mas/dl/android?p=" + appPackageName;
		}
		else
		{
			smsBody += "http://play.google.com/store/apps/details?id=" + appPackageName;
		}
		
		return smsBody;
	}
	
	/**
	 * Queries handlers for a bare ACTION_VIEW intent before the type and extras are added, then
	 * launches it as an SMS composer. An alert saying SMS is unsupported appears when the query
	 * finds no handler or when startActivity throws ActivityNotFoundException.
	 */
	public void SendSms()
	{
		if(activity_ != null)
		{
			PackageManager manager = activity_.getPackageManager();
			Intent it = new Intent(Intent.ACTION_VIEW);
			
			List<ResolveInfo> infos = manager.queryIntentActivities(it, 0);
			
			if(infos.size() > 0)
			{
				try
				{
					it.putExtra("sms_body", createInviteMessage());
					it.setType("vnd.android-dir/mms-sms");
					
					activity_.startActivity(it);
				}
				catch (ActivityNotFoundException e) 
				{
					activity_.runOnUiThread(new Runnable()
					{
						public void run()
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(activity_);
							builder.setTitle("Ooops!");
							builder.setMessage("Your device doesn't support SMS.");
							builder.setPositiveButton("OK", null);
							AlertDialog dialog = builder.create();
							
							dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				                @Override
				                public void onDismiss(DialogInterface dialog) {
				                }
				            });
							dialog.show();
						}
					});
				}
			}
			else
			{
				activity_.runOnUiThread(new Runnable()
				{
					public void run()
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(activity_);
						builder.setTitle("Ooops!");
						builder.setMessage("Your device doesn't support SMS.");
						builder.setPositiveButton("OK", null);
						AlertDialog dialog = builder.create();
						
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			                @Override
			                public void onDismiss(DialogInterface dialog) {
			                }
			            });
						dialog.show();
					}
				});
			}
		}
	}
	
	/**
	 * Wraps the plain-text send intent in a chooser so the user picks the app; if launching throws
	 * ActivityNotFoundException, an alert says mail isn't available.
	 */
	public void SendMail()
	{
		if(activity_ != null)
		{
			PackageManager manager = activity_.getPackageManager();
			Intent intent = new Intent(Intent.ACTION_SEND);
			List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);
			
			try
			{
				Logger.d(TAG, "SENDING MAILS ");
				String emailContent = createInviteMessage();
				
				
				intent.setType("text/plain");
					
				intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
				intent.putExtra(Intent.EXTRA_TEXT, emailContent);
				
				activity_.startActivity(Intent.createChooser(intent, "Send Email"));
			}
			catch (ActivityNotFoundException e)
			{
				Logger.d(TAG, "SENDING MAILS ERROR "+e.getMessage());
				activity_.runOnUiThread(new Runnable()
				{
					public void run()
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(activity_);
						builder.setTitle("Ooops!");
						builder.setMessage("Your device doesn't support or not configured for sending mails.");
						builder.setPositiveButton("OK", null);
						AlertDialog dialog = builder.create();
						
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			                @Override
			                public void onDismiss(DialogInterface dialog) {
			                }
			            });
						dialog.show();
					}
				});
			}
		}
	}
	
	/**
	 * Opens the system image picker; the result comes back through the host activity to
	 * _handlerActivityResult under PICK_FROM_GALLERY.
	 */
	public void GetImageInPhotoAlbum()
	{
		Logger.d(TAG, "GetImageInPhotoAlbum()");
		if(activity_ != null)
		{
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
			
			try
			{
				activity_.startActivityForResult(intent, PICK_FROM_GALLERY);
			}
			catch (ActivityNotFoundException e)
			{
				Logger.d(TAG, "GetImageInPhotoAlbum() / Error.");
				ErrorPhotoAlbum();
			}
		}
	}
	
	private void ErrorPhotoAlbum()
	{
		activity_.runOnUiThread(new Runnable()
		{
			public void run()
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(activity_);
				builder.setTitle("Ooops!");
				builder.setMessage("Sorry! Your device doesn't have any photo album.");
				builder.setPositiveButton("OK", null);
				AlertDialog dialog = builder.create();
				
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
	                @Override
	                public void onDismiss(DialogInterface dialog) {
	                }
	            });
				dialog.show();
			}
		});
	}
	
	/**
	 * Asks the camera app to write the photo to a timestamped file in external storage, such as
	 * tmp_<millis>.png. The Uri is kept in mImageCaptureUri because _handlerActivityResult reads
	 * the camera image from that Uri rather than from the result intent.
	 */
	public void GetImageInCamera()
	{
		Logger.d(TAG, "GetImageInCamera()");
		if(activity_ != null)
		{
			Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            String url = "tmp_" + System.currentTimeMillis() + ".png";
            
            mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), url));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            
            try
            {
            	activity_.startActivityForResult(intent, PICK_FROM_CAMERA);
            }
            catch (ActivityNotFoundException e)
            {
            	Logger.d(TAG, "GetImageInCamera() / Error.");
            	ErrorCamera();
            }
		}
		
	}
	
	public void ErrorCamera()
	{
		activity_.runOnUiThread(new Runnable()
		{
			public void run()
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(activity_);
				builder.setTitle("Ooops!");
				builder.setMessage("Your device doesn't have a camera, or the camera is not available for use.");
				builder.setPositiveButton("OK", null);
				AlertDialog dialog = builder.create();
				
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
	                @Override
	                public void onDismiss(DialogInterface dialog) {
	                }
	            });
				dialog.show();
			}
		});
	}
	
	/**
	 * Must receive every activity result for these request codes. Gallery and camera results start
	 * a square crop into cache/cropped, and the crop result is decoded, re-encoded as JPEG at
	 * quality 100 and passed as bytes to HelperExport.OnReceivedImage. A result that is not OK
	 * shows the matching error dialog for gallery or camera and is otherwise ignored.
	 */
	public void _handlerActivityResult(int requestCode, int resultCode, Intent data)
	{
		//결과가 RESULT_OK가 아닐 경우 바로 메소드를 빠져나간다
		if(resultCode != Activity.RESULT_OK)
		{
			Logger.d(TAG, "_handlerActivityResult() / requestCode : "+requestCode+" / not ok.");
			if(requestCode == PICK_FROM_CAMERA)
			{
				ErrorCamera();
			}
			else if(requestCode == PICK_FROM_GALLERY)
			{
				ErrorPhotoAlbum();
			}
			return;
			
		}
		
		switch (requestCode)
		{
		case PICK_FROM_GALLERY:
			// Both sources crop to the same cache file, so each new crop overwrites the previous
			// output.
			Uri destination = Uri.fromFile(new File(activity_.getCacheDir(), "cropped"));
            Crop.of(data.getData(), destination).asSquare().start(activity_);
			break;
		case PICK_FROM_CAMERA:
			Uri destination1 = Uri.fromFile(new File(activity_.getCacheDir(), "cropped"));
            Crop.of(mImageCaptureUri, destination1).asSquare().start(activity_);
			break;
		// Any failure while decoding or compressing is swallowed, so the game receives no image in
		// that case.
		case PICK_FROM_CROP:
			try
        	{
        		Bitmap photo = decodeUri(Crop.getOutput(data));
        		
            	ByteArrayOutputStream baos = new ByteArrayOutputStream();
            	photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            	
            	byte[] imageData = baos.toByteArray();
            	// baos.size() equals imageData.length here, since nothing is written after
            	// toByteArray.
            	int length = baos.size();
            	
            	Log.e(TAG, "_handlerActivityResult() / length : "+length+" / data length : "+imageData.length);
            	HelperExport.OnReceivedImage(imageData,length);
        	}
        	catch (Exception e)
        	{
        	}
			break;
		}
	}
	
	/**
	 * Decodes the image twice: first only its bounds, then with a power-of-two inSampleSize chosen
	 * so that neither side falls below 90 pixels after halving. For example, 1000 x 800 halves to
	 * 500 x 400, then 250 x 200, then 125 x 100; the next halving would give 62, which is below
	 * 90, so scale is 8 and the result is about 125 x 100.
	 */
	private Bitmap decodeUri(Uri selectedImage) throws IOException {

	  //Decode image size
	  final int REQUIRED_SIZE = 90;
	  BitmapFactory.Options o = new BitmapFactory.Options();
	  o.inJustDecodeBounds = true;
	  // The stream is opened twice because the bounds-only decode consumes the first one.
	  InputStream in = activity_.getContentResolver().openInputStream(selectedImage);
	  BitmapFactory.decodeStream(in, null, o);
	  in.close();
 
	  //Find the correct scale value. It should be the power of 2.
	  int width_tmp = o.outWidth, height_tmp = o.outHeight;
	  int scale = 1;
	  
	  while(true){
	      if(width_tmp / 2 < REQUIRED_SIZE ||
	         height_tmp / 2 < REQUIRED_SIZE) {
	          break;
	      }
	      width_tmp /= 2;
	      height_tmp /= 2;
	      scale *= 2;
	  }

	  //Decode with inSampleSize
	  BitmapFactory.Options o2 = new BitmapFactory.Options();
	  o2.inSampleSize = scale;
	  in = activity_.getContentResolver().openInputStream(selectedImage);
	  Bitmap bitmap = BitmapFactory.decodeStream(in, null, o2);
	  in.close();
	  return bitmap;
	}
	
	//check if fb share is presentable
	public boolean canPresentFbShare()
	{
		return GameActivity.canPresentFbTimeLineShare();
	}
	
	/**
	 * Runs the same Wi-Fi-first check as getNetworkStatus but returns a different set of codes: 3
	 * for Wi-Fi, 2 for mobile, 1 for none, and 0 when anything throws, such as a missing network
	 * type.
	 */
	public int getNetworkType()
	{
		int ret = ConnectionTypeUnknown;
		try
		{
			// Any exception gives ConnectionTypeUnknown.
			ret = ConnectionTypeNone;
			ConnectivityManager conMan = (ConnectivityManager) activity_.getSystemService(Context.CONNECTIVITY_SERVICE);
			
			//wifi
			NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			if(wifi != null && (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING))
			{
				ret = ConnectionTypeWiFi;
			}
			else
			{
				//mobile
				NetworkInfo.State mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
				if(mobile != null && (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING))
				{
					ret = ConnectionType3G;
				}
			}
				
			
		}
		catch(Exception e)
		{
			ret = ConnectionTypeUnknown;
		}
		return ret;
	}
	
	/**
	 * Returns the device's UTC offset in whole hours. The formatter uses the default time zone, so
	 * "Z" yields a value such as "+0900", which gives 9, or "-0500", which gives -5 through the
	 * signed substring; minutes are dropped, so "+0530" gives 5.
	 */
	public int getTimeZoneValue()
	{
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
		SimpleDateFormat simpleDateformat = new SimpleDateFormat("Z");
		String value = simpleDateformat.format(calendar.getTime());
		int ret = 0;
		
		if(value.substring(0, 1).equals("+"))
			ret = Integer.parseInt(value.substring(1, 3));
		else //-
			ret = Integer.parseInt(value.substring(0, 3));
		return ret;
	}
	
	/**
	 * Returns the default zone's ID, such as Asia/Seoul or America/New_York.
	 */
	public String getTimeZoneCity()
	{
		TimeZone tz = TimeZone.getDefault();
		return tz.getID();
	}
	
	public boolean CheckPushNotificationON()
	{
		// Delegates to PushPlugin, passing the activity as the context.
		return PushPlugin.isActiveFromService(activity_);
	}
	/** 링크 파라미터 획득*/
	public String getLinkParams() {
		return GameActivity.getLinkParams();
	}
	
	/** 기기에 남아있는 링크 정보 클리어*/
	public void removeLinkParams() {
		GameActivity.removeLinkParams();
	}
	
	/** 키값에 해당하는 파라미터 1개 획득*/
	public String getLinkParam( String key ) {
		return GameActivity.getLinkParam(key);
	}
	
	/** 특정 키값을 가진 파라미터 삭제*/
	public void removeLinkParam( String key ) {
		GameActivity.removeLinkParam(key);		
	}
}
