package com.app.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import safiap.framework.ui.UpdateHintActivity;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
  private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

  @Test
  public void eachStateShowsItsHeaderButtonAndProgressInBothStyles() {
    // Rows are indexed by state - 17: the header text, then the confirm button text.
    String[][] texts = {{"下载出错", "立即升级"}, {"下载出错", "重试"}, {"新版本可用", "安装"}, {"新版本下载中", "后台下载"}};
    for (int state = 17; state <= 20; state++) {
      // Holds the left padding of each style within one state. The two are compared after both
      // styles have run.
      int[] padding = new int[2];
      for (int style = 33; style <= 34; style++) {
        UpdateDialog dialog = new UpdateDialog(host, 0, state, style);
        dialog.show();
        UpgradeView view = dialog.getUpdateView();
        assertTrue(dialog.isShowing());
        assertEquals(texts[state - 17][0], view.getErrorText().getText().toString());
        assertEquals(texts[state - 17][1], view.getConfirmButton().getText().toString());
        // Only state 20 shows the progress layout.
        assertEquals(state == 20 ? View.VISIBLE : View.GONE, view.getProgressLayout().getVisibility());
        // Relies on the layout: the logo is the second child of the view's first child.
        ImageView logo = (ImageView) ((ViewGroup) view.getChildAt(0)).getChildAt(1);
        assertNotNull("logo asset", logo.getDrawable());
        padding[style - 33] = view.getPaddingLeft();
        dialog.setProgress(40);
        assertEquals(40, view.getProgressBar().getProgress());
        dialog.dismiss();
      }
      // Style 34 must pad more than style 33.
      assertTrue(padding[1] > padding[0]);
    }
    // A style outside 33 to 34 builds no view.
    assertNull(new UpdateDialog(host, 0, 17, 35).getUpdateView());
  }

  @Test
  public void buttonsCallTheirListenersAndTheBoxReportsDontRemind() {
    UpdateDialog dialog = new UpdateDialog(host, 0, 17, 33);
    final StringBuilder calls = new StringBuilder();
    dialog.setPrimaryListener(new UpgradeView.ActionListener() { public void onAction() { calls.append("primary;"); } });
    dialog.setSecondaryListener(new UpgradeView.ActionListener() { public void onAction() { calls.append("secondary;"); } });
    UpgradeView view = dialog.getUpdateView();
    view.getConfirmButton().performClick();
    ((ViewGroup) view.getConfirmButton().getParent()).getChildAt(2).performClick();
    assertEquals("primary;secondary;", calls.toString());
    // isViewReady stays false until the no-remind box is clicked.
    assertFalse(dialog.isViewReady());
    view.getNoRemindCheckBox().performClick();
    assertTrue(dialog.isViewReady());
  }

  @Test
  public void backKeyGoesToTheKeyHandlerWhichFinishesTheHintActivity() {
    UpdateHintActivity hint = Robolectric.buildActivity(UpdateHintActivity.class).setup().get();
    UpdateDialog dialog = new UpdateDialog(host, 0, 20, 34);
    dialog.setKeyHandler(new UpdateDialog.KeyHandler(hint));
    dialog.show();
    // A menu key press must not finish the hint activity. Only back does.
    dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
    dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
    assertFalse(hint.isFinishing());
    dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    assertTrue(hint.isFinishing());
  }
}
