/*
 * Pairs a file path with a type string. Both are free-form, unchecked, and null until set.
 */
package com.prirofen.tuzihelper.module;

/**
 * 模式切换时要移动的一个应用文件：路径与类型（系统或数据）
 */
public class MoveAppInfo {
	private String path;
	private String type;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
