/*
 * Backs up app files from /system/app and /data/app into directories under /data/prirofen, and
 * moves them back, using root shell commands. videoModel lists both app directories and drops
 * names found in the resource keep-lists. It also drops names containing any check_app entry, then
 * moves the rest into the backup directories, reporting progress through the callback. initModel
 * moves whatever the backup directories hold back to their source directories, and isLuxtonCache
 * tells whether they hold anything. The three resource arrays are read once in the constructor;
 * every command runs in its own su process and blocks until that shell exits.
 */
package com.prirofen.tuzihelper.manager;

import android.content.Context;

import com.prirofen.tuzihelper.R;
import com.prirofen.tuzihelper.module.MoveAppInfo;
import com.prirofen.tuzihelper.util.CMDExecute;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ModelManager {

    private static final String MOVE_APK_TYPE_DATA = "data";

    private static final String MOVE_APK_TYPE_SYSTEM = "system";

    /**
     * File names under /system/app that videoModel leaves in place; only exact name matches count.
     */
    private String[] AppsLibSystem = null;

    /**
     * Base names whose data-app files are kept; videoModel expands each one into four file names
     * before comparing.
     */
    private String[] AppsLibData = null;

    /**
     * Substrings that protect a file: any candidate name containing one of them is never moved,
     * from either directory.
     */
    private String[] AppsCheck = null;

    private final static String TAG = "ModelManager";

    private Context context;

    private CMDExecute mCMDExecute;

    private final static String REMOUNT_SYSTEM = "mount -o remount,rw system system";

    private final static String PATH_SYSTEM = "/system/app/";

    private final static String PATH_DATA = "/data/app/";

    private final static String PATH_CACHE_SYSTEM = "/data/prirofen/system/";

    private final static String PATH_CACHE_DATA = "/data/prirofen/data/";

    /**
     * Receives (total, done) after each move; done counts up to total, and (0, 0) means there was
     * nothing to restore.
     */
    UpdateProgressBarCallBack mCallBack;

    public ModelManager(Context context, UpdateProgressBarCallBack upbb) {
        super();
        this.context = context;
        mCMDExecute = new CMDExecute();
        mCallBack = upbb;
        AppsLibSystem = context.getResources().getStringArray(
                R.array.system_app);
        AppsLibData = context.getResources().getStringArray(R.array.data_app);
        AppsCheck = context.getResources().getStringArray(R.array.check_app);
    }

    public interface UpdateProgressBarCallBack {
        public void UpdateProgressBar(int total, int now);
    }

    /**
     * Runs on the calling thread and blocks through every listing and move, because each root
     * command waits for its shell to exit.
     */
    public void videoModel() {
        // 先比较system目录下的差异
        String cmd = "ls " + PATH_SYSTEM;
        // 修改system分区为可写
        ModelManager.execRootCmdSilent(REMOUNT_SYSTEM);
        String content = execRootCmd(cmd);
        // execRootCmd ends every output line with ';', so this split gives one entry per name
        // printed by ls. An empty listing gives a single empty entry, which MoveAPP skips.
        String nativeApps[] = content.split(";");
        // Keeps only /system/app names with no exact match in the system keep-list, in listing
        // order.
        List systemDiffList = getDiffList(nativeApps, AppsLibSystem);

        // 再比较data目录下的差异
        cmd = "ls " + PATH_DATA;
        content = execRootCmd(cmd);
        nativeApps = content.split(";");
        int appLibCount = AppsLibData.length;
        ArrayList<String> al = new ArrayList<String>();
        for (int i = 0; i < appLibCount; i++) {
            // Example: an entry "foo" keeps foo-1.apk, foo-2.apk, foo.apk and foo.odex; any other
            // file in /data/app becomes a candidate.
            al.add(AppsLibData[i].toString() + "-1.apk");
            al.add(AppsLibData[i].toString() + "-2.apk");
            al.add(AppsLibData[i].toString() + ".apk");
            al.add(AppsLibData[i].toString() + ".odex");
        }
        String dataLibNames[] = new String[al.size()];
        dataLibNames = al.toArray(dataLibNames);
        List dataDiffList = getDiffList(nativeApps, dataLibNames);

        // 首先将不存在系统核心列表的APP进行列表存储
        boolean isCore = false;
        String name = "";
        List<MoveAppInfo> moveList = new ArrayList<MoveAppInfo>();
        // The check is a case-sensitive substring test, so an entry "Phone" protects both
        // Phone.apk and PhoneCommon.apk. Later matches only set the same flag again.
        for (int i = 0; i < systemDiffList.size(); i++) {
            isCore = false;
            name = systemDiffList.get(i).toString();
            for (int j = 0; j < AppsCheck.length; j++) {
                if (name.contains(AppsCheck[j])) {
                    isCore = true;
                }
            }
            MoveAppInfo ma = new MoveAppInfo();
            if (!isCore) {
                ma.setPath(name);
                ma.setType("MOVE_APK_TYPE_SYSTEM");
                moveList.add(ma);
            }
        }

        // 指针复位
        isCore = false;
        for (int i = 0; i < dataDiffList.size(); i++) {
            isCore = false;
            name = dataDiffList.get(i).toString();
            for (int j = 0; j < AppsCheck.length; j++) {
                if (name.contains(AppsCheck[j])) {
                    isCore = true;
                }
            }
            MoveAppInfo ma = new MoveAppInfo();
            if (!isCore) {
                ma.setPath(name);
                ma.setType("MOVE_APK_TYPE_DATA");
                moveList.add(ma);
            }
        }
        // Moves happen only after both lists are built, so a failed move cannot change what was
        // selected. The progress total is the list size and done is i + 1, so the last call
        // reports total of total.
        for (int i = 0; i < moveList.size(); i++) {
            MoveAppInfo ma = moveList.get(i);
            if (ma.getType().equals("MOVE_APK_TYPE_SYSTEM")) {
                MoveAPP(PATH_SYSTEM, PATH_CACHE_SYSTEM, ma.getPath());
            } else if (ma.getType().equals("MOVE_APK_TYPE_DATA")) {
                MoveAPP(PATH_DATA, PATH_CACHE_DATA, ma.getPath());
            }
            mCallBack.UpdateProgressBar(moveList.size(), i + 1);
        }
    }

    /**
     * Moves every backed-up name back to its source directory, system backups first, and reports
     * each step through the callback.
     */
    public void initModel() {
        // 查找缓存中是否有进行过备份，如果有就进行缓存还原
        String cmd = "ls " + PATH_CACHE_SYSTEM;
        // 修改system分区为可写
        ModelManager.execRootCmdSilent(REMOUNT_SYSTEM);
        String content = execRootCmd(cmd);
        String nativeApps[] = content.split(";");

        cmd = "ls " + PATH_CACHE_DATA;
        String content2 = execRootCmd(cmd);
        String nativeApps2[] = content2.split(";");
        // Restore runs when either backup listing is non-empty; an empty one gives a single empty
        // name, which MoveAPP skips.
        if ((content != null && content.trim().length() > 0) || (content2 != null
                && content2.trim().length() > 0)) {
            // count also advances for an empty name that MoveAPP skips, so it still ends equal to
            // all_back_apk and the progress reaches its total.
            int all_back_apk = nativeApps.length + nativeApps2.length;
            int count = 0;
            for (int i = 0; i < nativeApps.length; i++) {
                String temp = nativeApps[i].toString();
                count++;
                MoveAPP(PATH_CACHE_SYSTEM, PATH_SYSTEM, temp);
                mCallBack.UpdateProgressBar(all_back_apk, count);
            }
            for (int i = 0; i < nativeApps2.length; i++) {
                String temp = nativeApps2[i].toString();
                count++;
                MoveAPP(PATH_CACHE_DATA, PATH_DATA, temp);
                mCallBack.UpdateProgressBar(all_back_apk, count);
            }
        } else {
            // Nothing to restore: done at once (0 of 0), else the dialog would wait forever.
            mCallBack.UpdateProgressBar(0, 0);
            return;
        }
    }

    /**
     * Moves one name from frompath into topath with the bundled busybox in the app's files
     * directory, extracting it first if it is not already there.
     */
    public void MoveAPP(String frompath, String topath, String name) {
        if(!mCMDExecute.isBusyboxFile(context))
        {
            try {
                // A failed extraction is only printed; the busybox commands below still run, and
                // their exit codes are ignored.
                mCMDExecute.extractResources(context);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        File file = new File(topath);
        // File.exists runs with the app's own rights, so it may not see a root-only directory;
        // mkdir -p then runs anyway and does nothing if the directory is already there.
        if (!file.exists()) {
            String createFileCmd = "mkdir -p " + topath;
            execRootCmdSilent(context.getFilesDir()
                    + "/busybox " + createFileCmd);
        }
        // The name is appended straight to frompath, so frompath must end in '/'. mv then places
        // the file inside topath. An empty name (an empty listing) would move frompath itself.
        if (name.length() == 0) {
            return;
        }
        // The name goes into the shell unquoted, so it must hold no spaces or shell characters to
        // be moved as one file.
        String cmd = "mv " + frompath + name + "   " + topath;
        String command=  context.getFilesDir()
                + "/busybox  "+cmd;
        execRootCmdSilent(command);
    }

    /**
     * Returns names minus every element equal to any excluded entry. Duplicates are removed too,
     * and the order is kept: {a, b, a, c} minus {a} gives {b, c}.
     */
    public List<String> getDiffList(String[] names, String[] excluded) {
        List<String> listObject1 = Arrays.asList(names);
        List<String> listObject2 = Arrays.asList(excluded);
        // The list is pre-filled with nulls to the source size because Collections.copy needs a
        // destination at least that long. It is also a fresh ArrayList, since the fixed-size
        // Arrays.asList view would reject removeAll.
        List<String> list = new ArrayList<String>(
                Arrays.asList(new String[listObject1.size()]));
        Collections.copy(list, listObject1);
        list.removeAll(listObject2);
        return list;
    }

    /**
     * Writes cmd and then exit into a su shell and collects its standard output; standard error is
     * not read. Any exception is only printed, so the caller gets whatever was read so far,
     * possibly "".
     */
    public static String execRootCmd(String cmd) {
        String result = "";
        DataOutputStream dos = null;
        DataInputStream dis = null;

        try {
            Process p = Runtime.getRuntime().exec("su");// 经过Root处理的android系统即有su命令
            dos = new DataOutputStream(p.getOutputStream());
            dis = new DataInputStream(p.getInputStream());

            dos.writeBytes(cmd + "\n");
            dos.flush();
            dos.writeBytes("exit\n");
            dos.flush();
            String line = null;
            // Output is drained before waitFor, so the shell is never stuck writing to a full
            // pipe; the trailing exit lets readLine reach end of stream.
            while ((line = dis.readLine()) != null) {
                result += (line + ";");
            }
            p.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Returns the su process exit code, which is the status of cmd because a plain exit keeps the
     * last command's status. It returns -1 when su could not start or the wait failed. Output is
     * never read.
     */
    public static int execRootCmdSilent(String cmd) {
        int result = -1;
        DataOutputStream dos = null;

        try {
            Process p = Runtime.getRuntime().exec("su");
            dos = new DataOutputStream(p.getOutputStream());

            dos.writeBytes(cmd + "\n");
            dos.flush();
            dos.writeBytes("exit\n");
            dos.flush();
            p.waitFor();
            result = p.exitValue();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Runs the same two listings as initModel, without the remount, and reports whether a restore
     * would find anything.
     */
    public boolean isLuxtonCache() {
        String cmd = "ls " + PATH_CACHE_SYSTEM;
        String content = execRootCmd(cmd);
        String nativeApps[] = content.split(";");

        cmd = "ls " + PATH_CACHE_DATA;
        String content2 = execRootCmd(cmd);
        String nativeApps2[] = content2.split(";");

        // True when either backup listing has output, as initModel restores then.
        if ((content.length() > 0 && content != null)
                || (content2 != null && content2.length() > 0)) {
            return true;
        } else {
            return false;
        }
    }
}
