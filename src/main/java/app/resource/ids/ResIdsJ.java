/*
 * Twenty-one Android resource ids sharing package 0x7F and type byte 0x0F, declared out of numeric
 * order. Only the 16-bit entry index differs, and the class holds nothing but these constants.
 */
package app.resource.ids;

/** Android resource ids. */
public final class ResIdsJ {
    public    static final int resId01 = 0x7F0F0022;
    public    static final int resId02 = 0x7F0F0056;
    public    static final int resId03 = 0x7F0F003A;
    public    static final int resId04 = 0x7F0F0021;
    public    static final int resId05 = 0x7F0F0028;
    public    static final int resId06 = 0x7F0F0035;
    public    static final int resId07 = 0x7F0F0039;
    /**
     * This is the largest entry here, 0x005A = 90.
     */
    public    static final int resId08 = 0x7F0F005A;
    public    static final int resId09 = 0x7F0F0024;
    public    static final int resId10 = 0x7F0F0037;
    public    static final int resId11 = 0x7F0F0038;
    public    static final int resId12 = 0x7F0F0034;
    public    static final int resId13 = 0x7F0F0036;
    public    static final int resId14 = 0x7F0F0043;
    public    static final int resId15 = 0x7F0F0057;
    /**
     * This is the smallest entry here, 0x0020 = 32. Entries therefore lie in 32..90.
     */
    public    static final int resId16 = 0x7F0F0020;
    public    static final int resId17 = 0x7F0F0059;
    public    static final int resId18 = 0x7F0F003D;
    public    static final int resId19 = 0x7F0F0058;
    public    static final int resId20 = 0x7F0F0048;
    public    static final int resId21 = 0x7F0F0027;
}
