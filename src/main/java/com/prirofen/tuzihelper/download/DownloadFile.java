package com.prirofen.tuzihelper.download;

import android.content.Context;

import com.prirofen.tuzihelper.PrirofenHelperApplication;
import com.prirofen.tuzihelper.db.DownloadDatabase;
import com.prirofen.tuzihelper.util.PrirofenHelperUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class DownloadFile implements Runnable {
    public static final int state_downing = 0;
    public static final int state_waiting = 1;
    public static final int state_cancel = 2;
    public static final int state_over = 3;
    public static final int state_fail = 4;

    public static final int CHANGE_FILE_DOWNLOAD_STATE_IMAE = 1;

    public static final int NOTIFI_NOTNET = 4;

    public static final int NOTIFI_DOWNLOADFIAL = 5;

    public static final int CHANGE_BAR_PERCENT = 2;
    public static final int CHANGE_BAR_OVER = 3;
    private static final String mTAG = DownloadFile.class.getSimpleName();

    private boolean stop = false;
    private DownloadAppInfo appinfo;
    private Context context;
    private DownLoadOver downloadOver;
    private DownloadItemFile[] downloaders;
    private long length;
    private String downloadsize_db;
    private long downloadsize;
    private int currentpercent = -1;
    public String thisPackageName;
    private ChangeState cs;
    private DownloadDatabase db;
    private DownloadThreadInfo[] difs;
    private boolean first = true;

    public DownloadFile(DownloadAppInfo fileInfo, Context context, DownLoadOver downloadOver, ChangeState cs) {
        this.appinfo = fileInfo;
        this.context = context;
        this.downloadOver = downloadOver;
        this.cs = cs;
        thisPackageName = context.getPackageName();
        db = PrirofenHelperApplication.getInstance().getDownloadDatabase();
        String savadir = fileInfo.getFilePath();
        File Apkfile = new File(savadir);
        if (!Apkfile.exists()) {
            Apkfile.mkdirs();
        }
        // 本地的文件是否存在
        File apk = new File(Apkfile, fileInfo.getFileName());
        if (!apk.exists()) {
            try {
                apk.createNewFile();
                String filesfolder = context.getFilesDir().getPath();
                if (filesfolder.equals(savadir)) {
                    FileOutputStream fos = context.openFileOutput(fileInfo.getPackagename() + ".apk", Context.MODE_WORLD_READABLE);
                    String op = "open permission";
                    byte[] buf = op.getBytes();
                    fos.write(buf);
                    fos.close();
                }
            } catch (Exception e) {
            }

        }
        String downloadszie = fileInfo.getDownloadSize();
        String size = fileInfo.getSize();
        // 大小不一样，转至等待状态
        if (size != null && downloadszie != null) {
            int downloadsizeint = Integer.parseInt(downloadszie);
            int sizeint = Integer.parseInt(size);
            int state = fileInfo.getState();
            if (downloadsizeint < sizeint && state == DownloadFile.state_over) {
                fileInfo.setDownloadSize("0");
                fileInfo.setState(DownloadFile.state_waiting);

            }
        }
        // 下载过一次了
        boolean success = false;
        if (!fileInfo.getDownloadSize().equals("0")) {
            first = false;
            success = readPosInfo(context);
            if (!success) {
                db.deleteToThreadInfo(fileInfo.getPackagename());
                first = true;
            }
        }
        if (!success) {
            // 没下载过
            difs = new DownloadThreadInfo[fileInfo.getThreadnum()];
            for (int i = 0; i < difs.length; i++) {
                difs[i] = new DownloadThreadInfo();
                difs[i].setPackageName(fileInfo.getPackagename());
                difs[i].setThreadId(String.valueOf(i));
                db.insertToThreadInfo(difs[i]);
            }
        }

    }

    @Override
    public void run() {
        if (appinfo.getState() == DownloadFile.state_over) {
            downloadOver.over(appinfo);
        } else {// 除了完成的状态，其余的状态首先将其状态置为正在下载
            downloadsize_db = appinfo.getDownloadSize();
            appinfo.setState(state_downing);
            db.updateToAppInfo(appinfo);
            cs.change(appinfo, CHANGE_FILE_DOWNLOAD_STATE_IMAE);
            if (first) {
                // 获取文件的大小
                length = getFileSize();
                if (length > 0) {
                    appinfo.setSize(String.valueOf(length));// string类型的
                    int clip = difs.length;
                    for (int i = 0; i < clip; i++) {
                        long startpos = (i * (length / clip));
                        difs[i].setStartPos(String.valueOf(startpos));
                        // 最后一条
                        if (i == clip - 1) {
                            difs[i].setEndPos(String.valueOf(length));
                        } else {
                            long endpos = (i + 1) * (length / clip);
                            difs[i].setEndPos(String.valueOf(endpos));
                        }
                    }
                } else {
                    // 获取文件大小失败
                    stop = true;
                    appinfo.setState(state_fail);
                    // 通知外面下载失败
                    cs.change(appinfo, NOTIFI_DOWNLOADFIAL);
                    cs.change(appinfo, CHANGE_FILE_DOWNLOAD_STATE_IMAE);
                }
            } else {
                length = Integer.parseInt(appinfo.getSize());
            }
            if (!stop && appinfo.getState() == state_downing) {
                downloaders = new DownloadItemFile[difs.length];
                for (int i = 0; i < difs.length; i++) {
                    try {
                        String url = "";
                        if (appinfo.is_upgrade != null && appinfo.is_upgrade.equals("1")) {
                            url = appinfo.getUpdate_url();
                        } else {
                            url = appinfo.getUrl();
                        }

                        downloaders[i] = new DownloadItemFile(url, appinfo.getFilePath() + File.separator + appinfo.getFileName(), Integer.parseInt(difs[i].getStartPos()), Integer.parseInt(difs[i].getEndPos()), Integer.parseInt(difs[i].getThreadId()), appinfo, difs[i]);
                        downloaders[i].start();
                    } catch (Exception e) {
                        // 这一段无法开始（如保存的位置无效），整个下载失败，不当作完成
                        stop = true;
                        appinfo.setState(state_fail);
                        cs.change(appinfo, NOTIFI_DOWNLOADFIAL);
                    }
                }
            }
            while (!stop && appinfo.getState() == state_downing) {
                boolean isNet = PrirofenHelperUtil.isNetworkConnected(context);
                if (!isNet) {
                    appinfo.setState(state_cancel);
                    db.updateToAppInfo(appinfo);
                    cs.change(appinfo, NOTIFI_NOTNET);
                }
                downloadsize = 0;
                for (int i = 0; i < difs.length; i++) {
                    String downloadsizeint = difs[i].getDownloadsize();
                    if (downloadsizeint != null) {
                        downloadsize += Integer.parseInt(downloadsizeint);
                    }
                }
                downloadsize += Integer.parseInt(downloadsize_db);
                int precent = (int) (downloadsize * 100 / length);
                if (currentpercent < precent) {
                    cs.change(appinfo, CHANGE_BAR_PERCENT);
                }
                currentpercent = precent;
                // 更新已下载大小
                appinfo.setDownloadSize(String.valueOf(downloadsize));
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                stop = true;
                for (int i = 0; i < difs.length; i++) {
                    if (downloaders[i] != null && !downloaders[i].isDownloadOver()) {
                        stop = false;
                        break;
                    }
                }
                if (stop) {
                    db.deleteToThreadInfo(appinfo.getPackagename());
                    appinfo.setState(state_over);
                    db.updateToAppInfo(appinfo);
                    cs.change(appinfo, CHANGE_BAR_OVER);
                    downloadOver.over(appinfo);
                }
            }
            if (!stop) {
                appinfo.setState(state_cancel);
                db.updateToAppInfo(appinfo);
                cs.change(appinfo, CHANGE_FILE_DOWNLOAD_STATE_IMAE);
            }
            writePosInfo();
            db.selectToAppInfo(appinfo.getPackagename());
        }
    }

    private boolean readPosInfo(Context context) {
        boolean success = false;
        try {
            ArrayList<DownloadThreadInfo> downloadthreadinfos = db.selectToThreadInfo(appinfo.getPackagename());
            difs = new DownloadThreadInfo[downloadthreadinfos.size()];
            for (int i = 0; i < downloadthreadinfos.size(); i++) {
                difs[i] = downloadthreadinfos.get(i);
            }
            success = true;
        } catch (Exception e) {
            success = false;
        }
        return success;
    }

    private void writePosInfo() {
        downloadsize = 0;
        for (int i = 0; i < difs.length; i++) {
            String downloadsizeint = difs[i].getDownloadsize();
            if (downloadsizeint != null) {
                downloadsize += Integer.parseInt(downloadsizeint);
            }
            // 还没收到数据的段也要保存位置，否则续传时读不到
            db.updateToThreadInfo(difs[i]);
        }
        downloadsize += Integer.parseInt(downloadsize_db);
        appinfo.setDownloadSize(String.valueOf(downloadsize));
        db.updateToAppInfo(appinfo);
    }

    /**
     * 小于0是请求不成功的
     */
    private int getFileSize() {
        int length = -1;
        String url = "";
        if (appinfo.is_upgrade != null && appinfo.is_upgrade.equals("1")) {
            url = appinfo.getUpdate_url();
        } else {
            url = appinfo.getUrl();
        }
        if (url == null || url.equals("")) {
            return length;
        }
        try {
            URL dwnloadurl = new URL(url);
            HttpURLConnection dwnconnection = (HttpURLConnection) dwnloadurl.openConnection();
            DownloadItemFile.setHeader(dwnconnection);
            int stateCode = dwnconnection.getResponseCode();
            if (stateCode != 200 && stateCode != 206) {
                length = -2;
            } else if (stateCode >= 400) {
                length = -2;
            } else {
                length = dwnconnection.getContentLength();
            }
        } catch (Exception e) {
        }
        return length;
    }

    public interface DownLoadOver {
        public void over(DownloadAppInfo info);
    }

    public interface ChangeState {
        public void change(DownloadAppInfo info, int res);
    }
}
