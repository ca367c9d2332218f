package app.webview;

public class TimestampedValue<T> {
    public final T value;
    public final long timestamp;

    public TimestampedValue(T value, long timestamp) {
        this.value = value;
        this.timestamp = timestamp;
    }
}
