/*
 * Lists user-installed receivers of the boot-completed broadcast with their enabled state, and
 * turns them on or off through the root pm command. fetchPowerbootApps asks PackageManager for
 * receivers, including disabled ones, and skips APKs under /system. It builds one PowerbootInfo
 * per remaining receiver through getPowerbootInfo. disableBoot and enableBoot each open a fresh su
 * shell and report success by its exit code; isRootSystem only checks that su starts and exits
 * with 0. The class keeps no state besides its log tag.
 */
package com.prirofen.tuzihelper.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.prirofen.tuzihelper.module.PowerbootInfo;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PowerbootManager {

    private final String TAG = "PowerbootManager";

    /**
     * 开机启动项
     */
    public List<PowerbootInfo> fetchPowerbootApps(Context mContext) {
        List<PowerbootInfo> mPowerbootInfoList = new ArrayList<PowerbootInfo>();
        PackageManager pm = mContext.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_BOOT_COMPLETED);
        List<ResolveInfo> resolveInfoList = pm.queryBroadcastReceivers(intent,
                PackageManager.GET_DISABLED_COMPONENTS);
        for (int i = 0; i < resolveInfoList.size(); i++) {
            ResolveInfo resolveInfo = resolveInfoList.get(i);
            // An APK path such as /system/app/Foo.apk marks a preinstalled app, which is left out
            // of the list.
            if (resolveInfo.activityInfo.applicationInfo.sourceDir
                    .startsWith("/system")) {
                continue;
            }

            // One entry is built per receiver, so an app with two boot receivers appears twice.
            ComponentName mComponentName = new ComponentName(
                    resolveInfo.activityInfo.packageName,
                    resolveInfo.activityInfo.name);
            String packageName = resolveInfo.activityInfo.packageName;
            String className = resolveInfo.activityInfo.name;
            // Only an explicit DISABLED setting counts as off; DEFAULT and ENABLED both yield
            // enable = true.
            int state = pm.getComponentEnabledSetting(mComponentName);

            Log.d(TAG, state + packageName + "/" + className);
            PowerbootInfo mPowerbootInfo = null;
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                // 禁用
                mPowerbootInfo = getPowerbootInfo(mContext, false, packageName,
                        className);
            } else {
                // 启用
                mPowerbootInfo = getPowerbootInfo(mContext, true, packageName,
                        className);
            }
            // getPowerbootInfo returns null when the package cannot be found, for example when it
            // was removed after the query; that receiver is then skipped.
            if (mPowerbootInfo != null) {
                mPowerbootInfoList.add(mPowerbootInfo);
            }
        }

        return mPowerbootInfoList;
    }

    /**
     * 初始化实例
     */
    public PowerbootInfo getPowerbootInfo(Context context, boolean enable,
            String packageName, String className) {
        PowerbootInfo mPowerbootInfo = new PowerbootInfo();
        PackageInfo mPackageInfo = null;
        PackageManager pm = context.getPackageManager();
        try {
            mPackageInfo = pm.getPackageInfo(packageName, 0);
            ApplicationInfo mApplicationInfo = mPackageInfo.applicationInfo;
            String label = mApplicationInfo.loadLabel(pm).toString();
            mApplicationInfo.loadIcon(pm);
            mPowerbootInfo.setClassName(className);
            mPowerbootInfo.setAppName(label);
            mPowerbootInfo.setEnable(enable);
            mPowerbootInfo.setPackageName(packageName);
            if (enable) {
                mPowerbootInfo.setState(1);
            } else {
                mPowerbootInfo.setState(0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            mPowerbootInfo = null;
        }
        return mPowerbootInfo;
    }

    /**
     * 检查su是否可用（退出码为0）
     */
    public boolean isRootSystem() {
        boolean result = false;
        DataOutputStream os = null;
        Process process = null;

        try {
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes("exit\n");
            os.flush();
            int exitValue = process.waitFor();
            if (exitValue == 0) {
                result = true;
            } else {
                result = false;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.d("*** DEBUG ***", "Unexpected error - Here is what I know: "
                    + e.getMessage());
            result = false;
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("*** DEBUG ***", "Unexpected error - Here is what I know: "
                    + e.getMessage());
            result = false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                process.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 禁用开机启动
     */
    public boolean disableBoot(String pkg, String cls) {
        boolean result = false;
        Process process = null;
        DataOutputStream dos = null;

        try {
            process = Runtime.getRuntime().exec("su");
            dos = new DataOutputStream(process.getOutputStream());

            // 修改准备
            dos.flush();

            // Sets the library search path for the pm command that runs next in the same shell.
            String command = "export LD_LIBRARY_PATH=/vendor/lib:/system/lib  \n";
            dos.writeBytes(command);

            // 修改关键代码(如disable)，组件名用单引号括起，避免被shell解释
            command = "pm disable '" + (pkg + "/" + cls).replace("'", "'\\''") + "' \n";
            dos.writeBytes(command);

            dos.writeBytes("exit \n");
            dos.flush();
            try {
                process.waitFor();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The shell's plain exit keeps pm's status, so true means pm itself reported success.
            int exitValue = process.exitValue();

            if (exitValue == 0) {
                result = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // 关闭连接
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }

    /**
     * Mirrors disableBoot with pm enable, using the same quoting, library path and exit-code
     * check.
     */
    public boolean enableBoot(String pkg, String cls) {
        boolean result = false;
        Process process = null;
        DataOutputStream dos = null;

        try {
            process = Runtime.getRuntime().exec("su");
            dos = new DataOutputStream(process.getOutputStream());

            // 修改准备
            dos.flush();
            String command = "export LD_LIBRARY_PATH=/vendor/lib:/system/lib  \n";
            dos.writeBytes(command);

            // 修改关键代码(如enable)，组件名用单引号括起，避免被shell解释
            command = "pm enable '" + (pkg + "/" + cls).replace("'", "'\\''") + "' \n";
            dos.writeBytes(command);

            dos.writeBytes("exit \n");
            dos.flush();
            try {
                process.waitFor();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            int exitValue = process.exitValue();
            if (exitValue == 0) {
                result = true;
            } else {
                result = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // 关闭链接
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }

}
