/*
 * Forty-two Android resource ids that all carry package byte 0x7F and type byte 0x03, so only the
 * low 16-bit entry index varies. Field numbering follows neither value nor entry order. Because
 * the fields are static final ints set to literals, Java inlines them into any class compiled
 * against them. Changing a value therefore means recompiling every user, or those users keep the
 * old number.
 */
package app.resource.ids;

/** Android resource ids. */
public final class ResIdsB {
    /**
     * Split 0x7F0302A2 as 0x7F | 0x03 | 0x02A2, which gives entry index 674 within type 0x03.
     */
    public    static final int resId01 = 0x7F0302A2;
    public    static final int resId02 = 0x7F0302F6;
    public    static final int resId03 = 0x7F030047;
    public    static final int resId04 = 0x7F03011C;
    public    static final int resId05 = 0x7F030213;
    public    static final int resId06 = 0x7F0300B9;
    public    static final int resId07 = 0x7F030033;
    public    static final int resId08 = 0x7F03005F;
    public    static final int resId09 = 0x7F0302B8;
    public    static final int resId10 = 0x7F03008D;
    public    static final int resId11 = 0x7F0300B4;
    public    static final int resId12 = 0x7F0302CA;
    public    static final int resId13 = 0x7F0302B7;
    public    static final int resId14 = 0x7F030148;
    public    static final int resId15 = 0x7F0302B5;
    public    static final int resId16 = 0x7F0302E2;
    public    static final int resId17 = 0x7F03005C;
    public    static final int resId18 = 0x7F0300B0;
    public    static final int resId19 = 0x7F030196;
    public    static final int resId20 = 0x7F0300B1;
    public    static final int resId21 = 0x7F030082;
    /**
     * This is the largest entry in this class: 0x0344 = 3*256 + 68 = 836.
     */
    public    static final int resId22 = 0x7F030344;
    public    static final int resId23 = 0x7F03021F;
    public    static final int resId24 = 0x7F03009C;
    public    static final int resId25 = 0x7F0300BD;
    public    static final int resId26 = 0x7F03011E;
    public    static final int resId27 = 0x7F030278;
    /**
     * This is the smallest entry in this class, 0x002D = 45. Entries therefore span 45..836
     * without being contiguous.
     */
    public    static final int resId28 = 0x7F03002D;
    public    static final int resId29 = 0x7F030243;
    public    static final int resId30 = 0x7F0302B4;
    public    static final int resId31 = 0x7F03013A;
    public    static final int resId32 = 0x7F030220;
    public    static final int resId33 = 0x7F030308;
    public    static final int resId34 = 0x7F0300BA;
    public    static final int resId35 = 0x7F03021D;
    public    static final int resId36 = 0x7F03032A;
    public    static final int resId37 = 0x7F03011F;
    public    static final int resId38 = 0x7F030305;
    public    static final int resId39 = 0x7F0300C0;
    public    static final int resId40 = 0x7F030214;
    public    static final int resId41 = 0x7F03005D;
    /**
     * The top byte 0x7F leaves the int sign bit clear, so every id here is positive.
     */
    public    static final int resId42 = 0x7F0302B6;
}
