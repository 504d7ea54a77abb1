package com.raltarix.utils;

import java.util.Locale;

public class DateTimeUtils {

    /**
     * A playback position in milliseconds as ffmpeg's -ss time, with no spaces: 3723000 gives
     * "01:02:03".
     */
    public static String formatMillis(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
