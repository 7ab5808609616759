/*
 * Applies alpha, rotation, scale, pivot and translation to a View through a zero-length,
 * fill-after Animation that the view keeps. Its applyTransformation builds a Matrix from the
 * stored values. of returns the instance cached for a view in a WeakHashMap, and replaces it when
 * the view's current animation is a different object. Each pivot, rotation, scale and translation
 * setter first records the view's transformed bounds, then changes the value, then invalidates the
 * parent over the union of the old and new bounds, so both the old and new areas redraw. Alpha
 * changes invalidate only the view. Once the weakly held view is collected, setters only store
 * values.
 */
package unnamed;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * A zero-duration {@link Animation} that stays applied to its view and transforms it by alpha,
 * pivot, rotation, scale and translation values. One instance per view, obtained via
 * {@link #of(View)}.
 */
public final class TransformAnimation extends Animation {
    /**
     * Parses the string SDK field; true on API levels below HONEYCOMB.
     */
    public static final boolean preHoneycomb = Integer.valueOf(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB;

    /**
     * Weak keys let a view be collected while still cached here, since each value refers back to
     * its view only through a WeakReference.
     */
    private static final WeakHashMap<View, TransformAnimation> animationsByView = new WeakHashMap<View, TransformAnimation>();

    private final WeakReference<View> viewRef;

    // transformations
    private float alpha = 1f;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float translationX;
    private float translationY;
    private float rotationZ;
    private float rotationX;
    private float rotationY;
    private float pivotX;
    private float pivotY;
    /**
     * Stays false until a pivot setter runs; until then applyMatrix pivots about the view's
     * centre.
     */
    private boolean hasPivot;

    /**
     * Reused to build 3D rotation matrices. Calling save and restore around each use returns it to
     * its prior state between calls.
     */
    private final Camera camera = new Camera();

    /**
     * bounds holds the transformed area from before the latest change and tempBounds the area
     * after it. matrix is scratch space for computeBounds.
     */
    private final RectF bounds = new RectF();
    private final RectF tempBounds = new RectF();
    private final Matrix matrix = new Matrix();

    private TransformAnimation(View view) {
        // A zero duration with fillAfter keeps the stored transformation applied after the
        // animation ends.
        setDuration(0);
        setFillAfter(true);
        view.setAnimation(this);
        viewRef = new WeakReference<View>(view);
    }

    public static TransformAnimation of(View view) {
        TransformAnimation instance = animationsByView.get(view);
        // ensure this animation instance is bounded to that particular view
        if (instance == null || instance != view.getAnimation()) {
            // The constructor also sets the new instance as the view's animation, so values stored
            // in the old instance no longer apply.
            instance = new TransformAnimation(view);
            animationsByView.put(view, instance);
        }
        return instance;
    }

    /**
     * Composes rotation about the pivot, then scaling about the pivot, then translation.
     * Camera.getMatrix overwrites the matrix only when a rotation is set. computeBounds therefore
     * resets it first.
     */
    private void applyMatrix(Matrix matrix, View view) {
        final float width = view.getWidth();
        final float height = view.getHeight();

        final boolean hasPivot = this.hasPivot;
        final float pivotX = hasPivot ? this.pivotX : width / 2f;
        final float pivotY = hasPivot ? this.pivotY : height / 2f;

        final float rotationX = this.rotationX;
        final float rotationY = this.rotationY;
        final float rotationZ = this.rotationZ;

        // rotate
        if (rotationX != 0 || rotationY != 0 || rotationZ != 0) {
            final Camera camera = this.camera;
            camera.save();
            camera.rotateX(rotationX);
            camera.rotateY(rotationY);
            camera.rotateZ(-rotationZ);
            camera.getMatrix(matrix);
            camera.restore();
            // preTranslate moves the pivot to the origin before the rotation and postTranslate
            // moves it back, so the rotation turns about the pivot. For example, a 100x100 view
            // with no pivot set rotates about (50,50).
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
        }

        final float scaleX = this.scaleX;
        final float scaleY = this.scaleY;

        if (scaleX != 1 || scaleY != 1) {
            matrix.postScale(scaleX, scaleY);
            // Shifts the result so the pivot stays fixed. With width 100, pivotX 50 and scaleX 2,
            // the shift is -(50/100)*(200-100) = -50. The point x=50 scales to 100 and moves back
            // to 50.
            matrix.postTranslate(-(pivotX / width) * ((scaleX * width) - width), -(pivotY / height) * ((scaleY * height) - height));
        }

        // translation
        matrix.postTranslate(translationX, translationY);
    }

    /**
     * Maps the view's local rectangle through the current transform, then offsets it into parent
     * coordinates using getLeft and getTop. Negative scales flip edges; for example, scaleX -1
     * puts left beyond right. The swaps below restore left <= right and top <= bottom.
     */
    private void computeBounds(RectF bounds, View view) {
        // left, top, right, bottom
        bounds.set(0, 0, view.getWidth(), view.getHeight());
        final Matrix matrix = this.matrix;
        matrix.reset();
        applyMatrix(matrix, view);
        matrix.mapRect(bounds);
        bounds.offset(view.getLeft(), view.getTop());

        float t;
        if (bounds.right < bounds.left) {
            t = bounds.right;
            bounds.right = bounds.left;
            bounds.left = t;
        }
        if (bounds.bottom < bounds.top) {
            t = bounds.top;
            bounds.top = bounds.bottom;
            bounds.bottom = t;
        }
    }

    /**
     * Called before a value changes, so bounds keeps the area from before the change. Does nothing
     * if the view has been collected.
     */
    private void captureBounds() {
        final View view = viewRef.get();
        if (view != null) {
            computeBounds(bounds, view);
        }
    }

    /**
     * Rounds the union outward with floor and ceil, so partly covered pixels redraw. Returns early
     * if the view has been collected or has no parent.
     */
    private void invalidateBounds() {
        final View view = viewRef.get();
        if (view == null) return;
        if (view.getParent() == null) return;

        final RectF bounds = tempBounds;
        computeBounds(bounds, view);
        bounds.union(this.bounds);
        ((View) view.getParent()).invalidate(
                (int) Math.floor(bounds.left),
                (int) Math.floor(bounds.top),
                (int) Math.ceil(bounds.right),
                (int) Math.ceil(bounds.bottom));
    }

    // setters

    public float getAlpha() {
        return alpha;
    }

    /**
     * Alpha does not move the view, so invalidating the view itself is enough.
     */
    public void setAlpha(float alpha) {
        if (this.alpha != alpha) {
            this.alpha = alpha;
            final View view = viewRef.get();
            if (view != null) {
                view.invalidate();
            }
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final View view = viewRef.get();
        if (view != null) {
            t.setAlpha(alpha);
            applyMatrix(t.getMatrix(), view);
        }
    }

    // A pivot is only used in the Matrix if any of the rotation values
    // or any of the scale values are set to a value other than the default

    public float getPivotX() {
        return pivotX;
    }

    public void setPivotX(float pivotX) {
        // Also runs when no pivot is set yet, even for an equal value, to switch off the centre
        // pivot. After setPivotX alone, pivotY is 0, not the centre.
        if (!hasPivot || this.pivotX != pivotX) {
            captureBounds();
            hasPivot = true;
            this.pivotX = pivotX;
            invalidateBounds();
        }
    }

    public float getPivotY() {
        return pivotY;
    }

    public void setPivotY(float pivotY) {
        if (!hasPivot || this.pivotY != pivotY) {
            captureBounds();
            hasPivot = true;
            this.pivotY = pivotY;
            invalidateBounds();
        }
    }

    public float getRotationZ() {
        return rotationZ;
    }

    public void setRotationZ(float rotationZ) {
        // Follows the same capture, assign, invalidate order as the other transform setters.
        // Assigning before captureBounds would record the new area as the old one, so the previous
        // area would not be redrawn.
        if (this.rotationZ != rotationZ) {
            captureBounds();
            this.rotationZ = rotationZ;
            invalidateBounds();
        }
    }

    public float getRotationX() {
        return rotationX;
    }

    public void setRotationX(float rotationX) {
        if (this.rotationX != rotationX) {
            captureBounds();
            this.rotationX = rotationX;
            invalidateBounds();
        }
    }

    public float getRotationY() {
        return rotationY;
    }

    public void setRotationY(float rotationY) {
        if (this.rotationY != rotationY) {
            captureBounds();
            this.rotationY = rotationY;
            invalidateBounds();
        }
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        if (this.scaleX != scaleX) {
            captureBounds();
            this.scaleX = scaleX;
            invalidateBounds();
        }
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        if (this.scaleY != scaleY) {
            captureBounds();
            this.scaleY = scaleY;
            invalidateBounds();
        }
    }

    public int getScrollX() {
        final View view = viewRef.get();
        // Reads straight from the view; returns 0 once the view is collected.
        return view == null ? 0 : view.getScrollX();
    }

    /**
     * The translation is added after rotation and scaling in applyMatrix, so it is in parent
     * pixels and is not scaled.
     */
    public void setTranslationX(float translationX) {
        if (this.translationX != translationX) {
            captureBounds();
            this.translationX = translationX;
            invalidateBounds();
        }
    }

    public int getScrollY() {
        final View view = viewRef.get();
        return view == null ? 0 : view.getScrollY();
    }

    // translation

    public void setTranslationY(float translationY) {
        if (this.translationY != translationY) {
            captureBounds();
            this.translationY = translationY;
            invalidateBounds();
        }
    }

    public float getTranslationX() {
        return translationX;
    }

    /**
     * Moves the view's left edge to x by setting the X translation relative to
     * {@link View#getLeft()}.
     *
     * @see #setY(float)
     */
    public void setX(float x) {
        final View view = viewRef.get();
        if (view != null) {
            setTranslationX(x - view.getLeft());
        }
    }

    public float getTranslationY() {
        return translationY;
    }

    /**
     * Moves the view's top edge to y by setting the Y translation relative to
     * {@link View#getTop()}.
     *
     * @see #setX(float)
     */
    public void setY(float y) {
        final View view = viewRef.get();
        if (view != null) {
            setTranslationY(y - view.getTop());
        }
    }

    public float getX() {
        final View view = viewRef.get();
        // Left edge plus translation, mirroring setX; rotation and scale are not included.
        return view == null ? 0f : view.getLeft() + translationX;
    }

    public float getY() {
        final View view = viewRef.get();
        return view == null ? 0f : view.getTop() + translationY;
    }
}
