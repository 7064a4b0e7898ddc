/*
 * Five distinct int constants under 0x7f10, four of them clustered from 0x0154 to 0x0195 and
 * resourceId004 alone at 0x0005.
 */
package app.resid;

public final class ResourceIdsTiny {
	public static final int	resourceId001	= 0x7f100188;
	public static final int	resourceId002	= 0x7f100154;
	public static final int	resourceId003	= 0x7f100194;
	public static final int	resourceId004	= 0x7f100005;
	public static final int	resourceId005	= 0x7f100195;
}
