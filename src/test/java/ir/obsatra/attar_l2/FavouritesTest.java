/*
 * Drives the favourites feature through the real screens under Robolectric. Each test walks from
 * the start screen to a poem's reader and uses the floating menu's star to save either the whole
 * poem or the long-pressed verses. It then checks the toasts, the favourites the application
 * stores and the favourites screens. The helpers feed each other: openPoem taps through three
 * lists, longPress selects a verse with a held touch, and menu opens the floating button before
 * picking a sub button by its picture. Results are read back through
 * GlobalVariable.ROOT_Application, so every check must come after the saves it depends on.
 */
package ir.obsatra.attar_l2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.FloatingActionButton;
import com.fentezo.SubActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ir.obsatra.attar_l2.activity.ContentActivity;
import ir.obsatra.attar_l2.activity.FavorateActivity;
import ir.obsatra.attar_l2.activity.FavorateMesraActivity;
import ir.obsatra.attar_l2.activity.SecondActivity;
import ir.obsatra.attar_l2.activity.SherActivity;
import ir.obsatra.attar_l2.activity.StartActivity;
import ir.obsatra.attar_l2.model.Mesra;
import ir.obsatra.attar_l2.util.GlobalVariable;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest extends AppRun {

    /**
     * AppRun.rows runs first so the list has bound its rows. Without it,
     * findViewHolderForAdapterPosition could return null for a row that is not yet laid out, and
     * the tap would throw.
     */
    static void tap(RecyclerView list, int position, int textId) {
        AppRun.rows(list, textId);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(textId).performClick();
    }

    /** From the start screen: book, title and poem at the given list positions. */
    static ContentActivity openPoem(int book, int title, int poem) {
        // Each tap starts a screen that AppRun.next waits for and returns, so the three positions
        // are taken in order from the book list, then the title list, then the poem list.
        StartActivity start = AppRun.start();
        tap(start.findViewById(R.id.cardList), book, R.id.title);
        SecondActivity second = AppRun.next(start, SecondActivity.class);
        tap(second.findViewById(R.id.second_activity_recyclerView), title, R.id.tv_play);
        SherActivity sher = AppRun.next(second, SherActivity.class);
        tap(sher.findViewById(R.id.list_data), poem, R.id.tv_play);
        return AppRun.next(sher, ContentActivity.class);
    }

    /** Opens the floating menu and taps its sub button showing the given drawable. */
    static void menu(Activity activity, int drawable) {
        // The half-second run lets the screen finish its start-up work before its floating button
        // is searched for among the content view's children.
        AppRun.run(500);
        ViewGroup root = activity.findViewById(android.R.id.content);
        // Clicking every FloatingActionButton child opens the menu. Its sub buttons then appear as
        // direct children of the same content view, where the next loop looks for them.
        for (int i = 0; i < root.getChildCount(); i++)
            if (root.getChildAt(i) instanceof FloatingActionButton) root.getChildAt(i).performClick();
        // Sub buttons are told apart by picture. The ConstantState of the wanted drawable is
        // compared by identity with that of the ImageView inside each SubActionButton, which
        // relies on both drawables coming from the same resource and sharing one constant state.
        Object wanted = activity.getDrawable(drawable).getConstantState();
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof SubActionButton
                    && ((ImageView) ((ViewGroup) child).getChildAt(0)).getDrawable().getConstantState() == wanted) {
                child.performClick();
                AppRun.run(500);
                return;
            }
        }
        // Fails the test when no sub button shows the drawable, for example when the star has
        // switched to its other picture.
        throw new AssertionError("no menu button " + drawable);
    }

    static String toast() {
        // The app shows its messages in a custom toast layout, so the text is read from
        // R.id.title_toast inside the latest toast's view rather than from plain toast text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.title_toast)).getText().toString();
    }

    /** A long press on the row at the given adapter position, as a finger held down. */
    static void longPress(RecyclerView list, int position) {
        AppRun.rows(list, R.id.mesra_content);
        AppRun.run(1100); // the rows slide in for a second when bound
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // getLeft and getTop are relative to the RecyclerView that receives the events, so x and y
        // fall on the centre of the row in the list's own coordinates.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A DOWN, a one-second run, then an UP with the same down time makes a press held longer
        // than the system long-press timeout, so the row's long-press selection runs instead of a
        // tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        AppRun.run(1000);
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Opens poem 1 and saves its verses at the given positions (long press each, then the star). */
    static ContentActivity saveVerses(int... positions) {
        // Always book 1, title 1, poem 1. The positions are adapter positions in that poem's verse
        // list. Because verses are selected, the star saves the selection rather than the poem
        // itself.
        ContentActivity content = openPoem(1, 1, 1);
        for (int p : positions) longPress(content.findViewById(R.id.recycler), p);
        menu(content, R.drawable.star_grey);
        return content;
    }

    static List<String> favouriteVerses() {
        List<String> texts = new ArrayList<>();
        // Reads the favourite verses that the application returns for getFavMesra(0), in its
        // order. This checks what is stored, not what a screen shows.
        for (Mesra m : GlobalVariable.ROOT_Application.getFavMesra(0)) texts.add(m.content);
        return texts;
    }

    @Test
    public void theStarAddsThePoemAndASecondPressRemovesIt() {
        ContentActivity content = openPoem(1, 1, 1);
        // The star toggles: the first press adds poem 1 and shows the added toast. The second
        // press, found again by the same grey picture, removes it and shows the removed toast.
        menu(content, R.drawable.star_grey);
        assertEquals(content.getString(R.string.favor_added_mesra), toast());
        assertTrue(GlobalVariable.ROOT_Application.isFavShers(1));
        menu(content, R.drawable.star_grey);
        assertEquals(content.getString(R.string.favor_removed_mesra), toast());
        assertFalse(GlobalVariable.ROOT_Application.isFavShers(1));
    }

    @Test
    public void selectedVersesAreSavedByTheStar() {
        // Verses 2 and 3 are saved with their own toast. isFavShers(1) stays false, so saving a
        // selection does not mark the whole poem as a favourite.
        ContentActivity content = saveVerses(2, 3);
        assertEquals(content.getString(R.string.favor_selected_mesra), toast());
        assertEquals(Arrays.asList("آن که جان بخشید و ایمان خاک را", "عرش را بر آب بنیاد او نهاد"), favouriteVerses());
        assertFalse(GlobalVariable.ROOT_Application.isFavShers(1));
    }

    @Test
    public void theFavouritesScreenListsThePoemsAndTheVerses() {
        ContentActivity content = openPoem(1, 1, 1);
        // The poem is saved first, then verse 4 is selected and saved as well, so each of the
        // favourites screen's two lists has exactly one entry.
        menu(content, R.drawable.star_grey);
        longPress(content.findViewById(R.id.recycler), 4);
        menu(content, R.drawable.star_grey);
        // The favorite sub button, not the star, opens FavorateActivity.
        menu(content, R.drawable.favorite);
        FavorateActivity favourites = AppRun.next(content, FavorateActivity.class);
        // The sher_title entry opens the saved poems in a SherActivity list, which shows the
        // single poem saved above.
        favourites.findViewById(R.id.sher_title).performClick();
        SherActivity poems = AppRun.next(favourites, SherActivity.class);
        assertEquals(Collections.singletonList("مثنوی : در توحید"),
                AppRun.rows(poems.findViewById(R.id.list_data), R.id.tv_play));
        favourites.findViewById(R.id.mesra_title).performClick();
        // The entries start from the screen that last built a toolbar (GlobalVariable.RM): the poems list.
        FavorateMesraActivity verses = AppRun.next(poems, FavorateMesraActivity.class);
        // Only verse 4, the one long-pressed, is listed.
        assertEquals(Collections.singletonList("خاکیان را عمر بر باد او نهاد"),
                AppRun.rows(verses.findViewById(R.id.item_list_view), R.id.mesra_content));
    }

    @Test
    public void aFavouriteVerseOpensItsPoemHighlightedAndCanBeRemoved() {
        // Verses 2 and 3 are saved, so the favourite verses list starts with two rows in that
        // order.
        ContentActivity content = saveVerses(2, 3);
        menu(content, R.drawable.favorite);
        FavorateActivity favourites = AppRun.next(content, FavorateActivity.class);
        favourites.findViewById(R.id.mesra_title).performClick();
        FavorateMesraActivity verses = AppRun.next(favourites, FavorateMesraActivity.class);
        RecyclerView list = verses.findViewById(R.id.item_list_view);
        // Tapping the first saved verse opens its poem in a new reader, where that verse should be
        // the only highlighted row.
        tap(list, 0, R.id.mesra_content);
        ContentActivity poem = AppRun.next(verses, ContentActivity.class);
        RecyclerView lines = poem.findViewById(R.id.recycler);
        AppRun.rows(lines, R.id.tv_play);
        List<String> highlighted = new ArrayList<>();
        // A row counts as highlighted only if it has a tv_play view whose background is a
        // ColorDrawable of GlobalVariable.SEARTCH_FINDED_ROW_COLOR. Rows without that view are
        // skipped.
        for (int i = 0; i < lines.getChildCount(); i++) {
            TextView line = lines.getChildAt(i).findViewById(R.id.tv_play);
            if (line != null && line.getBackground() instanceof ColorDrawable
                    && ((ColorDrawable) line.getBackground()).getColor() == GlobalVariable.SEARTCH_FINDED_ROW_COLOR)
                highlighted.add(line.getText().toString());
        }
        assertEquals(Collections.singletonList("آن که جان بخشید و ایمان خاک را"), highlighted);

        List<Integer> removed = new ArrayList<>();
        // The observer records the start of every onItemRangeRemoved, so the test sees how many
        // removal notifications the adapter sends, not just the rows that are left.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                removed.add(positionStart);
            }
        });
        View remove = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.removeSavedMesraButton);
        remove.performClick();
        remove.performClick(); // a quick second tap on the same row removes nothing more
        // The run lets any delayed removal work finish before the list, the notifications and the
        // stored favourites are compared.
        AppRun.run(500);
        // Exactly one removal at position 0. Both the list and the stored favourites keep only the
        // second verse.
        assertEquals(Collections.singletonList(0), removed);
        assertEquals(Collections.singletonList("عرش را بر آب بنیاد او نهاد"), AppRun.rows(list, R.id.mesra_content));
        assertEquals(Collections.singletonList("عرش را بر آب بنیاد او نهاد"), favouriteVerses());
    }

    @Test
    public void favouritesLastAcrossARestart() {
        ContentActivity content = openPoem(1, 1, 1);
        // Both the whole poem and verse 2 are saved before the restart, so both kinds of favourite
        // are checked after it.
        menu(content, R.drawable.star_grey);
        longPress(content.findViewById(R.id.recycler), 2);
        menu(content, R.drawable.star_grey);
        // The process ends and starts again: the databases stay where they were copied.
        GlobalVariable.ROOT_Application.onTerminate();
        // onTerminate followed by onCreate reruns the application's start-up on the same stored
        // data, and the poem is then opened again from the start screen.
        GlobalVariable.ROOT_Application.onCreate();
        content = openPoem(1, 1, 1);
        // The saved verse survives the restart and is read back from storage.
        assertEquals(Collections.singletonList("آن که جان بخشید و ایمان خاک را"), favouriteVerses());
        // The reader's star shows the poem as a favourite; pressing it now removes it.
        menu(content, R.drawable.star);
        // With the poem still a favourite, the star now shows the star picture, and pressing it
        // gives the removed toast.
        assertEquals(content.getString(R.string.favor_removed_mesra), toast());
    }
}
