/*
 * Holds a large set of int codes, a few zero-padded string codes, and three static checks that
 * classify an int command. isSpecialCode tests membership in a fixed set of 53 values,
 * isPendingCode accepts only 26 and 30, and isLocalCode splits codes at 10000. The checks are
 * independent pure functions with no shared state, so callers may apply them in any order; for
 * example 30 is both special and pending, and 10316 is special but not local. These constants are
 * separate fields from the same-named ones in DeviceCodes even where the values match, so a static
 * wildcard import of both classes makes an unqualified CODE_26 ambiguous.
 */
package com.zenlavex.homemate.data;

public class DeviceSettingDao {
    /**
     * Constants are mostly declared in interleaved runs (a small code, a mid-range code, two 10xxx
     * codes, then a larger one) rather than in numeric order, so find values by name.
     */
    public static final int CODE_26 = 26;
    public static final int CODE_74 = 74;
    public static final int CODE_10286 = 10286;
    public static final int CODE_10347 = 10347;
    public static final int CODE_543 = 543;
    public static final int CODE_511 = 511;
    public static final int CODE_75 = 75;
    public static final int CODE_10287 = 10287;
    public static final int CODE_10348 = 10348;
    public static final int CODE_544 = 544;
    public static final int CODE_27 = 27;
    public static final int CODE_107 = 107;
    public static final int CODE_10288 = 10288;
    public static final int CODE_10349 = 10349;
    public static final int CODE_545 = 545;
    public static final int CODE_28 = 28;
    public static final int CODE_108 = 108;
    public static final int CODE_10289 = 10289;
    public static final int CODE_10350 = 10350;
    public static final int CODE_624 = 624;
    public static final int CODE_29 = 29;
    public static final int CODE_109 = 109;
    public static final int CODE_10290 = 10290;
    public static final int CODE_10351 = 10351;
    public static final int CODE_625 = 625;
    public static final int CODE_30 = 30;
    public static final int CODE_111 = 111;
    public static final int CODE_10291 = 10291;
    public static final int CODE_10352 = 10352;
    public static final int CODE_626 = 626;
    public static final int CODE_31 = 31;
    public static final int CODE_135 = 135;
    public static final int CODE_10292 = 10292;
    public static final int CODE_10353 = 10353;
    public static final int CODE_627 = 627;
    public static final int CODE_32 = 32;
    public static final int CODE_137 = 137;
    public static final int CODE_10293 = 10293;
    public static final int CODE_10354 = 10354;
    public static final int CODE_628 = 628;
    public static final int CODE_33 = 33;
    public static final int CODE_138 = 138;
    public static final int CODE_10294 = 10294;
    public static final int CODE_10355 = 10355;
    public static final int CODE_629 = 629;
    public static final int CODE_115 = 115;
    public static final int CODE_112 = 112;
    public static final int CODE_10295 = 10295;
    public static final int CODE_10356 = 10356;
    public static final int CODE_630 = 630;
    public static final int CODE_116 = 116;
    public static final int CODE_113 = 113;
    public static final int CODE_10296 = 10296;
    public static final int CODE_10357 = 10357;
    public static final int CODE_606 = 606;
    public static final int CODE_125 = 125;
    public static final int CODE_76 = 76;
    public static final int CODE_10297 = 10297;
    public static final int CODE_10358 = 10358;
    public static final int CODE_610 = 610;
    public static final int CODE_34 = 34;
    public static final int CODE_114 = 114;
    public static final int CODE_10298 = 10298;
    public static final int CODE_10359 = 10359;
    public static final int CODE_611 = 611;
    public static final int CODE_555 = 555;
    public static final int CODE_117 = 117;
    public static final int CODE_10299 = 10299;
    public static final int CODE_10110 = 10110;
    public static final int CODE_613 = 613;
    public static final int CODE_559 = 559;
    public static final int CODE_141 = 141;
    public static final int CODE_10300 = 10300;
    public static final int CODE_10365 = 10365;
    public static final int CODE_534 = 534;
    public static final int CODE_36 = 36;
    public static final int CODE_148 = 148;
    public static final int CODE_10301 = 10301;
    public static final int CODE_10366 = 10366;
    public static final int CODE_526 = 526;
    public static final int CODE_37 = 37;
    public static final int CODE_149 = 149;
    public static final int CODE_10302 = 10302;
    public static final int CODE_10367 = 10367;
    public static final int CODE_529 = 529;
    public static final int CODE_38 = 38;
    public static final int CODE_142 = 142;
    public static final int CODE_10303 = 10303;
    public static final int CODE_10368 = 10368;
    public static final int CODE_530 = 530;
    public static final int CODE_39 = 39;
    public static final int CODE_317 = 317;
    public static final int CODE_10311 = 10311;
    public static final int CODE_10369 = 10369;
    public static final int CODE_531 = 531;
    public static final int CODE_40 = 40;
    public static final int CODE_524 = 524;
    public static final int CODE_10312 = 10312;
    public static final int CODE_10370 = 10370;
    public static final int CODE_145 = 145;
    public static final int CODE_41 = 41;
    public static final int CODE_539 = 539;
    public static final int CODE_10313 = 10313;
    public static final int CODE_10371 = 10371;
    /**
     * CODE_10000 is exactly the boundary used by isLocalCode; because that test is a strict
     * less-than, isLocalCode(10000) is false.
     */
    public static final int CODE_10000 = 10000;
    public static final int CODE_42 = 42;
    public static final int CODE_546 = 546;
    public static final int CODE_10314 = 10314;
    public static final int CODE_10372 = 10372;
    /**
     * Six-digit values such as 100507 are far above 10000, so isLocalCode returns false for them.
     */
    public static final int CODE_100507 = 100507;
    public static final int CODE_43 = 43;
    public static final int CODE_547 = 547;
    public static final int CODE_10315 = 10315;
    public static final int CODE_10373 = 10373;
    public static final int CODE_100508 = 100508;
    public static final int CODE_44 = 44;
    public static final int CODE_644 = 644;
    public static final int CODE_10316 = 10316;
    public static final int CODE_20000 = 20000;
    public static final int CODE_100509 = 100509;
    public static final int CODE_45 = 45;
    public static final int CODE_10258 = 10258;
    public static final int CODE_10317 = 10317;
    public static final int CODE_500 = 500;
    public static final int CODE_100510 = 100510;
    public static final int CODE_46 = 46;
    public static final int CODE_10259 = 10259;
    public static final int CODE_10318 = 10318;
    public static final int CODE_501 = 501;
    public static final int CODE_100511 = 100511;
    /**
     * CODE_0 equals the default value of an int field, so an unset int field compares equal to it.
     */
    public static final int CODE_0 = 0;
    public static final int CODE_47 = 47;
    public static final int CODE_10260 = 10260;
    public static final int CODE_10319 = 10319;
    public static final int CODE_502 = 502;
    public static final int CODE_100512 = 100512;
    public static final int CODE_1 = 1;
    public static final int CODE_48 = 48;
    public static final int CODE_10261 = 10261;
    public static final int CODE_10321 = 10321;
    public static final int CODE_554 = 554;
    /**
     * These codes are Strings because an int literal cannot keep the leading zero: Java reads a
     * leading 0 as octal, and 8 is not an octal digit, so 08013 would not compile as an int.
     * Compare them with equals, not against the int codes.
     */
    public static final String CODE_08013 = "08013";
    public static final int CODE_2 = 2;
    public static final int CODE_49 = 49;
    public static final int CODE_262 = 262;
    public static final int CODE_10322 = 10322;
    public static final int CODE_560 = 560;
    public static final String CODE_08011 = "08011";
    public static final int CODE_3 = 3;
    public static final int CODE_50 = 50;
    public static final int CODE_10263 = 10263;
    public static final int CODE_10001 = 10001;
    public static final int CODE_510 = 510;
    public static final String CODE_08020 = "08020";
    public static final int CODE_4 = 4;
    public static final int CODE_51 = 51;
    public static final int CODE_10264 = 10264;
    public static final int CODE_10323 = 10323;
    public static final int CODE_5006 = 5006;
    public static final String CODE_08019 = "08019";
    public static final int CODE_5 = 5;
    public static final int CODE_52 = 52;
    public static final int CODE_10265 = 10265;
    public static final int CODE_10324 = 10324;
    public static final int CODE_503 = 503;
    public static final String CODE_08002 = "08002";
    public static final int CODE_6 = 6;
    public static final int CODE_53 = 53;
    public static final int CODE_10266 = 10266;
    public static final int CODE_10325 = 10325;
    /**
     * CODE_503_2 has the same value as CODE_503, so the two compare equal and cannot both be case
     * labels in one switch.
     */
    public static final int CODE_503_2 = 503;
    public static final String CODE_08021 = "08021";
    public static final int CODE_7 = 7;
    public static final int CODE_54 = 54;
    public static final int CODE_10267 = 10267;
    public static final int CODE_10326 = 10326;
    public static final int CODE_504 = 504;
    public static final int CODE_150 = 150;
    public static final int CODE_8 = 8;
    public static final int CODE_55 = 55;
    public static final int CODE_10268 = 10268;
    public static final int CODE_10327 = 10327;
    public static final int CODE_506 = 506;
    public static final int CODE_631 = 631;
    public static final int CODE_9 = 9;
    public static final int CODE_56 = 56;
    public static final int CODE_10269 = 10269;
    public static final int CODE_10328 = 10328;
    public static final int CODE_10505 = 10505;
    public static final int CODE_20002 = 20002;
    public static final int CODE_10 = 10;
    public static final int CODE_57 = 57;
    public static final int CODE_10270 = 10270;
    public static final int CODE_10329 = 10329;
    public static final int CODE_10506 = 10506;
    public static final int CODE_601 = 601;
    public static final int CODE_11 = 11;
    public static final int CODE_58 = 58;
    public static final int CODE_10271 = 10271;
    public static final int CODE_10330 = 10330;
    public static final int CODE_10507 = 10507;
    public static final int CODE_702 = 702;
    public static final int CODE_12 = 12;
    public static final int CODE_59 = 59;
    public static final int CODE_10272 = 10272;
    public static final int CODE_10332 = 10332;
    public static final int CODE_507 = 507;
    public static final int CODE_703 = 703;
    public static final int CODE_13 = 13;
    public static final int CODE_60 = 60;
    public static final int CODE_10273 = 10273;
    public static final int CODE_333 = 333;
    public static final int CODE_513 = 513;
    public static final int CODE_704 = 704;
    public static final int CODE_561 = 561;
    public static final int CODE_61 = 61;
    public static final int CODE_10274 = 10274;
    public static final int CODE_10334 = 10334;
    public static final int CODE_514 = 514;
    public static final int CODE_14 = 14;
    public static final int CODE_62 = 62;
    public static final int CODE_10275 = 10275;
    public static final int CODE_10335 = 10335;
    public static final int CODE_516 = 516;
    public static final int CODE_15 = 15;
    public static final int CODE_63 = 63;
    public static final int CODE_10276 = 10276;
    public static final int CODE_10336 = 10336;
    public static final int CODE_517 = 517;
    public static final int CODE_16 = 16;
    public static final int CODE_64 = 64;
    public static final int CODE_10277 = 10277;
    public static final int CODE_10337 = 10337;
    public static final int CODE_520 = 520;
    public static final int CODE_17 = 17;
    public static final int CODE_65 = 65;
    public static final int CODE_10278 = 10278;
    public static final int CODE_10338 = 10338;
    public static final int CODE_521 = 521;
    public static final int CODE_18 = 18;
    public static final int CODE_66 = 66;
    public static final int CODE_10279 = 10279;
    public static final int CODE_10339 = 10339;
    public static final int CODE_522 = 522;
    public static final int CODE_19 = 19;
    public static final int CODE_67 = 67;
    public static final int CODE_10280 = 10280;
    public static final int CODE_10340 = 10340;
    public static final int CODE_523 = 523;
    public static final int CODE_20 = 20;
    public static final int CODE_68 = 68;
    public static final int CODE_10281 = 10281;
    public static final int CODE_10341 = 10341;
    public static final int CODE_528 = 528;
    public static final int CODE_21 = 21;
    public static final int CODE_70 = 70;
    public static final int CODE_10282 = 10282;
    public static final int CODE_10342 = 10342;
    public static final int CODE_532 = 532;
    public static final int CODE_22 = 22;
    public static final int CODE_71 = 71;
    public static final int CODE_10283 = 10283;
    public static final int CODE_10343 = 10343;
    public static final int CODE_533 = 533;
    public static final int CODE_24 = 24;
    public static final int CODE_72 = 72;
    public static final int CODE_10284 = 10284;
    public static final int CODE_10344 = 10344;
    public static final int CODE_540 = 540;
    public static final int CODE_25 = 25;
    public static final int CODE_73 = 73;
    public static final int CODE_10285 = 10285;
    public static final int CODE_10345 = 10345;
    public static final int CODE_542 = 542;

    /**
     * Returns true only for the 53 values listed as cases, and false for every other int,
     * including negatives. The labels name this class's own constants, so the set is fixed at
     * compile time; adding a value means adding a case, and a value already listed cannot be
     * listed again because duplicate case labels do not compile. Example: isSpecialCode(30) is
     * true via CODE_30, isSpecialCode(26) is false since CODE_26 is not listed, and
     * isSpecialCode(10349) is true although isLocalCode(10349) is false.
     */
    public static boolean isSpecialCode(int code) {
        switch (code) {
            case CODE_8:
            case CODE_12:
            case CODE_13:
            case CODE_15:
            case CODE_18:
            case CODE_19:
            case CODE_22:
            case CODE_24:
            case CODE_25:
            case CODE_30:
            case CODE_31:
            case CODE_32:
            case CODE_33:
            case CODE_34:
            case CODE_36:
            case CODE_37:
            case CODE_38:
            case CODE_135:
            case CODE_137:
            case CODE_10258:
            case CODE_10316:
            case CODE_10317:
            case CODE_10318:
            case CODE_10319:
            case CODE_10321:
            case CODE_10349:
            // The cases need not be sorted; CODE_7 and CODE_44 follow the 10xxx values with no
            // effect on the result, because a switch matches by value only.
            case CODE_7:
            case CODE_44:
            case CODE_40:
            case CODE_41:
            case CODE_42:
            case CODE_45:
            case CODE_46:
            case CODE_47:
            case CODE_48:
            case CODE_60:
            case CODE_51:
            case CODE_53:
            case CODE_54:
            case CODE_55:
            case CODE_56:
            case CODE_57:
            case CODE_61:
            case CODE_62:
            case CODE_65:
            case CODE_67:
            case CODE_68:
            // Values above 500 are in the set too (532, 540, 542, 543, 702), along with 145 from
            // the mid range.
            case CODE_532:
            case CODE_540:
            case CODE_145:
            case CODE_542:
            case CODE_543:
            case CODE_702:
                return true;

            default:
                return false;
        }
    }

    /**
     * 是否是等待中的指令
     */
    public static boolean isPendingCode(int command) {
        // Only 30 and 26 match; any other value falls out of the switch, which has no default
        // branch, and reaches the return false below, so isPendingCode(27) is false. 30 is also in
        // the isSpecialCode set; 26 is not.
        switch (command) {
            case CODE_30:
            case CODE_26:
                return true;
        }
        return false;
    }

    /**
     * Splits codes at 10000 with a strict less-than: 9999 and any negative value give true, while
     * 10000 and above give false, so CODE_10000, the 10xxx codes and the 1005xx codes are all
     * non-local. The string codes are not ints and cannot be passed here directly.
     */
    public static boolean isLocalCode(int command) {
        return command < 10000;
    }
}
