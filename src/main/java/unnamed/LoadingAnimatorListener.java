package unnamed;

/**
 * Callbacks of one LoadingAnimator pass.
 */
public interface LoadingAnimatorListener {

    /**
     * Not called by LoadingAnimator.
     */
    @Deprecated
    void b();

    /**
     * A pass starts.
     */
    void c();

    /**
     * The pass has ended.
     */
    void d();

    /**
     * The pass was cancelled. Not called by LoadingAnimator, which no caller cancels.
     */
    void e();

    /**
     * One frame step of the pass.
     */
    void f();
}
