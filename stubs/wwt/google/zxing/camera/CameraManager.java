// Stand-in for the camera manager of the zxing scanner screens copied under wwt.google.zxing, whose
// camera code is missing; a plain stand-in for a device. There is no camera here: opening it fails
// (IOException) and no preview frames come, unless the system property "camera.picture" names a
// picture file (PNG, JPEG). Then the camera opens and sees that picture: each frame asked for comes
// a tenth of a second later, from the camera's own thread, as the picture's luminance (the Y plane
// that the scanner reads). It also gives the framing rectangle that the scanner's ViewfinderView
// draws: a centred square of 5/8 of the screen's shorter side.
package wwt.google.zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class CameraManager {

	private static final CameraManager INSTANCE = new CameraManager();

	private Context context;
	private Rect framingRect;
	/** What the camera sees: the picture's luminance, a byte a pixel, and its size; null with no camera. */
	private byte[] luminance;
	private int width, height;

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
		String path = System.getProperty("camera.picture");
		BufferedImage picture = path == null ? null : ImageIO.read(new File(path));
		if (picture == null) {
			throw new IOException("no camera on this device");
		}
		width = picture.getWidth();
		height = picture.getHeight();
		luminance = new byte[width * height];
		for (int i = 0; i < luminance.length; i++) {
			int rgb = picture.getRGB(i % width, i / width);
			luminance[i] = (byte) ((((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000);
		}
	}

	/**
	 * Empty here; the zxing manager starts the camera preview.
	 */
	public void startPreview() {
	}

	public void stopPreview() {
	}

	public void closeDriver() {
		luminance = null;
	}

	/**
	 * Asks for the next preview frame, sent to the handler as a message (what, obj = YUV bytes,
	 * arg1 = width, arg2 = height). With no camera no frame ever comes.
	 */
	public void requestPreviewFrame(final Handler handler, final int what) {
		final byte[] frame = luminance;
		if (frame == null) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
				// The frame is only width × height luminance bytes; a real Android preview frame
				// (NV21) also carries chroma after that Y plane.
				handler.obtainMessage(what, width, height, frame).sendToTarget();
			}
		}.start();
	}
}
