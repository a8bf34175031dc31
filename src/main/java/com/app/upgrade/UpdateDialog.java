/*
 * Shows a translucent upgrade dialog whose content is an UpgradeView set up for one of four
 * states, 17 to 20, and one of two layout styles, 33 or 34. The constructor calls setStyle, which
 * copies the matching 16-entry size table into dimens, builds a new UpgradeView from it, and sets
 * that state's texts and visibilities. It also wires the view's buttons through adapters that read
 * primaryListener and secondaryListener on each click, so listeners can be set after construction.
 * Key releases reach an optional KeyHandler before Dialog's own handling.
 */
package com.app.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;

import safiap.framework.ui.UpdateHintActivity;

public final class UpdateDialog extends Dialog {

    private int mUpdateType;
    private int mLastState;
    @SuppressWarnings("unused")
    private int mNoticeType;
    @SuppressWarnings("unused")
    private int mLayoutStyle;
    UpgradeView.ActionListener primaryListener = null;
    UpgradeView.ActionListener secondaryListener = null;
    private int mDialogFlag;
    private int mStateFlag;
    private UpgradeView updateView;
    /**
     * Sixteen size slots that setStyle overwrites from one of the tables below and passes to the
     * UpgradeView constructor. Every table must stay 16 long, since a longer one would throw
     * ArrayIndexOutOfBoundsException during the copy.
     */
    private int[] dimens = new int[16];
    
    /**
     * Entries 2 to 8 (66, 25, 10, 10, 45, 165, 71) are the same in all eight tables. Style 33
     * starts with 17 and style 34 with 132, and the later entries vary by state.
     */
    private int[] dimens17Style33 = new int[] {
            17, 214, 66, 25, 10, 
            10, 45, 165, 71, 240,
            22, 22, 22, 1, 49,
            10 };
    /**
     * Unlike the other style 34 tables, it has 30 rather than 70 at index 1 and keeps nonzero
     * values in its last four slots.
     */
    private int[] dimens17Style34 = new int[] {
            132, 30, 66, 25, 10, 
            10, 45, 165, 71, 235,
            22, 17, 20, 1, 49,
            10 };
    
    
    /**
     * The state 18 and state 19 tables are identical value for value in both styles, yet they are
     * separate arrays, so a change meant for both must be made twice.
     */
    private int[] dimens18Style33 = new int[] {
            17, 214, 66, 25, 10,
            10, 45, 165, 71, 120,
            22, 27, 0, 0, 0, 
            0 };

    private int[] dimens18Style34 = new int[] {
            132, 70, 66, 25, 10, 
            10, 45, 165, 71, 110, 
            22, 23, 0, 0, 0, 
            0 };
    
    private int[] dimens19Style33 = new int[] {
            17, 214, 66, 25, 10,
            10, 45, 165, 71, 120,
            22, 27, 0, 0, 0, 
            0 };

    private int[] dimens19Style34 = new int[] {
            132, 70, 66, 25, 10, 
            10, 45, 165, 71, 110, 
            22, 23, 0, 0, 0, 
            0 };
    
    private int[] dimens20Style33 = new int[] {
            17, 214, 66, 25, 10, 
            10, 45, 165, 71, 220, 
            22, 27, 22, 0, 0, 
            0 };
    
    private int[] dimens20Style34 = new int[] {
            132, 70, 66, 25, 10, 
            10, 45, 165, 71, 187, 
            22, 15, 22, 0, 0, 
            0 };
    
    private Activity hostActivity = null;
    private KeyHandler keyHandler = null;

    /**
     * hostActivity must be assigned before setStyle, which reads its window manager to build the
     * view, or a NullPointerException follows. With no cancel listener, cancelling dismisses the
     * dialog without calling either action listener.
     */
    public UpdateDialog(Activity activity, int updateType, int state, int style) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        setCancelable(true);
        setOnCancelListener(null);
        hostActivity = activity;
        setStyle(state, style);
    }

    /**
     * Rebuilds the view from the current dimens, with the same per-state setup as the second half
     * of setStyle. For a state outside 17 to 20 it returns after replacing updateView but before
     * setContentView, so getUpdateView then returns a view that is not shown.
     */
    private void applyState(int state) {
    	updateView = new UpgradeView(hostActivity.getWindowManager(), hostActivity, dimens);
        switch (state) {
        case 19:
            updateView.getErrorText().setText("\u65b0\u7248\u672c\u53ef\u7528");
            updateView.getTitleText().setText("\u4e2d\u56fd\u79fb\u52a8\u8bdd\u8d39\u652f\u4ed8\u670d\u52a1\u65b0\u7248\u672c\u5df2\u7ecf\u4e0b\u8f7d\u5b8c\u6bd5\uff0c\u662f\u5426\u5b89\u88c5\uff1f");
            updateView.getConfirmButton().setText("\u5b89\u88c5");
            updateView.getProgressLayout().setVisibility(View.GONE);
            updateView.getNoRemindCheckBox().setVisibility(View.GONE);
            updateView.getPaymentHintText().setVisibility(View.GONE);
            updateView.getMessageText().setVisibility(View.GONE);
            break;
        case 18:
            updateView.getErrorText().setText("\u4e0b\u8f7d\u51fa\u9519");
            updateView.getTitleText().setText("\u4e2d\u56fd\u79fb\u52a8\u8bdd\u8d39\u652f\u4ed8\u670d\u52a1\u4e0b\u8f7d\u51fa\u9519\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5\u3002");
            updateView.getConfirmButton().setText("\u91cd\u8bd5");
            updateView.getProgressLayout().setVisibility(View.GONE);
            updateView.getNoRemindCheckBox().setVisibility(View.GONE);
            updateView.getPaymentHintText().setVisibility(View.GONE);
            updateView.getMessageText().setVisibility(View.GONE);
            break;
        case 20:
            updateView.getErrorText().setText("\u65b0\u7248\u672c\u4e0b\u8f7d\u4e2d");
            updateView.getTitleText().setText("\u4e2d\u56fd\u79fb\u52a8\u8bdd\u8d39\u652f\u4ed8\u670d\u52a1\u65b0\u7248\u672c\u6b63\u5728\u4e0b\u8f7d\uff0c\u8bf7\u7a0d\u5019\u3002");
            updateView.getConfirmButton().setText("\u540e\u53f0\u4e0b\u8f7d");
            updateView.getNoRemindCheckBox().setVisibility(View.GONE);
            updateView.getPaymentHintText().setVisibility(View.GONE);
            updateView.getMessageText().setVisibility(View.GONE);
            updateView.getProgressLayout().setVisibility(View.VISIBLE);
            updateView.getProgressBar().setVisibility(View.VISIBLE);
            updateView.getProgressLabel().setVisibility(View.VISIBLE);
            break;
        // State 17 only hides the progress area and leaves the texts as UpgradeView set them.
        case 17:
            updateView.getProgressLayout().setVisibility(View.GONE);
            break;
        default:
            return;
        }
        setContentView(updateView);
        updateView.setCancelListener(new SecondaryListenerAdapter(this));
        updateView.setConfirmListener(new PrimaryListenerAdapter(this));
    }

    /**
     * Forwards to the current view only, so calls made before any view exists are dropped. The
     * value is visible only in state 20, the one state that shows the progress layout.
     */
    public final void setProgress(int value) {
    	if(updateView != null) {
    		updateView.setProgress(value);
    	}
    }

	/**
	 * Picks the size table by state, then by style. Any other state, or a style other than 33 or
	 * 34, returns at once and leaves dimens, the view and the content unchanged. For example,
	 * setStyle(20, 34) copies dimens20Style34, then builds a view with the progress bar shown that
	 * replaces the previous content.
	 */
	public final void setStyle(int state, int style) {
		// layout sizes (design pixels); style 33 and 34 select the two layout variants
		switch (state) {
		case 17:
			if(style == 33) {
				for(int i = 0; i < this.dimens17Style33.length; i++) {
					dimens[i] = this.dimens17Style33[i];
				}
			} else if(style == 34) {
				for(int i = 0; i < this.dimens17Style34.length; i++) {
					dimens[i] = this.dimens17Style34[i];
				}
			} else {
				return;
			}
			break;
		case 18:
			if(style == 33) {
				for(int i = 0; i < this.dimens18Style33.length; i++) {
					dimens[i] = this.dimens18Style33[i];
				}
			} else if(style == 34) {
				for(int i = 0; i < this.dimens18Style34.length; i++) {
					dimens[i] = this.dimens18Style34[i];
				}
			} else {
				return;
			}			
			break;
		case 19:
			if(style == 33) {
				for(int i = 0; i < this.dimens19Style33.length; i++) {
					dimens[i] = this.dimens19Style33[i];
				}
			} else if(style == 34) {
				for(int i = 0; i < this.dimens19Style34.length; i++) {
					dimens[i] = this.dimens19Style34[i];
				}
			} else {
				return;
			}			
			break;
		case 20:
			if(style == 33) {
				for(int i = 0; i < this.dimens20Style33.length; i++) {
					dimens[i] = this.dimens20Style33[i];
				}
			} else if(style == 34) {
				for(int i = 0; i < this.dimens20Style34.length; i++) {
					dimens[i] = this.dimens20Style34[i];
				}
			} else {
				return;
			}
			break;
		default:
			return;
		}
		// build the view for the selected state
		updateView = new UpgradeView(hostActivity.getWindowManager(), hostActivity, dimens);
        // Unknown states never reach this switch, because the first switch has already returned
        // for them.
        switch (state) {
        case 19:
            updateView.getErrorText().setText("\u65b0\u7248\u672c\u53ef\u7528");
            updateView.getTitleText().setText("\u4e2d\u56fd\u79fb\u52a8\u8bdd\u8d39\u652f\u4ed8\u670d\u52a1\u65b0\u7248\u672c\u5df2\u7ecf\u4e0b\u8f7d\u5b8c\u6bd5\uff0c\u662f\u5426\u5b89\u88c5\uff1f");
            updateView.getConfirmButton().setText("\u5b89\u88c5");
            updateView.getProgressLayout().setVisibility(View.GONE);
            updateView.getNoRemindCheckBox().setVisibility(View.GONE);
            updateView.getPaymentHintText().setVisibility(View.GONE);
            updateView.getMessageText().setVisibility(View.GONE);
            break;
        case 18:
            updateView.getErrorText().setText("\u4e0b\u8f7d\u51fa\u9519");
            updateView.getTitleText().setText("\u4e2d\u56fd\u79fb\u52a8\u8bdd\u8d39\u652f\u4ed8\u670d\u52a1\u4e0b\u8f7d\u51fa\u9519\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5\u3002");
            updateView.getConfirmButton().setText("\u91cd\u8bd5");
            updateView.getProgressLayout().setVisibility(View.GONE);
            updateView.getNoRemindCheckBox().setVisibility(View.GONE);
            updateView.getPaymentHintText().setVisibility(View.GONE);
            updateView.getMessageText().setVisibility(View.GONE);
            break;
        case 20:
            updateView.getErrorText().setText("\u65b0\u7248\u672c\u4e0b\u8f7d\u4e2d");
            updateView.getTitleText().setText("\u4e2d\u56fd\u79fb\u52a8\u8bdd\u8d39\u652f\u4ed8\u670d\u52a1\u65b0\u7248\u672c\u6b63\u5728\u4e0b\u8f7d\uff0c\u8bf7\u7a0d\u5019\u3002");
            updateView.getConfirmButton().setText("\u540e\u53f0\u4e0b\u8f7d");
            updateView.getNoRemindCheckBox().setVisibility(View.GONE);
            updateView.getPaymentHintText().setVisibility(View.GONE);
            updateView.getMessageText().setVisibility(View.GONE);
            updateView.getProgressLayout().setVisibility(View.VISIBLE);
            updateView.getProgressBar().setVisibility(View.VISIBLE);
            updateView.getProgressLabel().setVisibility(View.VISIBLE);
            break;
        case 17:
            updateView.getProgressLayout().setVisibility(View.GONE);
            break;
        default:
            return;
        }
        // The content and listeners are set last, so the new adapters attach to the view actually
        // shown.
        setContentView(updateView);
        updateView.setCancelListener(new SecondaryListenerAdapter(this));
        updateView.setConfirmListener(new PrimaryListenerAdapter(this));
	}

	public final void setKeyHandler(KeyHandler keyHandler) {
        this.keyHandler = keyHandler;
    }

    /**
     * Returns what UpgradeView.isNoRemind reports for the current view, whatever the method name
     * says. It needs a view built by a successful setStyle, because updateView starts null.
     */
    public final boolean isViewReady() {
        return updateView.isNoRemind();
    }

    public final void setPrimaryListener(UpgradeView.ActionListener listener) {
        primaryListener = listener;
    }

    public final void setSecondaryListener(UpgradeView.ActionListener listener) {
        secondaryListener = listener;
    }

    /**
     * Runs the key handler first and ignores its result. super then applies Dialog's default
     * handling, which on back cancels this cancelable dialog, so one back release both finishes
     * the handler's activity and dismisses the dialog.
     */
    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        if(keyHandler != null) {
            keyHandler.onKeyPressed(keyCode);
        }
        return super.onKeyUp(keyCode, keyEvent);
    }

    public final UpgradeView getUpdateView() {
        return updateView;
    }

    /**
     * Finishes the given UpdateHintActivity when the back key is released. onKeyPressed returns
     * false for every key.
     */
    public static class KeyHandler {

        public boolean onKeyPressed(int keyCode) {
            if(keyCode == KeyEvent.KEYCODE_BACK) {
                activity.finish();
            }
            return false;
        }

        public final UpdateHintActivity activity;
        public KeyHandler(UpdateHintActivity activity) {
            super();
            this.activity = activity;
        }

    }

}
