package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend, which can't be had: an HTTP server on loopback that keeps users 1 to
 * 3, their moments, and the loves, follows and complaints of one viewer in memory.
 */
public class ApiServer {

    public final Set<String> followed = ConcurrentHashMap.newKeySet();
    public final List<Map<String, String>> moments = new CopyOnWriteArrayList<>();
    public final List<String> complaints = new CopyOnWriteArrayList<>();
    private final ByteArrayOutputStream avatar = new ByteArrayOutputStream();
    private final HttpServer server;

    public ApiServer(int port) throws IOException {
        followed.add("2");
        addMoment("1", "First walk by the sea", "0", "2");
        addMoment("1", "Coffee with friends", "1", "5");
        addMoment("2", "New song today", "0", "0");
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", avatar);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new ApiServer(Integer.parseInt(args[0]));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void addMoment(String uid, String content, String isLove, String loveCount) {
        moments.add(new ConcurrentHashMap<>(Map.of("id", String.valueOf(moments.size() + 1), "uid", uid,
                "content", content, "is_love", isLove, "love_count", loveCount)));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], URLDecoder.decode(kv[kv.length - 1], StandardCharsets.UTF_8));
        }
        String to = params.get("to_uid");
        Map<String, String> moment = moments.stream().filter(m -> m.get("id").equals(params.get("moments_id")))
                .findFirst().orElse(null);
        Map<String, Object> answer = new HashMap<>(Map.of("code", "0", "msg", "ok"));
        if (path.equals("/avatar.png")) {
            send(exchange, avatar.toByteArray());
            return;
        } else if (path.matches("/api/User.(Info|Attention)/.*") && !Set.of("1", "2", "3").contains(to)) {
            answer.putAll(Map.of("code", "1001", "msg", "user " + to + " does not exist"));
        } else if (path.equals("/api/User.Info/getInfo")) {
            answer.put("data", Map.of("avatar", "http://" + exchange.getRequestHeaders().getFirst("Host")
                    + "/avatar.png", "relation_attention", followed.contains(to) ? "1" : "0"));
        } else if (path.equals("/api/Third.Moments/listMoments")) {
            answer.put("data", Map.of("list", moments.stream().filter(m -> m.get("uid").equals(to))
                    .limit(Long.parseLong(params.getOrDefault("_rows", "20"))).collect(Collectors.toList())));
        } else if (moment != null && path.matches("/api/Third.Moments/(cancel)?love")) {
            String love = path.endsWith("/love") ? "1" : "0";
            if (!love.equals(moment.put("is_love", love))) {
                moment.put("love_count", String.valueOf(Integer.parseInt(moment.get("love_count"))
                        + (love.equals("1") ? 1 : -1)));
            }
            answer.put("data", Map.of("love_count", moment.get("love_count")));
        } else if (path.equals("/api/User.Attention/add")) {
            followed.add(to);
        } else if (path.equals("/api/User.Attention/del")) {
            followed.remove(to);
        } else if (path.equals("/api/User.Complain/add")) {
            complaints.add(to + ": " + params.get("content"));
            answer.put("msg", "举报成功");
        } else {
            answer.putAll(Map.of("code", "404", "msg", "not found: " + path));
        }
        send(exchange, new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
