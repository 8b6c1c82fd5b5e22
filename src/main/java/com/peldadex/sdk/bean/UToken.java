/*
 * Result of an authorization request: parseAuthResult turns the server's JSON text into a UToken
 * and toString turns it back into JSON. Only the full constructor marks a token as successful;
 * each failure path uses the code constructor, so suc is false and code holds -1 or the server
 * state. Fields not in the server response, such as the SDK session, are filled only through
 * setters.
 */
package com.peldadex.sdk.bean;

import android.text.TextUtils;
import android.util.Log;

import com.peldadex.sdk.utils.JsonParseUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UToken {
	/**
	 * csgame 用户ID
	 */
	private String userID;
	/**
	 * 平台SDK用户ID
	 */
	private String sdkUserID;
	/**
	 * 平台SDK用户名
	 */
	private String sdkUsername;
	/**
	 * 平台SDK用户Session
	 */
	private String sdkUserSession;
	/**
	 * csGame用户名
	 */
	private String username;
	/**
	 * csGame 用户Token
	 */
	private String token;
	
	/**
	 * 额外信息
	 */
	private String extension;

	/**
	 * 授权是否成功
	 */
	private boolean suc;
	/**
	 * 状态码
	 */
	private int code;
	
	/**
	 * 时间戳
	 */
	private String timestamp;
	/**
	 * 是否为游客账号
	 */
	private boolean isTouristAccount;
	/**
	 * 平台SDK账号是否为游客账号
	 */
	private boolean isSdkTouristAccount;
	/**
	 * 是否为第一次登陆
	 */
	private boolean isFirstLogin;

	/**
	 * 数据中心
	 */
	private String dataCenter;

	/**
	 * Leaves suc false and code 0, with every String null.
	 */
	public UToken() {
		this.suc = false;
	}
	
	/**
	 * Sets suc true, but sdkUserSession and isSdkTouristAccount are not taken here and stay null
	 * and false.
	 */
	public UToken(String userID, String sdkUserID, String username, String sdkUsername, String token, String extension, String timestamp, boolean isTouristAccount, boolean isFirstLogin, String dataCenter) {
		this.userID = userID;
		this.sdkUserID = sdkUserID;
		this.username = username;
		this.sdkUsername = sdkUsername;
		this.token = token;
		this.extension = extension;
		this.timestamp = timestamp;
		this.suc = true;
		this.isTouristAccount = isTouristAccount;
		this.isFirstLogin = isFirstLogin;
		this.dataCenter = dataCenter;
	}
	/**
	 * Failure token: only the code is kept, e.g. -1 for empty or unreadable input.
	 */
	public UToken(int code) {
		this.code = code;
		this.suc = false;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getSdkUserID() {
		return sdkUserID;
	}

	public void setSdkUserID(String sdkUserID) {
		this.sdkUserID = sdkUserID;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public boolean isSuc() {
		return suc;
	}

	public void setSuc(boolean suc) {
		this.suc = suc;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getSdkUsername() {
		return sdkUsername;
	}

	public void setSdkUsername(String sdkUsername) {
		this.sdkUsername = sdkUsername;
	}

	public String getSdkUserSession() {
		return sdkUserSession;
	}

	public void setSdkUserSession(String sdkUserSession) {
		this.sdkUserSession = sdkUserSession;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public boolean isTouristAccount() {
		return isTouristAccount;
	}

	public void setTouristAccount(boolean touristAccount) {
		isTouristAccount = touristAccount;
	}
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public boolean isSdkTouristAccount() {
		return isSdkTouristAccount;
	}

	public void setSdkTouristAccount(boolean sdkTouristAccount) {
		isSdkTouristAccount = sdkTouristAccount;
	}

	public boolean isFirstLogin() {
		return isFirstLogin;
	}

	public void setFirstLogin(boolean firstLogin) {
		isFirstLogin = firstLogin;
	}

	public String getDataCenter() {
		return dataCenter;
	}

	public void setDataCenter(String dataCenter) {
		this.dataCenter = dataCenter;
	}

	/**
	 * Reads "state" first, and any value other than 1 returns a failure token carrying that state,
	 * e.g. {"state":2} yields code 2 with suc false. On success it reads the "data" object:
	 * userID, sdkUserID and token are required, sdkUserName and extension fall back to "" when
	 * reading them fails, and username and timestamp come from optString, which gives "" for a
	 * missing key.
	 */
	public static UToken parseAuthResult(String result) {
		if (result == null || TextUtils.isEmpty(result)) {
			return new UToken(-1);
		}
		try {
			JSONObject rootObject = new JSONObject(result);
			int state = rootObject.getInt("state");
			if (state != 1) {
				Log.d("PeldaDexSDK", "auth failed. the state is " + state);
				return new UToken(state);
			}
			JSONObject data = rootObject.getJSONObject("data");
			String sdkUsername = "";
			// Any failure reading this key is caught here, so a missing user name does not fail
			// the whole parse.
			try {
				sdkUsername = data.getString("sdkUserName");
			} catch (Exception e) {
				e.printStackTrace();
			}
			String extension = "";
			try {
				extension = data.getString("extension");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// userID is read as a long and turned into text, so 1001 becomes "1001".
			UToken utoken = new UToken(data.getLong("userID") + "", data.getString("sdkUserID"), data.optString("username"), sdkUsername,
					data.getString("token"), extension, data.optString("timestamp"), JsonParseUtil.getBoolean(data, "isTouristAccount"), JsonParseUtil.getBoolean(data, "isFirstLogin"), JsonParseUtil.getString(data, "dataCenter"));
			// Here state is always 1, so successful tokens carry code 1.
			utoken.setCode(state);
			return utoken;
		} catch (JSONException e) {
			e.printStackTrace();
			return new UToken(-1);
		}
	}

	/**
	 * Writes all thirteen fields, the token among them, under keys that mostly match the field
	 * names; Android's JSONObject.put drops a key whose value is null, so unset Strings are left
	 * out.
	 */
	@Override
	public String toString() {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("code", code);
			jsonObject.put("suc", suc);
			jsonObject.put("userID", userID);
			jsonObject.put("sdkUserID", sdkUserID);
			jsonObject.put("username", username);
			jsonObject.put("sdkUsername", sdkUsername);
			jsonObject.put("token", token);
			jsonObject.put("extension", extension);
			jsonObject.put("timestamp", timestamp);
			jsonObject.put("isTouristAccount", isTouristAccount);
			jsonObject.put("isSdkTouristAccount", isSdkTouristAccount);
			jsonObject.put("isFirstLogin", isFirstLogin);
			jsonObject.put("dataCenter", dataCenter);
		} catch (Exception e) {
			// A failed put is only printed, and whatever was added before it is still returned.
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
}
