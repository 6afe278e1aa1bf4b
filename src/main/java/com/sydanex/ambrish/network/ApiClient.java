/*
 * Builds and caches one Retrofit instance for the base URL read from a system property, and
 * rebuilds it whenever the property changes, as the tests do between runs. Request bodies of type
 * JSONObject are written as their toString JSON, and every other type falls through to Gson.
 * Responses are decoded by Gson, and callbacks are posted to the main looper.
 */
package com.sydanex.ambrish.network;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for ApiInterface. The server address is the system property
 * "ambrish.api.url", by default the stub server on this machine (stubs/).
 */
public class ApiClient {

    public static final String BASE_URL_PROPERTY = "ambrish.api.url";
    public static final String DEFAULT_BASE_URL = "http://localhost:8080/";

    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        // Rebuilds only when no client exists or the property names another address, so changing
        // the property redirects every later getClient call.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            // One handler on the main looper per client, so each Retrofit callback is queued there
            // instead of running on the network thread.
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    // A JSONObject body goes on the wire as its own JSON text.
                    .addConverterFactory(new Converter.Factory() {
                        @Override
                        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
                            // Returning null tells Retrofit this factory declines the type.
                            // Retrofit asks factories in the order they were added, so this one
                            // must come before Gson, or Gson would claim JSONObject too.
                            if (type != JSONObject.class) {
                                return null;
                            }
                            return new Converter<JSONObject, RequestBody>() {
                                @Override
                                public RequestBody convert(JSONObject value) {
                                    return RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), value.toString());
                                }
                            };
                        }
                    })
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks touch views, so they run on the main thread.
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            mainHandler.post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}
