package unnamed;

import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;

/**
 * Gives the OrientationHelper for a layout manager and orientation. Each helper is kept until it
 * is asked for with another layout manager.
 */
class SnapOrientationHelper {
    private OrientationHelper horizontalHelper;
    private OrientationHelper verticalHelper;

    OrientationHelper getOrientationHelper(RecyclerView.LayoutManager layoutManager, int orientation) {
        if (orientation == OrientationHelper.HORIZONTAL) {
            if (horizontalHelper == null || horizontalHelper.getLayoutManager() != layoutManager) {
                horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
            }
            return horizontalHelper;
        } else {
            if (verticalHelper == null || verticalHelper.getLayoutManager() != layoutManager) {
                verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
            }
            return verticalHelper;
        }
    }
}
