/*
 * Checks the first-launch slides and the PrefManager first-launch flag: paging with next,
 * finishing with start or skip, and a later launch going straight to MainActivity. Both ways out
 * start MainActivity, finish the welcome screen and clear the flag.
 */
package com.garvatro.tix_tm.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garvatro.tix_tm.R;

import org.junit.Test;

import unnamed.PrefManager;
import unnamed.RoboBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WelcomeActivityTest extends RoboBase {

    @Test
    public void slidesPageThenStartOpensMainOnce() {
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.view_pager);
        Button next = (Button) welcome.findViewById(R.id.btn_next);
        View skip = welcome.findViewById(R.id.btn_skip);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, ((LinearLayout) welcome.findViewById(R.id.layoutDots)).getChildCount());
        // Pages 1 to 3: skip is visible before each next, and the 500 ms idle lets the pager
        // settle before its position is read.
        for (int page = 1; page < 4; page++) {
            assertTrue(shown(skip));
            next.performClick();
            idle(500);
            assertEquals(page, pager.getCurrentItem());
        }
        // On the last page the next button reads start and skip is hidden.
        assertEquals(welcome.getString(R.string.start), next.getText().toString());
        assertFalse(shown(skip));
        // The flag stays set until start is pressed, and start clears it.
        assertTrue(new PrefManager(context).isFirstTimeLaunch());
        next.performClick();
        assertEquals(MainActivity.class.getName(), started(welcome).getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        assertFalse(new PrefManager(context).isFirstTimeLaunch());
    }

    @Test
    public void skipOpensMainAndLaterLaunchGoesStraightThere() {
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        welcome.findViewById(R.id.btn_skip).performClick();
        assertEquals(MainActivity.class.getName(), started(welcome).getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // Skip has cleared the flag, so this launch opens MainActivity and finishes without
        // showing the slides.
        WelcomeActivity again = launch(WelcomeActivity.class);
        assertEquals(MainActivity.class.getName(), started(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
