/*
 * Counts strong accelerometer readings and calls the listener once three of them fall within 700
 * ms of the first. Each event updates a low-pass gravity estimate, subtracts it to get linear
 * acceleration, and tests the largest positive component against a fixed limit. firstShakeTime and
 * shakeCount carry state between events and are cleared by resetShake after a trigger or a
 * timeout.
 */
package ir.obsatra.attar_l2.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Listener that detects shake gesture.
 */
public class ShakeDetector implements SensorEventListener {

    private float[] gravity = new float[]{ 0.0f, 0.0f, 0.0f };
    private float[] linearAccelration = new float[]{ 0.0f, 0.0f, 0.0f };

    /** Max time (millis) after the first shake before the counters are reset */
    private static final int MAX_SHAKE_DURATION = 700;

    /** first shake time */
    long firstShakeTime = 0;

    /** number of shakes*/
    int shakeCount = 0;

    private OnShakeListener listener;

    public ShakeDetector(OnShakeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // gravity keeps 80% of its old value and takes 20% of the new reading. Starting from zero,
        // a steady 9.8 on z first gives gravity 1.96 and linear acceleration 7.84, above the
        // limit, until the estimate settles.
        final float alpha = 0.8f;
        final float finalPower = 1 - alpha;
        gravity[0] = alpha * gravity[0] + finalPower * event.values[0];
        gravity[1] = alpha * gravity[1] + finalPower * event.values[1];
        gravity[2] = alpha * gravity[2] + finalPower * event.values[2];
        linearAccelration[0] = event.values[0] - gravity[0];
        linearAccelration[1] = event.values[1] - gravity[1];
        linearAccelration[2] = event.values[2] - gravity[2];
        final float limit = 5.0f;
        float maxAcceleration = 0.0f;
        // Negative components compare as 0, so only a positive push along an axis can exceed the
        // limit; for x=-7 and y=-1 both sides are 0 and y wins.
        if (Math.max(maxAcceleration,linearAccelration[0]) > Math.max(maxAcceleration,linearAccelration[1]))
            maxAcceleration = linearAccelration[0];
        else
            maxAcceleration =  linearAccelration[1];
        if (Math.max(maxAcceleration,linearAccelration[2]) > Math.max(maxAcceleration,maxAcceleration))
            maxAcceleration = linearAccelration[2];
        if (maxAcceleration > limit) {
            long now = System.currentTimeMillis();
            if (firstShakeTime == 0) {
                firstShakeTime = now;
            }
            // A strong reading more than 700 ms after the first clears the count and is itself not
            // counted.
            if (now - firstShakeTime > MAX_SHAKE_DURATION){
                resetShake();
                return;
            }
            shakeCount++;
            // The third strong sensor event in the window fires. Counts are per event, not per
            // separate shake, and listener must be non-null.
            if (shakeCount > 2){
                listener.onShake();
                resetShake();
            }
        }
    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // ignore
    }

    public interface OnShakeListener {
        public void onShake();
    }
    private void resetShake(){
        firstShakeTime = 0;
        shakeCount = 0;
    }

}
