/*
 * Sends the HTTP requests described by NetRequestData through HttpURLConnection. A request runs
 * either on a shared cached thread pool, with the outcome reported to the request's callback, or
 * on the caller's thread, returning null on failure. Both paths go through execute, which repeats
 * request when retries are on. request builds the address, writes a file or text body, turns
 * status codes into a response or an IOException, and passes the answer's text through the
 * request's parser. getInstance makes a new object on every call; the only state they share is the
 * static pool.
 */
package org.fenberex.dialmyapp.netconnection;

import android.content.Context;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.fenberex.dialmyapp.api.RestClientConfiguration;
import org.fenberex.dialmyapp.app.BaseApplication;
import org.fenberex.dialmyapp.rest.NetConnectionCallback;
import org.fenberex.dialmyapp.rest.NetRequestData;
import org.fenberex.dialmyapp.rest.NetResponseData;
import org.fenberex.dialmyapp.webview.BuildConfig;

/**
 * Runs the library's requests. An address that starts with "/" goes to the API server host of
 * RestClientConfiguration, which needs the context; other addresses are used as they are.
 */
public class NetConnection {
    /**
     * This is the total number of attempts, not the number of extra ones: one try plus two
     * repeats.
     */
    static final int MAX_RETRIES = 3;
    /**
     * The timeout applies separately to connecting and to each read, so a slow answer can take
     * longer than 15 s in all.
     */
    private static final int TIMEOUT_MS = 15000;
    /**
     * The pool has no upper bound: each concurrent request gets a thread, and idle threads are
     * reused.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private final Context context;

    private NetConnection(Context context) {
        this.context = context;
    }

    public static NetConnection getInstance(Context context) {
        return new NetConnection(context);
    }

    /**
     * Runs in the background and answers the request's callback.
     */
    public void runJSONTask(NetRequestData data) {
        executor.execute(() -> {
            // Callbacks run on a pool thread, not the main thread; with no callback the result is
            // dropped.
            NetConnectionCallback callback = data.getCallback();
            NetResponseData response;
            try {
                response = execute(data);
            } catch (IOException e) {
                BaseApplication.i("request failed " + data.getAddress() + ": " + e);
                if (callback != null) callback.onFailure(e);
                return;
            }
            if (callback != null) callback.onSuccess(response);
        });
    }

    /**
     * Runs on the caller's thread; null when no answer came.
     */
    public NetResponseData runSyncTask(NetRequestData data) {
        try {
            return execute(data);
        } catch (IOException e) {
            BaseApplication.i("request failed " + data.getAddress() + ": " + e);
            return null;
        }
    }

    /**
     * Posts the request's file in the background.
     */
    public void sendFileToServer(NetRequestData data) {
        // This is the same path as runJSONTask; request sends the file only when getFile is set.
        runJSONTask(data);
    }

    private NetResponseData execute(NetRequestData data) throws IOException {
        // With retries on, three IOExceptions in a row throw the third one, while a success on the
        // second attempt returns at once. HTTP error codes also become IOExceptions, so they are
        // retried too.
        int attempts = data.isMaxRetries() ? MAX_RETRIES : 1;
        IOException failure = null;
        for (int attempt = 0; attempt < attempts; attempt++) {
            try {
                return request(data);
            } catch (IOException e) {
                failure = e;
            }
        }
        // attempts is at least 1, so failure is always set when the loop ends without returning.
        throw failure;
    }

    private NetResponseData request(NetRequestData data) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address(data)).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        // GET and POST, the only constants, are both names setRequestMethod accepts.
        connection.setRequestMethod(data.getMethod().name());
        byte[] payload = null;
        // The file wins: when both a file and a body are set, the body is not sent.
        if (data.getFile() != null) {
            // The whole file is read into memory before the request goes out; a read error is an
            // IOException and is retried like any other.
            payload = Files.readAllBytes(data.getFile().toPath());
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setRequestProperty("Content-Disposition", "attachment; filename=\"" + data.getFile().getName() + "\"");
        } else if (data.getBody() != null) {
            payload = data.getBody().getBytes(StandardCharsets.UTF_8);
        }
        try {
            if (payload != null) {
                // setDoOutput must come before getOutputStream; closing the stream finishes the
                // body before the status is read.
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(payload);
                }
            }
            int code = connection.getResponseCode();
            boolean unavailable = code == HttpURLConnection.HTTP_UNAVAILABLE;
            // Codes 300 and above fail, except 503 when the flag is false. In that case the 503
            // body becomes a normal response. For example, 404 throws, while 503 with the flag off
            // returns its text.
            if (code >= 300 && (!unavailable || data.isReportErrorIfServiceUnavailable())) {
                throw new IOException("HTTP " + code + " from " + connection.getURL());
            }
            // Only codes below 300 and a tolerated 503 reach this line. getErrorStream can be null
            // when the error has no body.
            String text = read(code < 300 ? connection.getInputStream() : connection.getErrorStream());
            // Without a parser, the body is the raw text.
            return new NetResponseData(data.getParser() == null ? text : data.getParser().parse(text));
        } finally {
            // Running in finally, disconnect releases the connection after every attempt, whether
            // it succeeded or failed.
            connection.disconnect();
        }
    }

    private String address(NetRequestData data) throws IOException {
        StringBuilder address = new StringBuilder();
        // Relative paths get a scheme and the API host; any other address is taken as a full URL.
        if (data.getAddress().startsWith("/")) {
            // With DMA_USE_HTTPS true, this is always https. Otherwise https is used only when
            // DMA_USE_HTTPS_ANDROID9 is set and the device runs API 28 or later.
            address.append(!BuildConfig.DMA_USE_HTTPS && (!BuildConfig.DMA_USE_HTTPS_ANDROID9 || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) ? "http://" : "https://")
                    .append(RestClientConfiguration.getAPIServerHost(context));
        }
        address.append(data.getAddress());
        // The first parameter gets '?' and later ones '&'; for example, a=1 and b=x y give
        // ?a=1&b=x+y.
        char separator = '?';
        for (Map.Entry<String, String> parameter : data.getParameters().entrySet()) {
            // A null name or value makes URLEncoder.encode throw NullPointerException.
            address.append(separator).append(URLEncoder.encode(parameter.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(parameter.getValue(), "UTF-8"));
            separator = '&';
        }
        return address.toString();
    }

    private static String read(InputStream in) throws IOException {
        // A missing error body reads as empty text.
        if (in == null) return "";
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) > 0; ) out.write(buffer, 0, n);
            // All bytes are decoded as UTF-8 in one go, so a multibyte character split across two
            // buffer reads still decodes correctly.
            return out.toString("UTF-8");
        }
    }
}
