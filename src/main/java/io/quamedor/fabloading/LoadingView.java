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
     * Before Lollipop, g() shifts the circle inward by half the horizontal margins. With margins
     * 16 and 16 the shift is 16.
     */
    private static final boolean a_4 = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;

    /**
     * c is the pass duration in ms (default 500), d the configured repeat count, i the passes left
     * in the current cycle, and j the entry shown next. j starts at 1 because entry 0 is the
     * button's initial look.
     */
    private int c = 0;
    private int d = 1;
    private float m;

    /**
     * e is keyed 0..n-1 in insertion order, which is what lets (j + 1) % e.size() cycle through
     * the entries.
     */
    private SparseArray<a> e = new SparseArray<>();

    public void a(b s) {
        this.s = s;
    }

    private b s;
    private boolean b = false;
    private Rect r;
    private boolean f = false;
    private boolean g = false;

    private int i = 1;
    private int j = 1;

    private Circle l = new Circle();

    private LoadingAnimator h;
    private a k;
    private Path o;
    private Path n = new Path();
    private Paint p = new Paint();
    private float q = 0;
    private Handler t = new Handler();

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        a(context, attrs);
    }

    private void a(final Context context, final AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingView, 0, 0);
        if (typedArray != null) {
            try {
                b = typedArray.getBoolean(R.styleable.LoadingView_mfl_onclickLoading, false);
                c = typedArray.getInt(R.styleable.LoadingView_mfl_duration, 500);
                d = typedArray.getInt(R.styleable.LoadingView_mfl_repeat, 1);
                i = d;
            } finally {
                typedArray.recycle();
            }
        }
        p.setAntiAlias(true);
        if (b) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    a();
                }
            });
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * With a 56x56 view and q = 0, the radius is 28+8 = 36. Direction 0 starts the circle at (-28,
     * 28), just off the left edge, and the clip circle has radius 29.
     */
    private void g() {
        q = 0;
        if (a_4) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
            q = Math.abs(params.leftMargin + params.rightMargin) * 0.5f;
        }
        float halfWidth = getWidth() * 0.5f;
        float halfHeight = getHeight() * 0.5f;
        // direction: 0 left, 1 top, 2 right, 3 bottom
        switch (k.d) {
            case 0:
                l.x = -halfWidth + q;
                l.y = halfHeight;
                break;
            case 1:
                l.x = halfWidth;
                l.y = -halfHeight + q;
                break;
            case 2:
                l.x = halfWidth + getWidth() - q;
                l.y = halfHeight;
                break;
            case 3:
                l.x = halfWidth;
                l.y = halfHeight + getHeight() - q;
                break;
        }
        l.radius = Math.max(halfWidth, halfHeight) - q + 8.0f;
        n.addCircle(getWidth() * 0.5f, getHeight() * 0.5f, l.radius - 7.0f, Path.Direction.CW);

        p.setColor(k.a);
    }

    /**
     * The step is one 1/60 s of travel at speed m, and it stops once the centre is reached. With m
     * = 144 each step moves about 2.4 px.
     */
    private void h() {
        float offset = m * 0.01666f;
        switch (k.d) {
            case 0:
                if (l.x < getWidth() * 0.5f) {
                    l.x += offset;
                }
                break;
            case 1:
                if (l.y < getHeight() * 0.5f) {
                    l.y += offset;
                }
                break;
            case 2:
                if (l.x > getWidth() * 0.5f) {
                    l.x -= offset;
                }
                break;
            case 3:
                if (l.y > getHeight() * 0.5f) {
                    l.y -= offset;
                }
                break;
        }
    }

    /**
     * The icon clip follows the moving circle, so it is rebuilt at the new position, and only when
     * the entry has an icon.
     */
    private void i() {
        if (k.b != 0) {
            o = new Path();
            o.addCircle(l.x, l.y, l.radius, Path.Direction.CW);
        }
    }

    /**
     * Adds are ignored while a pass is running. The entry's index is the current size, so the
     * order of calls sets the cycle order.
     */
    public LoadingView a(int color, int iconRes, int direction) {
        if (!f) {
            if (e.size() == 0) {
                if (iconRes != 0)
                    setImageDrawable(getResources().getDrawable(iconRes));
                setColorNormal(color);
                setColorPressed(color);
                setColorRipple(0);
            }
            e.put(e.size(), new a(color, iconRes, direction));
        }
        return this;
    }

    /**
     * This does nothing with fewer than two entries or while a pass is already running.
     */
    public void a() {
        if (!f && e.size() > 1 && !g) {
            h = LoadingAnimatorFactory.create(this, c);
            h.start();
        }
    }

    @Override
    @Deprecated
    public void b() {

    }

    /**
     * Speed m is the diameter per duration. A radius of 36 and a duration of 500 give 72/0.5 = 144
     * px/s, and a duration of 0 makes m infinite.
     */
    @Override
    public void c() {
        f = true;
        k = e.get(j);
        l.reset();
        g();
        m = l.radius * 2.0f / (c / 1000.0f);

        if (k.b != 0) {
            r = new Rect(0, 0, getWidth(), getHeight());
            // The drawable is loaded once per entry and cached in c for later passes.
            if (k.c == null)
                k.c = getResources().getDrawable(k.b);
            if (k.c != null)
                k.c.setBounds(r);
        }

        if (s != null)
            s.a(j);
    }

    /**
     * The button takes the color and icon of the entry just animated, so the next pass slides over
     * it.
     */
    @Override
    public void d() {
        f = false;
        j = (j + 1) % e.size();
        setColorNormal(k.a);
        setColorPressed(k.a);
        if (k.c != null) {
            setImageDrawable(k.c);
        }

        // With d = 3 this runs three passes: i goes 3 to 2 to 1, then resets to 3 with no restart.
        // With d = 1 a single pass ends in callback c.
        if (i > 1) {
            i--;

            if (s != null) {
                s.b(j);
            }

            // The restart goes through a Handler so it runs after this end callback has returned.
            t.postDelayed(new Runnable() {
                @Override
                public void run() {
                    a();
                }
            }, 50);
        } else if (i == 1 && d > 1) {
            i = d;
            if (s != null) {
                s.b(j);
            }
        } else {
            if (s != null) {
                s.c(j);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The sliding circle is clipped to the button's round outline, and the icon is clipped to
        // the moving circle.
        if (f) {
            canvas.clipPath(n);
            int state = canvas.getSaveCount();
            canvas.drawCircle(l.x, l.y, l.radius, p);
            canvas.save();
            if (k.c != null) {
                canvas.clipPath(o);
                k.c.draw(canvas);
            }
            canvas.restoreToCount(state);
        }
    }

    @Override
    public void e() {
        d();
    }

    /**
     * Each call moves the circle one step, rebuilds the icon clip and requests a redraw.
     */
    @Override
    public void f() {
        h();
        i();
        invalidate();
    }

    public int getDuration() {
        return c;
    }

    public int getRepeat() {
        return d;
    }

    public void setDuration(int duration) {
        this.c = duration;
        // This replaces the animator. A pass already running keeps the old one.
        h = LoadingAnimatorFactory.create(this, duration);
    }

    public void setRepeat(int repeat) {
        // This also resets the passes left, so a new count applies from the next pass.
        i = repeat;
        this.d = repeat;
    }

    /**
     * a fires at the start of each pass with the entry index. b fires after a pass that restarts
     * or closes a repeat cycle. c fires only when the repeat count is 1 or less.
     */
    public interface b {
        void a(int currentIndex);

        void b(int index);

        void c(int index);

    }

    public static class a {
        // color
        public int a;
        // icon resource id
        public int b;
        // direction the color slides in from
        public int d;
        // icon loaded from b
        public Drawable c = null;

        public a(int color, int iconRes, int direction) {
            a = color;
            b = iconRes;
            d = direction;
        }
    }

}
