/*
 * Holds 46 named int constants whose values all begin with 0x7f07 and differ only in the low 16
 * bits, which run from 0x0006 to 0x005a with no value repeated. They are public static final
 * primitives set from literals, so Java copies each value into any class that reads it, and a
 * change here reaches those classes only after they are recompiled. The class has no methods or
 * state.
 */
package app.resid;

public final class ResourceIdsAlt {
	/**
	 * The number in a field name does not follow value order: resourceId001 ends in 0x58 while
	 * resourceId002 ends in 0x49, so refer to a value by its name, not by its position.
	 */
	public static final int	resourceId001	= 0x7f070058;
	public static final int	resourceId002	= 0x7f070049;
	public static final int	resourceId003	= 0x7f070052;
	public static final int	resourceId004	= 0x7f070009;
	public static final int	resourceId005	= 0x7f070021;
	public static final int	resourceId006	= 0x7f07003d;
	public static final int	resourceId007	= 0x7f07001a;
	public static final int	resourceId008	= 0x7f070008;
	public static final int	resourceId009	= 0x7f07000e;
	public static final int	resourceId010	= 0x7f07004f;
	public static final int	resourceId011	= 0x7f070010;
	public static final int	resourceId012	= 0x7f070019;
	public static final int	resourceId013	= 0x7f070050;
	public static final int	resourceId014	= 0x7f07004d;
	public static final int	resourceId015	= 0x7f070031;
	public static final int	resourceId016	= 0x7f07004b;
	public static final int	resourceId017	= 0x7f070051;
	public static final int	resourceId018	= 0x7f070059;
	public static final int	resourceId019	= 0x7f07000a;
	public static final int	resourceId020	= 0x7f070016;
	public static final int	resourceId021	= 0x7f07003c;
	public static final int	resourceId022	= 0x7f070057;
	public static final int	resourceId023	= 0x7f070017;
	public static final int	resourceId024	= 0x7f07000f;
	public static final int	resourceId025	= 0x7f070056;
	public static final int	resourceId026	= 0x7f070040;
	public static final int	resourceId027	= 0x7f070015;
	public static final int	resourceId028	= 0x7f07001e;
	public static final int	resourceId029	= 0x7f070023;
	public static final int	resourceId030	= 0x7f070048;
	/**
	 * 0x7f070006 is the smallest value in this class; because the top byte is 0x7f, every value
	 * stays below 0x80000000 and so is a positive int.
	 */
	public static final int	resourceId031	= 0x7f070006;
	public static final int	resourceId032	= 0x7f070047;
	public static final int	resourceId033	= 0x7f07004a;
	public static final int	resourceId034	= 0x7f070025;
	public static final int	resourceId035	= 0x7f070046;
	public static final int	resourceId036	= 0x7f070054;
	public static final int	resourceId037	= 0x7f07001b;
	public static final int	resourceId038	= 0x7f07003f;
	public static final int	resourceId039	= 0x7f070055;
	public static final int	resourceId040	= 0x7f070024;
	public static final int	resourceId041	= 0x7f070053;
	public static final int	resourceId042	= 0x7f070020;
	public static final int	resourceId043	= 0x7f07003e;
	public static final int	resourceId044	= 0x7f07000d;
	public static final int	resourceId045	= 0x7f07005a;
	public static final int	resourceId046	= 0x7f07004c;
}
