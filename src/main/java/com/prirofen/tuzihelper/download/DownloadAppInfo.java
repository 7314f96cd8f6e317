/*
 * Holds everything known about one app download as a mutable bean: where to fetch it (download or
 * upgrade URL), where it lands (filePath plus fileName), how far it got (size and downloadSize as
 * decimal byte strings, plus the integer state) and display data such as name and icon.
 * DownloadFile reads and updates these fields while it runs and saves them through the download
 * database. Equality and hashing use only packageName, so one package stands for one download. The
 * Parcelable code copies every field except icon and mTAG, in a fixed order that writeToParcel and
 * createFromParcel must keep in step.
 */
package com.prirofen.tuzihelper.download;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class DownloadAppInfo implements Parcelable {

	public static final int DEFAULT_THREAD_NUM = 2;

	public String mTAG = DownloadAppInfo.class.getSimpleName();

	/**
	 * Values stored in state; the first five equal DownloadFile's state_downing through
	 * state_fail, which are the values DownloadFile actually assigns.
	 */
	public static final int DOWNLOAD_STATE_IS_DOWNLOADING = 0;
	public static final int DOWNLOAD_STATE_WAITING_DOWNLOAD = 1;
	public static final int DOWNLOAD_STATE_IS_CANCLED = 2;
	public static final int DOWNLOAD_STATE_IS_FINISHED = 3;
	public static final int DOWNLOAD_STATE_IS_FAILED = 4;
	public static final int DOWNLOAD_STATE_IS_PAUASE = 5;


	public String id;
	/**
	 * Bytes already written, as a decimal string; DownloadFile parses it with Integer.parseInt and
	 * calls equals on it to treat "0" as never started, so it must be set before a DownloadFile is
	 * built.
	 */
	public String downloadSize;
	private String fileName;
	public String dstate;

	public String packageName;
	public String appName;
	/**
	 * Total file size in bytes as a decimal string; DownloadFile fills it from the server's
	 * content length on a fresh start and parses it back on resume.
	 */
	public String size;
	public Drawable icon;
	private String imagePath;
	/**
	 * Stays -1 until set; the DOWNLOAD_STATE_ constants give the meaning of the other values.
	 */
	private int state = -1;
	/**
	 * Number of segments the file is split into; DownloadFile creates this many segment records on
	 * a fresh start. Both the getThreadnum and getThreadNum accessor pairs read and write this one
	 * field.
	 */
	private int threadNum;
	private String downloadURL;
	private String filePath;
	private String ishd;
	private String screen;
	private String control;
	public String versionName;
	public String versionCode;
	public String is_have;
	/**
	 * When this equals "1", DownloadFile fetches update_url instead of downloadURL.
	 */
	public String is_upgrade;
	public String md5;
	public int listid;
	/**
	 * Starts at -1, as do isPause and isPauseOrdelet; all three travel through the parcel as ints.
	 */
	public int gridPosition = -1;
	public int isPause = -1;
	public int isPauseOrdelet = -1;



	
	public DownloadAppInfo(){
		
	}

	public int getIsPauseOrdelet() {
		return isPauseOrdelet;
	}

	public void setIsPauseOrdelet(int isPauseOrdelet) {
		this.isPauseOrdelet = isPauseOrdelet;
	}

	public int getIsPause() {
		return isPause;
	}

	public void setIsPause(int isPause) {
		this.isPause = isPause;
	}

	public int getListid() {
		return listid;
	}

	public void setListid(int listid) {
		this.listid = listid;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public int getGridPosition() {
		return gridPosition;
	}

	public void setGridPosition(int gridPosition) {
		this.gridPosition = gridPosition;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return downloadURL;
	}

	/**
	 * Rejects null or empty input with a RuntimeException, unlike setDownloadURL, which writes the
	 * same field unchecked.
	 */
	public void setUrl(String url) {
		if (url == null || "".equals(url))
			throw new RuntimeException("url is null!");
		downloadURL = url;
	}

	/**
	 * @return the downloadURL
	 */
	public String getDownloadURL() {
		return downloadURL;
	}

	/**
	 * @param downloadURL
	 *            the downloadURL to set
	 */
	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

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

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getThreadnum() {
		return threadNum;
	}

	public void setThreadnum(int threadnum) {
		this.threadNum = threadnum;
	}

	public String getDstate() {
		return dstate;
	}

	public void setDstate(String dstate) {
		this.dstate = dstate;
	}


	/**
	 * @return the packagename
	 */
	public String getPackagename() {
		return packageName;
	}

	/**
	 * @param packagename
	 *            the packagename to set
	 */
	public void setPackagename(String packagename) {
		this.packageName = packagename;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getIshd() {
		return ishd;
	}

	public void setIshd(String ishd) {
		this.ishd = ishd;
	}

	public String getScreen() {
		return screen;
	}

	public void setScreen(String screen) {
		this.screen = screen;
	}

	public String getControl() {
		return control;
	}

	public void setControl(String control) {
		this.control = control;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getIs_have() {
		return is_have;
	}

	public void setIs_have(String is_have) {
		this.is_have = is_have;
	}

	public String getIs_upgrade() {
		return is_upgrade;
	}

	public void setIs_upgrade(String is_upgrade) {
		this.is_upgrade = is_upgrade;
	}

	/**
	 * @return the downloadSize
	 */
	public String getDownloadSize() {
		return downloadSize;
	}

	/**
	 * @param downloadSize
	 *            the downloadSize to set
	 */
	public void setDownloadSize(String downloadSize) {
		this.downloadSize = downloadSize;
	}

	public int getThreadNum() {
		return threadNum;
	}

	public void setThreadNum(int threadNum) {
		this.threadNum = threadNum;
	}

	public String getUpdate_url() {
		return update_url;
	}

	public void setUpdate_url(String update_url) {
		this.update_url = update_url;
	}

	public String getUpdate_versioncode() {
		return update_versioncode;
	}

	public void setUpdate_versioncode(String update_versioncode) {
		this.update_versioncode = update_versioncode;
	}

	/**
	 * Source used when is_upgrade is "1"; DownloadFile then probes this URL's size and downloads
	 * from it instead of downloadURL.
	 */
	public String update_url;
	public String update_versioncode;

	/**
	 * Depends only on packageName, matching equals: 31 * 1 + packageName.hashCode(), or 31 when
	 * packageName is null.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((packageName == null) ? 0 : packageName.hashCode());
		return result;
	}

	/**
	 * Two infos with the same packageName are equal even if URL, state or progress differ, so
	 * collections of these objects hold one entry per package; a null packageName equals only
	 * another null.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DownloadAppInfo other = (DownloadAppInfo) obj;
		if (packageName == null) {
			if (other.packageName != null)
				return false;
		} else if (!packageName.equals(other.packageName))
			return false;
		return true;
	}

	public static final Parcelable.Creator<DownloadAppInfo> CREATOR = new Parcelable.Creator<DownloadAppInfo>() {
		@Override
		public DownloadAppInfo[] newArray(int size) {
			return new DownloadAppInfo[size];
		}

		// Reads values in exactly the order writeToParcel writes them; adding or moving a field
		// means changing both methods together. icon is not carried and stays null.
		@Override
		public DownloadAppInfo createFromParcel(Parcel source) {
			DownloadAppInfo bean = new DownloadAppInfo();
			bean.setFileName(source.readString());
			bean.setDstate(source.readString());
			bean.setPackagename(source.readString());
			bean.setAppName(source.readString());
			bean.setSize(source.readString());
			bean.setDownloadSize(source.readString());
			bean.setState(source.readInt());
			bean.setThreadnum(source.readInt());
			// The unchecked setter lets a parcel carry a null URL without throwing.
			bean.setDownloadURL(source.readString());
			bean.setFilePath(source.readString());
			bean.setImagePath(source.readString());
			bean.setIshd(source.readString());
			bean.setScreen(source.readString());
			bean.setControl(source.readString());
			bean.setVersionName(source.readString());
			bean.setVersionCode(source.readString());
			bean.setMd5(source.readString());
			bean.setListid(source.readInt());
			bean.setIs_have(source.readString());
			bean.setIs_upgrade(source.readString());
			bean.setUpdate_url(source.readString());
			bean.setUpdate_versioncode(source.readString());
			bean.setId(source.readString());
			bean.setGridPosition(source.readInt());
			bean.setIsPause(source.readInt());
			bean.setIsPauseOrdelet(source.readInt());

			return bean;
		}
	};

	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * This order is the parcel layout; createFromParcel reads the same 26 values back in the same
	 * order. Ints are written for state, threadNum, listid, gridPosition, isPause and
	 * isPauseOrdelet, and strings for the rest.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fileName);
		dest.writeString(dstate);
		dest.writeString(packageName);
		dest.writeString(appName);
		dest.writeString(size);
		dest.writeString(downloadSize);
		dest.writeInt(state);
		dest.writeInt(threadNum);
		dest.writeString(downloadURL);
		dest.writeString(filePath);
		dest.writeString(imagePath);
		dest.writeString(ishd);
		dest.writeString(screen);
		dest.writeString(control);
		dest.writeString(versionName);
		dest.writeString(versionCode);
		dest.writeString(md5);
		dest.writeInt(listid);
		dest.writeString(is_have);
		dest.writeString(is_upgrade);
		dest.writeString(update_url);
		dest.writeString(update_versioncode);
		dest.writeString(id);
		dest.writeInt(gridPosition);
		dest.writeInt(isPause);
		dest.writeInt(isPauseOrdelet);

	}

}
