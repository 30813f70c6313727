/*
 * Scans a QR code from the camera preview. The camera is opened only once a preview surface
 * exists, either right away in onResume or later from surfaceCreated. Each preview frame arrives
 * as a DECODE message on the handler and is decoded on the main thread; a frame with no code
 * requests the next one, so the loop runs one frame at a time. The first decoded text stops the
 * camera and is passed as "url" to the activity page, and onPause always stops the camera.
 */
package cn.quasarel.showay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;

import cn.quasarel.showay.activity.qr_code.Qr_ActivitiesActivity;
import cn.quasarel.showay.utils.ToastUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.quasarel.app.R;
import com.quasarel.app.common.MyLog;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import wwt.google.zxing.camera.CameraManager;
import wwt.google.zxing.view.ViewfinderView;

/**
 * 扫描二维码：相机预览帧交给zxing解码，扫到内容后打开活动页
 */
public class NewcaActivityCapture extends Activity implements SurfaceHolder.Callback {

	private static final String TAG = "NewcaActivityCapture";
	/** what of the message that carries one preview frame: obj = YUV bytes, arg1 = width, arg2 = height */
	private static final int DECODE = 1;

	private ViewfinderView viewfinderView;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; onResume uses it to decide between
	 * opening the camera now and waiting for the callback.
	 */
	private boolean hasSurface = false;
	/**
	 * True only between startPreview and stopCamera; it makes the handler drop frames that arrive
	 * after the camera is stopped.
	 */
	private boolean previewing = false;
	/**
	 * One reader reused for every frame: its hints are set once in onCreate and its state is reset
	 * after each frame.
	 */
	private final MultiFormatReader multiFormatReader = new MultiFormatReader();

	/**
	 * Created on the main thread while the activity is constructed, so it binds to the main looper
	 * and decoding runs on the UI thread.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DECODE && previewing) {
				decode((byte[]) msg.obj, msg.arg1, msg.arg2);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newca_capture);
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.my_alpha_action, R.anim.slide_out_to_bottom);
			}
		});
		// The hints limit decoding to QR codes and read their text as UTF-8, so other barcode
		// formats in view are ignored.
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		multiFormatReader.setHints(hints);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		// If the surface survived a pause, the callback will not fire again, so the camera is
		// opened directly.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopCamera();
	}

	/**
	 * If openDriver throws, the user gets a toast and the screen closes, and no preview starts.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (Exception e) {
			// No camera, or it is held by another app.
			MyLog.d(TAG, "openDriver: " + e);
			ToastUtils.showShort("无法打开相机");
			finish();
			return;
		}
		// The preview must be running before a frame is requested, and only one frame is requested
		// at a time; decode asks for the next one.
		CameraManager.get().startPreview();
		previewing = true;
		viewfinderView.drawViewfinder();
		CameraManager.get().requestPreviewFrame(handler, DECODE);
	}

	private void stopCamera() {
		// Drops a frame still queued, so nothing is decoded after the camera stops.
		handler.removeMessages(DECODE);
		if (previewing) {
			previewing = false;
			CameraManager.get().stopPreview();
		}
		// closeDriver runs even when no preview was active, for example after openDriver failed.
		CameraManager.get().closeDriver();
	}

	/**
	 * Decodes one frame; with nothing found the next frame is asked for.
	 */
	private void decode(byte[] data, int width, int height) {
		Result rawResult = null;
		if (data != null) {
			// The crop covers the whole frame, from 0,0 to the full width and height and not
			// mirrored, so a 640x480 frame is scanned over all 307,200 luminance bytes.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
					0, 0, width, height, false);
			try {
				rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			} catch (ReaderException re) {
				// nothing in this frame
			} finally {
				// Runs whether or not decoding threw, so state from this frame never affects the
				// next.
				multiFormatReader.reset();
			}
		}
		// Covers both a null frame and a frame without a code; the scan simply continues with the
		// next frame.
		if (rawResult == null) {
			CameraManager.get().requestPreviewFrame(handler, DECODE);
			return;
		}
		MyLog.d(TAG, "qr=" + rawResult.getText());
		// The camera is released before the next activity starts, so that activity does not find
		// it still held.
		stopCamera();
		startActivity(new Intent(this, Qr_ActivitiesActivity.class).putExtra("url", rawResult.getText()));
		overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against opening the camera twice if the callback fires after onResume has already
		// opened it.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
}
