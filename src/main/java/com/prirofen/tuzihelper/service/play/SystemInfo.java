/*
 * Reads the CPU revision from /proc/cpuinfo and, when it is "1", appends a fixed display-area
 * string to the video axis file in sysfs. getDeviceMoons() chains the two steps, while the
 * one-argument form writes to any existing file path.
 */
package com.prirofen.tuzihelper.service.play;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

/**
 * <p>系统型号类. </p>
 */
public class SystemInfo {

    private static final String TAG = "SystemInfo";
    private Context m_Context;

    public SystemInfo(Context ctx) {
        m_Context = ctx;
    }

    /**
     * 获取CPU版本号
     *
     * @return
     */
    public String getCpuVersion() {
        String strCpuRev = "";
        String path = "/proc/cpuinfo";
        // Later lines overwrite earlier ones with the same key, so with repeated per-core sections
        // the last CPU revision read is returned.
        HashMap<String, String> pairs = new HashMap<String, String>();
        try {
            FileReader fr = new FileReader(path);
            BufferedReader localBufferReader = new BufferedReader(fr, 8192);
            String line = "";
            while ((line = localBufferReader.readLine()) != null) {
                if (line.trim().equals(""))
                    continue;
                // A non-blank line without a colon has no parts[1]; the exception lands in the
                // catch below before strCpuRev is set, so the method returns an empty string.
                String[] parts = line.split(":");
                if (parts != null)
                    pairs.put(parts[0].trim(), parts[1].trim());
            }
            if (pairs.containsKey("CPU revision")) {
                strCpuRev = pairs.get("CPU revision");
            }
            localBufferReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strCpuRev.trim();
    }

    /**
     * CPU版本为1的机型设置视频显示区域
     */
    public void getDeviceMoons() {
        if (getCpuVersion().equals("1")) {
            getDeviceMoons(videoAxisFile);
        }
    }

    private String videoAxisFile = "/sys/class/video/axis";

    //    file  echo $video_axis > /sys/class/video/axis
    public void getDeviceMoons(String filePath) {
        File file = new File(filePath);
        boolean exists = file.exists();
        try {
            if (exists) {
                // Opened in append mode and only when the file already exists, so no new file is
                // created; any IOException is ignored.
                FileOutputStream os = new FileOutputStream(
                        new File(filePath), true);
                try {
                    os.write("-20 -15 1259 704".getBytes());
                } finally {
                    // Ensure all resources are closed.
                    os.close();
                }
            }
        } catch (IOException ex) {
        }
    }
}
