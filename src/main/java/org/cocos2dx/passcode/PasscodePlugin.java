package org.cocos2dx.passcode;

import android.content.Context;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Keeps values (such as purchase receipts) in the app's preferences, one preference file per
 * group, so they outlive the process.
 */
public class PasscodePlugin {

	private static PasscodePlugin instance_ = null;

	public static PasscodePlugin getInstance() {

		if ( instance_ == null )
			instance_ = new PasscodePlugin();

		return instance_;
	}

	private Context context_ = null;

	private PasscodePlugin() {
		context_ = Cocos2dxActivity.getContext();
	}

	public void writePasscode(String group, String key, String value) {
		context_.getSharedPreferences(group, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
