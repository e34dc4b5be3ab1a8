/*
 * Receives the payment platform's JSON answer for one order made by PayRunnable, pulls out its
 * state_code and writes it to the log beside that order's serial.
 */
package com.zendarel.sanguo.baiduweb;

import android.util.Log;

import com.duoku.platform.IDKSDKCallBack;

import org.json.JSONObject;

/**
 * Logs the payment's result. The game's credit comes from its own server, which the order's ext
 * info (serial and server id) tells, so nothing else changes here.
 */
final class PayCallback extends IDKSDKCallBack {

	final PayRunnable payTask;

	PayCallback(PayRunnable payTask) {
		this.payTask = payTask;
	}

    @Override
    public final void onResponse(String jsonString) {
        // Unparseable JSON leaves 0.
        int resultCode = 0;
        try {
            JSONObject jobj = new JSONObject(jsonString);
            // getInt throws when state_code is missing or not a number; the catch then keeps
            // resultCode at 0.
            resultCode = jobj.getInt("state_code");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(MainActivity.logTag, "pay " + payTask.orderSerial + " state_code=" + resultCode);
    }
}
