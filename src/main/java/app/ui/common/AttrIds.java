/*
 * Pairs a table of attribute ids with named index constants into it.
 */
package app.ui.common;

public final class AttrIds {
	
	// Indices into layoutAttrs.
	public static final int attrId0 = 0;
	public static final int attrId1 = 1;
	public static final int attrId2 = 2;
	public static final int attrId3 = 3;
	public static final int attrId4 = 4;
	public static final int attrId5 = 5;
	public static final int attrId6 = 6;
	public static final int attrId7 = 7;
	public static final int attrId8 = 8;
	public static final int attrId9 = 9;
	public static final int attrId10 = 10;
	public static final int attrId11 = 11;
	public static final int attrId12 = 12;
	public static final int attrId13 = 13;
	public static final int attrId14 = 14;
	
	/**
	 * Fifteen entries at positions 0 to 14 match attrId0 through attrId14, so inserting or
	 * reordering an entry changes which value every later constant selects.
	 */
	public static final int[] layoutAttrs ={
		2130903113,
		2130903114,
		2130903293,
		2130903436,
		2130903438,
		2130903439,
		2130903440,
		2130903441,
		2130903442,
		2130903447,
		2130903690,
		2130903844,
		2130903845,
		2130903846,
		2130903847
	};
	
}
