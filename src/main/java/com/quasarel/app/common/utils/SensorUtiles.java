/*
 * Watches the accelerometer for a short shake gesture that opens a hidden test screen. getInstance
 * keeps one instance but swaps in the latest context. InitSensor registers the listener and starts
 * a 5-second window, and the listener unregisters itself either after enough strong readings or
 * when the window runs out, setting AboutActivity.flagClose in both cases.
 */
package com.quasarel.app.common.utils;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.quasarel.app.mefragment.AboutActivity;
import com.quasarel.app.test.HideTestActivity;

public class SensorUtiles {
    private static SensorUtiles sensorUtiles = null;
    private static Context mContext = null;
    private String TAG = "SensorUtiles";
    private SensorManager sensorManager;
    public  SensorUtiles(Context context){
        this.mContext = context;
    }
    public static SensorUtiles getInstance(Context context){
        if(sensorUtiles == null){
            sensorUtiles = new SensorUtiles(context);
        }
        mContext = context;
        return  sensorUtiles;
    }
    private SensorEventListener mySensorListener;
    private Sensor sensor;
    /**
     * Must run before unregister, which needs the manager and listener set here; each call
     * registers a new listener.
     */
    public void InitSensor() {
        shakeStartTime = System.currentTimeMillis();
         sensorManager = (SensorManager) mContext.getSystemService(
                Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(
                Sensor.TYPE_ACCELEROMETER);


        mySensorListener = new SensorEventListener() {
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }

            public void onSensorChanged(SensorEvent event) {
                x = event.values[0];
                y = event.values[1];
                z = event.values[2];
                // Each axis beyond ±17 m/s² adds one, so a single reading can add up to three, and
                // the count > 10 check can pass after as few as four events.
                if (x > 17 || x < -17){
                    count++;
                    Log.d("SensorUtilsOne","XXXX=X="+x+",Y="+y+",Z="+z);
                }
                if (y > 17 || y < -17){
                    count++;
                    Log.d("SensorUtilsOne","YYYYY=X="+x+",Y="+y+",Z="+z);
                }
                if ( z > 17 || z < -17){
                    count++;
                    Log.d("SensorUtilsOne","ZZZZ=X="+x+",Y="+y+",Z="+z);
                }
                // This branch resets shakeStartTime, so the timeout check below cannot also fire
                // on the same event.
                if (count > 10){
                    count = 0;
                    shakeStartTime = System.currentTimeMillis();
                    AboutActivity.flagClose = true;
                    mContext.startActivity(new Intent(mContext, HideTestActivity.class));
                    unregister();
                }
                // Runs when more than 5000 ms pass since InitSensor or the last reset without a
                // shake; count is not cleared here, so leftover counts carry into the next
                // InitSensor.
                if (System.currentTimeMillis() - shakeStartTime > 5000){
                    shakeStartTime = System.currentTimeMillis();
                    AboutActivity.flagClose = true;
                    unregister();
                }
            }
        };

        sensorManager.registerListener(mySensorListener,
                sensor,
                SensorManager.SENSOR_DELAY_GAME);

    }
    long temp = 0;
    int count = 0;
    long shakeStartTime = 1000;
    private float x = 0,y =0,z =0;
    /**
     * Throws if InitSensor has never run, as sensorManager is still null.
     */
    public void unregister(){
        sensorManager.unregisterListener(mySensorListener,sensor);
    }
}
