/*
 * Pure static data: twenty-six public int arrays of attribute ids and 413 int constants, with no
 * methods and no instance state. The only code that runs is the static initialisation that builds
 * the arrays. In every array the ids ascend numerically. Many arrays repeat runs of the same ids,
 * so one id can sit at different positions in different arrays. The constants are small
 * non-negative numbers from 0x0 to 0x6c, which is the range of array positions. Nothing in this
 * class ties a constant to a particular array, so that pairing is kept by whatever code reads
 * these fields.
 */
package app.resource.ids2;

// Styleable attribute id arrays and the attribute index constants that go with them.
public final class ResourceIdTable {
    /**
     * Holds 109 ids, so its valid positions run from 0 to 108 (0x6c). That top position equals the
     * largest constant below. It shares most entries with extendedAttrIds but lacks 0x10101b5,
     * 0x10101b6 and 0x7F030100, and it ends with 0x7F030347, which extendedAttrIds lacks. So
     * 0x101031f sits at position 13 here and at 15 there. The ids ascend, so a new id fits at only
     * one spot, and every later position then moves up by one.
     */
    public static final int[] broadAttrIds = {
        0x10100c4, 0x10100d0, 0x10100dc, 0x10100f4, 0x10100f5, 0x10100f7, 0x10100f8, 0x10100f9,
        0x10100fa, 0x101011f, 0x1010120, 0x101013f, 0x1010140, 0x101031f, 0x1010320, 0x1010321,
        0x1010322, 0x1010323, 0x1010324, 0x1010325, 0x1010326, 0x1010327, 0x1010328, 0x10103b5,
        0x10103b6, 0x10103fa, 0x1010440, 0x7F03002B, 0x7F03004C, 0x7F03004D, 0x7F03004E, 0x7F030081,
        0x7F0300C6, 0x7F03010C, 0x7F030149, 0x7F03014A, 0x7F03014B, 0x7F03014C, 0x7F03014D,
        0x7F03014E, 0x7F03014F, 0x7F030150, 0x7F030151, 0x7F030152, 0x7F030153, 0x7F030154,
        0x7F030155, 0x7F030157, 0x7F030158, 0x7F030159, 0x7F03015A, 0x7F03015B, 0x7F0301BF,
        0x7F0301C0, 0x7F0301C1, 0x7F0301C2, 0x7F0301C3, 0x7F0301C4, 0x7F0301C5, 0x7F0301C6,
        0x7F0301C7, 0x7F0301C8, 0x7F0301C9, 0x7F0301CA, 0x7F0301CB, 0x7F0301CC, 0x7F0301CD,
        0x7F0301CE, 0x7F0301CF, 0x7F0301D0, 0x7F0301D1, 0x7F0301D2, 0x7F0301D3, 0x7F0301D4,
        0x7F0301D5, 0x7F0301D6, 0x7F0301D7, 0x7F0301D8, 0x7F0301D9, 0x7F0301DA, 0x7F0301DB,
        0x7F0301DC, 0x7F0301DD, 0x7F0301DE, 0x7F0301DF, 0x7F0301E0, 0x7F0301E1, 0x7F0301E2,
        0x7F0301E3, 0x7F0301E4, 0x7F0301E5, 0x7F0301E6, 0x7F0301E7, 0x7F0301E8, 0x7F0301EA,
        0x7F0301EB, 0x7F0301EC, 0x7F0301ED, 0x7F0301EE, 0x7F0301EF, 0x7F0301F0, 0x7F0301F1,
        0x7F030239, 0x7F03023A, 0x7F03025E, 0x7F030266, 0x7F03033A, 0x7F03033C, 0x7F030347
    };

    /**
     * Holds 90 ids, at positions 0 to 89. It has ids that broadAttrIds lacks: 0x10100d5 to
     * 0x10100d9, 0x10103b3, 0x10103b4, 0x7F0300C3, 0x7F0301B7 and 0x7F0301F4. Because of the extra
     * leading entries, shared ids shift: 0x7F03004C is at position 14 here but at 28 in
     * broadAttrIds. Any constant above 0x59 (89) lands past its end.
     */
    public static final int[] compactAttrIds = {
        0x10100c4, 0x10100d5, 0x10100d6, 0x10100d7, 0x10100d8, 0x10100d9, 0x10100dc, 0x101011f,
        0x1010120, 0x101013f, 0x1010140, 0x10103b3, 0x10103b4, 0x1010440, 0x7F03004C, 0x7F03004D,
        0x7F03004E, 0x7F030081, 0x7F0300C3, 0x7F0300C6, 0x7F030149, 0x7F03014A, 0x7F03014B,
        0x7F03014C, 0x7F03014D, 0x7F03014E, 0x7F03014F, 0x7F030150, 0x7F030151, 0x7F030152,
        0x7F030153, 0x7F030154, 0x7F030155, 0x7F030157, 0x7F030158, 0x7F030159, 0x7F03015A,
        0x7F03015B, 0x7F0301B7, 0x7F0301BF, 0x7F0301C0, 0x7F0301C1, 0x7F0301C2, 0x7F0301C3,
        0x7F0301C4, 0x7F0301C5, 0x7F0301C6, 0x7F0301C7, 0x7F0301C8, 0x7F0301C9, 0x7F0301CA,
        0x7F0301CB, 0x7F0301CC, 0x7F0301CD, 0x7F0301CE, 0x7F0301CF, 0x7F0301D0, 0x7F0301D1,
        0x7F0301D2, 0x7F0301D3, 0x7F0301D4, 0x7F0301D5, 0x7F0301D6, 0x7F0301D7, 0x7F0301D8,
        0x7F0301D9, 0x7F0301DA, 0x7F0301DB, 0x7F0301DC, 0x7F0301DD, 0x7F0301DE, 0x7F0301DF,
        0x7F0301E0, 0x7F0301E1, 0x7F0301E2, 0x7F0301E3, 0x7F0301E4, 0x7F0301E5, 0x7F0301E6,
        0x7F0301E7, 0x7F0301E8, 0x7F0301EA, 0x7F0301EB, 0x7F0301EC, 0x7F0301ED, 0x7F0301EE,
        0x7F0301EF, 0x7F0301F0, 0x7F0301F1, 0x7F0301F4
    };

    /**
     * Two ids, so only positions 0 and 1 exist. Reading index 2 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] pairAttrIds = {
        0x7F0300C8, 0x7F03026A
    };

    /**
     * Holds 111 ids, at positions 0 to 110. That makes it the longest array here and the only one
     * longer than broadAttrIds. The largest constant is 108, so positions 109 and 110 (0x7F03033A
     * and 0x7F03033C) match no value in this class. Entry 29 is 0x7F03002B, which sits at 27 in
     * broadAttrIds because of the two extra ids 0x10101b5 and 0x10101b6 at positions 13 and 14.
     */
    public static final int[] extendedAttrIds = {
        0x10100c4, 0x10100d0, 0x10100dc, 0x10100f4, 0x10100f5, 0x10100f7, 0x10100f8, 0x10100f9,
        0x10100fa, 0x101011f, 0x1010120, 0x101013f, 0x1010140, 0x10101b5, 0x10101b6, 0x101031f,
        0x1010320, 0x1010321, 0x1010322, 0x1010323, 0x1010324, 0x1010325, 0x1010326, 0x1010327,
        0x1010328, 0x10103b5, 0x10103b6, 0x10103fa, 0x1010440, 0x7F03002B, 0x7F03004C, 0x7F03004D,
        0x7F03004E, 0x7F030081, 0x7F0300C6, 0x7F030100, 0x7F03010C, 0x7F030149, 0x7F03014A,
        0x7F03014B, 0x7F03014C, 0x7F03014D, 0x7F03014E, 0x7F03014F, 0x7F030150, 0x7F030151,
        0x7F030152, 0x7F030153, 0x7F030154, 0x7F030155, 0x7F030157, 0x7F030158, 0x7F030159,
        0x7F03015A, 0x7F03015B, 0x7F0301BF, 0x7F0301C0, 0x7F0301C1, 0x7F0301C2, 0x7F0301C3,
        0x7F0301C4, 0x7F0301C5, 0x7F0301C6, 0x7F0301C7, 0x7F0301C8, 0x7F0301C9, 0x7F0301CA,
        0x7F0301CB, 0x7F0301CC, 0x7F0301CD, 0x7F0301CE, 0x7F0301CF, 0x7F0301D0, 0x7F0301D1,
        0x7F0301D2, 0x7F0301D3, 0x7F0301D4, 0x7F0301D5, 0x7F0301D6, 0x7F0301D7, 0x7F0301D8,
        0x7F0301D9, 0x7F0301DA, 0x7F0301DB, 0x7F0301DC, 0x7F0301DD, 0x7F0301DE, 0x7F0301DF,
        0x7F0301E0, 0x7F0301E1, 0x7F0301E2, 0x7F0301E3, 0x7F0301E4, 0x7F0301E5, 0x7F0301E6,
        0x7F0301E7, 0x7F0301E8, 0x7F0301EA, 0x7F0301EB, 0x7F0301EC, 0x7F0301ED, 0x7F0301EE,
        0x7F0301EF, 0x7F0301F0, 0x7F0301F1, 0x7F030239, 0x7F03023A, 0x7F03025E, 0x7F030266,
        0x7F03033A, 0x7F03033C
    };

    /**
     * Nine ids from 0x7F030032 to 0x7F0300F5. There is a consecutive run from 0x7F0300ED to
     * 0x7F0300F2 at positions 1 to 6, then 0x7F0300F3 is skipped, so 0x7F0300F4 is at 7, not 8.
     */
    public static final int[] shortAttrIds = {
        0x7F030032, 0x7F0300ED, 0x7F0300EE, 0x7F0300EF, 0x7F0300F0, 0x7F0300F1, 0x7F0300F2,
        0x7F0300F4, 0x7F0300F5
    };

    /**
     * Also nine ids, with valid positions 0 to 8, but none of them appears in shortAttrIds. Equal
     * lengths alone do not make the two arrays interchangeable.
     */
    public static final int[] nineAttrIds = {
        0x7F03002A, 0x7F03006B, 0x7F0300D6, 0x7F0300EA, 0x7F03024E, 0x7F030284, 0x7F030285,
        0x7F030286, 0x7F030349
    };

    /**
     * Holds 18 ids. Positions 1 to 11 hold exactly the contents of elevenAttrIds, from 0x1010320
     * to 0x1010440, in the same order. The first entry, 0x101031f, comes before that run. The last
     * six ids (0x7F0300EC through 0x7F03033C) are also the closing part of the first sixteen
     * entries of twentyAttrIds and twentyBAttrIds.
     */
    public static final int[] eighteenAttrIds = {
        0x101031f, 0x1010320, 0x1010321, 0x1010322, 0x1010323, 0x1010324, 0x1010325, 0x1010326,
        0x1010327, 0x1010328, 0x10103fa, 0x1010440, 0x7F0300EC, 0x7F030168, 0x7F030239, 0x7F03023B,
        0x7F03033A, 0x7F03033C
    };

    /**
     * Holds 20 ids. Compared with eighteenAttrIds it lacks 0x1010320 and 0x1010321 and adds
     * 0x7F03034B to 0x7F03034E at the end. Its first 16 entries match twentyBAttrIds entry for
     * entry. Only the last four differ, so an edit there must be checked against the other array
     * before the two are treated as alike.
     */
    public static final int[] twentyAttrIds = {
        0x101031f, 0x1010322, 0x1010323, 0x1010324, 0x1010325, 0x1010326, 0x1010327, 0x1010328,
        0x10103fa, 0x1010440, 0x7F0300EC, 0x7F030168, 0x7F030239, 0x7F03023B, 0x7F03033A, 0x7F03033C,
        0x7F03034B, 0x7F03034C, 0x7F03034D, 0x7F03034E
    };

    /**
     * Holds 12 ids, at positions 0 to 11. Four of them (0x7F0300EC, 0x7F030168, 0x7F03023B,
     * 0x7F03033A) also appear in the twenty-entry arrays, at other positions. For example,
     * 0x7F03023B is at 4 here and at 13 in twentyAttrIds.
     */
    public static final int[] twelveAttrIds = {
        0x7F0300EC, 0x7F03010C, 0x7F030168, 0x7F0301B0, 0x7F03023B, 0x7F03025E, 0x7F030261,
        0x7F030262, 0x7F030263, 0x7F030264, 0x7F0302A1, 0x7F03033A
    };

    /**
     * Holds 20 ids and matches twentyAttrIds up to position 15. After that it starts with
     * 0x7F03034A and stops at 0x7F03034D, so every tail id moves by one. 0x7F03034B is at 17 here
     * and at 16 in twentyAttrIds.
     */
    public static final int[] twentyBAttrIds = {
        0x101031f, 0x1010322, 0x1010323, 0x1010324, 0x1010325, 0x1010326, 0x1010327, 0x1010328,
        0x10103fa, 0x1010440, 0x7F0300EC, 0x7F030168, 0x7F030239, 0x7F03023B, 0x7F03033A, 0x7F03033C,
        0x7F03034A, 0x7F03034B, 0x7F03034C, 0x7F03034D
    };

    /**
     * Holds ten ids. Its first two, 0x7F030168 and 0x7F03023B, are at positions 2 and 4 in
     * twelveAttrIds. The rest appear in no other array here except 0x7F03033E to 0x7F030340, a
     * consecutive run at positions 7 to 9.
     */
    public static final int[] tenAttrIds = {
        0x7F030168, 0x7F03023B, 0x7F03023C, 0x7F03023D, 0x7F030247, 0x7F030249, 0x7F03024A,
        0x7F03033E, 0x7F03033F, 0x7F030340
    };

    /**
     * Holds 67 ids, so its valid positions end at 66 (0x42). Any constant from 0x43 upward would
     * overrun it. It has the run 0x7F0301BF to 0x7F0301F1 without 0x7F0301DE and 0x7F0301E9.
     * Because of the missing 0x7F0301DE, every id after 0x7F0301DD sits one place earlier than the
     * plain count from 0x7F0301BF would suggest.
     */
    public static final int[] sixtySevenAttrIds = {
        0x10100c4, 0x10100f4, 0x10100f5, 0x10100f7, 0x10100f8, 0x10100f9, 0x10100fa, 0x10103b5,
        0x10103b6, 0x7F03004C, 0x7F03004D, 0x7F03004E, 0x7F030081, 0x7F0300C6, 0x7F0301BF,
        0x7F0301C0, 0x7F0301C1, 0x7F0301C2, 0x7F0301C3, 0x7F0301C4, 0x7F0301C5, 0x7F0301C6,
        0x7F0301C7, 0x7F0301C8, 0x7F0301C9, 0x7F0301CA, 0x7F0301CB, 0x7F0301CC, 0x7F0301CD,
        0x7F0301CE, 0x7F0301CF, 0x7F0301D0, 0x7F0301D1, 0x7F0301D2, 0x7F0301D3, 0x7F0301D4,
        0x7F0301D5, 0x7F0301D6, 0x7F0301D7, 0x7F0301D8, 0x7F0301D9, 0x7F0301DA, 0x7F0301DB,
        0x7F0301DC, 0x7F0301DD, 0x7F0301DF, 0x7F0301E0, 0x7F0301E1, 0x7F0301E2, 0x7F0301E3,
        0x7F0301E4, 0x7F0301E5, 0x7F0301E6, 0x7F0301E7, 0x7F0301E8, 0x7F0301EA, 0x7F0301EB,
        0x7F0301EC, 0x7F0301ED, 0x7F0301EE, 0x7F0301EF, 0x7F0301F0, 0x7F0301F1, 0x7F030225,
        0x7F030229, 0x7F03022D, 0x7F03022F
    };

    /**
     * Six consecutive ids with no gaps, so position equals id minus 0x7F030230. For example,
     * 0x7F030233 is at position 3. Inserting an id would break that simple relation.
     */
    public static final int[] sixAttrIds = {
        0x7F030230, 0x7F030231, 0x7F030232, 0x7F030233, 0x7F030234, 0x7F030235
    };

    /**
     * Six ids. 0x7F03002B is at position 0 here, at 27 in broadAttrIds and at 29 in
     * extendedAttrIds. The same id needs a different index in each array it belongs to.
     */
    public static final int[] sixSecondAttrIds = {
        0x7F03002B, 0x7F03010C, 0x7F030238, 0x7F03023A, 0x7F03025E, 0x7F03033A
    };

    /**
     * Two ids, at positions 0 and 1. Their numbers fall between entries of tenAttrIds, yet neither
     * is present there.
     */
    public static final int[] pairBAttrIds = {
        0x7F030248, 0x7F03024B
    };

    /**
     * Six ids. 0x7F0301B7 also appears in compactAttrIds, and 0x7F030239 in several larger arrays.
     * Here they are at positions 2 and 4.
     */
    public static final int[] sixMixedAttrIds = {
        0x7F03002E, 0x7F0300EB, 0x7F0301B7, 0x7F030236, 0x7F030239, 0x7F03029A
    };

    /**
     * Two ids. 0x7F0301B8 is at position 1 here and at position 5 in elevenBAttrIds.
     */
    public static final int[] pairCAttrIds = {
        0x7F0300FA, 0x7F0301B8
    };

    /**
     * Three consecutive ids, so position equals id minus 0x7F0302E7. 0x7F0302E9 is at 2, the last
     * valid position.
     */
    public static final int[] tripleAttrIds = {
        0x7F0302E7, 0x7F0302E8, 0x7F0302E9
    };

    /**
     * Two ids. The second, 0x7F0302E6, is numerically just below the first entry of tripleAttrIds
     * but is kept in this separate array, at position 1.
     */
    public static final int[] pairDAttrIds = {
        0x7F03009F, 0x7F0302E6
    };

    /**
     * Holds 12 ids. It contains two runs of three consecutive ids: 0x7F030109 to 0x7F03010B at
     * positions 0 to 2, and 0x7F03032F to 0x7F030331 at positions 9 to 11.
     */
    public static final int[] twelveBAttrIds = {
        0x7F030109, 0x7F03010A, 0x7F03010B, 0x7F0301F9, 0x7F030221, 0x7F030228, 0x7F03023E,
        0x7F030244, 0x7F03024C, 0x7F03032F, 0x7F030330, 0x7F030331
    };

    /**
     * Five ids, and each one also appears in broadAttrIds. For example, 0x7F030347 is at position
     * 4 here and at 108, the last position, in broadAttrIds.
     */
    public static final int[] fiveAttrIds = {
        0x10100dc, 0x101031f, 0x7F0301DE, 0x7F030239, 0x7F030347
    };

    /**
     * Two ids. 0x10100d0 is also the first entry of elevenBAttrIds, and 0x7F0300C7 is the first
     * entry of fiveBAttrIds. Both sit at position 0 in those arrays and at 0 and 1 here.
     */
    public static final int[] twoAttrIds = {
        0x10100d0, 0x7F0300C7
    };

    /**
     * A single id, so 0 is its only valid position. Every constant except those equal to 0x0 would
     * overrun it.
     */
    public static final int[] singleAttrIds = {
        0x7F0300FC
    };

    /**
     * Holds 11 ids, identical to positions 1 to 11 of eighteenAttrIds. Position p here holds the
     * same id as position p + 1 there. For example, 0x1010440 is at 10 here and at 11 there.
     */
    public static final int[] elevenAttrIds = {
        0x1010320, 0x1010321, 0x1010322, 0x1010323, 0x1010324, 0x1010325, 0x1010326, 0x1010327,
        0x1010328, 0x10103fa, 0x1010440
    };

    /**
     * Also 11 ids, but it shares no id with elevenAttrIds. Its first entry, 0x10100d0, is shared
     * with twoAttrIds and broadAttrIds.
     */
    public static final int[] elevenBAttrIds = {
        0x10100d0, 0x7F030039, 0x7F0300C4, 0x7F0300C5, 0x7F030119, 0x7F0301B8, 0x7F030237,
        0x7F03025E, 0x7F0302AD, 0x7F030339, 0x7F03033B
    };

    /**
     * Five ids: 0x7F0300C7 at position 0, then the consecutive run 0x7F03027E to 0x7F030281 at
     * positions 1 to 4. This is the last array. All constants follow it.
     */
    public static final int[] fiveBAttrIds = {
        0x7F0300C7, 0x7F03027E, 0x7F03027F, 0x7F030280, 0x7F030281
    };

    /**
     * Each constant is a compile-time constant, so Java copies its value into any class that reads
     * it. Changing a value therefore needs those readers recompiled as well. All values lie
     * between 0x0 and 0x6c. This first one, 0x49, is 73 in decimal.
     */
    public static final int value001 = 0x49;
    public static final int value002 = 0x40;
    public static final int value003 = 0x6b;
    public static final int value004 = 0x13;
    public static final int value005 = 0x38;
    /**
     * Repeats 0x13 (19) from value004. Many values recur below, so a number alone does not tell
     * which constant produced it.
     */
    public static final int value006 = 0x13;
    public static final int value007 = 0x28;
    public static final int value008 = 0x1c;
    public static final int value009 = 0x2f;
    public static final int value010 = 0x4;
    /**
     * Zero is the only value that is a valid position in every array, including the one-entry
     * singleAttrIds.
     */
    public static final int value011 = 0x0;
    /**
     * 0x64 is 100. That is a valid position only in broadAttrIds and extendedAttrIds, the only
     * arrays with more than 90 entries.
     */
    public static final int value012 = 0x64;
    public static final int value013 = 0x53;
    public static final int value014 = 0x1;
    public static final int value015 = 0x2;
    public static final int value016 = 0x20;
    public static final int value017 = 0x3;
    public static final int value018 = 0x3;
    public static final int value019 = 0x18;
    public static final int value020 = 0x7;
    public static final int value021 = 0x12;
    public static final int value022 = 0x21;
    public static final int value023 = 0x3;
    public static final int value024 = 0x32;
    public static final int value025 = 0x2;
    public static final int value026 = 0x6;
    public static final int value027 = 0x3;
    public static final int value028 = 0x1f;
    public static final int value029 = 0x60;
    public static final int value030 = 0x5;
    public static final int value031 = 0x0;
    public static final int value032 = 0x58;
    public static final int value033 = 0x3;
    public static final int value034 = 0x62;
    public static final int value035 = 0x0;
    public static final int value036 = 0x2;
    /**
     * 0x9 is one past the last position of the nine-entry arrays. It fits only arrays with at
     * least ten entries.
     */
    public static final int value037 = 0x9;
    public static final int value038 = 0x2b;
    public static final int value039 = 0x2d;
    public static final int value040 = 0xf;
    public static final int value041 = 0x7;
    public static final int value042 = 0x2;
    public static final int value043 = 0x1c;
    public static final int value044 = 0x10;
    public static final int value045 = 0x3a;
    public static final int value046 = 0x2;
    public static final int value047 = 0x0;
    public static final int value048 = 0x0;
    public static final int value049 = 0x8;
    public static final int value050 = 0x18;
    public static final int value051 = 0x5b;
    public static final int value052 = 0xa;
    public static final int value053 = 0x9;
    public static final int value054 = 0x46;
    public static final int value055 = 0x8;
    public static final int value056 = 0x6;
    public static final int value057 = 0x41;
    public static final int value058 = 0x6;
    public static final int value059 = 0x3c;
    public static final int value060 = 0xb;
    public static final int value061 = 0x4;
    public static final int value062 = 0xf;
    public static final int value063 = 0x4;
    public static final int value064 = 0x0;
    public static final int value065 = 0x7;
    public static final int value066 = 0x1;
    public static final int value067 = 0x1;
    public static final int value068 = 0xb;
    public static final int value069 = 0xc;
    public static final int value070 = 0x2;
    public static final int value071 = 0x1;
    public static final int value072 = 0x13;
    public static final int value073 = 0x2;
    public static final int value074 = 0x30;
    public static final int value075 = 0x4c;
    public static final int value076 = 0x4d;
    public static final int value077 = 0x19;
    public static final int value078 = 0x0;
    public static final int value079 = 0x3e;
    public static final int value080 = 0x27;
    public static final int value081 = 0x7;
    public static final int value082 = 0x1;
    public static final int value083 = 0x0;
    public static final int value084 = 0x22;
    public static final int value085 = 0x5;
    public static final int value086 = 0x7;
    public static final int value087 = 0x2;
    public static final int value088 = 0x3;
    public static final int value089 = 0x3;
    /**
     * 0x65 is 101. It falls past the end of every array except broadAttrIds and extendedAttrIds.
     */
    public static final int value090 = 0x65;
    public static final int value091 = 0x2c;
    public static final int value092 = 0x7;
    public static final int value093 = 0x0;
    public static final int value094 = 0x47;
    public static final int value095 = 0x13;
    public static final int value096 = 0x22;
    public static final int value097 = 0x36;
    public static final int value098 = 0x6;
    public static final int value099 = 0x0;
    public static final int value100 = 0x9;
    public static final int value101 = 0x4;
    public static final int value102 = 0x5;
    public static final int value103 = 0x8;
    public static final int value104 = 0x28;
    public static final int value105 = 0x7;
    public static final int value106 = 0x14;
    public static final int value107 = 0xf;
    public static final int value108 = 0x2;
    public static final int value109 = 0x1;
    public static final int value110 = 0x27;
    public static final int value111 = 0x14;
    public static final int value112 = 0x33;
    public static final int value113 = 0x1;
    public static final int value114 = 0x1;
    public static final int value115 = 0x5a;
    public static final int value116 = 0x0;
    public static final int value117 = 0x2;
    /**
     * 0x6a is 106, two positions short of the last entry of broadAttrIds.
     */
    public static final int value118 = 0x6a;
    public static final int value119 = 0x7;
    public static final int value120 = 0x39;
    public static final int value121 = 0x51;
    public static final int value122 = 0x5;
    public static final int value123 = 0x2;
    public static final int value124 = 0x4;
    public static final int value125 = 0x15;
    public static final int value126 = 0x3;
    public static final int value127 = 0x4b;
    public static final int value128 = 0x4;
    public static final int value129 = 0x3;
    public static final int value130 = 0x0;
    public static final int value131 = 0x4a;
    public static final int value132 = 0x50;
    public static final int value133 = 0x40;
    public static final int value134 = 0x37;
    public static final int value135 = 0x4b;
    public static final int value136 = 0x23;
    public static final int value137 = 0xa;
    public static final int value138 = 0x1;
    public static final int value139 = 0x21;
    public static final int value140 = 0x11;
    public static final int value141 = 0x2a;
    public static final int value142 = 0x6;
    public static final int value143 = 0xe;
    public static final int value144 = 0x9;
    public static final int value145 = 0x58;
    public static final int value146 = 0x38;
    public static final int value147 = 0x4a;
    public static final int value148 = 0x1b;
    public static final int value149 = 0x23;
    public static final int value150 = 0x50;
    public static final int value151 = 0x5;
    public static final int value152 = 0x30;
    public static final int value153 = 0x6;
    public static final int value154 = 0x9;
    public static final int value155 = 0x4d;
    public static final int value156 = 0x17;
    public static final int value157 = 0x3;
    public static final int value158 = 0x3f;
    public static final int value159 = 0x2;
    public static final int value160 = 0x6;
    public static final int value161 = 0x54;
    public static final int value162 = 0x36;
    public static final int value163 = 0xd;
    public static final int value164 = 0x32;
    public static final int value165 = 0x4;
    public static final int value166 = 0xe;
    /**
     * 0x68 is 104, again reachable only in the two arrays of 109 and 111 entries.
     */
    public static final int value167 = 0x68;
    public static final int value168 = 0xb;
    public static final int value169 = 0x7;
    public static final int value170 = 0x3b;
    public static final int value171 = 0x8;
    public static final int value172 = 0x5d;
    public static final int value173 = 0x1;
    public static final int value174 = 0x1;
    public static final int value175 = 0x15;
    public static final int value176 = 0x2b;
    public static final int value177 = 0x13;
    public static final int value178 = 0x56;
    public static final int value179 = 0x47;
    public static final int value180 = 0xd;
    public static final int value181 = 0x16;
    public static final int value182 = 0xe;
    public static final int value183 = 0x36;
    public static final int value184 = 0x6;
    public static final int value185 = 0x45;
    public static final int value186 = 0x5;
    public static final int value187 = 0x10;
    public static final int value188 = 0x12;
    public static final int value189 = 0x8;
    public static final int value190 = 0xd;
    public static final int value191 = 0x20;
    public static final int value192 = 0xa;
    public static final int value193 = 0x35;
    public static final int value194 = 0x1;
    public static final int value195 = 0x45;
    public static final int value196 = 0x0;
    public static final int value197 = 0x17;
    public static final int value198 = 0x2e;
    public static final int value199 = 0x43;
    public static final int value200 = 0x55;
    public static final int value201 = 0x61;
    public static final int value202 = 0xe;
    public static final int value203 = 0xb;
    public static final int value204 = 0xc;
    public static final int value205 = 0x8;
    public static final int value206 = 0x29;
    public static final int value207 = 0x12;
    public static final int value208 = 0x34;
    public static final int value209 = 0x9;
    public static final int value210 = 0x5;
    public static final int value211 = 0x44;
    public static final int value212 = 0xf;
    public static final int value213 = 0xa;
    public static final int value214 = 0x2a;
    public static final int value215 = 0x9;
    public static final int value216 = 0x3a;
    public static final int value217 = 0x49;
    public static final int value218 = 0x16;
    public static final int value219 = 0x1a;
    public static final int value220 = 0xc;
    public static final int value221 = 0x55;
    public static final int value222 = 0x39;
    public static final int value223 = 0x41;
    public static final int value224 = 0x5;
    public static final int value225 = 0x6;
    public static final int value226 = 0x16;
    public static final int value227 = 0x2;
    public static final int value228 = 0x8;
    public static final int value229 = 0x1;
    public static final int value230 = 0x0;
    public static final int value231 = 0x18;
    public static final int value232 = 0x38;
    public static final int value233 = 0x4;
    public static final int value234 = 0x2;
    public static final int value235 = 0xb;
    public static final int value236 = 0x42;
    public static final int value237 = 0x4f;
    public static final int value238 = 0x1;
    public static final int value239 = 0x3f;
    public static final int value240 = 0x34;
    public static final int value241 = 0x0;
    public static final int value242 = 0x5;
    /**
     * 0x67 is 103, which is beyond compactAttrIds (last position 89) and sixtySevenAttrIds (last
     * position 66).
     */
    public static final int value243 = 0x67;
    public static final int value244 = 0x59;
    public static final int value245 = 0xa;
    public static final int value246 = 0x7;
    public static final int value247 = 0x1;
    public static final int value248 = 0x3a;
    public static final int value249 = 0x6;
    public static final int value250 = 0x3;
    public static final int value251 = 0x5;
    public static final int value252 = 0x1;
    public static final int value253 = 0x2;
    public static final int value254 = 0x0;
    public static final int value255 = 0x7;
    public static final int value256 = 0xd;
    public static final int value257 = 0x0;
    public static final int value258 = 0x5;
    public static final int value259 = 0x5;
    public static final int value260 = 0x4;
    public static final int value261 = 0x6;
    public static final int value262 = 0x0;
    public static final int value263 = 0x3e;
    public static final int value264 = 0x0;
    public static final int value265 = 0x8;
    public static final int value266 = 0x1c;
    public static final int value267 = 0x7;
    public static final int value268 = 0x0;
    public static final int value269 = 0x5c;
    public static final int value270 = 0x8;
    public static final int value271 = 0x24;
    public static final int value272 = 0x11;
    public static final int value273 = 0x14;
    public static final int value274 = 0x12;
    public static final int value275 = 0x10;
    public static final int value276 = 0x4;
    public static final int value277 = 0x1f;
    public static final int value278 = 0xf;
    public static final int value279 = 0xa;
    public static final int value280 = 0x1b;
    public static final int value281 = 0xe;
    public static final int value282 = 0x3d;
    public static final int value283 = 0x53;
    public static final int value284 = 0x56;
    public static final int value285 = 0xd;
    public static final int value286 = 0x0;
    public static final int value287 = 0x52;
    public static final int value288 = 0x3d;
    public static final int value289 = 0x17;
    public static final int value290 = 0x1e;
    public static final int value291 = 0x3;
    public static final int value292 = 0x1;
    public static final int value293 = 0x21;
    public static final int value294 = 0x19;
    public static final int value295 = 0xa;
    public static final int value296 = 0xa;
    public static final int value297 = 0x2;
    public static final int value298 = 0x4;
    public static final int value299 = 0x16;
    public static final int value300 = 0x52;
    public static final int value301 = 0x5;
    public static final int value302 = 0x13;
    public static final int value303 = 0x2e;
    public static final int value304 = 0x1d;
    public static final int value305 = 0x29;
    public static final int value306 = 0x1;
    public static final int value307 = 0x0;
    public static final int value308 = 0x4;
    public static final int value309 = 0x1b;
    public static final int value310 = 0x1a;
    public static final int value311 = 0x3b;
    public static final int value312 = 0xc;
    public static final int value313 = 0x1d;
    public static final int value314 = 0x54;
    public static final int value315 = 0xa;
    public static final int value316 = 0x48;
    public static final int value317 = 0x37;
    public static final int value318 = 0x17;
    public static final int value319 = 0xc;
    public static final int value320 = 0x3c;
    public static final int value321 = 0x25;
    public static final int value322 = 0x8;
    public static final int value323 = 0x3c;
    public static final int value324 = 0x1;
    public static final int value325 = 0x4e;
    public static final int value326 = 0x19;
    public static final int value327 = 0xb;
    public static final int value328 = 0x44;
    public static final int value329 = 0x4e;
    public static final int value330 = 0x4f;
    public static final int value331 = 0x10;
    public static final int value332 = 0x11;
    public static final int value333 = 0x4;
    public static final int value334 = 0x1b;
    public static final int value335 = 0x57;
    public static final int value336 = 0x3d;
    public static final int value337 = 0x11;
    public static final int value338 = 0x15;
    /**
     * 0x63 is 99. Like the other values above 0x59, it cannot index compactAttrIds.
     */
    public static final int value339 = 0x63;
    public static final int value340 = 0x18;
    public static final int value341 = 0x2;
    public static final int value342 = 0x5;
    public static final int value343 = 0x46;
    /**
     * 0x66 is 102.
     */
    public static final int value344 = 0x66;
    public static final int value345 = 0x1d;
    public static final int value346 = 0x1;
    public static final int value347 = 0x14;
    public static final int value348 = 0x26;
    public static final int value349 = 0xb;
    public static final int value350 = 0x8;
    public static final int value351 = 0x4c;
    public static final int value352 = 0x25;
    public static final int value353 = 0x1e;
    public static final int value354 = 0x31;
    public static final int value355 = 0x37;
    public static final int value356 = 0xf;
    public static final int value357 = 0x8;
    public static final int value358 = 0x15;
    public static final int value359 = 0x3b;
    public static final int value360 = 0x26;
    public static final int value361 = 0x1c;
    public static final int value362 = 0x7;
    public static final int value363 = 0x9;
    public static final int value364 = 0x3;
    public static final int value365 = 0x0;
    public static final int value366 = 0x5;
    public static final int value367 = 0x9;
    public static final int value368 = 0x2c;
    public static final int value369 = 0x3;
    public static final int value370 = 0x1;
    public static final int value371 = 0x4;
    public static final int value372 = 0x11;
    public static final int value373 = 0x12;
    public static final int value374 = 0x6;
    public static final int value375 = 0x3e;
    public static final int value376 = 0x4;
    public static final int value377 = 0x1;
    public static final int value378 = 0x59;
    public static final int value379 = 0x1a;
    public static final int value380 = 0x24;
    public static final int value381 = 0x3;
    public static final int value382 = 0x2;
    public static final int value383 = 0x6;
    public static final int value384 = 0x4;
    public static final int value385 = 0x3;
    public static final int value386 = 0x1;
    public static final int value387 = 0x31;
    public static final int value388 = 0x10;
    public static final int value389 = 0x0;
    public static final int value390 = 0x10;
    public static final int value391 = 0xd;
    public static final int value392 = 0x4;
    public static final int value393 = 0x11;
    public static final int value394 = 0x3;
    public static final int value395 = 0x42;
    public static final int value396 = 0x51;
    public static final int value397 = 0x2f;
    public static final int value398 = 0x57;
    public static final int value399 = 0x48;
    public static final int value400 = 0x0;
    public static final int value401 = 0x2d;
    public static final int value402 = 0x12;
    /**
     * The largest value in the class, 0x6c (108). It is the last position of broadAttrIds, which
     * holds 0x7F030347 there, and in extendedAttrIds it holds 0x7F030266. Adding an id to the end
     * of broadAttrIds would not move this position, but inserting one earlier would.
     */
    public static final int value403 = 0x6c;
    public static final int value404 = 0x35;
    public static final int value405 = 0x39;
    public static final int value406 = 0x3;
    public static final int value407 = 0x8;
    public static final int value408 = 0x5e;
    public static final int value409 = 0x9;
    public static final int value410 = 0x5;
    public static final int value411 = 0x43;
    public static final int value412 = 0x4;
    /**
     * The last constant, 0x5f (95). It lies within broadAttrIds and extendedAttrIds but past
     * compactAttrIds.
     */
    public static final int value413 = 0x5f;

}
