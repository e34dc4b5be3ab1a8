/*
 * Stand-in for the Duoku sign-in and billing service, which can't be had here. Login signs in the
 * account that the system property dkplatform.user_id names (default "player") with a new session
 * each time; pay logs the order and answers unpaid, as no money can be taken here.
 */
package com.duoku.platform;

import android.app.Activity;
import android.util.Log;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.UUID;

public class DkPlatform {

    static final String TAG = "DkPlatform";
    /** The floating window's callback, answered when the player acts in that window. */
    public static IDKSDKCallBack suspendWindowCallBack = null;

    public static void init(Activity activity, DkPlatformSettings dkSettings) {
        Log.i(TAG, "init appid=" + dkSettings.appid + " category=" + dkSettings.gameCategory);
    }

    public static void login(IDKSDKCallBack callback) {
        String userId = System.getProperty("dkplatform.user_id", "player");
        callback.onResponse("{\"state_code\":1021,\"user_id\":\"" + userId
                + "\",\"user_sessionid\":\"" + UUID.randomUUID() + "\"}");
    }

    public static void setDKSuspendWindowCallBack(IDKSDKCallBack callback) {
        suspendWindowCallBack = callback;
    }

    public static void pay(IDKSDKCallBack callback, PayOrderInfo orderInfo) {
        Log.i(TAG, "pay " + orderInfo);
        callback.onResponse("{\"state_code\":0}");
    }

    public static void destroy(Activity activity) {
        suspendWindowCallBack = null;
    }
}
