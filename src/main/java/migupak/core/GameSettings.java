/*
 * Keeps the player's account, sound switches and volume in statics and copies them to and from
 * private preferences; AppHelper.context must be set before either call.
 */
package migupak.core;

import android.content.Context;
import android.content.SharedPreferences;

import migupak.app.AppHelper;

/** The player's settings, kept in the shared preferences "settings". */
public class GameSettings {

    public static final int MAX_VOLUME = 10;

    public static String accountId = null;
    public static String accountSource = null;
    public static boolean musicOn = true;
    public static boolean soundOn = true;
    public static int volume = MAX_VOLUME / 2;

    public static void load() {
        SharedPreferences prefs = AppHelper.context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // Each value currently held is the default, so a first start keeps volume 5 (MAX_VOLUME /
        // 2) and both sound switches on.
        accountId = prefs.getString("accountId", accountId);
        accountSource = prefs.getString("accountSource", accountSource);
        musicOn = prefs.getBoolean("musicOn", musicOn);
        soundOn = prefs.getBoolean("soundOn", soundOn);
        volume = prefs.getInt("volume", volume);
    }

    public static void save() {
        // commit writes synchronously, so the new values can be read as soon as save returns.
        AppHelper.context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("accountId", accountId)
                .putString("accountSource", accountSource)
                .putBoolean("musicOn", musicOn)
                .putBoolean("soundOn", soundOn)
                .putInt("volume", volume)
                .commit();
    }
}
