/*
 * Builds one Retrofit ApiService on demand and caches it in ComponentState. Every request passes
 * through an interceptor that checks connectivity before sending. On a 401 reply the interceptor
 * clears the stored session and tells the SessionListener on the main thread. Enqueued callbacks
 * are posted to the main looper. The base URL is read only when the service is built, so a changed
 * environment takes effect only after the cache is cleared.
 */
package com.wowlabz.component.httpclient;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.wowlabz.component.ComponentManager;
import com.wowlabz.component.ComponentState;
import com.wowlabz.component.session.SessionManager;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the backend's service once, from the environment's base URL, and keeps it in
 * ComponentState's cache. Callbacks run on the main thread.
 */
public final class ApiClient {
    /**
     * The instanceof test also covers a null cache, so both the first call and any call after the
     * cache is cleared build a fresh service.
     */
    public static ApiService getService() {
        ComponentState state = ComponentState.getInstance();
        if (!(state.cache instanceof ApiService)) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // The interceptor runs on the thread making the call and reads the context at
                    // request time, so the context must already be set.
                    Context context = ComponentManager.getInstance().context;
                    NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                            .getActiveNetworkInfo();
                    // With no connected network the call fails before anything is sent; the
                    // exception is an IOException, so it reaches the caller's failure path.
                    if (network == null || !network.isConnected()) {
                        throw new NoConnectivityException();
                    }
                    Response response = chain.proceed(chain.request());
                    // The 401 response is still returned below, so the caller also receives its
                    // error body after the session is gone.
                    if (response.code() == 401) {
                        // The session has expired: it is cleared and the listener is told.
                        SessionManager.getInstance().clearSession();
                        // Posting here means the listener always runs on the main thread, after
                        // clearSession has already run on this thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The listener is read when the post runs; if none is set, the
                                // expiry goes unreported.
                                if (ComponentManager.getInstance().sessionListener != null) {
                                    ComponentManager.getInstance().sessionListener.onSessionExpired();
                                }
                            }
                        });
                    }
                    return response;
                }
            }).build();
            state.cache = new Retrofit.Builder()
                    .baseUrl(ComponentManager.getInstance().environment.baseUrl)
                    .client(client)
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            new Handler(Looper.getMainLooper()).post(command);
                        }
                    })
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return (ApiService) state.cache;
    }
}
