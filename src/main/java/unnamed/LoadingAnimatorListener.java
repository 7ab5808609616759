package unnamed;

/**
 * Callbacks of one LoadingAnimator pass.
 */
public interface LoadingAnimatorListener {

    /**
     * Not called by LoadingAnimator.
     */
    @Deprecated
    void onPassRepeat();

    /**
     * A pass starts.
     */
    void onPassStart();

    /**
     * The pass has ended.
     */
    void onPassEnd();

    /**
     * The pass was cancelled. Not called by LoadingAnimator, which no caller cancels.
     */
    void onPassCancel();

    /**
     * One frame step of the pass.
     */
    void onPassUpdate();
}
