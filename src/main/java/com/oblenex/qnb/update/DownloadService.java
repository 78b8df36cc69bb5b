/*
 * Downloads the update APK named by the "url" extra into the app's external files directory
 * (apkFile: update/qnb.apk) on a worker thread, and reports through the broadcasts DownloadMgr
 * listens to: com.hylsmart.updatedownloadprogress (int extra "progress", 0..100) while it reads,
 * then com.hylsmart.downloadcomplete, com.hylsmart.downloadfailed, or
 * com.hylsmart.sdcardError when external storage is not mounted. cancelDownload, or stopping the
 * service, ends a running download without a result broadcast.
 */
package com.oblenex.qnb.update;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends Service {

	/**
	 * Set by cancelDownload; the worker downloading that same url sees it through stopped() and
	 * quits at its next chunk. It is volatile because worker threads read it.
	 */
	private volatile String cancelledUrl;
	private volatile boolean destroyed;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String url = intent == null ? null : intent.getStringExtra("url");
		if (url != null) {
			if (url.equals(cancelledUrl)) {
				// Starting the same url again clears an earlier cancel; otherwise the new thread
				// would stop at its first chunk.
				cancelledUrl = null;
			}
			// Each start runs on its own thread, so two starts download at once into the same
			// apkFile.
			new Thread() {
				@Override
				public void run() {
					download(url);
				}
			}.start();
		}
		return START_NOT_STICKY;
	}

	public void cancelDownload(String url) {
		cancelledUrl = url;
	}

	@Override
	public void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	static File apkFile(android.content.Context context) {
		File dir = context.getExternalFilesDir("update");
		// Null when the external files directory is unavailable, which download() treats as a
		// storage error.
		return dir == null ? null : new File(dir, "qnb.apk");
	}

	private boolean stopped(String url) {
		return destroyed || url.equals(cancelledUrl);
	}

	private void download(String url) {
		File apk = apkFile(this);
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || apk == null) {
			sendBroadcast(new Intent("com.hylsmart.sdcardError"));
			return;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				sendBroadcast(new Intent("com.hylsmart.downloadfailed"));
				return;
			}
			int total = connection.getContentLength();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			try {
				byte[] buffer = new byte[8192];
				int read;
				long done = 0;
				int lastProgress = -1;
				while ((read = in.read(buffer)) != -1) {
					// Checked after each read and before its write. Stopping returns through the
					// finally blocks, which close the streams and disconnect, and leaves a partial
					// file with no broadcast.
					if (stopped(url)) {
						return;
					}
					out.write(buffer, 0, read);
					done += read;
					// done is a long, which keeps done * 100 in long arithmetic; as an int it
					// would pass the int range beyond about 21 million bytes. For example, 4096 of
					// 8192 bytes gives 50, and an unknown length of -1 keeps progress at 0.
					int progress = total > 0 ? (int) (done * 100 / total) : 0;
					// Sends one broadcast per percent step rather than one per 8 KB chunk.
					if (progress != lastProgress) {
						lastProgress = progress;
						sendBroadcast(new Intent("com.hylsmart.updatedownloadprogress").putExtra("progress", progress));
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (!stopped(url)) {
				sendBroadcast(new Intent("com.hylsmart.downloadcomplete"));
			}
		} catch (Exception e) {
			// A failure during a cancel or after onDestroy sends nothing, matching the silent stop
			// above.
			if (!stopped(url)) {
				sendBroadcast(new Intent("com.hylsmart.downloadfailed"));
			}
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
