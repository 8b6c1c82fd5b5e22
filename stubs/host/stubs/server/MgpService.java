// Stand-in for the MGP SDK's server and its platform account server: channel accounts with
// sessions (tokens, refresh tokens, AES and sign keys, expiring access), orders, and receipt
// validation against the store's signature; platform accounts with salted password hashes. It
// speaks the client's protocol: signed JSON envelopes, RSA for login-type requests, AES with the
// session key for the others, answers {"code":1 ok | other,"desc","data"}.
package stubs.server;

import com.peldadex.sdk.helper.Base64Uitls;
import com.peldadex.sdk.helper.RsaEncUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.xiaomi.mgp.sdk.utils.AESEncryption;
import com.xiaomi.mgp.sdk.utils.MD5;
import com.xiaomi.mgp.sdk.utils.SignUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONObject;

import stubs.billing.BillingStore;

public class MgpService implements HttpHandler {
    private static final long SESSION_MILLIS = 3600_000;

    private static final class Account {
        long userId;
        int channelId;
        String uid;
        String name;
        String keyHash;
        Session session;
    }

    private static final class Session {
        String token;
        String refreshToken;
        String aesKey;
        String signKey;
        String accessToken;
        long expiry;
    }

    private static final class Order {
        long userId;
        String productId;
        String money;
        boolean paid;
    }

    private static final class PlatformAccount {
        String uid;
        String salt;
        String hash;
        final Set<String> sessions = new HashSet<>();
    }

    private final String appKey;
    private final String serverPrivateKey;
    private final String clientPublicKey;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<Long, Account> accountsById = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Set<String> usedPurchaseTokens = new HashSet<>();
    private final Map<String, PlatformAccount> platformAccounts = new HashMap<>();
    private long nextUserId = 200001;
    private long nextOrder = 1;

    MgpService(Properties appSettings) throws IOException {
        appKey = appSettings.getProperty("appkey");
        Properties keys = new Properties();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("server_keys.properties")) {
            keys.load(in);
        }
        serverPrivateKey = keys.getProperty("MGP_SERVER_PRIVATE_KEY");
        clientPublicKey = keys.getProperty("MGP_CLIENT_PUBLIC_KEY");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String answer;
        synchronized (this) {
            try {
                answer = path.startsWith("/platform/") ? platform(path.substring("/platform".length()), StubServer.form(exchange))
                        : mgp(StubServer.path(exchange, "/mgp/"), new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            } catch (Exception e) {
                answer = reply(999, "bad request: " + e, null);
            }
        }
        StubServer.reply(exchange, answer);
    }

    private static String reply(int code, String desc, String data) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("code", code);
            answer.put("desc", desc);
            answer.put("data", data == null ? "" : data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return answer.toString();
    }

    private static String aes(JSONObject data, String key) throws Exception {
        return Base64Uitls.encode(AESEncryption.Encrypt_CBC(data.toString(), key.getBytes(StandardCharsets.UTF_8)));
    }

    private static JSONObject unaes(String data, String key) throws Exception {
        return new JSONObject(new String(AESEncryption.Decrypt_CBC(Base64Uitls.decode(data), key.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
    }

    private String mgp(String path, JSONObject outer) throws Exception {
        if (path.equals("order/v3/createOrder")) {
            return createOrder(outer);
        }
        if (!SignUtils.sign(outer, appKey).equals(outer.optString("sign"))) {
            return reply(1002, "bad signature", null);
        }
        JSONObject inner = new JSONObject(RsaEncUtils.decryptByPrivateKey(outer.getString("data"), serverPrivateKey));
        switch (path) {
            case "user/v3/login":
                return login(inner, outer.getLong("appid"));
            case "user/v3/refreshToken":
                return refresh(inner);
            case "pay/googlepay/validateReceipt":
                return validate(inner);
            default:
                return reply(404, "unknown path " + path, null);
        }
    }

    /** Checks the channel's proof of the account: 13 a live platform session, 22 the same key as before, 1/9 a token. */
    private String login(JSONObject inner, long appid) throws Exception {
        int channelId = inner.getInt("channelId");
        String uid = inner.optString("uid");
        String session = inner.optString("session");
        String key = uid + "@" + channelId;
        Account account = accounts.get(key);
        boolean proven;
        if (uid.isEmpty() || session.isEmpty()) {
            proven = false;
        } else if (channelId == 13) {
            PlatformAccount platform = platformAccounts.get(uid);
            proven = platform != null && platform.sessions.contains(session);
        } else if (channelId == 22) {
            proven = account == null || account.keyHash.equals(MD5.getMD5(session.getBytes(StandardCharsets.UTF_8)));
        } else {
            proven = channelId == 1 || channelId == 9;
        }
        if (!proven) {
            return reply(2001, "the channel account could not be verified", null);
        }
        if (account == null) {
            account = new Account();
            account.userId = nextUserId++;
            account.channelId = channelId;
            account.uid = uid;
            account.name = inner.optString("name", "u" + account.userId);
            account.keyHash = MD5.getMD5(session.getBytes(StandardCharsets.UTF_8));
            accounts.put(key, account);
            accountsById.put(account.userId, account);
        }
        JSONObject data = newSession(account);
        data.put("userId", account.userId);
        data.put("appid", appid);
        data.put("username", account.name);
        data.put("channelUsername", account.name);
        return reply(1, "login success", aes(data, inner.getString("clientAesKey")));
    }

    private JSONObject newSession(Account account) throws Exception {
        Session session = new Session();
        session.token = StubServer.randomHex(16);
        session.refreshToken = StubServer.randomHex(16);
        session.aesKey = StubServer.randomHex(8);
        session.signKey = StubServer.randomHex(16);
        session.accessToken = StubServer.randomHex(16);
        session.expiry = System.currentTimeMillis() + SESSION_MILLIS;
        account.session = session;
        JSONObject data = new JSONObject();
        data.put("token", session.token);
        data.put("refreshToken", session.refreshToken);
        data.put("aesKey", session.aesKey);
        data.put("signKey", session.signKey);
        data.put("accessToken", session.accessToken);
        return data;
    }

    private String refresh(JSONObject inner) throws Exception {
        Account account = accountsById.get(inner.optLong("userId"));
        if (account == null || account.session == null || !account.session.refreshToken.equals(inner.optString("refreshToken"))) {
            return reply(2009, "the refresh token is not valid", null);
        }
        return reply(1, "refresh success", aes(newSession(account), inner.getString("clientAesKey")));
    }

    private Account bySessionToken(String token) {
        for (Account account : accountsById.values()) {
            if (account.session != null && account.session.token.equals(token)) {
                return account;
            }
        }
        return null;
    }

    private String createOrder(JSONObject outer) throws Exception {
        Account account = bySessionToken(outer.optString("token"));
        if (account == null || account.session.expiry < System.currentTimeMillis()) {
            return reply(2003, "the token has expired", null);
        }
        if (!SignUtils.sign(outer, account.session.signKey).equals(outer.optString("sign"))) {
            return reply(1002, "bad signature", null);
        }
        JSONObject inner = unaes(outer.getString("data"), account.session.aesKey);
        Order order = new Order();
        order.userId = account.userId;
        order.productId = inner.optString("productId");
        order.money = inner.optString("money");
        String orderId = "MG" + System.currentTimeMillis() + (nextOrder++);
        orders.put(orderId, order);
        int channelId = inner.optInt("channelId", -1);
        JSONObject data = new JSONObject();
        data.put("orderId", orderId);
        data.put("createtime", System.currentTimeMillis());
        data.put("channelId", channelId == -1 ? 1 : channelId);
        return reply(1, "order created", aes(data, account.session.aesKey));
    }

    private String validate(JSONObject inner) throws Exception {
        String orderId = inner.optString("orderId");
        Order order = orders.get(orderId);
        Account account = inner.optString("token").isEmpty() ? null : bySessionToken(inner.optString("token"));
        if (order == null || order.paid || (account != null && account.userId != order.userId)) {
            return reply(3001, "no such unpaid order", null);
        }
        String json = inner.optString("signatureData");
        JSONObject purchase = new JSONObject(json);
        String payload = new JSONObject(purchase.optString("developerPayload", "{}")).optString("cp_order_id");
        if (!order.productId.equals(purchase.optString("productId")) || !orderId.equals(payload)
                || usedPurchaseTokens.contains(purchase.optString("purchaseToken"))
                || !BillingStore.verify(json, inner.optString("signature"), BillingStore.publicKey())) {
            return reply(3002, "the receipt is not valid", null);
        }
        usedPurchaseTokens.add(purchase.optString("purchaseToken"));
        order.paid = true;
        JSONObject data = new JSONObject();
        data.put("orderId", orderId);
        data.put("status", "paid");
        return reply(1, "paid", RsaEncUtils.encryptByPublicKey(data.toString(), clientPublicKey));
    }

    /** Whether the access token is the one the user's session holds. */
    public synchronized boolean checkAccessToken(long userId, String accessToken) {
        Account account = accountsById.get(userId);
        return account != null && account.session != null && account.session.accessToken.equals(accessToken);
    }

    /** Lets every session's access run out, as time would; the refresh tokens stay valid. */
    public synchronized void expireSessions() {
        for (Account account : accountsById.values()) {
            if (account.session != null) {
                account.session.expiry = 0;
            }
        }
    }

    /** Whether the order is paid. */
    public synchronized boolean isPaid(String orderId) {
        Order order = orders.get(orderId);
        return order != null && order.paid;
    }

    private static String platformReply(int code, String msg, JSONObject data) throws Exception {
        JSONObject answer = new JSONObject();
        answer.put("code", code);
        answer.put("msg", msg);
        if (data != null) {
            answer.put("data", data);
        }
        return answer.toString();
    }

    private String hash(PlatformAccount account, String password) {
        return MD5.getMD5((account.salt + password).getBytes(StandardCharsets.UTF_8));
    }

    private String platform(String path, Map<String, String> f) throws Exception {
        String name = f.getOrDefault("account", "");
        String password = f.getOrDefault("password", "");
        PlatformAccount account = platformAccounts.get(name);
        if (path.equals("/account/register")) {
            if (name.isEmpty() || password.isEmpty() || account != null) {
                return platformReply(6066, "the account is taken or empty", null);
            }
            account = new PlatformAccount();
            account.uid = name;
            account.salt = StubServer.randomHex(8);
            account.hash = hash(account, password);
            platformAccounts.put(name, account);
        } else if (account == null) {
            return platformReply(6067, "no such account", null);
        } else if (!account.hash.equals(hash(account, password))) {
            return platformReply(6018, "wrong password", null);
        }
        if (path.equals("/account/modifyPassword")) {
            account.hash = hash(account, f.getOrDefault("newPassword", ""));
            account.sessions.clear();
            return platformReply(0, "password changed", new JSONObject());
        }
        if (!path.equals("/account/login") && !path.equals("/account/register")) {
            return platformReply(404, "unknown path " + path, null);
        }
        String session = StubServer.randomHex(16);
        account.sessions.add(session);
        JSONObject data = new JSONObject();
        data.put("uid", account.uid);
        data.put("session", session);
        data.put("name", account.uid);
        return platformReply(0, "login success", data);
    }
}
