/*
 * Thirty-four Android resource ids, all under package byte 0x7F and type byte 0x08. They differ
 * only in the low 16-bit entry, and the field order is unrelated to numeric order. No code runs
 * here; the values are constants that the compiler copies into callers.
 */
package app.resource.ids;

/** Android resource ids. */
public final class ResIdsC {
    /**
     * 0x7F080262 splits into type 0x08 and entry 0x0262 = 2*256 + 98 = 610.
     */
    public    static final int resId01 = 0x7F080262;
    public    static final int resId02 = 0x7F0800B5;
    public    static final int resId03 = 0x7F080189;
    public    static final int resId04 = 0x7F080196;
    public    static final int resId05 = 0x7F080183;
    public    static final int resId06 = 0x7F08009B;
    public    static final int resId07 = 0x7F080144;
    public    static final int resId08 = 0x7F08017B;
    public    static final int resId09 = 0x7F080182;
    /**
     * This is the highest entry in the class, 0x02B7 = 512 + 183 = 695.
     */
    public    static final int resId10 = 0x7F0802B7;
    public    static final int resId11 = 0x7F080190;
    public    static final int resId12 = 0x7F080264;
    public    static final int resId13 = 0x7F0800B6;
    public    static final int resId14 = 0x7F08017D;
    public    static final int resId15 = 0x7F080192;
    public    static final int resId16 = 0x7F08017E;
    public    static final int resId17 = 0x7F080179;
    public    static final int resId18 = 0x7F080228;
    public    static final int resId19 = 0x7F08017C;
    public    static final int resId20 = 0x7F080185;
    public    static final int resId21 = 0x7F08018A;
    public    static final int resId22 = 0x7F080261;
    /**
     * This is the lowest entry in the class, 0x0082 = 130. Entries here fall between 130 and 695.
     */
    public    static final int resId23 = 0x7F080082;
    public    static final int resId24 = 0x7F080260;
    public    static final int resId25 = 0x7F080263;
    public    static final int resId26 = 0x7F08018C;
    public    static final int resId27 = 0x7F080229;
    public    static final int resId28 = 0x7F080184;
    public    static final int resId29 = 0x7F080227;
    public    static final int resId30 = 0x7F08018B;
    public    static final int resId31 = 0x7F080186;
    public    static final int resId32 = 0x7F0801FA;
    public    static final int resId33 = 0x7F08010D;
    /**
     * Entries 0x0260 through 0x0265 are all present, but they are spread across several fields.
     */
    public    static final int resId34 = 0x7F080265;
}
