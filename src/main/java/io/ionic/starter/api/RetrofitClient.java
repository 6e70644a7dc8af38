/*
 * Builds the HTTP stack for the API calls: one OkHttpClient shared across the process, with a
 * logging interceptor and 200-second timeouts, and Retrofit instances bound to the base URL from
 * Constantes. getRetrofitInstanceInsolutions first runs getApiClient, which creates the
 * interceptor and then the client that uses it. Only after that does it build Retrofit on that
 * client. Calling getRetrofitBase directly before this order has run hands it a null client.
 */
package io.ionic.starter.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.ionic.starter.utils.Constantes;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import tdp.app.col.BuildConfig;

public class RetrofitClient {
    private static OkHttpClient okHttpClient;

    private static HttpLoggingInterceptor loggingInterceptor;

    private static Retrofit retrofit_insolutions;
    /**
     * If this URL has a path, it must end in a slash, or Retrofit.Builder.baseUrl throws.
     */
    private static final String BASE_URL_INSOLUTIONS = Constantes.BaseURL;

    /**
     * Seconds, applied to each of the connect, write and read timeouts.
     */
    private static final int TIME = 200;

    public static Retrofit getRetrofitInstanceInsolutions() {
        // Makes sure the shared OkHttpClient exists before building Retrofit
        getApiClient();
        return getRetrofitBase(retrofit_insolutions, BASE_URL_INSOLUTIONS);
    }

    /**
     * Returns the given instance when it is non-null, otherwise builds one on the shared
     * okHttpClient, which must already exist. Scalars is registered before Gson, and Retrofit asks
     * factories in order. As a result, String and primitive bodies travel as plain text while
     * other types go through Gson.
     */
    public static Retrofit getRetrofitBase(Retrofit retrofit, String BaseURL){
        if (retrofit == null) {
            // Lenient parsing accepts JSON that strict mode rejects, such as unquoted names or
            // single-quoted strings.
            final Gson gson = new GsonBuilder().setLenient().create();

            retrofit = new Retrofit.Builder().baseUrl(BaseURL)
                    .client(okHttpClient)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }
        return retrofit;
    }

    /**
     * Creates the interceptor once. It is not synchronized itself, but it is only called from the
     * synchronized getApiClient.
     */
    private static void getInterceptor() {
        if(loggingInterceptor == null) {
            loggingInterceptor = new HttpLoggingInterceptor();
            // Only a debug build logs full request and response bodies, with the two headers below
            // masked; a release build logs nothing.
            loggingInterceptor.setLevel(BuildConfig.DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
            // Keep credentials out of the request logs
            loggingInterceptor.redactHeader("Authorization");
            loggingInterceptor.redactHeader("Ocp-Apim-Subscription-Key");
        }
    }

    /**
     * Reads loggingInterceptor, so getInterceptor has to run first.
     */
    private static OkHttpClient createApiClient(){
        return new OkHttpClient.Builder()
                .connectTimeout(TIME, TimeUnit.SECONDS)
                .writeTimeout(TIME, TimeUnit.SECONDS)
                .readTimeout(TIME, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor)
                .build();
    }

    /**
     * Synchronized so that concurrent first calls build a single interceptor and client; later
     * calls return that same client.
     */
    public static synchronized OkHttpClient getApiClient() {
        getInterceptor();
        if (okHttpClient == null) {
            okHttpClient = createApiClient();
        }
        return okHttpClient;
    }
}
