/*
 * Sends analytics log records to a server as form-encoded JSON. Each public send method wraps a
 * JSON value under a logtype of actionlog, soundlog or commlog and hands it to sendData, which
 * starts a new thread running SendDataRoutine to wrap it again in a data array and POST it.
 * sendActionLog and sendSoundLog remember the last raw JSON string in a static field; the back-key
 * and purchase methods copy that record, override several keys, and send nothing until one of
 * those two has been called. JSON errors and send failures are printed, not returned to callers.
 */
package org.cocos2dx.weblog;

import android.text.TextUtils;

import com.sysavel.hellovegas.Logger;

import java.util.ArrayList;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeblogPlugin {

	private static final String TAG = WeblogPlugin.class.getSimpleName();

	private static WeblogPlugin instance_ = null;
	
	// string for json data
	private static String mLatestJsonData = null;
	
	// server url
	private static final String SERVER_URL = getServerUrl();
	
	private static String getServerUrl() {
		return System.getProperty("weblog.url", "http://analytics-dev.example/mobile/log/m_analysis_log.php");
	} 

	/**
	 * Created on the first call; later calls return the same object.
	 */
	public static WeblogPlugin getInstance() {
		if (instance_ == null)
			instance_ = new WeblogPlugin();

		return instance_;
	}

	private WeblogPlugin() {

	}

	// send log data..
	// this routine will run on a thread.
	private class SendDataRoutine implements Runnable {

		JSONObject obj_ = null;

		public SendDataRoutine(JSONObject obj) {

			obj_ = obj;

		}

		@Override
		public void run() {

			// The request body is one form field, json_list={"data":[record]}, so every request
			// carries exactly one record.
			JSONObject objWrapper = new JSONObject();
			JSONArray dataList = new JSONArray();
			dataList.put(obj_);

			try {
				objWrapper.put("data", dataList);
			}
			catch (JSONException e1) {

				e1.printStackTrace();
			}

			ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("json_list", objWrapper.toString()));

			// A new client per request; the finally block shuts its connection manager down
			// whether or not the post succeeded.
			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpPost httpPost = new HttpPost(SERVER_URL);
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs);
				httpPost.setEntity(entity);

				Logger.d(TAG, "executing " + httpPost.getURI());
				Logger.d(TAG, "json: " + objWrapper.toString());

				HttpResponse response = httpClient.execute(httpPost);

				int statusCode = response.getStatusLine().getStatusCode();
				HttpEntity responseEntity = response.getEntity();
				// The status code and body are only logged, so a non-200 reply is treated the same
				// as success.
				String body = IOUtils.toString(responseEntity.getContent(), "UTF-8");

				Logger.d(TAG, "response " + statusCode + ": " + body);
			}
			catch (Exception e) {
				Logger.d(TAG, "sending failed: " + SERVER_URL);
				e.printStackTrace();
			}
			finally {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	// send json data
	private void sendData(JSONObject obj) {

		// One new thread per record, so sends may finish in any order and the caller returns at
		// once.
		SendDataRoutine sendDataRoutine = new SendDataRoutine(obj);
		Thread thread = new Thread(sendDataRoutine);
		thread.start();
	}

	// send data as 'actionlog' type
	public void sendActionLog(String strJsonData) {

		try {
			// Stored before parsing, so an unparseable string still becomes the base record and
			// later back-key and purchase logs fail to parse and are dropped.
			mLatestJsonData = strJsonData;

			JSONObject valueList = new JSONObject(strJsonData);

			// create data to send to server.
			JSONObject jsonToSend = new JSONObject();
			jsonToSend.put("logtype", "actionlog");
			jsonToSend.put("value", valueList);

			sendData(jsonToSend);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// send data as 'soundlog' type
	public void sendSoundLog(String strJsonData) {

		try {
			mLatestJsonData = strJsonData;

			JSONObject valueList = new JSONObject(strJsonData);

			// create data to send to server.
			JSONObject jsonToSend = new JSONObject();
			jsonToSend.put("logtype", "soundlog");
			jsonToSend.put("value", valueList);

			sendData(jsonToSend);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// send data for the back key
	public void sendBackkeyActionLog(String strCoin, String strProduct) {

		// Without a stored base record, the back-key event is silently skipped.
		if (!TextUtils.isEmpty(mLatestJsonData)) {

			try {
				// A fresh copy of the base record is parsed each time, and the keys set below
				// overwrite any same-named keys from it.
				JSONObject valueList = new JSONObject(mLatestJsonData);
				valueList.put("category", "Activity");
				valueList.put("category_info", "");
				valueList.put("action", "Back Key");
				valueList.put("action_info", "Show Popup/" + strProduct);
				valueList.put("staytime", "");
				valueList.put("isplaynow", "");
				valueList.put("coin", strCoin);

				JSONObject jsonToSend = new JSONObject();
				jsonToSend.put("logtype", "actionlog");
				jsonToSend.put("value", valueList);

				sendData(jsonToSend);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// send data for the back key cancel
	public void sendBackkeyCancelActionLog(String strCoin, String strProduct) {

		if (!TextUtils.isEmpty(mLatestJsonData)) {
			try {
				JSONObject valueList = new JSONObject(mLatestJsonData);

				valueList.put("category", "Activity");
				valueList.put("category_info", "");
				valueList.put("action", "Back Key");
				valueList.put("action_info", "Cancel/" + strProduct);
				valueList.put("staytime", "");
				valueList.put("isplaynow", "");
				valueList.put("coin", strCoin);

				JSONObject jsonToSend = new JSONObject();
				jsonToSend.put("logtype", "actionlog");
				jsonToSend.put("value", valueList);

				sendData(jsonToSend);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// send purchase data with shortened receipt and signature
	public void sendPurchaseActionLog(String strProduct, String strReceipt, String strSignature) {

		if (!TextUtils.isEmpty(mLatestJsonData)) {

			String strInfo = "";
			// Receipt and signature are shortened to 8 characters plus their length, e.g. a
			// 20-character receipt "abcdefghijklmnopqrst" becomes "R(abcdefgh./20)", a 5-character
			// "abcde" becomes "R(abcde/5)", and null or empty gives "R(null)"; the two parts are
			// joined by "/".
			if (!TextUtils.isEmpty(strReceipt)) {

				int len = strReceipt.length();
				if (len > 8) {
					strInfo += "R(" + strReceipt.substring(0, 8) + "./" + len + ")";
				}
				else {
					strInfo += "R(" + strReceipt + "/" + len + ")";
				}
			}
			else {
				strInfo += "R(null)";
			}
			strInfo += "/";

			if (!TextUtils.isEmpty(strSignature)) {

				int len = strSignature.length();
				if (len > 8) {
					strInfo += "S(" + strSignature.substring(0, 8) + "./" + len + ")";
				}
				else {
					strInfo += "S(" + strSignature + "/" + len + ")";
				}
			}
			else {
				strInfo += "S(null)";
			}

			try {
				JSONObject valueList = new JSONObject(mLatestJsonData);
				valueList.put("category", "PURCHASE");
				valueList.put("category_info", strProduct);
				valueList.put("action", "ENTER(P)");
				valueList.put("action_info", strInfo);
				valueList.put("staytime", "");
				valueList.put("isplaynow", "");
				valueList.put("coin", "");

				JSONObject jsonToSend = new JSONObject();
				jsonToSend.put("logtype", "actionlog");
				jsonToSend.put("value", valueList);

				sendData(jsonToSend);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	// common log
	public void sendCommonLog(String strJson) {
		
		try {
			// Unlike sendActionLog, this does not update the stored base record.
			JSONObject jsonToSend = new JSONObject(strJson);

			// create data to send to server.
			JSONObject jsonFinal = new JSONObject();
			jsonFinal.put("logtype", "commlog");
			jsonFinal.put("value", jsonToSend);

			sendData(jsonFinal);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
