/*
 * Downloads an app update in the background, shows its progress in an ongoing notification and
 * then opens the package installer. onStartCommand builds the notification and starts a worker
 * thread. The worker never touches views: it posts codes 0 (start), 1 (progress) and 2 (failure)
 * to a handler, which updates the notification's RemoteViews. contentCount is the shared
 * percentage that the worker writes and the handler reads. The service stops itself once progress
 * reaches 100.
 */
package cn.quasarel.showay.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import cn.quasarel.showay.ShowayConstants;

import com.quasarel.app.R;
import com.quasarel.app.common.MyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadService extends Service {

	private NotificationManager manager;
	protected static final String TAG = "DownloadService";
	/**
	 * Bytes written to the APK file so far in the current download.
	 */
	int downLoadFileSize;
	/**
	 * Total size taken from the response's Content-Length.
	 */
	int fileSize;
	private Notification notification;
	/**
	 * Last percentage sent to the notification, from 0 to 100.
	 */
	private int contentCount = 0;

	@SuppressLint("HandlerLeak")
	private Handler downloadNotifHandler = new Handler() {

		public void handleMessage(Message msg) {
			Thread.currentThread();
			if (!Thread.interrupted()) {
				switch (msg.what) {
				case 0:
					// 更改Notification中TextView的文字内容为0%
					notification.contentView.setTextViewText(
							R.id.progress_show, "0%");
					notification.contentView.setProgressBar(
							R.id.progress_loading_bar, 100, contentCount, false);

					manager.notify(0, notification);
					break;
				case 1:
					// 更改Notification中ProgressBar的完成度
					notification.contentView.setProgressBar(
							R.id.progress_loading_bar, 100, contentCount, false);
					notification.contentView.setTextViewText(
							R.id.progress_show, contentCount + "%");
					manager.notify(0, notification);
					// At 100 the progress notification is removed and the service stops; the
					// worker opens the installer on its own.
					if (contentCount == 100) {
						notification.tickerText = "\"扫位\"下载完成";
						manager.cancel(0);
						stopSelf();
					}
					break;
				case 2:
					// The failure notice reuses id 0, so it replaces the progress notification.
					showNotification();
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	protected void showNotification() {
		CharSequence from = "\"扫位\"更新失败";
		CharSequence message = "下载超时，请稍后重试！";
		String tickerText = message.toString();
		Notification notif = new Notification(R.drawable.logo_ico, tickerText,
				System.currentTimeMillis());
		notif.setLatestEventInfo(this, from, message, null);
		manager.notify(0, notif);
	}

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	public void onDestroy() {
		// Cancels id 0, which removes either the progress notification or the failure notice.
		manager.cancel(0);
		super.onDestroy();
	}

	/*
	 * 使用Notification实现进度条更新
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Must run before downloadApkFile, because the handler uses manager and notification.
		initView();
		downloadApkFile();
		return super.onStartCommand(intent, flags, startId);
	}

	protected void initView() {
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		int icon = R.drawable.logo_ico;
		CharSequence noticeText = "\"扫位\"下载更新...";
		long when = System.currentTimeMillis();
		notification = new Notification(icon, noticeText, when);
		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.common_notify_loading);
		notification.contentView = contentView;
		// FLAG_NO_CLEAR keeps the user from swiping the progress notification away.
		notification.flags = Notification.FLAG_NO_CLEAR;
		manager.notify(0, notification);

	}

	protected void downloadApkFile() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File apkFile = new File(ShowayConstants.getDownloadFilePath());
				try {
					URL url = new URL(ShowayConstants.UPDATE_URL);
					MyLog.d(TAG, "下载：" + url);
					try {
						HttpURLConnection conn = (HttpURLConnection) url
								.openConnection();
						if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
							InputStream is = conn.getInputStream();
							fileSize = conn.getContentLength();
							FileOutputStream fos = new FileOutputStream(
									ShowayConstants.APK_FILE);
							conn.connect();
							int numread;
							byte buf[] = new byte[2048];
							downLoadFileSize = 0;
							// 开始下载
							sendNotifMsg(0);
							while (true) {
								numread = is.read(buf);
								MyLog.d(TAG, "numread:" + numread);
								if (numread <= 0) {
									break;
								}
								fos.write(buf, 0, numread);
								downLoadFileSize += numread;
								// 更新进度条pos
								long result = (long) downLoadFileSize * 100 / fileSize;
								// Throttles updates: a message is sent only when the percentage
								// has moved by 2 or more, or equals 99 or 100. For example, with
								// contentCount at 10, a result of 11 is skipped and 12 is sent;
								// with contentCount at 99, a result of 100 is sent.
								if ((result - contentCount) < 2
										&& result != 99) {
									if (result == 99 || result == 100) {
										sendNotifMsg(1);
										contentCount = (int) result;
									}
								} else {
									sendNotifMsg(1);
									contentCount = (int) result;
								}
								// Reading stops once 100% is reached, even if the stream has more
								// data.
								if (contentCount >= 100)
									break;
							}
							fos.close();
							is.close();
							// The installer is opened only after both streams are closed.
							installApk();
						} else {
							MyLog.d(TAG, "conn.getResponseCode()"
									+ conn.getResponseCode());
							sendNotifMsg(2);
						}
					} catch (Exception e) {
						e.printStackTrace();
						sendNotifMsg(2);

					}
				} catch (MalformedURLException e) {
					MyLog.d(TAG, "");
					e.printStackTrace();
					sendNotifMsg(2);
				}

			}
		}).start();
	}

	/**
	 * Posts the code to the handler, so the notification is changed on the handler's thread rather
	 * than the worker thread.
	 */
	public void sendNotifMsg(int num) {
		Message m = new Message();
		m.what = num;
		downloadNotifHandler.sendMessage(m);
	}

	public void installApk() {
		MyLog.d("DownloadService", "安装目录：" + ShowayConstants.APK_FILE);
		File apkfile = new File(ShowayConstants.APK_FILE);
		Intent intent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a Service context,
		// not from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkfile),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
}
