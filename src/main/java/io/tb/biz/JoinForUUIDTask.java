package io.tb.biz;

import android.content.Context;

import io.tb.utils.ConnectHelper;
import io.tb.utils.Converter;
import io.tb.utils.DESUtils;
import io.tb.utils.LogHelper;
import io.tb.utils.LogHelper.LOG_TYPE;
import io.tb.utils.SPHelper;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the join URL for a UUID and stores it in _TB_Uuids under appId. isRunning is true while run
 * executes. It is reset in finally, even when the request fails.
 */
public class JoinForUUIDTask implements Runnable {
	private static final String TAG = "JoinForUUIDTask";
	private String appId;
	private String channelId;
	private boolean isSandboxMode;
	private Context context;
	public static volatile boolean isRunning = false;

	public JoinForUUIDTask(Context context, String appId, String channelId,
			boolean isSandboxMode) {
		this.context = context;
		this.appId = appId;
		this.channelId = channelId;
		this.isSandboxMode = isSandboxMode;
	}

	/**
	 * getString throws if the reply has no "uuid" key. An empty value is not saved, so any UUID
	 * stored earlier stays.
	 */
	private void saveUUID(String reply) throws JSONException {
		String uuid = new JSONObject(reply)
				.getString("uuid");

		if (uuid != null && !"".equals(uuid)) {
			SPHelper.saveData(context,
					"_TB_Uuids", appId, uuid,
					Context.MODE_PRIVATE);
		}
	}

	@Override
	public void run() {
		isRunning = true;
		HttpURLConnection connection;
		try {
			JSONObject hardwareinfo;
			// 构造请求的地址
			String getUUIDURL = ConfigReader.getJoinURL(isSandboxMode)
					+ "?appId="
					+ DESUtils.encrypt(appId,
							1)
					+ "&channelId="
					+ DESUtils.encrypt(channelId,
							1) + "&ts="
					+ ConfigReader.getTimeStamp();

			// 获取硬件信息
			hardwareinfo = new JSONObject()
					.put("modele", ConfigReader.getModel())
					.put("os", ConfigReader.getOs())
					.put("resolution", ConfigReader.getResolution(context))
					.put("operator", "")// 运营商
					.put("androidId", ConfigReader.getAndroidID(context))
					.put("network", ConfigReader.getNetWork(context))
					.put("imei", ConfigReader.getIMEI(context))
					.put("imsi", ConfigReader.getIMSI(context))
					.put("sn", ConfigReader.getSN(context))
					.put("mac", ConfigReader.getMAC(context))
					.put("manufacturer", ConfigReader.getManufacturer())
					.put("phone", ConfigReader.getNumber(context))
					.put("package", ConfigReader.getPackageName(context))
					.put("version", ConfigReader.getVersionCode(context))
					.put("sdk", "");

			// 加密硬件信息
			String encryptedHardwareInfo = DESUtils.encrypt(hardwareinfo
					.toString(), 0);
			// 得到http连接
			connection = ConnectHelper.getConnect(new URL(getUUIDURL), null,
					encryptedHardwareInfo, "POST", "text/plain");
			LogHelper.showDebug(LOG_TYPE.SANDBOX, TAG,
					"Join for uuid:" + getUUIDURL);
			// 获取Response Code
			int responseCode = connection.getResponseCode();
			LogHelper.showDebug(LOG_TYPE.SANDBOX, TAG,
					"Join的返回码是：" + responseCode);

			// Only a 200 reply stores a UUID. Other codes and any exception leave the stored value
			// unchanged.
			switch (responseCode) {
			case HttpURLConnection.HTTP_OK:
				saveUUID(Converter.toString(connection.getInputStream(),
						"UTF-8"));
				break;
			}
		} catch (Exception e) {
			LogHelper.showDebug(LOG_TYPE.SANDBOX, TAG, "获取uuid失败！" + e);
		} finally {
			isRunning = false;
		}

	}

}
