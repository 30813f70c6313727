// Stand-in for the camera manager of the zxing scanner screens copied under wwt.google.zxing, whose
// camera code is missing; a plain stand-in for a device: there is no camera here, so opening it
// fails (IOException) and no preview frames come. It does give the framing rectangle that the
// scanner's ViewfinderView draws: a centred square of 5/8 of the screen's shorter side.
package wwt.google.zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {

	private static final CameraManager INSTANCE = new CameraManager();

	private Context context;
	private Rect framingRect;

	private CameraManager() {
	}

	/** Called once by the scanner screen before it uses the camera. */
	public static void init(Context context) {
		INSTANCE.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		INSTANCE.framingRect = null;
	}

	public static CameraManager get() {
		return INSTANCE;
	}

	/** Where the code must be placed, in screen pixels; null before init. */
	public Rect getFramingRect() {
		if (framingRect == null && context != null) {
			DisplayMetrics screen = context.getResources().getDisplayMetrics();
			int side = Math.min(screen.widthPixels, screen.heightPixels) * 5 / 8;
			int left = (screen.widthPixels - side) / 2;
			int top = (screen.heightPixels - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		throw new IOException("no camera on this device");
	}

	public void startPreview() {
	}

	public void stopPreview() {
	}

	public void closeDriver() {
	}

	/**
	 * Asks for the next preview frame, sent to the handler as a message (what, obj = YUV bytes,
	 * arg1 = width, arg2 = height). With no camera no frame ever comes.
	 */
	public void requestPreviewFrame(Handler handler, int what) {
	}
}
