/*
 * Holds wid and detail text, defaulting to 0 and the empty string.
 */
package ir.obsatra.attar_l2.model;

public class Detail {
    public int wid;
    public String detail;
    public Detail() {
        wid=0;
        detail="";
    }
}
