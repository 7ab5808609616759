/*
 * End variant of the snap calculator. It compares a child's trailing edge (start plus decorated
 * size) with the container's trailing edge. A child counts as reached once its edge lies past the
 * container's end, or before it when the layout is reversed.
 */
package unnamed;

import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class EndSnapCalculator extends BaseSnapCalculator {

    EndSnapCalculator(int orientation) {
        super(orientation);
    }

    @Override
    int getDistanceToAnchor(RecyclerView.LayoutManager layoutManager, View targetView, OrientationHelper helper) {
        // Example: with the container end at 1000, a child starting at 850 with width 200 gives
        // 1050 - 1000 = 50, so the child extends 50 pixels beyond the end.
        return getChildAnchor(targetView, helper) - getContainerAnchor(layoutManager, helper);
    }

    @Override
    int getContainerAnchor(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        // Uses the padded end when children are clipped to padding, and the raw end coordinate
        // otherwise.
        if (layoutManager.getClipToPadding()) {
            return helper.getStartAfterPadding() + helper.getTotalSpace();
        } else {
            return helper.getEnd();
        }
    }

    @Override
    int getChildAnchor(View child, OrientationHelper helper) {
        return helper.getDecoratedStart(child) + helper.getDecoratedMeasurement(child);
    }

    @Override
    boolean isChildReached(View child, RecyclerView.LayoutManager layoutManager, OrientationHelper helper, boolean isLayoutReversed) {
        if (isLayoutReversed) {
            if (getDistanceToAnchor(layoutManager, child, helper) >= 0) {
                return false;
            }
        } else {
            if (getDistanceToAnchor(layoutManager, child, helper) <= 0) {
                return false;
            }
        }
        return true;
    }
}
