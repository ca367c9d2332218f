package app.log;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import java.util.concurrent.CountDownLatch;

/**
 * Calls a Kotlin suspend function from Java and waits for its result.
 */
public class SuspendBridge {

    public interface SuspendCall {
        Object call(Continuation<Object> continuation);
    }

    /**
     * Returns the value at once when the function does not suspend; otherwise blocks until it
     * resumes. A failure it resumes with, or an interrupt while waiting, gives null.
     */
    public static Object callSuspending(SuspendCall call) {
        final CountDownLatch done = new CountDownLatch(1);
        final Object[] result = new Object[1];
        Object value = call.call(new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object outcome) {
                result[0] = outcome;
                done.countDown();
            }
        });
        if (value != kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return value;
        }
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
        if (result[0] instanceof kotlin.Result.Failure) {
            Logger.error("SuspendBridge", "Suspend call failed", ((kotlin.Result.Failure) result[0]).exception);
            return null;
        }
        return result[0];
    }
}
