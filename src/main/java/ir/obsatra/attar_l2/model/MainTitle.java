/*
 * Plain holder of an id, a bid and a title, with no behaviour.
 */
package ir.obsatra.attar_l2.model;

public class MainTitle {
    public int id;
    public int bid;
    public String title;
}
