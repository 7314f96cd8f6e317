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
        String[] ss = RunScript.runIt("ps").split("\n");


        for (String s : ss) {
            ProcessInfo mProccessInfo = new ProcessInfo(s);
            if (mProccessInfo.pid != null) {
                list.add(mProccessInfo);
            }
        }
        return list;
    }

    public ProcessInfo getProcessInfo(String cmd) {
        if (list != null && list.size() != 0) {

            Iterator<ProcessInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                ProcessInfo mPro = iterator.next();
                if (cmd.equals(mPro.cmd)) {
                    return mPro;
                }
            }
        }
        return null;
    }

}
