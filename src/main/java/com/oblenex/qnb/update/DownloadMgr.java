/*
 * Receives broadcasts about an update download and mirrors them to the user: progress broadcasts
 * move the progress dialog and the notification, while complete, failed, SD card error and cancel
 * broadcasts stop the download service, unregister this receiver, clear the notification and
 * dialog, then call the matching DownloadListener method. context, downloadIntent,
 * notificationManager and progressDialog must be set before broadcasts arrive, as onReceive and
 * stopDownload use them without null checks.
 */
package com.oblenex.qnb.update;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.oblenex.qnb.dialog.ProgressDialog2;

public class DownloadMgr extends BroadcastReceiver implements
        ProgressDialog2.DialogListener {

    private DownloadService service;
    private ProgressDialog2 progressDialog;
    private DownloadListener downloadListener;
    private Intent downloadIntent;
    private Context context;
    private String url;
    NotificationCompat.Builder notificationBuilder;
    NotificationManager notificationManager;
    private int notificationId;
    /**
     * Guards stopDownload so the service is stopped and the receiver unregistered only once, even
     * if several terminal broadcasts arrive.
     */
    private boolean isStop;

    public void stopDownload() {
        if (!isStop) {
            // unregisterReceiver throws if the receiver is no longer registered, which the isStop
            // check prevents on repeated calls.
            context.stopService(downloadIntent);
            context.unregisterReceiver(this);
            isStop = true;
        }
    }

    private void dismissNotification() {
        notificationManager.cancel(notificationId);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 拿到进度，更新UI
        String action = intent.getAction();
        if (action.equalsIgnoreCase("com.hylsmart.updatedownloadprogress")) {
            // The value is plotted against a maximum of 100, so it is read as a percentage; a
            // broadcast without the extra shows 0.
            int progress = intent.getIntExtra("progress", 0);
            progressDialog.setProgress(progress);
            if (notificationBuilder != null) {
                notificationBuilder.setProgress(100, progress, false);
                notificationManager
                        .notify(notificationId, notificationBuilder.build());
            }
        } else if (action.equalsIgnoreCase("com.hylsmart.downloadcomplete")) {
            stopDownload();
            dismissNotification();

            if (downloadListener != null)
                downloadListener.onComplete();
        } else if (action.equalsIgnoreCase("com.hylsmart.downloadfailed")) {
            stopDownload();
            dismissNotification();
            if (downloadListener != null)
                downloadListener.onFailed();
        } else if (action.equalsIgnoreCase("com.hylsmart.sdcardError")) {
            stopDownload();
            dismissNotification();
            if (downloadListener != null)
                downloadListener.onFailed();
        } else if (action.equalsIgnoreCase("com.hylsmart.downloadcancel")) {
            // The service is asked to cancel this url before stopDownload stops the service.
            if (service != null)
                service.cancelDownload(url);
            stopDownload();
            dismissNotification();
            if (downloadListener != null)
                downloadListener.onCancel();
        }
    }

    @Override
    public void onCancel() {

    }

    public interface DownloadListener {
        public void onComplete();

        public void onFailed();

        public void onCancel();
    }
}
