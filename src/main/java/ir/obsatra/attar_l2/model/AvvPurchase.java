/*
 * Plain purchase record holder with no behaviour; every field starts at its Java default.
 */
package ir.obsatra.attar_l2.model;

public class AvvPurchase {
    public boolean autoRenewing;
    public String developerPayload;
    public int orderId;
    public String packageName;
    public String productId;
    public int purchaseState;
    public String purchaseTime;
    public String token;
}
