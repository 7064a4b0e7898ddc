/*
 * Seven resource ids sharing package 0x7F and type 0x02, with distinct entries from 0x01 to 0x0E.
 */
package app.resource.ids;

/** Android resource ids. */
public final class ResIdsG {
    public    static final int resId01 = 0x7F020007;
    public    static final int resId02 = 0x7F020002;
    public    static final int resId03 = 0x7F02000D;
    public    static final int resId04 = 0x7F020008;
    public    static final int resId05 = 0x7F02000E;
    public    static final int resId06 = 0x7F020001;
    public    static final int resId07 = 0x7F020009;
}
