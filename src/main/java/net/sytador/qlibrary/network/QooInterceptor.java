package net.sytador.qlibrary.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * An OkHttp interceptor that sends each request as updatedRequest returns it (for example with
 * the app's headers added).
 */
public abstract class QooInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(updatedRequest(chain.request()));
    }

    public Request updatedRequest(Request request) {
        return request;
    }
}
