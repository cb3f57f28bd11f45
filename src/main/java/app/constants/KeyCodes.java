/*
 * Declares int key codes as hex constants, grouped into named keys, modifiers, EXTENDED_n codes
 * and four numbered rows. Some values appear under two names, so one switch cannot list both names
 * as cases.
 */
package app.constants;

public class KeyCodes {
	public final static int SEMICOLON = 0x33;
	public final static int APOSTROPHE = 0x34;

	/**
	 * The left modifiers run from 0xE0 to 0xE3 and the right ones start at 0xE5, which leaves 0xE4
	 * for MOD_RIGHT_CTRL.
	 */
	public final static int LEFT_CTRL	= 0xE0;
	public final static int LEFT_SHIFT	= 0xE1;
	public final static int LEFT_ALT	= 0xE2;
	public final static int LEFT_GUI	= 0xE3;
	public final static int RIGHT_SHIFT	= 0xE5;
	public final static int RIGHT_ALT	= 0xE6;

	/**
	 * Each EXTENDED_n name gives its value in decimal, so 0x142 is 322. It is the only code above
	 * 0xFF and needs more than one byte.
	 */
	public final static int EXTENDED_322	= 0x142;

	public final static int EXTENDED_201	= 0xC9;
	public final static int EXTENDED_202	= 0xCA;
	public final static int EXTENDED_206	= 0xCE;
	public final static int EXTENDED_207	= 0xCF;
	public final static int EXTENDED_208	= 0xD0;

	/**
	 * These repeat LEFT_CTRL through LEFT_GUI, so an equality test cannot tell the two names
	 * apart.
	 */
	public final static int MOD_LEFT_CTRL	= 0xE0;
	public final static int MOD_LEFT_SHIFT	= 0xE1;
	public final static int MOD_LEFT_ALT	= 0xE2;
	public final static int MOD_LEFT_GUI	= 0xE3;
	public final static int MOD_RIGHT_CTRL	= 0xE4;

	public final static int EXTENDED_64	= 0x40;
	public final static int EXTENDED_65	= 0x41;
	public final static int EXTENDED_66	= 0x42;
	public final static int EXTENDED_67	= 0x43;
	public final static int EXTENDED_68	= 0x44;
	public final static int EXTENDED_69	= 0x45;
	public final static int EXTENDED_70	= 0x46;

	/**
	 * Each row puts its row number in the high nibble (0x00, 0x10, 0x20, 0x30) and n in the low
	 * nibble, so HIGH_5 is 0x25.
	 */
	public final static int BASE_0	= 0x00;
	public final static int BASE_1	= 0x01;
	public final static int BASE_2	= 0x02;
	public final static int BASE_3	= 0x03;
	public final static int BASE_4	= 0x04;
	public final static int BASE_5	= 0x05;
	public final static int BASE_6	= 0x06;

	public final static int MID_0	= 0x10;
	public final static int MID_1	= 0x11;
	public final static int MID_2	= 0x12;
	public final static int MID_3	= 0x13;
	public final static int MID_4	= 0x14;
	public final static int MID_5	= 0x15;
	public final static int MID_6	= 0x16;
	public final static int MID_7	= 0x17;

	public final static int HIGH_0	= 0x20;
	public final static int HIGH_1	= 0x21;
	public final static int HIGH_2	= 0x22;
	public final static int HIGH_3	= 0x23;
	public final static int HIGH_4	= 0x24;
	public final static int HIGH_5	= 0x25;
	public final static int HIGH_6	= 0x26;
	public final static int HIGH_7	= 0x27;

	public final static int TOP_0	= 0x30;
	public final static int TOP_1	= 0x31;
	public final static int TOP_2	= 0x32;
}
