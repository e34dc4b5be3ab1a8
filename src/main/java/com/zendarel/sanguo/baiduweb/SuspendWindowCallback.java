/*
 * Receives the platform SDK's suspend-window replies once SuspendWindowRunnable registers it.
 * state_code stays 0 if the JSON fails to parse. On state code 2005 the game connection is dropped
 * and MainActivity.needsRelogin is set.
 */
package com.zendarel.sanguo.baiduweb;

import com.duoku.platform.IDKSDKCallBack;

import migupak.core.GameClient;

import org.json.JSONObject;

final class SuspendWindowCallback extends IDKSDKCallBack {
	
	final SuspendWindowRunnable suspendTask;
	
	SuspendWindowCallback(SuspendWindowRunnable suspendTask) {
		this.suspendTask = suspendTask;
	}
	
    @Override
    public final void onResponse(String jsonString) {
        int resultCode = 0;
        try {
            JSONObject jobj = new JSONObject(jsonString);
            resultCode = jobj.getInt("state_code");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (2005 == resultCode) {
            GameClient.disconnect();
            MainActivity.needsRelogin = true;
        }
    }
}
