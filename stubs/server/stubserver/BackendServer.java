package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend server, the fund-data API, the IFSC lookup and the payment
 * gateway. It listens on the loopback address only and keeps its state in memory, loaded from the
 * seed file. Routes: /api/<endpoint> and /mfapi/<endpoint> (the methods of Api), /ifsc/<IFSC>,
 * /pay/<orderId> (the billing stand-in's page, which never reports a payment) and /img/<name>.png
 * (article pictures).
 */
public class BackendServer {

    static final String DEFAULT_SEED = "stubs/server/seed.json";
    static final List<String> MFAPI = Arrays.asList("schemeInfo", "schemeYearlyPerformanceGraph", "schemeNavMovement");

    private final HttpServer http;
    private final String seedPath;
    private Api api;

    /** Loads the seed and starts listening on the port (0 = a free port). */
    public BackendServer(String seedPath, int port) throws IOException {
        this.seedPath = seedPath;
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        api.base = "http://localhost:" + port();
    }

    /** Puts the state back to the seed. */
    public void reset() throws IOException {
        Api fresh = new Api(new Gson().fromJson(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8), JsonObject.class));
        if (http != null) {
            fresh.base = "http://localhost:" + port();
        }
        api = fresh;
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(DEFAULT_SEED, port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The OTP last sent to the mobile, or null. */
    public String lastOtp(String mobile) {
        synchronized (api) {
            return api.otps.get(mobile);
        }
    }

    /** A copy of the stored user, with its password, transactions, SIPs and mandates; null if none. */
    public JsonObject user(String mobile) {
        synchronized (api) {
            JsonObject u = api.users.get(mobile);
            return u == null ? null : u.deepCopy();
        }
    }

    /** Units the user holds in one folio of a scheme. */
    public double units(String mobile, String scheme, String folio) {
        synchronized (api) {
            JsonObject u = api.users.get(mobile);
            return u == null ? 0 : Portfolio.units(u, scheme, folio);
        }
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on http://localhost:" + server.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String[] parts = ex.getRequestURI().getPath().split("/", 3);
            String route = parts.length == 3 ? parts[1] : "", name = parts.length == 3 ? parts[2] : "";
            if ((route.equals("api") || route.equals("mfapi")) && endpoint(name, route.equals("mfapi")) != null) {
                Map<String, String> params = params(ex);
                Object reply;
                synchronized (api) {
                    try {
                        reply = endpoint(name, route.equals("mfapi")).invoke(api, params);
                    } catch (InvocationTargetException e) {
                        e.getCause().printStackTrace();
                        reply = Api.fail("Server error: " + e.getCause());
                    }
                }
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else if (route.equals("ifsc")) {
                JsonObject branch;
                synchronized (api) {
                    branch = api.seed.getAsJsonObject("ifsc").getAsJsonObject(name.toUpperCase());
                }
                JsonArray reply = new JsonArray();
                if (branch != null) {
                    JsonObject o = branch.deepCopy();
                    o.addProperty("ifsc", name.toUpperCase());
                    reply.add(o);
                }
                send(ex, branch == null ? 404 : 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else if (route.equals("pay")) {
                String page;
                synchronized (api) {
                    page = payPage(api.orders.get(name));
                }
                send(ex, page == null ? 404 : 200, "text/html; charset=utf-8", (page == null ? "Unknown order" : page).getBytes(StandardCharsets.UTF_8));
            } else if (route.equals("img") && name.endsWith(".png")) {
                send(ex, 200, "image/png", picture(name));
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The Api method serving the endpoint: a public method taking the parameter map. */
    private static Method endpoint(String name, boolean mfapi) {
        if (MFAPI.contains(name) != mfapi) return null;
        try {
            return Api.class.getMethod(name, Map.class);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /** Query parameters, plus those of a form-encoded body. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        addPairs(params, ex.getRequestURI().getRawQuery());
        params.remove("password"); // a password is taken from the body only, never from the URL
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                addPairs(params, body.toString("UTF-8"));
            }
        }
        return params;
    }

    private static void addPairs(Map<String, String> params, String raw) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** The billing stand-in's page for an order: it shows the order as unpaid and never completes it. */
    private static String payPage(JsonObject order) {
        if (order == null) return null;
        return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>Payment</title></head><body>"
                + "<h3>Payment for order " + Market.str(order, "order_id") + "</h3>"
                + "<p>" + Api.rupees(order.get("amount").getAsDouble()) + " for " + Market.str(order, "scheme") + ", folio " + Market.str(order, "folio") + ".</p>"
                + "<p>Status: <b>UNPAID</b></p><p>The billing service is not available here, so this payment can't be completed.</p>"
                + "</body></html>";
    }

    /** A plain coloured picture, its colour taken from the name. */
    private static byte[] picture(String name) throws IOException {
        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.35f, 0.85f));
        g.fillRect(0, 0, 320, 180);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
