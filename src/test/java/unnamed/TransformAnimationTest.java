/*
 * Checks TransformAnimation on a 100 by 50 px view laid out at left 40, top 10 in a FrameLayout.
 * It checks that of reuses the view's current instance. It also checks that alpha, scale, pivot,
 * translation and absolute position end up in the Transformation produced at the current animation
 * time.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

public class TransformAnimationTest extends RoboBase {

    private View view;

    @Before
    public void layOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        view = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 50);
        params.leftMargin = 40;
        params.topMargin = 10;
        parent.addView(view, params);
        activity.setContentView(parent);
        // Idling lets the layout run, so the view has its left and top before setX and setY use
        // them.
        idle(50);
    }

    /** Where the applied transformation puts the view's points (x0, y0, x1, y1, ...), and its alpha. */
    private static String apply(TransformAnimation animation, float... points) {
        Transformation t = new Transformation();
        animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), t);
        t.getMatrix().mapPoints(points);
        for (int i = 0; i < points.length; i++) {
            points[i] = Math.round(points[i]);
        }
        return t.getAlpha() + " " + Arrays.toString(points);
    }

    @Test
    public void ofKeepsOneInstanceWhileItIsTheViewsAnimation() {
        // of installs the new instance as the view's animation and returns the same instance again
        // while it stays there.
        TransformAnimation animation = TransformAnimation.of(view);
        assertSame(animation, view.getAnimation());
        assertSame(animation, TransformAnimation.of(view));

        // Once another animation replaces it, of builds and installs a fresh one.
        view.setAnimation(new AlphaAnimation(0f, 1f));
        TransformAnimation fresh = TransformAnimation.of(view);
        assertNotSame(animation, fresh);
        assertSame(fresh, view.getAnimation());
    }

    @Test
    public void alphaAndScaleAboutTheCentreUntilAPivotIsSet() {
        TransformAnimation animation = TransformAnimation.of(view);
        animation.setAlpha(0.5f);
        animation.setScaleX(2f);
        animation.setScaleY(2f);
        animation.setTranslationX(10f);
        // Scale 2 about the centre (50, 25), then 10 right: (0, 0) goes to x = (0 - 50) * 2 + 50 +
        // 10 = -40 and y = (0 - 25) * 2 + 25 = -25. (100, 50) goes to (160, 75).
        assertEquals("0.5 [-40.0, -25.0, 160.0, 75.0]", apply(animation, 0, 0, 100, 50));

        animation.setPivotX(0f);
        animation.setPivotY(0f);
        // With the pivot at the origin, (0, 0) only moves 10 right, and (100, 50) doubles to (200,
        // 100) and then moves 10 right.
        assertEquals("0.5 [10.0, 0.0, 210.0, 100.0]", apply(animation, 0, 0, 100, 50));
    }

    @Test
    public void setXAndSetYAreRelativeToTheViewsLeftAndTop() {
        TransformAnimation animation = TransformAnimation.of(view);
        animation.setX(100f);
        animation.setY(30f);
        assertEquals(100f, animation.getX(), 0f);
        assertEquals(30f, animation.getY(), 0f);
        // setX(100) against left 40 gives a 60 px shift, and setY(30) against top 10 gives a 20 px
        // shift. So (0, 0) maps to (60, 20), while getX and getY give back 100 and 30. Alpha stays
        // 1.
        assertEquals("1.0 [60.0, 20.0, 160.0, 70.0]", apply(animation, 0, 0, 100, 50));
    }
}
