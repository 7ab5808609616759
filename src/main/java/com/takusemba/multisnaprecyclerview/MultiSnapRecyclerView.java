package com.takusemba.multisnaprecyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import unnamed.GravitySnapHelper;
import unnamed.SnapGravity;

/**
 * RecyclerView whose children snap to its start. The snap helper is attached once a
 * LinearLayoutManager is set, for that manager's orientation.
 */
public class MultiSnapRecyclerView extends RecyclerView {

    private GravitySnapHelper snapHelper;

    public MultiSnapRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiSnapRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setLayoutManager(LayoutManager layoutManager) {
        super.setLayoutManager(layoutManager);
        // A view keeps one fling listener, so the helper of a previous layout manager is detached
        // before the new one is attached.
        if (snapHelper != null) {
            snapHelper.attachToRecyclerView(null);
            snapHelper = null;
        }
        if (layoutManager instanceof LinearLayoutManager) {
            int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            snapHelper = new GravitySnapHelper(SnapGravity.START, orientation, new LinearSmoothScroller(getContext()) {
                // A fling ends with its target view on the snap point, not only in view.
                @Override
                protected void onTargetFound(View targetView, State state, Action action) {
                    int[] distance = snapHelper.calculateDistanceToFinalSnap(getLayoutManager(), targetView);
                    int time = calculateTimeForDeceleration(Math.max(Math.abs(distance[0]), Math.abs(distance[1])));
                    if (time > 0) {
                        action.update(distance[0], distance[1], time, mDecelerateInterpolator);
                    }
                }
            });
            snapHelper.attachToRecyclerView(this);
        }
    }
}
