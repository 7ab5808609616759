package io.quamedor.fabloading;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.garvatro.tix_tm.R;
import com.melnykov.fab.FloatingActionButton;

import unnamed.Circle;
import unnamed.LoadingAnimator;
import unnamed.LoadingAnimatorFactory;
import unnamed.LoadingAnimatorListener;

public class LoadingView extends FloatingActionButton implements LoadingAnimatorListener {

    /**
     * Before Lollipop, prepareCircle() shifts the circle inward by half the horizontal margins.
     * With margins 16 and 16 the shift is 16.
     */
    private static final boolean PRE_LOLLIPOP = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;

    /**
     * duration is the pass duration in ms (default 500), repeat the configured repeat count,
     * passesLeft the passes left in the current cycle, and nextIndex the entry shown next.
     * nextIndex starts at 1 because entry 0 is the button's initial look.
     */
    private int duration = 0;
    private int repeat = 1;
    private float speed;

    /**
     * entries is keyed 0..n-1 in insertion order, which is what lets
     * (nextIndex + 1) % entries.size() cycle through the entries.
     */
    private SparseArray<Entry> entries = new SparseArray<>();

    public void setLoadingListener(LoadingListener listener) {
        this.listener = listener;
    }

    private LoadingListener listener;
    private boolean loadOnClick = false;
    private Rect iconBounds;
    private boolean running = false;
    private boolean startBlocked = false;

    private int passesLeft = 1;
    private int nextIndex = 1;

    private Circle circle = new Circle();

    private LoadingAnimator animator;
    private Entry current;
    private Path iconClip;
    private Path outline = new Path();
    private Paint paint = new Paint();
    private float inset = 0;
    private Handler handler = new Handler();

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(final Context context, final AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingView, 0, 0);
        if (typedArray != null) {
            try {
                loadOnClick = typedArray.getBoolean(R.styleable.LoadingView_mfl_onclickLoading, false);
                duration = typedArray.getInt(R.styleable.LoadingView_mfl_duration, 500);
                repeat = typedArray.getInt(R.styleable.LoadingView_mfl_repeat, 1);
                passesLeft = repeat;
            } finally {
                typedArray.recycle();
            }
        }
        paint.setAntiAlias(true);
        if (loadOnClick) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startAnimation();
                }
            });
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * With a 56x56 view and inset = 0, the radius is 28+8 = 36. Direction 0 starts the circle at
     * (-28, 28), just off the left edge, and the clip circle has radius 29.
     */
    private void prepareCircle() {
        inset = 0;
        if (PRE_LOLLIPOP) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
            inset = Math.abs(params.leftMargin + params.rightMargin) * 0.5f;
        }
        float halfWidth = getWidth() * 0.5f;
        float halfHeight = getHeight() * 0.5f;
        // direction: 0 left, 1 top, 2 right, 3 bottom
        switch (current.direction) {
            case 0:
                circle.x = -halfWidth + inset;
                circle.y = halfHeight;
                break;
            case 1:
                circle.x = halfWidth;
                circle.y = -halfHeight + inset;
                break;
            case 2:
                circle.x = halfWidth + getWidth() - inset;
                circle.y = halfHeight;
                break;
            case 3:
                circle.x = halfWidth;
                circle.y = halfHeight + getHeight() - inset;
                break;
        }
        circle.radius = Math.max(halfWidth, halfHeight) - inset + 8.0f;
        outline.addCircle(getWidth() * 0.5f, getHeight() * 0.5f, circle.radius - 7.0f, Path.Direction.CW);

        paint.setColor(current.color);
    }

    /**
     * The step is one 1/60 s of travel at the speed, and it stops once the centre is reached. With
     * a speed of 144 each step moves about 2.4 px.
     */
    private void moveCircle() {
        float offset = speed * 0.01666f;
        switch (current.direction) {
            case 0:
                if (circle.x < getWidth() * 0.5f) {
                    circle.x += offset;
                }
                break;
            case 1:
                if (circle.y < getHeight() * 0.5f) {
                    circle.y += offset;
                }
                break;
            case 2:
                if (circle.x > getWidth() * 0.5f) {
                    circle.x -= offset;
                }
                break;
            case 3:
                if (circle.y > getHeight() * 0.5f) {
                    circle.y -= offset;
                }
                break;
        }
    }

    /**
     * The icon clip follows the moving circle, so it is rebuilt at the new position, and only when
     * the entry has an icon.
     */
    private void updateIconClip() {
        if (current.iconRes != 0) {
            iconClip = new Path();
            iconClip.addCircle(circle.x, circle.y, circle.radius, Path.Direction.CW);
        }
    }

    /**
     * Adds are ignored while a pass is running. The entry's index is the current size, so the
     * order of calls sets the cycle order.
     */
    public LoadingView addAnimation(int color, int iconRes, int direction) {
        if (!running) {
            if (entries.size() == 0) {
                if (iconRes != 0)
                    setImageDrawable(getResources().getDrawable(iconRes));
                setColorNormal(color);
                setColorPressed(color);
                setColorRipple(0);
            }
            entries.put(entries.size(), new Entry(color, iconRes, direction));
        }
        return this;
    }

    /**
     * This does nothing with fewer than two entries or while a pass is already running.
     */
    public void startAnimation() {
        if (!running && entries.size() > 1 && !startBlocked) {
            animator = LoadingAnimatorFactory.create(this, duration);
            animator.start();
        }
    }

    @Override
    @Deprecated
    public void onPassRepeat() {

    }

    /**
     * The speed is the diameter per duration. A radius of 36 and a duration of 500 give 72/0.5 =
     * 144 px/s, and a duration of 0 makes the speed infinite.
     */
    @Override
    public void onPassStart() {
        running = true;
        current = entries.get(nextIndex);
        circle.reset();
        prepareCircle();
        speed = circle.radius * 2.0f / (duration / 1000.0f);

        if (current.iconRes != 0) {
            iconBounds = new Rect(0, 0, getWidth(), getHeight());
            // The drawable is loaded once per entry and cached in icon for later passes.
            if (current.icon == null)
                current.icon = getResources().getDrawable(current.iconRes);
            if (current.icon != null)
                current.icon.setBounds(iconBounds);
        }

        if (listener != null)
            listener.onAnimationStart(nextIndex);
    }

    /**
     * The button takes the color and icon of the entry just animated, so the next pass slides over
     * it.
     */
    @Override
    public void onPassEnd() {
        running = false;
        nextIndex = (nextIndex + 1) % entries.size();
        setColorNormal(current.color);
        setColorPressed(current.color);
        if (current.icon != null) {
            setImageDrawable(current.icon);
        }

        // With a repeat of 3 this runs three passes: passesLeft goes 3 to 2 to 1, then resets to 3
        // with no restart. With a repeat of 1 a single pass ends in onAnimationEnd.
        if (passesLeft > 1) {
            passesLeft--;

            if (listener != null) {
                listener.onAnimationRepeat(nextIndex);
            }

            // The restart goes through a Handler so it runs after this end callback has returned.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAnimation();
                }
            }, 50);
        } else if (passesLeft == 1 && repeat > 1) {
            passesLeft = repeat;
            if (listener != null) {
                listener.onAnimationRepeat(nextIndex);
            }
        } else {
            if (listener != null) {
                listener.onAnimationEnd(nextIndex);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The sliding circle is clipped to the button's round outline, and the icon is clipped to
        // the moving circle.
        if (running) {
            canvas.clipPath(outline);
            int state = canvas.getSaveCount();
            canvas.drawCircle(circle.x, circle.y, circle.radius, paint);
            canvas.save();
            if (current.icon != null) {
                canvas.clipPath(iconClip);
                current.icon.draw(canvas);
            }
            canvas.restoreToCount(state);
        }
    }

    @Override
    public void onPassCancel() {
        onPassEnd();
    }

    /**
     * Each call moves the circle one step, rebuilds the icon clip and requests a redraw.
     */
    @Override
    public void onPassUpdate() {
        moveCircle();
        updateIconClip();
        invalidate();
    }

    public int getDuration() {
        return duration;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setDuration(int duration) {
        this.duration = duration;
        // This replaces the animator. A pass already running keeps the old one.
        animator = LoadingAnimatorFactory.create(this, duration);
    }

    public void setRepeat(int repeat) {
        // This also resets the passes left, so a new count applies from the next pass.
        passesLeft = repeat;
        this.repeat = repeat;
    }

    /**
     * onAnimationStart fires at the start of each pass with the entry index. onAnimationRepeat
     * fires after a pass that restarts or closes a repeat cycle. onAnimationEnd fires only when
     * the repeat count is 1 or less.
     */
    public interface LoadingListener {
        void onAnimationStart(int currentIndex);

        void onAnimationRepeat(int index);

        void onAnimationEnd(int index);

    }

    public static class Entry {
        public int color;
        public int iconRes;
        // direction the color slides in from
        public int direction;
        // icon loaded from iconRes
        public Drawable icon = null;

        public Entry(int color, int iconRes, int direction) {
            this.color = color;
            this.iconRes = iconRes;
            this.direction = direction;
        }
    }

}
