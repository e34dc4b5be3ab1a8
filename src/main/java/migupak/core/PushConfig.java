/*
 * Statics saved by the game for the push service and reloaded by it; load always replaces the
 * in-memory values, falling back to null and 0 when a key is absent.
 */
package migupak.core;

import android.content.Context;
import android.content.SharedPreferences;

import migupak.app.AppHelper;

/**
 * What the push service needs when it runs alone, kept in the shared preferences "push": the push
 * server's address as PushService.buildPushUrl makes it, the account and the highest notice id
 * seen.
 */
public class PushConfig {

    public static String serverUrl = null;
    public static String accountKey = null;
    /**
     * Only notices with an id above this are shown; after the server answers with notices 5 and 7
     * it is saved as 7.
     */
    public static int lastNoticeId = 0;

    public static void load() {
        SharedPreferences prefs = AppHelper.context.getSharedPreferences("push", Context.MODE_PRIVATE);
        serverUrl = prefs.getString("serverUrl", null);
        accountKey = prefs.getString("accountKey", null);
        lastNoticeId = prefs.getInt("lastNoticeId", 0);
    }

    public static void save() {
        AppHelper.context.getSharedPreferences("push", Context.MODE_PRIVATE).edit()
                .putString("serverUrl", serverUrl)
                .putString("accountKey", accountKey)
                .putInt("lastNoticeId", lastNoticeId)
                .commit();
    }
}
