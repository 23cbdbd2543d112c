/*
 * Stand-in for the harven.demo.capture camera barcode scanner (a device library no registry here
 * serves). The "camera" is the image file named by the system property "capture.image": startCapture
 * decodes it with zxing on a background thread and hands the result to the listener on the main
 * thread. No property, no file or no barcode: nothing is handed on. Written from CaputreFrag.
 */
package harven.demo.capture;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import harven.demo.capture.decoding.CaptureActivityHandler;
import harven.demo.capture.view.ViewfinderView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

import javax.imageio.ImageIO;

public class Capture {

	public interface CaptureListener {
		void handleDecode(Result rawResult, Bitmap barcode);
	}

	private ViewfinderView viewfinderView;
	private SurfaceView surfaceView;
	private CaptureActivityHandler.HandlerActivityCallBack callBack;
	private Vector<BarcodeFormat> decodeFormats;
	private CaptureListener listener;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** Bumped by stop/destroy so that a decode still running is not delivered. */
	private volatile int run;

	public Capture(ViewfinderView viewfinderView, SurfaceView surfaceView,
			CaptureActivityHandler.HandlerActivityCallBack callBack) {
		this.viewfinderView = viewfinderView;
		this.surfaceView = surfaceView;
		this.callBack = callBack;
	}

	public void setDecodeFormats(Vector<BarcodeFormat> decodeFormats) {
		this.decodeFormats = decodeFormats;
	}

	public void setListener(CaptureListener listener) {
		this.listener = listener;
	}

	public void startCapture() {
		String path = System.getProperty("capture.image");
		if (path == null)
			return;
		final File file = new File(path);
		if (!file.isFile())
			return;
		final int myRun = ++run;
		final Vector<BarcodeFormat> formats = decodeFormats;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				BufferedImage image;
				try {
					image = ImageIO.read(file);
				} catch (IOException e) {
					return;
				}
				if (image == null)
					return;
				int w = image.getWidth();
				int h = image.getHeight();
				int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
				final Result result = decode(pixels, w, h, formats);
				if (result == null)
					return;
				final Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (myRun == Capture.this.run && listener != null)
							listener.handleDecode(result, bitmap);
					}
				});
			}
		}, "capture-decode");
		thread.setDaemon(true);
		thread.start();
	}

	public void stopCapture() {
		run++;
	}

	public void destroyCapture() {
		run++;
		listener = null;
		viewfinderView = null;
		surfaceView = null;
		callBack = null;
	}

	private static Result decode(int[] pixels, int w, int h, Vector<BarcodeFormat> formats) {
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (formats != null && !formats.isEmpty())
			hints.put(DecodeHintType.POSSIBLE_FORMATS, new ArrayList<BarcodeFormat>(formats));
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new MultiFormatReader().decode(bitmap, hints);
		} catch (NotFoundException e) {
			return null;
		}
	}
}
