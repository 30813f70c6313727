/*
 * Detects a shake with the accelerometer and opens HideTestActivity if enough strong readings
 * arrive within five seconds of InitSensor. getInstance must run before InitSensor so the static
 * context is set, and InitSensor must run before unregister. A detected shake and the five-second
 * limit both set AboutActivity.flagClose and unregister the listener.
 */
package cn.quasarel.showay.utils;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import cn.quasarel.showay.activity.user.AboutActivity;
import cn.quasarel.showay.hidetest.HideTestActivity;

import com.quasarel.app.common.MyLog;

public class SensorUtiles {

	private SensorManager sensorManager;
	private Sensor sensor;
	private SensorEventListener mySensorListener;
	private String TAG = "SensorUtiles";

	private float x = 0;
	private float y = 0;
	private float z = 0;

	long temp = 0;
	/**
	 * Counts strong-axis readings so far. It resets only when a shake fires, so readings from a
	 * session that timed out carry into the next InitSensor call.
	 */
	int count = 0;

	public SensorUtiles(Context context) {
		this.mContext = context;
	}
	
	/**
	 * InitSensor replaces this with the current time, so the starting value plays no part in the
	 * timeout once InitSensor has run.
	 */
	long shakeStartTime = 1000l;

	private static SensorUtiles sensorUtiles = null;
	/**
	 * Static and replaced on every getInstance call, so the listener starts the activity from the
	 * context passed most recently. The constructor also writes this shared field.
	 */
	private static Context mContext = null;

	public static SensorUtiles getInstance(Context context) {
		if (sensorUtiles == null) {
			sensorUtiles = new SensorUtiles(context);
		}
		mContext = context;
		return sensorUtiles;
	}

	public void InitSensor() {
		shakeStartTime =System.currentTimeMillis();
		sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mySensorListener = new SensorEventListener() {
			@Override
			public void onSensorChanged(SensorEvent event) {
				x = event.values[0];
				y = event.values[1];
				z = event.values[2];
				
				// Each axis beyond ±17 adds one, so one event can add up to three. Example: events
				// with two strong axes raise count to 2, 4 and so on up to 12, and the sixth such
				// event passes the check below.
				if (x > 17 || x < -17) {
					count++;
					MyLog.d("XXXX=X="  +x +",Y="  + y +",Z=" +z);
				} 
				if (y > 17 || y < -17) {
					count++;
					MyLog.d("YYYYY=X="  +x +",Y="  + y +",Z=" +z);
				}
				if (z > 17 || z < -17) {
					count++;
					MyLog.d("ZZZZ=X="  +x +",Y="  + y +",Z=" +z);
				}

				if (count > 10) {
					count = 0;
					shakeStartTime =System.currentTimeMillis();
					AboutActivity.flagClose =true;
					
					mContext.startActivity(new Intent(mContext, HideTestActivity.class));
					
					unregister();
				}
				  // 摇一摇持续五秒，就结束摇一摇
				if(System.currentTimeMillis() - shakeStartTime > 5000){
					shakeStartTime = System.currentTimeMillis();
					AboutActivity.flagClose =true;
					unregister();
				}
			
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {

			}
		};
		sensorManager.registerListener(mySensorListener, sensor,
				SensorManager.SENSOR_DELAY_GAME);
	}

	/**
	 * Throws if InitSensor has not run first, because sensorManager is still null.
	 */
	public void unregister() {
		sensorManager.unregisterListener(mySensorListener, sensor);
	}
}
