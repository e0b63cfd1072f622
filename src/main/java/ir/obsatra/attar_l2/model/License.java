/*
 * Bean of six String fields with getters, setters, a full constructor, a debug string and a map
 * form; the empty constructor leaves every field null.
 */
package ir.obsatra.attar_l2.model;

import java.util.HashMap;
import java.util.Map;

public class License {
    private String key;
    private String dk;
    private String mn;
    private String tk;
    private String bt;
    private String lt;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDk() {
        return dk;
    }

    public void setDk(String dk) {
        this.dk = dk;
    }

    public String getMn() {
        return mn;
    }

    public void setMn(String mn) {
        this.mn = mn;
    }

    public String getTk() {
        return tk;
    }

    public void setTk(String tk) {
        this.tk = tk;
    }

    public String getBt() {
        return bt;
    }

    public void setBt(String bt) {
        this.bt = bt;
    }

    public String getLt() {
        return lt;
    }

    public void setLt(String lt) {
        this.lt = lt;
    }

    public License() {
    }

    @Override
    public String toString() {
        // Builds text like License{key='a', dk='b', ...}; a null field prints as the word null
        // inside the quotes.
        return "License{" +
                "key='" + key + '\'' +
                ", dk='" + dk + '\'' +
                ", mn='" + mn + '\'' +
                ", tk='" + tk + '\'' +
                ", bt='" + bt + '\'' +
                ", lt='" + lt + '\'' +
                '}';
    }

    /**
     * Arguments are taken in the same order as the fields are declared.
     */
    public License(String key, String dk, String mn, String tk, String bt, String lt) {
        this.key = key;
        this.dk = dk;
        this.mn = mn;
        this.tk = tk;
        this.bt = bt;
        this.lt = lt;
    }

    /**
     * Keys match the field names exactly, so readers of the map look up "key", "dk" and the rest;
     * unset fields stay in the map as null values, which HashMap allows.
     */
    public Map<String,Object> toMap(){
        HashMap<String ,Object> result=new HashMap<>();
        result.put("key",key);
        result.put("dk",dk);
        result.put("mn",mn);
        result.put("tk",tk);
        result.put("bt",bt);
        result.put("lt",lt);

        return result;
    }
}
