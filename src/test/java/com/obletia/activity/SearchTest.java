/*
 * Robolectric tests of the search screen that follow one path: reset the static state with
 * Screens.fresh, build the activity, type a keyword and click the start button, then wait with
 * Screens.until because the answers arrive on other threads. Assertions read the comic adapter's
 * list, the latest toast and dialog, the history preferences, and history rows bound on demand.
 */
package com.obletia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.obletia.R;
import com.obletia.adapter.comicadapter;
import com.obletia.util.ReadProgressManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private search s;
    private RecyclerView results, history;

    @Before
    public void open() {
        // Runs before the activity is built, so a main.API swapped by an earlier test (as the
        // no-comic-list test does) cannot leak into this one.
        Screens.fresh();
        s = Robolectric.buildActivity(search.class).setup().get();
        results = s.findViewById(R.id.searchlist);
        history = s.findViewById(R.id.search_history_list);
    }

    /**
     * Only sets the text and clicks, with no wait, so every caller waits for its own condition.
     */
    private void search(String word) {
        ((EditText) s.findViewById(R.id.edittext)).setText(word);
        s.findViewById(R.id.startsearch).performClick();
    }

    @Test
    public void aKeywordShowsTheMatchingComics() {
        search("星海");
        // count gives -1 while no adapter is set, so the wait ends only once the two matching
        // comics are in the list.
        Screens.until(() -> Screens.count(results) == 2);
        assertEquals("星海旅人", ((comicadapter) results.getAdapter()).getComicList().get(1).getTitle());
        assertEquals(View.VISIBLE, results.getVisibility());
    }

    @Test
    public void aComicReadToTheEndIsMarkedCompletedInTheResults() {
        // Progress must be recorded before searching: start, then markCompleted, then stop, for
        // w14 under the current API, so that only the second result comes back marked completed.
        ReadProgressManager progress = new ReadProgressManager(s);
        progress.start("w14", "星海旅人", "", main.API);
        progress.markCompleted();
        progress.stop();
        search("星海");
        Screens.until(() -> Screens.count(results) == 2);
        assertFalse(((comicadapter) results.getAdapter()).getComicList().get(0).isCompleted());
        assertTrue(((comicadapter) results.getAdapter()).getComicList().get(1).isCompleted());
    }

    @Test
    public void anAnswerWithNoComicListOrNoJsonClosesTheDialog() {
        main.API = "https://app.updates.example/mhdiguo/app.json"; // JSON with no data array
        search("星海");
        // A count of 0 means an adapter was set with an empty list, rather than no adapter (-1).
        Screens.until(() -> Screens.count(results) == 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        main.API = "https://app.updates.example/mhdiguo/qd.php"; // not JSON
        search("星海");
        Screens.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("数据出错，请重新搜索！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyKeywordWarnsAndSendsNothing() {
        search("");
        // A condition that is already true takes no turns, but until still idles the main looper
        // once, which lets the posted toast show.
        Screens.until(() -> true);
        assertEquals("搜索关键词不可为空！", ShadowToast.getTextOfLatestToast());
        assertNull(results.getAdapter());
        assertEquals(View.GONE, s.findViewById(R.id.search_history_layout).getVisibility());
    }

    @Test
    public void historyKeepsThirtyNewestFirstWithoutRepeatsSearchesAgainOnATapAndClears() {
        // Thirty-one searches k0 to k30 then k5 again: capped at 30 newest first gives k30..k1,
        // and k5 moves to the front without a repeat, so k30 is at 1 and k1 at 29.
        for (int i = 0; i < 31; i++) search("k" + i);
        search("k5");
        Screens.until(() -> Screens.count(history) == 30);
        assertEquals("k5", keyword(0));
        assertEquals("k30", keyword(1));
        assertEquals("k1", keyword(29));

        ((EditText) s.findViewById(R.id.edittext)).setText("k");
        // Tapping row 1 (k30) replaces the typed "k", searches again and moves k30 to the front.
        Screens.clickRow(history, 1, R.id.history_text);
        Screens.until(() -> "k30".equals(keyword(0)));
        assertEquals("k30", ((EditText) s.findViewById(R.id.edittext)).getText().toString());

        s.findViewById(R.id.clear_history).performClick();
        assertEquals(View.GONE, s.findViewById(R.id.search_history_layout).getVisibility());
        assertEquals("", s.getSharedPreferences("search_history", 0).getString("history", ""));
    }

    /**
     * Binds a fresh holder of view type 0 to the position instead of reading laid-out rows, so any
     * of the 30 positions can be read without scrolling.
     */
    private String keyword(int position) {
        RecyclerView.ViewHolder h = history.getAdapter().createViewHolder(history, 0);
        history.getAdapter().bindViewHolder(h, position);
        return ((android.widget.TextView) h.itemView.findViewById(R.id.history_text)).getText().toString();
    }
}
