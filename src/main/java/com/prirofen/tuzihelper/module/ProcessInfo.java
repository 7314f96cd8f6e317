/*
 * Parses one line of ps output into a pid, a process name and resident memory.
 */
package com.prirofen.tuzihelper.module;

/**
 * `ps` 输出中的一行（toolbox 格式：USER PID PPID VSIZE RSS WCHAN PC S NAME）。
 * 标题行或无法解析的行 pid 为 null。
 */
public class ProcessInfo {
	/** 进程号，标题行或无法解析的行为 null */
	public String pid;
	/** 进程名 */
	public String cmd;
	/** 常驻内存 RSS，单位 KB */
	public long mem;

	public ProcessInfo(String psLine) {
		if (psLine == null) {
			return;
		}
		// 进程名是最后一列，可能含空格，所以最多切成 9 段
		String[] columns = psLine.trim().split("\\s+", 9);
		if (columns.length < 9) {
			return;
		}
		try {
			// The pid is parsed only to check that it is numeric; the original string is kept. On
			// the header line, columns[1] is "PID", the parse fails, and pid, cmd and mem stay at
			// null, null and 0.
			Integer.parseInt(columns[1]);
			mem = Long.parseLong(columns[4]);
		} catch (NumberFormatException e) {
			return;
		}
		pid = columns[1];
		cmd = columns[8];
	}
}
