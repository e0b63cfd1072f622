/*
 * Mutable holder that pairs a display title with an int resource id. PlayerSongsManager fills it
 * with R.raw ids, and SongAdapter shows the title.
 */
package ir.obsatra.attar_l2.musicplayer;

public class Song {
    private String title;
    private int res;

    public Song() {

    }

    public Song(String title, int res) {
        this.title = title;
        this.res = res;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }
}
