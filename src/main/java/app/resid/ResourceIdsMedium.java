/*
 * Twenty-two int constants sharing the high half 0x7f0b, with distinct low halves mostly packed
 * between 0x0000 and 0x001b, each inlined as a literal into the code that reads it.
 */
package app.resid;

public final class ResourceIdsMedium {
	public static final int	resourceId001	= 0x7f0b0003;
	public static final int	resourceId002	= 0x7f0b0016;
	public static final int	resourceId003	= 0x7f0b0011;
	public static final int	resourceId004	= 0x7f0b0002;
	public static final int	resourceId005	= 0x7f0b0007;
	public static final int	resourceId006	= 0x7f0b000c;
	public static final int	resourceId007	= 0x7f0b0010;
	public static final int	resourceId008	= 0x7f0b001b;
	public static final int	resourceId009	= 0x7f0b0005;
	public static final int	resourceId010	= 0x7f0b000e;
	/**
	 * resourceId011 is the only outlier at low half 0x009a, far above the next highest, 0x001b in
	 * resourceId008.
	 */
	public static final int	resourceId011	= 0x7f0b009a;
	public static final int	resourceId012	= 0x7f0b000f;
	public static final int	resourceId013	= 0x7f0b000b;
	public static final int	resourceId014	= 0x7f0b000d;
	public static final int	resourceId015	= 0x7f0b0013;
	public static final int	resourceId016	= 0x7f0b0017;
	/**
	 * resourceId017 has a low half of zero, which makes 0x7f0b0000 the smallest value here.
	 */
	public static final int	resourceId017	= 0x7f0b0000;
	public static final int	resourceId018	= 0x7f0b0019;
	public static final int	resourceId019	= 0x7f0b0012;
	public static final int	resourceId020	= 0x7f0b0018;
	public static final int	resourceId021	= 0x7f0b0015;
	public static final int	resourceId022	= 0x7f0b0006;
}
