// Stand-in core shared by the billing stand-ins (Samsung IAP, both Google Play IabHelper families):
// the store catalogue from stubs/resources/store_catalogue.json, the purchases still owned, the
// store's signing key (stubs/resources/billing_private_key.txt, PKCS#8 in base64) and the paid
// switch. Purchases answer unpaid unless code among the tests switches paid on.
package stubs.billing;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class BillingStore {
    /** One owned purchase, with its Google Play JSON and the store's signature of it. */
    public static final class Owned {
        public final String purchaseId;
        public final String sku;
        public final boolean consumable;
        public final String json;
        public final String signature;

        Owned(String purchaseId, String sku, boolean consumable, String json) {
            this.purchaseId = purchaseId;
            this.sku = sku;
            this.consumable = consumable;
            this.json = json;
            this.signature = sign(json);
        }
    }

    private static final JSONObject CATALOGUE = JSON.parseObject(read("store_catalogue.json"));
    private static final PrivateKey PRIVATE_KEY = privateKey();
    private static final Map<String, Owned> OWNED = new LinkedHashMap<>();
    private static volatile boolean paid;

    private BillingStore() {
    }

    private static String read(String resource) {
        try (InputStream in = BillingStore.class.getClassLoader().getResourceAsStream(resource)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            throw new IllegalStateException(resource, e);
        }
    }

    private static PrivateKey privateKey() {
        try {
            byte[] der = Base64.getDecoder().decode(read("billing_private_key.txt"));
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        } catch (Exception e) {
            throw new IllegalStateException("billing_private_key.txt", e);
        }
    }

    /** The store's public key, X.509 in base64, as apps and servers are given it. */
    public static String publicKey() {
        try {
            RSAPrivateCrtKey key = (RSAPrivateCrtKey) PRIVATE_KEY;
            PublicKey pub = KeyFactory.getInstance("RSA").generatePublic(
                    new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent()));
            return Base64.getEncoder().encodeToString(pub.getEncoded());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Base64 SHA1withRSA signature of the text with the store's key. */
    public static String sign(String data) {
        try {
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(PRIVATE_KEY);
            signer.update(data.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signer.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the base64 signature of the text verifies with the base64 X.509 public key. */
    public static boolean verify(String data, String signature, String base64PublicKey) {
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.getDecoder().decode(base64PublicKey))));
            verifier.update(data.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.getDecoder().decode(signature));
        } catch (Exception e) {
            return false;
        }
    }

    /** Only tests call this: whether the next purchases are paid. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    public static boolean isPaid() {
        return paid;
    }

    public static Set<String> skus() {
        return CATALOGUE.keySet();
    }

    /** The catalogue entry of a product, or null when the store does not sell it. */
    public static JSONObject product(String sku) {
        return CATALOGUE.getJSONObject(sku);
    }

    /** Records a paid purchase of a product in the catalogue as owned. */
    public static synchronized Owned buy(String sku, String packageName, String developerPayload) {
        String token = UUID.randomUUID().toString();
        JSONObject json = new JSONObject(true);
        json.put("orderId", "GPA." + token);
        json.put("packageName", packageName);
        json.put("productId", sku);
        json.put("purchaseTime", System.currentTimeMillis());
        json.put("purchaseState", 0);
        json.put("developerPayload", developerPayload);
        json.put("purchaseToken", token);
        Owned owned = new Owned(token, sku, product(sku).getBooleanValue("consumable"), json.toJSONString());
        OWNED.put(owned.purchaseId, owned);
        return owned;
    }

    /** Drops an owned consumable; false when no such consumable is owned. */
    public static synchronized boolean consume(String purchaseId) {
        Owned owned = OWNED.get(purchaseId);
        if (owned == null || !owned.consumable) {
            return false;
        }
        OWNED.remove(purchaseId);
        return true;
    }

    public static synchronized List<Owned> owned() {
        return new ArrayList<>(OWNED.values());
    }
}
