/*
 * Lets OkHttp call the interceptor logic held in TaskClientBuilder's companion. The class holds no
 * state of its own and returns that logic's response for each request.
 */
package com.ralvirex.premiumapp3.utils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class TaskClientInterceptor implements Interceptor {
    @Override // okhttp3.Interceptor
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        return TaskClientBuilder.Companion.intercept(chain);
    }
}
