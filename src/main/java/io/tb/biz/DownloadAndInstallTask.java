/*
 * Downloads an update APK into the app's private files directory, reports progress as percent text
 * through a Handler, and then starts the package installer. doInBackground deletes any earlier
 * file, streams the response into the new one, sends a success event through the logger and posts
 * the install text. onPostExecute runs on the main thread: it starts installation on 100 or shows
 * a non-cancelable retry-or-exit dialog on -1. The context must be an Activity, since the file is
 * opened and the screen is finished through Activity calls.
 */
package io.tb.biz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import android.annotation.SuppressLint;

import io.tb.Logger;
import io.tb.utils.ConnectHelper;
import io.tb.utils.LogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.HashMap;

@SuppressLint("WorldReadableFiles")
public class DownloadAndInstallTask extends AsyncTask<URL, Integer, Long> {

	/**
	 * Messages with this id carry the new button text in obj.
	 */
	public static final int MSG_ID_REFRESH_BUTTON_TEXT = 1;
	private Context context;
	private Button confirm;
	private Handler handler;
	private Logger logger;

	private HashMap<String, String> eventValue;
	private String url;
	private static final String fileName = "tb_update.apk";
	private static final String TAG = "DownloadAndInstallTask";

	public DownloadAndInstallTask(Context context, Button confirm,
			Handler handler, Logger logger, HashMap<String, String> eventValue, String url) {
		super();
		this.context = context;
		this.confirm = confirm;
		this.handler = handler;
		this.logger = logger;
		this.eventValue = eventValue;
		this.url = url;
	}

	private void downloadFile(int totalSize,
			InputStream inputStream) throws IOException {
		// The file is created world-readable so that the package installer can read it through the
		// file Uri built in installApk.
		FileOutputStream fos = ((Activity) context).openFileOutput(fileName, Context.MODE_WORLD_READABLE);
		byte[] bytes = new byte[1024 * 10];
		int count;
		int progress = 0;
		while ((count = inputStream.read(bytes)) != -1) {
			fos.write(bytes, 0, count);
			progress += count;
			if (confirm != null) {
				NumberFormat format = NumberFormat.getPercentInstance();
				format.setMaximumIntegerDigits(3);
				format.setMinimumIntegerDigits(1);
				// Progress is capped at totalSize so the text never passes 100%. For example, 5 MB
				// read against the 10 MB fallback shows 50%.
				if (progress > totalSize) {
					progress = totalSize;
				}
				String percentText = format.format((float) progress
						/ (float) totalSize);
				Message msg = handler.obtainMessage(MSG_ID_REFRESH_BUTTON_TEXT);
				msg.obj = "\u4e0b\u8f7d\u4e2d(" + percentText + ")";
				handler.sendMessage(msg);
			}
		}
		fos.flush();
		fos.close();
	}

	private static String getFilePath(Context context) {
		return context.getFilesDir().getAbsolutePath() + File.separator
				+ fileName;
	}

	public static void installApk(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(getFilePath(context))),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
		((Activity) context).finish();
	}

	@Override
	protected Long doInBackground(URL... urls) {
		int totalSize;
		try {
			File oldFile = new File(getFilePath(context));
			if (oldFile.exists()) {
				oldFile.delete();
			}
			HttpURLConnection connection = ConnectHelper.getConnect(urls[0], null,
					null, "GET", "text/plain");
			InputStream inputStream = connection.getInputStream();
			try {
				// A missing or non-numeric Content-Length falls back to 10 MB, so the percentage
				// is only an estimate in that case.
				totalSize = Integer.parseInt(connection
						.getHeaderField("Content-Length"));
			} catch (Exception e) {
				e.printStackTrace();
				totalSize = 1024 * 1024 * 10;// 10M
			}
			downloadFile(totalSize, inputStream);
			// The success event is sent before the stream is closed and the install text is
			// posted.
			logger.send("_TB_UPDATE_SUCCESS", eventValue);
			inputStream.close();
			Message msg = handler.obtainMessage(MSG_ID_REFRESH_BUTTON_TEXT);
			msg.obj = "\u5b89\u88c5";
			handler.sendMessage(msg);
			return 100L;
		} catch (Exception e) {
			return -1L;
		}
	}

	// called in main thread
	@Override
	protected void onPostExecute(Long result) {
		// Values other than 100 and -1 are only logged; doInBackground returns only these two.
		if (result == 100L) {
			// 开启安装
			installApk(context);
		} else if (result == -1L) {
			// 弹出重试， 退出对话框
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("\u5443\uff0c\u4e0b\u8f7d\u51fa\u4e86\u70b9\u5c0f\u95ee\u9898\uff0c\u60a8\u53ef\u4ee5\u7acb\u523b\u91cd\u8bd5\u6216\u8005\u9000\u51fa");
			builder.setPositiveButton("\u91cd\u8bd5", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					URL url;
					try {
						// A new task is started because an AsyncTask runs once. The stored URL
						// string is parsed again, and if it is malformed the error is printed and
						// no task starts.
						url = new URL(DownloadAndInstallTask.this.url);
						new DownloadAndInstallTask(context, confirm,
								handler, logger, eventValue, DownloadAndInstallTask.this.url)
								.execute(url);
						LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG, "\u4e0b\u8f7d\u7684URL\u662f\uff1a"+DownloadAndInstallTask.this.url+"\uff0c\u5982\u679c\u4e0d\u80fd\u6210\u529f\u4e0b\u8f7d\uff0c\u8bf7\u68c0\u67e5\u8be5URL\u662f\u5426\u6b63\u786e\u7684\u6307\u5411\u8d44\u6e90\u8def\u5f84\uff01");
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
				}
			});
			builder.setNegativeButton("\u9000\u51fa", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					((Activity) context).finish();
				}
			});
			// Not cancelable, so the user has to choose retry or exit.
			builder.setCancelable(false);
			builder.show();
		} else {
			LogHelper.showDebug(LogHelper.LOG_TYPE.SANDBOX, TAG,
					"on post execute result..." + result);
		}
	}

}
