/*
 * Drives search from every screen of the app under Robolectric and checks the result drawer, the
 * search-mode popup, the reader's highlighting, the Persian-support question and the translate
 * popup. The static helpers build each path: search fills the field and runs it on any
 * BaseActivity, tap and openFirstHit go from a list row to the screen it starts, and started
 * drains the intents a screen has launched. Settings live both in GlobalVariable statics and in
 * the Config preferences. resetSettings puts the statics back after each test, and config reads
 * what was saved.
 */
package ir.obsatra.attar_l2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.fentezo.FloatingActionButton;
import com.fentezo.SubActionButton;

import ir.obsatra.attar_l2.activity.ChangeSeartchOptionPopup;
import ir.obsatra.attar_l2.activity.ContentActivity;
import ir.obsatra.attar_l2.activity.FavorateActivity;
import ir.obsatra.attar_l2.activity.PersianSuportPopup;
import ir.obsatra.attar_l2.activity.SecondActivity;
import ir.obsatra.attar_l2.activity.SherActivity;
import ir.obsatra.attar_l2.activity.StartActivity;
import ir.obsatra.attar_l2.activity.TranslatePopup;
import ir.obsatra.attar_l2.db.DB;
import ir.obsatra.attar_l2.util.GlobalVariable;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppRun {

    /** Opens the bar if closed, types the words, runs the search (Enter or the button), reads the drawer. */
    static List<String> search(BaseActivity screen, String words, boolean enter) {
        EditText field = screen.findViewById(R.id.searchTextView);
        // The toggle is clicked only while the field is hidden, so a second search on the same
        // screen does not click it again.
        if (field.getVisibility() != View.VISIBLE) screen.findViewById(R.id.searchToggle).performClick();
        field.setText(words);
        // Enter reaches the field as a single ACTION_DOWN key event with no ACTION_UP after it, so
        // this path depends on the field reacting on key down.
        if (enter) field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        else screen.findViewById(R.id.searchButton).performClick();
        run(300);
        // A hit list and an empty result must both leave the drawer open; otherwise the calling
        // test fails here.
        assertTrue(((SlidingDrawer) screen.findViewById(R.id.resultDrawer)).isOpened());
        // An empty result is recognised by the visible empty-text view, not by the adapter, and
        // comes back as an empty list so callers can compare it with Collections.emptyList().
        if (screen.findViewById(R.id.emptyResultText).getVisibility() == View.VISIBLE) return Collections.emptyList();
        // Otherwise the title texts of the result rows come back in list order, e.g. a single
        // entry for a word found in one line.
        return rows((RecyclerView) screen.findViewById(R.id.resultRecyclerView), R.id.title);
    }

    /** Taps the row at the given position of a list and returns the screen it starts. */
    static <T extends Activity> T tap(Activity from, int listId, int position, int textId, Class<T> type) {
        RecyclerView list = from.findViewById(listId);
        // The result of rows is dropped; the call is made so the list has bound holders before one
        // is looked up by adapter position.
        rows(list, textId);
        // The click goes to the row's view with textId, not to the row itself, so that view must
        // carry the click handler.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(textId).performClick();
        return next(from, type);
    }

    /** The first view under root of the given type (and, for an image, showing the given drawable). */
    static View find(View root, Class<?> type, int drawable) {
        // A match needs the type and, when drawable is non-zero, a first child that is an
        // ImageView whose drawable Robolectric records as created from that resource id; drawable
        // 0 accepts any view of the type.
        if (type.isInstance(root) && (drawable == 0 || root instanceof ViewGroup
                && shadowOf(((ImageView) ((ViewGroup) root).getChildAt(0)).getDrawable()).getCreatedFromResId() == drawable))
            return root;
        // Children are searched depth first in order, so the first match in that order wins; null
        // comes back when nothing under root matches.
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type, drawable);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void searchOnEveryScreenFillsTheDrawerOrShowsTheEmptyText() {
        StartActivity start = start();
        // Each hop taps row 1 of the previous screen's list, reaching the titles, then the poems,
        // then the reader.
        SecondActivity titles = tap(start, R.id.cardList, 1, R.id.title, SecondActivity.class);
        SherActivity poems = tap(titles, R.id.second_activity_recyclerView, 1, R.id.tv_play, SherActivity.class);
        ContentActivity reader = tap(poems, R.id.list_data, 1, R.id.tv_play, ContentActivity.class);
        run(500);
        // The reader's floating button is clicked first so the menu's sub-buttons exist to be
        // found.
        find(reader.getWindow().getDecorView(), FloatingActionButton.class, 0).performClick();
        run(500);
        // The sub-button is picked by its favourite icon and opens the favourites screen.
        find(reader.getWindow().getDecorView(), SubActionButton.class, R.drawable.favorite).performClick();
        FavorateActivity favourites = next(reader, FavorateActivity.class);
        // The same two searches run on all five screens, so the search bar must behave alike on
        // each: the button search for a word found in one line gives that line, and the Enter
        // search for an absent word gives the empty list.
        for (BaseActivity screen : new BaseActivity[]{start, titles, poems, reader, favourites}) {
            assertEquals(Arrays.asList("جان ما را جز عنایت جز تو نیست"), search(screen, "جان", false));
            assertEquals(Collections.emptyList(), search(screen, "کبوتر", true));
        }
    }

    /** The classes of the activities that the given one started and no one followed yet. */
    static List<String> started(Activity from) {
        List<String> names = new ArrayList<>();
        // getNextStartedActivity removes each intent as it returns it, so the loop drains the
        // queue and a later call sees only activities started afterwards.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; )
            if (i.getComponent() != null) names.add(i.getComponent().getClassName());
        return names;
    }

    /**
     * The statics outlive a single test, so the values these tests change are written back after
     * each one.
     */
    @After
    public void resetSettings() {
        GlobalVariable.SEARTCH_MODE = 1;
        GlobalVariable.PHONE_SUPPURT_ASK = true;
        GlobalVariable.PHONE_SUPPURT_PERSIAN = true;
        GlobalVariable.havePermission = false;
    }

    static SharedPreferences config() {
        // Reads the Config preferences file through the Application held in GlobalVariable; the
        // tests check saved settings here.
        return GlobalVariable.ROOT_Application.getSharedPreferences("Config", Context.MODE_PRIVATE);
    }

    @Test
    public void searchModeContainsFindsMoreIsSavedAndSearchesAgainOnOk() {
        StartActivity start = start();
        // In the mode resetSettings leaves, this word gives one hit.
        assertEquals(1, search(start, "جان", false).size());
        start.findViewById(R.id.searchViewBar).performClick();
        ChangeSeartchOptionPopup popup = next(start, ChangeSeartchOptionPopup.class);
        // The popup opens with the phrase option checked, matching SEARTCH_MODE 1.
        assertTrue(((RadioButton) popup.findViewById(R.id.radio_phrase)).isChecked());
        popup.findViewById(R.id.radio_poem).performClick();
        popup.findViewById(R.id.btn_ok).performClick();
        assertTrue(popup.isFinishing());
        // Choosing the poem option and OK saves 2 under SEARTCH_MODE.
        assertEquals(2, config().getInt("SEARTCH_MODE", 0));
        // The popup's result is handed back to the start screen by hand, and that result is what
        // makes it search again.
        shadowOf(start).receiveResult(popup.getIntent(), shadowOf(popup).getResultCode(), null);
        run(300);
        // The same word now gives four lines: the earlier single hit plus three other lines that
        // contain the word.
        assertEquals(Arrays.asList("آفرین جان آفرین پاک را", "آن که جان بخشید و ایمان خاک را",
                        "جان ما را جز عنایت جز تو نیست", "مرغ جان در دام عشق افتاده است"),
                rows((RecyclerView) start.findViewById(R.id.resultRecyclerView), R.id.title));
    }

    /** Taps the first search result and returns the reader it opens. */
    static ContentActivity openFirstHit(StartActivity start, String words) {
        search(start, words, false);
        RecyclerView results = start.findViewById(R.id.resultRecyclerView);
        // Adapter position 1 is the first hit, and its title view carries the click.
        results.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.title).performClick();
        ContentActivity reader = next(start, ContentActivity.class);
        run(500);
        return reader;
    }

    @Test
    public void openingAHitShowsThePoemWithTheWordHighlightedAndAsksOnceAboutPersian() {
        StartActivity start = start();
        ContentActivity reader = openFirstHit(start, "صدر");
        RecyclerView list = reader.findViewById(R.id.recycler);
        // The reader lists the poem's lines; the searched word begins the second one.
        assertEquals(Arrays.asList("خواجه دنیا و دین گنج وفا", "صدر و بدر هر دو عالم مصطفی"), rows(list, R.id.tv_play));
        // In this list the line with the word sits at adapter position 3.
        TextView hit = list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_play);
        assertFalse(hit.getText() instanceof Spannable); // drawn from HTML until the answer
        // Opening a hit for the first time starts the Persian-support question.
        PersianSuportPopup ask = next(reader, PersianSuportPopup.class);
        // Cancel is the answer, and its result code and data go back to the reader.
        ask.findViewById(R.id.popup_adjust_button_cancel).performClick();
        shadowOf(reader).receiveResult(ask.getIntent(), shadowOf(ask).getResultCode(), shadowOf(ask).getResultIntent());
        run(300);
        // Cancelling saves both the persian and the ask flags as false.
        assertFalse(config().getBoolean("persian", true));
        assertFalse(config().getBoolean("ask", true));
        // rows is called again so the list rebinds with the answer applied before the row is read.
        rows(list, R.id.tv_play);
        hit = list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_play);
        assertEquals(GlobalVariable.SEARTCH_FINDED_ROW_COLOR, ((ColorDrawable) hit.getBackground()).getColor());
        Spannable text = (Spannable) hit.getText(); // "not shown correctly": coloured spans
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(GlobalVariable.SEARTCH_FINDED_WORD_COLOR, spans[0].getForegroundColor());
        // The word has three letters and starts the line, so the single span runs from 0 to 3.
        assertEquals(0, text.getSpanStart(spans[0]));
        assertEquals(3, text.getSpanEnd(spans[0]));

        ContentActivity again = openFirstHit(start, "صدر");
        // With ask saved as false, the second opening starts no question.
        assertFalse(started(again).contains(PersianSuportPopup.class.getName()));
    }

    @Test
    public void aHitSearchedWithABracketIsHighlightedInBothModes() {
        StartActivity start = start();
        // The database file is edited before the search so that row 7 of mesra1 holds a bracketed
        // line.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DB.DB_FOUL_PATH, null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("update mesra1 set content = ? where id = 7", new Object[]{"صدر و بدر (هر دو عالم) مصطفی"});
        db.close();
        // The search phrase has an opening bracket without its closing one.
        ContentActivity reader = openFirstHit(start, "صدر و بدر (هر");
        RecyclerView list = reader.findViewById(R.id.recycler);
        assertEquals("صدر و بدر (هر دو عالم) مصطفی", rows(list, R.id.tv_play).get(1));
        PersianSuportPopup ask = next(reader, PersianSuportPopup.class);
        ask.findViewById(R.id.popup_adjust_button_cancel).performClick();
        shadowOf(reader).receiveResult(ask.getIntent(), shadowOf(ask).getResultCode(), shadowOf(ask).getResultIntent());
        run(300);
        rows(list, R.id.tv_play);
        Spannable text = (Spannable) ((TextView) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_play)).getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // The span ends at 13, the length of the whole phrase: 3 letters, space, 1 letter, space,
        // 3 letters, space, the bracket and 2 letters. The bracket is therefore matched as a plain
        // character.
        assertEquals(13, text.getSpanEnd(spans[0]));
    }

    @Test
    public void translateOpensTheWordsDetailsAndABlankFieldDoesNothing() {
        StartActivity start = start();
        // A blank search still opens the drawer, which search asserts; translate then starts no
        // popup.
        search(start, "   ", false);
        start.findViewById(R.id.translate).performClick();
        run(500);
        assertFalse(started(start).contains(TranslatePopup.class.getName()));
        ((EditText) start.findViewById(R.id.searchTextView)).setText("مصطفی");
        start.findViewById(R.id.translate).performClick();
        run(500);
        TranslatePopup popup = next(start, TranslatePopup.class);
        // The popup shows the word, a space, a colon, a space and a newline, then its meaning and
        // a closing newline.
        assertEquals("مصطفی : \nبرگزیده\n", ((TextView) popup.findViewById(R.id.contentView)).getText().toString());
    }

    static String toast() {
        // Reads the newest toast's text through the title_toast view of its custom layout.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.title_toast)).getText().toString();
    }

    @Test
    public void onlineLookupNeedsTheNetworkAndAPurchase() {
        StartActivity start = start();
        search(start, "مرغ جان", false);
        start.findViewById(R.id.translate).performClick();
        run(500);
        TranslatePopup popup = next(start, TranslatePopup.class);
        ArrayList<View> buttons = new ArrayList<>();
        // The online button is found by its label inside the popup's window.
        popup.getWindow().getDecorView().findViewsWithText(buttons, "جستجوی آنلاین", View.FIND_VIEWS_WITH_TEXT);
        View online = buttons.get(0);
        WebView web = popup.findViewById(R.id.mWebView);
        ConnectivityManager cm = (ConnectivityManager) start.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored after the offline step.
        NetworkInfo network = cm.getActiveNetworkInfo();

        // With no active network, the offline message shows.
        shadowOf(cm).setActiveNetworkInfo(null);
        online.performClick();
        assertEquals(start.getString(R.string.msg_offline_ok), toast());

        // With the network back but havePermission false, the check-internet message shows and the
        // web view loads nothing.
        shadowOf(cm).setActiveNetworkInfo(network);
        online.performClick();
        assertEquals(start.getString(R.string.str_check_internet), toast());
        assertNull(shadowOf(web).getLastLoadedUrl());

        // With the permission set, the web view loads the lookup page with the searched words
        // joined by a plus sign and becomes visible.
        GlobalVariable.havePermission = true;
        online.performClick();
        assertEquals("https://www.vajehyab.com/?q=مرغ+جان", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
    }
}
