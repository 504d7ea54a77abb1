/* Replacement for mobile-ffmpeg (not served by any registry): hands each command to the ffmpeg program on the PATH (Debian package ffmpeg). */
package com.arthenica.mobileffmpeg;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FFmpeg {

    /**
     * Runs ffmpeg with the arguments of command, split at spaces; a double-quoted part stays one
     * argument without its quotes. Waits for ffmpeg to end and returns its exit code.
     */
    public static int execute(String command) {
        List<String> arguments = new ArrayList<String>();
        arguments.add("ffmpeg");
        arguments.addAll(split(command));
        try {
            Process process = new ProcessBuilder(arguments).redirectErrorStream(true).start();
            process.getOutputStream().close();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            InputStream in = process.getInputStream();
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            int rc = process.waitFor();
            Config.lastCommandOutput = output.toString();
            return rc;
        } catch (IOException | InterruptedException e) {
            Config.lastCommandOutput = String.valueOf(e);
            return 1;
        }
    }

    static List<String> split(String command) {
        List<String> arguments = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        boolean inArgument = false;
        for (char c : command.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                inArgument = true;
            } else if (c == ' ' && !quoted) {
                if (inArgument) {
                    arguments.add(current.toString());
                    current.setLength(0);
                    inArgument = false;
                }
            } else {
                current.append(c);
                inArgument = true;
            }
        }
        if (inArgument) {
            arguments.add(current.toString());
        }
        return arguments;
    }
}
