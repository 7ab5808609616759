package unnamed;

/**
 * The sliding circle of LoadingView: its centre and radius.
 */
public class Circle {
    public float x;
    public float y;
    public float radius;

    public void reset() {
        x = 0;
        y = 0;
        radius = 0;
    }
}
