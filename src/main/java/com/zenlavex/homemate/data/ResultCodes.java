/*
 * Lists integer result codes as named constants, with no methods or state. Each name is built from
 * its own number, such as resultCode408 = 408, so a name adds no meaning beyond the value. Entries
 * sit in rows that mix low, hundreds, four-hundreds and thousands values rather than running in
 * numeric order. Two values, 1088 and 436, each have two names. Values range from -2 up to
 * 19999015, all within int range.
 */
package com.zenlavex.homemate.data;

public class ResultCodes {
    /**
     * Because entries are not sorted, find a code by searching for its number in the name rather
     * than by its position. resultCode26 here equals ResponseCodes.code26.
     */
    public static final int resultCode26 = 26;
    public static final int resultCode108 = 108;
    public static final int resultCode408 = 408;
    public static final int resultCode1109 = 1109;
    public static final int resultCode27 = 27;
    public static final int resultCode109 = 109;
    public static final int resultCode409 = 409;
    /**
     * resultCode1088Alt below holds the same 1088, so an equality test against either constant
     * gives the same answer.
     */
    public static final int resultCode1088 = 1088;
    public static final int resultCode28 = 28;
    public static final int resultCode110 = 110;
    public static final int resultCode411 = 411;
    public static final int resultCode1114 = 1114;
    public static final int resultCode29 = 29;
    public static final int resultCode111 = 111;
    public static final int resultCode412 = 412;
    public static final int resultCode1096 = 1096;
    public static final int resultCode30 = 30;
    public static final int resultCode112 = 112;
    public static final int resultCode492 = 492;
    public static final int resultCode1110 = 1110;
    public static final int resultCode31 = 31;
    public static final int resultCode114 = 114;
    public static final int resultCode494 = 494;
    public static final int resultCode1111 = 1111;
    public static final int resultCode32 = 32;
    public static final int resultCode105 = 105;
    public static final int resultCode413 = 413;
    public static final int resultCode1113 = 1113;
    public static final int resultCode33 = 33;
    public static final int resultCode106 = 106;
    public static final int resultCode424 = 424;
    public static final int resultCode1115 = 1115;
    public static final int resultCode34 = 34;
    public static final int resultCode113 = 113;
    public static final int resultCode425 = 425;
    public static final int resultCode1116 = 1116;
    public static final int resultCode35 = 35;
    public static final int resultCode115 = 115;
    public static final int resultCode426 = 426;
    public static final int resultCode1117 = 1117;
    public static final int resultCode36 = 36;
    public static final int resultCode116 = 116;
    public static final int resultCode428 = 428;
    public static final int resultCode1119 = 1119;
    public static final int resultCode37 = 37;
    public static final int resultCode118 = 118;
    public static final int resultCode429 = 429;
    public static final int resultCode1125 = 1125;
    public static final int resultCode38 = 38;
    public static final int resultCode119 = 119;
    public static final int resultCode431 = 431;
    public static final int resultCode1133 = 1133;
    public static final int resultCode39 = 39;
    public static final int resultCode120 = 120;
    public static final int resultCode432 = 432;
    public static final int resultCode1134 = 1134;
    public static final int resultCode42 = 42;
    public static final int resultCode125 = 125;
    public static final int resultCode434 = 434;
    public static final int resultCode1129 = 1129;
    public static final int resultCode43 = 43;
    public static final int resultCode140 = 140;
    public static final int resultCode443 = 443;
    public static final int resultCode1029 = 1029;
    public static final int resultCode44 = 44;
    public static final int resultCode142 = 142;
    public static final int resultCode416 = 416;
    public static final int resultCode1032 = 1032;
    public static final int resultCode45 = 45;
    public static final int resultCode141 = 141;
    public static final int resultCode435 = 435;
    public static final int resultCode1361 = 1361;
    public static final int resultCode46 = 46;
    public static final int resultCode144 = 144;
    public static final int resultCode439 = 439;
    public static final int resultCode1377 = 1377;
    public static final int resultCode47 = 47;
    public static final int resultCode128 = 128;
    /**
     * resultCode436Alt further down repeats this value, 436.
     */
    public static final int resultCode436 = 436;
    public static final int resultCode1401 = 1401;
    public static final int resultCode48 = 48;
    public static final int resultCode129 = 129;
    public static final int resultCode440 = 440;
    public static final int resultCode49 = 49;
    public static final int resultCode130 = 130;
    public static final int resultCode449 = 449;
    public static final int resultCode1061 = 1061;
    public static final int resultCode50 = 50;
    public static final int resultCode133 = 133;
    public static final int resultCode450 = 450;
    public static final int resultCode1068 = 1068;
    public static final int resultCode51 = 51;
    public static final int resultCode134 = 134;
    public static final int resultCode451 = 451;
    public static final int resultCode1069 = 1069;
    public static final int resultCode52 = 52;
    public static final int resultCode135 = 135;
    public static final int resultCode453 = 453;
    /**
     * Equal to resultCode1088. A switch cannot list both as case labels, because Java rejects
     * duplicate case constants.
     */
    public static final int resultCode1088Alt = 1088;
    public static final int resultCode54 = 54;
    public static final int resultCode136 = 136;
    /**
     * Equal to resultCode436, with the same switch restriction as resultCode1088Alt.
     */
    public static final int resultCode436Alt = 436;
    public static final int resultCode1107 = 1107;
    /**
     * Zero code. It equals ResponseCodes.codeZero, and an int comparison does not care which class
     * declared it.
     */
    public static final int resultCode0 = 0;
    public static final int resultCode55 = 55;
    public static final int resultCode137 = 137;
    public static final int resultCode448 = 448;
    /**
     * From resultCode0 on, codes 0 through 25 each open a row, so that range can be read down the
     * first column.
     */
    public static final int resultCode1 = 1;
    public static final int resultCode56 = 56;
    public static final int resultCode143 = 143;
    public static final int resultCode456 = 456;
    public static final int resultCode2 = 2;
    public static final int resultCode57 = 57;
    /**
     * Five-digit values such as 30001, 30002 and 67001 sit among the small codes in this row
     * order.
     */
    public static final int resultCode30001 = 30001;
    public static final int resultCode462 = 462;
    public static final int resultCode3 = 3;
    public static final int resultCode58 = 58;
    public static final int resultCode30002 = 30002;
    public static final int resultCode463 = 463;
    public static final int resultCode4 = 4;
    public static final int resultCode59 = 59;
    public static final int resultCode67001 = 67001;
    public static final int resultCode493 = 493;
    public static final int resultCode5 = 5;
    public static final int resultCode60 = 60;
    public static final int resultCode63 = 63;
    public static final int resultCode481 = 481;
    public static final int resultCode6 = 6;
    public static final int resultCode62 = 62;
    /**
     * The only negative value in this class. ResponseCodes.codeNegTwo holds the same -2.
     */
    public static final int resultCodeMinusTwo = -2;
    public static final int resultCode491 = 491;
    public static final int resultCode7 = 7;
    public static final int resultCode64 = 64;
    public static final int resultCode132 = 132;
    public static final int resultCode1018 = 1018;
    public static final int resultCode8 = 8;
    public static final int resultCode65 = 65;
    public static final int resultCode139 = 139;
    public static final int resultCode1006 = 1006;
    public static final int resultCode9 = 9;
    public static final int resultCode66 = 66;
    public static final int resultCode154 = 154;
    public static final int resultCode1007 = 1007;
    public static final int resultCode10 = 10;
    public static final int resultCode67 = 67;
    /**
     * Eight-digit codes such as 19999013 fit easily in int, whose maximum is 2147483647, so no
     * long is needed.
     */
    public static final int resultCode19999013 = 19999013;
    public static final int resultCode1020 = 1020;
    public static final int resultCode11 = 11;
    public static final int resultCode70 = 70;
    public static final int resultCode19999014 = 19999014;
    public static final int resultCode1027 = 1027;
    public static final int resultCode12 = 12;
    public static final int resultCode73 = 73;
    public static final int resultCode19999015 = 19999015;
    public static final int resultCode1028 = 1028;
    public static final int resultCode13 = 13;
    public static final int resultCode74 = 74;
    public static final int resultCode145 = 145;
    public static final int resultCode1026 = 1026;
    public static final int resultCode14 = 14;
    public static final int resultCode75 = 75;
    public static final int resultCode146 = 146;
    public static final int resultCode1031 = 1031;
    public static final int resultCode15 = 15;
    public static final int resultCode76 = 76;
    public static final int resultCode147 = 147;
    public static final int resultCode1025 = 1025;
    public static final int resultCode16 = 16;
    public static final int resultCode126 = 126;
    public static final int resultCode19999002 = 19999002;
    public static final int resultCode1030 = 1030;
    public static final int resultCode17 = 17;
    public static final int resultCode127 = 127;
    /**
     * 10001002 is the only eight-digit value here outside the 19999 group.
     */
    public static final int resultCode10001002 = 10001002;
    public static final int resultCode1037 = 1037;
    public static final int resultCode18 = 18;
    public static final int resultCode77 = 77;
    public static final int resultCode151 = 151;
    public static final int resultCode1036 = 1036;
    public static final int resultCode19 = 19;
    public static final int resultCode78 = 78;
    public static final int resultCode153 = 153;
    public static final int resultCode1073 = 1073;
    public static final int resultCode20 = 20;
    public static final int resultCode81 = 81;
    public static final int resultCode150 = 150;
    public static final int resultCode1040 = 1040;
    public static final int resultCode21 = 21;
    public static final int resultCode93 = 93;
    /**
     * Codes 400 to 405 appear only near the end, while 408 and above appear from the top of the
     * class.
     */
    public static final int resultCode400 = 400;
    public static final int resultCode22 = 22;
    public static final int resultCode101 = 101;
    public static final int resultCode401 = 401;
    public static final int resultCode23 = 23;
    public static final int resultCode102 = 102;
    public static final int resultCode402 = 402;
    public static final int resultCode24 = 24;
    public static final int resultCode104 = 104;
    public static final int resultCode403 = 403;
    public static final int resultCode25 = 25;
    public static final int resultCode107 = 107;
    /**
     * Last entry. A code added after it should not reuse an existing value unless an alias is
     * wanted, as with the Alt entries.
     */
    public static final int resultCode405 = 405;
}
