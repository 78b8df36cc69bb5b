/*
 * Receives broadcasts about an update download and mirrors them to the user: progress broadcasts
 * move the progress dialog and the notification, while complete, failed, SD card error and cancel
 * broadcasts stop the download service, unregister this receiver, clear the notification and
 * dialog, then call the matching DownloadListener method. The constructor sets up the intent,
 * notification and dialog that onReceive and stopDownload use; start registers and starts.
 */
package com.oblenex.qnb.update;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.NotificationCompat;

import com.oblenex.qnb.R;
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

    public DownloadMgr(Context context, String url, DownloadListener listener) {
        this.context = context;
        this.url = url;
        this.downloadListener = listener;
        downloadIntent = new Intent(context, DownloadService.class).putExtra("url", url);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationId = url.hashCode();
        notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(context.getString(R.string.dialog_downloading))
                .setProgress(100, 0, false);
        progressDialog = new ProgressDialog2(context, this);
    }

    /**
     * Listens for the service's broadcasts, shows the progress and starts the download.
     */
    public void start() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.hylsmart.updatedownloadprogress");
        filter.addAction("com.hylsmart.downloadcomplete");
        filter.addAction("com.hylsmart.downloadfailed");
        filter.addAction("com.hylsmart.sdcardError");
        filter.addAction("com.hylsmart.downloadcancel");
        context.registerReceiver(this, filter);
        progressDialog.show();
        notificationManager.notify(notificationId, notificationBuilder.build());
        context.startService(downloadIntent);
    }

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

    /**
     * Cancelling the progress dialog cancels the download.
     */
    @Override
    public void onCancel() {
        context.sendBroadcast(new Intent("com.hylsmart.downloadcancel"));
    }

    public interface DownloadListener {
        public void onComplete();

        public void onFailed();

        public void onCancel();
    }
}
