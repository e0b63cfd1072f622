/*
 * Pairs an id with a word; the empty constructor gives 0 and an empty string.
 */
package ir.obsatra.attar_l2.model;

public final class Word {
    public int id;
    public String word;
    public Word(){
        id=0;
        word="";
    }
    public Word(int id,String word){
        this.id=id;
        this.word=word;
    }
}
