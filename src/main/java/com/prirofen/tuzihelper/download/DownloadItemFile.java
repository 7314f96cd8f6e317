/*
 * A thread that downloads one byte range with an HTTP Range request and writes it through
 * SaveItemFile at the range's offset. After each chunk it records the new start position and the
 * byte count in DownloadThreadInfo as strings. The loop ends when the app's state leaves
 * state_downing, when the range is complete or when the stream ends. Afterwards the caller asks
 * isDownloadOver whether the range was finished.
 */
package com.prirofen.tuzihelper.download;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * desc: 下载文件的一段 [startPos, endPos)，按位置写入本地文件。
 * 最后一段的 endPos 等于文件长度，所以 endPos 不含在内。
 * 下载中随时更新 DownloadThreadInfo 的 startPos 和 downloadsize；
 * 应用状态不再是正在下载时停下，已下载的位置留给下次续传。
 */
public class DownloadItemFile extends Thread {
	private static final String mTAG = "DownloadItemFile";
	private static final int BUFFER_SIZE = 8 * 1024;
	private static final int TIME_OUT = 10 * 1000;

	private String url;
	private String filePath;
	private int startPos;
	private int endPos;
	private int threadId;
	private DownloadAppInfo appinfo;
	private DownloadThreadInfo threadInfo;
	/**
	 * volatile, so a thread calling isDownloadOver sees the value written by this download thread.
	 */
	private volatile boolean downloadOver = false;

	public DownloadItemFile(String url, String filePath, int startPos, int endPos, int threadId,
			DownloadAppInfo appinfo, DownloadThreadInfo threadInfo) {
		this.url = url;
		this.filePath = filePath;
		this.startPos = startPos;
		this.endPos = endPos;
		this.threadId = threadId;
		this.appinfo = appinfo;
		this.threadInfo = threadInfo;
	}

	@Override
	public void run() {
		// 上次已下载完这一段
		if (startPos >= endPos) {
			downloadOver = true;
			return;
		}
		HttpURLConnection connection = null;
		InputStream is = null;
		SaveItemFile saveItemFile = null;
		// Counts only the bytes of this run; each write replaces the stored count with this total.
		long downloadsize = 0;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			setHeader(connection);
			// The Range end is inclusive, hence endPos - 1: startPos 0 and endPos 1000 give
			// "bytes=0-999", which is 1000 bytes.
			connection.setRequestProperty("Range", "bytes=" + startPos + "-" + (endPos - 1));
			int stateCode = connection.getResponseCode();
			// Any status other than 206 ends the run without writing, including 200 when the
			// server ignores Range; downloadOver stays false.
			if (stateCode != HttpURLConnection.HTTP_PARTIAL) {
				Log.e(mTAG, "thread " + threadId + " response " + stateCode);
				return;
			}
			is = connection.getInputStream();
			saveItemFile = new SaveItemFile(filePath, startPos);
			byte[] buf = new byte[BUFFER_SIZE];
			int length;
			while (appinfo.getState() == DownloadFile.state_downing && startPos < endPos
					&& (length = is.read(buf)) != -1) {
				// Clamps the last read to the range, so extra bytes from the server are not
				// written over the next range: with 300 bytes left and a read of 8192, only 300
				// are written.
				if (length > endPos - startPos) {
					length = endPos - startPos;
				}
				saveItemFile.write(buf, 0, length, threadId);
				startPos += length;
				downloadsize += length;
				// The position is saved after every write, so a later resume starts right after
				// the last chunk written.
				threadInfo.setStartPos(String.valueOf(startPos));
				threadInfo.setDownloadsize(String.valueOf(downloadsize));
			}
			// Stays false when the state changed or the stream ended before endPos.
			downloadOver = startPos >= endPos;
		} catch (IOException e) {
			Log.e(mTAG, "thread " + threadId + " " + e.getMessage());
		} finally {
			// Runs on every path, including the early return on a non-206 status.
			if (saveItemFile != null) {
				saveItemFile.close();
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * 这一段是否已全部下载完；失败或中途停下时为 false
	 */
	public boolean isDownloadOver() {
		return downloadOver;
	}

	/**
	 * 下载请求共用的请求头和超时
	 */
	public static void setHeader(HttpURLConnection connection) {
		// The same 10-second limit applies to connecting and to each read.
		connection.setConnectTimeout(TIME_OUT);
		connection.setReadTimeout(TIME_OUT);
		connection.setRequestProperty("Accept", "*/*");
		connection.setRequestProperty("Accept-Language", "zh-CN");
		// 不要压缩，否则拿不到文件长度，Range 也按压缩后的字节算
		connection.setRequestProperty("Accept-Encoding", "identity");
		connection.setRequestProperty("Charset", "UTF-8");
		connection.setRequestProperty("Connection", "Keep-Alive");
	}
}
