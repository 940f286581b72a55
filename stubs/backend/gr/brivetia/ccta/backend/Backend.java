/*
 * Stand-in for the conference backend (Configuration.BackendUrl), a server that can't be had here:
 * a small HTTP server on this machine that answers the app's form POSTs under /API/ from its own
 * data file (stubs/backend/data.json, or the file named by the system property backend.data). It
 * does the real work: tokens made at log in, a per-user agenda that attendUnattend changes, and
 * answers computed from each request. Tests and the start run it on 127.0.0.1 on a free port.
 */
package gr.brivetia.ccta.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
import java.util.TreeMap;
import java.util.UUID;

public class Backend {
    /** The data file's content; tests may change it while the server runs. */
    public final JsonObject data;
    private final Map<String, String> tokens = new HashMap<>();
    private HttpServer server;

    public Backend() throws IOException {
        String file = System.getProperty("backend.data", "stubs/backend/data.json");
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Starts on 127.0.0.1 on a free port and returns the API's base URL, ending with a slash. */
    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/API/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/API/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring("/API/".length());
        Map<String, String> form = parseForm(exchange.getRequestBody());
        JsonObject answer;
        synchronized (this) {
            answer = answer(endpoint, form);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> parseForm(InputStream in) throws IOException {
        Map<String, String> form = new HashMap<>();
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    JsonObject answer(String endpoint, Map<String, String> form) {
        String user = tokens.get(form.getOrDefault("apiKey", ""));
        switch (endpoint) {
            case "appLogin":
                return login(form.get("username"), form.get("password"));
            case "returnEvents":
                JsonArray events = new JsonArray();
                if (data.getAsJsonObject("event").get("eventId").getAsString().equals(form.get("eventId"))) {
                    events.add(data.get("event"));
                }
                return ok(events);
            case "returnSessions":
                return ok(data.get("sessions"));
            case "returnPapers":
                JsonArray papers = new JsonArray();
                for (JsonElement element : data.getAsJsonArray("papers")) {
                    JsonObject paper = element.getAsJsonObject().deepCopy();
                    paper.addProperty("myPresentation", String.valueOf(user != null && paper.getAsJsonArray("userId").contains(new JsonPrimitive(user))));
                    papers.add(paper);
                }
                JsonArray nested = new JsonArray();
                nested.add(papers);
                return ok(nested);
            case "returnEventAuthorsAndChairs":
                return ok(profiles("userId", "userName", "userSurname", "userOrganization1", "userOrganization2"));
            case "returnProfilesList":
                return ok(profiles("userId", "userName", "userSurname", "userPhotoUrl", "userTitle", "userDepartment",
                        "userDepartment2", "userOrganization1", "userOrganization2"));
            case "returnDataVersions":
                JsonArray versions = new JsonArray();
                versions.add(data.get("versions"));
                return ok(versions);
            case "returnProfile":
                return ok(profile(form.get("userId")));
            case "returnPresentation":
                JsonObject paper = paper(form.get("presentationId"));
                if (paper == null) {
                    return error();
                }
                JsonObject details = new JsonObject();
                details.add("presentationHeaderInfo", paper.get("presentationHeaderInfo"));
                details.add("presentationDocs", paper.get("presentationDocs"));
                return ok(details);
        }
        if (user == null) {
            return error();
        }
        switch (endpoint) {
            case "returnAgenda":
                return ok(agenda(user));
            case "attendUnattend":
                JsonArray attended = data.getAsJsonObject("agenda").getAsJsonArray(user);
                JsonElement id = new JsonPrimitive(form.get("presentationId"));
                attended.remove(id);
                if (!form.containsKey("unmarkUser")) {
                    attended.add(id);
                }
                JsonObject done = ok(attended);
                done.addProperty("message", form.containsKey("unmarkUser") ? "unattended" : "attended");
                return done;
            case "returnMyProfile":
                return ok(profile(user));
            case "returnEditProfileUrl":
                return ok(url("editProfileUrl", data.get("editUrl").getAsString() + "/profile?userId=" + user));
            case "returnEditPresentationUrl":
                return ok(url("editPresentationUrl", data.get("editUrl").getAsString() + "/presentation?userId=" + user
                        + "&presentationId=" + form.get("presentationId")));
            default:
                return error();
        }
    }

    JsonObject login(String username, String password) {
        for (JsonElement element : data.getAsJsonArray("accounts")) {
            JsonObject account = element.getAsJsonObject();
            if (account.get("username").getAsString().equals(username) && account.get("password").getAsString().equals(password)) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, account.get("userId").getAsString());
                JsonObject answer = new JsonObject();
                answer.addProperty("error", false);
                answer.addProperty("apiKey", token);
                return answer;
            }
        }
        return error();
    }

    JsonArray profiles(String... fields) {
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("profiles")) {
            JsonObject copy = new JsonObject();
            for (String field : fields) {
                copy.add(field, element.getAsJsonObject().get(field));
            }
            list.add(copy);
        }
        return list;
    }

    JsonArray profile(String userId) {
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("profiles")) {
            if (element.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                list.add(element);
            }
        }
        return list;
    }

    JsonObject paper(String presentationId) {
        for (JsonElement element : data.getAsJsonArray("papers")) {
            if (element.getAsJsonObject().get("presentationId").getAsString().equals(presentationId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's attended presentations, one array per day in date order. */
    JsonArray agenda(String user) {
        TreeMap<String, JsonArray> days = new TreeMap<>();
        for (JsonElement id : data.getAsJsonObject("agenda").getAsJsonArray(user)) {
            JsonObject paper = paper(id.getAsString());
            if (paper == null) {
                continue;
            }
            JsonObject item = new JsonObject();
            for (String field : new String[]{"presentationId", "presentationTitle", "presentationStartDateTime",
                    "presentationMins", "room", "categoryId", "trackId", "chairListText"}) {
                item.add(field, paper.get(field));
            }
            item.addProperty("itemDesc", paper.get("presentationCode").getAsString());
            String day = paper.get("presentationStartDateTime").getAsString().substring(0, 10);
            days.computeIfAbsent(day, d -> new JsonArray()).add(item);
        }
        JsonArray result = new JsonArray();
        days.values().forEach(result::add);
        return result;
    }

    static JsonObject url(String name, String value) {
        JsonObject url = new JsonObject();
        url.addProperty(name, value);
        return url;
    }

    static JsonObject ok(JsonElement result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", false);
        answer.add("result", result);
        return answer;
    }

    static JsonObject error() {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", true);
        return answer;
    }
}
