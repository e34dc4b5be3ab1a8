/*
 * Tracks the screen power broadcasts in MainActivity.resumed: off clears it and on sets it again;
 * the receiver holds the activity but reads and writes only the static flag.
 */
package com.zendarel.sanguo.baiduweb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by MainActivity.onCreate: the game counts as not resumed while the screen is off.
 */
final class ScreenReceiver extends BroadcastReceiver {

    final MainActivity activity;

    ScreenReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action leaves the flag as it was.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            MainActivity.resumed = false;
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            MainActivity.resumed = true;
        }
    }
}
