package app.ui;

import java.util.Locale;

public class FormatUtils {

    /**
     * Player time as minutes and seconds, e.g. 83000 ms gives "01:23".
     */
    public static String formatTime(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
