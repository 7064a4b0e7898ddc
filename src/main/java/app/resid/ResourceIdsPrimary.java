/*
 * Eight distinct int constants under 0x7f05, whose low halves form two runs, 0x05 to 0x06 and 0x13
 * to 0x18, assigned to the names out of order.
 */
package app.resid;

public final class ResourceIdsPrimary {
	public static final int	resourceId001	= 0x7f050013;
	public static final int	resourceId002	= 0x7f050006;
	public static final int	resourceId003	= 0x7f050016;
	public static final int	resourceId004	= 0x7f050018;
	public static final int	resourceId005	= 0x7f050014;
	public static final int	resourceId006	= 0x7f050017;
	public static final int	resourceId007	= 0x7f050005;
	public static final int	resourceId008	= 0x7f050015;
}
