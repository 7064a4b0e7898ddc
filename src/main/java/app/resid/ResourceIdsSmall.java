/*
 * Thirteen distinct int constants under 0x7f0f; ten of them fill the unbroken run 0x0008 to
 * 0x0011, while resourceId012, resourceId003 and resourceId002 sit apart at 0x0001, 0x0004 and
 * 0x0015.
 */
package app.resid;

public final class ResourceIdsSmall {
	public static final int	resourceId001	= 0x7f0f0008;
	public static final int	resourceId002	= 0x7f0f0015;
	public static final int	resourceId003	= 0x7f0f0004;
	public static final int	resourceId004	= 0x7f0f000b;
	public static final int	resourceId005	= 0x7f0f000d;
	public static final int	resourceId006	= 0x7f0f0011;
	public static final int	resourceId007	= 0x7f0f0009;
	public static final int	resourceId008	= 0x7f0f000f;
	public static final int	resourceId009	= 0x7f0f0010;
	public static final int	resourceId010	= 0x7f0f000c;
	public static final int	resourceId011	= 0x7f0f000e;
	public static final int	resourceId012	= 0x7f0f0001;
	public static final int	resourceId013	= 0x7f0f000a;
}
