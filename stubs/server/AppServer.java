// Stand-in for the app's own server (StreamSecureVideoApp), which cannot be had here. It listens
// on 127.0.0.1 and answers the three calls of the app's VideoApi from the data file videos.json,
// read again on every request. Run: AppServer [port], from the project folder; the port is 8080
// unless given.

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppServer {
  private static final String PATH = "/StreamSecureVideoApp/makkah/video/";
  private static final String[] VIDEO_FIELDS = {"makkahUrl", "makkahType", "madinahUrl", "madinahType"};

  private final Gson gson = new Gson();
  private final Path dataFile;
  private final HttpServer server;
  /** The latest token of each device. */
  private final Map<String, String> tokens = new ConcurrentHashMap<>();

  public AppServer(int port, Path dataFile) throws IOException {
    this.dataFile = dataFile;
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", this::handle);
  }

  public static void main(String[] args) throws IOException {
    AppServer server = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, Path.of("stubs/server/videos.json"));
    server.start();
    System.out.println("Listening on " + server.url());
  }

  public void start() {
    server.start();
  }

  public void stop() {
    server.stop(0);
  }

  public String url() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  private void handle(HttpExchange exchange) throws IOException {
    JsonObject answer;
    try (Reader body = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
      switch (exchange.getRequestURI().getPath()) {
        case PATH + "get_videos":
          answer = videos(false);
          break;
        case PATH + "get_videos_with_key":
          answer = videos(true);
          break;
        case PATH + "register_token_id":
          answer = registerToken(gson.fromJson(body, JsonObject.class));
          break;
        default:
          exchange.sendResponseHeaders(404, -1);
          exchange.close();
          return;
      }
    }
    byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    exchange.sendResponseHeaders(200, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  private JsonObject videos(boolean withKey) throws IOException {
    JsonObject data;
    try (Reader in = Files.newBufferedReader(dataFile)) {
      data = gson.fromJson(in, JsonObject.class);
    }
    JsonObject answer = new JsonObject();
    for (String field : VIDEO_FIELDS) {
      answer.add(field, data.get(field));
    }
    if (withKey) {
      answer.add("youtubeResponseApiKey", data.get("youtubeResponseApiKey"));
    }
    return answer;
  }

  private JsonObject registerToken(JsonObject request) {
    String token = text(request, "TOKEN");
    String device = text(request, "DEVICE_ID");
    boolean saved = !token.isEmpty();
    if (saved) {
      tokens.put(device, token);
      System.out.println("Token of device " + device + ": " + token);
    }
    JsonObject answer = new JsonObject();
    answer.addProperty("result", saved);
    return answer;
  }

  private static String text(JsonObject request, String field) {
    JsonElement value = request == null ? null : request.get(field);
    return value == null || value.isJsonNull() ? "" : value.getAsString();
  }
}
