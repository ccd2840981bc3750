// A stand-in for the game's server, in memory, for the start and the tests.
package gameserver;

import com.beltalin.server.Security;
import com.beltalin.server.Server;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Serves the paths Server calls on 127.0.0.1. Names are kept in lower case. Requests are handled
 * one at a time on the server's own thread.
 */
public class GameServer {
    private final HttpServer http;
    private final Security security = new Security();
    // username, gender, specialization, level and prestige, as User.fromJSON reads them
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, String> keys = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> saves = new HashMap<>();
    private final Map<String, JSONArray> queues = new HashMap<>();
    // name -> other name -> status as name sees it (Friend.STATUS_*)
    private final Map<String, Map<String, Integer>> friends = new HashMap<>();

    private GameServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    /** Port 0 takes a free port; port() tells which. */
    public static GameServer start(int port) throws IOException {
        GameServer server = new GameServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            String[] raw = exchange.getRequestURI().getRawPath().substring(1).split("/");
            String[] path = new String[raw.length];
            for (int i = 0; i < raw.length; i++)
                path[i] = URLDecoder.decode(raw[i], "UTF-8");
            String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            reply = exchange.getRequestMethod().equals("GET") ? get(path) : post(path, body);
        } catch (Exception e) {
            reply = "error";
        }
        byte[] out = reply.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    /** Plain replies: publicProfile/{name} and highestLeaderboard/{n}. */
    private String get(String[] path) {
        if (path[0].equals("publicProfile")) {
            JSONObject user = users.get(path[1].toLowerCase());
            return user == null ? "none" : user.toString();
        }
        if (path[0].equals("highestLeaderboard")) {
            List<JSONObject> list = new ArrayList<>(users.values());
            list.sort(Comparator.comparingInt((JSONObject u) -> u.optInt("level"))
                    .thenComparingInt(u -> u.optInt("prestige")).reversed());
            int most = Integer.parseInt(path[1]);
            JSONArray array = new JSONArray();
            for (int i = 0; i < list.size() && i < most; i++)
                array.put(list.get(i));
            return array.toString();
        }
        return "error";
    }

    /**
     * register and login go under Server.publicKey, the rest under the secretKey of the name in
     * the path.
     */
    private String post(String[] path, String body) throws Exception {
        if (path[0].equals("register") || path[0].equals("login")) {
            JSONObject in = new JSONObject(security.decrypt(body, Server.publicKey));
            String reply = path[0].equals("register") ? register(in) : login(in);
            return security.encrypt(reply, Server.publicKey);
        }
        boolean user = path[0].equals("user");
        String name = path[user ? 1 : 2].toLowerCase();
        String call = user ? path[2] : path[0] + "/" + path[1];
        String key = keys.get(name);
        if (key == null)
            return "error";
        JSONObject in;
        try {
            in = new JSONObject(security.decrypt(body, key));
        } catch (Exception e) {
            return "error";
        }
        return security.encrypt(call(call, name, in), key);
    }

    private String call(String call, String name, JSONObject in) throws JSONException {
        JSONObject ok = new JSONObject().put("success", true);
        String fail = new JSONObject().put("success", false).toString();
        switch (call) {
            case "storage/set":
                saves.put(name, in.getString("data"));
                return ok.toString();
            case "storage/getData":
                return saves.containsKey(name) ? ok.put("data", saves.get(name)).toString() : fail;
            case "setPassword":
                passwords.put(name, in.getString("password"));
                return ok.toString();
            case "getQueue":
                return queue(name).toString();
            case "destroyAccount":
                return destroy(name);
            case "consumeAllItems":
                queues.remove(name);
                return ok.toString();
            case "sendItem": {
                String to = in.getString("addressUsername").toLowerCase();
                if (!users.containsKey(to))
                    return "error";
                queue(to).put(new JSONObject().put("fromUsername", name).put("itemData", in.getJSONArray("itemData")));
                return ok.toString();
            }
            case "getFriends": {
                JSONArray array = new JSONArray();
                for (Map.Entry<String, Integer> f : friends(name).entrySet())
                    array.put(new JSONObject(users.get(f.getKey()).toString()).put("status", f.getValue()));
                return array.toString();
            }
            case "removePending": {
                String other = in.getString("friendID").toLowerCase();
                if (!Integer.valueOf(0).equals(friends(name).get(other)))
                    return fail;
                int status = in.getInt("accept") == 1 ? 1 : 2;
                friends(name).put(other, status);
                friends(other).put(name, status);
                return ok.toString();
            }
            case "sendFriendRequest": {
                String to = in.getString("address").toLowerCase();
                if (!users.containsKey(to) || to.equals(name))
                    return fail;
                // A request to an accepted friend leaves the friendship as it is.
                if (!Integer.valueOf(1).equals(friends(name).get(to))) {
                    friends(name).put(to, 3);
                    friends(to).put(name, 0);
                }
                return ok.toString();
            }
            case "commitScore":
                users.get(name).put("level", in.getInt("level")).put("prestige", in.getInt("prestige"))
                        .put("specialization", in.getInt("specialization"));
                return ok.toString();
        }
        return "error";
    }

    private String register(JSONObject in) throws JSONException {
        String name = in.getString("username").toLowerCase();
        if (users.containsKey(name))
            return new JSONObject().put("success", false).toString();
        users.put(name, new JSONObject().put("username", name).put("gender", in.getInt("gender"))
                .put("specialization", in.getInt("specialization")).put("level", 1).put("prestige", 0));
        keys.put(name, UUID.randomUUID().toString());
        return new JSONObject().put("success", true).put("secretKey", keys.get(name)).toString();
    }

    /** Only a name whose password was set through setPassword can log in. */
    private String login(JSONObject in) throws JSONException {
        String name = in.getString("username").toLowerCase();
        String password = passwords.get(name);
        if (password == null || !password.equals(in.getString("password")))
            return new JSONObject().put("success", false).toString();
        return new JSONObject().put("success", true).put("secretKey", keys.get(name)).toString();
    }

    private String destroy(String name) throws JSONException {
        users.remove(name);
        keys.remove(name);
        passwords.remove(name);
        saves.remove(name);
        queues.remove(name);
        friends.remove(name);
        for (Map<String, Integer> other : friends.values())
            other.remove(name);
        return new JSONObject().put("success", true).toString();
    }

    private JSONArray queue(String name) {
        if (!queues.containsKey(name))
            queues.put(name, new JSONArray());
        return queues.get(name);
    }

    private Map<String, Integer> friends(String name) {
        if (!friends.containsKey(name))
            friends.put(name, new HashMap<>());
        return friends.get(name);
    }
}
