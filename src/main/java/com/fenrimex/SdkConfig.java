/*
 * Keeps the publisher id and test-mode flag in memory and in the "ningmob_developer" preferences,
 * and sends the online-parameter request. fetchOnlineParam reads only the in-memory id, so init
 * must run first in the same process. getPublisherId and isTestMode fall back to, or reread, the
 * stored values.
 */
package com.fenrimex;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fenrimex.download.ApiRequest;
import com.fenrimex.listener.OnlineParamListener;

/**
 * 初始化数据
 */
public class SdkConfig {
    private String publisherId;
    private static SdkConfig instance = null;
    private boolean testMode = false;
    private Context appContext = null;  // Application Context
    
    public static SdkConfig getInstance(Context context) {
        if (instance == null || instance.appContext == null) {
            instance = new SdkConfig();
            // The application context is kept rather than the caller's, so an Activity passed in
            // is not held by the singleton.
            instance.appContext = context.getApplicationContext();
        }
        return  instance;
    }
    
    public final String getPublisherId() {
        // The preference is read once and then cached in the field; later calls return the field
        // without touching storage.
        if (publisherId == null) {
            publisherId = appContext.getSharedPreferences("ningmob_developer", 0).getString("publisher_id", null);
        }
        return publisherId;
    }
    
    public void fetchOnlineParam(String key, OnlineParamListener delegate) {
        // A null, empty or whitespace-only id ends the call silently, so the listener gets no
        // callback at all.
        if (publisherId == null || TextUtils.isEmpty(publisherId.trim())) {
           return;
        } else {
        	ApiRequest request = new ApiRequest(appContext, "POST", "get_online_param");
            request.addParam("publisher_id", String.valueOf(publisherId));
            request.addParam("key", key);
            request.addParam("sdk_ver", 15);          
            request.send(new ParamCallback(this, delegate));        
        }
    }
    
    //初始化ID
    public void init(String publisherId, boolean testMode) {
        this.publisherId = publisherId;
        this.testMode = testMode;
        
        AdCache.getInstance();
        // init resets is_show_ad in nm_webview, then writes the id and test flag with three
        // separate synchronous commits.
        appContext.getSharedPreferences("nm_webview", 0).edit().putBoolean("is_show_ad", false).commit();
        SharedPreferences developerSp = appContext.getSharedPreferences("ningmob_developer", 0);
        developerSp.edit().putString("publisher_id", publisherId).commit();
        developerSp.edit().putBoolean("is_test_mode", testMode).commit();
    }
    
    public final boolean isTestMode() {
        // Every call rereads the stored flag and overwrites the field, so the disk value always
        // wins over the field.
        testMode = appContext.getSharedPreferences("ningmob_developer", 0).getBoolean("is_test_mode", false);
        return testMode;
    }
}
