/*
 * Holds two sets of constants and no methods or state: small int fields with values from 0x00 to
 * 0x7c, and int arrays of 32-bit values, each strictly ascending with no repeats. Nothing here
 * computes anything; a caller reads a field and, where it serves as a position, uses it to pick an
 * entry from one of the arrays. The one rule tying the two sets together is bounds: a position
 * works only against an array longer than its value. The largest value, 0x7c (124), fits only
 * styleableIds011, the single array with more than 30 entries.
 */
package app.resid;

/**
 * Indices into styled attribute arrays, followed by the attribute id arrays themselves.
 */
public final class ResourceIds {

    /**
     * Each int field is a constant expression, so javac copies its value into every class that
     * reads it; after changing a value, recompile those readers, or they keep the old number.
     * Values repeat: resourceId001, resourceId008 and resourceId014 all equal 0x04, so two fields
     * with the same value cannot be told apart at run time.
     */
    public static final int resourceId001=0x04;
    public static final int resourceId002=0x02;
    /**
     * 0x78 is 120, past the end of every array here except styleableIds011, whose 125 entries span
     * positions 0 to 124.
     */
    public static final int resourceId003=0x78;
    public static final int resourceId004=0x16;
    public static final int resourceId005=0x05;
    public static final int resourceId006=0x01;
    /**
     * 0x72 is 114, the smallest of the run of values from 0x72 to 0x7c spread through these
     * fields; like the others in that run, it is in bounds only for styleableIds011.
     */
    public static final int resourceId007=0x72;
    public static final int resourceId008=0x04;
    public static final int resourceId009=0x0f;
    public static final int resourceId010=0x0d;
    public static final int resourceId011=0x07;
    public static final int resourceId012=0x00;
    public static final int resourceId013=0x10;
    public static final int resourceId014=0x04;
    public static final int resourceId015=0x09;
    public static final int resourceId016=0x01;
    public static final int resourceId017=0x09;
    public static final int resourceId018=0x0b;
    public static final int resourceId019=0x02;
    public static final int resourceId020=0x02;
    public static final int resourceId021=0x04;
    public static final int resourceId022=0x00;
    public static final int resourceId023=0x03;
    public static final int resourceId024=0x0c;
    public static final int resourceId025=0x00;
    public static final int resourceId026=0x01;
    public static final int resourceId027=0x00;
    public static final int resourceId028=0x07;
    public static final int resourceId029=0x05;
    public static final int resourceId030=0x03;
    public static final int resourceId031=0x04;
    public static final int resourceId032=0x0a;
    public static final int resourceId033=0x01;
    public static final int resourceId034=0x02;
    public static final int resourceId035=0x02;
    public static final int resourceId036=0x07;
    /**
     * 0x1a is 26, which fits only arrays with at least 27 entries: styleableIds001 (29),
     * styleableIds026 (30) and styleableIds011 (125). Against any shorter array, the read throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int resourceId037=0x1a;
    public static final int resourceId038=0x05;
    public static final int resourceId039=0x1b;
    public static final int resourceId040=0x0e;
    public static final int resourceId041=0x04;
    public static final int resourceId042=0x08;
    public static final int resourceId043=0x00;
    public static final int resourceId044=0x06;
    public static final int resourceId045=0x1c;
    public static final int resourceId046=0x73;
    public static final int resourceId047=0x0a;
    public static final int resourceId048=0x04;
    public static final int resourceId220=0x02;
    public static final int resourceId050=0x00;
    public static final int resourceId051=0x14;
    public static final int resourceId052=0x19;
    public static final int resourceId053=0x0c;
    public static final int resourceId221=0x06;
    public static final int resourceId055=0x11;
    public static final int resourceId056=0x0e;
    public static final int resourceId057=0x7a;
    public static final int resourceId222=0x05;
    public static final int resourceId059=0x06;
    public static final int resourceId060=0x11;
    /**
     * 0x7c is 124, the largest value of any field here and exactly the last position of
     * styleableIds011. If that array lost even one entry, a read of styleableIds011[0x7c] would
     * throw ArrayIndexOutOfBoundsException.
     */
    public static final int resourceId061=0x7c;
    public static final int resourceId062=0x1a;
    public static final int resourceId063=0x0b;
    public static final int resourceId064=0x00;
    public static final int resourceId065=0x77;
    public static final int resourceId066=0x0c;
    public static final int resourceId067=0x04;
    public static final int resourceId068=0x07;
    public static final int resourceId069=0x02;
    public static final int resourceId070=0x03;
    public static final int resourceId071=0x05;
    public static final int resourceId072=0x01;
    public static final int resourceId073=0x02;
    public static final int resourceId074=0x01;
    public static final int resourceId223=0x06;
    public static final int resourceId076=0x01;
    public static final int resourceId077=0x17;
    public static final int resourceId078=0x0a;
    public static final int resourceId079=0x0f;
    public static final int resourceId080=0x01;
    public static final int resourceId081=0x02;
    public static final int resourceId082=0x02;
    /**
     * 0x00 is the only value that is in bounds for every array, including the three one-entry
     * arrays styleableIds002, styleableIds030 and styleableIds012.
     */
    public static final int resourceId083=0x00;
    public static final int resourceId084=0x01;
    public static final int resourceId085=0x0b;
    public static final int resourceId086=0x05;
    public static final int resourceId087=0x09;
    public static final int resourceId088=0x00;
    public static final int resourceId224=0x02;
    public static final int resourceId090=0x0f;
    public static final int resourceId091=0x00;
    public static final int resourceId092=0x04;
    public static final int resourceId093=0x76;
    public static final int resourceId225=0x02;
    public static final int resourceId095=0x05;
    public static final int resourceId096=0x0e;
    public static final int resourceId226=0x0e;
    public static final int resourceId227=0x07;
    public static final int resourceId099=0x07;
    public static final int resourceId100=0x00;
    public static final int resourceId101=0x03;
    public static final int resourceId102=0x01;
    public static final int resourceId103=0x02;
    public static final int resourceId104=0x04;
    public static final int resourceId105=0x03;
    public static final int resourceId106=0x05;
    public static final int resourceId107=0x13;
    public static final int resourceId108=0x00;
    public static final int resourceId109=0x00;
    public static final int resourceId110=0x00;
    public static final int resourceId111=0x0c;
    public static final int resourceId112=0x01;
    public static final int resourceId113=0x10;
    public static final int resourceId114=0x00;
    public static final int resourceId115=0x14;
    public static final int resourceId116=0x01;
    public static final int resourceId228=0x12;
    public static final int resourceId118=0x0d;
    public static final int resourceId229=0x07;
    public static final int resourceId120=0x01;
    public static final int resourceId121=0x01;
    public static final int resourceId122=0x01;
    public static final int resourceId123=0x08;
    public static final int resourceId124=0x01;
    public static final int resourceId125=0x06;
    public static final int resourceId126=0x03;
    public static final int resourceId127=0x03;
    public static final int resourceId128=0x08;
    public static final int resourceId129=0x02;
    public static final int resourceId130=0x0d;
    public static final int resourceId131=0x11;
    public static final int resourceId132=0x00;
    public static final int resourceId133=0x0a;
    public static final int resourceId134=0x01;
    public static final int resourceId135=0x12;
    public static final int resourceId136=0x00;
    public static final int resourceId137=0x75;
    public static final int resourceId138=0x02;
    public static final int resourceId230=0x00;
    public static final int resourceId140=0x01;
    public static final int resourceId141=0x05;
    public static final int resourceId142=0x09;
    public static final int resourceId143=0x0b;
    public static final int resourceId144=0x7b;
    public static final int resourceId145=0x03;
    public static final int resourceId146=0x0e;
    public static final int resourceId147=0x09;
    public static final int resourceId148=0x0d;
    public static final int resourceId149=0x02;
    public static final int resourceId150=0x0c;
    public static final int resourceId151=0x0d;
    public static final int resourceId152=0x16;
    public static final int resourceId153=0x1b;
    public static final int resourceId154=0x16;
    public static final int resourceId155=0x05;
    public static final int resourceId156=0x15;
    public static final int resourceId157=0x08;
    public static final int resourceId158=0x0e;
    public static final int resourceId159=0x13;
    public static final int resourceId160=0x03;
    public static final int resourceId161=0x04;
    public static final int resourceId162=0x00;
    public static final int resourceId163=0x18;
    public static final int resourceId164=0x01;
    public static final int resourceId165=0x10;
    public static final int resourceId166=0x0d;
    public static final int resourceId167=0x08;
    public static final int resourceId168=0x03;
    public static final int resourceId169=0x0a;
    public static final int resourceId170=0x0b;
    public static final int resourceId171=0x02;
    public static final int resourceId172=0x05;
    public static final int resourceId173=0x03;
    public static final int resourceId174=0x15;
    public static final int resourceId175=0x06;
    public static final int resourceId176=0x03;
    public static final int resourceId177=0x0b;
    public static final int resourceId178=0x06;
    public static final int resourceId179=0x09;
    public static final int resourceId180=0x14;
    public static final int resourceId181=0x00;
    public static final int resourceId182=0x00;
    public static final int resourceId183=0x07;
    public static final int resourceId184=0x03;
    public static final int resourceId185=0x00;
    /**
     * 0x54 is 84, the one value between 0x1d and 0x72; it too is reachable only in
     * styleableIds011, where it lands among the entries past the first 80.
     */
    public static final int resourceId186=0x54;
    public static final int resourceId187=0x0a;
    public static final int resourceId188=0x00;
    public static final int resourceId189=0x01;
    public static final int resourceId190=0x03;
    public static final int resourceId191=0x74;
    public static final int resourceId192=0x07;
    public static final int resourceId193=0x03;
    public static final int resourceId194=0x0f;
    public static final int resourceId195=0x03;
    public static final int resourceId196=0x1c;
    public static final int resourceId197=0x05;
    public static final int resourceId198=0x04;
    public static final int resourceId199=0x0c;
    public static final int resourceId200=0x00;
    public static final int resourceId201=0x0f;
    /**
     * 0x1d is 29, the last position of styleableIds026 (30 entries) and one past the end of
     * styleableIds001 (29 entries). Reading styleableIds001 with it would therefore throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final int resourceId202=0x1d;
    public static final int resourceId203=0x19;
    public static final int resourceId204=0x01;
    public static final int resourceId205=0x0a;
    public static final int resourceId206=0x02;
    public static final int resourceId207=0x03;
    public static final int resourceId208=0x08;
    public static final int resourceId209=0x0c;
    public static final int resourceId210=0x06;
    public static final int resourceId211=0x02;
    public static final int resourceId212=0x0d;
    public static final int resourceId213=0x08;
    public static final int resourceId214=0x00;
    public static final int resourceId215=0x79;
    public static final int resourceId216=0x04;
    public static final int resourceId217=0x11;
    public static final int resourceId218=0x00;
    /**
     * 0x12 is 18, which needs at least 19 entries. That holds for styleableIds001, styleableIds010
     * (21), styleableIds011, styleableIds018 (23) and styleableIds026, but not for styleableIds022
     * (17), styleableIds025 (16) or styleableIds024 (14).
     */
    public static final int resourceId219=0x12;

    //
    // styleable
    //

    public static final int[] styleableIds001 = { 0x7f03003b, 0x7f030042, 0x7f030043, 0x7f0300ca, 0x7f0300cb, 0x7f0300cc, 0x7f0300cd, 0x7f0300ce, 0x7f0300cf, 0x7f0300f3, 0x7f030104, 0x7f030105, 0x7f03011d, 0x7f030172, 0x7f030178, 0x7f03017e, 0x7f03017f, 0x7f030182, 0x7f03018d, 0x7f0301a0, 0x7f03020b, 0x7f030242, 0x7f03026d, 0x7f030274, 0x7f030275, 0x7f0302c0, 0x7f0302c3, 0x7f030319, 0x7f030323 };

    /**
     * final fixes only the reference, not the contents: any class can overwrite an entry of these
     * arrays, and every reader shares the change. This array has one entry, so 0 is its only valid
     * position. Its value 0x010100b3 is also the first entry of styleableIds015.
     */
    public static final int[] styleableIds002 = { 0x010100b3 };

    /**
     * One entry, so any position other than 0 is out of bounds.
     */
    public static final int[] styleableIds030 = { 0x0101013f };

    /**
     * Five of these six values also occur in styleableIds001, at different positions. For example,
     * 0x7f030042 is at position 1 in both arrays, but 0x7f030172 sits at 13 there and at 3 here. A
     * position is therefore meaningful only with the array it was taken for.
     */
    public static final int[] styleableIds004 = { 0x7f03003b, 0x7f030042, 0x7f0300a7, 0x7f030172, 0x7f0302c3, 0x7f030323 };

    /**
     * Two entries, valid positions 0 and 1.
     */
    public static final int[] styleableIds005 = { 0x7f030130, 0x7f030193 };

    /**
     * One value below 0x7f000000 comes first, then seven above it, in ascending order like every
     * array in this class. That sorting lets java.util.Arrays.binarySearch return the position of
     * a value present in the array.
     */
    public static final int[] styleableIds006 = { 0x010100f2, 0x7f030073, 0x7f030074, 0x7f030200, 0x7f030201, 0x7f03023f, 0x7f03029c, 0x7f03029e };

    public static final int[] styleableIds007 = { 0x01010119, 0x7f0302ab, 0x7f030317, 0x7f030318 };

    public static final int[] styleableIds008 = { 0x01010142, 0x7f030314, 0x7f030315, 0x7f030316 };

    /**
     * Seven entries, all sharing the 0x0101 prefix. 0x01010034 is also the first entry of
     * styleableIds010, so the same value sits at position 0 in both arrays.
     */
    public static final int[] styleableIds009 = { 0x01010034, 0x0101016d, 0x0101016e, 0x0101016f, 0x01010170, 0x01010392, 0x01010393 };

    public static final int[] styleableIds010 = { 0x01010034, 0x7f030034, 0x7f030035, 0x7f030036, 0x7f030037, 0x7f030038, 0x7f03010d, 0x7f03010e, 0x7f03010f, 0x7f030110, 0x7f030112, 0x7f030113, 0x7f030114, 0x7f030115, 0x7f030147, 0x7f03015d, 0x7f030165, 0x7f0301b5, 0x7f0301fa, 0x7f0302ea, 0x7f030306 };

    /**
     * The longest array: 125 entries at positions 0 to 124. Counting them shows its last position
     * is exactly 0x7c, the largest value among the int fields above.
     */
    public static final int[] styleableIds011 = { 0x01010057, 0x010100ae, 0x7f030000, 0x7f030001, 0x7f030002, 0x7f030003, 0x7f030004, 0x7f030005, 0x7f030006, 0x7f030007, 0x7f030008, 0x7f030009, 0x7f03000a, 0x7f03000b, 0x7f03000c, 0x7f03000e, 0x7f03000f, 0x7f030010, 0x7f030011, 0x7f030012, 0x7f030013, 0x7f030014, 0x7f030015, 0x7f030016, 0x7f030017, 0x7f030018, 0x7f030019, 0x7f03001a, 0x7f03001b, 0x7f03001c, 0x7f03001d, 0x7f03001e, 0x7f030022, 0x7f030023, 0x7f030024, 0x7f030025, 0x7f030026, 0x7f030033, 0x7f03005b, 0x7f03006c, 0x7f03006d, 0x7f03006e, 0x7f03006f, 0x7f030070, 0x7f030075, 0x7f030076, 0x7f030082, 0x7f030089, 0x7f0300ad, 0x7f0300ae, 0x7f0300af, 0x7f0300b0, 0x7f0300b1, 0x7f0300b2, 0x7f0300b3, 0x7f0300ba, 0x7f0300bb, 0x7f0300c1, 0x7f0300d7, 0x7f030101, 0x7f030102, 0x7f030103, 0x7f030106, 0x7f030108, 0x7f030117, 0x7f030118, 0x7f03011a, 0x7f03011b, 0x7f03011c, 0x7f03017e, 0x7f03018b, 0x7f0301fc, 0x7f0301fd, 0x7f0301fe, 0x7f0301ff, 0x7f030202, 0x7f030203, 0x7f030204, 0x7f030205, 0x7f030206, 0x7f030207, 0x7f030208, 0x7f030209, 0x7f03020a, 0x7f030256, 0x7f030257, 0x7f030258, 0x7f03026c, 0x7f03026e, 0x7f030278, 0x7f03027a, 0x7f03027b, 0x7f03027c, 0x7f03028d, 0x7f03028e, 0x7f03028f, 0x7f030290, 0x7f0302a8, 0x7f0302a9, 0x7f0302ca, 0x7f0302f5, 0x7f0302f7, 0x7f0302f8, 0x7f0302f9, 0x7f0302fb, 0x7f0302fc, 0x7f0302fd, 0x7f0302fe, 0x7f030301, 0x7f030302, 0x7f030329, 0x7f03032a, 0x7f03032b, 0x7f03032c, 0x7f030346, 0x7f03034f, 0x7f030350, 0x7f030351, 0x7f030352, 0x7f030353, 0x7f030354, 0x7f030355, 0x7f030356, 0x7f030357, 0x7f030358 };

    /**
     * Single entry, valid position 0 only.
     */
    public static final int[] styleableIds012 = { 0x7f030027 };

    public static final int[] styleableIds013 = { 0x01010107, 0x7f030071, 0x7f030077, 0x7f030078 };

    public static final int[] styleableIds014 = { 0x010100af, 0x010100c4, 0x01010126, 0x01010127, 0x01010128, 0x7f030105, 0x7f030107, 0x7f03022b, 0x7f030298 };

    public static final int[] styleableIds015 = { 0x010100b3, 0x010100f4, 0x010100f5, 0x01010181 };

    public static final int[] styleableIds016 = { 0x010102ac, 0x010102ad };

    public static final int[] styleableIds017 = { 0x0101000e, 0x010100d0, 0x01010194, 0x010101de, 0x010101df, 0x010101e0 };

    /**
     * 23 entries: thirteen values with the 0x0101 prefix, then ten above 0x7f000000. 0x0101000e
     * and 0x010100d0 also appear in styleableIds017, one position earlier there because this array
     * starts with 0x01010002.
     */
    public static final int[] styleableIds018 = { 0x01010002, 0x0101000e, 0x010100d0, 0x01010106, 0x01010194, 0x010101de, 0x010101df, 0x010101e1, 0x010101e2, 0x010101e3, 0x010101e4, 0x010101e5, 0x0101026f, 0x7f03000d, 0x7f03001f, 0x7f030021, 0x7f030029, 0x7f0300c9, 0x7f030188, 0x7f030189, 0x7f030246, 0x7f030297, 0x7f03032e };

    public static final int[] styleableIds019 = { 0x010100ae, 0x0101012c, 0x0101012d, 0x0101012e, 0x0101012f, 0x01010130, 0x01010131, 0x7f030272, 0x7f0302be };

    /**
     * Three entries. 0x01010176 is at position 0 here and at position 1 in styleableIds023, which
     * shows again that a shared value does not imply a shared position.
     */
    public static final int[] styleableIds020 = { 0x01010176, 0x010102c9, 0x7f03024d };

    public static final int[] styleableIds021 = { 0x7f03024f, 0x7f030255 };

    /**
     * 17 entries. Position 16, the last one here, holds 0x7f030348, so any field value of 17
     * (0x11) or more is out of bounds for this array.
     */
    public static final int[] styleableIds022 = { 0x010100da, 0x0101011f, 0x01010220, 0x01010264, 0x7f0300a0, 0x7f0300c2, 0x7f0300fb, 0x7f03016d, 0x7f03018a, 0x7f0301b6, 0x7f030276, 0x7f030277, 0x7f03028b, 0x7f03028c, 0x7f0302bf, 0x7f0302c7, 0x7f030348 };

    public static final int[] styleableIds023 = { 0x010100b2, 0x01010176, 0x0101017b, 0x01010262, 0x7f03026d };

    public static final int[] styleableIds024 = { 0x01010124, 0x01010125, 0x01010142, 0x7f03029b, 0x7f0302aa, 0x7f0302c8, 0x7f0302c9, 0x7f0302cb, 0x7f03030e, 0x7f03030f, 0x7f030310, 0x7f030332, 0x7f030337, 0x7f030338 };

    /**
     * 16 entries: twelve with the 0x0101 prefix, then four above 0x7f000000. Those last four also
     * appear in styleableIds010, but at positions 15, 16, 19 and 20 there instead of 12 to 15
     * here.
     */
    public static final int[] styleableIds025 = { 0x01010095, 0x01010096, 0x01010097, 0x01010098, 0x0101009a, 0x0101009b, 0x01010161, 0x01010162, 0x01010163, 0x01010164, 0x010103ac, 0x01010585, 0x7f03015d, 0x7f030165, 0x7f0302ea, 0x7f030306 };

    /**
     * 30 entries, valid positions 0 to 29. The run 0x7f0300ca to 0x7f0300cf sits at positions 5 to
     * 10 here and at 3 to 8 in styleableIds001.
     */
    public static final int[] styleableIds026 = { 0x010100af, 0x01010140, 0x7f030072, 0x7f0300a8, 0x7f0300a9, 0x7f0300ca, 0x7f0300cb, 0x7f0300cc, 0x7f0300cd, 0x7f0300ce, 0x7f0300cf, 0x7f03020b, 0x7f03020c, 0x7f030223, 0x7f03022c, 0x7f030240, 0x7f030241, 0x7f03026d, 0x7f0302c0, 0x7f0302c1, 0x7f0302c2, 0x7f030319, 0x7f03031b, 0x7f03031c, 0x7f03031d, 0x7f03031e, 0x7f03031f, 0x7f030320, 0x7f030321, 0x7f030322 };

    /**
     * Five entries. Its first value, 0x01010000, is the smallest entry of any array in this class.
     */
    public static final int[] styleableIds031 = { 0x01010000, 0x010100da, 0x7f030251, 0x7f030254, 0x7f030308 };

    public static final int[] styleableIds028 = { 0x010100d4, 0x7f030044, 0x7f030045 };

    /**
     * Three entries, valid positions 0 to 2. 0x010100d0 also appears in styleableIds017 and
     * styleableIds018, and 0x010100f2 also appears in styleableIds006.
     */
    public static final int[] styleableIds029 = { 0x010100d0, 0x010100f2, 0x010100f3 };

}
