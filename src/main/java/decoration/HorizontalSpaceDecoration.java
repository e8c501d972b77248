package decoration;

/**
 * Spacing for a horizontal list: a gap of {@code space} pixels between neighbouring items and a
 * margin of {@code edge} pixels before the first and after the last item (mirrored for
 * right-to-left layouts).
 */
public class HorizontalSpaceDecoration extends SpacingItemDecoration {

    public HorizontalSpaceDecoration(int space, int edge) {
        super(space, true, false, edge, edge);
    }
}
