/*
 * Runs a four-slide intro on first launch and then hands off to MainActivity. onCreate asks
 * PrefManager whether this is the first launch; if it is not, the activity opens the main screen
 * directly. Otherwise a ViewPager shows the slide layouts through SlidePagerAdapter, and a page
 * listener redraws the dot indicator and swaps the button labels. The skip button, and the next
 * button on the last slide, both go through launchMain, which clears the first-launch flag so that
 * later launches bypass the slides.
 */
package com.garvatro.tix_tm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvatro.tix_tm.R;
import com.garvatro.tix_tm.util.AnalyticsApplication;

import unnamed.PrefManager;

public class WelcomeActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private SlidePagerAdapter pagerAdapter;
    private LinearLayout dotsLayout;
    /**
     * Rebuilt from scratch by updateDots on every page change, with one dot per slide.
     */
    private TextView[] dots;
    /**
     * Slide layouts in display order. Its length sets the page count, the dot count and the
     * last-page test.
     */
    private int[] layouts;
    private Button skipButton;
    private Button nextButton;
    private PrefManager prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = new PrefManager(this);

        if (!prefs.isFirstTimeLaunch()) {
            launchMain();
            finish();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the content draw behind the status bar; together with setStatusBarTransparent,
            // the slides fill the screen from the top edge.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        setContentView(R.layout.activity_welcome);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
        skipButton = (Button) findViewById(R.id.btn_skip);
        nextButton = (Button) findViewById(R.id.btn_next);

        layouts = new int[]{
                R.layout.welcome_slide1,
                R.layout.welcome_slide2,
                R.layout.welcome_slide3,
                R.layout.welcome_slide4};

        // Draws the dots for page 0 up front, because the page listener fires only on later page
        // changes and not for the initial page.
        updateDots(0);
        setStatusBarTransparent();
        pagerAdapter = new SlidePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageListener);

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchMain();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The target index is the current page plus one. On the last slide (index 3) the
                // target is 4, which is not below layouts.length, so the button ends the intro
                // instead of paging.
                int current = getRelativeItem(1);
                if (current < layouts.length) {
                    viewPager.setCurrentItem(current);
                } else {
                    launchMain();
                }
            }
        });
    }

    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int pos) {
            updateDots(pos);
            // On the last slide, next shows the start label and skip is hidden; any other slide
            // restores both.
            if (pos == layouts.length - 1) {
                nextButton.setText(getString(R.string.start));
                skipButton.setVisibility(View.GONE);
            } else {
                nextButton.setText(getString(R.string.next));
                skipButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    };

    public class SlidePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Each page is keyed by its own root view, which instantiateItem returns, so a page
            // matches only the view it created.
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(layouts[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // Removes exactly the view added in instantiateItem, so the pager can inflate the page
            // again later.
            container.removeView(view);
        }
    }

    private int getRelativeItem(int position) {
        return viewPager.getCurrentItem() + position;
    }

    private void launchMain() {
        // The flag is cleared before MainActivity starts, so the next onCreate takes the early
        // exit at the first-launch check.
        prefs.setFirstTimeLaunch(false);
        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
        finish();
    }

    private void updateDots(int position) {

        dots = new TextView[layouts.length];

        // Both color arrays are indexed by page position, so each must hold at least one value per
        // slide. All inactive dots take the inactive color for the current page, and only the
        // current dot takes the active color.
        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive[position]);
            dotsLayout.addView(dots[i]);
        }

        if (dots.length > 0)
            dots[position].setTextColor(colorsActive[position]);
    }

    private void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsApplication.getInstance().sendScreenView ("Welcome Activity");
    }
}
