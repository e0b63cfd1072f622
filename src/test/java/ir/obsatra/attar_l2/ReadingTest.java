/*
 * Walks the reading screens under Robolectric: the start screen's book list, a book's titles, a
 * title's poems and the poem reader. The tests check the rows bound at each level, the colours
 * that mark free and locked poems, the buy dialog, sharing, the recent list, the go-to-row search
 * and the header picture. Each helper chains a tap to AppRun.next and returns the screen that the
 * tap opened, so calls nest one level deeper at a time. The floating toolbar is driven by the
 * index of its sub buttons. GlobalVariable statics changed by a test are put back, because they
 * outlast it.
 */
package ir.obsatra.attar_l2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.FloatingActionButton;
import com.fentezo.SubActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ir.obsatra.attar_l2.activity.ContentActivity;
import ir.obsatra.attar_l2.activity.SecondActivity;
import ir.obsatra.attar_l2.activity.SherActivity;
import ir.obsatra.attar_l2.activity.StartActivity;
import ir.obsatra.attar_l2.buying.BuySelectPopup;
import ir.obsatra.attar_l2.util.GlobalVariable;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest extends AppRun {

    /** Taps the row at the given adapter position of a list (its text view with the given id). */
    static void tap(RecyclerView list, int position, int textId) {
        // Binding the rows first makes sure a view holder exists at the position before it is
        // tapped.
        AppRun.rows(list, textId);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(textId).performClick();
    }

    static SecondActivity openBook(StartActivity start, int position) {
        tap(start.findViewById(R.id.cardList), position, R.id.title);
        return AppRun.next(start, SecondActivity.class);
    }

    static SherActivity openTitle(Activity second, int position) {
        tap(second.findViewById(R.id.second_activity_recyclerView), position, R.id.tv_play);
        return AppRun.next(second, SherActivity.class);
    }

    static ContentActivity openPoem(Activity sher, int position) {
        tap(sher.findViewById(R.id.list_data), position, R.id.tv_play);
        return AppRun.next(sher, ContentActivity.class);
    }

    /** Opens the floating toolbar and taps its item at index (5 recent, 6 share). */
    static void toolbar(Activity activity, int index) {
        // Clicking every FloatingActionButton child opens the toolbar. Its SubActionButton
        // children are then collected in child order, so index 5 or 6 depends on the order the
        // menu adds them.
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++)
            if (content.getChildAt(i) instanceof FloatingActionButton) content.getChildAt(i).performClick();
        List<View> items = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++)
            if (content.getChildAt(i) instanceof SubActionButton) items.add(content.getChildAt(i));
        items.get(index).performClick();
        // The one-second run lets the chosen action start its screen or toast before the test
        // checks it.
        AppRun.run(1000);
    }

    static String toastTitle() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.title_toast)).getText().toString();
    }

    @Test
    public void tappingABookListsItsTitles() {
        SecondActivity second = openBook(AppRun.start(), 1);
        RecyclerView list = second.findViewById(R.id.second_activity_recyclerView);
        // Book position 1 lists its two titles.
        assertEquals(Arrays.asList("آغاز کتاب", "حکایت‌ها"), AppRun.rows(list, R.id.tv_play));
    }

    @Test
    public void tappingATitleListsItsPoemsColouredByAccess() {
        // Book 2, title 1. The row at position 1 is drawn in green for a free poem and the row at
        // position 2 in red for a locked one.
        SherActivity sher = openTitle(openBook(AppRun.start(), 2), 1);
        RecyclerView list = sher.findViewById(R.id.list_data);
        assertEquals(Arrays.asList("مثنوی : آغاز الهی‌نامه", "مثنوی : حکایت پادشاه"), AppRun.rows(list, R.id.tv_play));
        TextView free = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_play);
        TextView locked = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_play);
        assertEquals(Color.GREEN, free.getCurrentTextColor());
        assertEquals(Color.RED, locked.getCurrentTextColor());
    }

    @Test
    public void readingAPoemShowsItsVersesAndAddsItToTheRecentList() {
        // Reading poem 2 binds its verses with a separator view in row 1. It puts the poem's id
        // "2" first in the in-memory recent list and in the Config preferences under recentlist.
        ContentActivity content = openPoem(openTitle(openBook(AppRun.start(), 1), 1), 2);
        RecyclerView list = content.findViewById(R.id.recycler);
        assertEquals(Arrays.asList("خواجه دنیا و دین گنج وفا", "صدر و بدر هر دو عالم مصطفی"),
                AppRun.rows(list, R.id.mesra_content));
        assertTrue(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.contentSeprator) != null);
        assertEquals("2", GlobalVariable.recentListShersId.get(0));
        assertEquals("2", content.getSharedPreferences("Config", 0).getString("recentlist", ""));
    }

    @Test
    public void aLockedPoemShowsTheBuyDialogWhoseButtonAsksCanBuy() {
        ContentActivity content = openPoem(openTitle(openBook(AppRun.start(), 1), 2), 1);
        // A locked poem gets no adapter at all, and the buy dialog shows instead.
        assertNull(((RecyclerView) content.findViewById(R.id.recycler)).getAdapter());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Started activities are cleared so the next check sees only what the dialog's button
        // starts. Without the market app the button shows the setting_dialog toast and starts
        // nothing.
        shadowOf(content).clearNextStartedActivities();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppRun.run(200);
        assertEquals(content.getString(R.string.setting_dialog), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(content).getNextStartedActivity());
        PackageInfo market = new PackageInfo();
        market.packageName = GlobalVariable.MBuy.getMarketPackage();
        shadowOf(content.getPackageManager()).installPackage(market);
        // Once a package with the market's name is installed, the same button starts
        // BuySelectPopup.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppRun.run(200);
        assertEquals(BuySelectPopup.class.getName(), shadowOf(content).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareSendsTheSelectedVersesOrTheWholePoem() {
        ContentActivity content = openPoem(openTitle(openBook(AppRun.start(), 1), 1), 1);
        // With no verse selected, share starts a chooser whose EXTRA_INTENT text holds every
        // verse, each followed by a newline.
        toolbar(content, 6);
        Intent chooser = shadowOf(content).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("آفرین جان آفرین پاک را\nآن که جان بخشید و ایمان خاک را\n"
                + "عرش را بر آب بنیاد او نهاد\nخاکیان را عمر بر باد او نهاد\n", send.getStringExtra(Intent.EXTRA_TEXT));

        RecyclerView list = content.findViewById(R.id.recycler);
        AppRun.rows(list, R.id.mesra_content);
        View row = list.findViewHolderForAdapterPosition(2).itemView;
        long now = SystemClock.uptimeMillis();
        // A touch five pixels in from the row's left edge, held for a second, selects the verse at
        // position 2. Sharing then sends only that verse, still ending in a newline.
        float x = row.getLeft() + 5, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        AppRun.run(1000);
        list.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        toolbar(content, 6);
        send = shadowOf(content).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("آن که جان بخشید و ایمان خاک را\n", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void recentListShowsThePoemsReadNewestFirst() {
        StartActivity start = AppRun.start();
        shadowOf(start).clearNextStartedActivities();
        // With nothing read yet, the recent item shows the nosher toast and starts no screen.
        toolbar(start, 5);
        assertEquals(start.getString(R.string.nosher), toastTitle());
        assertNull(shadowOf(start).getNextStartedActivity());

        SherActivity sher = openTitle(openBook(start, 1), 1);
        // Poem 1 is read before poem 2, so the recent list shows poem 2 first. Opening the list
        // finishes the reader it was opened from.
        openPoem(sher, 1);
        ContentActivity content = openPoem(sher, 2);
        toolbar(content, 5);
        SherActivity recent = AppRun.next(content, SherActivity.class);
        RecyclerView list = recent.findViewById(R.id.list_data);
        assertEquals(Arrays.asList("مثنوی : در نعت", "مثنوی : در توحید"), AppRun.rows(list, R.id.tv_play));
        assertTrue(content.isFinishing());
    }

    /** Types text in the screen's search field, taps its go-to-row button and gives the rows shown. */
    static List<Integer> goToRow(Activity activity, int buttonId, int listId, String text) {
        ((EditText) activity.findViewById(R.id.searchTextView)).setText(text);
        activity.findViewById(buttonId).performClick();
        AppRun.run(1000);
        RecyclerView list = activity.findViewById(listId);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        List<Integer> shown = new ArrayList<>();
        // Collects every adapter position from the first to the last visible one, both included.
        for (int i = layout.findFirstVisibleItemPosition(); i <= layout.findLastVisibleItemPosition(); i++) shown.add(i);
        return shown;
    }

    @Test
    @Config(qualifiers = "h300dp") // a screen too short for every row
    public void goToRowScrollsToTheTypedRow() {
        StartActivity start = AppRun.start();
        // On the short screen, "3" scrolls the book list to row 3, and text that is not a number
        // such as "abc" goes to row 0.
        assertEquals(Arrays.asList(3), goToRow(start, R.id.arrowWidget, R.id.cardList, "3"));
        assertEquals(Arrays.asList(0), goToRow(start, R.id.arrowWidget, R.id.cardList, "abc"));
        ContentActivity content = openPoem(openTitle(openBook(start, 1), 1), 1);
        // In the reader, "4" brings row 4 into view and pushes row 0 out. The list of shown rows
        // is the failure message.
        List<Integer> shown = goToRow(content, R.id.hideKeyBoard, R.id.recycler, "4");
        assertTrue(shown.toString(), shown.contains(4) && !shown.contains(0));
    }

    /**
     * The pictures that the header's switcher holds. (Robolectric's ViewAnimator shadow keeps its own
     * shown child, so which child shows can't be read; the switcher starts with one picture.)
     */
    static List<Integer> header(Activity activity) {
        List<Integer> pictures = new ArrayList<>();
        ViewGroup switcher = activity.findViewById(R.id.headerSwitcher);
        for (int i = 0; i < switcher.getChildCount(); i++) {
            ImageView image = (ImageView) switcher.getChildAt(i);
            // getCreatedFromResId gives the resource each picture was made from. Children without
            // a drawable are skipped.
            if (image.getDrawable() != null) pictures.add(shadowOf(image.getDrawable()).getCreatedFromResId());
        }
        return pictures;
    }

    @Test
    public void headerArrowsChangeThePictureAndKeepItAcrossARestart() {
        int[] pictures = GlobalVariable.imageHeaderResourceID;
        StartActivity start = AppRun.start();
        assertEquals(Arrays.asList(pictures[0]), header(start));
        // The right arrow moves from the first picture to the second.
        start.findViewById(R.id.right).performClick();
        AppRun.run(500);
        assertEquals(Arrays.asList(pictures[1]), header(start));
        // a restart: the statics start over and the application loads the saved settings
        GlobalVariable.HEADER_CURENT_POSITION = 0;
        // Setting the position back to 0 and then calling loadChange restores the saved position
        // 1, so a new start screen shows the second picture.
        GlobalVariable.ROOT_Application.loadChange();
        AppRun.run(500);
        StartActivity again = AppRun.start();
        assertEquals(Arrays.asList(pictures[1]), header(again));
        // Two presses of the left arrow from position 1 go to 0 and then wrap round to the last
        // picture.
        again.findViewById(R.id.left).performClick();
        again.findViewById(R.id.left).performClick();
        AppRun.run(500);
        assertEquals(Arrays.asList(pictures[pictures.length - 1]), header(again));
        // HEADER_CURENT_POSITION is static, so it is set back to 0 and later tests start on the
        // first picture.
        GlobalVariable.HEADER_CURENT_POSITION = 0;
    }
}
