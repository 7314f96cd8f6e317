/*
 * Measures download speed for display: updatetext samples TrafficStats totals on a new thread,
 * turns the change since the previous sample into a KB/s string, and posts message 0 so the
 * handler writes it into the given TextView. The previous total is kept in fields, so the same
 * instance must be reused across calls for a speed to appear. getNetworkSpeed instead reads a raw
 * received-byte count for a wired or wireless interface from /proc/net/dev.
 */
package com.prirofen.tuzihelper.service.play;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * <p>当前网速监测类. </p>
 * 主要用于监测网速
 */
public class ShowCurrentSpeed {
    Context m_Context;
    ArrayList<String> num_list;
    long lastUidRxBytes = 0;
    long lastRootRxBytes = 0;
    long lastMobileRxBytes = 0;
    /**
     * Zero means no sample has been taken yet; updatetext computes a speed only once this holds an
     * earlier total.
     */
    long lastTotalRxBytes = 0;
    long lastNetRxBytes = 0;

    String speedText = "";
    TextView speedView = null;

    /**
     * Created with no Looper argument, so it runs on the thread that constructed this object; the
     * sampling thread only posts to it, and the text is set there.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (speedView != null)
                        speedView.setText(speedText);
                    break;

                default:
                    break;
            }
        }

    };

    public ShowCurrentSpeed(Context ctx) {
        m_Context = ctx;
        num_list = new ArrayList<String>();
    }

    //获取当前应用的标识符
    private int getUid() {

        ApplicationInfo ai;
        int uid = 0;
        try {
            // Looks up this app's fixed package name; if that fails, uid stays 0, so the first
            // reading below equals the uid 0 reading.
            ai = m_Context.getPackageManager().getApplicationInfo("com.prirofen.tuzihelper", 1);
            uid = ai.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return uid;
    }

    public void updatetext(TextView receive_text) {
        speedView = receive_text;

        new Thread(new Runnable() {

            @Override
            public void run() {
                long receive_uid = TrafficStats.getUidRxBytes(getUid());

                long receive_uid_0 = TrafficStats.getUidRxBytes(0);

                long receive_total = TrafficStats.getTotalRxBytes();

                long receive_mobile = TrafficStats.getMobileRxBytes();

                lastUidRxBytes = receive_uid;
                lastRootRxBytes = receive_uid_0;
                // The first call has no earlier total, so it only stores a baseline and speedText
                // keeps its old value (empty at first).
                if (0 != lastTotalRxBytes) {
                    // The player calls once a second: bytes / 1000 is KB/s (1000 bytes per KB).
                    speedText = NumberFormat.getInstance().format((receive_total - lastTotalRxBytes) / 1000) + "KB/s";
                }
                // Saving the new total after the text is computed makes the next call measure only
                // the bytes since this one; e.g. totals 5,000,000 then 5,256,000 give 256,000 /
                // 1000 = 256, shown as "256KB/s", with locale grouping above 999.
                lastTotalRxBytes = receive_total;
                lastMobileRxBytes = receive_mobile;

                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Returns the largest number stored in num_list, or 0 when the list is empty or holds only
     * negative values; each entry must parse as a long.
     */
    private long getMaxSpeed() {
        long num = 0;
        for (int i = 0; i < num_list.size(); i++) {
            if (Long.parseLong(num_list.get(i)) >= num) {
                num = Long.parseLong(num_list.get(i));
            }
        }
        return num;
    }

    public long getNetworkSpeed() {

        BufferedReader rd = null;
        long bytes = 0;
        try {
            // 读取 /proc/net/dev 中网卡的接收字节数
            String[] args = {"/system/bin/cat", "/proc/net/dev"};
            ProcessBuilder cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            rd = new BufferedReader(new InputStreamReader(process.getInputStream()));
            int linecount = 0;
            String line = null;
            while ((line = rd.readLine()) != null) {
                linecount++;
                // A matching line looks like "  wlan0: 12345 67 ...": the text after the colon is
                // trimmed and its first space-separated field, 12345, is taken as the
                // received-byte count.
                if (line.contains("wlan0") || line.contains("eth0")) {
                    String[] delim = line.split(":");
                    if (delim.length >= 2) {
                        bytes = Long.parseLong(delim[1].trim().split(" ")[0].trim());
                        break;
                    }
                }
                // The second interfaces are taken only while no count has been found, so a wlan0
                // or eth0 line earlier in the file wins.
                if (bytes <= 0 && (line.contains("wlan1") || line.contains("eth1"))) {
                    String[] delim = line.split(":");
                    if (delim.length >= 2) {
                        bytes = Long.parseLong(delim[1].trim().split(" ")[0].trim());
                        break;
                    }
                }
            }
            rd.close();
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != rd) {
                try {
                    rd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an exception; the count is still 0 unless the failure came after
        // parsing, as in the close call.
        return bytes;
    }
}
