/*
 * Runs one app download as a Runnable. The constructor prepares the target file and either reloads
 * saved segment records or creates fresh ones, so it must finish before run() uses threadInfos and
 * first. run() lays out byte ranges, starts one DownloadItemFile per range and polls them every
 * 500 ms, adding their counts to the total saved before this run. Progress is stored on the shared
 * DownloadAppInfo and in the database and is reported through ChangeState. Completion deletes the
 * segment records and calls DownLoadOver; any other exit saves the positions for a later resume.
 */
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

    /**
     * Event codes passed to ChangeState.change; they share numbers with the state_ constants but
     * form a separate set.
     */
    public static final int CHANGE_FILE_DOWNLOAD_STATE_IMAE = 1;

    public static final int NOTIFI_NOTNET = 4;

    public static final int NOTIFI_DOWNLOADFIAL = 5;

    public static final int CHANGE_BAR_PERCENT = 2;
    public static final int CHANGE_BAR_OVER = 3;
    private static final String mTAG = DownloadFile.class.getSimpleName();

    /**
     * Ends the monitor loop; set on failure or once every segment reports that it has finished.
     */
    private boolean stop = false;
    private DownloadAppInfo appinfo;
    private Context context;
    private DownLoadOver downloadOver;
    private DownloadItemFile[] downloaders;
    private long length;
    /**
     * Downloaded total as it stood when run() started; it is added to this run's per-segment
     * counts so that progress includes earlier sessions.
     */
    private String downloadsize_db;
    private long downloadsize;
    /**
     * Starts at -1 so that the first poll, even at 0%, raises CHANGE_BAR_PERCENT.
     */
    private int currentpercent = -1;
    public String thisPackageName;
    private ChangeState changeState;
    private DownloadDatabase db;
    private DownloadThreadInfo[] threadInfos;
    /**
     * True when segments must be laid out from a fresh size probe, and false when their positions
     * were reloaded from the database.
     */
    private boolean first = true;

    public DownloadFile(DownloadAppInfo fileInfo, Context context, DownLoadOver downloadOver, ChangeState changeState) {
        this.appinfo = fileInfo;
        this.context = context;
        this.downloadOver = downloadOver;
        this.changeState = changeState;
        thisPackageName = context.getPackageName();
        db = PrirofenHelperApplication.getInstance().getDownloadDatabase();
        String saveDir = fileInfo.getFilePath();
        File saveDirFile = new File(saveDir);
        if (!saveDirFile.exists()) {
            saveDirFile.mkdirs();
        }
        // 本地的文件是否存在
        File apk = new File(saveDirFile, fileInfo.getFileName());
        if (!apk.exists()) {
            try {
                apk.createNewFile();
                String filesfolder = context.getFilesDir().getPath();
                // In the app's files directory, openFileOutput also writes packageName + ".apk",
                // the same name DownloadHelper.getFileName produces; any exception in this block
                // is ignored.
                if (filesfolder.equals(saveDir)) {
                    FileOutputStream fos = context.openFileOutput(fileInfo.getPackagename() + ".apk", Context.MODE_WORLD_READABLE);
                    String op = "open permission";
                    byte[] buf = op.getBytes();
                    fos.write(buf);
                    fos.close();
                }
            } catch (Exception e) {
            }

        }
        String downloadSizeText = fileInfo.getDownloadSize();
        String size = fileInfo.getSize();
        // 大小不一样，转至等待状态
        if (size != null && downloadSizeText != null) {
            int downloadsizeint = Integer.parseInt(downloadSizeText);
            int sizeint = Integer.parseInt(size);
            int state = fileInfo.getState();
            // Example: with size 1000, downloadSize 600 and state over, the record is reset to 0
            // bytes and waiting, so the file is fetched again from the start. Both strings must be
            // decimal integers, or parseInt throws.
            if (downloadsizeint < sizeint && state == DownloadFile.state_over) {
                fileInfo.setDownloadSize("0");
                fileInfo.setState(DownloadFile.state_waiting);

            }
        }
        // 下载过一次了
        boolean success = false;
        // Any value other than "0" counts as resumable. If reloading the segment rows fails, the
        // rows are deleted and a fresh layout follows.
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
            threadInfos = new DownloadThreadInfo[fileInfo.getThreadnum()];
            for (int i = 0; i < threadInfos.length; i++) {
                threadInfos[i] = new DownloadThreadInfo();
                threadInfos[i].setPackageName(fileInfo.getPackagename());
                threadInfos[i].setThreadId(String.valueOf(i));
                db.insertToThreadInfo(threadInfos[i]);
            }
        }

    }

    @Override
    public void run() {
        // A download already marked over only reports completion; nothing is fetched or saved.
        if (appinfo.getState() == DownloadFile.state_over) {
            downloadOver.over(appinfo);
        } else {// 除了完成的状态，其余的状态首先将其状态置为正在下载
            // Captured before any segment starts, so the sums below add this base exactly once.
            downloadsize_db = appinfo.getDownloadSize();
            appinfo.setState(state_downing);
            db.updateToAppInfo(appinfo);
            changeState.change(appinfo, CHANGE_FILE_DOWNLOAD_STATE_IMAE);
            if (first) {
                // 获取文件的大小
                length = getFileSize();
                // getFileSize gives -1 or -2 on failure, and the content length itself can be -1;
                // every non-positive result takes the failure branch.
                if (length > 0) {
                    appinfo.setSize(String.valueOf(length));// string类型的
                    // Example: length 1000 with 3 segments gives a step of 333 and ranges 0-333,
                    // 333-666 and 666-1000; the last range always ends at length, so the remainder
                    // of the integer division is not lost.
                    int clip = threadInfos.length;
                    for (int i = 0; i < clip; i++) {
                        long startpos = (i * (length / clip));
                        threadInfos[i].setStartPos(String.valueOf(startpos));
                        // 最后一条
                        if (i == clip - 1) {
                            threadInfos[i].setEndPos(String.valueOf(length));
                        } else {
                            long endpos = (i + 1) * (length / clip);
                            threadInfos[i].setEndPos(String.valueOf(endpos));
                        }
                    }
                } else {
                    // 获取文件大小失败
                    stop = true;
                    appinfo.setState(state_fail);
                    // 通知外面下载失败
                    changeState.change(appinfo, NOTIFI_DOWNLOADFIAL);
                    changeState.change(appinfo, CHANGE_FILE_DOWNLOAD_STATE_IMAE);
                }
            } else {
                // On resume, the total comes from the size saved during the first run.
                length = Integer.parseInt(appinfo.getSize());
            }
            if (!stop && appinfo.getState() == state_downing) {
                downloaders = new DownloadItemFile[threadInfos.length];
                for (int i = 0; i < threadInfos.length; i++) {
                    try {
                        String url = "";
                        // An is_upgrade of "1" selects update_url, the same URL that getFileSize
                        // probed.
                        if (appinfo.is_upgrade != null && appinfo.is_upgrade.equals("1")) {
                            url = appinfo.getUpdate_url();
                        } else {
                            url = appinfo.getUrl();
                        }

                        // Positions are parsed with Integer.parseInt, so offsets must fit in an
                        // int; every segment writes into the same file path.
                        downloaders[i] = new DownloadItemFile(url, appinfo.getFilePath() + File.separator + appinfo.getFileName(), Integer.parseInt(threadInfos[i].getStartPos()), Integer.parseInt(threadInfos[i].getEndPos()), Integer.parseInt(threadInfos[i].getThreadId()), appinfo, threadInfos[i]);
                        downloaders[i].start();
                    } catch (Exception e) {
                        // 这一段无法开始（如保存的位置无效），整个下载失败，不当作完成
                        stop = true;
                        appinfo.setState(state_fail);
                        changeState.change(appinfo, NOTIFI_DOWNLOADFIAL);
                    }
                }
            }
            while (!stop && appinfo.getState() == state_downing) {
                boolean isNet = PrirofenHelperUtil.isNetworkConnected(context);
                // With no network the state becomes cancel; the rest of this pass still runs, and
                // then the loop condition ends it.
                if (!isNet) {
                    appinfo.setState(state_cancel);
                    db.updateToAppInfo(appinfo);
                    changeState.change(appinfo, NOTIFI_NOTNET);
                }
                downloadsize = 0;
                for (int i = 0; i < threadInfos.length; i++) {
                    String threadSize = threadInfos[i].getDownloadsize();
                    if (threadSize != null) {
                        downloadsize += Integer.parseInt(threadSize);
                    }
                }
                // Example: 200 bytes saved before this run plus segment counts of 100 and 150
                // gives 450; with length 1000 that is 45 percent.
                downloadsize += Integer.parseInt(downloadsize_db);
                int percent = (int) (downloadsize * 100 / length);
                // Only a rise triggers the progress callback, so polls with an unchanged
                // percentage send nothing.
                if (currentpercent < percent) {
                    changeState.change(appinfo, CHANGE_BAR_PERCENT);
                }
                currentpercent = percent;
                // 更新已下载大小
                appinfo.setDownloadSize(String.valueOf(downloadsize));
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Assume everything is finished, then clear stop if any started segment is still
                // running; a null downloader counts as finished.
                stop = true;
                for (int i = 0; i < threadInfos.length; i++) {
                    if (downloaders[i] != null && !downloaders[i].isDownloadOver()) {
                        stop = false;
                        break;
                    }
                }
                // When all segments are done, the segment rows are removed so that no later start
                // resumes from them, the record is saved as over, and both callbacks fire.
                if (stop) {
                    db.deleteToThreadInfo(appinfo.getPackagename());
                    appinfo.setState(state_over);
                    db.updateToAppInfo(appinfo);
                    changeState.change(appinfo, CHANGE_BAR_OVER);
                    downloadOver.over(appinfo);
                }
            }
            // Leaving the loop without stop means the state was switched away from downloading, so
            // it is saved as cancel.
            if (!stop) {
                appinfo.setState(state_cancel);
                db.updateToAppInfo(appinfo);
                changeState.change(appinfo, CHANGE_FILE_DOWNLOAD_STATE_IMAE);
            }
            // Runs on every exit from a started download, saving the segment rows and the summed
            // downloadSize.
            writePosInfo();
            db.selectToAppInfo(appinfo.getPackagename());
        }
    }

    /**
     * Copies the saved segment rows for this package into threadInfos; any exception gives false.
     */
    private boolean readPosInfo(Context context) {
        boolean success = false;
        try {
            ArrayList<DownloadThreadInfo> downloadthreadinfos = db.selectToThreadInfo(appinfo.getPackagename());
            threadInfos = new DownloadThreadInfo[downloadthreadinfos.size()];
            for (int i = 0; i < downloadthreadinfos.size(); i++) {
                threadInfos[i] = downloadthreadinfos.get(i);
            }
            success = true;
        } catch (Exception e) {
            success = false;
        }
        return success;
    }

    /**
     * Recomputes the total the same way as the monitor loop, so the saved size also covers bytes
     * written after the last poll.
     */
    private void writePosInfo() {
        downloadsize = 0;
        for (int i = 0; i < threadInfos.length; i++) {
            String threadSize = threadInfos[i].getDownloadsize();
            if (threadSize != null) {
                downloadsize += Integer.parseInt(threadSize);
            }
            // 还没收到数据的段也要保存位置，否则续传时读不到
            db.updateToThreadInfo(threadInfos[i]);
        }
        downloadsize += Integer.parseInt(downloadsize_db);
        appinfo.setDownloadSize(String.valueOf(downloadsize));
        db.updateToAppInfo(appinfo);
    }

    /**
     * 小于0是请求不成功的
     */
    private int getFileSize() {
        // A result of -1 means no URL or a connection error, and -2 a status other than 200 or
        // 206; otherwise the value is HttpURLConnection.getContentLength, which is -1 when the
        // length is unknown or too large for an int.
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
            URL fileUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) fileUrl.openConnection();
            // Sends the same request headers that the segment downloads use.
            DownloadItemFile.setHeader(connection);
            int stateCode = connection.getResponseCode();
            if (stateCode != 200 && stateCode != 206) {
                length = -2;
            } else if (stateCode >= 400) {
                length = -2;
            } else {
                length = connection.getContentLength();
            }
        } catch (Exception e) {
        }
        return length;
    }

    /**
     * Called on the downloading thread when a download ends as over, including when run() starts
     * on a record that is already finished.
     */
    public interface DownLoadOver {
        public void over(DownloadAppInfo info);
    }

    /**
     * Receives the shared info with one of the CHANGE_ or NOTIFI_ codes, on the downloading
     * thread.
     */
    public interface ChangeState {
        public void change(DownloadAppInfo info, int res);
    }
}
