/*
 * Nineteen Android resource ids with package byte 0x7F and type byte 0x0B. They are listed out of
 * numeric order, and only the low 16 bits differ.
 */
package app.resource.ids;

/** Android resource ids. */
public final class ResIdsD {
    /**
     * Entry 0x0053 = 83 within type 0x0B.
     */
    public    static final int resId01 = 0x7F0B0053;
    public    static final int resId02 = 0x7F0B0080;
    public    static final int resId03 = 0x7F0B0078;
    public    static final int resId04 = 0x7F0B0052;
    public    static final int resId05 = 0x7F0B0057;
    public    static final int resId06 = 0x7F0B0059;
    public    static final int resId07 = 0x7F0B0077;
    public    static final int resId08 = 0x7F0B0055;
    public    static final int resId09 = 0x7F0B005B;
    public    static final int resId10 = 0x7F0B005C;
    public    static final int resId11 = 0x7F0B0058;
    public    static final int resId12 = 0x7F0B005A;
    public    static final int resId13 = 0x7F0B007C;
    public    static final int resId14 = 0x7F0B0084;
    /**
     * This is the smallest entry here, 0x004E = 78. The largest, at resId17, is 0x0085 = 133.
     */
    public    static final int resId15 = 0x7F0B004E;
    public    static final int resId16 = 0x7F0B007A;
    public    static final int resId17 = 0x7F0B0085;
    public    static final int resId18 = 0x7F0B007F;
    public    static final int resId19 = 0x7F0B0056;
}
