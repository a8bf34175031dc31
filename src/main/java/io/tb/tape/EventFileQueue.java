/*
 * Hands out one file-backed EventInfo queue per key and caches it in a static map for the life of
 * the process. getFileQueue builds the file path from the app's package name, creates the tb
 * directory first, then opens the queue.
 */
package io.tb.tape;

import android.content.Context;

import io.tb.entity.EventInfo;
import io.tb.utils.LogHelper;
import com.squareup.tape.FileObjectQueue;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * 事件消息内容文件队列类
 * 
 *
 * 
 */

public class EventFileQueue extends FileObjectQueue<EventInfo> {

	public EventFileQueue(File file, FileObjectQueue.Converter<EventInfo> converter)
			throws IOException {
		super(file, converter);
	}

	/**
	 * Scratch slot for the queue just opened, shared across all keys and read only inside
	 * getFileQueue.
	 */
	private static EventFileQueue fileQueue = null;
	private static HashMap<String, EventFileQueue> fileQueues = new HashMap<String, EventFileQueue>();
	private static final String TAG = "FileHelper";

	public static EventFileQueue getFileQueue(String key, Context context) {
		// Repeat calls with a cached key skip straight to the lookup. A key whose open failed has
		// no map entry, so each later call retries and returns null if opening fails again.
		if (!fileQueues.containsKey(key)) {
			String path = "data/data/"
					+ context.getApplicationContext().getPackageName()
					+ "/tb/FileQueue_" + key;
			File file = new File("data/data/"
					+ context.getApplicationContext().getPackageName() + "/tb");
			if (!file.exists()) {
				file.mkdirs();
			}
			EventConvert convert = new EventConvert();

			try {
				fileQueue = new EventFileQueue(new File(path), convert);
			} catch (IOException e) {
				fileQueue = null;
				LogHelper.showDebug(
						LogHelper.LOG_TYPE.SANDBOX,
						TAG,
						"文件夹:data/data/"
								+ context.getApplicationContext()
										.getPackageName()
								+ "/binyBee/FileQueue_" + key + "下持久化文件创建失败！");
				e.printStackTrace();
			}
			if (fileQueue != null) {
				fileQueues.put(key, fileQueue);
			}
		}
		return fileQueues.get(key);
	}
}
