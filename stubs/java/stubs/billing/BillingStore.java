// Stand-in core shared by the billing stand-ins (Samsung IAP, both Google Play IabHelper families):
// the store catalogue from stubs/resources/store_catalogue.json, the purchases still owned, and the
// paid switch. Purchases answer unpaid unless code among the tests switches paid on.
package stubs.billing;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class BillingStore {
    /** One owned purchase. */
    public static final class Owned {
        public final String purchaseId;
        public final String sku;
        public final boolean consumable;

        Owned(String purchaseId, String sku, boolean consumable) {
            this.purchaseId = purchaseId;
            this.sku = sku;
            this.consumable = consumable;
        }
    }

    private static final JSONObject CATALOGUE = load();
    private static final Map<String, Owned> OWNED = new LinkedHashMap<>();
    private static volatile boolean paid;

    private BillingStore() {
    }

    private static JSONObject load() {
        try (InputStream in = BillingStore.class.getClassLoader().getResourceAsStream("store_catalogue.json")) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("store_catalogue.json", e);
        }
    }

    /** Only tests call this: whether the next purchases are paid. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    public static boolean isPaid() {
        return paid;
    }

    /** The catalogue entry of a product, or null when the store does not sell it. */
    public static JSONObject product(String sku) {
        return CATALOGUE.getJSONObject(sku);
    }

    /** Records a paid purchase of a product in the catalogue as owned. */
    public static synchronized Owned buy(String sku) {
        Owned owned = new Owned(UUID.randomUUID().toString(), sku, product(sku).getBooleanValue("consumable"));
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
