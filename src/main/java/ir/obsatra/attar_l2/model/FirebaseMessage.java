/*
 * Plain holder for message fields; the no-argument constructor sets every String field to empty
 * and both ints to 0, so a fresh object has no null fields.
 */
package ir.obsatra.attar_l2.model;

public class FirebaseMessage {
    public String Source;
    public int Type;
    public int Id;
    public String MainTitle;
    public String ShortText;
    public String LongText;
    public String PurchaseTime;
    public String PurchaseCode;
    public String NowTime;
    public String DType;

    public FirebaseMessage() {
        Source="";
        Type=0;
        Id=0;
        MainTitle="";
        ShortText="";
        LongText="";
        PurchaseTime="";
        PurchaseCode="";
        NowTime="";
        DType="";
    }
}
