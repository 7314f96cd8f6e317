/*
 * Holds one download thread's byte range and per-run progress for a package, all as strings;
 * nothing here parses or checks that the positions are numbers.
 */
package com.prirofen.tuzihelper.download;

/**
 * 一个下载线程的位置信息。startPos 随下载前移并存库，暂停后从这里续传；
 * endPos 不含在内；downloadsize 只是本次运行下载的字节数，不存库。
 */
public class DownloadThreadInfo {
	private String packageName;
	private String threadId;
	/**
	 * Volatile so that a value written on one thread is visible to readers on other threads
	 * without locking. The other fields have no such guarantee.
	 */
	private volatile String startPos;
	private String endPos;
	/**
	 * Also volatile. Because it only counts the current run, it restarts from whatever the caller
	 * sets after a resume.
	 */
	private volatile String downloadsize;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getThreadId() {
		return threadId;
	}

	public void setThreadId(String threadId) {
		this.threadId = threadId;
	}

	public String getStartPos() {
		return startPos;
	}

	public void setStartPos(String startPos) {
		this.startPos = startPos;
	}

	public String getEndPos() {
		return endPos;
	}

	public void setEndPos(String endPos) {
		this.endPos = endPos;
	}

	public String getDownloadsize() {
		return downloadsize;
	}

	public void setDownloadsize(String downloadsize) {
		this.downloadsize = downloadsize;
	}
}
