/*
 * Snap helper for RecyclerView that passes all snap work to a calculator chosen by gravity in the
 * constructor: start, center or end alignment. RecyclerView's snapping calls findSnapView,
 * calculateDistanceToFinalSnap and findTargetSnapPosition, and each call goes straight to that
 * calculator. Flings are animated with the scroller supplied by the caller.
 */
package unnamed;

import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

public class GravitySnapHelper extends SnapHelper {

    /**
     * Set once in the constructor and non-null from then on, because an unsupported gravity
     * throws.
     */
    private SnapDistanceCalculator snapCalculator;
    private LinearSmoothScroller snapScroller;

    public GravitySnapHelper(SnapGravity gravity, int orientation, LinearSmoothScroller snapScroller) {
        this.snapScroller = snapScroller;
        switch (gravity) {
            case START:
                snapCalculator = new StartSnapCalculator(orientation);
                break;
            case CENTER:
                snapCalculator = new CenterSnapCalculator(orientation);
                break;
            case END:
                snapCalculator = new EndSnapCalculator(orientation);
                break;
            default:
                throw new IllegalArgumentException("not supported gravity");
        }
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        return snapCalculator.findTargetSnapPosition(layoutManager, velocityX, velocityY);
    }

    /**
     * Replaces the orientation helper that the calculator measures with.
     */
    public void setOrientationHelper(SnapOrientationHelper helper) {
        snapCalculator.setOrientationHelper(helper);
    }

    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        return snapCalculator.calculateSnapDistance(layoutManager, targetView);
    }

    @Override
    protected LinearSmoothScroller createSnapScroller(RecyclerView.LayoutManager layoutManager) {
        // Returns the scroller only for layout managers that implement ScrollVectorProvider, and
        // null for any other.
        if (layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider) {
            // The same scroller instance is handed out for every snap.
            return snapScroller;
        }
        return null;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        return snapCalculator.findSnapView(layoutManager);
    }
}
