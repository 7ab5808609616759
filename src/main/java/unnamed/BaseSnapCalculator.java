package unnamed;

import android.graphics.PointF;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Snap logic shared by the gravities. A subclass only says where the container's and a child's
 * anchors are, and when a child lies past the container anchor.
 */
abstract class BaseSnapCalculator extends SnapDistanceCalculator {

    private int orientation;
    private SnapOrientationHelper orientationHelper = new SnapOrientationHelper();

    BaseSnapCalculator(int orientation) {
        this.orientation = orientation;
    }

    /**
     * The distance to scroll so that the child's anchor meets the container's anchor.
     */
    abstract int getDistanceToAnchor(RecyclerView.LayoutManager layoutManager, View targetView, OrientationHelper helper);

    abstract int getContainerAnchor(RecyclerView.LayoutManager layoutManager, OrientationHelper helper);

    abstract int getChildAnchor(View child, OrientationHelper helper);

    /**
     * True when the child's anchor lies past the container anchor in the layout direction, that
     * is on the side of the higher adapter positions.
     */
    abstract boolean isChildReached(View child, RecyclerView.LayoutManager layoutManager, OrientationHelper helper, boolean isLayoutReversed);

    /**
     * Returns {dx, dy}: the distance to the anchor on the orientation's axis, 0 on the other.
     */
    @Override
    int[] calculateSnapDistance(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        int distance = getDistanceToAnchor(layoutManager, targetView, getHelper(layoutManager));
        if (orientation == OrientationHelper.HORIZONTAL) {
            out[0] = distance;
        } else {
            out[1] = distance;
        }
        return out;
    }

    /**
     * Returns the adapter position a fling snaps to. It moves at most one item from the snap view:
     * towards the higher positions the target is the snap view when it is reached (the fling brings
     * it back to the anchor) and the next one otherwise; towards the lower positions it is the
     * previous one when the snap view is reached and the snap view otherwise.
     */
    @Override
    int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        View snapView = findSnapView(layoutManager);
        if (snapView == null) {
            return RecyclerView.NO_POSITION;
        }
        int position = layoutManager.getPosition(snapView);
        if (position == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }
        boolean isLayoutReversed = isLayoutReversed(layoutManager);
        int velocity = orientation == OrientationHelper.HORIZONTAL ? velocityX : velocityY;
        // A positive velocity scrolls towards the end of the screen axis, which holds the lower
        // positions when the layout is reversed.
        boolean towardsHigherPositions = (velocity > 0) != isLayoutReversed;
        boolean reached = isChildReached(snapView, layoutManager, getHelper(layoutManager), isLayoutReversed);

        int target;
        if (towardsHigherPositions) {
            target = reached ? position : position + 1;
        } else {
            target = reached ? position - 1 : position;
        }
        int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }
        return Math.max(0, Math.min(target, itemCount - 1));
    }

    /**
     * Returns the child closest to the container anchor, or null when there are no children.
     */
    @Override
    View findSnapView(RecyclerView.LayoutManager layoutManager) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }
        OrientationHelper helper = getHelper(layoutManager);
        View closestChild = null;
        int closestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            int distance = Math.abs(getDistanceToAnchor(layoutManager, child, helper));
            if (distance < closestDistance) {
                closestDistance = distance;
                closestChild = child;
            }
        }
        return closestChild;
    }

    @Override
    void setOrientationHelper(SnapOrientationHelper helper) {
        this.orientationHelper = helper;
    }

    private OrientationHelper getHelper(RecyclerView.LayoutManager layoutManager) {
        return orientationHelper.getOrientationHelper(layoutManager, orientation);
    }

    /**
     * Reversed when the last position lies towards the start of the screen axis, which covers both
     * reverseLayout and a horizontal right-to-left layout.
     */
    private boolean isLayoutReversed(RecyclerView.LayoutManager layoutManager) {
        int itemCount = layoutManager.getItemCount();
        if (itemCount > 0 && layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider) {
            PointF vector = ((RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager)
                    .computeScrollVectorForPosition(itemCount - 1);
            if (vector != null) {
                return vector.x < 0 || vector.y < 0;
            }
        }
        return false;
    }
}
