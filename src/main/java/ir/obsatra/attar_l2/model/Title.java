/*
 * Holds an id, a name and a list of Sher, ordered ascending by id.
 */
package ir.obsatra.attar_l2.model;

import java.util.List;

public class Title implements Comparable<Title>{
    public int id;
    public String name;
    public List<Sher> shers;

    @Override
    public int compareTo(Title title) {
        return this.id>=title.id?1:-1;
    }
}
