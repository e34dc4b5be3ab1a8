/*
 * Registers SuspendWindowCallback with the platform SDK; MainActivity.onCreate posts it to the UI
 * thread right after the SDK is initialized.
 */
package com.zendarel.sanguo.baiduweb;

import com.duoku.platform.DkPlatform;

final class SuspendWindowRunnable implements Runnable {

    final MainActivity activity;

    SuspendWindowRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        DkPlatform.setDKSuspendWindowCallBack(new SuspendWindowCallback(this));
    }
}
