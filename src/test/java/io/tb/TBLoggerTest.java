package io.tb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import io.tb.biz.SurvivalEventService;
import io.tb.server.TBServer;
import io.tb.tape.EventFileQueue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

/** The io.tb SDK as the app starts it (manifest meta-data), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TBLoggerTest {
	/**
	 * Timeout in milliseconds for events and callbacks.
	 */
	static final long WAIT = 20000;
	TBServer server;
	Application app;
	Activity activity;
	int from;

	@Before
	public void setUp() throws Exception {
		server = TBServer.start();
		// No update is offered by default, so only the update test starts the update activity.
		server.offerUpdate(null, false);
		// Events before this index belong to earlier runs. Awaits search from here on.
		from = server.events.size();
		app = RuntimeEnvironment.getApplication();
		Phone.setUp();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		// Clearing lets the next getLogger start afresh and send a new launch.
		LoggerManager.clear();
	}

	Logger start() throws Exception {
		Logger logger = LoggerManager.getLogger(activity);
		// Tests begin only after the launch has reached the server.
		assertNotNull(server.awaitEvent("_TB_launch", from, WAIT));
		return logger;
	}

	@Test
	public void joinKeepsUuidAndLaunchCarriesIt() throws Exception {
		start();
		String uuid = app.getSharedPreferences("_TB_Uuids", 0).getString("wkz2", "");
		assertTrue(server.uuids.containsValue(uuid));
		JSONObject launch = server.awaitEvent("_TB_launch", from, WAIT);
		assertEquals(uuid, launch.getString("uuid"));
		assertEquals("bellaro", launch.getString("channelId"));
		assertEquals("bellaro.wkz2", launch.getJSONObject("label").getString("packageName"));
		assertEquals("1", launch.getJSONObject("label").getString("versionCode"));
		// The label carries the signature derived from Phone.CERT.
		assertEquals(128, launch.getJSONObject("label").getString("signature").length());
	}

	@Test
	public void sendExploresEventWithLabel() throws Exception {
		start().send("explore", Collections.singletonMap("level", "3"));
		JSONObject event = server.awaitEvent("explore", from, WAIT);
		assertEquals("3", event.getJSONObject("label").getString("level"));
		assertEquals("wkz2", event.getString("appId"));
	}

	@Test
	public void runtimeIsSentOnFinish() throws Exception {
		Logger logger = start();
		logger.onResume(activity);
		// The logger is resumed for 30 ms, then paused for 300 ms. Runtime counts only the resumed
		// span, so it must be at least 30 and under 300.
		Thread.sleep(30);
		logger.onPause(activity);
		Thread.sleep(300);
		logger.finish();
		JSONObject runtime = server.awaitEvent("_TB_runtime", from, WAIT);
		long ms = Long.parseLong(runtime.getJSONObject("label").getString("runtime"));
		assertTrue("from resume to pause only: " + ms, ms >= 30 && ms < 300);
	}

	@Test
	public void offlineEventIsQueuedAndSentWhenNetworkReturns() throws Exception {
		Logger logger = start();
		Phone.network(false);
		EventFileQueue queue = EventFileQueue.getFileQueue("wkz2", app);
		logger.send("offline");
		// Polls up to 200 × 50 ms = 10 s for the background send to fall back to the file queue.
		for (int i = 0; i < 200 && queue.size() == 0; i++) {
			Thread.sleep(50);
		}
		assertEquals(1, queue.size());
		// A short 300 ms wait: nothing may reach the server while the network is down.
		assertNull(server.awaitEvent("offline", from, 300));

		Phone.network(true);
		// A snapshot of the threads, so that only threads started by the resend are checked below.
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The broadcast is delivered on the main looper, which only runs when idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(server.awaitEvent("offline", from, WAIT));
		for (int i = 0; i < 200 && queue.size() > 0; i++) {
			Thread.sleep(50);
		}
		assertEquals(0, queue.size());
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Executor threads from the default factory are named "pool-…". Each one started by
			// the resend must end.
			if (!before.contains(thread) && thread.getName().startsWith("pool-")) {
				thread.join(5000);
				assertTrue("the resend's worker ends", !thread.isAlive());
			}
		}
	}

	@Test
	public void startsOnDevicesLackingWifiMobileOrAGrantedPhonePermission() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no Wi-Fi info and a phone permission that is requested but not granted, startup
		// must still join.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);    // a phone without Wi-Fi
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions =
				new String[] { "android.permission.READ_PHONE_STATE" };      // asked for, not granted
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		Logger logger = start();
		assertTrue(server.uuids.containsValue(app.getSharedPreferences("_TB_Uuids", 0).getString("wkz2", "")));

		Phone.network(false);
		// With no mobile network and no active network, the event is still queued.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);  // a Wi-Fi-only tablet, offline
		shadowOf(cm).setActiveNetworkInfo(null);
		EventFileQueue queue = EventFileQueue.getFileQueue("wkz2", app);
		logger.send("tablet");
		for (int i = 0; i < 200 && queue.size() == 0; i++) {
			Thread.sleep(50);
		}
		assertEquals("kept for later", 1, queue.size());
	}

	@Test
	public void crashIsSentThenTheDefaultHandlerEndsTheApp() throws Exception {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Saved and cleared so that start() installs a handler again. The test expects that
		// handler to pass the crash on to the one set above.
		Object crashHandler = ReflectionHelpers.getStaticField(LoggerManager.class, "crashHandler");
		final JSONObject[] sentFirst = new JSONObject[1];
		final CountDownLatch ended = new CountDownLatch(1);
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable ex) {
				try {
					// Checks, inside the default handler, that the crash was already sent before
					// it was handed on.
					sentFirst[0] = server.awaitEvent("_TB_crash", from, 100);
				} catch (InterruptedException e) {
				}
				ended.countDown();
			}
		});
		ReflectionHelpers.setStaticField(LoggerManager.class, "crashHandler", null);
		try {
			start();
			Thread thread = new Thread(new Runnable() {
				public void run() {
					throw new IllegalStateException("boom");
				}
			});
			thread.start();
			thread.join();
			JSONObject label = server.awaitEvent("_TB_crash", from, WAIT).getJSONObject("label");
			assertTrue(label.getString("exception").startsWith("boom"));
			assertEquals("西游降魔记2", label.getString("appName"));
			assertTrue("the default handler ran", ended.await(WAIT, TimeUnit.MILLISECONDS));
			assertNotNull("after the crash was sent", sentFirst[0]);
		} finally {
			// Restored in finally so later tests keep the original handlers.
			ReflectionHelpers.setStaticField(LoggerManager.class, "crashHandler", crashHandler);
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void survivalEventOncePerDayAndAlarmSet() throws Exception {
		start();
		// Startup must have started SurvivalEventService.
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(SurvivalEventService.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildService(SurvivalEventService.class, intent).create().startCommand(0, 1);
		assertNotNull(server.awaitEvent("_TB_survive", from, WAIT));
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(
				(AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// The survival alarm repeats every 30000 ms.
		assertEquals(30000L, alarm.getIntervalMs());

		int next = server.events.size();
		// A second start on the same day sends no survival event. Searching from next ignores the
		// first one.
		Robolectric.buildService(SurvivalEventService.class, intent).create().startCommand(0, 2);
		assertNull(server.awaitEvent("_TB_survive", next, 500));
	}

	@Test
	public void onlineParametersReachCallback() throws Exception {
		// Online parameters are keyed by app id.
		server.params.put("wkz2", new JSONObject().put("coins", "100"));
		final Map<?, ?>[] got = new Map<?, ?>[1];
		final CountDownLatch done = new CountDownLatch(1);
		start().setOnlineParamCallback(new Logger.OnlineParamCallback() {
			public void requestComplete(Map<String, String> paramMap) {
				got[0] = paramMap;
				done.countDown();
			}

			public void requestError() {
			}
		});
		assertTrue(done.await(WAIT, TimeUnit.MILLISECONDS));
		assertEquals("100", got[0].get("coins"));
	}

	/**
	 * Polls up to 400 × 50 ms = 20 s, idling the main looper so that posted activity starts
	 * happen.
	 */
	Intent awaitStartedActivity(Activity from) throws InterruptedException {
		Intent intent = null;
		for (int i = 0; i < 400 && intent == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			intent = shadowOf(from).getNextStartedActivity();
			Thread.sleep(50);
		}
		return intent;
	}

	@Test
	public void updateIsShownDownloadedAndInstalled() throws Exception {
		// Offers version "2" to an app whose launch label reports versionCode 1.
		server.offerUpdate("2", false);
		start();
		Intent show = awaitStartedActivity(activity);
		assertEquals(TBUpdateActivity.class.getName(), show.getComponent().getClassName());
		TBUpdateActivity update = Robolectric.buildActivity(TBUpdateActivity.class, show).setup().get();
		assertNotNull(server.awaitEvent("_TB_UPDATE_INTRO", from, WAIT));

		ArrayList<View> buttons = new ArrayList<View>();
		// The button is found by its text, space included.
		update.getWindow().getDecorView().findViewsWithText(buttons, "下 载", View.FIND_VIEWS_WITH_TEXT);
		final ArrayList<String> texts = new ArrayList<String>();
		Button confirm = (Button) buttons.get(0);
		// Records every text the button shows, so the download progress and the final install text
		// can be checked.
		confirm.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				texts.add(s.toString());
			}
		});
		confirm.performClick();
		Intent install = awaitStartedActivity(update);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file handed to the installer must be as long as the apk the server serves.
		assertEquals(server.apk.length, new File(install.getData().getPath()).length());
		assertTrue(texts.contains("下载中(100%)"));
		assertEquals("安装", texts.get(texts.size() - 1));
		assertNotNull(server.awaitEvent("_TB_UPDATE_SUCCESS", from, WAIT));

		// 304: the saved update info still stands
		LoggerManager.clear();
		start();
		assertEquals(TBUpdateActivity.class.getName(), awaitStartedActivity(activity).getComponent().getClassName());

		// 404: no update any more, the saved info is cleared
		server.offerUpdate(null, false);
		// Moves the start index past earlier events so that only the new launch and "mark" count.
		LoggerManager.clear();
		from = server.events.size();
		start().send("mark");
		assertNotNull(server.awaitEvent("mark", from, WAIT));
		// The 404 leaves the saved update info empty.
		assertTrue(app.getSharedPreferences("_TB_UPDATE_INFO_wkz2", 0).getAll().isEmpty());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
