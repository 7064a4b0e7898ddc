/*
 * Fifteen compile-time int constants, each an Android resource id with package byte 0x7F and type
 * byte 0x05. Callers read the fields directly; there is no state or call order.
 */
package app.resource.ids;

/** Android resource ids. */
public final class ResIdsA {
    /**
     * The low 16 bits hold the entry index, so 0x0058 gives entry 88.
     */
    public    static final int resId01 = 0x7F050058;
    public    static final int resId02 = 0x7F0500B7;
    public    static final int resId03 = 0x7F050054;
    public    static final int resId04 = 0x7F05005B;
    public    static final int resId05 = 0x7F050084;
    public    static final int resId06 = 0x7F0500A5;
    public    static final int resId07 = 0x7F050059;
    public    static final int resId08 = 0x7F050086;
    public    static final int resId09 = 0x7F050087;
    public    static final int resId10 = 0x7F050083;
    public    static final int resId11 = 0x7F050085;
    public    static final int resId12 = 0x7F0500BB;
    public    static final int resId13 = 0x7F050038;
    public    static final int resId14 = 0x7F0500B8;
    public    static final int resId15 = 0x7F05005A;
}
