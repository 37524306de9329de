// Stand-in for the REST library com.greengrowapps.ggarest (not served by any registry).
// A 2xx status goes to onSuccess with the body parsed by the app's Serializer (a JSON object
// into the class given, a JSON array into a list of it); any other status, a body that does not
// parse, or a failed connection goes to onOther with the status (0 when none came) and the
// exception.
package com.greengrowapps.ggarest;

import android.os.Handler;
import android.os.Looper;

import com.greengrowapps.ggarest.listeners.OnListResponseListener;
import com.greengrowapps.ggarest.listeners.OnObjResponseListener;
import com.greengrowapps.ggarest.listeners.OnResponseListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request {
    private final String method;
    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private Object body;
    private Class<?> successClass;
    private Object successListener;
    private OnResponseListener otherListener;

    Request(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public Request addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public Request withBody(Object body) {
        this.body = body;
        return this;
    }

    public Request onSuccess(OnResponseListener listener) {
        successClass = null;
        successListener = listener;
        return this;
    }

    public <T> Request onSuccess(Class<T> clazz, OnObjResponseListener<T> listener) {
        successClass = clazz;
        successListener = listener;
        return this;
    }

    public <T> Request onSuccess(Class<T> clazz, OnListResponseListener<T> listener) {
        successClass = clazz;
        successListener = listener;
        return this;
    }

    public Request onOther(OnResponseListener listener) {
        otherListener = listener;
        return this;
    }

    public void execute() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Runnable answer;
                try {
                    answer = call();
                } catch (final Exception e) {
                    answer = other(0, null, e);
                }
                main.post(answer);
            }
        }, "GgaRest " + method).start();
    }

    private Runnable call() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (body != null) {
            byte[] bytes = GgaRest.serializer().fromObject(body).getBytes(StandardCharsets.UTF_8);
            if (GgaRest.serializer().isJson() && !headers.containsKey("Content-Type")) {
                connection.setRequestProperty("Content-Type", "application/json");
            }
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(bytes);
            out.close();
        }
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        String text = read(in);
        connection.disconnect();
        final Response response = new Response(text);
        if (status < 200 || status >= 300) {
            return other(status, response, null);
        }
        final int code = status;
        if (successClass == null) {
            final OnResponseListener listener = (OnResponseListener) successListener;
            return new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onResponse(code, response, null);
                }
            };
        }
        try {
            if (successListener instanceof OnListResponseListener) {
                final Object[] items = (Object[]) GgaRest.serializer().fromString(text,
                        Array.newInstance(successClass, 0).getClass());
                return new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        ((OnListResponseListener<Object>) successListener).onResponse(code,
                                new java.util.ArrayList<Object>(Arrays.asList(items)), response);
                    }
                };
            }
            final Object data = GgaRest.serializer().fromString(text, successClass);
            return new Runnable() {
                @Override
                @SuppressWarnings("unchecked")
                public void run() {
                    ((OnObjResponseListener<Object>) successListener).onResponse(code, data, response);
                }
            };
        } catch (IOException e) {
            return other(status, response, e);
        }
    }

    private Runnable other(final int status, final Response response, final Exception e) {
        return new Runnable() {
            @Override
            public void run() {
                if (otherListener != null) otherListener.onResponse(status, response, e);
            }
        };
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
