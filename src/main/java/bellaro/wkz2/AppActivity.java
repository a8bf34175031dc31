/*
 * Hooks an analytics logger into the activity lifecycle: it is fetched after the base onCreate
 * runs, and it is told of each resume, pause and finish after the matching base call.
 */
package bellaro.wkz2;

import android.os.Bundle;

import io.tb.Logger;
import io.tb.LoggerManager;

import org.meteoroid.core.MeteoroidActivity;

public class AppActivity extends MeteoroidActivity  {
	private Logger logger;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger = LoggerManager.getLogger(this);
	}

	protected void onResume() {
		super.onResume();
		logger.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		logger.onPause(this);
	}

	public void finish() {
		super.finish();
		logger.finish();
	}
}
