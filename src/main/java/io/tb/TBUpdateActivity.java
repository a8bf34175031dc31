/*
 * Shows an update prompt driven by intent extras. It is either a full-screen WebView loading a
 * URL, or a hand-built panel with a title, HTML content and confirm/cancel buttons, placed in the
 * activity window or inside an AlertDialog. onCreate calls dataInit, which reads the extras,
 * builds the panel through getLinearLayout and wires the buttons. Confirm either opens the URL in
 * a browser or starts a DownloadAndInstallTask, which reports back through the Handler whose
 * callback is this activity. handleMessage rewrites the confirm text, and once it reads "安装" the
 * next press installs.
 */
package io.tb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import io.tb.biz.ConfigReader;
import io.tb.biz.DownloadAndInstallTask;
import io.tb.utils.LogHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class TBUpdateActivity extends Activity implements Handler.Callback {
	/**
	 * Logs the cancel event with the shared versionCode/packageName map and closes the activity;
	 * onDestroy then calls forceFinish when the Force extra was true.
	 */
	class CancelClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			logger.send("_TB_UPDATE_CANCEL", eventValue);
			finish();
		}
	}

	class ConfirmClickListener implements View.OnClickListener {
		ConfirmClickListener() {
		}

		/**
		 * The button's current text selects the step: any text but "安装" starts a download, while
		 * "安装" (set by handleMessage) calls installApk and returns without starting another task.
		 */
		public void onClick(View view) {
			logger.send("_TB_UPDATE_CONFIRM", eventValue);
			if (urlType == TBLogger.URL_TYPE_WEB_PAGE) {
				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse(url));
				startActivity(intent);
			} else if (urlType == TBLogger.URL_TYPE_APK_DOWNLOAD) {
				if (!((Button) view).getText().equals("安装")){
					((Button) view).setText("开始下载");
					view.postInvalidate();
				}else{
					DownloadAndInstallTask.installApk(TBUpdateActivity.this);
					return;
				}
				// The task gets the confirm button and this activity's handler so it can post
				// MSG_ID_REFRESH_BUTTON_TEXT updates; building the URL throws before execute when
				// it is malformed, the exception is printed and execution continues below.
				try{
					new DownloadAndInstallTask(TBUpdateActivity.this, confirm,
							handler, logger, eventValue, url)
							.execute(new URL[] { new URL(url) });
				}catch (MalformedURLException e){
					e.printStackTrace();
				}
				logger.send("_TB_Update_Start_Download");
				// Disabling blocks a second task while one runs; handleMessage re-enables the
				// button only when the text becomes "安装".
				view.setEnabled(false);
			}

		}
	}
	public static final String TAG = "UpdateActivity";

	private Button cancel;
	private Button confirm;
	/**
	 * Built once in dataInit and attached to the intro, confirm and cancel events.
	 */
	private HashMap<String, String> eventValue;
	/**
	 * Defaults to true when the extra is absent; only read in onDestroy.
	 */
	private boolean force;
	/**
	 * Created in dataInit with this activity as its callback, so task messages land in
	 * handleMessage.
	 */
	public Handler handler;
	private Logger logger;
	/**
	 * Last seen orientation, compared in onConfigurationChanged so the content height is
	 * recomputed only on an actual change.
	 */
	private int orientation;
	private TextView textView;

	private String url;
	/**
	 * Read only in the panel branch of dataInit; stays 0 for the full-screen view, where no
	 * confirm listener is attached.
	 */
	private int urlType;
	private int viewType;
	private WebView webView;
	private WebView fullWebView;

	/**
	 * Runs from onCreate after requestFeature, because requestFeature must precede setting any
	 * content view.
	 */
	private void dataInit() {
		eventValue = getEventValue();
		Intent intent = getIntent();
		logger = LoggerManager.getLogger(
				this,
				intent.getStringExtra("AppId"),
				intent.getStringExtra("ChannelId"),
				intent.getBooleanExtra("SandboxMode", false));
		viewType = intent.getIntExtra("View", TBLogger.VIEW_NORMAL);
		this.force = intent.getBooleanExtra("Force",true);
		this.handler = new Handler(this);

		// Called before the branch below because it assigns textView, webView, confirm and cancel,
		// which that branch dereferences.
		LinearLayout ll = getLinearLayout();
		// Created in every case but shown only for VIEW_DIALOG.
		AlertDialog ad = new AlertDialog.Builder(this).create();

		url = intent.getStringExtra("URL");
		// Any view type other than VIEW_NORMAL or VIEW_DIALOG shows only a WebView loading URL;
		// the built panel and its buttons are then never displayed.
		if ((viewType != TBLogger.VIEW_NORMAL) && (viewType != TBLogger.VIEW_DIALOG)) {
			fullWebView = new WebView(this);
			fullWebView.setVerticalScrollBarEnabled(false);
			fullWebView.loadUrl(url);
			setContentView(fullWebView);
		} else {
			urlType = intent.getIntExtra("URL_Type", TBLogger.URL_TYPE_WEB_PAGE);
			textView.setText(intent.getStringExtra("Title"));
			if (viewType == TBLogger.VIEW_DIALOG) {
				ad.show();
				ad.setCancelable(false);
				// The panel replaces the dialog window's content after show, and the dialog cannot
				// be dismissed with Back.
				ad.getWindow().setContentView(ll);
				boolean portrait;
				// Width greater than or equal to height counts as landscape, so a square screen
				// gets the shorter height.
				if (getResources().getDisplayMetrics().widthPixels >= getResources()
						.getDisplayMetrics().heightPixels)
					portrait = false;
				else
					portrait = true;
				// Content height is a fixed 200dp in portrait and 100dp in landscape, e.g. 400px
				// or 200px at density 2.0; this replaces the weighted params set in
				// getLinearLayout.
				if (portrait) {

					webView.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							(int) (200.0F * getResources().getDisplayMetrics().density)));
				} else {
					webView.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							(int) (100.0F * getResources().getDisplayMetrics().density)));
				}
			} else {
				// VIEW_NORMAL uses the activity's own window with a transparent background so only
				// the nine-patch panel is visible.
				getWindow().setContentView(ll);
				getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
			}
			webView.getSettings().setDefaultTextEncodingName("UTF-8");
			webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			LogHelper
					.showDebug(
							LogHelper.LOG_TYPE.PRODUCTION,
							TAG,
							"Activity接收到的Content是："
									+ intent.getStringExtra("Content"));
			// Content is rendered as an HTML string with no base URL, so it does not resolve
			// relative links against any site.
			webView.loadDataWithBaseURL(null,
					intent.getStringExtra("Content"), "text/html",
					"UTF-8", null);
			confirm.setOnClickListener(new TBUpdateActivity.ConfirmClickListener());
			cancel.setOnClickListener(new TBUpdateActivity.CancelClickListener());
		}
		orientation = getResources().getConfiguration().orientation;
		logger.send("_TB_UPDATE_INTRO", eventValue);
	}

	/**
	 * Decodes a PNG asset and wraps it with the nine-patch chunk stored in the bitmap; the empty
	 * Rect gives zero padding.
	 */
	private Drawable getDrawable(String assetPath) throws IOException{
        InputStream in = getAssets().open(assetPath);
        Bitmap bitmap= BitmapFactory.decodeStream(in);
        in.close();
        byte[] NinePatchData=bitmap.getNinePatchChunk();
        return new NinePatchDrawable(bitmap,NinePatchData,new Rect(),null);
    }
	private HashMap<String, String> getEventValue() {
		HashMap<String, String> eventValue = new HashMap<String, String>();
		eventValue.put("versionCode",
				String.valueOf(ConfigReader.getVersionCode(this)));
		eventValue.put("packageName", this.getPackageName());

		return eventValue;
	}

	/**
	 * Stacks vertically a 48dp title row, a 1dp divider, the content WebView, a second divider and
	 * a 64dp button row; asset load failures are printed and leave the default backgrounds.
	 */
	private LinearLayout getLinearLayout() {
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		int padding = dip2px(this, 2); // 大背景的padding
		linearLayout.setPadding(padding, dip2px(this, 0),
				padding, dip2px(this, 0));
		Drawable background = null;
		try {
			background = getDrawable("tb_alert_bg_lib.9.png");
			linearLayout.setBackgroundDrawable(background);
		} catch (IOException e3) {
			e3.printStackTrace();
		}
		linearLayout.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		final LinearLayout linearLayoutTitle = new LinearLayout(this);
		linearLayoutTitle.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, dip2px(this, 48)));
		linearLayoutTitle.setGravity(Gravity.TOP);

		textView = new TextView(this); // 标题
		textView.setText("无可用升级信息");
		LayoutParams lp = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		textView.setGravity(Gravity.CENTER);
		textView.setLayoutParams(lp);
		textView.setTextSize(24);
		textView.setTextColor(0xff4c8323);
		linearLayoutTitle.addView(textView);

		final LinearLayout view1 = new LinearLayout(this); // 第一条线
		LayoutParams lp2 = new LayoutParams(LayoutParams.FILL_PARENT,
				dip2px(this, 1));
		lp2.setMargins(dip2px(this, 5), dip2px(this, 0),
				dip2px(this, 5), dip2px(this, 0));
		view1.setLayoutParams(lp2);
		view1.setBackgroundColor(0x2f555555);

		webView = new WebView(this); // 显示升级内容
		LayoutParams lp3 = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		webView.setLayoutParams(lp3);
		lp3.gravity = Gravity.CENTER_VERTICAL;
		// Weight 1 lets the WebView take whatever height remains between the fixed-height rows.
		lp3.weight = 1;
		webView.setBackgroundColor(0x00000000);
		webView.setLayoutParams(lp3);

		final LinearLayout view2 = new LinearLayout(this); // 第二条线
		LayoutParams lp4 = new LayoutParams(LayoutParams.FILL_PARENT,
				dip2px(this, 1));
		lp4.setMargins(dip2px(this, 5), 0, dip2px(this, 5), dip2px(this, 0));
		view2.setBackgroundColor(0x2f555555);
		view2.setLayoutParams(lp4);

		// 两个按钮
		LinearLayout buttonLinearLayout = new LinearLayout(this);
		LayoutParams lpButtonLinearLayout = new LayoutParams(
				LayoutParams.FILL_PARENT, dip2px(this, 64));
		lpButtonLinearLayout.gravity = Gravity.BOTTOM;
		lpButtonLinearLayout.setMargins(dip2px(this, 3), dip2px(this, 3),
				dip2px(this, 3), dip2px(this, 3));
		buttonLinearLayout.setLayoutParams(lpButtonLinearLayout);
		buttonLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		// With weightSum 2, zero widths and weight 1 each, the two buttons split the row in equal
		// halves.
		buttonLinearLayout.setWeightSum(2);

		confirm = new Button(this); // 确定
		LayoutParams lpConfirmButton = new LayoutParams(0,
				dip2px(this, 50), 1.0f);
		lpConfirmButton.gravity = Gravity.CENTER_VERTICAL;
		lpConfirmButton.setMargins(dip2px(this, 5), dip2px(this, 5),
				dip2px(this, 5), dip2px(this, 5));
		confirm.setText("下 载");
		confirm.setTextColor(0xff000000);
		confirm.setTextSize(20);
		confirm.setLayoutParams(lpConfirmButton);

		try {
			Drawable leftDrawable = getSelector(this,
					"tb_left_button_pressed.png",
					"tb_left_button_normal.png");
			confirm.setBackgroundDrawable(leftDrawable);
		} catch (IOException e2) {
			e2.printStackTrace();
		}

		buttonLinearLayout.addView(confirm);

		// 取消按钮
		LayoutParams lpCancleButton = new LayoutParams(0,
				dip2px(this, 50), 1.0f);
		lpCancleButton.gravity = Gravity.CENTER_VERTICAL;
		lpCancleButton.setMargins(dip2px(this, 5), dip2px(this, 5),
				dip2px(this, 5), dip2px(this, 5));
		cancel = new Button(this);
		cancel.setText("取 消");
		cancel.setTextColor(0xff000000);
		cancel.setTextSize(20);
		cancel.setLayoutParams(lpCancleButton);

		try {
			Drawable rightDrawable = getSelector(this,
					"tb_right_button_pressed.png",
					"tb_right_button_normal.png");
			cancel.setBackgroundDrawable(rightDrawable);
		} catch (IOException e) {
			e.printStackTrace();
		}

		buttonLinearLayout.addView(cancel);

		linearLayout.addView(linearLayoutTitle);
		linearLayout.addView(view1);
		linearLayout.addView(webView);
		linearLayout.addView(view2);
		linearLayout.addView(buttonLinearLayout);
		return linearLayout;
	}
	
	/**
	 * StateListDrawable uses the first state set that matches, in the order added: pressed+enabled
	 * and enabled+focused show the pressed image, plain enabled shows normal, then focused or
	 * window-focused show pressed, and the empty set is the fallback. A disabled button in a
	 * focused window matches only state_window_focused, so it shows the pressed image.
	 */
	private StateListDrawable getSelector(Context context,
			String pressedDrawableName, String normalDrawableName)
			throws IOException {
		Drawable drawablePressed = null;
		Drawable drawableNormal = null;

		AssetManager assetManager = this.getAssets();

		InputStream in = assetManager.open(pressedDrawableName);
		drawablePressed = Drawable.createFromStream(in, pressedDrawableName);
		in.close();

		in = assetManager.open(normalDrawableName);
		drawableNormal = Drawable.createFromStream(in, normalDrawableName);
		in.close();

		StateListDrawable drawable = new StateListDrawable();

		drawable.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled }, drawablePressed);
		drawable.addState(new int[] { android.R.attr.state_enabled,
				android.R.attr.state_focused }, drawablePressed);
		drawable.addState(new int[] { android.R.attr.state_enabled },
				drawableNormal);
		drawable.addState(new int[] { android.R.attr.state_focused },
				drawablePressed);
		drawable.addState(new int[] { android.R.attr.state_window_focused },
				drawablePressed);
		drawable.addState(new int[] {}, drawableNormal);
		return drawable;
	}
	
	

	/**
	 * Adds 0.5 before truncating to round to the nearest pixel: 5dp at density 1.5 gives 7.5 + 0.5
	 * = 8px.
	 */
	public int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Returning false lets the Handler also run its own handleMessage; other message ids are
	 * ignored, and obj is cast to String for the refresh id.
	 */
	@Override
	public boolean handleMessage(Message message) {
		if (message.what == DownloadAndInstallTask.MSG_ID_REFRESH_BUTTON_TEXT) {
			String text = (String) message.obj;
			this.confirm.setText(text);
			if (text.equals("安装")) {
				this.confirm.setEnabled(true);
			}
		}
		return false;
	}

	/**
	 * Repeats dataInit's 200dp/100dp content sizing for the dialog view only; other view types
	 * keep their layout as is.
	 */
	public void onConfigurationChanged(Configuration configuration) {

		if (configuration.orientation != this.orientation) {
			this.orientation = configuration.orientation;
			if (this.viewType == TBLogger.VIEW_DIALOG) {
				int portrait;
				if (getResources().getDisplayMetrics().widthPixels >= getResources()
						.getDisplayMetrics().heightPixels)
					portrait = 0;
				else
					portrait = 1;
				if (portrait != 0) {
					this.webView
							.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT,
									(int) (200.0F * getResources()
											.getDisplayMetrics().density)));
				} else {
					this.webView
							.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT,
									(int) (100.0F * getResources()
											.getDisplayMetrics().density)));
				}
			}
		}
		super.onConfigurationChanged(configuration);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dataInit();
	}

	protected void onDestroy() {
		super.onDestroy();
		// Force decides whether closing this screen also calls LoggerManager.forceFinish.
		if (force) {
			LoggerManager.forceFinish();
		}
	}

	protected void onPause() {
		super.onPause();
	}

	/**
	 * Runs on each return to the foreground, e.g. after leaving Wi-Fi settings, so the no-network
	 * dialog reappears until a network is present.
	 */
	protected void onResume() {
		super.onResume();
		if ("NONETWORK".equals(ConfigReader.getNetWork(this))) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("哎哟，您的网络不给力啊，赶快检查检查");
			builder.setPositiveButton("设置网络",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							Intent setIntent = new Intent(
									"android.settings.WIFI_SETTINGS");
							startActivity(setIntent);
						}
					});
			builder.setNegativeButton("退出",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
                                            int which) {
							logger.send("_TB_UPDATE_CANCEL", eventValue);
							finish();
						}
					});
			builder.setCancelable(false);
			builder.show();
		}
		// Only the full-screen WebView is reloaded on resume, and only when a network is
		// available.
		if ("NONETWORK".equals(ConfigReader.getNetWork(this))
				|| this.fullWebView == null)
			return;
		this.fullWebView.reload();

	}

	/**
	 * Inverse of dip2px with the same rounding: 8px at density 1.5 gives 5.33 + 0.5, truncated to
	 * 5dp.
	 */
	public int px2dip (Context context, float pxValue)
	{
		float scale = context.getResources().getDisplayMetrics().density;
		return (int)(pxValue / scale + 0.5f);
	}
}
