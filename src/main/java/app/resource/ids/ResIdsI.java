/*
 * Fifty-six Android resource ids, each packed as 0x7F package byte, 0x06 type byte and a 16-bit
 * entry index. Fields are numbered in declaration order, which is not the order of their values.
 * As static final int literals they are constant expressions, so Java copies them into callers at
 * compile time; an edit here takes effect only after the code that uses them is recompiled.
 */
package app.resource.ids;

/** Android resource ids. */
public final class ResIdsI {
    /**
     * Decode 0x7F060118 as type 0x06 with entry 0x0118 = 256 + 24 = 280.
     */
    public    static final int resId01 = 0x7F060118;
    public    static final int resId02 = 0x7F0600CE;
    public    static final int resId03 = 0x7F0600EE;
    public    static final int resId04 = 0x7F06005D;
    public    static final int resId05 = 0x7F060085;
    /**
     * This is the highest entry in the class, 0x013B = 256 + 59 = 315.
     */
    public    static final int resId06 = 0x7F06013B;
    public    static final int resId07 = 0x7F0600A6;
    public    static final int resId08 = 0x7F060073;
    public    static final int resId09 = 0x7F06005C;
    public    static final int resId10 = 0x7F060062;
    public    static final int resId11 = 0x7F060136;
    public    static final int resId12 = 0x7F0600DE;
    public    static final int resId13 = 0x7F060064;
    public    static final int resId14 = 0x7F06006E;
    public    static final int resId15 = 0x7F0600DF;
    public    static final int resId16 = 0x7F060135;
    public    static final int resId17 = 0x7F0600DD;
    public    static final int resId18 = 0x7F060130;
    public    static final int resId19 = 0x7F06012B;
    /**
     * Entries 0x00A3, 0x00A4 and 0x00A5 appear as resId41, resId20 and resId28. Adjacent numbers
     * do not map to adjacent fields.
     */
    public    static final int resId20 = 0x7F0600A4;
    public    static final int resId21 = 0x7F0600D0;
    public    static final int resId22 = 0x7F06012A;
    public    static final int resId23 = 0x7F060134;
    public    static final int resId24 = 0x7F0600E0;
    public    static final int resId25 = 0x7F060121;
    public    static final int resId26 = 0x7F060060;
    public    static final int resId27 = 0x7F060069;
    public    static final int resId28 = 0x7F0600A5;
    public    static final int resId29 = 0x7F06010C;
    public    static final int resId30 = 0x7F06006D;
    public    static final int resId31 = 0x7F060063;
    public    static final int resId32 = 0x7F0600F9;
    public    static final int resId33 = 0x7F0600AA;
    public    static final int resId34 = 0x7F060065;
    public    static final int resId35 = 0x7F060081;
    public    static final int resId36 = 0x7F060087;
    public    static final int resId37 = 0x7F0600CA;
    /**
     * This is the lowest entry in the class, 0x005B = 91. Entries span 91..315 with gaps.
     */
    public    static final int resId38 = 0x7F06005B;
    public    static final int resId39 = 0x7F0600C8;
    public    static final int resId40 = 0x7F0600CF;
    public    static final int resId41 = 0x7F0600A3;
    public    static final int resId42 = 0x7F0600C7;
    public    static final int resId43 = 0x7F0600F6;
    public    static final int resId44 = 0x7F060078;
    public    static final int resId45 = 0x7F0600A9;
    public    static final int resId46 = 0x7F0600F7;
    public    static final int resId47 = 0x7F06012D;
    public    static final int resId48 = 0x7F060088;
    public    static final int resId49 = 0x7F0600EF;
    public    static final int resId50 = 0x7F060082;
    public    static final int resId51 = 0x7F0600A8;
    public    static final int resId52 = 0x7F060061;
    public    static final int resId53 = 0x7F060123;
    public    static final int resId54 = 0x7F060133;
    public    static final int resId55 = 0x7F0600DC;
    /**
     * The high byte 0x7F keeps every value positive as a signed int.
     */
    public    static final int resId56 = 0x7F060129;
}
