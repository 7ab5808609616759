/*
 * Drives LoadingView through its passes on the looper's frame clock and checks the colour it shows
 * and the callbacks it sends. Each startAnimation runs one pass that moves to the next entry,
 * wrapping from the last entry to the first. The view keeps the previous entry's colour mid-pass
 * and takes the new one at the end. A repeat count chains passes, and a start needs at least two
 * entries.
 */
package io.quamedor.fabloading;

import com.garvatro.tix_tm.R;
import com.garvatro.tix_tm.activity.MainActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.RoboBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoadingViewTest extends RoboBase {

    private static final int[] COLORS = {0xFFFFD200, 0xFF2F5DA9, 0xFFFF4218, 0xFFC7E7FB};
    /**
     * Holds the callbacks as name plus index, in the order they arrive. JUnit builds a new
     * instance for each test, so each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * entries must not exceed the four COLORS, because entry k takes COLORS[k].
     */
    private LoadingView view(int entries) {
        LoadingView view = new LoadingView(context);
        for (int k = 0; k < entries; k++) {
            view.addAnimation(COLORS[k], R.drawable.marvel_1_lollipop, k);
        }
        view.setLoadingListener(new LoadingView.LoadingListener() {
            public void onAnimationStart(int index) {
                calls.add("start" + index);
            }

            public void onAnimationRepeat(int index) {
                calls.add("repeat" + index);
            }

            public void onAnimationEnd(int index) {
                calls.add("end" + index);
            }
        });
        return view;
    }

    @Test
    public void homeLoadingViewCyclesItsColoursWhileTheRequestsAreOut() {
        // Held answers keep the home screen's requests out for the whole test, so the view is
        // still shown when it is checked.
        holdAnswers();
        MainActivity main = launch(MainActivity.class);
        LoadingView view = main.findViewById(R.id.loading_view_repeat);
        assertTrue(shown(view));
        // The layout's repeat of 4 gives four passes of 500 ms, 50 ms apart; each ends in the next
        // colour, and the fourth brings back the first, where the view rests.
        List<Integer> seen = new ArrayList<>();
        for (int sample = 0; sample < 6; sample++) {
            // frames works in whole 16 ms frames, so 575 runs 36 frames (576 ms), just over one
            // 500 ms pass and its 50 ms gap. The first sample reads the colour before any frame
            // runs.
            frames(sample == 0 ? 0 : 575);
            seen.add(view.getColorNormal());
        }
        assertEquals(Arrays.asList(COLORS[0], COLORS[1], COLORS[2], COLORS[3], COLORS[0], COLORS[0]), seen);
    }

    @Test
    public void eachPassShowsTheNextEntryAndEndsWithItsColour() {
        LoadingView view = view(4);
        for (int index : new int[]{1, 2, 3, 0}) {
            view.startAnimation();
            frames(100);
            // Clearing the flag and then running one more frame shows that the view still redraws
            // in the middle of a pass.
            shadowOf(view).clearWasInvalidated();
            frames(16);
            assertTrue(shadowOf(view).wasInvalidated());
            // Mid-pass the colour is still the previous entry's: for index 1 it is COLORS[0], and
            // for index 0 it wraps to COLORS[3].
            assertEquals(COLORS[index == 0 ? 3 : index - 1], view.getColorNormal());
            frames(450);
            assertEquals(COLORS[index], view.getColorNormal());
        }
        // The start callback carries the entry the pass shows, and the end callback carries the
        // one after it. So a pass to entry 3 logs start3 and then end0.
        assertEquals(Arrays.asList("start1", "end2", "start2", "end3", "start3", "end0", "start0", "end1"), calls);
    }

    @Test
    public void repeatRestartsPassesThroughTheHandlerWithoutTheFinalCallback() {
        LoadingView view = view(4);
        view.setRepeat(3);
        view.startAnimation();
        frames(2000);
        // One start gives three passes, to entries 1, 2 and 3. Each pass ends in a repeat callback
        // with the next index instead of end, and no end callback follows the last pass.
        assertEquals(Arrays.asList("start1", "repeat2", "start2", "repeat3", "start3", "repeat0"), calls);
        assertEquals(COLORS[3], view.getColorNormal());
    }

    @Test
    public void startNeedsTwoEntriesAndAddsDuringAPassAreIgnored() {
        // With a single entry, start does nothing: no callback comes within 600 ms.
        view(1).startAnimation();
        frames(600);
        assertTrue(calls.isEmpty());

        LoadingView view = view(2);
        view.startAnimation();
        frames(100);
        view.addAnimation(COLORS[2], 0, 2);
        view.startAnimation();
        frames(600);
        view.startAnimation();
        frames(600);
        // Only two passes show, cycling to 1 and then 0. The entry added during the first pass
        // never joins the cycle (the log has end0, not end2), and the start made while that pass
        // ran adds no callbacks.
        assertEquals(Arrays.asList("start1", "end0", "start0", "end1"), calls);
    }
}
