/*
 * Stand-in for the app's API server (the game's server, which can't be reached here): a small
 * HTTPS server on the JDK's own com.sun.net.httpserver that keeps users, wallets and bets in memory
 * and answers the endpoints the app calls, computed from what it was sent. The app reaches it
 * through the JVM's proxy settings (https.proxyHost=127.0.0.1, https.proxyPort=<its port>): the
 * port answers CONNECT to any host and passes the TLS bytes on to the HTTPS server, whose
 * certificate for the app's hosts the JDK's keytool makes once per run. So the app's URLs stay as
 * they are; only the part after "index.php/" picks the endpoint.
 *
 * Start: java stubs/ApiServer.java [settings file, default stubs/api.properties]
 * Settings: port, opening_balance (a new user's wallet), payout (earnings per unit staked on a
 * result number), fr_end_time and sr_end_time (HH:mm:ss), and result.<yyyy-MM-dd>.<1|2>=<number>,
 * the number that the operator declares as that date's first or second round result.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {
    private static final String[] USER_FIELDS = {"first_name", "middle_name", "last_name", "email", "mobile_no",
            "city", "district", "state", "bank_name", "account_no", "branch_name", "ifsc_code"};
    private static final Pattern OBJECT = Pattern.compile("\\{[^{}]*}");
    private static final String PASSWORD = "stand-in";
    private static KeyStore keyStore;

    private final Properties settings;
    private final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    private final Map<String, Integer> wallets = new HashMap<>();
    /** Stakes per "user|date|round", by betting number. */
    private final Map<String, TreeMap<String, Integer>> bets = new HashMap<>();
    private HttpsServer server;
    private ServerSocket proxy;

    public ApiServer(Properties settings) {
        this.settings = settings;
    }

    public static void main(String[] args) throws IOException, GeneralSecurityException {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream(args.length > 0 ? args[0] : "stubs/api.properties")) {
            settings.load(in);
        }
        int port = new ApiServer(settings).start(Integer.parseInt(settings.getProperty("port", "8089")));
        System.out.println("API stand-in on 127.0.0.1:" + port);
    }

    /** Starts the proxy on 127.0.0.1 at the port (0 for any free one) and returns the port. */
    public int start(int port) throws IOException, GeneralSecurityException {
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore(), PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        server.start();
        proxy = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!proxy.isClosed()) {
                try {
                    Socket client = proxy.accept();
                    Thread tunnel = new Thread(() -> tunnel(client));
                    tunnel.setDaemon(true);
                    tunnel.start();
                } catch (IOException closed) {
                    // stop() closed the proxy
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        return proxy.getLocalPort();
    }

    public void stop() throws IOException {
        proxy.close();
        server.stop(0);
    }

    /** The key and the certificate for the app's hosts, made by the JDK's keytool on first use. */
    public static synchronized KeyStore keyStore() throws IOException, GeneralSecurityException {
        if (keyStore == null) {
            File file = File.createTempFile("api-stand-in", ".p12");
            file.delete();
            file.deleteOnExit();
            try {
                int exit = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                        "-keystore", file.getPath(), "-storepass", PASSWORD, "-alias", "api", "-keyalg", "EC",
                        "-validity", "30", "-dname", "CN=api.example",
                        "-ext", "SAN=dns:api.example,dns:betting-api.example,dns:betting.example")
                        .inheritIO().start().waitFor();
                if (exit != 0) {
                    throw new IOException("keytool exited with " + exit);
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(file)) {
                store.load(in, PASSWORD.toCharArray());
            }
            keyStore = store;
        }
        return keyStore;
    }

    /** Answers a client's CONNECT and passes the bytes of the tunnel both ways to the HTTPS server. */
    private void tunnel(Socket client) {
        try (Socket from = client; Socket to = new Socket("127.0.0.1", server.getAddress().getPort())) {
            InputStream in = from.getInputStream();
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                head.append((char) b);
            }
            OutputStream out = from.getOutputStream();
            if (!head.toString().startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread up = new Thread(() -> {
                try {
                    in.transferTo(to.getOutputStream());
                    to.shutdownOutput();
                } catch (IOException closed) {
                    // either side closed the tunnel
                }
            });
            up.setDaemon(true);
            up.start();
            to.getInputStream().transferTo(out);
        } catch (IOException closed) {
            // either side closed the tunnel
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String answer;
        synchronized (this) {
            switch (name) {
                case "createUser": answer = createUser(parseQuery(body)); break;
                case "getUserDetails": answer = getUserDetails(query.get("user_id")); break;
                case "getBalances": answer = getBalance(query.get("user_id")); break;
                case "getTimeSettings": answer = getTimeSettings(); break;
                case "saveFRNumbers": answer = saveBets(body, 1); break;
                case "saveSRNumbers": answer = saveBets(body, 2); break;
                case "getDailyBettingChart": answer = getChart(query.get("user_id"), query.get("date")); break;
                default: answer = null;
            }
        }
        byte[] bytes = (answer == null ? "{\"error\":true,\"message\":\"Unknown endpoint\"}" : answer)
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String createUser(Map<String, String> form) {
        for (Map<String, String> user : users.values()) {
            if (user.get("email").equalsIgnoreCase(form.getOrDefault("email", ""))) {
                return error("EmailId already present");
            }
            if (user.get("mobile_no").equals(form.getOrDefault("mobile_no", ""))) {
                return error("Mobile No already present");
            }
        }
        String id = String.valueOf(users.size() + 1);
        Map<String, String> user = new LinkedHashMap<>();
        user.put("user_id", id);
        for (String field : USER_FIELDS) {
            user.put(field, form.getOrDefault(field, ""));
        }
        users.put(id, user);
        wallets.put(id, Integer.parseInt(settings.getProperty("opening_balance", "1000")));
        return "{\"error\":false,\"user_id\":\"" + id + "\",\"message\":\"User created\"}";
    }

    private String getUserDetails(String userId) {
        Map<String, String> user = users.get(userId);
        if (user == null) {
            return error("Unknown user");
        }
        StringBuilder json = new StringBuilder();
        for (Map.Entry<String, String> field : user.entrySet()) {
            json.append(json.length() == 0 ? "{" : ",").append(quote(field.getKey())).append(':').append(quote(field.getValue()));
        }
        return "{\"error\":false,\"message\":" + json + "}}";
    }

    private String getBalance(String userId) {
        Integer wallet = wallets.get(userId);
        return wallet == null ? error("Unknown user") : "{\"error\":false,\"net_balance\":\"" + wallet + "\"}";
    }

    private String getTimeSettings() {
        return "{\"error\":false,\"message\":{\"fr_end_time\":" + quote(settings.getProperty("fr_end_time", "12:00:00"))
                + ",\"sr_end_time\":" + quote(settings.getProperty("sr_end_time", "18:00:00")) + "}}";
    }

    /** Saves the stakes of one round and takes them off the wallet. */
    private String saveBets(String body, int round) {
        String userId = field(body, "user_id");
        String date = field(body, "date");
        if (date == null || !wallets.containsKey(userId)) {
            return error("Unknown user or date");
        }
        Map<String, Integer> stakes = new LinkedHashMap<>();
        int total = 0;
        Matcher bet = OBJECT.matcher(body);
        while (bet.find()) {
            String number = field(bet.group(), "betting_no");
            String amount = field(bet.group(), "betting_amt");
            int stake = amount == null ? 0 : Integer.parseInt(amount);
            if (number != null && stake > 0) {
                stakes.merge(number, stake, Integer::sum);
                total += stake;
            }
        }
        int wallet = wallets.get(userId);
        if (stakes.isEmpty() || total > wallet) {
            return error(stakes.isEmpty() ? "No betting numbers" : "Insufficient balance");
        }
        wallets.put(userId, wallet - total);
        TreeMap<String, Integer> saved = bets.computeIfAbsent(userId + "|" + date + "|" + round, k -> new TreeMap<>());
        stakes.forEach((number, amount) -> saved.merge(number, amount, Integer::sum));
        return "{\"error\":false,\"message\":\"Saved\"}";
    }

    private String getChart(String userId, String date) {
        if (!users.containsKey(userId)) {
            return error("Unknown user");
        }
        List<String> entries = new ArrayList<>();
        int payout = Integer.parseInt(settings.getProperty("payout", "90"));
        for (int round = 1; round <= 2; round++) {
            String result = settings.getProperty("result." + date + "." + round);
            Map<String, Integer> saved = bets.getOrDefault(userId + "|" + date + "|" + round, new TreeMap<>());
            for (Map.Entry<String, Integer> stake : saved.entrySet()) {
                boolean won = result != null && Integer.parseInt(result) == Integer.parseInt(stake.getKey());
                entries.add("{\"betting_no\":" + quote(stake.getKey()) + ",\"betting_amt\":" + stake.getValue()
                        + ",\"amount_earned\":" + (won ? stake.getValue() * payout : 0) + ",\"round_type\":" + round + "}");
            }
        }
        return "{\"error\":false,\"message\":[" + String.join(",", entries) + "]}";
    }

    /** The value of the first "key" in a flat piece of JSON, quoted or not, or null. */
    private static String field(String json, String key) {
        Matcher value = Pattern.compile("\"" + key + "\"\\s*:\\s*\"?([^\",}\\]]*)").matcher(json);
        return value.find() ? value.group(1).trim() : null;
    }

    private static String error(String message) {
        return "{\"error\":true,\"message\":" + quote(message) + "}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }
}
