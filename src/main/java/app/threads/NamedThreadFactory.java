/*
 * Supplies threads to an executor with a name and daemon flag fixed at construction, passing both
 * along with each Runnable to one of two static helpers chosen by variant.
 */
package app.threads;

import java.util.concurrent.ThreadFactory;

import okhttp3.internal.Util;

public final class NamedThreadFactory implements ThreadFactory {

    // 0 creates the thread through okhttp3, any other value through okhttp3copy
    public final int variant;
    public final boolean daemon;
    public final String threadName;

    /**
     * All three fields are public and final, so the configuration can be read but not changed
     * after construction.
     */
    public NamedThreadFactory(String threadName, boolean daemon, int variant) {
        this.variant = variant;
        this.threadName = threadName;
        this.daemon     = daemon;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (this.variant) {
            case 0:
                return Util.b(this.threadName, this.daemon, runnable);
            default:
                return okhttp3copy.internal.Util.a(this.threadName, this.daemon, runnable);
        }
    }
}
