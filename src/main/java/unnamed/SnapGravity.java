package unnamed;

/**
 * Where GravitySnapHelper lines a child up in the container.
 */
public enum SnapGravity {
    START,
    CENTER,
    END
}
