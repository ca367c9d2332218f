// Stand-in for a renamed copy of Square's seismic ShakeDetector (no registry serves it under this
// name, and seismic itself is not on the class path): hears the accelerometer and calls the
// listener when the device is shaken.
package squareup.seismiccopy;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {

    public interface Listener {
        void hearShake();
    }

    /** Acceleration (m/s^2) above which a sample counts as shaking. */
    private static final float THRESHOLD = 13f;
    /** Window the samples are judged over, in ns. */
    private static final long WINDOW_NS = 500_000_000L;

    private final Listener listener;
    private SensorManager sensorManager;
    private long windowStart;
    private int samples;
    private int strong;

    public ShakeDetector(Listener listener) {
        this.listener = listener;
    }

    public boolean start(SensorManager manager) {
        return start(manager, SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * False when the device has no accelerometer.
     */
    public boolean start(SensorManager manager, int sensorDelay) {
        if (sensorManager != null) {
            return true;
        }
        Sensor accelerometer = manager == null ? null : manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer == null) {
            return false;
        }
        sensorManager = manager;
        return manager.registerListener(this, accelerometer, sensorDelay);
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    /**
     * A shake is a window of at least four samples of which three quarters or more are strong.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        boolean isStrong = x * x + y * y + z * z > THRESHOLD * THRESHOLD;
        if (event.timestamp - windowStart > WINDOW_NS) {
            windowStart = event.timestamp;
            samples = 0;
            strong = 0;
        }
        samples++;
        if (isStrong) {
            strong++;
        }
        if (samples >= 4 && strong * 4 >= samples * 3) {
            samples = 0;
            strong = 0;
            windowStart = event.timestamp;
            listener.hearShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
