package ir.obsatra.attar_l2.model;

/**
 * Final value pair; the no-arg constructor gives zero and an empty string instead of null.
 */
public final class Word {
    public int i;
    public String w;
    public Word(){
        i=0;
        w="";
    }
    public Word(int i,String w){
        this.i=i;
        this.w=w;
    }
}
