/*
 * Two resource ids of type 0x09, with entries 0x0E and 0x02.
 */
package app.resource.ids;

/** Android resource ids. */
public final class ResIdsE {
    public    static final int resId01 = 0x7F09000E;
    public    static final int resId02 = 0x7F090002;
}
