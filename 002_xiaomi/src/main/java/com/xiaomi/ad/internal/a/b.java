/*
 * Performs one ad request over HTTP. connect starts a thread that posts the request's JSON to the
 * address in the system property "ad.server" and reports to the listener a. A 200 answer is read
 * whole as UTF-8 and passed to onAdInfo. Any other status gives ERROR_SERVER, and an exception
 * while posting or reading gives ERROR_NETWORK. The static post is shared with the analytics
 * Tracker.
 */
package com.xiaomi.ad.internal.a;

import android.content.Context;

import com.xiaomi.ad.common.api.AdRequest;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.internal.common.b.h;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one AdRequest to the ad service at the address in the system property "ad.server", off
 * the main thread, and hands the answer to its listener on that thread.
 */
public class b {
    private static final String TAG = "AdClient";
    public static final String KEY_SERVER = "ad.server";

    private AdRequest mAdRequest;
    private a mListener;

    public b(Context context, AdRequest request, a listener) {
        mAdRequest = request;
        mListener = listener;
    }

    /**
     * Each call starts its own thread, so results reach the listener off the main thread.
     */
    public void connect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                request();
            }
        }).start();
    }

    private void request() {
        HttpURLConnection connection = null;
        String answer;
        try {
            // The address is read on every request, so tests can change the property between
            // requests; a missing property makes URL throw, which ends as ERROR_NETWORK.
            connection = post(System.getProperty(KEY_SERVER), mAdRequest.toJson().toString());
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                h.f(TAG, "answer " + connection.getResponseCode());
                mListener.onAdError(AdError.ERROR_SERVER);
                return;
            }
            answer = read(connection.getInputStream());
        } catch (Exception e) {
            h.b(TAG, "request", e);
            mListener.onAdError(AdError.ERROR_NETWORK);
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        mListener.onAdInfo(answer);
    }

    /**
     * Posts json to address and returns the connection, whose answer the caller reads.
     */
    public static HttpURLConnection post(String address, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // setDoOutput is required to write the body; the caller reads the answer afterwards,
        // starting with getResponseCode.
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        try {
            out.write(json.getBytes("UTF-8"));
        } finally {
            out.close();
        }
        return connection;
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 4096-byte chunks until read returns -1, so an empty body gives an empty
            // result; the stream is closed even when reading fails.
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
