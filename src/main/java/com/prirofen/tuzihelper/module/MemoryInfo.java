/*
 * One row of a memory or cache list: the app's identity, a size, a selection flag and a float
 * count, held in plain fields with no checks.
 */
package com.prirofen.tuzihelper.module;

import java.io.Serializable;

/**
 * 进程内存或应用缓存的一条记录；state 0 表示选中待清理，1 表示保留
 */
public class MemoryInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String appname;
	private String packagename;
	private long memorysize;
	/**
	 * Only 0 and 1 have a meaning, but any int is accepted. A new instance starts at 0, which
	 * means selected.
	 */
	private int state;
	private float count;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public long getMemorysize() {
		return memorysize;
	}

	public void setMemorysize(long memorysize) {
		this.memorysize = memorysize;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public float getCount() {
		return count;
	}

	public void setCount(float count) {
		this.count = count;
	}
}
