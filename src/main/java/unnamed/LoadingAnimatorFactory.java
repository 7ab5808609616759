package unnamed;

public class LoadingAnimatorFactory {

    /**
     * Returns an animator for one pass of the given length in ms. It does not start it.
     */
    public static LoadingAnimator create(LoadingAnimatorListener listener, long duration) {
        return new LoadingAnimator(listener, duration);
    }
}
