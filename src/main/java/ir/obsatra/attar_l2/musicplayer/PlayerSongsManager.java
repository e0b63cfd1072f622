/*
 * Builds the playlist of twelve bundled tracks. Each is a Song that pairs a title, read from the
 * application context, with its R.raw resource. The order is tasbihat1, then m1 to m8, then
 * tasbihat2 to tasbihat4. The resulting count is stored in GlobalVariable.ALL_SONG_SIZE.
 */
package ir.obsatra.attar_l2.musicplayer;

import ir.obsatra.attar_l2.R;
import ir.obsatra.attar_l2.util.GlobalVariable;

import java.util.ArrayList;

public class PlayerSongsManager {
    private ArrayList<Song> songs;

    public PlayerSongsManager() {
        this.songs = new ArrayList<>();
    }

    public ArrayList<Song> getPlayList() {
        // Entries are appended to the songs field and never cleared. A second call on the same
        // instance would therefore return 24 entries and set ALL_SONG_SIZE to 24.
        // GlobalVariable.ROOT_Application must be set before this runs.
        songs.add(new Song(GlobalVariable.ROOT_Application.getString(R.string.tasbihat1), R.raw.tasbihat1));
        songs.add(new Song(GlobalVariable.ROOT_Application.getString(R.string.m1), R.raw.m1));
        songs.add(new Song(GlobalVariable.ROOT_Application.getString(R.string.m2), R.raw.m2));
        songs.add(new Song(GlobalVariable.ROOT_Application.getString(R.string.m3), R.raw.m3));
        songs.add(new Song(GlobalVariable.ROOT_Application.getString(R.string.m4), R.raw.m4));
        songs.add(new Song(GlobalVariable.ROOT_Application.getString(R.string.m5), R.raw.m5));
        songs.add(new Song(GlobalVariable.ROOT_Application.getString(R.string.m6), R.raw.m6));
        songs.add(new Song(GlobalVariable.ROOT_Application.getString(R.string.m7), R.raw.m7));
        songs.add(new Song(GlobalVariable.ROOT_Application.getString(R.string.m8), R.raw.m8));

        songs.add(new Song(GlobalVariable.ROOT_Application.getString(R.string.tasbihat2), R.raw.tasbihat2));
        songs.add(new Song(GlobalVariable.ROOT_Application.getString(R.string.tasbihat3), R.raw.tasbihat3));
        songs.add(new Song(GlobalVariable.ROOT_Application.getString(R.string.tasbihat4), R.raw.tasbihat4));
        GlobalVariable.ALL_SONG_SIZE = songs.size();
        return songs;
    }
}
