/*
 * Static helpers that talk to the game server: each endpoint method appends a path constant, often
 * with Player.NAME, to URL and turns the reply into a string, boolean, JSON object or list. Plain
 * reads go through GET. register and login wrap their JSON with Security under publicKey before
 * the two-argument POST and unwrap the reply. The other writes pass JSON to POST(url, hash, data),
 * which runs both body and reply through the shared security instance. Most methods catch failures
 * and return null, false, an empty list or NO_INTERNET_CONNECTION, so Player.NAME and Player.HASH
 * must be set before any call that uses them.
 */
package com.beltalin.server;

import android.util.Log;

import com.beltalin.general.Inventory;
import com.beltalin.general.Item;
import com.beltalin.general.Player;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Server {
    /**
     * Shared Apache client for both POST overloads, configured once by the static block below.
     */
    static DefaultHttpClient client;
    /**
     * Created lazily by the first POST call and reused by every later one; register and login
     * build their own instances instead.
     */
    static Security security;

    /**
     * Base address from the oreminer.server system property, or the default; every path constant
     * is appended directly, so the base needs its trailing slash.
     */
    public static final String URL = System.getProperty("oreminer.server", "https://game-server.example/");
    /**
     * Counts only POST calls whose execute returned, is logged after each one, and is never reset.
     */
    public static int numberOfRequests = 0;
    /**
     * Key for register and login, which run before the player has a Player.HASH to pass to the
     * three-argument POST.
     */
    public static String publicKey = "YOUR_PUBLIC_KEY";

    static {
        // Connection and socket read timeouts are both 5000 ms, so a stalled server makes POST
        // throw and return null after about five seconds without data.
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
        HttpConnectionParams.setSoTimeout(httpParameters, 5000);
        client = new DefaultHttpClient(httpParameters);
    }

    /**
     * Result codes returned by isUsernameAvailable.
     */
    public static int NO_INTERNET_CONNECTION = -1;
    public static int YES = 1;
    public static int NO = 0;

    /**
     * Paths ending in a slash take a value appended right after them; URL_QUEUE, URL_CONSUME and
     * URL_SEND start with a slash because they follow a name, e.g. URL + "user/" + name +
     * "/getQueue".
     */
    public static String URL_CHECK_USERNAME = "isRegistered/";
    public static String URL_PUBLIC_PROFILE = "publicProfile/";
    public static String URL_LEADERBOARD = "highestLeaderboard/";
    public static String URL_REGISTER = "register";
    public static String URL_LOGIN = "login";
    public static String URL_USER = "user/";
    public static String URL_QUEUE = "/getQueue";
    public static String URL_CONSUME = "/consumeAllItems";
    public static String URL_SEND = "/sendItem";

    /*
                                    GET request to server
     */
    public static String GET(String url) {
        // Declared outside the try so the catch block can still reach it.
        HttpURLConnection con = null;
        try {
            URL obj = new URL(url);
            con = (HttpURLConnection) obj.openConnection();

            //add request header
            con.setConnectTimeout(5000);
            con.setRequestMethod("GET");
            con.setRequestProperty("User-Agent", "Mozilla/5.0");

            // Lines are joined with no separator, so a multi-line body comes back as one string;
            // callers compare the whole body, e.g. against "no", or parse it as JSON.
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(con.getInputStream()));
            String inputLine;
            StringBuffer response = new StringBuffer();

            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
            in.close();

            return response.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Disconnecting also closes the reader's stream when a read fails.
            if (con != null)
                con.disconnect();
        }

        // Any failure, from a bad URL to an error status that makes getInputStream throw, ends
        // here, and callers read null as no connection.
        return null;
    }

    /**
     * Sends data as UTF-8 bytes without changing them; register and login call it with bodies they
     * have already wrapped. Returns the reply body, or null on any exception.
     */
    public static String POST(String url, String data) {
        if (security == null)
            security = new Security();

        try {
            HttpPost httppost = new HttpPost(url);
            ByteArrayEntity entity = new ByteArrayEntity(data.getBytes("UTF-8"));
            httppost.setEntity(entity);
            HttpResponse response = client.execute(httppost);
            // Incremented only after execute returns, so requests that throw are not counted.
            numberOfRequests++;
            Log.e("Number", numberOfRequests + "");
            return EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /*
                                POST a String to the server
     */
    public static String POST(String url, String hash, String data) {
        if (security == null)
            security = new Security();

        try {
            // The same hash decrypts the reply below, so request and reply share one key; most
            // callers pass Player.HASH.
            data = security.encrypt(data, hash);
            HttpPost httppost = new HttpPost(url);
            ByteArrayEntity entity = new ByteArrayEntity(data.getBytes());
            httppost.setEntity(entity);
            HttpResponse response = client.execute(httppost);
            String res = EntityUtils.toString(response.getEntity());
            numberOfRequests++;
            Log.e("Number", numberOfRequests + "");
            // The raw reply is logged before it is decrypted.
            Log.e("POST: ", res);
            res = security.decrypt(res, hash);
            return res;
        } catch (Exception e) {
            Log.e("Error", e.toString());
            e.printStackTrace();
        }

        // Any exception, including one from encrypt or decrypt, gives null.
        return null;
    }

    /*
                                Returns the decrypted response from the server
     */
    public static String register(String username, int gender, int specialization) {
        try {
            // A local Security instance is used; the JSON body is wrapped with publicKey, sent
            // through the two-argument POST, and the reply is unwrapped with the same key. A null
            // reply or any exception returns null.
            Security sec = new Security();

            JSONObject obj = new JSONObject();
            obj.put("username", username);
            obj.put("gender", gender);
            obj.put("specialization", specialization);
            String response = POST(URL + URL_REGISTER, sec.encrypt(obj.toString(), publicKey));
            Log.e("Response", response != null ? response : "is null");
            if (response != null)
                response = sec.decrypt(response, publicKey);
            else {
                return null;
            }
            return response;
        } catch (Exception ex) {
            Log.e("Response", ex.toString());
            ex.printStackTrace();
        }

        return null;
    }

    /*
                                Returns the decrypted response from the server
     */
    public static String login(String username, String password) {
        try {
            // Same flow as register, with username and password as the JSON body.
            Security sec = new Security();

            JSONObject obj = new JSONObject();
            obj.put("username", username);
            obj.put("password", password);
            String response = POST(URL + URL_LOGIN, sec.encrypt(obj.toString(), publicKey));
            Log.e("Response", response != null ? response : "is null");
            if (response != null)
                response = sec.decrypt(response, publicKey);
            else {
                return null;
            }
            return response;
        } catch (Exception ex) {
            Log.e("Response", ex.toString());
            ex.printStackTrace();
        }

        return null;
    }

    /*
                                Uploads data to cloud server
     */
    public static boolean uploadCloudData(String username, String metaData, String data) {
        // Stays false when the reply is null, has no boolean success field, or anything throws.
        boolean success = false;

        JSONObject toPost = new JSONObject();
        try {
            toPost.put("username", username);
            toPost.put("meta", metaData);
            toPost.put("data", data);
            // The path takes Player.NAME while the body carries the username argument, and POST
            // encrypts it with Player.HASH.
            String url = URL + "storage/set/" + Player.NAME;
            String response = POST(url, Player.HASH, toPost.toString());
            if (response != null) {
                JSONObject obj = new JSONObject(response);
                success = obj.getBoolean("success");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {

        }
        return success;
    }

    public static String getCloudData(String username, String hash) {
        String result = null;

        JSONObject toPost = new JSONObject();
        try {
            toPost.put("username", username);
            // Here both the path name and the key come from the arguments, so this call does not
            // read Player.NAME or Player.HASH.
            String url = URL + "storage/getData/" + username;
            String response = POST(url, hash, toPost.toString());
            if (response != null) {
                JSONObject obj = new JSONObject(response);
                // data is read only when success is true; a false flag or a missing data field
                // leaves result null.
                if (obj.getBoolean("success")) {
                    result = new JSONObject(response).getString("data");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {

        }
        return result;
    }

    public static boolean setPassword(String username, String password) {
        boolean success = false;

        JSONObject toPost = new JSONObject();
        try {
            toPost.put("username", username);
            toPost.put("password", password);
            // The path uses Player.NAME and the key Player.HASH; true only when the reply parses
            // with success true.
            String url = URL + URL_USER + Player.NAME + "/setPassword";
            String response = POST(url, Player.HASH, toPost.toString());
            Log.e("reponse", response);
            if (response != null) {
                JSONObject obj = new JSONObject(response);
                success = obj.getBoolean("success");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {

        }

        return success;
    }

    /**
     * A "no" body (not registered) in any case gives YES, a failed GET gives
     * NO_INTERNET_CONNECTION, and any other body, "error" included, gives NO.
     */
    public static int isUsernameAvailable(String username) {
        String response = GET(URL + URL_CHECK_USERNAME + username);
        if (response == null)
            return NO_INTERNET_CONNECTION;
        if (response.equalsIgnoreCase("no"))
            return YES;
        return NO;
    }

    public static boolean userExists(String username) {
        boolean exists = false;
        String response = GET(URL + URL_CHECK_USERNAME + username);
        // True for any non-null body other than "no" or "error", ignoring case, so a failed
        // request reads as not existing, where isUsernameAvailable returns NO_INTERNET_CONNECTION
        // instead.
        if (response == null || response.equalsIgnoreCase("no") || response.equalsIgnoreCase("error")) {
            if (response != null)
                Log.e("Response", response);
        } else
            exists = true;

        return exists;
    }

    public static JSONObject getUser(String username) throws JSONException {
        String response = null;
        try {
            // Java always supports UTF-8, so the catch should not run; if it did, response stays
            // null and the method returns null.
            response = GET(URL + URL_PUBLIC_PROFILE + URLEncoder.encode(username, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (response == null)
            return null;
        else {
            // A "none" body, in any case, becomes an object holding it under response, so callers
            // can test that key; any other body must be valid JSON, or the JSONException reaches
            // the caller.
            if (response.equalsIgnoreCase("none"))
                return new JSONObject().put("response", response);
            return new JSONObject(response);
        }
    }

    public static ArrayList<User> getLeaderboard(int numberOfUsers) {
        ArrayList<User> users = new ArrayList<>();

        try {
            // Requests above 100 are capped, e.g. 250 becomes 100; smaller values, zero and
            // negatives included, are sent unchanged.
            int actualNumber = numberOfUsers > 100 ? 100 : numberOfUsers;
            // A null GET result makes this constructor throw, so an unreachable server gives null
            // here rather than an empty list.
            JSONArray array = new JSONArray(GET(URL + URL_LEADERBOARD + String.valueOf(actualNumber)));

            for (int index = 0; index < array.length(); index++) {
                User user = User.fromJSON(array.get(index).toString());
                users.add(user);
            }

        } catch (JSONException ex) {
            Log.e("GET LEADERBOARD", ex.toString());
            users = null;
        } catch (Exception ex) {
            users = null;
        }

        return users;
    }

    public static ArrayList<ItemTransaction> getPendingItems() {
        ArrayList<ItemTransaction> itemTransactions = new ArrayList<>();

        String url = URL + URL_USER + Player.NAME + URL_QUEUE;
        String usernameObject = "{username:" + "'" + Player.NAME + "'" + "}";
        // The queue endpoint receives only the player's name as its body.
        String response = POST(url, Player.HASH, usernameObject);

        try {
            // A null reply throws here, and the method returns an empty list.
            JSONArray array = new JSONArray(response);

            for (int i = 0; i < array.length(); i++) {
                ItemTransaction transaction = new ItemTransaction();
                JSONObject obj = array.getJSONObject(i);
                transaction.sender = obj.getString("fromUsername");
                // Only the first itemData entry is parsed; entries whose item parses to null and
                // entries sent by the player themselves are dropped.
                transaction.item = Inventory.parseItemFromData((String) obj.getJSONArray("itemData").get(0));
                if (transaction.item != null && !transaction.sender.equalsIgnoreCase(Player.NAME))
                    itemTransactions.add(transaction);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("Error", e.toString());
        } catch (Exception ex) {
        }
        Log.e("itemTransaction", itemTransactions.size() + "");

        return itemTransactions;
    }

    public static boolean consumeAllItems() {
        boolean success = false;

        try {
            String url = URL + URL_USER + Player.NAME + URL_CONSUME;
            String usernameObject = "{username:" + "\"" + Player.NAME + "\"" + "}";
            String response = POST(url, Player.HASH, usernameObject);
            // Success is any non-null reply other than "error" in any case; the reply is not
            // parsed as JSON.
            success = response != null && !response.equalsIgnoreCase("error");

        } catch (Exception ex) {

        }

        return success;
    }

    public static boolean deleteUser(String username) {
        boolean success = false;

        try {
            JSONObject post = new JSONObject();
            post.put("username", username);
            // Player.HASH is sent both in the body as secretKey and as the POST encryption key.
            post.put("secretKey", Player.HASH);
            String response = POST(URL + URL_USER + username + "/destroyAccount", Player.HASH, post.toString());
            // A null reply makes this constructor throw, so the method returns false.
            JSONObject obj = new JSONObject(response);
            success = obj.getBoolean("success");
        } catch (Exception ex) {

        }

        return success;
    }

    public static boolean sendItem(String addressUsername, Item item, String message) {
        final String dataItem = Inventory.parseDataFromItem(item);

        String url = URL + URL_USER + Player.NAME + URL_SEND;
        // Built as a JSON object so quotes in the message cannot break the payload
        JSONObject toPost = new JSONObject();
        try {
            toPost.put("addressUsername", addressUsername);
            toPost.put("itemData", new JSONArray().put(dataItem));
            toPost.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String response = POST(url, Player.HASH, toPost.toString());

        // Same as response != null && !response.equalsIgnoreCase("error").
        return !(response != null && response.equalsIgnoreCase("error")) && response != null;
    }

    public static ArrayList<Friend> getFriendlist() {
        ArrayList<Friend> friends = new ArrayList<>();
        String url = URL + URL_USER + Player.NAME + "/getFriends/";
        JSONObject obj = new JSONObject();
        try {
            obj.put("username", Player.NAME);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String response = POST(url, Player.HASH, obj.toString());
        Log.e("Friends", response != null ? response : "server returned null");

        // A failed request or bad reply stops parsing and returns the friends added so far,
        // possibly none, never null.
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject friend = array.getJSONObject(i);
                friends.add(Friend.fromJSON(friend));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return friends;
    }

    public static boolean acceptFriendRequest(String addressUsername, boolean accept) {
        boolean success = false;

        JSONObject toPost = new JSONObject();
        try {
            toPost.put("friendID", addressUsername);
            // accept goes as 1 or 0, not as a JSON boolean.
            toPost.put("accept", accept ? 1 : 0);
            String url = URL + URL_USER + Player.NAME + "/removePending/";
            String response = POST(url, Player.HASH, toPost.toString());
            if (response != null) {
                JSONObject obj = new JSONObject(response);
                success = obj.getBoolean("success");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {

        }
        return success;
    }

    public static boolean sendFriendRequest(String addressUsername) {
        boolean success = false;

        JSONObject toPost = new JSONObject();
        try {
            // The target goes under address, while acceptFriendRequest sends the other player as
            // friendID.
            toPost.put("address", addressUsername);
            String url = URL + URL_USER + Player.NAME + "/sendFriendRequest";
            String response = POST(url, Player.HASH, toPost.toString());
            if (response != null) {
                JSONObject obj = new JSONObject(response);
                success = obj.getBoolean("success");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {

        }
        return success;
    }

    public static boolean submitScore(int level, int prestige, int specialization) {
        boolean success = false;

        JSONObject toPost = new JSONObject();
        try {
            toPost.put("level", level);
            toPost.put("prestige", prestige);
            toPost.put("specialization", specialization);
            // All three values post under the player's own path; true only when the reply's
            // success is true.
            String url = URL + URL_USER + Player.NAME + "/commitScore";
            String response = POST(url, Player.HASH, toPost.toString());
            if (response != null) {
                JSONObject obj = new JSONObject(response);
                success = obj.getBoolean("success");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {

        }
        return success;
    }
}
