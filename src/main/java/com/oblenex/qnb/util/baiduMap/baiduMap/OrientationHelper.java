/*
 * Reports the device's compass heading from the orientation sensor to one listener, but only when
 * it moves by more than one degree. start looks up the sensor and registers this object at UI
 * rate, and onSensorChanged filters each reading before calling OnValueChangedListener.
 * setListener must be called before start, and stop only works after start.
 */
package com.oblenex.qnb.util.baiduMap.baiduMap;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 地图方向工具类
 */


public class OrientationHelper implements SensorEventListener {
    private Sensor orientationSensor;
    private SensorManager sensorManager;
    private Context context;
    /**
     * Starts at 0, so the first reading is reported only if it is more than 1 away from 0.
     */
    private float lastValue;
    private OnValueChangedListener listener;

    public OrientationHelper(Context context) {
        this.context = context;
    }

    public void start() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            // 获得方向传感器
            orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        }
        // On devices without an orientation sensor nothing is registered and the listener is never
        // called.
        if (orientationSensor != null) {
            sensorManager.registerListener(this, orientationSensor,
                    SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        // sensorManager is assigned only in start, so calling this first fails on a null field.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // 如果传感器的类型为方向传感器，并且本次方向值与上次相差大于1，就通过回调接口回传该值
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            // For TYPE_ORIENTATION, values[0] is the azimuth in degrees.
            float value = event.values[0];
            // Example: last 10.0, new 10.8 is not reported; new 11.5 is (difference 1.5).
            if (Math.abs(value - lastValue) > 1.0) {
                listener.onValueChanged(value);
            }
            // lastValue is updated even when nothing is reported, so a slow turn of under 1 degree
            // per event never reaches the listener.
            lastValue = value;
        }
    }

    public void setListener(OnValueChangedListener listener) {
        this.listener = listener;
    }

    // 方位改变回调接口
    public interface OnValueChangedListener {
        void onValueChanged(float value);
    }

}
