/*
 * Holds integer command codes as public constants for comparison against int values. The digits in
 * each name give the decimal value of its literal, for example CODE_26 = 0x1A = 26 and CODE_554 =
 * 0x22a = 554, so the name alone tells the number. Declarations are laid out in blank-line groups
 * rather than in numeric order. A few values appear under two names, here or in sibling classes.
 */
package com.zenlavex.homemate.data;

/**
 * Description: Command code
 */

public class CommandCodes {

	/**
	 * The blank-line groups only arrange the source; nothing reads them, so a new constant can go
	 * in any group without effect.
	 */
	public static final int CODE_26 = 0x1A;
	public static final int CODE_104 = 0x68;
	public static final int CODE_152 = 0x98;
	
	public static final int CODE_27 = 0x1B;
	public static final int CODE_107 = 0x6B;
	public static final int CODE_155 = 0x9B;
	
	public static final int CODE_28 = 0x1C;
	public static final int CODE_108 = 0x6C;
	public static final int CODE_156 = 0x9C;
	
	public static final int CODE_29 = 0x1D;
	public static final int CODE_109 = 0x6D;
	public static final int CODE_157 = 0x9D;
	
	public static final int CODE_30 = 0x1E;
	public static final int CODE_110 = 0x6E;
	public static final int CODE_158 = 0x9E;
	
	public static final int CODE_31 = 0x1F;
	public static final int CODE_111 = 0x6F;
	public static final int CODE_159 = 0x9F;
	
	public static final int CODE_32 = 0x20;
	public static final int CODE_112 = 0x70;
	
	public static final int CODE_160 = 0xA0;
	
	public static final int CODE_33 = 0x21;
	
	public static final int CODE_114 = 0x72;
	
	/**
	 * This is the first value above 0xFF; codes from 300 up need more than one byte, and narrowing
	 * one to byte wraps it, for example (byte) 300 is 44.
	 */
	public static final int CODE_300 = 0x12C;
	
	public static final int CODE_34 = 0x22;
	public static final int CODE_105 = 0x69;
	
	public static final int CODE_500 = 0x1f4;
	
	public static final int CODE_35 = 0x23;
	public static final int CODE_106 = 0x6A;
	
	/**
	 * Written in decimal where its neighbours use hex; the value is still 1000, which is 0x3E8.
	 */
	public static final int CODE_1000 = 1000;
	
	public static final int CODE_36 = 0x24;
	public static final int CODE_113 = 0x71;
	
	public static final int CODE_501 = 0x1f5;
	
	public static final int CODE_37 = 0x25;
	public static final int CODE_115 = 0x73;
	
	public static final int CODE_502 = 0x1f6;
	
	public static final int CODE_38 = 0x26;
	public static final int CODE_116 = 0x74;
	
	public static final int CODE_503 = 0x1f7;
	
	public static final int CODE_39 = 0x27;
	public static final int CODE_118 = 0x76;
	
	public static final int CODE_504 = 0x1f8;
	
	public static final int CODE_42 = 0x2a;
	public static final int CODE_119 = 0x77;
	
	public static final int CODE_505 = 0x1f9;
	
	public static final int CODE_43 = 0x2b;
	public static final int CODE_120 = 0x78;
	
	public static final int CODE_506 = 0x1fa;
	
	public static final int CODE_44 = 0x2c;
	@Deprecated
	public static final int CODE_125 = 0x7D;
	
	public static final int CODE_507 = 0x1fb;
	
	public static final int CODE_45 = 0x2d;
	public static final int CODE_140 = 0x8C;
	
	public static final int CODE_508 = 0x1fc;
	
	public static final int CODE_46 = 0x2e;
	public static final int CODE_142 = 0x8E;
	
	public static final int CODE_554 = 0x22a;
	
	public static final int CODE_47 = 0x2f;
	public static final int CODE_141 = 0x8D;
	
	public static final int CODE_555 = 0x22b;
	
	public static final int CODE_48 = 0x30;
	public static final int CODE_144 = 0x90;
	
	public static final int CODE_562 = 0x232;
	
	public static final int CODE_49 = 0x31;
	public static final int CODE_128 = 0x80;
	
	public static final int CODE_510 = 0x1fe;
	
	public static final int CODE_50 = 0x32;
	public static final int CODE_129 = 0x81;
	
	public static final int CODE_511 = 0x1ff;
	
	public static final int CODE_51 = 0x33;
	public static final int CODE_130 = 0x82;
	
	public static final int CODE_513 = 0x201;
	
	public static final int CODE_52 = 0x34;
	public static final int CODE_133 = 0x85;
	
	public static final int CODE_518 = 0x206;
	
	public static final int CODE_54 = 0x36;
	public static final int CODE_134 = 0x86;
	
	public static final int CODE_520 = 0x208;
	
	/**
	 * CODE_0 equals Java's default for an unassigned int field, so an int that was never set
	 * compares equal to it.
	 */
	public static final int CODE_0 = 0x00;
	public static final int CODE_55 = 0x37;
	public static final int CODE_135 = 0x87;
	
	public static final int CODE_515 = 0x203;
	
	public static final int CODE_1 = 1;
	public static final int CODE_56 = 0x38;
	public static final int CODE_136 = 0x88;
	
	/**
	 * Same value as CODE_513 (0x201 = 513), written in decimal; the two compare equal, and a
	 * switch cannot use both as case labels because duplicate case constants do not compile.
	 */
	public static final int CODE_513_B = 513;
	
	public static final int CODE_2 = 2;
	public static final int CODE_57 = 0x39;
	public static final int CODE_137 = 0x89;
	
	public static final int CODE_516 = 0x204;
	
	public static final int CODE_3 = 3;
	public static final int CODE_58 = 0x3a;
	public static final int CODE_143 = 0x8f;
	
	public static final int CODE_517 = 0x205;
	
	public static final int CODE_4 = 4;
	public static final int CODE_59 = 0x3b;
	public static final int CODE_162 = 0xa2;
	
	public static final int CODE_522 = 0x20a;
	
	public static final int CODE_5 = 5;
	public static final int CODE_60 = 0x3c;
	
	/**
	 * Hex 0x7531 is 7·4096 + 5·256 + 3·16 + 1 = 30001, matching the name; CODE_30002 below is one
	 * higher.
	 */
	public static final int CODE_30001 = 0x7531;
	
	public static final int CODE_10010 =10010;
	
	public static final int CODE_6 = 6;
	public static final int CODE_61 = 0x3d;
	
	public static final int CODE_30002 = 0x7532;
	
	public static final int CODE_521 = 0x209;
	
	public static final int CODE_7 = 7;
	public static final int CODE_62 = 0x3e;
	
	/**
	 * 67001 is above 0xFFFF, so it does not fit in 16 bits; like the 19999xxx and 10001002 codes,
	 * it is written in decimal.
	 */
	public static final int CODE_67001 = 67001;
	
	public static final int CODE_581 = 0x245;
	
	public static final int CODE_8 = 8;
	public static final int CODE_64 = 0x40;
	public static final int CODE_63 = 0x3f;
	
	public static final int CODE_590 = 0x24E;
	
	public static final int CODE_9 = 9;
	public static final int CODE_65 = 0x41;
	
	/**
	 * This is the only negative code here; it equals ErrorCodes.MINUS_TWO, so either constant
	 * matches -2.
	 */
	public static final int CODE_NEG_2 = -2;
	
	public static final int CODE_583 = 0x247;
	
	public static final int CODE_10 = 10;
	public static final int CODE_66 = 0x42;
	
	/**
	 * 0x2767 is 10087 and CODE_10086 below is 0x2766, so this pair is declared in descending
	 * order.
	 */
	public static final int CODE_10087 = 0x2767;
	
	public static final int CODE_585 = 0x249;
	
	public static final int CODE_11 = 11;
	public static final int CODE_67 = 0x43;
	
	public static final int CODE_10086 = 0x2766;
	
	public static final int CODE_592 = 0x250;
	
	public static final int CODE_12 = 12;
	public static final int CODE_70 = 0x46;
	
	public static final int CODE_132 = 0x84;
	
	public static final int CODE_13 = 13;
	public static final int CODE_72 = 0x48;
	
	public static final int CODE_139 = 0x8B;
	
	public static final int CODE_14 = 14;
	public static final int CODE_73 = 0x49;
	
	public static final int CODE_154 = 0x9A;
	
	public static final int CODE_15 = 15;
	public static final int CODE_74 = 0x4A;
	
	/**
	 * 19999013 to 19999015 sit beside the ServerCodes values but are not declared there;
	 * ServerCodes covers 19999001 to 19999006 and 19999012 in this range.
	 */
	public static final int CODE_19999013 = 19999013;
	
	public static final int CODE_16 = 16;
	public static final int CODE_75 = 0x4B;
	
	public static final int CODE_19999014 = 19999014;
	
	public static final int CODE_17 = 17;
	public static final int CODE_76 = 0x4C;
	
	public static final int CODE_19999015 = 19999015;
	
	public static final int CODE_18 = 18;
	public static final int CODE_126 = 0x7E;
	
	public static final int CODE_145 = 0x91;

	public static final int CODE_19	= 19;
	public static final int CODE_127 = 0x7F;
	
	public static final int CODE_146 = 0x92;
	
	public static final int CODE_20	= 20;
	public static final int CODE_77 = 0x4D;
	
	public static final int CODE_147 = 0x93;
	
	public static final int CODE_21	= 21;
	public static final int CODE_78 = 0x4E;
	
	/**
	 * Same value as ServerCodes.CODE_19999002, so either constant matches the same number.
	 */
	public static final int CODE_19999002	= 19999002;
	
	public static final int CODE_22	= 22;
	public static final int CODE_81	= 0x51;
	
	/**
	 * Same value as ServerCodes.CODE_10001002.
	 */
	public static final int CODE_10001002	= 10001002;
	
	/**
	 * Tabs only align the source; 0x5D and 0x97 are 93 and 151, as the names state.
	 */
	public static final int CODE_23		= 23;
	public static final int CODE_93		= 0x5D;
	public static final int CODE_151	= 0x97;
	
	public static final int CODE_24		= 24;
	public static final int CODE_101	= 0x65;
	public static final int CODE_153	= 0x99;
	
	public static final int CODE_25	= 25;
	public static final int CODE_102	= 0x66;
	public static final int CODE_150	= 0x96;
}
