// Stand-in for the EllaVia leaderboard server (the maker's service, not available): a plain in-memory
// server on the JDK's HTTP server, spoken to by the com.ellavia.EllaVia stand-in.
// Every request is a GET with URL-encoded query parameters and answers plain text (UTF-8):
//   /register?guest=ID          -> the guest id (a new one when ID is empty)
//   /submit?guest=ID&discipline=D&score=S -> the player's rank in D (best score kept)
//   /scores?guest=ID&discipline=D -> lines "rank\tscore\tlocal(1|0)\tname": the player's own row,
//                                  then the top 10, then (player below them) a "-2" row and the player's neighbours
//   /name?guest=ID&name=N       -> "OK"
// An unknown guest id is taken on as a new guest.
package com.ellavia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LeaderboardServer {

    private final HttpServer server;
    private final Map<String, String> names = new LinkedHashMap<>();
    private final Map<String, Map<String, Long>> scores = new HashMap<>();

    private LeaderboardServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static LeaderboardServer start(int port) throws IOException {
        return new LeaderboardServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        String id = guest(query.get("guest"));
        String discipline = query.get("discipline");
        int status = 200;
        String body;
        switch (exchange.getRequestURI().getPath()) {
            case "/register":
                body = id;
                break;
            case "/submit":
                scores.computeIfAbsent(discipline, d -> new LinkedHashMap<>()).merge(id, Long.parseLong(query.get("score")), Math::max);
                body = String.valueOf(rank(discipline, id));
                break;
            case "/scores":
                body = board(discipline, id);
                break;
            case "/name":
                names.put(id, query.get("name"));
                body = "OK";
                break;
            default:
                status = 404;
                body = "not found";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String guest(String id) {
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString();
        }
        if (!names.containsKey(id)) {
            names.put(id, "Guest" + (1000 + names.size()));
        }
        return id;
    }

    private int rank(String discipline, String id) {
        Map<String, Long> board = scores.get(discipline);
        int better = 0;
        for (long score : board.values()) {
            if (score > board.get(id)) {
                better++;
            }
        }
        return better + 1;
    }

    private String board(String discipline, String id) {
        Map<String, Long> board = scores.getOrDefault(discipline, new HashMap<>());
        List<String> order = new ArrayList<>(board.keySet());
        order.sort((a, b) -> Long.compare(board.get(b), board.get(a)));
        int own = order.indexOf(id);
        StringBuilder out = new StringBuilder();
        out.append(own < 0 ? row("-1", "0", true, names.get(id)) : row(discipline, order.get(own), id));
        for (int i = 0; i < order.size() && i < 10; i++) {
            out.append(row(discipline, order.get(i), id));
        }
        if (own >= 10) {
            if (own > 10) {
                out.append(row("-2", "", false, ""));
            }
            for (int i = Math.max(10, own - 1); i < order.size() && i <= own + 1; i++) {
                out.append(row(discipline, order.get(i), id));
            }
        }
        return out.toString();
    }

    private String row(String discipline, String player, String id) {
        return row(String.valueOf(rank(discipline, player)), String.valueOf(scores.get(discipline).get(player)), player.equals(id), names.get(player));
    }

    private static String row(String rank, String score, boolean local, String name) {
        return rank + "\t" + score + "\t" + (local ? "1" : "0") + "\t" + name + "\n";
    }
}
