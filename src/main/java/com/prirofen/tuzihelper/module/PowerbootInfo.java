/*
 * Plain Serializable bean describing a boot receiver: its app, component names, current enabled
 * flag and a separate int state.
 */
package com.prirofen.tuzihelper.module;

import java.io.Serializable;

/**
 * 一个开机启动的广播接收者；enable 为其当前是否启用，state 1 启用、0 禁用
 */
public class PowerbootInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String appName;
	private String packageName;
	/**
	 * Together with packageName, this names the receiver component.
	 */
	private String className;
	private boolean enable;
	/**
	 * Starts at 0 (disabled) until setState is called. It is stored separately from enable and is
	 * not derived from it.
	 */
	private int state;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public boolean getEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public void setState(int state) {
		this.state = state;
	}
}
