/*
 * ListView adapter that shows each Song title in an inflated R.layout.song row and tags the row
 * with its list index. It keeps the caller's list by reference, so getCount follows later changes
 * to that list.
 */
package ir.obsatra.attar_l2.musicplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.obsatra.attar_l2.R;

import java.util.ArrayList;

public class SongAdapter extends BaseAdapter {
    private ArrayList<Song> songs;
    private LayoutInflater inflater;

    public SongAdapter(Context context, ArrayList<Song> theSongs) {
        this.songs = theSongs;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.songs.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Inflating with attachToRoot false lets the parent add the row itself. The root of
     * R.layout.song must be a LinearLayout, or the cast fails.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Map to song Layout
        LinearLayout songLay = (LinearLayout)
                inflater.inflate(R.layout.song, parent, false);

        // Get title view
        TextView songView = songLay.findViewById(R.id.song_title);

        // Get song using position
        Song currSong = songs.get(position);

        // Set title string
        songView.setText(currSong.getTitle());

        // Set position as tag
        songLay.setTag(position);
        return songLay;
    }
}
