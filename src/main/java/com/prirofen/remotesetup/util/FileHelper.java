package com.prirofen.remotesetup.util;

import android.os.Environment;
import android.os.StatFs;

import com.prirofen.tuzihelper.PrirofenHelperApplication;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileHelper {

	public static String SDPATH = Environment.getExternalStorageDirectory().getPath()+"/";
	
	/**
	 * 查询指定文件下的文件列表，返回FileInfo列表
	 */
	public static List<FileInfo> queryFileList(String dirName) {

		String path = dirName;
		
		if("".equals(dirName)){
			path = PrirofenHelperApplication.getInstance().getFilesDir().getAbsolutePath();
		}

		File dir = new File(path);
		File[] dirFiles = dir.listFiles();
		List<FileInfo> fileList = new ArrayList<FileInfo>();
		FileInfo fileInfo;
		String dateTime;
		for (File file : dirFiles == null ? new File[0] : dirFiles) {
			fileInfo = new FileInfo();
			dateTime = getDateFromMillis(("" + file.lastModified()).trim());
			if (file.isDirectory()) {
				// 如果是文件夹，显示路径
				fileInfo.setFileName(path + "/" + file.getName());
			} else {
				fileInfo.setFileName(file.getName());
			}
			fileInfo.setSize(("" + file.length()).trim());
			fileInfo.setUpdateDate(dateTime);
			fileInfo.setDirectory(file.isDirectory() ? "0" : "1");
			fileList.add(fileInfo);
		}
		return fileList;
	}

	/**
	 * 把date long类型的时间转为可读的格式 yyyy-MM-dd
	 */
	private static String getDateFromMillis(String millis) {
		if (millis == null)
			return " ";
		Date date = new Date();
		try {
			date.setTime(Long.parseLong(millis));
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
			return "Input string:" + millis + " not correct,eg:2007-01-31 ";
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd ");
		return sdf.format(date);
	}

	/**
	 * 计算应用数据目录所在存储的总空间、剩余空间和已使用空间
	 */
	public static SDCard sdCardSize() {

		SDCard sd = new SDCard();
		String storageState = android.os.Environment.getExternalStorageState();

		if (storageState.equals(android.os.Environment.MEDIA_MOUNTED)) {
			File pathFile = android.os.Environment.getExternalStorageDirectory();
			pathFile.getPath();
		}
		String realpath = PrirofenHelperApplication.getInstance().getFilesDir().getAbsolutePath();
		
		StatFs statfs = new StatFs(realpath);

		// Get the block size and count

		int nTotalBlocks = statfs.getBlockCount();

		int nBlocSize = statfs.getBlockSize();

		int nAvailaBlock = statfs.getAvailableBlocks();

		statfs.getFreeBlocks();
		DecimalFormat numformat = new DecimalFormat();
		numformat.applyPattern("0.00");
		// 计算总空间
		double nSDTotalSize = nTotalBlocks / 1024 * (nBlocSize / 1024);
		if (nSDTotalSize < 1024) {
			sd.setTotalSize(numformat.format(nSDTotalSize) + "MB");
		} else {
			sd.setTotalSize(numformat.format(nSDTotalSize / 1024) + "GB");
		}

		// 计算剩余空间
		double nSDFreeSize = nAvailaBlock / 1024 * (nBlocSize / 1024);
		if (nSDFreeSize < 1024) {
			sd.setAvailaSize(numformat.format(nSDFreeSize) + "MB");
		} else {
			sd.setAvailaSize(numformat.format((nSDFreeSize / 1024)) + "GB");
		}
		// 计算已使用空间
		if (((nSDTotalSize - nSDFreeSize) < 1024)) {
			sd.setUsedSize(numformat.format((nSDTotalSize - nSDFreeSize)) + "MB");
		} else {
			sd.setUsedSize(numformat.format((nSDTotalSize - nSDFreeSize)
					/ 1024)
					+ "GB");
		}
		return sd;
	}

	/**
	 * 删除指定文件
	 */
	public static boolean delDataFile(String fileName) {
		File baseDir = PrirofenHelperApplication.getInstance().getFilesDir();
		File file = new File(baseDir.getAbsolutePath()+ "/" + fileName);
		if (!isInsideDir(baseDir, file)) {
			return false;
		}
		return delFile(file);
	}

	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String target = file.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 删除文件，是文件夹不做删除操作
	 */
	private static boolean delFile(File file) {
		if (file.isDirectory()) {
			return false;
		} else {
			return file.delete();
		}

	}

}
