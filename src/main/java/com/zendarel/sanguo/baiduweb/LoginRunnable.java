/*
 * Posted to the UI thread by MainActivity.loginSdk; starts the platform login, whose reply goes to
 * LoginCallback.
 */
package com.zendarel.sanguo.baiduweb;

import com.duoku.platform.DkPlatform;

final class LoginRunnable implements Runnable {

    final MainActivity activity;

    LoginRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        DkPlatform.login(new LoginCallback(this));
    }
}
