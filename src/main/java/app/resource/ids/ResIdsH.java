/*
 * Eight resource ids with package 0x7F and type 0x07. Their entries lie between 0x82 (130) and
 * 0xB3 (179) and are all distinct.
 */
package app.resource.ids;

/** Android resource ids. */
public final class ResIdsH {
    public    static final int resId01 = 0x7F0700A3;
    public    static final int resId02 = 0x7F070086;
    public    static final int resId03 = 0x7F0700AC;
    public    static final int resId04 = 0x7F0700B3;
    public    static final int resId05 = 0x7F0700A5;
    public    static final int resId06 = 0x7F0700AE;
    public    static final int resId07 = 0x7F070082;
    public    static final int resId08 = 0x7F0700AB;
}
