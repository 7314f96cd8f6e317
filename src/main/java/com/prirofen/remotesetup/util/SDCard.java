/*
 * Holds total, available and used size as strings. The setters store values as given, with no unit
 * or format applied, and unset fields are null.
 */
package com.prirofen.remotesetup.util;

public class SDCard {
	private String totalSize;
	private String availaSize;
	private String usedSize;

	public String getTotalSize() {
		return totalSize;
	}
	public void setTotalSize(String totalSize) {
		this.totalSize = totalSize;
	}
	public String getAvailaSize() {
		return availaSize;
	}
	public void setAvailaSize(String availaSize) {
		this.availaSize = availaSize;
	}
	public String getUsedSize() {
		return usedSize;
	}
	public void setUsedSize(String usedSize) {
		this.usedSize = usedSize;
	}
}
