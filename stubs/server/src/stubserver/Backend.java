/*
 * Stand-in for the chain's server, which can't be had here. The app calls it over https on port 446 under several
 * host names (stubs/hosts points them all at 127.0.0.1) at paths like /PC/<Controller>/<Action> and /Stock/<Action>,
 * and fetches images over http on port 80. This serves both on 127.0.0.1 from an in-memory store seeded from
 * stubs/server/seed/*.json; each area's class (AREAS) registers the routes its screens call.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {

    /** ShopCode of the head office: the first row of the Shop table in seed/common.json. */
    public static final String HEAD_OFFICE = "S0001";
    /** Areas: each class has `public static void register(Backend b)`. */
    static final String[] AREAS = {
            "stubserver.CommonApi",
            "stubserver.StockApi",
            "stubserver.CardsApi",
            "stubserver.MealsApi",
            "stubserver.ServiceApi",
            "stubserver.StaffApi",
    };
    /** Key store and trust store password (stubs/server/keystore.p12, stubs/truststore.p12). */
    static final String PASSWORD = "stubpass";
    /** The request header util.HttpUtils sends Constant.getMyBase in. */
    static final String TOKEN_HEADER = "Authorization";
    static final Path DIR = Paths.get(System.getProperty("stubserver.dir", "stubs/server"));
    static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .disableHtmlEscaping().create();

    /*
     * Robolectric loads this class again in each of its sandboxes; the copy in the system class loader holds what
     * exists once per JVM (the sockets, the tables, the current request handler) in JDK types.
     */
    private static final Map<String, Object> JVM = new ConcurrentHashMap<>();
    private static Backend running;

    public final Store store;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, List<String[]>> deliverables = new ConcurrentHashMap<>();

    private Backend(Store store) {
        this.store = store;
    }

    /** Starts once per JVM (https 127.0.0.1:446, http 127.0.0.1:80 for images); later calls return the running one. */
    @SuppressWarnings("unchecked")
    public static synchronized Backend start() {
        if (running != null) {
            return running;
        }
        try {
            Class<?> home;
            try {
                home = ClassLoader.getSystemClassLoader().loadClass(Backend.class.getName());
            } catch (ClassNotFoundException e) {
                home = Backend.class;
            }
            Field field = home.getDeclaredField("JVM");
            field.setAccessible(true);
            Map<String, Object> jvm = (Map<String, Object>) field.get(null);
            synchronized (jvm) {
                if (jvm.isEmpty()) {
                    AtomicReference<HttpHandler> current = new AtomicReference<>();
                    listen(current);
                    jvm.put("tables", load());
                    jvm.put("keys", new AtomicLong(100000));
                    jvm.put("current", current);
                }
                Backend b = new Backend(new Store((Map<String, List<Map<String, Object>>>) jvm.get("tables"),
                        (AtomicLong) jvm.get("keys")));
                for (String area : AREAS) {
                    Class.forName(area).getMethod("register", Backend.class).invoke(null, b);
                }
                ((AtomicReference<HttpHandler>) jvm.get("current")).set(b::serve);
                running = b;
            }
            return running;
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start (ports 446/80 held by another run? "
                    + "give a run its own network: unshare -n sh -c 'ip link set lo up; mvn -B -o test')", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stub server on https://127.0.0.1:446 and http://127.0.0.1:80, data from " + DIR);
        Thread.currentThread().join();
    }

    /** Routes a path, whatever the host, GET or POST (letter case ignored). */
    public void route(String path, Handler handler) {
        routes.put(path.toLowerCase(Locale.ROOT), handler);
    }

    /** Lets DeliveryBranchEvent copy rows of table whose keyColumn is in Selected, for this KeyWord. */
    public void deliverable(String keyWord, String table, String keyColumn) {
        deliverables.computeIfAbsent(keyWord, k -> new ArrayList<>()).add(new String[] { table, keyColumn });
    }

    List<String[]> deliverables(String keyWord) {
        return deliverables.getOrDefault(keyWord, new ArrayList<>());
    }

    private static void listen(AtomicReference<HttpHandler> current) throws Exception {
        char[] password = PASSWORD.toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(DIR.resolve("keystore.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls;
        try {
            // In the tests the app's side speaks TLS through Conscrypt, which Robolectric puts first among the
            // providers while a test runs; the JDK's own TLS then fails to start its handshakes, so use Conscrypt too.
            tls = SSLContext.getInstance("TLS", (Provider) Class.forName("org.conscrypt.OpenSSLProvider")
                    .getConstructor().newInstance());
        } catch (ReflectiveOperationException | LinkageError e) {
            tls = SSLContext.getInstance("TLS");
        }
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 446), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", exchange -> current.get().handle(exchange));
        https.start();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", Backend::image);
        http.start();
    }

    /** Every seed/*.json, in name order; tables named in two files are joined. */
    private static Map<String, List<Map<String, Object>>> load() throws IOException {
        Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
        TreeSet<Path> files = new TreeSet<>();
        try (DirectoryStream<Path> dir = Files.newDirectoryStream(DIR.resolve("seed"), "*.json")) {
            dir.forEach(files::add);
        }
        for (Path file : files) {
            Map<String, List<Map<String, Object>>> seed = GSON.fromJson(Files.readString(file),
                    new TypeToken<Map<String, List<Map<String, Object>>>>() { }.getType());
            seed.forEach((name, rows) -> {
                List<Map<String, Object>> table = tables.computeIfAbsent(name, n -> new ArrayList<>());
                rows.forEach(row -> table.add(new LinkedHashMap<>(row)));
            });
        }
        return tables;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        Object reply;
        try {
            Map<String, String> params = new LinkedHashMap<>();
            form(exchange.getRequestURI().getRawQuery(), params);
            form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            Handler handler = routes.get(path.toLowerCase(Locale.ROOT));
            if (handler == null) {
                System.err.println("stub server: no route for " + path);
                status = 404;
                reply = Reply.fail("no route for " + path);
            } else {
                reply = handler.handle(new Call(params, caller(exchange.getRequestHeaders().getFirst(TOKEN_HEADER))));
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = Reply.fail(String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, status, GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** a=1&b=2 (form body or query string, UTF-8) into params. */
    private static void form(String encoded, Map<String, String> params) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** The id of the token (base64 of the hex of util.Account's JSON); "" when it does not decode. */
    private static String caller(String token) {
        try {
            String hex = new String(Base64.getDecoder().decode(token.trim()), StandardCharsets.UTF_8);
            byte[] json = new byte[hex.length() / 2];
            for (int i = 0; i < json.length; i++) {
                json[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Map<?, ?> account = GSON.fromJson(new String(json, StandardCharsets.UTF_8), Map.class);
            return account.get("id") == null ? "" : String.valueOf(account.get("id"));
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Files under stubs/server/images, by path. */
    private static void image(HttpExchange exchange) throws IOException {
        Path images = DIR.resolve("images").toAbsolutePath().normalize();
        Path file = images.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!file.startsWith(images) || !Files.isRegularFile(file)) {
            send(exchange, 404, new byte[0]);
            return;
        }
        String type = Files.probeContentType(file);
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        send(exchange, 200, Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
