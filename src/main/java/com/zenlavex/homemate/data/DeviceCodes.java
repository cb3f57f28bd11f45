/*
 * Holds a flat table of int codes, most named CODE_ followed by their decimal value, plus one code
 * named FUN and two string commands. All members are public static final compile-time constants,
 * so code that reads them gets the value copied in when it is compiled and must be recompiled if a
 * value here changes. There are no methods and no state; the class only groups names. The
 * constants are not declared in numeric order, so look a value up by its name, not by where it
 * sits.
 */
package com.zenlavex.homemate.data;

public class DeviceCodes {

    /**
     * Codes 0, 1 and 2 lead the table; since 0 is also the default value of an int field, an unset
     * int field compares equal to CODE_0.
     */
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    /**
     * Written in hex with the decimal value in a trailing comment: 0x14B is 1*256 + 4*16 + 11 =
     * 331, matching the name, and the next four step by one up to 0x14F = 335.
     */
    public static final int CODE_331 = 0x14B;// 331
    public static final int CODE_332 = 0x14C;// 332
    public static final int CODE_333 = 0x14D;// 333
    public static final int CODE_334 = 0x14E;// 334
    public static final int CODE_335 = 0x14F;// 335
    /**
     * Small codes resume after the 331-335 run, so the table is grouped by declaration, not sorted
     * by value.
     */
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    /**
     * CODE_47 sits here in decimal among the low codes, while the hex entries that follow start at
     * 0x0B.
     */
    public static final int CODE_47 = 47;
    /**
     * Each hex literal from here to CODE_25 equals the number in its name, e.g. 0x0B = 11 and 0x19
     * = 16 + 9 = 25; 12 and 13 are not in this run and are declared later in decimal.
     */
    public static final int CODE_11 = 0x0B;
    public static final int CODE_14 = 0x0E;
    public static final int CODE_15 = 0x0F;
    public static final int CODE_16 = 0x10;
    public static final int CODE_17 = 0x11;
    public static final int CODE_18 = 0x12;
    public static final int CODE_19 = 0x13;
    public static final int CODE_20 = 0x14;
    public static final int CODE_21 = 0x15;
    public static final int CODE_22 = 0x16;
    public static final int CODE_23 = 0x17;

    public static final int CODE_24 = 0x18;
    public static final int CODE_25 = 0x19;
    /**
     * Decimal literals resume at 26 and run without gaps up to 46.
     */
    public static final int CODE_26 = 26;

    public static final int CODE_27 = 27;
    public static final int CODE_28 = 28;
    public static final int CODE_29 = 29;
    public static final int CODE_30 = 30;
    public static final int CODE_31 = 31;
    public static final int CODE_32 = 32;
    public static final int CODE_33 = 33;
    public static final int CODE_34 = 34;
    public static final int CODE_35 = 35;
    public static final int CODE_36 = 36;
    public static final int CODE_37 = 37;
    public static final int CODE_38 = 38;
    public static final int CODE_39 = 39;
    public static final int CODE_40 = 40;
    public static final int CODE_41 = 41;
    public static final int CODE_42 = 42;
    public static final int CODE_43 = 43;
    public static final int CODE_44 = 44;
    public static final int CODE_45 = 45;
    public static final int CODE_46 = 46;
    /**
     * CODE_6 is declared here, between 46 and 48; its position in the list has no effect on its
     * value.
     */
    public static final int CODE_6 = 6;
    public static final int CODE_48 = 48;
    public static final int CODE_49 = 49;
    public static final int CODE_50 = 50;
    public static final int CODE_51 = 51;
    /**
     * This run skips 52, which is declared further down with the 7-13 group.
     */
    public static final int CODE_53 = 53;
    public static final int CODE_54 = 54;
    public static final int CODE_55 = 55;
    public static final int CODE_56 = 56;
    public static final int CODE_57 = 57;
    public static final int CODE_58 = 58;
    public static final int CODE_59 = 59;
    public static final int CODE_60 = 60;
    public static final int CODE_61 = 61;
    public static final int CODE_62 = 62;
    /**
     * 0x4C = 4*16 + 12 = 76, and 0xA4 to 0xA7 are 164 to 167; these hex entries keep the rule that
     * the value equals the number in the name.
     */
    public static final int CODE_76 = 0x4C;
    public static final int CODE_164 = 0xA4;
    public static final int CODE_165 = 0xA5;
    public static final int CODE_166 = 0xA6;
    public static final int CODE_167 = 0xA7;
    /**
     * 0x3F = 63 through 0x49 = 73 follow, with 66 declared after 67 and no entry for 71, so a
     * range check over 63..73 would also accept 71, which has no constant here.
     */
    public static final int CODE_63 = 0x3F;
    public static final int CODE_64 = 0x40;
    public static final int CODE_65 = 0x41;
    public static final int CODE_67 = 0x43;
    public static final int CODE_66 = 0x42;
    public static final int CODE_68 = 0x44;
    public static final int CODE_69 = 0x45;
    public static final int CODE_70 = 0x46;
    public static final int CODE_72 = 0x48;
    public static final int CODE_73 = 0x49;

    /**
     * From here on the literals are decimal again.
     */
    public static final int CODE_74 = 74;
    public static final int CODE_82 = 82;

    public static final int CODE_83 = 83;
    public static final int CODE_84 = 84;
    public static final int CODE_86 = 86;
    public static final int CODE_85 = 85;
    public static final int CODE_87 = 87;
    public static final int CODE_93 = 93;
    public static final int CODE_94 = 94;
    public static final int CODE_95 = 95;
    public static final int CODE_96 = 96;
    public static final int CODE_97 = 97;
    public static final int CODE_98 = 98;
    public static final int CODE_99 = 99;
    public static final int CODE_100 = 100;
    public static final int CODE_101 = 101;
    public static final int CODE_102 = 102;
    public static final int CODE_103 = 103;
    public static final int CODE_104 = 104;
    public static final int CODE_105 = 105;
    public static final int CODE_106 = 106;
    public static final int CODE_107 = 107;
    public static final int CODE_108 = 108;
    public static final int CODE_109 = 109;
    public static final int CODE_110 = 110;
    public static final int CODE_111 = 111;
    public static final int CODE_112 = 112;
    public static final int CODE_113 = 113;
    public static final int CODE_114 = 114;
    public static final int CODE_115 = 115;
    public static final int CODE_116 = 116;
    public static final int CODE_118 = 118;
    public static final int CODE_119 = 119;
    public static final int CODE_120 = 120;
    public static final int CODE_121 = 121;
    public static final int CODE_122 = 122;
    public static final int CODE_123 = 123;
    /**
     * Around 126-137 the order is shuffled (131, 132, 130, 137, 127 ...), so scan the whole block
     * before concluding a value has no constant.
     */
    public static final int CODE_126 = 126;
    public static final int CODE_131 = 131;
    public static final int CODE_132 = 132;
    public static final int CODE_130 = 130;
    public static final int CODE_137 = 137;
    public static final int CODE_127 = 127;
    public static final int CODE_128 = 128;
    public static final int CODE_129 = 129;
    public static final int CODE_133 = 133;
    public static final int CODE_134 = 134;
    public static final int CODE_135 = 135;
    public static final int CODE_136 = 136;
    public static final int CODE_138 = 138;
    public static final int CODE_139 = 139;
    public static final int CODE_140 = 140;
    public static final int CODE_141 = 141;
    public static final int CODE_142 = 142;
    public static final int CODE_143 = 143;
    public static final int CODE_144 = 144;
    public static final int CODE_147 = 147;
    public static final int CODE_149 = 149;
    public static final int CODE_150 = 150;
    /**
     * Two String constants sit inside the int table; they cannot be case labels in a switch on an
     * int code and must be compared as strings.
     */
    public static final String RECONNECT = "reconnect";
    public static final String EXIT = "exit";
    /**
     * CODE_148 is declared after the strings, apart from 147 and 149 above.
     */
    public static final int CODE_148 = 148;


    /**
     * CODE_198 comes before the 151-172 group, again out of numeric order.
     */
    public static final int CODE_198 = 198;
    public static final int CODE_151 = 151;
    public static final int CODE_152 = 152;
    public static final int CODE_154 = 154;
    public static final int CODE_155 = 155;
    public static final int CODE_156 = 156;
    public static final int CODE_159 = 159;
    public static final int CODE_162 = 162;
    public static final int CODE_172 = 172;
    public static final int CODE_168 = 168;
    public static final int CODE_169 = 169;
    public static final int CODE_170 = 170;
    public static final int CODE_171 = 171;
    public static final int CODE_163 = 163;
    public static final int CODE_206 = 206;
    public static final int CODE_287 = 287;


    /**
     * The low codes 7 to 13 and 52 are gathered here rather than with the other small values.
     */
    public static final int CODE_7 = 7;
    public static final int CODE_52 = 52;
    public static final int CODE_9 = 9;
    public static final int CODE_12 = 12;
    public static final int CODE_8 = 8;
    public static final int CODE_10 = 10;
    public static final int CODE_13 = 13;
    /**
     * Codes in the 170s and 200s are interleaved in this block, e.g. 201, 175, 203, 173.
     */
    public static final int CODE_201 = 201;
    public static final int CODE_175 = 175;
    public static final int CODE_203 = 203;
    public static final int CODE_173 = 173;
    public static final int CODE_179 = 179;
    public static final int CODE_202 = 202;

    public static final int CODE_176 = 176;
    public static final int CODE_178 = 178;
    public static final int CODE_174 = 174;
    public static final int CODE_207 = 207;
    public static final int CODE_256 = 256;

    public static final int CODE_117 = 117;
    public static final int CODE_185 = 185;
    public static final int CODE_186 = 186;
    public static final int CODE_191 = 191;
    public static final int CODE_192 = 192;
    public static final int CODE_193 = 193;
    public static final int CODE_194 = 194;
    public static final int CODE_195 = 195;
    public static final int CODE_196 = 196;
    public static final int CODE_197 = 197;
    public static final int CODE_204 = 204;
    public static final int CODE_208 = 208;
    public static final int CODE_210 = 210;
    public static final int CODE_211 = 211;
    public static final int CODE_212 = 212;
    public static final int CODE_213 = 213;
    public static final int CODE_215 = 215;
    public static final int CODE_218 = 218;
    public static final int CODE_219 = 219;
    public static final int CODE_220 = 220;
    /**
     * FUN breaks the CODE_ naming pattern; its value 221 sits between CODE_220 and the 22x codes
     * below, and no other constant in the class has the value 221.
     */
    public static final int FUN = 221;
    public static final int CODE_228 = 228;
    public static final int CODE_232 = 232;
    public static final int CODE_226 = 226;
    public static final int CODE_227 = 227;
    public static final int CODE_230 = 230;
    public static final int CODE_233 = 233;
    public static final int CODE_234 = 234;
    public static final int CODE_235 = 235;
    public static final int CODE_231 = 231;
    public static final int CODE_236 = 236;
    public static final int CODE_237 = 237;
    public static final int CODE_238 = 238;
    public static final int CODE_239 = 239;
    public static final int CODE_240 = 240;
    public static final int CODE_241 = 241;

    public static final int CODE_245 = 245;
    public static final int CODE_242 = 242;
    public static final int CODE_243 = 243;
    public static final int CODE_244 = 244;
    public static final int CODE_248 = 248;
    public static final int CODE_246 = 246;
    public static final int CODE_247 = 247;
    /**
     * Same value as CODE_248 above: the two compare equal, and one switch cannot use both as case
     * labels because duplicate case constants do not compile.
     */
    public static final int CODE_248_2 = 248;
    public static final int CODE_249 = 249;
    public static final int CODE_252 = 252;
    public static final int CODE_250 = 250;
    public static final int CODE_251 = 251;
    public static final int CODE_253 = 253;
    public static final int CODE_254 = 254;
    public static final int CODE_255 = 255;
    public static final int CODE_257 = 257;
    public static final int CODE_258 = 258;
    public static final int CODE_259 = 259;
    public static final int CODE_263 = 263;
    /**
     * Equals CODE_259; the same duplicate-label rule applies.
     */
    public static final int CODE_259_2 = 259;
    public static final int CODE_260 = 260;
    public static final int CODE_264 = 264;
    public static final int CODE_265 = 265;
    public static final int CODE_266 = 266;
    public static final int CODE_267 = 267;
    /**
     * CODE_224 closes this run even though its value is below the 240-267 codes around it.
     */
    public static final int CODE_224 = 224;

    public static final int CODE_269 = 269;
    public static final int CODE_270 = 270;
    public static final int CODE_271 = 271;
    public static final int CODE_273 = 273;
    public static final int CODE_274 = 274;
    public static final int CODE_275 = 275;
    public static final int CODE_276 = 276;
    public static final int CODE_277 = 277;
    public static final int CODE_278 = 278;
    public static final int CODE_279 = 279;

    public static final int CODE_282 = 282;
    public static final int CODE_281 = 281;
    public static final int CODE_285 = 285;
    public static final int CODE_286 = 286;
    public static final int CODE_289 = 289;
    public static final int CODE_290 = 290;
    public static final int CODE_294 = 294;
    public static final int CODE_295 = 295;
    public static final int CODE_296 = 296;
    public static final int CODE_310 = 310;
    public static final int CODE_311 = 311;
    public static final int CODE_312 = 312;
    /**
     * Values 414 to 519 follow, then the list drops back to the 300s; the largest value in the
     * class is 519, so every int code here is below 10000 and DeviceSettingDao.isLocalCode returns
     * true for each of them.
     */
    public static final int CODE_414 = 414;
    public static final int CODE_418 = 418;
    public static final int CODE_500 = 500;
    public static final int CODE_502 = 502;
    public static final int CODE_503 = 503;
    public static final int CODE_504 = 504;
    public static final int CODE_505 = 505;
    public static final int CODE_506 = 506;
    public static final int CODE_507 = 507;
    public static final int CODE_511 = 511;
    public static final int CODE_512 = 512;
    public static final int CODE_513 = 513;
    public static final int CODE_514 = 514;
    public static final int CODE_518 = 518;
    public static final int CODE_519 = 519;
    /**
     * Back in the 300s, and again not in numeric order, e.g. 360 before 352 and 355 last but one.
     */
    public static final int CODE_313 = 313;
    public static final int CODE_314 = 314;
    public static final int CODE_302 = 302;
    public static final int CODE_319 = 319;
    public static final int CODE_321 = 321;
    public static final int CODE_322 = 322;
    public static final int CODE_323 = 323;
    public static final int CODE_324 = 324;
    public static final int CODE_327 = 327;
    public static final int CODE_343 = 343;
    public static final int CODE_348 = 348;
    public static final int CODE_360 = 360;
    public static final int CODE_352 = 352;
    public static final int CODE_363 = 363;
    public static final int CODE_368 = 368;
    public static final int CODE_371 = 371;
    public static final int CODE_372 = 372;
    public static final int CODE_365 = 365;
    public static final int CODE_366 = 366;
    public static final int CODE_355 = 355;
    public static final int CODE_376 = 376;
}
