// Stand-in for com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx (a BottomNavigationView
// with switches for its motion effects), written from the app's callers: only the members they use.
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.transition.TransitionSet;
import android.util.AttributeSet;

import java.lang.reflect.Field;

public class BottomNavigationViewEx extends BottomNavigationView {

    private boolean shiftingMode = true;
    private boolean textVisible = true;
    private long animationDuration = -1;

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Turns the item animation (the menu view's transition when the selection changes) on or off. */
    public void enableAnimation(boolean enable) {
        TransitionSet set = (TransitionSet) field(field(this, BottomNavigationView.class, "menuView"),
                BottomNavigationMenuView.class, "set");
        if (animationDuration < 0) {
            animationDuration = set.getDuration();
        }
        set.setDuration(enable ? animationDuration : 0);
    }

    /** Turns the shifting mode of the bar (labels only on the selected item) on or off. */
    public void enableShiftingMode(boolean enable) {
        shiftingMode = enable;
        updateLabelVisibilityMode();
    }

    /** Turns the horizontal shift of the selected item on or off. */
    public void enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
    }

    /** Shows or hides the item labels. */
    public void setTextVisibility(boolean visible) {
        textVisible = visible;
        updateLabelVisibilityMode();
    }

    private void updateLabelVisibilityMode() {
        if (!textVisible) {
            setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED);
        } else if (shiftingMode) {
            setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_AUTO);
        } else {
            setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        }
    }

    private static Object field(Object owner, Class<?> type, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalStateException("no field " + name + " in " + type.getName(), e);
        }
    }
}
