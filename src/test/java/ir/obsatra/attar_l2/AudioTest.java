/*
 * Drives the app's audio features end to end under Robolectric: the settings popup's music player,
 * each poem's recitation download and player, and the sound dialog's store link. A loopback HTTP
 * server started once per class serves one recitation, and a system property points the app at it,
 * so downloads run over real sockets. The shadow media player is given each source's duration
 * before playback, and run(n) advances the main looper so the playback clocks move. The helpers
 * walk from the start screen to a poem, then drive the download service by hand until its reply
 * reaches the reader.
 */
package ir.obsatra.attar_l2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import ir.obsatra.attar_l2.activity.ConfigPopup;
import ir.obsatra.attar_l2.activity.ContentActivity;
import ir.obsatra.attar_l2.activity.PersianSuportPopup;
import ir.obsatra.attar_l2.activity.SecondActivity;
import ir.obsatra.attar_l2.activity.SherActivity;
import ir.obsatra.attar_l2.activity.StartActivity;
import ir.obsatra.attar_l2.buying.DeclamMediaPlayer;
import ir.obsatra.attar_l2.buying.DownloadDeclamService;
import ir.obsatra.attar_l2.musicplayer.MusicService;
import ir.obsatra.attar_l2.musicplayer.PlayerActivity;
import ir.obsatra.attar_l2.musicplayer.SMediaPlayer;
import ir.obsatra.attar_l2.util.GlobalVariable;

/** The music player from the settings popup, and the reader's recitation download and player. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest extends AppRun {

    /**
     * The body the server sends; the download test compares the saved file with this exact text.
     */
    static final byte[] RECITATION = "placeholder recitation".getBytes(StandardCharsets.UTF_8);
    /**
     * Shared by all tests in the class; opened in serve and closed in stopServer.
     */
    static HttpServer server;

    /** A loopback server with one recitation, /m1/m1.mp3; anything else is 404. */
    @BeforeClass
    public static void serve() throws Exception {
        // Port 0 lets the system choose a free port, so parallel runs don't collide; the real port
        // is read back below.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // One handler for every path: only /m1/m1.mp3 exists, so the second poem's request gets
        // 404 in aMissingRecitationAnswersAnError.
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/m1/m1.mp3");
            // A length of -1 sends a 404 with no body; the 200 reply declares the exact byte count
            // before writing.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? RECITATION.length : -1);
            if (found) exchange.getResponseBody().write(RECITATION);
            exchange.close();
        });
        server.start();
        // The app reads its recitation base address from this property; it ends in /m, and the
        // server expects the rest of the path under it.
        System.setProperty("attar.recitation.url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/m");
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Test
    public void settingsOpenThePlayerThatPlaysStepsAndStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The twelve raw tracks in list order; the list's row indices below follow this order, so
        // m2 is row 2 and m1 is row 1.
        int[] raws = {R.raw.tasbihat1, R.raw.m1, R.raw.m2, R.raw.m3, R.raw.m4, R.raw.m5, R.raw.m6,
                R.raw.m7, R.raw.m8, R.raw.tasbihat2, R.raw.tasbihat3, R.raw.tasbihat4};
        // Each track is given a 10-second duration; without a MediaInfo the shadow player cannot
        // prepare the source.
        for (int raw : raws)
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                    Uri.parse("android.resource://ir.obsatra.attar_l2/" + raw)), new MediaInfo(10000, 0));
        // Android creates the service on the first bind; Robolectric needs it handed over.
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        // Binding to MusicService now hands back this one instance, so the test can read its
        // shuffle and repeat flags.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicService.class), service.onBind(null));

        StartActivity start = start();
        start.findViewById(R.id.configButton).performClick();
        ConfigPopup config = next(start, ConfigPopup.class);
        config.findViewById(R.id.config_more).performClick();
        PlayerActivity player = next(config, PlayerActivity.class);
        // Opening the player also starts the service, not only binds it.
        assertEquals(MusicService.class.getName(),
                shadowOf(player).getNextStartedService().getComponent().getClassName());

        ListView songs = player.findViewById(R.id.player_songlist);
        // One row per raw track above.
        assertEquals(12, songs.getCount());
        View row = songs.getAdapter().getView(2, null, songs);
        assertEquals(app.getString(R.string.m2), ((TextView) row.findViewById(R.id.song_title)).getText());
        // Plays row 2; the title, play state and time labels below follow from this choice.
        songs.performItemClick(row, 2, 2);
        // Three seconds of looper time gives the 0:03 current time checked below, against the 0:10
        // total.
        run(3000);
        SMediaPlayer media = SMediaPlayer.getInstance();
        TextView title = player.findViewById(R.id.title_textView);
        assertEquals(app.getString(R.string.m2), title.getText().toString());
        assertTrue(media.isPlaying());
        assertEquals("0:10", text(player, R.id.total_time_textView));
        assertEquals("0:03", text(player, R.id.current_time_textView));

        player.findViewById(R.id.playPauseButton).performClick();
        assertFalse(media.isPlaying());
        player.findViewById(R.id.playPauseButton).performClick();
        assertTrue(media.isPlaying());
        int position = media.getCurrentPosition();
        player.findViewById(R.id.forwardButton).performClick();
        run(100);
        // Forward jumps 5000 ms, and the 100 ms run adds playback time: position + 5100, within 50
        // ms.
        assertEquals(position + 5100, media.getCurrentPosition(), 50);
        player.findViewById(R.id.backwardButton).performClick();
        run(100);
        // Backward jumps back 5000 ms and another 100 ms passes: 5100 - 5000 + 100 = position +
        // 200.
        assertEquals(position + 200, media.getCurrentPosition(), 50);

        player.findViewById(R.id.nextButton).performClick();
        assertEquals(app.getString(R.string.m3), title.getText().toString());
        player.findViewById(R.id.previousButton).performClick();
        // From m3, two steps back reach m1, which is row 1.
        player.findViewById(R.id.previousButton).performClick();
        assertEquals(app.getString(R.string.m1), title.getText().toString());

        // Repeat plays the same song again at its end; shuffle turns repeat off.
        player.findViewById(R.id.repeatButton).performClick();
        // Eleven seconds outruns m1's ten-second length, so playback reaches the end and repeat
        // restarts the same song.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // Index 1 is still m1, so repeat kept the song rather than advancing.
        assertEquals(1, GlobalVariable.songIndex);
        assertTrue(media.isPlaying());
        player.findViewById(R.id.shuffleButton).performClick();
        // Turning shuffle on clears repeat; the second press turns shuffle off again.
        assertTrue(service.isShuffle());
        assertFalse(service.isRepeat());
        player.findViewById(R.id.shuffleButton).performClick();

        // The notification's stop action.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The player's notification is posted under id 12345.
        Notification notification = shadowOf(manager).getNotification(12345);
        // Action 1 is the stop action; sending its PendingIntent reaches the service as a tap on
        // the notification would.
        notification.actions[1].actionIntent.send();
        run(500);
        assertFalse(media.isPlaying());

        // Back on the start screen stops a playing song.
        player.findViewById(R.id.playPauseButton).performClick();
        assertTrue(media.isPlaying());
        // Back on the start screen stops the song at once, with no looper run in between.
        start.onBackPressed();
        assertFalse(media.isPlaying());
    }

    @Test
    public void readerDownloadsTheRecitationThenPlaysIt() throws Exception {
        // The recitation of poem 1 is saved under this name; the test deletes it at the end so
        // later runs start without it.
        File file = new File(GlobalVariable.BASE_FILE_PATH + "1.mp3");
        SherActivity titles = openTitle();
        ContentActivity reader = openPoem(titles, 0);
        View action = reader.findViewById(R.id.actionButton);
        SeekBar seekBar = reader.findViewById(R.id.seekBar);
        assertEquals(View.VISIBLE, action.getVisibility());
        assertEquals(View.GONE, seekBar.getVisibility());

        // With no saved file, the action button starts a download instead of playback.
        action.performClick();
        // Runs the download service against the loopback server and waits for the reader to show
        // its result.
        download(reader);
        assertTrue(file.exists());
        // The saved bytes match exactly what the server sent.
        assertEquals("placeholder recitation", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        assertEquals(reader.getString(R.string.downloading_complete), snackbar(reader));

        // Opened again, the poem offers its recitation at once.
        reader.onBackPressed();
        // A fresh reader for the same poem finds the saved file and shows the seek bar without
        // downloading.
        reader = openPoem(titles, 0);
        seekBar = reader.findViewById(R.id.seekBar);
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        // A popup opens and closes before the first play.
        Instrumentation android = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        // Pausing and resuming before any play must not break the first play that follows.
        android.callActivityOnPause(reader);
        android.callActivityOnResume(reader);
        // The saved file is registered with a 90-second duration, which gives the 1:30 total
        // below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(reader, Uri.parse(file.getPath())),
                new MediaInfo(90000, 0));
        reader.findViewById(R.id.actionButton).performClick();
        // Two seconds of playback give the 0:02 current time.
        run(2000);
        DeclamMediaPlayer media = DeclamMediaPlayer.getInstance();
        assertTrue(media.isPlaying());
        assertEquals("1:30", text(reader, R.id.totalTimeText));
        assertEquals("0:02", text(reader, R.id.currentTimeText));

        // Half of the bar on release seeks to 50% of 90000 ms, which is 45000 ms.
        seekBar.setProgress(50);
        // Robolectric does not dispatch touch-release on its own, so the listener is called
        // directly as a drag end would be.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        run(1000);
        // 45000 ms from the seek plus the one second run gives 46000 ms, within 200 ms.
        assertEquals(46000, media.getCurrentPosition(), 200);
        assertEquals("0:46", text(reader, R.id.currentTimeText));
        // The bar is updated from the position: 46000 / 90000 of 100 is 51.1, shown as 51.
        assertEquals(51, seekBar.getProgress());

        reader.findViewById(R.id.actionButton).performClick();
        assertFalse(media.isPlaying());
        // Played to its end, the recitation plays again on the next press.
        reader.findViewById(R.id.actionButton).performClick();
        // Fifty seconds from 46 s passes the 90 s end, so playback stops by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertFalse(media.isPlaying());
        // After completion the next press restarts playback rather than leaving it stopped.
        reader.findViewById(R.id.actionButton).performClick();
        run(500);
        assertTrue(media.isPlaying());
        reader.onBackPressed();
        // Removes the download so the first test's state does not leak into other runs.
        file.delete();
    }

    @Test
    public void soundDialogOpensTheStorePageOfTheGivenApp() {
        StartActivity start = start();
        start.showSoundDialog("ir.obsatra.hafez_declaimed__s");
        PersianSuportPopup popup = next(start, PersianSuportPopup.class);
        popup.findViewById(R.id.popup_adjust_button_ok).performClick();
        assertEquals("http://cafebazaar.ir/app/ir.obsatra.hafez_declaimed__s",
                shadowOf(popup).getNextStartedActivity().getDataString());
        // Pressing OK both opens the store page and closes the popup.
        assertTrue(popup.isFinishing());
    }

    @Test
    public void aMissingRecitationAnswersAnError() throws Exception {
        ContentActivity reader = openPoem(openTitle(), 1);
        View action = reader.findViewById(R.id.actionButton);
        action.performClick();
        // The button hides while the download runs, so it cannot start a second one.
        assertEquals(View.INVISIBLE, action.getVisibility());
        // The server answers 404 for this poem, so the reply carries an error.
        download(reader);
        assertEquals(reader.getString(R.string.error_file_read), snackbar(reader));
        assertEquals(View.VISIBLE, action.getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id.seekBar).getVisibility());
        // A failed download leaves no partial file behind.
        assertFalse(new File(GlobalVariable.BASE_FILE_PATH + "2.mp3").exists());
    }


    /** From the start screen: the first book, then its first title. */
    static SherActivity openTitle() {
        // Each helper call builds a new start screen, so the path always begins from a fresh
        // activity.
        StartActivity start = start();
        tap(start, R.id.cardList, 0, R.id.firstActionView);
        SecondActivity book = next(start, SecondActivity.class);
        tap(book, R.id.second_activity_recyclerView, 0, R.id.leftButton);
        return next(book, SherActivity.class);
    }

    static ContentActivity openPoem(SherActivity titles, int row) {
        // Opens the chosen row's poem and returns the reader that the tap started.
        tap(titles, R.id.list_data, row, R.id.leftButton);
        return next(titles, ContentActivity.class);
    }

    /** Taps the view with the given id in the row-th list row that has one. */
    static void tap(Activity activity, int listId, int row, int viewId) {
        // Robolectric lays nothing out on its own; without measure and layout the RecyclerView has
        // no child rows to tap.
        RecyclerView list = activity.findViewById(listId);
        // A 1080 by 4000 layout is tall enough to bind the first rows the tests use.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(viewId);
            // The post-decrement counts only rows that hold the view: row 0 taps the first such
            // row, and once row goes negative no further row is tapped.
            if (view != null && row-- == 0) view.performClick();
        }
        // Lets the click's work, such as starting the next activity, run on the main looper.
        run(500);
    }

    /**
     * Runs the download service that the reader started, as Android would, until its reply.
     * Robolectric makes no activity-result PendingIntent (createPendingResult answers null), so a
     * broadcast one stands in for it and hands the reply to onActivityResult.
     */
    static void download(Activity reader) throws Exception {
        // The reader's press must have started DownloadDeclamService with a pending-result extra.
        Intent intent = shadowOf(reader).getNextStartedService();
        assertEquals(DownloadDeclamService.class.getName(), intent.getComponent().getClassName());
        // The reader always attaches a result extra; the next line replaces it with one that can
        // reach the test.
        assertTrue(intent.hasExtra(DownloadDeclamService.PENDING_RESULT_EXTRA));
        // FLAG_UPDATE_CURRENT keeps one broadcast PendingIntent for the action across tests rather
        // than several.
        intent.putExtra(DownloadDeclamService.PENDING_RESULT_EXTRA, PendingIntent.getBroadcast(reader,
                0, new Intent("audioTestReply"), PendingIntent.FLAG_UPDATE_CURRENT));
        // Registered on the application context so it outlives the reader's own context.
        reader.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent data) {
                // Unregisters first, so each receiver handles exactly one reply.
                context.unregisterReceiver(this);
                // The request code is passed as both request and result code, matching what the
                // service's reply carries here.
                shadowOf(reader).callOnActivityResult(DownloadDeclamService.DOWNLOAD_REQUEST_CODE,
                        DownloadDeclamService.DOWNLOAD_REQUEST_CODE, data);
            }
        }, new IntentFilter("audioTestReply"));
        // The service's download runs off the main thread, so its reply arrives later, not during
        // this call.
        Robolectric.buildService(DownloadDeclamService.class, intent).create().startCommand(0, 1);
        View action = reader.findViewById(R.id.actionButton);
        // Polls up to 100 times, sleeping 20 ms of real time for the download thread and running
        // 100 ms of looper time for its reply; the action button turning visible again marks the
        // reply as handled.
        for (int i = 0; i < 100 && action.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            run(100);
        }
        // Gives the snackbar and seek bar updates that follow the reply time to run.
        run(1000);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String snackbar(Activity activity) {
        // The snackbar lives in the window's decor view, not in the activity layout, so it is
        // found from there.
        TextView text = activity.getWindow().getDecorView()
                .findViewById(android.support.design.R.id.snackbar_text);
        return text.getText().toString();
    }
}
