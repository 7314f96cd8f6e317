/*
 * Takes one snapshot of the installed applications when it is built, including uninstalled ones
 * still known to the system, and answers lookups by process name from that fixed list, so later
 * installs or removals are not seen.
 */
package com.prirofen.tuzihelper.process;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Iterator;
import java.util.List;

public class PackagesInfo {
    private List<ApplicationInfo> appList;

    public PackagesInfo(Context context) {
        appList = context.getApplicationContext().getPackageManager()
                .getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
    }

    /**
     * Scans linearly and returns the first app whose processName equals the argument; a null name
     * or no match gives null.
     */
    public ApplicationInfo getInfo(String processName) {
        if (processName != null) {
            Iterator<ApplicationInfo> iterator = appList.iterator();
            while (iterator.hasNext()) {
                ApplicationInfo appinfo = iterator.next();
                if (processName.equals(appinfo.processName)) {
                    return appinfo;
                }
            }
        }
        return null;
    }

}
