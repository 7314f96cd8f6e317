/*
 * Wraps one sysfs file with a string write and a first-line read. I/O errors are printed and
 * swallowed, so callers never see an exception.
 */
package com.prirofen.tuzihelper.service.play;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

/**
 * The video screen mode of Amlogic boxes: "0" normal, "1" full stretch, "2" 4:3, "3" 16:9,
 * "4" normal without scaling up.
 */
public class ScreenMode {
    private static final String SCREEN_MODE_FILE = "/sys/class/video/screen_mode";

    /**
     * Writes mode to the screen mode file, if the device has one.
     */
    public static void setScreenMode(String mode) {
        File file = new File(SCREEN_MODE_FILE);
        if (!file.exists()) {
            return;
        }
        try {
            // Opening can fail, for example when the file cannot be written; that IOException is
            // caught below, and nothing is written.
            FileOutputStream os = new FileOutputStream(file);
            try {
                // mode is written as given, in the default charset, with no newline and no check
                // that it is one of the listed values.
                os.write(mode.getBytes());
            } finally {
                os.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The content of the screen mode file, or "0" if the device has none.
     */
    public static String getScreenMode() {
        // "0" is also the result when the file is empty or reading fails, because mode changes
        // only when a line is actually read.
        String mode = "0";
        File file = new File(SCREEN_MODE_FILE);
        if (!file.exists()) {
            return mode;
        }
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try {
                String line = reader.readLine();
                if (line != null) {
                    // trim removes surrounding whitespace, so a line "1 " or " 1" gives "1".
                    mode = line.trim();
                }
            } finally {
                reader.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return mode;
    }
}
