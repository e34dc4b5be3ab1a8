/*
 * Runs MainActivity under Robolectric against the stubbed SDKs in the stubs folder. It checks
 * results through static game fields, shared preferences and the log lines that ShadowLog
 * captures. Each test gets a fresh activity, an empty log and a cleared needsRelogin. Other
 * statics (GameClient.serverId, payPrice, role, GameSettings.accountId, GameView.sdkLoggedIn)
 * carry over between tests, so each test sets the ones it reads.
 */
package com.zendarel.sanguo.baiduweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.duoku.platform.DkPlatform;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import migupak.core.GameClient;
import migupak.core.GameSettings;
import migupak.core.GameView;
import migupak.core.Util;
import migupak.data.Role;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {

    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clearing after setup() drops whatever the activity logged while starting, so lastLog and
        // the event count below see only what the test itself causes.
        ShadowLog.clear();
        // needsRelogin is static and would otherwise keep a value set by an earlier test.
        MainActivity.needsRelogin = false;
    }

    /**
     * Gives the newest message for the tag; if nothing was logged under it, logs.get(-1) throws
     * and the test errors.
     */
    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void loginSavesTheAccountAndReportsIt() {
        // The DkPlatform stub answers inside login itself, so the results can be asserted right
        // after the call.
        activity.loginSdk();
        assertEquals("player", GameSettings.accountId);
        assertEquals("player", activity.getSharedPreferences("settings", 0).getString("accountId", null));
        assertEquals("player", Util.userId);
        assertNotNull(GameClient.sessionId);
        assertTrue(GameView.sdkLoggedIn);
        // Only the start is fixed; the rest of the line holds name, alias and server values left
        // by other state.
        assertTrue(lastLog("XrzgameTongji").startsWith("loginOld user=player"));
    }

    @Test
    public void loginAnswersOtherThanSignedInChangeNoAccount() {
        // Clearing first lets the last assertion show that none of the three answers stored an
        // account.
        GameSettings.accountId = null;
        LoginCallback callback = new LoginCallback(new LoginRunnable(activity));
        // Text that is not JSON must be ignored without asking for a new login.
        callback.onResponse("not json");
        assertFalse(MainActivity.needsRelogin);
        GameView.sdkLoggedIn = false;
        // A 1021 answer with no user_id or session must not mark the SDK as signed in.
        callback.onResponse("{\"state_code\":1021}");
        assertFalse(GameView.sdkLoggedIn);
        callback.onResponse("{\"state_code\":1004}");
        assertTrue(MainActivity.needsRelogin);
        assertEquals(null, GameSettings.accountId);
    }

    @Test
    public void floatingWindowLogoutAsksForANewLogin() {
        // This is the callback the activity registered while starting; it would be null had
        // setDKSuspendWindowCallBack not been called.
        DkPlatform.suspendWindowCallBack.onResponse("not json");
        assertFalse(MainActivity.needsRelogin);
        DkPlatform.suspendWindowCallBack.onResponse("{\"state_code\":2005}");
        assertTrue(MainActivity.needsRelogin);
    }

    @Test
    public void payOrdersTheGameCurrencyInCents() {
        GameClient.serverId = 3;
        // With a negative price the order falls back to 3000 cents; ext joins serial and server as
        // "s1|3".
        GameClient.payPrice = -1;
        activity.startPay("s1");
        assertEquals("pay serial=s1 product=元宝 ratio=10 cents=3000 ext=s1|3", lastLog("DkPlatform"));
        // The stub pay answers state_code 0 at once, and the activity logs that answer under its
        // own tag.
        assertEquals("pay s1 state_code=0", lastLog(MainActivity.logTag));

        // A set price is in whole units, so 12 × 100 gives 1200 cents.
        GameClient.payPrice = 12;
        activity.startPay("s2");
        assertTrue(lastLog("DkPlatform").contains("cents=1200"));
    }

    @Test
    public void statisticsReportTheUserAndServer() {
        Util.userId = "u1";
        GameClient.role = new Role();
        GameClient.role.name = "hero";
        GameClient.serverId = 3;
        activity.sendTongjiO1();
        activity.sendTongjiD1();
        activity.sendTongjiD2();
        activity.sendTongjiS1();
        activity.sendTongjiS2();
        activity.sendTongjiI1();
        activity.sendTongjiI2();
        activity.sendExtraTongji();
        // Every event reports Util.userId as both user and name, the role's name as alias and
        // serverId as server.
        String[] events = {"O1", "D1", "D2", "S1", "S2", "I1", "I2", "extra"};
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("XrzgameTongji");
        // An equal count shows that each send logs exactly once and that nothing else logs under
        // that tag.
        assertEquals(events.length, logs.size());
        for (int i = 0; i < events.length; i++) {
            assertEquals(events[i] + " user=u1 name=u1 alias=hero server=3", logs.get(i).msg);
        }
        // role is static; resetting it keeps this role from reaching later tests.
        GameClient.role = null;
    }
}
