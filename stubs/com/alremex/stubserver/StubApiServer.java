/*
 * Stand-in for the alremex API server, which can't be had here: a small working server on the JDK's HTTP server that
 * answers the widgets' ApiService and AuthApiService calls and the notifications' image endpoint from a JSON data file
 * (stubs/api-data.json; a date written TODAY there is today's date). Calls need "Authorization: Bearer <access token>";
 * a missing or unknown token gets 401. The refresh call issues new tokens for a known refresh token of a known client.
 * Run: mvn -q exec:java -Dexec.mainClass=com.alremex.stubserver.StubApiServer -Dexec.arguments=stubs/api-data.json,8080
 */
package com.alremex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Base64;
import java.util.UUID;

public class StubApiServer {
    private final JsonObject data;
    private final HttpServer server;

    public StubApiServer(Path dataFile, int port) throws IOException {
        String json = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8).replace("TODAY", LocalDate.now().toString());
        data = JsonParser.parseString(json).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        StubApiServer server = new StubApiServer(Paths.get(args[0]), Integer.parseInt(args[1]));
        server.start();
        System.out.println("API stand-in at " + server.endpoint());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String endpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/images/")) {
            JsonElement image = data.getAsJsonObject("images").get(path.substring(8));
            reply(exchange, image == null ? 404 : 200, image == null ? new byte[0] : Base64.getDecoder().decode(image.getAsString()));
            return;
        }
        JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        if (path.equals("/oauth/token")) {
            reply(exchange, refreshTokens(request));
            return;
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !data.getAsJsonObject("accessTokens").has(auth.replace("Bearer ", ""))) {
            reply(exchange, 401, new byte[0]);
            return;
        }
        JsonObject response = new JsonObject();
        switch (path) {
            case "/dailyNutrition/getList":
                response.add("nutrition", select("nutrition", request));
                break;
            case "/appointment/getList":
                response.add("appointments", select("appointments", request));
                break;
            case "/healthData/getList":
                response.add("healthData", select("healthData", request));
                break;
            case "/calendar/getList":
                response.add("calendar", select("calendar", request));
                break;
            case "/nutritionGoal/get":
                response = null;
                for (JsonElement goal : data.getAsJsonArray("nutritionGoals")) {
                    if (goal.getAsJsonObject().get("userid").getAsString().equals(request.get("userid").getAsString())) {
                        response = goal.getAsJsonObject();
                    }
                }
                break;
            case "/image":
                String id = request.get("imageId").getAsString();
                response = data.getAsJsonObject("images").has(id) ? response : null;
                if (response != null) response.addProperty("url", endpoint() + "images/" + id);
                break;
            default:
                response = null;
        }
        reply(exchange, response);
    }

    /** The records of a collection for the request's user, dated from its startDate to its endDate, of its type if it gives one. */
    private JsonArray select(String collection, JsonObject request) {
        JsonArray selected = new JsonArray();
        for (JsonElement element : data.getAsJsonArray(collection)) {
            JsonObject record = element.getAsJsonObject();
            String date = (record.has("date") ? record.get("date") : record.get("startDate")).getAsString().substring(0, 10);
            if (record.get("userid").getAsString().equals(request.get("userid").getAsString())
                    && date.compareTo(request.get("startDate").getAsString()) >= 0
                    && date.compareTo(request.get("endDate").getAsString()) <= 0
                    && (!request.has("type") || request.get("type").equals(record.get("type")))) {
                selected.add(record);
            }
        }
        return selected;
    }

    private JsonObject refreshTokens(JsonObject request) {
        JsonObject refreshTokens = data.getAsJsonObject("refreshTokens");
        JsonElement secret = data.getAsJsonObject("clients").get(request.get("client_id").getAsString());
        JsonElement user = refreshTokens.get(request.get("refresh_token").getAsString());
        if (secret == null || !secret.getAsString().equals(request.get("client_secret").getAsString()) || user == null) {
            return null;
        }
        JsonObject tokens = new JsonObject();
        tokens.addProperty("access_token", UUID.randomUUID().toString());
        tokens.addProperty("refresh_token", UUID.randomUUID().toString());
        data.getAsJsonObject("accessTokens").add(tokens.get("access_token").getAsString(), user);
        refreshTokens.add(tokens.get("refresh_token").getAsString(), user);
        return tokens;
    }

    private void reply(HttpExchange exchange, JsonObject response) throws IOException {
        if (response == null) {
            reply(exchange, exchange.getRequestURI().getPath().equals("/oauth/token") ? 401 : 404, new byte[0]);
        } else {
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            reply(exchange, 200, response.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
