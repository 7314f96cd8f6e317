/*
 * Runs the ps command once when constructed, parses each output line into a ProcessInfo and keeps
 * only entries that got a pid. getProcessInfo then searches that snapshot by exact command name,
 * so results reflect the processes running at construction time.
 */
package com.prirofen.tuzihelper.process;

import com.prirofen.tuzihelper.module.ProcessInfo;
import com.prirofen.tuzihelper.util.RunScript;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProcessManager {
    List<ProcessInfo> list = null;

    public ProcessManager() {
        list = getProcessList();
    }

    private List<ProcessInfo> getProcessList() {
        List<ProcessInfo> list = new ArrayList<ProcessInfo>();
        String[] lines = RunScript.runIt("ps").split("\n");


        // Any line for which ProcessInfo leaves pid null is dropped, so only parsed process rows
        // reach the list.
        for (String line : lines) {
            ProcessInfo info = new ProcessInfo(line);
            if (info.pid != null) {
                list.add(info);
            }
        }
        return list;
    }

    public ProcessInfo getProcessInfo(String processName) {
        if (list != null && list.size() != 0) {

            Iterator<ProcessInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                ProcessInfo info = iterator.next();
                if (processName.equals(info.cmd)) {
                    return info;
                }
            }
        }
        return null;
    }

}
