/*
 * Holds a file's name, size, update date and directory, all as strings. Each field has a plain
 * getter and setter with no checks, and stays null until it is set.
 */
package com.prirofen.remotesetup.util;

public class FileInfo {
	private String fileName;
	private String size;
	private String updateDate;
	private String directory;

	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
	public String getDirectory() {
		return directory;
	}
	public void setDirectory(String directory) {
		this.directory = directory;
	}
}
