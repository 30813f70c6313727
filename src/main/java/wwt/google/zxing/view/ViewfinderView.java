/*
 * Draws the barcode-scanning overlay over a camera preview, sized from the framing rectangle that
 * the CameraManager singleton supplies on each draw. The area outside an inset of that rectangle
 * is masked, a tip string is drawn above it, and inside it either the result bitmap or four corner
 * brackets appear. drawViewfinder and drawResultBitmap set the bitmap field and request a redraw,
 * which picks between those two modes.
 */
package wwt.google.zxing.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.quasarel.app.R;
import com.quasarel.app.common.utils.ApplicationUtils;

import wwt.google.zxing.camera.CameraManager;

public final class ViewfinderView extends View {

	private float density = 1.0f;
	private float linewidth = 4.0f;
	private float lineLenght = 16.0f;
	private int exOffset = 20;
	private int strokeWidth = 2;
	private final Paint paint;
	private Bitmap resultBitmap;
	private final int maskColor;
	private final int resultColor;
	private final int frameColor;
	private final int strokeColor;
	private final String text;
	private final float textMargin, textSize;
	private static final int OPAQUE = 0xFF;

	/**
	 * The context is cast to Activity to read the screen density, so inflating this view with any
	 * other context throws ClassCastException. Sizes scale by density: at 2 the corner bars are 8
	 * by 32 px, the inset 40 px and the stroke 4 px. The int casts truncate, so density 1.5 gives
	 * an inset of 30.
	 */
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.paint = new Paint();
		Resources resources = getResources();
		this.density = ApplicationUtils.getScreenDesity((Activity) context);
		linewidth = linewidth * density ; //线宽  4.0f
		lineLenght = lineLenght * density ;//线长  16.0f
		exOffset = (int) (exOffset * density);
		strokeWidth = (int) (strokeWidth * density);

		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources.getColor(R.color.result_view);
		frameColor = resources.getColor(R.color.viewfinder_frame);
		strokeColor = resources.getColor(R.color.qr_stroke);
		text = resources.getString(R.string.qr_scan_tip);
		textSize = 14 * density;
		textMargin = 20 * density;
	}

	@Override
	public void onDraw(Canvas canvas) {
		Rect frame = CameraManager.get().getFramingRect();
		// Without a framing rectangle nothing at all is drawn, not even the mask.
		if (frame == null) {
			return;
		}
		Rect insetFrame = new Rect(frame.left + exOffset, frame.top + exOffset,
				frame.right - exOffset, frame.bottom - exOffset);
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		paint.setColor(strokeColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		canvas.drawRect(insetFrame.left, insetFrame.top, insetFrame.right, insetFrame.bottom, paint);

		// reset clears the stroke style set above; without it the mask rectangles would be drawn
		// as outlines instead of being filled.
		paint.reset();
		paint.setColor(resultBitmap != null ? resultColor : maskColor);
		// 上下左右四个遮罩区域，四个参数分别是左、上、右、下。
		Rect topRect = new Rect(0, 0, width, insetFrame.top);
		canvas.drawRect(topRect, paint);
		canvas.drawRect(0, insetFrame.top, insetFrame.left, insetFrame.bottom, paint);
		canvas.drawRect(insetFrame.right, insetFrame.top, width, insetFrame.bottom, paint);
		canvas.drawRect(0, insetFrame.bottom, width, height, paint);

		// The baseline sits textMargin above the inset frame's top; frame top 300 at density 2
		// gives insetFrame.top 340 and y 300.
		float y = topRect.bottom - textMargin ;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.parseColor("#d6d6d6"));
		paint.setTextSize(textSize);
		canvas.drawText(text, topRect.centerX(), y, paint);

		if (resultBitmap != null) {
			// drawBitmap takes its alpha from the paint, which still holds the tip text's color,
			// so alpha is forced to 0xFF to draw the result fully opaque.
			paint.setAlpha(OPAQUE);
			canvas.drawBitmap(resultBitmap, insetFrame.left, insetFrame.top, paint);
		} else {
			// 四个角
			paint.setColor(frameColor);
			// Each corner is two filled bars meeting at that corner of the inset frame: one
			// linewidth wide and lineLenght tall, and one lineLenght wide and linewidth tall.
			canvas.drawRect(insetFrame.left, insetFrame.top, insetFrame.left + linewidth,
					insetFrame.top + lineLenght, paint);
			canvas.drawRect(insetFrame.left, insetFrame.top, insetFrame.left + lineLenght,
					insetFrame.top + linewidth, paint);
			canvas.drawRect(insetFrame.right - linewidth, insetFrame.top, insetFrame.right + 1,
					insetFrame.top + lineLenght, paint);
			canvas.drawRect(insetFrame.right - lineLenght,
					insetFrame.top, insetFrame.right, insetFrame.top + linewidth, paint);
			canvas.drawRect(insetFrame.left, insetFrame.bottom - lineLenght,
					insetFrame.left + linewidth, insetFrame.bottom + 1, paint);
			canvas.drawRect(insetFrame.left, insetFrame.bottom - linewidth,
					insetFrame.left + lineLenght, insetFrame.bottom + 1, paint);
			canvas.drawRect(insetFrame.right - linewidth, insetFrame.bottom - lineLenght,
					insetFrame.right + 1, insetFrame.bottom + 1, paint);
			// The bottom term works out to insetFrame.bottom + 1, the same lower edge as the other
			// bottom bars.
			canvas.drawRect(insetFrame.right - lineLenght, insetFrame.bottom - linewidth,
					insetFrame.right, insetFrame.bottom + (linewidth - (linewidth - 1)), paint);
		}
	}

	public void drawViewfinder() {
		this.resultBitmap = null;
		invalidate();
	}

	/**
	 * A non-null bitmap replaces the corner brackets and switches the mask to resultColor until
	 * drawViewfinder clears it.
	 */
	public void drawResultBitmap(Bitmap barcode) {
		this.resultBitmap = barcode;
		invalidate();
	}

	public void addPossibleResultPoint(ResultPoint point) {
	}

}
