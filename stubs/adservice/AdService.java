package adservice;

import com.evvavo.sdk.android.datasource.server.NetworkConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the ad service, which can't be had here: an HTTP server on 127.0.0.1 that answers
 * the SDK's three requests. get hands out a banner for the posted place and type with a fresh
 * token, a link named after the place; impression and click accept only tokens that get handed out.
 */
public class AdService {
    private final HttpServer server;
    private final Set<String> tokens = Collections.synchronizedSet(new HashSet<String>());
    public final List<String> impressions = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> clicks = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Seconds, sent with each banner.
     */
    public volatile int refreshInterval = 30;

    public AdService() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JSONObject request = request(exchange);
                String path = exchange.getRequestURI().getPath();
                try {
                    if (path.equals(NetworkConfig.GET_BANNER))
                        answer(exchange, getBanner(request));
                    else
                        answer(exchange, count(request, path.equals(NetworkConfig.CLICK) ? clicks : impressions));
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
        };
        server.createContext(NetworkConfig.GET_BANNER, handler);
        server.createContext(NetworkConfig.IMPRESSION, handler);
        server.createContext(NetworkConfig.CLICK, handler);
        server.start();
    }

    /**
     * The address to hand to Ads.init(server).
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject getBanner(JSONObject request) throws JSONException {
        String placeId = request.optString("adPlaceId");
        if (placeId.isEmpty())
            return status("ERROR");
        boolean fullScreen = "FULLSCREEN".equals(request.optString("adType"));
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        JSONObject banner = new JSONObject()
                .put("adType", request.optString("adType"))
                .put("refreshInterval", refreshInterval)
                .put("width", 320)
                .put("height", fullScreen ? 480 : 50)
                .put("html", "<a href=\"" + url() + "/site/" + token + "\">" + placeId + "</a>");
        return status("OK").put("token", token).put("banner", banner);
    }

    private JSONObject count(JSONObject request, List<String> reports) throws JSONException {
        String token = request.optString("token");
        if (!tokens.contains(token))
            return status("ERROR");
        reports.add(token);
        return status("OK");
    }

    private static JSONObject status(String status) throws JSONException {
        return new JSONObject().put("responseStatus", status);
    }

    private static JSONObject request(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static void answer(HttpExchange exchange, JSONObject json) throws IOException {
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
