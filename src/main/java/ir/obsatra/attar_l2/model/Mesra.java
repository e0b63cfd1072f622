/*
 * Content text with an id and a sid, sortable by id.
 */
package ir.obsatra.attar_l2.model;

import android.support.annotation.NonNull;

public class Mesra implements Comparable<Mesra>{
    public int id;
    public String content;
    public int sid;
    public Mesra(int id,String content,int sid){
        this.content=content;
        this.id=id;
        this.sid=sid;
    }
    public Mesra(){
    }
    @Override
    public int compareTo(@NonNull Mesra mesra) {
        // Ascending by id: comparing id 3 with id 5 gives -1, and 5 with 3 gives 1.
        return this.id>mesra.id?1:-1;
    }
}
