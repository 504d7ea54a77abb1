/* Replacement for mobile-ffmpeg (not served by any registry): hands each command to the ffmpeg program on the PATH (Debian package ffmpeg). */
package com.arthenica.mobileffmpeg;

import android.util.Log;

public class Config {
    static String lastCommandOutput = "";

    /** Logs the output of the last FFmpeg.execute at the given priority. */
    public static void printLastCommandOutput(int logPriority) {
        Log.println(logPriority, "mobile-ffmpeg", lastCommandOutput);
    }
}
