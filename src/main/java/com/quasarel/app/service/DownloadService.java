/*
 * Downloads an app update on a background thread, shows its progress in a status-bar notification
 * and a broadcast, and hands the file to the system installer only if its signing certificates
 * match the installed app's. onStartCommand first builds the progress notification in initView and
 * then starts the download thread. The thread never touches the notification itself: it calls
 * sendNotifMsg, which broadcasts the current percentage and posts a message to
 * downloadNotifHandler. The handler redraws or replaces notification id 0. contentCount is the
 * shared percentage, written by the download thread and read by the handler and by every
 * broadcast.
 */
package com.quasarel.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.quasarel.app.R;
import com.quasarel.app.common.MyLog;
import com.quasarel.app.constant.RequestContants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class DownloadService extends Service {
	protected static final String TAG = "DownloadService";
	private NotificationManager manager;
	private Notification notification;
	/**
	 * Bytes written so far and the size from the response's Content-Length; both are set on the
	 * download thread.
	 */
	int downLoadFileSize, fileSize;
	/**
	 * Last reported percentage, 0 to 100. The handler reads it when a message is handled, not when
	 * the message was sent, so it may already hold a newer value.
	 */
	private int contentCount = 0;

	/**
	 * 根据消息更新下载通知
	 */
	private Handler downloadNotifHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (!Thread.interrupted()) {
				switch (msg.what) {
				case 0:
					notification.contentView.setTextViewText(R.id.progress_show, "0%");
					notification.contentView.setProgressBar(R.id.progress_loading_bar, 100, contentCount, false);
					manager.notify(0, notification);
					break;
				case 1:
					notification.contentView.setProgressBar(R.id.progress_loading_bar, 100, contentCount, false);
					notification.contentView.setTextViewText(R.id.progress_show, contentCount + "%");
					manager.notify(0, notification);
					// Reaching 100 removes the progress notification and stops the service.
					if (contentCount == 100) {
						notification.tickerText = "\"扫位\"下载完成";
						manager.cancel(0);
						stopSelf();
					}
					break;
				case 2:
					// The failure notification reuses id 0, so it replaces the progress
					// notification.
					showNotification();
					break;

				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	};
	// 发送广播用到的
	Intent intent = new Intent("android.intent.action.count");

	protected void showNotification() {

		CharSequence contentTitle = "\"扫位\"更新失败";
		CharSequence ContentText = "下载超时，请稍后重试！";
		String tickerText = ContentText.toString();
		// 实例化Notification并指定图标、提示消息和时间
		Notification notification = new Notification(R.drawable.logo, tickerText, System.currentTimeMillis());
		notification.icon = R.drawable.logo;
		notification.setLatestEventInfo(this, contentTitle, ContentText, null);
		manager.notify(0, notification); // 发送通知
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// Removes whichever notification currently holds id 0, whether it shows progress or
		// failure.
		manager.cancel(0);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start command rebuilds the notification and starts another download thread.
		initView();
		downloadApkFile();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 界面初始化
	 */
	protected void initView() {

		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE); // 获得NotificationManager实例

		int icon = R.drawable.logo;
		CharSequence tickerText = "\"扫位\"下载更新...";
		long when = System.currentTimeMillis();
		notification = new Notification(icon, tickerText, when);

		// 自定义layout显示进度和图标
		RemoteViews rv = new RemoteViews(getPackageName(), R.layout.common_notify_loading);
		notification.contentView = rv;
		// FLAG_NO_CLEAR stops the user from swiping the notification away while the download runs.
		notification.flags = Notification.FLAG_NO_CLEAR;
		manager.notify(0, notification); // 发送通知

		// 每次更新需要发送该消息
		intent.putExtra("count", contentCount);
		sendBroadcast(intent); // 发送广播
		MyLog.d("api__sendNotifMsg="+contentCount);
	}

	/**
	 * 下载Apk文件
	 */
	protected void downloadApkFile() {
		new Thread(new Runnable() {
			@Override
			public void run() {

				File apkFile = new File(RequestContants.getDownloadFilePath());
				URL myURL;
				try {
					myURL = new URL(RequestContants.UPDATE_URL);
					MyLog.d(TAG, "下载：" + myURL);
					try {
						// 获得连接
						HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
						// 判断请求Url是否成功
						if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
							InputStream is = conn.getInputStream();
							fileSize = conn.getContentLength();// 根据响应获取文件大小
							FileOutputStream fos = new FileOutputStream(RequestContants.APK_FILE);

							conn.connect();

							byte buf[] = new byte[1024 * 2];
							int numread;
							downLoadFileSize = 0;
							sendNotifMsg(0);
							do {
								numread = is.read(buf);
								MyLog.d(TAG, "numread:" + numread);
								if (numread <= 0) {
									// 下载完成
									break;
								}

								fos.write(buf, 0, numread);
								downLoadFileSize += numread;
								// Computed in long so that bytes times 100 cannot overflow an int.
								// For example, 204,800 of 5,000,000 bytes gives 20,480,000 /
								// 5,000,000 = 4.
								long result = (long) downLoadFileSize * 100 / fileSize;

								// Throttles updates to steps of at least 2 points, plus 99. With
								// contentCount 4, a result of 5 sends nothing, and 6 sends a
								// message and then sets contentCount to 6. Because the message is
								// sent before the assignment, its broadcast carries the previous
								// value.
								if (result - contentCount >= 2 || result == 99) {
									sendNotifMsg(1);
									contentCount = (int) result;
								} else if (result == 99 || result == 100) {
									sendNotifMsg(1);
									contentCount = (int) result;
								}

							} while (contentCount < 100);
							// The last progress message is queued before contentCount is set to
							// 100. The handler reads the field when it runs.
							sendNotifMsg(1);
							contentCount = 100;
							fos.close();
							is.close();
							// Installs only when the signatures match. Otherwise it logs the
							// mismatch and shows the failure notification.
							if (hasSameSignatures(RequestContants.APK_FILE)) {
								installApk();
							} else {
								MyLog.d(TAG, "apk signature mismatch");
								sendNotifMsg(2);
							}
						} else {
							MyLog.d(TAG, "conn.getResponseCode()"+conn.getResponseCode());
							sendNotifMsg(2);
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						sendNotifMsg(2);
					}
				} catch (MalformedURLException e1) {
					MyLog.d(TAG, "");
					e1.printStackTrace();
					sendNotifMsg(2);
					return;
				}
			}
		}).start();

	}

	/**
	 * Compares the certificates as sets, so order does not matter and duplicates merge. Returns
	 * false if the archive cannot be parsed, if either side has no signatures, or if the app's own
	 * package is not found.
	 */
	private boolean hasSameSignatures(String apkPath) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			Set<Signature> expected = new HashSet<Signature>(Arrays.asList(installed.signatures));
			Set<Signature> actual = new HashSet<Signature>(Arrays.asList(archive.signatures));
			return expected.equals(actual);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 更新UI.
	 */
	public void sendNotifMsg(int num) {

		// 每次更新需要发送该消息
		intent.putExtra("count", contentCount);
		sendBroadcast(intent); // 发送广播
		MyLog.d("api__sendNotifMsg="+contentCount);
		Message message = new Message();
		message.what = num;
		downloadNotifHandler.sendMessage(message);
	}

	/**
	 * 安装
	 */
	public void installApk() {

		MyLog.d(TAG, "安装目录：" + RequestContants.APK_FILE);

		File file = new File(RequestContants.APK_FILE);
		// 跳转到下载文件安装界面
		Intent intent = new Intent();

		// NEW_TASK is needed because the activity is started from a service context, not from an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// The package-archive MIME type routes the file URI to the system package installer.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}

}
