/*
 * Stand-in for the harven.demo.capture camera barcode scanner (a device library no registry here
 * serves): the viewfinder overlay. Draws the last result bitmap, or a plain frame.
 */
package harven.demo.capture.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class ViewfinderView extends View {

	private final Paint paint = new Paint();
	private final Rect frame = new Rect();
	private Bitmap resultBitmap;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GREEN);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
	}

	/** Keeps the bitmap (null clears it) and redraws. */
	public void drawResultBitmap(Bitmap barcode) {
		resultBitmap = barcode;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		frame.set(w / 8, h / 4, w * 7 / 8, h * 3 / 4);
		if (resultBitmap != null)
			canvas.drawBitmap(resultBitmap, null, frame, null);
		else
			canvas.drawRect(frame, paint);
	}
}
