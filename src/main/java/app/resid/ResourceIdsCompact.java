/*
 * Twelve int constants sharing the high half 0x7f06, with distinct low halves from 0x0009 to
 * 0x015f; as compile-time constants they are copied into any code that reads them.
 */
package app.resid;

public final class ResourceIdsCompact {
	public static final int	resourceId001	= 0x7f060016;
	public static final int	resourceId002	= 0x7f06000a;
	public static final int	resourceId003	= 0x7f06002a;
	public static final int	resourceId004	= 0x7f060037;
	public static final int	resourceId005	= 0x7f06015f;
	public static final int	resourceId006	= 0x7f060017;
	public static final int	resourceId007	= 0x7f06015c;
	public static final int	resourceId008	= 0x7f06015e;
	public static final int	resourceId009	= 0x7f060036;
	public static final int	resourceId010	= 0x7f06015b;
	public static final int	resourceId011	= 0x7f060009;
	public static final int	resourceId012	= 0x7f060029;
}
