/*
 * Looks up a localized string by resource id through MainActivity.resources.
 */
package migupak.core;

import com.zendarel.sanguo.baiduweb.MainActivity;

public class TextRes {

    public static String get(int id) {
        return MainActivity.resources.getString(id);
    }
}
