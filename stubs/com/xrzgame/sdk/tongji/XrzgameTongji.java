/*
 * Stand-in for the statistics service, which can't be had here: each send records the event's
 * name with the values set at that time to the log, under the tag XrzgameTongji.
 */
package com.xrzgame.sdk.tongji;

import android.content.Context;
import android.util.Log;

public class XrzgameTongji {

    private String userId;
    private String userName;
    private String alliasName;
    private Object serverId;

    public XrzgameTongji(Context context) {
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAlliasName(String alliasName) {
        this.alliasName = alliasName;
    }

    public void setCp_server_id(Object serverId) {
        this.serverId = serverId;
    }

    private void send(String event) {
        Log.i("XrzgameTongji", event + " user=" + userId + " name=" + userName + " alias=" + alliasName
                + " server=" + serverId);
    }

    public void sendStart(Context context) {
        send("start");
    }

    public void sendLoginOld(Context context) {
        send("loginOld");
    }

    public void sendExtra(Context context) {
        send("extra");
    }

    public void sendO1(Context context) {
        send("O1");
    }

    public void sendD1(Context context) {
        send("D1");
    }

    public void sendD2(Context context) {
        send("D2");
    }

    public void sendS1(Context context) {
        send("S1");
    }

    public void sendS2(Context context) {
        send("S2");
    }

    public void sendI1(Context context) {
        send("I1");
    }

    public void sendI2(Context context) {
        send("I2");
    }
}
