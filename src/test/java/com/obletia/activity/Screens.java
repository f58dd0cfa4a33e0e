package com.obletia.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandIns;

/** Test help for the screens: the stand-in servers, the static state a new process starts with, and waiting for answers. */
final class Screens {
    static final String INDEX = "https://api.comics.example/wmcomic/index.php";
    static final String MHW = "https://api.comics.example/wmcomic/mhw.php";

    private Screens() {}

    /** Starts the stand-ins and puts back the statics a fresh process has. */
    static void fresh() {
        StandIns.start();
        // These statics live as long as the test JVM, not the activity, so each test resets them
        // before a screen is built.
        main.API = INDEX;
        main.sort = null;
        main.tag = null;
        main.comicy = null;
        main.sortcheck = 0;
        main.tagcheck = 0;
        main.Tag_lie = 1;
        vwcomic.loadonecomic = null;
        vwcomic.chaptercheck = 0;
        vwcomic.isLoadingNextChapter = false;
        vwcomic.pendingScrollPosition = -1;
    }

    /** Runs the main looper, moving its clock on, until done holds (answers come from other threads). */
    static void until(BooleanSupplier done) {
        // Each turn moves looper time on by 100 ms and sleeps 20 ms of real time so other threads
        // can deliver answers. After 1000 turns, about 20 s of real time, the wait fails.
        for (int turn = 0; !done.getAsBoolean(); turn++) {
            if (turn == 1000) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs whatever the last answer posted, even when done already held on entry.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int count(RecyclerView list) {
        // -1 tells "no adapter set yet" apart from an empty list.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Scrolls to the row at position and clicks the view with this id in it, once the list has laid it out. */
    static void clickRow(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        // A row has no holder until a layout pass runs on the looper, so wait for one after
        // scrolling.
        until(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (row.getId() == id ? row : row.findViewById(id)).performClick();
    }
}
