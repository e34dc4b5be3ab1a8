/*
 * Fills the activity's tongji statistics object with the signed-in user, the role's name and the
 * game server, then sends it as an extra event; every value is read from the statics when run, not
 * when built.
 */
package com.zendarel.sanguo.baiduweb;

import migupak.core.GameClient;
import migupak.core.Util;

/**
 * Reports this statistics event with the current user and server; user id doubles as user name and
 * the alias is empty without a role.
 */
final class ExtraTongjiRunnable implements Runnable {

    final MainActivity activity;

    ExtraTongjiRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.tongji.setUserId(Util.userId);
        activity.tongji.setUserName(Util.userId);
        activity.tongji.setAlliasName(GameClient.role == null ? "" : GameClient.role.name);
        activity.tongji.setCp_server_id(GameClient.serverId);
        activity.tongji.sendExtra(activity);
    }
}
