/*
 * One service row with a selection state. id and state can be changed through setters; the other
 * fields are read-only here.
 */
package com.prirofen.tuzihelper.module;

import java.io.Serializable;

/**
 * 一个正在运行的服务；state 0 表示选中待停止，1 表示保留
 */
public class MyRunningServiceInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	/**
	 * Starts at 0 on a new instance, so a new row counts as selected for stopping until it is set
	 * to 1.
	 */
	private int state;
	private String packageName;
	private String serviceName;
	private String appName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getAppName() {
		return appName;
	}
}
