/*
 * Stand-in for the ad service and the analytics service that the ad library reaches on a device.
 * One small HTTP server on a free loopback port, run in-process by the tests and by the start
 * command: it answers ad requests from a data file and keeps the analytics reports it receives.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdServices implements HttpHandler {
    private static final String AD_PATH = "/ad";
    private static final String ANALYTICS_PATH = "/analytics";

    /** The analytics reports received, in order. */
    public final List<JSONObject> reports = new CopyOnWriteArrayList<>();

    /** Slot id to its ads: each holds "ad" (the ad's JSON), "style", and "image"/"video" files. */
    private final JSONObject mSlots;
    private final File mDir;
    private final HttpServer mServer;

    private AdServices(JSONObject slots, File dir) throws IOException {
        mSlots = slots;
        mDir = dir;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext(AD_PATH, this);
        mServer.createContext(ANALYTICS_PATH, this);
        mServer.start();
    }

    /**
     * Starts the services with the data file's slots, its file names read beside it, and points
     * the properties ad.server and analytics.server at them.
     */
    public static AdServices start(File data) throws IOException, JSONException {
        String text = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8);
        AdServices services = new AdServices(new JSONObject(text), data.getAbsoluteFile().getParentFile());
        String address = "http://" + services.mServer.getAddress().getHostString() + ":"
                + services.mServer.getAddress().getPort();
        System.setProperty("ad.server", address + AD_PATH);
        System.setProperty("analytics.server", address + ANALYTICS_PATH);
        return services;
    }

    public void stop() {
        mServer.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String answer = "{}";
        try {
            JSONObject body = new JSONObject(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (exchange.getHttpContext().getPath().equals(AD_PATH)) {
                answer = ads(body).toString();
            } else {
                reports.add(body);
                System.out.println("analytics report: " + body);
            }
        } catch (JSONException e) {
            code = 400;
            answer = e.getMessage();
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** An AdIntent as AdIntent.toJson writes it, each ad as the envelope of NativeAdInfo.toJson. */
    private JSONObject ads(JSONObject request) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray slot = mSlots.optJSONArray(request.getString("slotId"));
        int count = slot == null ? 0 : Math.min(slot.length(), request.getInt("adCount"));
        for (int i = 0; i < count; i++) {
            JSONObject entry = slot.getJSONObject(i);
            JSONObject ad = entry.getJSONObject("ad");
            JSONObject envelope = new JSONObject()
                    .put("id", ad.optLong("id"))
                    .put("value", ad.toString())
                    .put("adType", 0)
                    .put("style", entry.optInt("style"));
            if (request.optBoolean("prepareAssets")) {
                putFile(envelope, "imgLocalPath", entry.optString("image"));
                putFile(envelope, "videoLocalPath", entry.optString("video"));
            }
            list.put(envelope.toString());
        }
        return new JSONObject()
                .put("triggerId", "")
                .put("experimentalId", "")
                .put("adType", 0)
                .put("adInfoList", list);
    }

    private void putFile(JSONObject envelope, String key, String name) throws JSONException {
        File file = new File(mDir, name);
        if (!name.isEmpty() && file.isFile()) {
            envelope.put(key, file.getAbsolutePath());
        }
    }
}
