/*
 * Shows a fixed download page in a WebView. When the page starts a download, it fetches the file
 * on a background thread into tuziphone_version.apk and then asks the system to open that file as
 * an installable package. The file goes to the download folder on external storage when it is
 * mounted, and to the app's files directory otherwise. mSavePath records that choice so installApk
 * can rebuild the same path. The thread signals completion by sending message 2222 to mHandler,
 * which runs installApk.
 */
package com.prirofen.tuzihelper.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.prirofen.tuzihelper.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebActivity extends Activity {

	private String apkName = "tuziphone_version.apk";
	private boolean cancelUpdate = false;
	public WebView webview;
	private String mSavePath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webactivity);
		
		webview = (WebView) findViewById(R.id.web);
		
		// Loading the url in the same view and returning true keeps link navigation inside this
		// WebView instead of handing it to another app.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;

			}
		});
		
		webview.setDownloadListener(new MyWebViewDownLoadListener());
		
		webview.requestFocusFromTouch();
		WebSettings webset = webview.getSettings();
		webset.setJavaScriptEnabled(true);
		webset.setUseWideViewPort(true);
		webset.setLoadWithOverviewMode(true);
		webset.setBuiltInZoomControls(false);
		webset.setSupportZoom(true);
		webview.loadUrl("https://downloads.example/download");
	}

	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			// Every download the page triggers comes through here; the url is fetched directly,
			// and the mimetype and length are ignored.
			downloadApk(url);
		}
	}
	
	private void downloadApk(String url) {
		Toast.makeText(this, "正在下载...", Toast.LENGTH_LONG).show();
		new downloadApkThread(url).start();
	}

	private class downloadApkThread extends Thread {
		String apkUrl;
		
		public downloadApkThread(String url) {
			apkUrl = url;
		}
		
		@Override
		public void run() {
			try {

				URL url = new URL(apkUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();

				File file = null;
				File apkfile = null;
				FileOutputStream fos = null;

				// On external storage, file stays null so the save directory is created below.
				// Otherwise any old APK is deleted first, and the file is opened through
				// openFileOutput as world-readable, so other apps such as the package installer
				// can read it.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

					mSavePath = Environment.getExternalStorageDirectory() + "/download";
					file = null;
				} else {
					mSavePath = getFilesDir().getAbsolutePath();
					file = getFilesDir();

					apkfile = new File(file, apkName);
					if (apkfile.exists()) {
						apkfile.delete();
					}

					fos = openFileOutput(apkName, MODE_WORLD_READABLE);
				}

				if (file == null) {
					file = new File(mSavePath);
					if (!file.exists()) {
						file.mkdir();
					}
				}
				apkfile = new File(file, apkName);
				if (fos == null)
					fos = new FileOutputStream(apkfile);
				int count = 0;
				byte buf[] = new byte[1024];
				// Copies in 1024-byte chunks until read returns -1 at the end of the stream, or
				// until cancelUpdate is set.
				do {
					int numread = is.read(buf);
					count += numread;
					if (numread <= 0) {
						break;
					}
					fos.write(buf, 0, numread);
				} while (!cancelUpdate);
				fos.close();
				is.close();
				// This line is reached only after a full copy; any IOException skips the install
				// message.
				mHandler.sendEmptyMessage(2222);
			} catch (IOException e) {
			}
		}
	};

	private void installApk() {
		try {
			File file = getFilesDir();

			File apkfile;
			// This mirrors the thread's choice: mSavePath equals the files directory path only on
			// the branch where external storage was not mounted.
			if (file.getAbsolutePath().equals(mSavePath)) {
				apkfile = new File(file, apkName);
			} else {
				apkfile = new File(mSavePath, apkName);
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2222:
				installApk();
				break;
			}
		}
	};


}
