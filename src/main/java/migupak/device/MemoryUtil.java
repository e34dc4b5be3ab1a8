/*
 * Reads the kernel's memory report to find the device's memory size.
 */
package migupak.device;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class MemoryUtil {

    /**
     * The device's total memory in kB, from the MemTotal line of /proc/meminfo; 0 when it can't
     * be read.
     */
    public static long getMemorySize() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // Every non-digit is removed, so "MemTotal:  2048000 kB" gives 2048000; a line
                    // with no digits throws and falls through to 0.
                    return Long.parseLong(line.replaceAll("\\D", ""));
                }
            }
        } catch (IOException | NumberFormatException e) {
        }
        return 0L;
    }
}
