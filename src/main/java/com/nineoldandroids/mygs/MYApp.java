/*
 * Plain holder pairing an icon resource id, a display title and a package name.
 */
package com.nineoldandroids.mygs;

public class MYApp {
    
    public String packageName;
    public int icon;
    public String title;
    
    public MYApp(){}
    
    public MYApp(int icon, String title, String packageName){
        this.icon = icon;
        this.title = title;
        this.packageName = packageName;
    }
}
