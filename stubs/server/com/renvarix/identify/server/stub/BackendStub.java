package com.renvarix.identify.server.stub;

/*
 * Stand-in for the app's backend (the IdentifyServer, not available): a small HTTP server on
 * loopback that answers every request NetConstant builds with the JSON the app's beans parse
 * ({"error":..,"message":..,"data":..}), from the in-memory Store. It also serves uploaded
 * pictures, placeholder pictures for the seed and the app-update download under /files/.
 * Start: main (port from -Dport, an argument, or 8090) or start(0) from tests.
 */

import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;

import javax.imageio.ImageIO;

public class BackendStub {

    /** The seed file; -Didentify.seed overrides it (paths are relative to the project root). */
    static final String SEED = System.getProperty("identify.seed", "stubs/server/seed.json");

    private static final Map<String, BiFunction<Store, Store.Req, Object>> ROUTES = new HashMap<>();
    private static volatile Store store;
    private static String seedJson;
    private static String baseUrl;

    static {
        // one path per NetConstant method
        route("user/sendCode", Store::sendCode);
        route("user/register", Store::register);
        route("user/login", Store::login);
        route("user/findPassword", Store::findPassword);
        route("user/alterPassword", Store::alterPassword);
        route("user/nickName", Store::nickName);
        route("user/accountInfo", Store::accountInfo);
        route("user/collectionCount", Store::collectionCount);
        route("user/evaluate", Store::evaluate);
        route("user/signIn", Store::signIn);
        route("user/inviteCode", Store::inviteCode);
        route("user/advice", Store::advice);
        route("user/contactInfo", Store::contactInfo);
        route("user/addContact", Store::addContact);
        route("user/contactSwitch", Store::contactSwitch);
        route("user/deposit", Store::deposit);
        route("user/attention", Store::attention);
        route("app/update", Store::appUpdate);
        route("app/main2Count", Store::main2Count);
        route("app/banners", Store::banners);
        route("order/list", Store::orderList);
        route("order/recommend", Store::recommend);
        route("order/show", Store::orderShow);
        route("order/detail", Store::orderDetail);
        route("order/comment", Store::comment);
        route("order/collection", Store::collection);
        route("order/updateContact", Store::updateContact);
        route("order/commit", Store::commitIdentify);
        route("order/userDetail", Store::userOrderDetail);
        route("order/updateShow", Store::updateShow);
        route("order/user", Store::userOrders);
        route("order/delete", Store::deleteOrder);
        route("comment/user", Store::userComments);
        route("comment/delete", Store::deleteComment);
        route("contact/priceQuery", Store::priceQuery);
        route("contact/toUser", Store::contactToUser);
        route("pay/info", Store::payInfo);
        route("pay/gubiorbal", Store::payGubiorbal);
        route("pay/identify", Store::payIdentify);
        route("pay/free", Store::payFree);
        route("pay/contact", Store::payContact);
        route("pay/consumer", Store::payConsumer);
        route("pay/recharge", Store::payRecharge);
        route("pay/trans", Store::payTrans);
        route("pay/resell", Store::payTrans);
        route("pay/notify", Store::payNotify);
        route("product/list", Store::productList);
        route("product/detail", Store::productDetail);
        route("product/commit", Store::commitProduct);
        route("web/list", Store::webList);
        route("resell/list", Store::resellList);
        route("resell/detail", Store::resellDetail);
        route("resell/praise", Store::praise);
        route("resell/publishInfo", Store::publishInfo);
        route("resell/publish", Store::resellPublish);
        route("resell/upDown", Store::resellUpDown);
        route("resell/cancel", Store::resellCancel);
        route("auction/publish", Store::auctionPublish);
        route("address/find", Store::findAddress);
        route("address/add", Store::addAddress);
        route("trans/buyProduct", Store::buyProduct);
        route("trans/buyResell", Store::buyResell);
        route("trans/user", Store::userTrans);
        route("trans/detail", Store::transDetail);
        route("trans/cancel", Store::cancelTrans);
        route("trans/delivery", Store::delivery);
        route("trans/receive", Store::receive);
        route("trans/applyRefund", Store::applyRefund);
        route("trans/giveRefund", Store::giveRefund);
    }

    private static void route(String path, BiFunction<Store, Store.Req, Object> handler) {
        ROUTES.put(path, handler);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("port", "8090"));
        System.out.println("Backend stand-in at " + start(port));
    }

    /** Starts the server on 127.0.0.1 (port 0 = a free port) and returns its base URL, e.g. "http://127.0.0.1:8090/". */
    public static synchronized String start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        seedJson = new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", BackendStub::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        reset();
        return baseUrl;
    }

    /** Starts again from the seed. */
    public static synchronized void reset() {
        store = new Store(seedJson, baseUrl);
    }

    public static Store store() {
        return store;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        try {
            if (path.startsWith("files/")) {
                serveFile(ex, path.substring("files/".length()));
                return;
            }
            BiFunction<Store, Store.Req, Object> handler = ROUTES.get(path);
            if (handler == null) {
                send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Store.Req req = parse(ex);
            Object reply;
            synchronized (BackendStub.class) {
                try {
                    reply = handler.apply(store, req);
                } catch (Store.Fail f) {
                    reply = Store.mapOf("error", true, "message", f.getMessage());
                }
            }
            String json = new GsonBuilder().disableHtmlEscaping().create().toJson(reply);
            send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] bytes = store.files.get(name);
        if (name.endsWith(".apk")) {
            send(ex, 200, "application/vnd.android.package-archive", ("stand-in update package " + name).getBytes(StandardCharsets.UTF_8));
        } else if (bytes != null) {
            send(ex, 200, "image/jpeg", bytes);
        } else {
            // seed pictures: one plain colour per name
            BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.4f, 0.85f)));
            g.fillRect(0, 0, 200, 200);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            send(ex, 200, "image/png", out.toByteArray());
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Query string, url-encoded form and multipart form (fields and files). */
    private static Store.Req parse(HttpExchange ex) throws IOException {
        Store.Req req = new Store.Req();
        form(req, ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            // ISO-8859-1 keeps one char per byte, so file bytes survive the split
            String raw = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : raw.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                String name = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (head.contains("filename=")) req.files.put(name, bytes);
                else req.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        } else {
            form(req, new String(body, StandardCharsets.UTF_8));
        }
        return req;
    }

    private static void form(Store.Req req, String encoded) throws IOException {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) req.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int len; (len = in.read(buf)) > 0; ) out.write(buf, 0, len);
        return out.toByteArray();
    }
}
