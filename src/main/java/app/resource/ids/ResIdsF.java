package app.resource.ids;

/** Android resource ids. */
public final class ResIdsF {
    /**
     * Entry index 0 is the first entry of type 0x0D and a valid id.
     */
    public    static final int resId01 = 0x7F0D0000;
}
