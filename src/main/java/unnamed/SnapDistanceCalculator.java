/*
 * Contract that the gravity snap helper delegates to: one method for each snap question it
 * answers, plus a hook to replace the orientation helper used for measuring.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

abstract class SnapDistanceCalculator {
    abstract int[] calculateSnapDistance(RecyclerView.LayoutManager layoutManager, View targetView);

    abstract int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY);

    abstract View findSnapView(RecyclerView.LayoutManager layoutManager);

    abstract void setOrientationHelper(SnapOrientationHelper helper);
}
