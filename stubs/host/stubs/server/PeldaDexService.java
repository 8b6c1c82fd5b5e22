// Stand-in for the PeldaDex SDK's server: SDK accounts made from channel logins (checked against the
// MGP sessions) and from tourist devices, tourist binding, order ids, role profiles, the open_v2
// region lookup and the help pages. What each app may do (tourist logins, its ad account) comes
// from stubs/resources/peldadex_server.json; each regional server has its own data centre.
// Requests are signed GETs (open_v2: an RSA-encrypted JSON POST); answers are
// {"state":1 ok | n,"data"|"msg"}.
package stubs.server;

import com.peldadex.sdk.helper.RsaEncUtils;
import com.peldadex.sdk.utils.SignUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PeldaDexService implements HttpHandler {
    private static final class User {
        long userID;
        String sdkUserID;
        String name;
        String token;
        boolean tourist;
        final Map<String, JSONObject> roles = new HashMap<>();
    }

    /** Each regional server by its path segment ("" the root): the open_v2 env of its areas and its data centre. */
    private static final Map<String, String[]> REGIONS = Map.of("", new String[]{"ali-sgp", "sgp"},
            "in", new String[]{"aws-mb", "mb"}, "ru", new String[]{"ksru-mos", "mos"},
            "eu", new String[]{"aws-de", "de"}, "us", new String[]{"aws-or1", "or1"});

    private final JSONObject apps;
    private final String appKey;
    private final String appPubKey;
    private final String appPriKey;
    private final JSONObject locales;
    private final MgpService mgp;
    private final Map<Long, User> users = new HashMap<>();
    /** "channelID:sid" or "device:id" → the user. */
    private final Map<String, User> byKey = new HashMap<>();
    private final Map<String, Map<String, String>> orders = new HashMap<>();
    private long nextUserID = 300001;
    private long nextOrder = 1;

    PeldaDexService(JSONObject config, JSONObject locales, MgpService mgp) throws Exception {
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("peldadex_server.json")) {
            apps = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        appKey = config.optString("appKey");
        appPubKey = config.optString("appPubKey");
        appPriKey = config.optString("appPriKey");
        this.locales = locales;
        this.mgp = mgp;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = StubServer.path(exchange, "/peldadex/");
        String dataCenter = REGIONS.get(StubServer.region(exchange, "/peldadex/"))[1];
        String answer;
        synchronized (this) {
            try {
                if (path.startsWith("page/")) {
                    answer = "<html><body><h1>" + path.substring(5) + "</h1></body></html>";
                } else if (path.equals("sdk/open_v2")) {
                    answer = openV2(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                } else {
                    Map<String, String> f = StubServer.form(exchange);
                    answer = SignUtils.encStr(f, appKey).equals(f.get("sign")) ? route(path, dataCenter, f) : failure(2, "bad signature");
                }
            } catch (Exception e) {
                answer = failure(6, "bad request: " + e);
            }
        }
        StubServer.reply(exchange, answer);
    }

    private static String failure(int state, String msg) {
        return "{\"state\":" + state + ",\"msg\":" + JSONObject.quote(msg) + "}";
    }

    private static String success(JSONObject data) throws Exception {
        return new JSONObject().put("state", 1).put("data", data).toString();
    }

    private String route(String path, String dataCenter, Map<String, String> f) throws Exception {
        switch (path) {
            case "user/auth":
                return auth(f, dataCenter);
            case "user/canTouristLogin":
                return success(new JSONObject().put("canTouristLogin", apps.getJSONObject(f.get("appID")).getBoolean("touristLogin")));
            case "user/touristLogin":
                return touristLogin(f, dataCenter);
            case "user/touristBind":
                return touristBind(f, dataCenter);
            case "pay/getOrderID":
                return order(f);
            case "user/submitRoleProfile":
                return role(f);
            default:
                return failure(4, "unknown path " + path);
        }
    }

    private User newUser(String key, String sdkUserID, boolean tourist) {
        User user = new User();
        user.userID = nextUserID++;
        user.sdkUserID = sdkUserID;
        user.name = (tourist ? "tourist" : "user") + user.userID;
        user.tourist = tourist;
        users.put(user.userID, user);
        byKey.put(key, user);
        return user;
    }

    private String token(User user, boolean firstLogin, String dataCenter) throws Exception {
        user.token = StubServer.randomHex(16);
        JSONObject data = new JSONObject();
        data.put("userID", user.userID);
        data.put("sdkUserID", user.sdkUserID);
        data.put("username", user.name);
        data.put("sdkUserName", user.name);
        data.put("token", user.token);
        data.put("extension", "");
        data.put("timestamp", String.valueOf(System.currentTimeMillis()));
        data.put("isTouristAccount", user.tourist);
        data.put("isFirstLogin", firstLogin);
        data.put("dataCenter", dataCenter);
        return success(data);
    }

    /** The MGP account of a sid {"sid","token"} whose access token is current; null otherwise. */
    private String channelAccount(String extension) throws Exception {
        JSONObject sid = new JSONObject(extension);
        String userId = sid.optString("sid");
        return mgp.checkAccessToken(Long.parseLong(userId), sid.optString("token")) ? userId : null;
    }

    private String auth(Map<String, String> f, String dataCenter) throws Exception {
        String sid = channelAccount(f.getOrDefault("extension", "{}"));
        if (sid == null) {
            return failure(3, "the channel token is not valid");
        }
        String key = f.get("channelID") + ":" + sid;
        User user = byKey.get(key);
        boolean created = user == null;
        return token(created ? newUser(key, sid, false) : user, created, dataCenter);
    }

    private String touristLogin(Map<String, String> f, String dataCenter) throws Exception {
        String device = !f.getOrDefault("deviceID", "").isEmpty() ? f.get("deviceID")
                : !f.getOrDefault("androidId", "").isEmpty() ? f.get("androidId") : f.getOrDefault("uuid", "");
        if (device.isEmpty()) {
            return failure(6, "no device id");
        }
        User user = byKey.get("device:" + device);
        boolean created = user == null || !user.tourist;
        return token(created ? newUser("device:" + device, "", true) : user, created, dataCenter);
    }

    private String touristBind(Map<String, String> f, String dataCenter) throws Exception {
        User tourist = users.get(Long.parseLong(f.getOrDefault("userID", "0")));
        String sid = channelAccount(f.getOrDefault("extension", "{}"));
        if (tourist == null || !tourist.tourist) {
            return failure(4, "no such tourist");
        } else if (sid == null) {
            return failure(3, "the channel token is not valid");
        }
        String key = f.get("channelID") + ":" + sid;
        if (byKey.containsKey(key)) {
            return failure(5, "the channel account is already bound");
        }
        tourist.tourist = false;
        tourist.sdkUserID = sid;
        byKey.put(key, tourist);
        return token(tourist, false, dataCenter);
    }

    private User session(Map<String, String> f) {
        User user = users.get(Long.parseLong(f.getOrDefault("userID", "0")));
        return user != null && !user.token.isEmpty() && user.token.equals(f.get("token")) ? user : null;
    }

    private String order(Map<String, String> f) throws Exception {
        if (session(f) == null) {
            return failure(3, "please login first");
        }
        String orderID = "PD" + System.currentTimeMillis() + (nextOrder++);
        orders.put(orderID, new HashMap<>(f));
        return success(new JSONObject().put("orderID", orderID).put("extension", ""));
    }

    private String role(Map<String, String> f) throws Exception {
        User user = session(f);
        if (user == null) {
            return failure(3, "please login first");
        }
        user.roles.put(f.get("serverID") + ":" + f.get("roleID"), new JSONObject()
                .put("roleName", f.get("roleName")).put("serverName", f.get("serverName")).put("roleLevel", f.get("roleLevel")));
        return new JSONObject().put("state", 1).toString();
    }

    /** The region the device's area is served from. */
    private String env(String area) throws Exception {
        if ("IN".equals(area) || "RU".equals(area)) {
            return REGIONS.get(area.toLowerCase())[0];
        }
        for (String region : new String[]{"EU", "US"}) {
            JSONArray location = locales.getJSONObject(region).getJSONArray("location");
            for (int i = 0; i < location.length(); i++) {
                if (location.getString(i).equals(area)) {
                    return REGIONS.get(region.toLowerCase())[0];
                }
            }
        }
        return REGIONS.get("")[0];
    }

    private String openV2(JSONObject envelope) throws Exception {
        Map<String, String> fields = new HashMap<>();
        for (Iterator<String> keys = envelope.keys(); keys.hasNext(); ) {
            String key = keys.next();
            fields.put(key, envelope.get(key).toString());
        }
        if (!SignUtils.encStr(fields, appKey).equals(fields.get("sign"))) {
            return new JSONObject().put("code", 2).put("desc", "bad signature").toString();
        }
        JSONObject plain = new JSONObject(RsaEncUtils.decryptByPrivateKey(envelope.getString("data"), appPriKey));
        JSONObject app = apps.getJSONObject(plain.optString("appID"));
        JSONObject data = new JSONObject().put("env", env(plain.optString("area"))).put("initSession", "s" + System.nanoTime())
                .put("adAppID", app.getString("adAppID")).put("adAppKey", app.getString("adAppKey")).put("adChannelId", app.getInt("adChannelId"));
        return new JSONObject().put("code", 1).put("desc", "ok")
                .put("data", RsaEncUtils.encryptByPublicKey(data.toString(), appPubKey)).toString();
    }

    /** Lets the app's players log in as tourists, or not. */
    public synchronized void allowTouristLogin(String appID, boolean allowed) throws Exception {
        apps.getJSONObject(appID).put("touristLogin", allowed);
    }

    /** Ends every session, as when tokens run out: each user must log in again. */
    public synchronized void endSessions() {
        for (User user : users.values()) {
            user.token = "";
        }
    }

    /** The roles the user has sent, by "serverID:roleID". */
    public synchronized Map<String, JSONObject> roles(long userID) {
        User user = users.get(userID);
        return user == null ? new HashMap<>() : user.roles;
    }

    /** The order's fields as the game sent them; null when there is no such order. */
    public synchronized Map<String, String> order(String orderID) {
        return orders.get(orderID);
    }
}
