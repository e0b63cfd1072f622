/*
 * Holds a title, a type, three ids and a list of Mesra lines; equality and hashing use only id.
 */
package ir.obsatra.attar_l2.model;

import java.util.ArrayList;

public class Sher {
    public int id;
    public String title;
    public String type;
    public int bid;
    public int bbid;
    public ArrayList<Mesra> contents;

    /**
     * Neither constructor sets contents, so it stays null until a caller assigns it; only title
     * and type get non-null defaults here.
     */
    public Sher() {
        title="";
        type="";
    }
    public Sher(int bbid,int bid,int id,String title,String type) {
        this.title=title;
        this.id=id;
        this.bid=bid;
        this.type=type;
        this.bbid=bbid;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Id 7 hashes to 38, so equal ids always give equal hashes, matching equals.
        return prime+id;
    }


    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (other == null)
            return false;
        if (getClass() != other.getClass())
            return false;
        Sher that = (Sher) other;
        return this.id == that.id;
    }
}
