/*
 * Builds an upgrade prompt panel entirely in code: a colored header with an error label and a logo
 * read from assets, a gray body with a title, a message, a download-progress block, a no-remind
 * checkbox and a hidden payment hint, and a bottom row with two buttons. The constructor stores
 * the window manager and configuration, then initViews copies the caller's dimension array and
 * creates every child, passing each size through LayoutUtils.scaleToScreen. The header, body and
 * button bar are stacked by RelativeLayout rules that refer to the two static ids. Callers change
 * text and visibility through the getters, move the bar with setProgress, and receive button
 * clicks through the ActionListener they register. NoRemindListener mirrors the checkbox into the
 * noRemind flag.
 */
package com.app.upgrade;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class UpgradeView extends RelativeLayout {

	/**
	 * Callback for the two bottom buttons; it is invoked from a view click, so it runs on the UI
	 * thread and takes no arguments.
	 */
	public interface ActionListener {

		public void onAction();
	}

	private Context context;
	private WindowManager windowManager = null;
	// 头部
	private RelativeLayout headerLayout = null;
	private TextView errorText = null;
	private ImageView logoView = null;

	// 主体，各种消息的主体部分
	private RelativeLayout bodyLayout = null;
	
	private TextView titleText = null;
	
	
	// 底部，按钮区域
	private RelativeLayout buttonLayout = null;

	private LinearLayout buttonRow = null;
	private TextView confirmButton = null;
	private TextView cancelButton = null;

	/**
	 * Design sizes indexed by role: 0 root side padding, 1 root top padding, 2 header height, 3
	 * and 4 error label left and top margin, 5 logo top margin, 6 and 7 logo height and width, 8
	 * button bar height, 9 body height, 10 side padding of title, message and hint, 11 title top
	 * padding, 12 message top padding and progress side padding, 13 checkbox and hint top padding,
	 * 14 checkbox left padding, 15 checkbox left margin.
	 */
	private int[] dimens = new int[16];
	
	private LinearLayout contentLayout = null;
	
	private LinearLayout progressLayout = null;
	private TextView messageText = null;
	private TextView paymentHintText = null;
	private CheckBox noRemindCheckBox = null;
	/**
	 * Package-visible so NoRemindListener can write it; it starts false to match the unchecked box
	 * and is read through isNoRemind.
	 */
	boolean noRemind = false;
	

	// 进度条
	private ProgressBar progressBar = null;
	private TextView progressLabel = null;
	private TextView progressPercentText = null;

	// 点击事件
	ActionListener confirmListener = null;
	/**
	 * Both listener fields are package-visible and are read by the click listeners on every click,
	 * so they may be set or replaced after construction; while a field is null, clicks on its
	 * button do nothing.
	 */
	ActionListener cancelListener = null;
	/**
	 * Captured once in the constructor; sizes are computed from it only while initViews runs, so a
	 * later configuration change does not resize the existing children.
	 */
	private Configuration configuration;
	

	/**
	 * The body's BELOW rule looks up the header by this id, and the button bar's rule looks up the
	 * body by bodyViewId, so these ids must stay distinct and stay attached to those two views.
	 */
	private static int headerViewId = 1;
	private static int bodyViewId = 2;

	/**
	 * windowManager and configuration are assigned before initViews because every size it computes
	 * passes both to LayoutUtils.scaleToScreen; the context goes to the superclass and supplies
	 * the configuration.
	 */
	public UpgradeView(WindowManager wm, Context context, int[] dimens) {
		super(context);
		this.windowManager = wm;
		this.configuration = context.getResources().getConfiguration();
		initViews(dimens);
	}

	/**
	 * Copies the sizes, then builds the header, body and button bar in that order and adds each to
	 * this view; their placement comes from the ALIGN and BELOW rules rather than from the order
	 * in which they are added.
	 */
	private void initViews(int[] dimens) {
		// The source may hold at most 16 entries, or the copy throws
		// ArrayIndexOutOfBoundsException; with fewer, the remaining slots stay 0 and any size read
		// from them is scaled from 0. A null array throws NullPointerException.
		for (int i = 0; i < dimens.length; i++) {
			this.dimens[i] = dimens[i];
		}
		// 根布局参数
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(0, 0);
		params.height = LayoutParams.MATCH_PARENT;
		params.width = LayoutParams.MATCH_PARENT;
		this.setLayoutParams(params);
		// Alpha 0 makes the root fully transparent, so the padding around the three sections shows
		// whatever lies beneath this view.
		this.setBackgroundColor(0x00ffffff);
		// dimens[0] pads both left and right, dimens[1] pads the top, and the bottom gets no
		// padding.
		this.setPadding(LayoutUtils.scaleToScreen(windowManager, this.dimens[0],configuration), LayoutUtils.scaleToScreen(windowManager, this.dimens[1],configuration), LayoutUtils.scaleToScreen(windowManager, this.dimens[0],configuration), 0);
		
		// 设置头部
		headerLayout = new RelativeLayout(getContext());
		// Gives the header the id that the body's BELOW rule refers to.
		headerLayout.setId(headerViewId);
		headerLayout.setBackgroundColor(0xff015cab);
		RelativeLayout.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams(0, 0);
		// Only the header height comes from dimens[2]; its width always fills the padded root.
		headerLayoutParams.height = LayoutUtils.scaleToScreen(windowManager, this.dimens[2],configuration);
		headerLayoutParams.width = LayoutParams.MATCH_PARENT;
		headerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		
		
		errorText = new TextView(getContext());
		RelativeLayout.LayoutParams errorTextParams = new RelativeLayout.LayoutParams(0, 0);
		errorTextParams.height = LayoutParams.WRAP_CONTENT;
		errorTextParams.width = LayoutParams.WRAP_CONTENT;
		// dimens[3] and dimens[4] set the error label's left and top margins inside the header.
		errorTextParams.setMargins(LayoutUtils.scaleToScreen(windowManager, this.dimens[3],configuration), LayoutUtils.scaleToScreen(windowManager, this.dimens[4],configuration), 0, 0);
		errorTextParams.addRule(RelativeLayout.ALIGN_RIGHT, -1);
		errorText.setText("下载出错");
		// setTextSize with a bare number uses scaled-pixel units, so the text sizes here follow
		// the user's font scale and are not passed through scaleToScreen like the other sizes.
		errorText.setTextSize(26);
		errorText.setTextColor(0xffffffff);
		headerLayout.addView(errorText, errorTextParams);
		logoView = new ImageView(getContext());
		RelativeLayout.LayoutParams logoViewParams = new RelativeLayout.LayoutParams(0, 0);
		// The logo's height is dimens[6], its width dimens[7] and its top margin dimens[5];
		// ALIGN_PARENT_RIGHT pins it to the header's right edge.
		logoViewParams.height = LayoutUtils.scaleToScreen(windowManager, this.dimens[6],configuration);
		logoViewParams.width = LayoutUtils.scaleToScreen(windowManager, this.dimens[7],configuration);
		logoViewParams.setMargins(0, LayoutUtils.scaleToScreen(windowManager, this.dimens[5],configuration), 0, 0);
		logoViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		try {// 读取水印
			// If the asset cannot be opened, the IOException is printed and swallowed, the logo
			// stays empty and the header is still added. A stream that opens but does not decode
			// gives a null bitmap, which also leaves the image blank.
			InputStream is = getResources().getAssets().open("mmiap/image/vertical/logo1.png");
			Bitmap logoBitmap = BitmapFactory.decodeStream(is);
			is.close();
			logoView.setImageBitmap(logoBitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
		headerLayout.addView(logoView, logoViewParams);
		this.addView(headerLayout, headerLayoutParams);
		
		
		// 主体
		bodyLayout = new RelativeLayout(getContext());
		// Gives the body the id that the button bar's BELOW rule refers to.
		bodyLayout.setId(bodyViewId);
		bodyLayout.setBackgroundColor(0xffdbdbdb);
		RelativeLayout.LayoutParams bodyLayoutParams = new RelativeLayout.LayoutParams(0, 0);
		// The body has a fixed height from dimens[9], and the weighted rows of contentLayout
		// divide that height among themselves.
		bodyLayoutParams.height = LayoutUtils.scaleToScreen(windowManager, this.dimens[9],configuration);
		bodyLayoutParams.width = LayoutParams.MATCH_PARENT;
		// Places the body directly under the header, found by headerViewId.
		bodyLayoutParams.addRule(RelativeLayout.BELOW, headerViewId);
		
		// 主体内容布局
		contentLayout = new LinearLayout(getContext());
		contentLayout.setBackgroundColor(0xffdbdbdb);
		// The rows below stack vertically, each with height 0 and a weight, so they share the body
		// height in proportion to their weights.
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(0,0);
		contentLayoutParams.height = LayoutParams.MATCH_PARENT;
		contentLayoutParams.width = LayoutParams.MATCH_PARENT;
		bodyLayout.addView(contentLayout, contentLayoutParams);
		
		// 标题
		titleText = new TextView(getContext());
		LinearLayout.LayoutParams titleTextParams = new LinearLayout.LayoutParams(0, 0);
		titleTextParams.width = LayoutParams.MATCH_PARENT;
		titleTextParams.height = 0;
		// With the payment hint gone, the visible weights are 25, 25, 35 and 22, totalling 107. A
		// 428 px body therefore gives the title 100 px, the message 100, the progress block 140
		// and the checkbox 88.
		titleTextParams.weight = 25;
		titleText.setTextSize(16);
		titleText.setTextColor(0xff323232);
		// The title has dimens[10] on both sides and dimens[11] on top; it starts with no text, so
		// callers fill it through getTitleText.
		titleText.setPadding(LayoutUtils.scaleToScreen(windowManager, this.dimens[10],configuration), LayoutUtils.scaleToScreen(windowManager, this.dimens[11],configuration), LayoutUtils.scaleToScreen(windowManager, this.dimens[10],configuration), LayoutUtils.scaleToScreen(windowManager, 0,configuration));
		contentLayout.addView(titleText, titleTextParams);
		
		
		// 升级提示消息
				messageText = new TextView(getContext());
				LinearLayout.LayoutParams messageTextParams = new LinearLayout.LayoutParams(0, 0);
				messageTextParams.width = LayoutParams.MATCH_PARENT;
				messageTextParams.height = 0;
				messageTextParams.weight = 25;
				messageText.setText("升级新版本，更便捷，更安全地使用话费进行快捷支付，是否下载？");
				messageText.setTextSize(16);
				messageText.setTextColor(0xff323232);
				// The message shares the title's side padding but takes its top padding from
				// dimens[12].
				messageText.setPadding(LayoutUtils.scaleToScreen(windowManager, this.dimens[10],configuration), LayoutUtils.scaleToScreen(windowManager, this.dimens[12],configuration), LayoutUtils.scaleToScreen(windowManager, this.dimens[10],configuration), LayoutUtils.scaleToScreen(windowManager, 0,configuration));
				contentLayout.addView(messageText, messageTextParams);
				
				// 下载进度布局
				progressLayout = new LinearLayout(getContext());
				progressLayout.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams progressLayoutParams = new LinearLayout.LayoutParams(0, 0);
				progressLayoutParams.width = LayoutParams.MATCH_PARENT;
				progressLayoutParams.height = 0;
				progressLayoutParams.weight = 35;
				// The whole progress block is inset on both sides by dimens[12], the same value
				// the message uses for its top padding.
				progressLayout.setPadding(LayoutUtils.scaleToScreen(windowManager, this.dimens[12],configuration), 0, LayoutUtils.scaleToScreen(windowManager, this.dimens[12],configuration), 0);
				contentLayout.addView(progressLayout, progressLayoutParams);
				// 进度条标签
				progressLabel = new TextView(getContext());
				LinearLayout.LayoutParams progressLabelParams = new LinearLayout.LayoutParams(0, 0);
				progressLabelParams.width = LayoutParams.MATCH_PARENT;
				progressLabelParams.height = 0;
				// Inside the progress block the weights are 30 for the label, 20 for the bar and
				// 20 for the percent text, 70 in all.
				progressLabelParams.weight = 30;
				progressLabel.setText("下载进度");
				progressLabel.setTextSize(16);
				progressLabel.setTextColor(0xff323232);
				progressLayout.addView(progressLabel, progressLabelParams);
				// 进度条
				progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
				progressBar.setIndeterminate(false);
				progressBar.setMax(100);
				progressBar.setProgress(0);
				LinearLayout.LayoutParams progressBarParams = new LinearLayout.LayoutParams(0, 0);
				// Unlike its siblings, the bar keeps WRAP_CONTENT height, so it first gets its
				// natural height and then 20 of the 70 weight units of the leftover space; the
				// label and the percent text start from 0 and receive 30 and 20 units.
				progressBarParams.height = LayoutParams.WRAP_CONTENT;
				progressBarParams.width = LayoutParams.MATCH_PARENT;
				progressBarParams.weight = 20;
				// The bar's padding is a literal 10 on every side, scaled like the other sizes but
				// not taken from dimens.
				progressBar.setPadding(LayoutUtils.scaleToScreen(windowManager, 10,configuration), LayoutUtils.scaleToScreen(windowManager, 10,configuration), LayoutUtils.scaleToScreen(windowManager, 10,configuration), LayoutUtils.scaleToScreen(windowManager, 10,configuration));
				progressLayout.addView(progressBar, progressBarParams);
				// 进度百分比
				progressPercentText = new TextView(getContext());
				LinearLayout.LayoutParams progressPercentTextParams = new LinearLayout.LayoutParams(0, 0);
				progressPercentTextParams.width = LayoutParams.MATCH_PARENT;
				progressPercentTextParams.height = 0;
				progressPercentTextParams.weight = 20;
				progressLayout.addView(progressPercentText, progressPercentTextParams);
				
				// 不再提醒
				noRemindCheckBox = new CheckBox(getContext());
				LinearLayout.LayoutParams noRemindCheckBoxParams = new LinearLayout.LayoutParams(0, 0);
				noRemindCheckBoxParams.width = LayoutParams.WRAP_CONTENT;
				// The checkbox keeps its natural width, is shifted right by the dimens[15] margin,
				// and has dimens[14] left padding and dimens[13] top padding.
				noRemindCheckBoxParams.leftMargin = LayoutUtils.scaleToScreen(windowManager, this.dimens[15],configuration);
				noRemindCheckBoxParams.height = 0;
				noRemindCheckBoxParams.weight = 22;
				noRemindCheckBox.setTextSize(16);
				noRemindCheckBox.setTextColor(0xff015cad);
				noRemindCheckBox.setText("不再提醒");
				// The box is unchecked before the listener is attached, so no callback fires here
				// and noRemind keeps its initial false.
				noRemindCheckBox.setChecked(false);
				noRemindCheckBox.setPadding(LayoutUtils.scaleToScreen(windowManager, this.dimens[14],configuration), LayoutUtils.scaleToScreen(windowManager, this.dimens[13],configuration), 0, 0);
				
				// From here on, every change to the box, whether by touch or by setChecked through
				// getNoRemindCheckBox, is copied into noRemind.
				noRemindCheckBox.setOnCheckedChangeListener(new NoRemindListener(this));
				contentLayout.addView(noRemindCheckBox, noRemindCheckBoxParams);
				
				
				// 提示用户支付
				paymentHintText = new TextView(getContext());
				LinearLayout.LayoutParams paymentHintTextParams = new LinearLayout.LayoutParams(0, 0);
				paymentHintTextParams.width = LayoutParams.MATCH_PARENT;
				paymentHintTextParams.height = 0;
				paymentHintTextParams.weight = 22;
				paymentHintText.setText("您需要升级此版本才能使用支付服务");
				paymentHintText.setTextSize(16);
				paymentHintText.setTextColor(0xff015cad);
				paymentHintText.setPadding(LayoutUtils.scaleToScreen(windowManager, this.dimens[10],configuration), LayoutUtils.scaleToScreen(windowManager, this.dimens[13],configuration), LayoutUtils.scaleToScreen(windowManager, this.dimens[10],configuration), LayoutUtils.scaleToScreen(windowManager, 0,configuration));
				// The hint starts GONE, so it takes no share of the body height. Showing it
				// through getPaymentHintText raises the total weight to 129 and shrinks the other
				// rows; the title, for example, drops to 25/129 of the body.
				paymentHintText.setVisibility(View.GONE);
				contentLayout.addView(paymentHintText, paymentHintTextParams);
				
				// The body is attached only after all of its rows exist.
				this.addView(bodyLayout, bodyLayoutParams);

		// 底部
		buttonLayout = new RelativeLayout(getContext());
		buttonLayout.setBackgroundColor(0xffffffff);
		RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(0, 0);
		// The button bar has a fixed height from dimens[8] and fills the padded width.
		buttonLayoutParams.height = LayoutUtils.scaleToScreen(windowManager, this.dimens[8],configuration);
		buttonLayoutParams.width = LayoutParams.MATCH_PARENT;
		// Places the bar under the body, found by bodyViewId.
		buttonLayoutParams.addRule(RelativeLayout.BELOW, bodyViewId);
		buttonRow = new LinearLayout(getContext());
		// This gray shows only through the transparent separator, because the two buttons cover
		// the rest of the row with their own backgrounds.
		buttonRow.setBackgroundColor(0xffc3c3c3);
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(0, 0);
		buttonRowParams.height = LayoutParams.MATCH_PARENT;
		buttonRowParams.width = LayoutParams.MATCH_PARENT;
		buttonLayout.addView(buttonRow, buttonRowParams);
		confirmButton = new TextView(getContext());
		confirmButton.setGravity(Gravity.CENTER);
		confirmButton.setClickable(true);
		// The pressed state set comes before the enabled set. A StateListDrawable picks the first
		// entry whose states match, so this order is what lets a pressed button look different
		// from an idle enabled one.
		StateListDrawable confirmBackground = LayoutUtils.createStateDrawable(new int[][]{{android.R.attr.state_pressed}, {android.R.attr.state_enabled}}, new int[]{0xff8a8888, 0xff6e6c6d});
		confirmButton.setBackgroundDrawable(confirmBackground);
		// The listener keeps a reference to this view and looks up confirmListener on each click,
		// not once at construction.
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
		LinearLayout.LayoutParams confirmButtonParams = new LinearLayout.LayoutParams(0, 0);
		confirmButtonParams.height = LayoutParams.MATCH_PARENT;
		// Width 0 with equal weights 1 splits the row between the two buttons after the separator
		// takes its share.
		confirmButtonParams.width = 0;
		confirmButtonParams.weight = 1;
		confirmButton.setText("立即升级");
		confirmButton.setTextSize(20);
		confirmButton.setTextColor(0xffffffff);
		buttonRow.addView(confirmButton, confirmButtonParams);
		View separatorView = new View(getContext());
		separatorView.setBackgroundColor(0x00000000);
		LinearLayout.LayoutParams separatorViewParams = new LinearLayout.LayoutParams(0, 0);
		separatorViewParams.height = LayoutParams.MATCH_PARENT;
		// The separator is 1 raw pixel wide and is not scaled. A 721 px row gives each button (721
		// - 1) / 2 = 360 px, with the gray row showing in the 1 px gap as a divider.
		separatorViewParams.width = 1;
		buttonRow.addView(separatorView, separatorViewParams);
		cancelButton = new TextView(getContext());
		cancelButton.setGravity(Gravity.CENTER);
		cancelButton.setClickable(true);
		// The cancel button uses the same two state colors as confirm, so the two buttons look
		// alike apart from their labels.
		StateListDrawable cancelBackground = LayoutUtils.createStateDrawable(new int[][]{{android.R.attr.state_pressed}, {android.R.attr.state_enabled}}, new int[]{0xff8a8888, 0xff6e6c6d});
		cancelButton.setBackgroundDrawable(cancelBackground);
		cancelButton.setOnClickListener(new CancelClickListener(this));
		LinearLayout.LayoutParams cancelButtonParams = new LinearLayout.LayoutParams(0, 0);
		cancelButtonParams.height = LayoutParams.MATCH_PARENT;
		cancelButtonParams.width = 0;
		cancelButtonParams.weight = 1;
		cancelButton.setText("取消");
		cancelButton.setTextSize(20);
		cancelButton.setTextColor(0xffffffff);
		buttonRow.addView(cancelButton, cancelButtonParams);
		this.addView(buttonLayout, buttonLayoutParams);
	}

	/**
	 * Builds the same header that initViews builds and appends it to this view. It reads
	 * this.dimens and the stored window manager and configuration, so those must be set before it
	 * runs.
	 */
	private void initHeader() {

		headerLayout = new RelativeLayout(getContext());

		headerLayout.setId(headerViewId);
		headerLayout.setBackgroundColor(0xff015cab);

		RelativeLayout.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams(0, 0);
		headerLayoutParams.height = LayoutUtils.scaleToScreen(windowManager, this.dimens[2], configuration);
		headerLayoutParams.width = LayoutParams.MATCH_PARENT;
		headerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

		errorText = new TextView(getContext());

		RelativeLayout.LayoutParams errorTextParams = new RelativeLayout.LayoutParams(0, 0);
		errorTextParams.height = LayoutParams.WRAP_CONTENT;
		errorTextParams.width = LayoutParams.WRAP_CONTENT;
		errorTextParams.setMargins(LayoutUtils.scaleToScreen(windowManager, this.dimens[3], configuration), LayoutUtils.scaleToScreen(windowManager, this.dimens[4], configuration), 0, 0);
		errorTextParams.addRule(RelativeLayout.ALIGN_RIGHT, -1);

		errorText.setText("下载出错");
		errorText.setTextSize(26);
		errorText.setTextColor(0xffffffff);

		headerLayout.addView(errorText, errorTextParams);

		// As in initViews, a logo asset that is missing or cannot be read leaves the image blank
		// and does not stop the header from being added.
		logoView = new ImageView(getContext());

		RelativeLayout.LayoutParams logoViewParams = new RelativeLayout.LayoutParams(0, 0);
		logoViewParams.height = LayoutUtils.scaleToScreen(windowManager, this.dimens[6], configuration);
		logoViewParams.width = LayoutUtils.scaleToScreen(windowManager, this.dimens[7], configuration);
		logoViewParams.setMargins(0, LayoutUtils.scaleToScreen(windowManager, this.dimens[5], configuration), 0, 0);
		logoViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

		try {// 读取水印
			InputStream is = getResources().getAssets().open("mmiap/image/vertical/logo1.png");
			Bitmap logoBitmap = BitmapFactory.decodeStream(is);
			is.close();

			logoView.setImageBitmap(logoBitmap);

		} catch (IOException e) {
			e.printStackTrace();
		}

		headerLayout.addView(logoView, logoViewParams);

		this.addView(headerLayout, headerLayoutParams);
	}

	/**
	 * Builds the same body that initViews builds, reassigning every content field to the new child
	 * views and attaching a fresh NoRemindListener to the new checkbox.
	 */
	private void initContent() {
		bodyLayout = new RelativeLayout(getContext());
		bodyLayout.setId(bodyViewId);
		bodyLayout.setBackgroundColor(0xffdbdbdb);
		RelativeLayout.LayoutParams bodyLayoutParams = new RelativeLayout.LayoutParams(0, 0);
		bodyLayoutParams.height = LayoutUtils.scaleToScreen(windowManager, this.dimens[9], configuration);
		bodyLayoutParams.width = LayoutParams.MATCH_PARENT;
		// This BELOW rule resolves only against a sibling in this same RelativeLayout that carries
		// headerViewId.
		bodyLayoutParams.addRule(RelativeLayout.BELOW, headerViewId);

		// 主体内容布局
		contentLayout = new LinearLayout(getContext());
		contentLayout.setBackgroundColor(0xffdbdbdb);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(0, 0);
		contentLayoutParams.height = LayoutParams.MATCH_PARENT;
		contentLayoutParams.width = LayoutParams.MATCH_PARENT;
		bodyLayout.addView(contentLayout, contentLayoutParams);

		// 标题
		titleText = new TextView(getContext());
		LinearLayout.LayoutParams titleTextParams = new LinearLayout.LayoutParams(0, 0);
		titleTextParams.width = LayoutParams.MATCH_PARENT;
		titleTextParams.height = 0;
		titleTextParams.weight = 25;
		titleText.setTextSize(16);
		titleText.setTextColor(0xff323232);
		titleText.setPadding(LayoutUtils.scaleToScreen(windowManager, this.dimens[10], configuration), LayoutUtils.scaleToScreen(windowManager, this.dimens[11], configuration), LayoutUtils.scaleToScreen(windowManager, this.dimens[10], configuration),
				LayoutUtils.scaleToScreen(windowManager, 0, configuration));
		contentLayout.addView(titleText, titleTextParams);

		// 升级提示消息
		messageText = new TextView(getContext());
		LinearLayout.LayoutParams messageTextParams = new LinearLayout.LayoutParams(0, 0);
		messageTextParams.width = LayoutParams.MATCH_PARENT;
		messageTextParams.height = 0;
		messageTextParams.weight = 25;
		messageText.setText("升级新版本，更便捷，更安全地使用话费进行快捷支付，是否下载？");
		messageText.setTextSize(16);
		messageText.setTextColor(0xff323232);
		messageText.setPadding(LayoutUtils.scaleToScreen(windowManager, this.dimens[10], configuration), LayoutUtils.scaleToScreen(windowManager, this.dimens[12], configuration),
				LayoutUtils.scaleToScreen(windowManager, this.dimens[10], configuration), LayoutUtils.scaleToScreen(windowManager, 0, configuration));
		contentLayout.addView(messageText, messageTextParams);

		// 下载进度布局
		progressLayout = new LinearLayout(getContext());
		progressLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams progressLayoutParams = new LinearLayout.LayoutParams(0, 0);
		progressLayoutParams.width = LayoutParams.MATCH_PARENT;
		progressLayoutParams.height = 0;
		progressLayoutParams.weight = 35;
		progressLayout.setPadding(LayoutUtils.scaleToScreen(windowManager, this.dimens[12], configuration), 0, LayoutUtils.scaleToScreen(windowManager, this.dimens[12], configuration), 0);
		contentLayout.addView(progressLayout, progressLayoutParams);

		// 进度条标签
		progressLabel = new TextView(getContext());
		LinearLayout.LayoutParams progressLabelParams = new LinearLayout.LayoutParams(0, 0);
		progressLabelParams.width = LayoutParams.MATCH_PARENT;
		progressLabelParams.height = 0;
		progressLabelParams.weight = 30;
		progressLabel.setText("下载进度");
		progressLabel.setTextSize(16);
		progressLabel.setTextColor(0xff323232);
		progressLayout.addView(progressLabel, progressLabelParams);

		// 进度条
		progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setIndeterminate(false);
		progressBar.setMax(100);
		progressBar.setProgress(0);
		LinearLayout.LayoutParams progressBarParams = new LinearLayout.LayoutParams(0, 0);
		progressBarParams.height = LayoutParams.WRAP_CONTENT;
		progressBarParams.width = LayoutParams.MATCH_PARENT;
		progressBarParams.weight = 20;
		progressBar.setPadding(LayoutUtils.scaleToScreen(windowManager, 10, configuration), LayoutUtils.scaleToScreen(windowManager, 10, configuration), LayoutUtils.scaleToScreen(windowManager, 10, configuration),
				LayoutUtils.scaleToScreen(windowManager, 10, configuration));
		progressLayout.addView(progressBar, progressBarParams);

		// 进度百分比
		progressPercentText = new TextView(getContext());
		LinearLayout.LayoutParams progressPercentTextParams = new LinearLayout.LayoutParams(0, 0);
		progressPercentTextParams.width = LayoutParams.MATCH_PARENT;
		progressPercentTextParams.height = 0;
		progressPercentTextParams.weight = 20;
		progressLayout.addView(progressPercentText, progressPercentTextParams);

		// 不再提醒
		noRemindCheckBox = new CheckBox(getContext());
		LinearLayout.LayoutParams noRemindCheckBoxParams = new LinearLayout.LayoutParams(0, 0);
		noRemindCheckBoxParams.width = LayoutParams.WRAP_CONTENT;
		noRemindCheckBoxParams.leftMargin = LayoutUtils.scaleToScreen(windowManager, this.dimens[15], configuration);
		noRemindCheckBoxParams.height = 0;
		noRemindCheckBoxParams.weight = 22;
		noRemindCheckBox.setTextSize(16);
		noRemindCheckBox.setTextColor(0xff015cad);
		noRemindCheckBox.setText("不再提醒");
		noRemindCheckBox.setChecked(false);
		noRemindCheckBox.setPadding(LayoutUtils.scaleToScreen(windowManager, this.dimens[14], configuration), LayoutUtils.scaleToScreen(windowManager, this.dimens[13], configuration), 0, 0);

		noRemindCheckBox.setOnCheckedChangeListener(new NoRemindListener(this));
		contentLayout.addView(noRemindCheckBox, noRemindCheckBoxParams);

		// 提示用户支付
		paymentHintText = new TextView(getContext());
		LinearLayout.LayoutParams paymentHintTextParams = new LinearLayout.LayoutParams(0, 0);
		paymentHintTextParams.width = LayoutParams.MATCH_PARENT;
		paymentHintTextParams.height = 0;
		paymentHintTextParams.weight = 22;
		paymentHintText.setText("您需要升级此版本才能使用支付服务");
		paymentHintText.setTextSize(16);
		paymentHintText.setTextColor(0xff015cad);
		paymentHintText.setPadding(LayoutUtils.scaleToScreen(windowManager, this.dimens[10], configuration), LayoutUtils.scaleToScreen(windowManager, this.dimens[13], configuration),
				LayoutUtils.scaleToScreen(windowManager, this.dimens[10], configuration), LayoutUtils.scaleToScreen(windowManager, 0, configuration));
		paymentHintText.setVisibility(View.GONE);
		contentLayout.addView(paymentHintText, paymentHintTextParams);

		this.addView(bodyLayout, bodyLayoutParams);
	}

	/**
	 * Builds the same button bar that initViews builds, with new click listeners bound to this
	 * view, and appends it below the view that carries bodyViewId.
	 */
	private void initButtons() {
		// 底部
		buttonLayout = new RelativeLayout(getContext());
		buttonLayout.setBackgroundColor(0xffffffff);
		RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(0, 0);
		buttonLayoutParams.height = LayoutUtils.scaleToScreen(windowManager, this.dimens[8], configuration);
		buttonLayoutParams.width = LayoutParams.MATCH_PARENT;
		// The bar is positioned relative to a sibling with bodyViewId, so a body with that id must
		// be present in this layout.
		buttonLayoutParams.addRule(RelativeLayout.BELOW, bodyViewId);

		buttonRow = new LinearLayout(getContext());
		buttonRow.setBackgroundColor(0xffc3c3c3);
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(0, 0);
		buttonRowParams.height = LayoutParams.MATCH_PARENT;
		buttonRowParams.width = LayoutParams.MATCH_PARENT;

		buttonLayout.addView(buttonRow, buttonRowParams);

		confirmButton = new TextView(getContext());

		confirmButton.setGravity(Gravity.CENTER);
		confirmButton.setClickable(true);
		StateListDrawable confirmBackground = LayoutUtils.createStateDrawable(new int[][] { { android.R.attr.state_pressed }, { android.R.attr.state_enabled } }, new int[] { 0xff8a8888, 0xff6e6c6d });
		confirmButton.setBackgroundDrawable(confirmBackground);
		confirmButton.setOnClickListener(new ConfirmClickListener(this));

		LinearLayout.LayoutParams confirmButtonParams = new LinearLayout.LayoutParams(0, 0);
		confirmButtonParams.height = LayoutParams.MATCH_PARENT;
		confirmButtonParams.width = 0;
		confirmButtonParams.weight = 1;

		confirmButton.setText("立即升级");
		confirmButton.setTextSize(20);
		confirmButton.setTextColor(0xffffffff);
		buttonRow.addView(confirmButton, confirmButtonParams);

		View separatorView = new View(getContext());
		separatorView.setBackgroundColor(0x00000000);
		LinearLayout.LayoutParams separatorViewParams = new LinearLayout.LayoutParams(0, 0);
		separatorViewParams.height = LayoutParams.MATCH_PARENT;
		separatorViewParams.width = 1;
		buttonRow.addView(separatorView, separatorViewParams);

		cancelButton = new TextView(getContext());

		cancelButton.setGravity(Gravity.CENTER);
		cancelButton.setClickable(true);
		StateListDrawable cancelBackground = LayoutUtils.createStateDrawable(new int[][] { { android.R.attr.state_pressed }, { android.R.attr.state_enabled } }, new int[] { 0xff8a8888, 0xff6e6c6d });
		cancelButton.setBackgroundDrawable(cancelBackground);
		cancelButton.setOnClickListener(new CancelClickListener(this));

		LinearLayout.LayoutParams cancelButtonParams = new LinearLayout.LayoutParams(0, 0);
		cancelButtonParams.height = LayoutParams.MATCH_PARENT;
		cancelButtonParams.width = 0;
		cancelButtonParams.weight = 1;

		cancelButton.setText("取消");
		cancelButton.setTextSize(20);
		cancelButton.setTextColor(0xffffffff);
		buttonRow.addView(cancelButton, cancelButtonParams);

		this.addView(buttonLayout, buttonLayoutParams);
	}

	private TextView getCancelButton() {
		return cancelButton;
	}

	/**
	 * Takes effect on the next click, because ConfirmClickListener reads this field each time;
	 * passing null turns confirm clicks into no-ops.
	 */
	public void setConfirmListener(ActionListener confirmListener) {
		this.confirmListener = confirmListener;
	}

	/**
	 * Takes effect on the next click, because CancelClickListener reads this field each time;
	 * passing null turns cancel clicks into no-ops.
	 */
	public void setCancelListener(ActionListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	/**
	 * These getters return the live child views, so callers change text, visibility or state on
	 * the views directly and the panel shows the change.
	 */
	public final TextView getErrorText() {
		return errorText;
	}

	public final TextView getConfirmButton() {
		return confirmButton;
	}

	public final ProgressBar getProgressBar() {
		return progressBar;
	}

	public final TextView getProgressLabel() {
		return progressLabel;
	}

	public final CheckBox getNoRemindCheckBox() {
		return noRemindCheckBox;
	}

	public final TextView getPaymentHintText() {
		return paymentHintText;
	}

	/**
	 * Reflects the checkbox only through NoRemindListener, so it reads false until the box is
	 * checked.
	 */
	public final boolean isNoRemind() {
		return noRemind;
	}
	
	public final TextView getTitleText() {
		return titleText;
	}

	/**
	 * Returns the whole progress block, so the label, bar and percent text can be hidden together;
	 * setting it GONE frees its weight of 35 for the other body rows.
	 */
	public final LinearLayout getProgressLayout() {
		return progressLayout;
	}

	public final TextView getMessageText() {
		return messageText;
	}

	/**
	 * ProgressBar clamps the value to its 0 to 100 range, so 150 shows a full bar and -5 an empty
	 * one; the bar is created by the constructor, so on a built view the null check passes.
	 */
	public void setProgress(int progress) {
		if (progressBar != null) {
			progressBar.setProgress(progress);
		}
	}
}
