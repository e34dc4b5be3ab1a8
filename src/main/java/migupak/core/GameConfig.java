/*
 * Static graphics switches shared by the whole game; effects start enabled.
 */
package migupak.core;

public class GameConfig {

    /** Total memory in MB below which effects are turned off. */
    public static int minMemory = 512;
    public static boolean effectsEnabled = true;
}
