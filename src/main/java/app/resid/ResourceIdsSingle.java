/*
 * One int constant, 0x7f040000, whose low 16 bits are all zero.
 */
package app.resid;

public final class ResourceIdsSingle {
	public static final int	resourceId001	= 0x7f040000;
}
