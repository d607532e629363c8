package com.valravia.intelligent.debug.utils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The cloud server's transport: a form POST of string fields that returns the reply body.
 */
public class OKHttpUtil {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * A null value is sent as an empty field. Any failure becomes an ExceptionUtil carrying the
     * ServerErrorCode of its kind.
     */
    public static String post2Server(String url, HashMap<String, String> params) throws ExceptionUtil {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new ExceptionUtil(ServerErrorCode.RESP_EXCEPTION);
            }
            return response.body().string();
        } catch (UnknownHostException e) {
            throw new ExceptionUtil(ServerErrorCode.UNKNOWN_HOST_EXCEPTION);
        } catch (ConnectException e) {
            throw new ExceptionUtil(ServerErrorCode.CONNECT_EXCEPTION);
        } catch (SocketTimeoutException e) {
            // "Connect timed out" on the JVM, "failed to connect to ..." on Android
            throw new ExceptionUtil(e.getMessage() != null && e.getMessage().toLowerCase(Locale.ROOT).contains("connect")
                    ? ServerErrorCode.CONNECT_TIMEOUT_EXCEPTION : ServerErrorCode.SOCKET_TIMEOUT_EXCEPTION);
        } catch (IOException e) {
            throw new ExceptionUtil(ServerErrorCode.IO_EXCEPTION);
        } catch (RuntimeException e) {
            throw new ExceptionUtil(ServerErrorCode.UNKNOWN_EXCEPTION);
        }
    }
}
