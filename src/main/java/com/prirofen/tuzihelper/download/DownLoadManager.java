/*
 * Runs a single shared download queue for app packages, saves each package's progress through
 * DownloadDatabase, and mirrors that state onto the recommend grid. At most MAXONLINE items sit in
 * downloadingArray, each with a DownloadFile running on its own thread; the rest wait in waitArray
 * and the head is started whenever a running item is stopped or finishes. DownloadFile reports
 * back through change(), which posts a Message to the handler so grid cells are updated on the
 * Handler's thread, and through over(), which releases the slot and starts installing the APK. The
 * constructor restores unfinished downloading and waiting records from the database so the queue
 * survives a restart.
 */
package com.prirofen.tuzihelper.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prirofen.tuzihelper.ActivityMyApp;
import com.prirofen.tuzihelper.PrirofenHelperApplication;
import com.prirofen.tuzihelper.R;
import com.prirofen.tuzihelper.db.DownloadDatabase;
import com.prirofen.tuzihelper.util.PrirofenHelperUtil;
import com.prirofen.tuzihelper.util.PackageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class DownLoadManager implements DownloadFile.DownLoadOver, DownloadFile.ChangeState {
	public static final String mTAG = "DownLoadManager";
	private Handler handler;
	private static DownLoadManager instance;
	public Context context;
	/**
	 * Only one download runs at a time: addDownloadQueue, download and stopATDownloading all
	 * compare downloadingArray's size against this value.
	 */
	public final int MAXONLINE = 1;
	public ArrayList<DownloadAppInfo> downloadingArray = new ArrayList<DownloadAppInfo>();
	/**
	 * Works as a FIFO: new items are appended and the item at index 0 is the one promoted when a
	 * running slot frees up.
	 */
	public ArrayList<DownloadAppInfo> waitArray = new ArrayList<DownloadAppInfo>();

	private DownloadDatabase db;

	/**
	 * Overwritten by every message the handler receives, so it only describes the item of the
	 * message being handled.
	 */
	private DownloadAppInfo changedInfo;

	/**
	 * The context passed on the first call is kept for the life of the process; later callers'
	 * contexts are ignored.
	 */
	public static synchronized DownLoadManager getInstance(Context context) {
		if (instance == null)
			instance = new DownLoadManager(context);
		return instance;
	}

	int countMark;
	int mPosition;

	private DownLoadManager(Context context) {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// change() always stores the item under the "appinfo" key, so every message
				// carries the DownloadAppInfo it is about.
				changedInfo = msg.getData().getParcelable("appinfo");
				switch (msg.what) {
				case DownloadFile.CHANGE_FILE_DOWNLOAD_STATE_IMAE:
					if ((ActivityMyApp.fragmentList != null)
							&& (ActivityMyApp.fragmentList.size() > 0)) {
						// Only the grid of the first fragment in the list is updated; items shown
						// in other fragments get no visual feedback.
						Fragment f = ActivityMyApp.fragmentList.get(0);
						GridView gridView = null;
						// getView() returns null while the fragment has no view, and the resulting
						// exception is caught here, leaving gridView null so the update is
						// skipped.
						try {
							gridView = (GridView) f.getView().findViewById(
									R.id.id_gridview_recommend);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// A grid position of -1 means the item has no cell; getChildAt counts
						// visible children only, so a scrolled-off cell yields null and is skipped
						// below.
						int position = changedInfo.getGridPosition();
						if ((gridView != null) && (position != -1)) {
							View view = gridView.getChildAt(position);
							if (view!=null) {
								ProgressBar bar = (ProgressBar) view
										.findViewById(R.id.progressbar);
								ImageView mImageViewState = (ImageView) view
										.findViewById(R.id.id_imageview_app_state);
								TextView mTextViewState = (TextView) view
										.findViewById(R.id.id_textview_app_size);
								if (changedInfo.getState() == DownloadFile.state_downing) {
									mImageViewState
											.setBackgroundResource(R.drawable.icon_pause);
									mTextViewState.setText("下载中");
									mTextViewState.setVisibility(View.VISIBLE);
									bar.setVisibility(View.VISIBLE);
								} else if (changedInfo.getState() == DownloadFile.state_waiting) {
									mImageViewState
											.setBackgroundResource(R.drawable.icon_pause);
									mTextViewState.setText("待下载");
									bar.setVisibility(View.GONE);
								} else if (changedInfo.getState() == DownloadFile.state_cancel) {
									// A cancelled item shows the update icon only when both flags
									// are 1, and the paused look when isPauseOrdelet is not 1;
									// with isPauseOrdelet 1 and isPause not 1 the cell is left
									// unchanged.
									if (changedInfo.getIsPauseOrdelet() == 1) {
										if (changedInfo.getIsPause() == 1) {
											mImageViewState
													.setVisibility(View.VISIBLE);
											mImageViewState
													.setBackgroundResource(R.drawable.icon_update);
											mTextViewState.setText("更新");
											bar.setVisibility(View.GONE);
										}
									} else {
										mImageViewState
												.setBackgroundResource(R.drawable.icon_play);
										mTextViewState.setText("暂停");
										bar.setVisibility(View.VISIBLE);
									}
								}
							}
						}
					}
					break;
				case DownloadFile.CHANGE_BAR_PERCENT:
					if ((ActivityMyApp.fragmentList != null)
							&& (ActivityMyApp.fragmentList.size() > 0)) {
						Fragment f = ActivityMyApp.fragmentList.get(0);
						GridView gridView = null;
						try {
							gridView = (GridView) f.getView().findViewById(
									R.id.id_gridview_recommend);
						} catch (Exception e) {
							e.printStackTrace();
						}

						int position = changedInfo.getGridPosition();
						if ((gridView != null) && (position != -1)) {
							// Sizes are kept as decimal strings. For example, size "2000" and
							// downloaded "500" give 500*100/2000 = 25 percent; a size of 0 skips
							// the update, avoiding division by zero.
							long size=Integer.valueOf(changedInfo.getSize());
							long dsize=Integer.valueOf(changedInfo.getDownloadSize());
							if (size>0) {
								
								int percent =(int) (dsize*100/size);
								View view = gridView.getChildAt(position);
								if (view!=null) {
									ProgressBar bar = (ProgressBar) view
											.findViewById(R.id.progressbar);
									ImageView mImageViewState = (ImageView) view
											.findViewById(R.id.id_imageview_app_state);
								TextView mTextViewState = (TextView) view
										.findViewById(R.id.id_textview_app_size);
								mTextViewState
								.setText("下载中");
								mTextViewState.setVisibility(View.VISIBLE);
								mImageViewState
									.setBackgroundResource(R.drawable.icon_pause);
								mImageViewState.setVisibility(View.VISIBLE);
								bar.setProgress(percent);
								bar.setVisibility(View.VISIBLE);
							}
								
							
							}
						}
					}
					break;
				// Same cell lookup as above, but a finished item additionally gets the completed
				// label with the bar filled to 100 and hidden.
				case DownloadFile.CHANGE_BAR_OVER:
					if ((ActivityMyApp.fragmentList != null)
							&& (ActivityMyApp.fragmentList.size() > 0)) {
						Fragment f = ActivityMyApp.fragmentList.get(0);
						GridView gridView = null;
						try {
							gridView = (GridView) f.getView().findViewById(
									R.id.id_gridview_recommend);
						} catch (Exception e) {
							e.printStackTrace();
						}

						int position = changedInfo.getGridPosition();
						if ((gridView != null) && (position != -1)) {
							View view = gridView.getChildAt(position);
							if (view!=null) {
								ImageView mImageViewState = (ImageView) view
										.findViewById(R.id.id_imageview_app_state);
								TextView mTextViewState = (TextView) view
										.findViewById(R.id.id_textview_app_size);
								ProgressBar bar = (ProgressBar) view
										.findViewById(R.id.progressbar);
								if (changedInfo.getState() == DownloadFile.state_downing) {
									mImageViewState
											.setBackgroundResource(R.drawable.icon_pause);
									mTextViewState.setText("下载中");
									bar.setVisibility(View.VISIBLE);
								} else if (changedInfo.getState() == DownloadFile.state_waiting) {
									mImageViewState
											.setBackgroundResource(R.drawable.icon_pause);
									mTextViewState.setText("待下载");
									bar.setVisibility(View.GONE);
								}else if (changedInfo.getState() == DownloadFile.state_over) {
									mImageViewState
											.setBackgroundResource(R.drawable.icon_play);
									mTextViewState.setText("未安装");
									bar.setProgress(100);
									bar.setVisibility(View.GONE);
								}else if (changedInfo.getState() == DownloadFile.state_cancel) {
									mImageViewState
											.setBackgroundResource(R.drawable.icon_play);
									mTextViewState.setText("暂停");
									bar.setVisibility(View.VISIBLE);
								}
							}
						}
					}
					break;
				case DownloadFile.NOTIFI_NOTNET:
					Toast.makeText(DownLoadManager.this.context, R.string.info_net_inviaility,
							Toast.LENGTH_LONG).show();
					break;
				case DownloadFile.NOTIFI_DOWNLOADFIAL:
					// A failed download gives up its running slot, which also lets the head of
					// waitArray start.
					stopATDownloading(changedInfo.getPackagename());
					Toast.makeText(DownLoadManager.this.context, R.string.info_app_download_fail,
							Toast.LENGTH_LONG).show();

					break;
				default:
					break;
				}

			}
		};
		// 写入一个全局可读写的测试文件
		String fileName = "filePermission.txt";
		try {
			FileOutputStream fos = context.openFileOutput(fileName,
					Context.MODE_WORLD_READABLE + Context.MODE_WORLD_WRITEABLE);
			String str = "open permission";
			byte[] b = str.getBytes();
			fos.write(b);
			fos.close();
		} catch (Exception e) {
		}
		this.context = context;
		db = PrirofenHelperApplication.getInstance().getDownloadDatabase();
		// Only records saved as downloading or waiting are restored; finished and cancelled ones
		// stay in the database only.
		ArrayList<DownloadAppInfo> dbList = db.selectAllAppInfo();
		if ((dbList == null) || (dbList.size() <= 0))
			return;
		for (int i = 0; i < dbList.size(); i++) {
			DownloadAppInfo dbAppInfo = dbList.get(i);
			if (dbAppInfo.getState() == DownloadFile.state_downing) {
				downloadingArray.add(dbAppInfo);
			} else if (dbAppInfo.getState() == DownloadFile.state_waiting) {
				waitArray.add(dbAppInfo);
			}
		}
		// With nothing running, every waiting record is synced with the database and the first is
		// started; it leaves waitArray only if download() accepts it, which needs a network
		// connection.
		if ((downloadingArray == null) || (downloadingArray.size() <= 0)) {
			if ((waitArray != null) && (waitArray.size() > 0)) {
				for (int i = 0; i < waitArray.size(); i++)
					initWaitApp(waitArray.get(i));
				DownloadAppInfo addApp = waitArray.get(0);
				if (download(addApp))
					waitArray.remove(0);
			}
		} else {
			// The first running record is taken out of the list and re-added through
			// addDownloadQueue, so it is synced with the database and restarted on a new thread.
			DownloadAppInfo addApp = downloadingArray.get(0);
			downloadingArray.remove(0);
			addDownloadQueue(addApp);
			if ((waitArray != null) && (waitArray.size() > 0))
				for (int i = 0; i < waitArray.size(); i++)
					initWaitApp(waitArray.get(i));
		}

	}

	/**
	 * A package without a database row starts fresh as waiting with sizes "0"; a known one takes
	 * the stored sizes and file name and stays finished if it already was, otherwise becomes
	 * waiting. After saving, it is queued when the slot is full or started at once.
	 */
	public void addDownloadQueue(DownloadAppInfo fileInfo) {
		DownloadAppInfo stored = PrirofenHelperApplication.getInstance()
				.getDownloadDatabase().selectToAppInfo(fileInfo.getPackagename());
		if (stored == null) {
			fileInfo.setState(DownloadFile.state_waiting);
			fileInfo.setDownloadSize("0");
			fileInfo.setSize("0");
			change(fileInfo, DownloadFile.CHANGE_FILE_DOWNLOAD_STATE_IMAE);
			db.insertToAppInfo(fileInfo);
		} else {
			fileInfo.setFileName(DownloadHelper.getFileName(fileInfo));
			fileInfo.setDownloadSize(stored.getDownloadSize());
			fileInfo.setSize(stored.getSize());
			if (stored.getState() == DownloadFile.state_over) {
				fileInfo.setState(DownloadFile.state_over);
			}else{
				fileInfo.setState(DownloadFile.state_waiting);
			}
			change(fileInfo, DownloadFile.CHANGE_FILE_DOWNLOAD_STATE_IMAE);
			db.updateToAppInfo(fileInfo);
		}
		change(fileInfo, DownloadFile.CHANGE_FILE_DOWNLOAD_STATE_IMAE);
		// If download() refuses, for example without network, the item ends up in neither list,
		// but its database row remains waiting.
		if (downloadingArray.size() >= MAXONLINE)
			waitArray.add(fileInfo);
		else
			download(fileInfo);
	}

	/**
	 * Returns true only when the network is connected, the package is not already running and a
	 * slot is free.
	 */
	public boolean download(DownloadAppInfo fileInfo) {
		boolean isdownload = true;
		boolean couldDownload = true;
		for (DownloadAppInfo d : downloadingArray) {
			if (d.getPackagename().equals(fileInfo.getPackagename())) {
				// 已存在与下载列表中
				couldDownload = false;
			}
		}
		if (downloadingArray.size() >= MAXONLINE)
			couldDownload = false;
		boolean isNet = PrirofenHelperUtil.isNetworkConnected(context);
		// 网络没问题,且数量符合
		if (isNet && couldDownload) {
			// Added to downloadingArray before the thread starts, so any call that follows already
			// sees the slot as taken.
			downloadingArray.add(fileInfo);
			// This manager is passed as both the completion and the state-change callback.
			DownloadFile down = new DownloadFile(fileInfo, context, this, this);
			new Thread(down).start();
		} else
			isdownload = false;

		return isdownload;
	}

	/**
	 * Does nothing if the package is not running; the -1 flags record that the stop came neither
	 * from a pause nor from a delete request.
	 */
	public void stopATDownloading(String packageName) {
		int pos = -1;
		for (int i = 0; i < downloadingArray.size(); i++) {
			if (downloadingArray.get(i).getPackagename()
					.equals(packageName)) {
				pos = i;
				break;
			}
		}
		if (pos != -1) {
			stopATDownloading(pos, -1, -1);
		}
	}

	/**
	 * Out-of-range positions are ignored. Unlike stopping a running item, this saves the cancelled
	 * state to the database and promotes nothing.
	 */
	public void stopATWait(int pos) {
		if (pos < waitArray.size()) {
			DownloadAppInfo appinfo = waitArray.get(pos);
			if (appinfo.getState() != DownloadFile.state_over) {
				appinfo.setState(DownloadFile.state_cancel);
			}
			db.updateToAppInfo(appinfo);
			waitArray.remove(pos);
		}
	}

	/**
	 * Returns {list, index}: list 0 is downloadingArray, 1 is waitArray, -1 means not queued. For
	 * example, a package second in waitArray gives {1, 1}. The running list is searched first.
	 */
	public int[] findQueuePosition(String packageName) {
		int[] pos = { -1, -1 };
		for (int i = 0; i < downloadingArray.size(); i++) {
			if (downloadingArray.get(i).getPackagename()
					.equals(packageName)) {
				pos[0] = 0;
				pos[1] = i;
				break;
			}
		}
		if (pos[0] == -1) {
			for (int i = 0; i < waitArray.size(); i++) {
				if (waitArray.get(i).getPackagename()
						.equals(packageName)) {
					pos[0] = 1;
					pos[1] = i;
					break;
				}
			}
		}
		return pos;
	}

	/**
	 * Any first value other than 0 is sent to stopATWait, so pos is expected to be a hit from
	 * findQueuePosition.
	 */
	public void pause(int[] pos) {
		if (pos[0] == 0)
			stopATDownloading(pos[1], -1, -1);
		else {
			stopATWait(pos[1]);
		}
	}

	/**
	 * Does nothing for a package that is not queued; the pause/delete flags reach only running
	 * items.
	 */
	public void pause(String packageName, int isPauseOrDelet, int isPause) {
		int[] pos = findQueuePosition(packageName);
		if (pos[0] == 0)
			stopATDownloading(pos[1], isPauseOrDelet, isPause);
		else if (pos[0] == 1) {
			stopATWait(pos[1]);
		}
	}

	/**
	 * Marks the item cancelled unless it already finished, frees its slot, then tries to start the
	 * head of waitArray, which stays queued if download() refuses.
	 */
	public void stopATDownloading(int pos, int isPauseOrDelet, int isPause) {
		if (pos < downloadingArray.size()) {
			DownloadAppInfo appinfo = downloadingArray
					.get(pos);
			if (appinfo.getState() != DownloadFile.state_over) {
				appinfo.setState(DownloadFile.state_cancel);
			}
			appinfo.setIsPauseOrdelet(isPauseOrDelet);
			appinfo.setIsPause(isPause);
			downloadingArray.remove(pos);
			DownloadAppInfo next = null;
			if (waitArray.size() >= 1) {
				next = waitArray.get(0);
			}
			if (next != null) {
				boolean isdownload = download(next);
				if (isdownload)
					waitArray.remove(0);
			}
		}
	}

	/**
	 * A queued package is stopped; otherwise it is either downloaded again or, if already
	 * complete, installed.
	 */
	public void toggle(DownloadAppInfo fileInfo, int isPauseOrDelet, int isPause) {

		if (findQueuePosition(fileInfo.getPackagename())[0] != -1) {
			pause(fileInfo.getPackagename(), isPauseOrDelet, isPause);
		} else {
			String sizeStr;
			if (fileInfo.getSize() == null) {
				sizeStr = "0";
			} else {
				sizeStr = fileInfo.getSize();
			}
			String dsizeStr;
			if (fileInfo.getDownloadSize() == null) {
				dsizeStr = "0";
			} else {
				dsizeStr = fileInfo.getDownloadSize();
			}
			// Missing sizes count as "0". For example, size "5000" and downloaded "5000" with
			// state over go to installation, while downloaded "3000" downloads again.
			long size = Integer.parseInt(sizeStr);
			long dsize = Integer.parseInt(dsizeStr);
			if (dsize < size || fileInfo.getState() != DownloadFile.state_over) {
				// 看网络有没有问题

				if (PrirofenHelperUtil.isNetworkConnected(context))
					addDownloadQueue(fileInfo);
				else{//无法连接网络就提示
					Toast.makeText(context,
							"网络异常,请检查网络后点击下载", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				// 下载成功，并且文件存,准备更新
				File apkfile = new File(fileInfo.getFilePath()
						+ File.separator + fileInfo.getFileName());
				// The stored MD5 is handed to the installer together with the file.
				if (apkfile.exists()) {
					PackageUtil mPackageUtil = new PackageUtil();
					mPackageUtil.installApk(context, apkfile,
							db.getDownloadAppInfoMd5(fileInfo.getPackagename()));
				} else {
					// 文件不存在,准备重新下载
					PrirofenHelperApplication.getInstance().getDownloadDatabase()
					.deleteToAppInfo(fileInfo.getPackagename());
					if (PrirofenHelperUtil.isNetworkConnected(context))
						addDownloadQueue(fileInfo);
					else{
						Toast.makeText(context,
								"网络异常,请检查网络后点击下载", Toast.LENGTH_LONG)
								.show();
					}

				}
			}
		}

	}

	/**
	 * Frees the running slot, which promotes the next waiting item, then installs the APK from
	 * filePath/fileName using the MD5 stored for the package.
	 */
	@Override
	public void over(DownloadAppInfo fileInfo) {
		ArrayList<DownloadAppInfo> dbAppInfos = getAllDownloadAppInfo();
		for (DownloadAppInfo info : dbAppInfos) {
		}
		stopATDownloading(fileInfo.getPackagename());
		File apkfile = new File(fileInfo.getFilePath() + File.separator
				+ fileInfo.getFileName());
		PackageUtil mPackageUtil = new PackageUtil();
		mPackageUtil.installApk(context, apkfile,
				db.getDownloadAppInfoMd5(fileInfo.getPackagename()));
	}

	/**
	 * Returns the live list itself, so changes made by a caller change the queue.
	 */
	public ArrayList<DownloadAppInfo> getDownloadingArray() {
		return downloadingArray;
	}

	public ArrayList<DownloadAppInfo> getWaitArray() {
		return waitArray;
	}

	/**
	 * Database records whose packages sit in a queue are replaced by the in-memory objects, which
	 * carry current state. The result lists the remaining database records first, then waiting
	 * items, then running ones.
	 */
	public ArrayList<DownloadAppInfo> getAllDownloadAppInfo() {
		ArrayList<DownloadAppInfo> list = db.selectAllAppInfo();
		for (int i = 0; i < waitArray.size(); i++) {
			DownloadAppInfo appinfo = waitArray.get(i);
			for (int j = 0; j < list.size(); j++) {
				DownloadAppInfo appinfo_j = list.get(j);
				if (appinfo_j.getPackagename().equals(appinfo.getPackagename())) {
					list.remove(j);
				}
			}
		}

		for (int i = 0; i < waitArray.size(); i++) {
			list.add(waitArray.get(i));
		}

		for (int i = 0; i < downloadingArray.size(); i++) {
			DownloadAppInfo appinfo = downloadingArray.get(i);
			for (int j = 0; j < list.size(); j++) {
				DownloadAppInfo appinfo_j = list.get(j);
				if (appinfo_j.getPackagename().equals(appinfo.getPackagename())) {
					list.remove(j);
				}
			}
		}

		for (int i = 0; i < downloadingArray.size(); i++) {
			list.add(downloadingArray.get(i));
		}
		return list;
	}

	/**
	 * Performs the same database sync as addDownloadQueue but posts no UI update and neither
	 * queues nor starts the item.
	 */
	public void initWaitApp(DownloadAppInfo app) {
		DownloadAppInfo stored = PrirofenHelperApplication.getInstance()
				.getDownloadDatabase().selectToAppInfo(app.getPackagename());
		if (stored == null) {
			app.setState(DownloadFile.state_waiting);
			app.setDownloadSize("0");
			app.setSize("0");
			db.insertToAppInfo(app);
		} else {
			app.setFileName(DownloadHelper.getFileName(app));
			app.setDownloadSize(stored.getDownloadSize());
			app.setSize(stored.getSize());
			if (stored.getState() == DownloadFile.state_over) {
				app.setState(DownloadFile.state_over);
			}else{
				app.setState(DownloadFile.state_waiting);
			}
			db.updateToAppInfo(app);
		}
	}

	public int getAppDownloadState(String packageName) {
		return db.getAppDownloadState(packageName);

	}

	/**
	 * Handler() was created without a Looper argument, so it is bound to the thread that ran the
	 * constructor, and the grid updates run there rather than on the download thread that calls
	 * this.
	 */
	@Override
	public void change(DownloadAppInfo fileInfo, int action) {
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putParcelable("appinfo", fileInfo);
		msg.setData(data);
		msg.what = action;
		handler.sendMessage(msg);
	}

}
