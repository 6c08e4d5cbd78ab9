/*
 * Persists app settings, login data and per-user menu lists in one private SharedPreferences file
 * named after the package plus "_preferences". Most values have a setter and getter pair over a
 * fixed key, and every setter commits its edit synchronously before returning. Callers normally
 * share one instance through getInstance. The menu methods derive their key from the logged-in
 * user held by GroupVarManager and store their JSON through setkeyvalue and getkeyvalue.
 */
package com.alnevex.xm.cartrain.comm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.alnevex.nutil.comm.CommonTool;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JPSharePreference {
	private static final String DEVICES_ID = "devices";
	private static final String RESPONSE_LOGIN = "ResponseLogin";
	private static final String FLAG = "flag";
	private static final String APK_DIR = "apkDir";
	private static final String CURR_VER = "currVer";
	private static final String IS_FIRST = "isFirst";
	private static final String USER_ID = "userName";
	private static final String PWD = "pwd";
	private static final String APP_ID = "appId";
	private static final String DO_PERMISSION_GRANTED = "do_permission_granted";


	private static final String SHOW_GUIDE_FINISH = "show_guide";
	private SharedPreferences sharedPreference;
	private static JPSharePreference preference;
	private String packageName = "";
	/**
	 * The file name depends only on the package, so any instance built in the same app reads and
	 * writes the same stored data.
	 */
	public JPSharePreference(Context context) {
		packageName = context.getPackageName()+"_preferences";
		sharedPreference = context.getSharedPreferences(packageName,
				Context.MODE_PRIVATE);
	}
	/**
	 * Lazily creates the shared instance under the class lock; only the context from the first
	 * call is used, and later contexts are ignored.
	 */
	public synchronized static JPSharePreference getInstance(Context context) {
		if (preference == null) {
			preference = new JPSharePreference(context);
		}
		return preference;
	}

    /**
     * Writes the same key as setuserName, so the two setters overwrite each other and either
     * getter returns whichever value was written last.
     */
    public void setUserId(String value){
		Editor editor = sharedPreference.edit();
		editor.putString(USER_ID, value);
		editor.commit();
	}

	public String getUserId(){
		return sharedPreference.getString(USER_ID, "");
	}

	private final String HOME_MENU_CODE_KEY = "home_menu_code";
	/**
	 * Keys the menu per user by prefixing the logged-in UserId, e.g. UserId "42" gives
	 * "42home_menu_code"; with no login the bare key is used. Returns null when nothing is stored
	 * or the JSON cannot be parsed, so callers must handle null.
	 */
	public ArrayList<FunCodeModel> getUserMenu(){
		String key = HOME_MENU_CODE_KEY;
		if(GroupVarManager.getIntance().loginuser!=null){
			key = GroupVarManager.getIntance().loginuser.UserId+HOME_MENU_CODE_KEY;
		}
		String json = getkeyvalue(key);
		if(TextUtils.isEmpty(json)){
			return null;
		}
		try {
			Type type = new TypeToken<List<FunCodeModel>>(){}.getType();
			return (ArrayList<FunCodeModel>) CommonTool.gson.fromJson(json,type);
		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * Uses the same key derivation as getUserMenu, so a menu saved under one login is read back
	 * only while that same user is logged in.
	 */
	public void saveUserMenu(Context context,ArrayList<FunCodeModel> maps){
		String key = HOME_MENU_CODE_KEY;
		if(GroupVarManager.getIntance().loginuser!=null){
			key = GroupVarManager.getIntance().loginuser.UserId+HOME_MENU_CODE_KEY;
		}
		String usermenu = new Gson().toJson(maps);
		setkeyvalue(key, usermenu);
	}

	/**
	 * @param procode
	 */
	public void SetFlag(int procode) {
		Editor editor = sharedPreference.edit();
		editor.putInt(FLAG, procode);
		editor.commit();
	}


	/**
	 * Returns 0 when no flag has been stored yet.
	 */
	public int getFlag() {
		return sharedPreference.getInt(FLAG, 0);
	}

	/**
	 * Defaults to true, so a fresh install reports a first run until SetIsFirst(false) is stored.
	 */
	public boolean GetIsFirst(){
		return sharedPreference.getBoolean(IS_FIRST,true);
	}

	/**
	 * False until setHasPermissionDenied has run once; no method here writes it back to false.
	 */
	public boolean hasPermission_denied(){
		return sharedPreference.getBoolean(DO_PERMISSION_GRANTED,false);
	}
	public void setHasPermissionDenied(){
		Editor editor = sharedPreference.edit();
		editor.putBoolean(DO_PERMISSION_GRANTED, true);
		editor.commit();
	}

	public void SetIsFirst(Boolean IsFirst){
		Editor editor = sharedPreference.edit();
		editor.putBoolean(IS_FIRST, IsFirst);
		editor.commit();
	}

	public boolean isShowGuided(){
		return sharedPreference.getBoolean(SHOW_GUIDE_FINISH,false);
	}

	public void setIsShowGuide(Boolean IsFirst){
		Editor editor = sharedPreference.edit();
		editor.putBoolean(SHOW_GUIDE_FINISH, IsFirst);
		editor.commit();
	}



	public String getLocalVer(){
		return sharedPreference.getString(CURR_VER, "");
	}

	public void setLocalVer(String tmp){
		Editor editor = sharedPreference.edit();
		editor.putString(CURR_VER, tmp);
		editor.commit();
	}

	public String getApkDir(){
		return sharedPreference.getString(APK_DIR, "");
	}

	public void SetApkDir(String tmp){
		Editor editor = sharedPreference.edit();
		editor.putString(APK_DIR, tmp);
		editor.commit();
	}

	/**
	 * 用户名
	 * @param userName
	 */
    public void setuserName(String userName){
		Editor editor = sharedPreference.edit();
		editor.putString(USER_ID, userName);
		editor.commit();
	}


	public String getuserName(){
		return sharedPreference.getString(USER_ID, "");
	}




	/**
	 * 设备ID
	 * @param password
	 */
	public void setDevicesId(String password){
		Editor editor = sharedPreference.edit();
		editor.putString(DEVICES_ID, password);
		editor.commit();
	}


	/**
	 * Generates and stores a GUID the first time no id is found, so later calls return that same
	 * value until the stored entry is cleared.
	 */
	public String getDevicesId(){
		String returnValue = sharedPreference.getString(DEVICES_ID, "");
		if(TextUtils.isEmpty(returnValue)){
			returnValue = CommonTool.getGuid();
			setDevicesId(returnValue);
		}
		return returnValue;
	}



	/**
	 * 密码
	 * @param userName
	 */
	public void setPwd(String userName){
		Editor editor = sharedPreference.edit();
		editor.putString(PWD, userName);
		editor.commit();
	}


	public String getPwd(){
		return sharedPreference.getString(PWD, "");
	}


	public void SetResponseLogin(String ResponseLogin) {
		Editor editor = sharedPreference.edit();
		editor.putString(RESPONSE_LOGIN, ResponseLogin);
		editor.commit();
	}

	public String getResponseLogin(){
		return sharedPreference.getString(RESPONSE_LOGIN, "");
	}

	/***
	 * 存储appId
	 * @param AppId
	 */
	public void setAppId(String AppId){
		Editor editor = sharedPreference.edit();
		editor.putString(APP_ID, AppId);
		editor.commit();
	}

	public String getAppId(){
		return sharedPreference.getString(APP_ID, "");
	}

	/**
	 * Removes the key entirely, so getResponseLogin afterwards returns the empty default.
	 */
	public void delResponseLogin(){
		Editor editor = sharedPreference.edit();
		editor.remove(RESPONSE_LOGIN);
		editor.commit();
	}

	/**
	 * 存储任意键值
	 * @param key
	 * @param value
	 */
	public void setkeyvalue(String key,String value){
		Editor editor = sharedPreference.edit();
		editor.putString(key, value);
		editor.commit();
	}
	/**
	 * A missing key yields an empty string, which getUserMenu treats as no saved menu.
	 */
	public String getkeyvalue(String key){
		String value = sharedPreference.getString(key, "");

		return value;
	}

}
