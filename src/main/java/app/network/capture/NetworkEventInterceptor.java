/*
 * An OkHttp 2.x interceptor that tags each call with a random UUID. It reports the call to
 * WebNetworkMonitor before proceeding, then again afterwards with the response or the exception.
 * The exception is rethrown so the caller still sees the failure.
 */
package app.network.capture;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.UUID;

public class NetworkEventInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        final String uniqueId = UUID.randomUUID().toString();

        WebNetworkMonitor.getInstance().postInterceptorBeforeEvent(chain, uniqueId);

        Response response = null;
        try {
            response = chain.proceed(chain.request());
        } catch (Exception e) {
            WebNetworkMonitor.getInstance().postInterceptorCompleteEvent(chain, null, uniqueId, e);
            throw e;
        }

        WebNetworkMonitor.getInstance().postInterceptorCompleteEvent(chain, response, uniqueId, null);

        return response;
    }
}
