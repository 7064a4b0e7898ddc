/*
 * Holds 48 int constants that all share the high half 0x7f08, with low halves from 0x0031 to
 * 0x0277 and no duplicates. The fields carry no behaviour; callers read them as literals that the
 * compiler copies into their own class files, so a changed value here needs those callers rebuilt.
 * The high half 0x7f08 differs from the high half of every other class in this package, so no
 * value here can equal one there.
 */
package app.resid;

public final class ResourceIdsLarge {
	public static final int	resourceId001	= 0x7f08025a;
	/**
	 * resourceId002 belongs to the unbroken run 0x7f080213 to 0x7f08021a, whose eight values are
	 * spread over resourceId002, 010, 013, 014, 016, 018, 034 and 047 rather than following name
	 * order.
	 */
	public static final int	resourceId002	= 0x7f080213;
	public static final int	resourceId003	= 0x7f08021f;
	public static final int	resourceId004	= 0x7f080033;
	public static final int	resourceId005	= 0x7f0800af;
	public static final int	resourceId006	= 0x7f080116;
	public static final int	resourceId007	= 0x7f08009d;
	public static final int	resourceId008	= 0x7f080032;
	public static final int	resourceId009	= 0x7f080039;
	public static final int	resourceId010	= 0x7f080218;
	public static final int	resourceId011	= 0x7f08003f;
	public static final int	resourceId012	= 0x7f08007c;
	public static final int	resourceId013	= 0x7f080219;
	public static final int	resourceId014	= 0x7f080217;
	public static final int	resourceId015	= 0x7f080102;
	public static final int	resourceId016	= 0x7f080215;
	/**
	 * resourceId017 holds the largest value in the class, 0x7f080277.
	 */
	public static final int	resourceId017	= 0x7f080277;
	public static final int	resourceId018	= 0x7f08021a;
	public static final int	resourceId019	= 0x7f08026b;
	public static final int	resourceId020	= 0x7f080036;
	public static final int	resourceId021	= 0x7f080043;
	public static final int	resourceId022	= 0x7f08010d;
	public static final int	resourceId023	= 0x7f080259;
	public static final int	resourceId024	= 0x7f080049;
	public static final int	resourceId025	= 0x7f08003d;
	public static final int	resourceId026	= 0x7f080241;
	public static final int	resourceId027	= 0x7f0801b7;
	public static final int	resourceId028	= 0x7f080040;
	public static final int	resourceId029	= 0x7f0800a9;
	public static final int	resourceId030	= 0x7f0800b0;
	public static final int	resourceId031	= 0x7f08020c;
	public static final int	resourceId032	= 0x7f080031;
	public static final int	resourceId033	= 0x7f08020b;
	public static final int	resourceId034	= 0x7f080214;
	public static final int	resourceId035	= 0x7f0800dd;
	public static final int	resourceId036	= 0x7f08020a;
	public static final int	resourceId037	= 0x7f08022e;
	public static final int	resourceId038	= 0x7f08009e;
	public static final int	resourceId039	= 0x7f080176;
	public static final int	resourceId040	= 0x7f080240;
	public static final int	resourceId041	= 0x7f0800d7;
	public static final int	resourceId042	= 0x7f08022c;
	public static final int	resourceId043	= 0x7f0800aa;
	public static final int	resourceId044	= 0x7f08014f;
	public static final int	resourceId045	= 0x7f080037;
	public static final int	resourceId046	= 0x7f08026c;
	public static final int	resourceId047	= 0x7f080216;
	public static final int	resourceId048	= 0x7f080270;
}
