/*
 * Keeps one application-wide Context in a static field and loads the saved settings as soon as it
 * is built.
 */
package migupak.app;

import android.content.Context;

import migupak.core.GameSettings;

/**
 * Holds the application context through which the game's stored settings are read and written,
 * and reads back the settings saved by an earlier start.
 */
public class AppHelper {

    public static Context context = null;

    public AppHelper(Context context) {
        AppHelper.context = context.getApplicationContext();
        // Must follow the assignment, since load reads the preferences through AppHelper.context.
        GameSettings.load();
    }
}
