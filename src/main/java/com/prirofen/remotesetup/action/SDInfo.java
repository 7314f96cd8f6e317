package com.prirofen.remotesetup.action;

import com.prirofen.remotesetup.util.FileHelper;
import com.prirofen.remotesetup.util.SDCard;

import org.apache.http.HttpRequest;

public class SDInfo {
	public HttpRequest httpRequest;

	public SDInfo(HttpRequest request) {
		this.httpRequest = request;
	}

	public String doPost() {
		SDCard sd = FileHelper.sdCardSize();
		
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		sb.append("{\"availaSize\":\"" + sd.getAvailaSize() + "\",");
		sb.append("\"totalSize\":\"" + sd.getTotalSize() + "\",");
		sb.append("\"usedSize\":\"" + sd.getUsedSize() + "\"}");
		sb.append("]");
		return sb.toString();
	}

}
