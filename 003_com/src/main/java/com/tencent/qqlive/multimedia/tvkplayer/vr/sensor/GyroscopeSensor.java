package com.tencent.qqlive.multimedia.tvkplayer.vr.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;

/**
 * Turns gyroscope readings (angular speed in rad/s around x, y, z) into rotation steps in degrees:
 * speed times the time since the previous reading. Each step is handed to the rotation listener
 * through the executor.
 */
public class GyroscopeSensor implements SensorEventListener {
    private static final String TAG = "MediaPlayerMgr[GyroscopeSensor.java]";
    private static final float NS_TO_S = 1.0f / 1000000000.0f;

    /**
     * Receives one rotation step, in degrees around x, y and z.
     */
    public interface RotationListener {
        void onRotate(float dx, float dy, float dz);
    }

    private final Context context;
    private final RunnableExecutor executor;
    private RotationListener rotationListener;
    private int samplePeriodUs = SensorManager.SENSOR_DELAY_GAME;
    private long lastTimestamp = 0;
    private SensorManager sensorManager;

    public GyroscopeSensor(Context context, RunnableExecutor executor) {
        this.context = context;
        this.executor = executor;
    }

    /**
     * The sampling period in microseconds, used by the next start.
     */
    public void setSamplePeriod(int samplePeriodUs) {
        this.samplePeriodUs = samplePeriodUs;
    }

    public void setRotationListener(RotationListener listener) {
        this.rotationListener = listener;
    }

    /**
     * False when there is no context, no sensor service or no gyroscope.
     */
    public boolean start() {
        if (context == null) {
            return false;
        }
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroscope = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        if (gyroscope == null) {
            Logger.error(TAG, "start, no gyroscope");
            return false;
        }
        lastTimestamp = 0;
        return sensorManager.registerListener(this, gyroscope, samplePeriodUs);
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    /**
     * The first reading only sets the time base.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_GYROSCOPE) {
            return;
        }
        long previous = lastTimestamp;
        lastTimestamp = event.timestamp;
        final RotationListener listener = rotationListener;
        if (previous == 0 || listener == null) {
            return;
        }
        float seconds = (event.timestamp - previous) * NS_TO_S;
        final float dx = (float) Math.toDegrees(event.values[0] * seconds);
        final float dy = (float) Math.toDegrees(event.values[1] * seconds);
        final float dz = (float) Math.toDegrees(event.values[2] * seconds);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onRotate(dx, dy, dz);
            }
        });
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
