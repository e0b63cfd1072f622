/*
 * Stand-in for the in-app billing helper's Purchase: one purchase as the market reports it, a
 * JSON object (productId, purchaseTime, developerPayload, purchaseToken or token, orderId).
 * toString() ends with that JSON, as BuySelectPopup reads it.
 */
package util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String originalJson;
    private final String sku;
    private final long purchaseTime;
    private final String developerPayload;
    private final String token;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        originalJson = jsonPurchaseInfo;
        sku = o.optString("productId");
        // A market that sends the time as a date string gives 0 here; the caller then reads it
        // from the JSON itself.
        purchaseTime = o.optLong("purchaseTime");
        developerPayload = o.optString("developerPayload");
        token = o.optString("token", o.optString("purchaseToken"));
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + originalJson;
    }
}
