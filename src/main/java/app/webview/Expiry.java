package app.webview;

import java.util.List;

/**
 * Ageing out of timestamped samples.
 */
public class Expiry {

    public static class ExpiryUtils {
        /**
         * Drops the values older than maxAgeMs; the newest stays whatever its age, so there is
         * always one to compare with.
         */
        public static void removeExpired(List<? extends TimestampedValue<?>> values, int maxAgeMs) {
            long oldest = System.currentTimeMillis() - maxAgeMs;
            for (int i = values.size() - 2; i >= 0; i--) {
                if (values.get(i).timestamp < oldest) {
                    values.remove(i);
                }
            }
        }
    }
}
