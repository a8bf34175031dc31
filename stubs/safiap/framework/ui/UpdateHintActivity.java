// Stand-in for safiap.framework.ui.UpdateHintActivity of the China Mobile MM billing SDK (safiap), which no
// registry serves: the activity that hosts the SDK's upgrade hint. UpdateDialog.KeyHandler only finishes it.
package safiap.framework.ui;

import android.app.Activity;

public class UpdateHintActivity extends Activity {
}
