// Stands in for the app's backend (no copy of that web service can be had): serves the paths of
// URLEnum on 127.0.0.1 with HTTP Basic auth, state in memory. Start: java stubs.backend.BackendServer [port]
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class BackendServer {

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Store store = new Store();
    private final String authorization;
    private HttpServer server;

    /** API user and password from the system properties gnu.api_user / gnu.api_password, else the app's. */
    public BackendServer() {
        this(System.getProperty("gnu.api_user", "YOUR_API_USER"),
                System.getProperty("gnu.api_password", "YOUR_API_PASSWORD"));
    }

    public BackendServer(String apiUser, String apiPassword) {
        authorization = "Basic " + Base64.getEncoder()
                .encodeToString((apiUser + ":" + apiPassword).getBytes(StandardCharsets.ISO_8859_1));
    }

    /** Listens on 127.0.0.1 at port, or at a free one for 0. */
    public BackendServer start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The value for HTTPClient's base_url (system property gnu.base_url). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** The PIN of the number's open registration, or null. */
    public String pinFor(String number) {
        synchronized (store) {
            return store.pinFor(number);
        }
    }

    /** Every push sent so far, as "push to <device token>: <message>". */
    public List<String> pushes() {
        synchronized (store) {
            return new ArrayList<>(store.pushes);
        }
    }

    public static void main(String[] args) {
        BackendServer s = new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!authorization.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"gnu\"");
            send(ex, 401, Store.obj("errors", "Authorization required"));
            return;
        }
        String path = ex.getRequestURI().getPath();
        int code = 200;
        JsonElement out;
        synchronized (store) {
            try {
                JsonObject in = parse(body);
                Store.User me = store.user(in);
                if (path.equals("/adduser")) {
                    out = store.addUser(in);
                } else if (path.equals("/validate")) {
                    out = store.validate(in);
                } else if (me == null) {
                    code = 410;
                    out = Store.obj("errors", "Unknown token or number");
                } else {
                    out = route(path, me, in);
                }
            } catch (RuntimeException e) {
                code = 400;
                out = Store.obj("errors", e instanceof Store.Bad ? e.getMessage() : "Bad request: " + e);
            }
        }
        send(ex, code, out);
    }

    private JsonElement route(String path, Store.User me, JsonObject in) {
        switch (path) {
            case "/devicetoken": return store.deviceToken(me, in);
            case "/contacts": return store.contacts(me, in);
            case "/createmeeting": return store.createMeeting(me, in);
            case "/meetingrequests": return store.openRequests(me);
            case "/meetingresponse": return store.meetingResponse(me, in);
            case "/proposalanswer": return store.proposalAnswers(me, in);
            case "/creatorchoiceanswer": return store.creatorChoice(me, in);
            case "/answerfixedmeeting": return store.answerFixed(me, in);
            case "/fixedmeetingchoice": return store.fixedChoice(me, in);
            case "/fixedmeeting": return store.fixedMeeting(me, in);
            case "/getmeetingstatus": return store.statuses(me);
            case "/remindparticipants": return store.remind(me, in);
            case "/revokeparticipant": return store.revoke(me, in);
            case "/cancelmeeting": return store.cancel(me, in);
            default: throw new Store.Bad("Unknown path " + path);
        }
    }

    /** A JSON object body, or form fields as string values. */
    private static JsonObject parse(String body) {
        if (body.trim().startsWith("{")) {
            return JsonParser.parseString(body).getAsJsonObject();
        }
        JsonObject in = new JsonObject();
        for (String field : body.split("&")) {
            int eq = field.indexOf('=');
            if (eq > 0) {
                in.addProperty(URLDecoder.decode(field.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(field.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return in;
    }

    private void send(HttpExchange ex, int code, JsonElement out) throws IOException {
        byte[] bytes = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
