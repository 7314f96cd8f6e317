package com.prirofen.remotesetup.util;

import java.util.List;

public class JsonUtil {
	
	
	public static String toJson(List<FileInfo> fileInfoList) {
		StringBuffer sb = new StringBuffer();
		StringBuffer json = new StringBuffer();
		sb.append("[");
		for (FileInfo fileInfo : fileInfoList) {
			sb.append("{\"fileName\":\"" + fileInfo.getFileName().replace("\\", "\\\\").replace("\"", "\\\"") + "\",");
			sb.append("\"updateDate\":\"" + fileInfo.getUpdateDate() + "\",");
			sb.append("\"size\":\"" + fileInfo.getSize() + "\",");
			sb.append("\"directory\":\"" + fileInfo.getDirectory() + "\"}");
			if (fileInfoList.size() != 1&&fileInfoList.size()!=0) {
				sb.append(",");
			}
		}

		// 多于一项时去掉末尾多余的逗号
		json.append(sb.toString().substring(0,fileInfoList.size()<=1?sb.length():sb.length() - 1));
		json.append("]");
		return json.toString();
	}

}
