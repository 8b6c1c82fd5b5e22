// Stand-in for the Cmge SDK's server: accounts with rotating tokens, third-party bindings, orders
// checked against the store's signed purchases, and the players' roles. Every request is a signed
// form POST (SdkConfig.sign with the app key of cmge_sdk_config.json); the answer is
// {"status":0 ok|1 refused|2 bad signature,"message","data"}.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.peldadex.sdk.helper.EncUtils;
import com.peldevik.overseas.sdk.common.c.SdkConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.billing.BillingStore;

public class CmgeService implements HttpHandler {
    private static final class Account {
        long userId;
        String userName;
        String token;
    }

    private static final class Order {
        long userId;
        String productId;
        String status = "created";
    }

    private final String projectId;
    private final String appKey;
    private final JSONObject feePoints;
    private final Map<Long, Account> accounts = new HashMap<>();
    /** "type:thirdUid" → user ids in binding order. */
    private final Map<String, List<Long>> boundUsers = new HashMap<>();
    /** "userId:type" → the third-party uid bound to the user. */
    private final Map<String, String> boundUid = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Set<String> usedPurchaseTokens = new HashSet<>();
    /** userId → "serverId:roleId" → the role's name and level. */
    private final Map<Long, Map<String, JSONObject>> roles = new HashMap<>();
    private long nextUserId = 100001;
    private long nextOrderId = 1;

    CmgeService(JSONObject settings) throws IOException {
        projectId = settings.getString("projectId");
        appKey = settings.getString("appKey");
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("cmge_fee_points.json")) {
            feePoints = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> f = StubServer.form(exchange);
        String path = exchange.getRequestURI().getPath().substring("/cmge".length());
        JSONObject answer;
        if (!projectId.equals(f.get("projectId")) || !SdkConfig.sign(f, appKey).equals(f.get("sign"))) {
            answer = answer(2, "bad signature", null);
        } else {
            synchronized (this) {
                answer = route(path, f);
            }
        }
        StubServer.reply(exchange, answer.toJSONString());
    }

    private static JSONObject answer(int status, String message, JSONObject data) {
        JSONObject answer = new JSONObject();
        answer.put("status", status);
        answer.put("message", message);
        answer.put("data", data);
        return answer;
    }

    private JSONObject route(String path, Map<String, String> f) {
        switch (path) {
            case "/init":
                return answer(0, "init success", new JSONObject(Map.of("serverTime", System.currentTimeMillis())));
            case "/user/generate":
                Account account = new Account();
                account.userId = nextUserId++;
                account.userName = "u" + account.userId;
                accounts.put(account.userId, account);
                return login(account, true);
            case "/user/autologin":
                Account session = session(f);
                return session == null ? answer(1, "the saved login has expired", null) : login(session, false);
            case "/user/loginbyid":
                Account known = accounts.get(number(f.get("userId")));
                return known == null ? answer(1, "no such account", null) : login(known, false);
            case "/third/operate":
                return operate(f);
            case "/pay/order":
                return order(f);
            case "/pay/record":
                return record(f);
            case "/stat/role":
                return role(f);
            default:
                return answer(1, "unknown path " + path, null);
        }
    }

    private static long number(String text) {
        try {
            return Long.parseLong(text);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private Account session(Map<String, String> f) {
        Account account = accounts.get(number(f.get("userId")));
        return account != null && account.token.equals(f.get("token")) ? account : null;
    }

    /** Rotates the account's token and answers with the login data. */
    private JSONObject login(Account account, boolean isNew) {
        account.token = StubServer.randomHex(16);
        long timestamp = System.currentTimeMillis();
        JSONObject data = new JSONObject();
        data.put("userId", String.valueOf(account.userId));
        data.put("userName", account.userName);
        data.put("token", account.token);
        data.put("timestamp", timestamp);
        data.put("sign", EncUtils.md5("timestamp=" + timestamp + "&userId=" + account.userId + "&key=" + appKey));
        data.put("isVIP", false);
        data.put("isNewAccount", isNew);
        return answer(0, "login success", data);
    }

    private JSONObject operate(Map<String, String> f) {
        String type = f.get("type");
        String uid = f.get("thirdUid");
        String operation = f.getOrDefault("operation", "");
        if (operation.equals("1")) {
            if (uid == null) {
                return answer(1, "no third-party account", null);
            }
            return bound(uid, boundUsers.getOrDefault(type + ":" + uid, new ArrayList<>()), "query success");
        }
        Account account = session(f);
        if (account == null) {
            return answer(1, "please log in first", null);
        }
        String userKey = account.userId + ":" + type;
        String current = boundUid.get(userKey);
        if (operation.equals("2")) {
            if (uid == null) {
                return answer(1, "no third-party account", null);
            } else if (current != null && !current.equals(uid)) {
                return answer(1, "this account is already bound to another third-party account", null);
            }
            List<Long> users = boundUsers.computeIfAbsent(type + ":" + uid, k -> new ArrayList<>());
            if (current == null) {
                users.add(account.userId);
                boundUid.put(userKey, uid);
            }
            return bound(uid, users, "bind success");
        } else if (operation.equals("3")) {
            if (current == null) {
                return answer(1, "this account is not bound", null);
            }
            boundUid.remove(userKey);
            boundUsers.get(type + ":" + current).remove(account.userId);
            return answer(0, "unbind success", new JSONObject(Map.of("appId", current)));
        }
        return answer(1, "unknown operation", null);
    }

    private static JSONObject bound(String uid, List<Long> users, String message) {
        List<String> ids = new ArrayList<>();
        for (Long id : users) {
            ids.add(String.valueOf(id));
        }
        JSONObject data = new JSONObject();
        data.put("userIds", ids);
        data.put("appId", uid);
        return answer(0, message, data);
    }

    private JSONObject order(Map<String, String> f) {
        Account account = session(f);
        String productId = feePoints.getString(f.get("feePointId"));
        if (account == null) {
            return answer(1, "please log in first", null);
        } else if (!"51".equals(f.get("payType")) || productId == null) {
            return answer(1, "this item cannot be bought", null);
        }
        Order order = new Order();
        order.userId = account.userId;
        order.productId = productId;
        String orderId = "CM" + System.currentTimeMillis() + (nextOrderId++);
        orders.put(orderId, order);
        JSONObject detail = new JSONObject();
        detail.put("orderId", orderId);
        detail.put("productId", productId);
        detail.put("publicKey", BillingStore.publicKey());
        detail.put("feePointId", f.get("feePointId"));
        JSONObject data = new JSONObject();
        data.put("orderId", orderId);
        data.put("orderDetail", detail.toJSONString());
        return answer(0, "order created", data);
    }

    private JSONObject record(Map<String, String> f) {
        Account account = session(f);
        Order order = orders.get(f.get("orderId"));
        if (account == null || order == null || order.userId != account.userId) {
            return answer(1, "no such order", null);
        }
        if ("-1".equals(f.get("status"))) {
            if (!order.status.equals("paid")) {
                order.status = "failed";
            }
            return answer(0, "record saved", null);
        }
        if (order.status.equals("paid")) {
            return answer(0, "order already paid", null);
        }
        String signData = f.get("signData");
        if (signData == null) {
            return answer(1, "no purchase data", null);
        }
        String json = new String(Base64.getDecoder().decode(signData), StandardCharsets.UTF_8);
        JSONObject purchase = JSON.parseObject(json);
        String token = purchase.getString("purchaseToken");
        if (!BillingStore.verify(json, f.get("signature"), BillingStore.publicKey())
                || !order.productId.equals(purchase.getString("productId"))
                || !f.get("orderId").equals(purchase.getString("developerPayload"))
                || usedPurchaseTokens.contains(token)) {
            return answer(1, "the purchase could not be verified", null);
        }
        usedPurchaseTokens.add(token);
        order.status = "paid";
        return answer(0, "order paid", null);
    }

    private JSONObject role(Map<String, String> f) {
        Account account = session(f);
        if (account == null) {
            return answer(1, "please log in first", null);
        }
        JSONObject role = new JSONObject();
        role.put("serverName", f.get("serverName"));
        role.put("roleName", f.get("roleName"));
        role.put("roleLevel", f.get("roleLevel"));
        roles.computeIfAbsent(account.userId, k -> new HashMap<>()).put(f.get("serverId") + ":" + f.get("roleId"), role);
        return answer(0, "role saved", null);
    }

    /** The roles the user has sent, by "serverId:roleId". */
    public synchronized Map<String, JSONObject> roles(long userId) {
        return roles.getOrDefault(userId, new HashMap<>());
    }

    /** The states (created, failed or paid) of the user's orders, oldest first. */
    public synchronized List<String> orderStatuses(long userId) {
        List<String> statuses = new ArrayList<>();
        for (Order order : orders.values()) {
            if (order.userId == userId) {
                statuses.add(order.status);
            }
        }
        return statuses;
    }
}
