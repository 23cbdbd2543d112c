/*
 * Stand-in for the harven.demo.capture camera barcode scanner (a device library no registry here
 * serves): only the nested callback that CaputreFrag implements.
 */
package harven.demo.capture.decoding;

import android.content.Intent;

public final class CaptureActivityHandler {

	private CaptureActivityHandler() {
	}

	public interface HandlerActivityCallBack {

		void activitySetResult(int resultCode, Intent intent);

		void activityFinish();

		void activityStartActivity(Intent intent);
	}
}
