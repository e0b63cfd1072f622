/*
 * Abstract player screen that binds to MusicService, routes button, list and seek bar events to
 * it, and polls it to show position and duration. A subclass supplies the songs through
 * getPlayListItems; onCreate stores them in GlobalVariable.ALL_SONG, where the service picks songs
 * by index, and the service writes SONG_TITLE and Duration back there for this screen to read.
 * musicService is null until the binding connects, so the click handlers rely on onResume having
 * bound and connected first. Position updates run as a self-reposting task on the main-thread
 * handler, started by playSong or a seek and stopped in onPause.
 */
package ir.obsatra.attar_l2.musicplayer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import ir.obsatra.attar_l2.R;
import ir.obsatra.attar_l2.util.GlobalVariable;

import java.util.ArrayList;

public abstract class MainPlayerActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Set only in onServiceConnected; doUnbindService does not clear this reference.
     */
    MusicService musicService;
    private Intent serviceIntent;

    Handler handler = new Handler();
    /**
     * Every 100 ms while progressUpdating is true, reads the position from the service and the
     * length from GlobalVariable.Duration, shows both as timer text and moves the seek bar to
     * their percentage; once progressUpdating is false the next run does not repost, which ends
     * the chain.
     */
    private Runnable updateTimeTask = new Runnable() {
        public void run() {
            if (progressUpdating) {
                long currentDuration = musicService.getCurrentDuration();
                totalTimeText.setText(""
                        + utilities.milliSecondsToTimer(GlobalVariable.Duration));
                currentTimeText.setText("" + utilities.milliSecondsToTimer(currentDuration));

                int progress = utilities.getProgressPercentage(currentDuration,
                        GlobalVariable.Duration);
                progressBar.setProgress(progress);
                handler.postDelayed(this, 100);
            }
        }
    };
    PlayerUtilities utilities;
    private ServiceConnection serviceConnection;
    /**
     * Gate for updateTimeTask; cleared in onPause and set again in onResume.
     */
    boolean progressUpdating = true;
    /**
     * Guards bind and unbind so repeated calls are no-ops; unbindService on a connection that is
     * not bound throws.
     */
    private boolean serviceBound = false;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Removes pending updates so the task does not move the thumb while the user drags it.
        handler.removeCallbacks(updateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(updateTimeTask);
        // Converts the released thumb position back to milliseconds of the current track, seeks
        // there, then restarts the 100 ms updates.
        int totalDuration = musicService.getTotalDuration();
        int currentPosition = utilities.progressToTimer(seekBar.getProgress(), totalDuration);
        musicService.seekTo(currentPosition);
        updateProgressBar();
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mainplayer);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        // Must run before the adapter below and before any play call, since both the adapter and
        // the service read this shared list.
        GlobalVariable.ALL_SONG = getPlayListItems();
        // On connect, takes the service reference from the local binder; the bind call there does
        // nothing because serviceBound is already true by then.
        serviceConnection = new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder service) {
                MusicService.MusicBinder binder = (MusicService.MusicBinder) service;
                musicService = binder.getService();
                bindMusicService();
            }

            // Called when the connection is lost rather than on a normal unbind; it clears
            // serviceBound through doUnbindService.
            public void onServiceDisconnected(ComponentName name) {
                doUnbindService();
            }
        };
        songList = (ListView) findViewById(R.id.player_songlist);

        utilities = new PlayerUtilities();

        // playpause button, forward button, back button
        playButton = (ImageButton) findViewById(R.id.playPauseButton);

        forwardButton = (ImageButton) findViewById(R.id.forwardButton);
        backwardButton = (ImageButton) findViewById(R.id.backwardButton);

        nextButton = (ImageButton) findViewById(R.id.nextButton);
        previousButton = (ImageButton) findViewById(R.id.previousButton);
        songListToggle = (ImageButton) findViewById(R.id.songlistButton);
        repeatButton = (ImageButton) findViewById(R.id.repeatButton);
        shuffleButton = (ImageButton) findViewById(R.id.shuffleButton);

        progressBar = (SeekBar) findViewById(R.id.progressBar);
        titleText = (TextView) findViewById(R.id.title_textView);
        currentTimeText = (TextView) findViewById(R.id.current_time_textView);

        totalTimeText = (TextView) findViewById(R.id.total_time_textView);

        progressBar.setOnSeekBarChangeListener(this);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check for already playing
                if (musicService.isPlaying()) {
                        // Pausing keeps the position, so the next tap resumes through playSong(-1)
                        // instead of restarting the track.
                        musicService.pause();
                    // Changing button image to play button
                    playButton.setImageResource(R.drawable.button_play);
                } else {
                    // -1 asks the service to resume the current song, or to load the stored index
                    // if no song has been loaded yet.
                    playSong(-1);
                    // Changing button image to pause button
                    playButton.setImageResource(R.drawable.button_stop);
                }
            }
        });

        forwardButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Jumps 5 seconds ahead inside the service, clamped to the track end; the seek bar
                // catches up on the next update.
                musicService.forward();
            }
        });

        backwardButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                musicService.backward();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                musicService.playNext();
                // Read after playNext because the service sets SONG_TITLE synchronously inside its
                // playSong.
                titleText.setText(GlobalVariable.SONG_TITLE);
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                musicService.playPrevious();
                titleText.setText(GlobalVariable.SONG_TITLE);
            }
        });
        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service turns shuffle off whenever repeat turns on, so the shuffle icon is
                // reset to match.
                if (!musicService.toggleRepeat()) {
                    repeatButton.setImageResource(R.drawable.button_repeat);
                } else {
                    repeatButton.setImageResource(R.drawable.button_repeat_on);
                    shuffleButton.setImageResource(R.drawable.button_shuffle);
                }
            }
        });
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the repeat handler: enabling shuffle clears repeat in the service, so
                // the repeat icon goes back to off.
                if (!musicService.toggleShuffle()) {
                    shuffleButton.setImageResource(R.drawable.button_shuffle);
                } else {
                    shuffleButton.setImageResource(R.drawable.button_shuffle_on);
                    repeatButton.setImageResource(R.drawable.button_repeat);
                }
            }
        });
        songListToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GONE rather than INVISIBLE, so the hidden list takes no layout space.
                if (songList.getVisibility() == View.VISIBLE) {
                    songList.setVisibility(View.GONE);
                } else {
                    songList.setVisibility(View.VISIBLE);
                }
            }
        });

        // The adapter shows the same list the service indexes, and clicked row positions are
        // passed straight to the service as song indexes.
        SongAdapter songAdapter = new SongAdapter(this, GlobalVariable.ALL_SONG);
        songList.setAdapter(songAdapter);

        songList.setOnItemClickListener(new ListView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                playSong(position);
            }
        });
    }

    /**
     * Called from onCreate; the returned list becomes GlobalVariable.ALL_SONG.
     */
    public abstract ArrayList<Song> getPlayListItems();

    /**
     * songIndex -1 resumes through the service's no-argument playSong, and any other value starts
     * that index. Afterwards the title, the icon and a zeroed bar are refreshed and the 100 ms
     * updates are scheduled.
     */
    public void playSong(int songIndex) {
        if(-1==songIndex){
            musicService.playSong();
        }else
            musicService.playSong(songIndex);
        titleText.setText(GlobalVariable.SONG_TITLE);
        playButton.setImageResource(R.drawable.button_stop);
        progressBar.setProgress(0);
        updateProgressBar();
    }

    public void updateProgressBar() {
        handler.postDelayed(updateTimeTask, 100);
    }

    /**
     * Binds with BIND_AUTO_CREATE and also starts the service, so playback continues after onPause
     * unbinds. serviceBound is set right after the request, before the connection callback
     * arrives.
     */
    protected final void bindMusicService() {
        if (!serviceBound) {
            serviceIntent = new Intent(this, MusicService.class);
            bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            startService(serviceIntent);
            serviceBound = true;
        }
    }

    public void doUnbindService() {
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    /**
     * The view's tag must hold an integer index as text; anything else makes parseInt throw
     * NumberFormatException.
     */
    public void songPicked(View view) {
        musicService.playSong(Integer.parseInt(view.getTag().toString()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops updates and releases the binding while hidden; the started service keeps playing.
        progressUpdating = false;
        doUnbindService();
        if (handler != null) {
            handler.removeCallbacks(updateTimeTask);
        }
    }
    ImageButton playButton;
    private ImageButton forwardButton, backwardButton, nextButton, previousButton, repeatButton,
            shuffleButton, songListToggle;
    SeekBar progressBar;
    TextView currentTimeText, totalTimeText, titleText;
    ListView songList;

    @Override
    protected void onResume() {
        super.onResume();
        // Binding completes asynchronously, so musicService may still be null here; the second
        // call below is a no-op once serviceBound is true.
        bindMusicService();
        if (handler != null) {
            // Removes leftover updates before polling is re-enabled.
            handler.removeCallbacks(updateTimeTask);
        }
        progressUpdating = true;

        if (musicService == null) {
            bindMusicService();
        }
        // Waits 200 ms to give the connection time to deliver musicService, then shows the stop or
        // play icon and restarts updates if playing. If musicService is still null, the thrown
        // exception is caught and the icon is left unchanged.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (musicService.isPlaying()) {
                        playButton.setImageResource(R.drawable.button_stop);
                        updateProgressBar();
                    } else {
                        playButton.setImageResource(R.drawable.button_play);
                    }
                } catch (Exception ex) {

                }
            }
        }, 200);
        // Shows the last title the service stored, even before the connection completes.
        titleText.setText(GlobalVariable.SONG_TITLE);
    }
}
