/*
 * Holds 42 int constants sharing the high half 0x7f03, with distinct low halves scattered from
 * 0x0002 to 0x032a rather than packed in a run. Like the other classes in this package it has no
 * methods or state; each value is a compile-time constant, so code elsewhere keeps a copied
 * literal and must be recompiled after any edit here.
 */
package app.resid;

public final class ResourceIdsWide {
	/**
	 * Field numbering and value order are unrelated: resourceId001 is 0x7f03018b while the next
	 * field, resourceId002, is 0x7f0302a9.
	 */
	public static final int	resourceId001	= 0x7f03018b;
	public static final int	resourceId002	= 0x7f0302a9;
	public static final int	resourceId003	= 0x7f030005;
	public static final int	resourceId004	= 0x7f030033;
	public static final int	resourceId005	= 0x7f0300b1;
	public static final int	resourceId006	= 0x7f03001e;
	public static final int	resourceId007	= 0x7f030003;
	public static final int	resourceId008	= 0x7f030008;
	public static final int	resourceId009	= 0x7f03027a;
	public static final int	resourceId010	= 0x7f03000a;
	public static final int	resourceId011	= 0x7f03001d;
	public static final int	resourceId012	= 0x7f03028d;
	public static final int	resourceId013	= 0x7f030278;
	public static final int	resourceId014	= 0x7f0300af;
	public static final int	resourceId015	= 0x7f030203;
	public static final int	resourceId016	= 0x7f03028e;
	public static final int	resourceId017	= 0x7f030006;
	public static final int	resourceId018	= 0x7f030017;
	public static final int	resourceId019	= 0x7f0300b0;
	public static final int	resourceId020	= 0x7f03001b;
	public static final int	resourceId021	= 0x7f030009;
	/**
	 * resourceId022 holds the largest value, 0x7f03032a, one above resourceId036 at 0x7f030329.
	 */
	public static final int	resourceId022	= 0x7f03032a;
	public static final int	resourceId023	= 0x7f0300c1;
	public static final int	resourceId024	= 0x7f03000c;
	public static final int	resourceId025	= 0x7f030025;
	public static final int	resourceId026	= 0x7f030075;
	public static final int	resourceId027	= 0x7f03011c;
	/**
	 * resourceId028 holds the smallest value, 0x7f030002; with the top byte 0x7f, every value
	 * stays below 0x80000000 and so is a positive int.
	 */
	public static final int	resourceId028	= 0x7f030002;
	public static final int	resourceId029	= 0x7f030117;
	public static final int	resourceId030	= 0x7f030202;
	public static final int	resourceId031	= 0x7f0300ad;
	public static final int	resourceId032	= 0x7f030103;
	public static final int	resourceId033	= 0x7f030302;
	public static final int	resourceId034	= 0x7f030024;
	public static final int	resourceId035	= 0x7f0300ba;
	public static final int	resourceId036	= 0x7f030329;
	public static final int	resourceId037	= 0x7f030082;
	public static final int	resourceId038	= 0x7f0302ca;
	public static final int	resourceId039	= 0x7f030026;
	public static final int	resourceId040	= 0x7f0300b2;
	public static final int	resourceId041	= 0x7f030007;
	public static final int	resourceId042	= 0x7f030257;
}
