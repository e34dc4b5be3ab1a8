/*
 * Handles the platform SDK's login reply, which LoginRunnable requests. On state code 1021 with
 * both ids read, it stores the account and session ids in the shared game statics and marks the
 * SDK as logged in. It then reports the login through the activity's tongji reporter. On state
 * code 1004 it drops the game connection and sets MainActivity.needsRelogin so the game asks for a
 * login again.
 */
package com.zendarel.sanguo.baiduweb;

import com.duoku.platform.IDKSDKCallBack;

import migupak.core.GameClient;
import migupak.core.GameSettings;
import migupak.core.GameView;
import migupak.core.Util;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginCallback extends IDKSDKCallBack {
	
	/**
	 * Holds the task that started the login; its activity supplies the tongji reporter used after
	 * a login succeeds.
	 */
	final LoginRunnable loginTask;
	
	LoginCallback(LoginRunnable loginTask) {
		this.loginTask = loginTask;
	}
	
    @Override
    public final void onResponse(String jsonString) {
    	// Fields are read in order, so a missing field stops parsing but keeps what was read
    	// before it. A 1021 whose ids stay null is not taken as a login.
    	int resultCode = 0;
    	String userId = null;
    	String userSessionId = null;
    	
    	try {
			JSONObject jobj = new JSONObject(jsonString);
			resultCode = jobj.getInt("state_code");
			userId = jobj.getString("user_id");
			userSessionId = jobj.getString("user_sessionid");  
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
		if(1021 == resultCode && userId != null && userSessionId != null){//正常登录
			GameSettings.accountId = userId;
			Util.userId = userId;
			GameSettings.accountSource = "migugame";

			// Called after accountId and accountSource are both set, so the save sees the new
			// account.
			GameSettings.save();
			GameClient.sessionId = userSessionId;
			GameView.sdkLoggedIn = true;
			loginTask.activity.tongji.setUserId(Util.userId);
			// An empty alias is sent when no role has been loaded yet.
			loginTask.activity.tongji.setAlliasName(GameClient.role == null ? "" : GameClient.role.name);
			loginTask.activity.tongji.setCp_server_id(GameClient.serverId);
			loginTask.activity.tongji.sendLoginOld(loginTask.activity);
	
		}else if(1004 == resultCode){
			GameClient.disconnect();
			MainActivity.needsRelogin = true;
		}
    }
}
