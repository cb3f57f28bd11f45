/*
 * Shared constants for QR code handling: two query-string fragments and nested groups of int codes
 * whose names carry their own values. QrCodeParser reads CONTENT_PARAM when it decides whether a
 * link is a JDC page.
 */
package com.zenlavex.homemate.core.qrcode;

public class QrCodeConstants {
    /**
     * Key of an id query pair together with its equals sign, so a prefix check on a pair like
     * id=42 needs no extra separator.
     */
    public static final String ID_PARAM_PREFIX = "id=";
    /**
     * Compared case-insensitively by QrCodeParser.isJdcParamName; a content parameter on the JDC
     * page path makes getJdcQrType return TYPE_JDC_HTML whatever else the link holds.
     */
    public static final String CONTENT_PARAM = "content";

    public static final int CODE_523 = 523;
    public static final int CODE_701 = 701;
    public static final int CODE_718 = 718;
    public static final int CODE_753 = 753;
    public static final int CODE_780 = 780;
    public static final int CODE_2004 = 2004;
    public static final int CODE_811 = 811;
    public static final int CODE_2117 = 2117;
    public static final int CODE_521 = 521;
    public static final int CODE_880 = 880;
    public static final int CODE_890 = 890;

    /**
     * Non-static nested classes used only as namespaces; their fields are compile-time constants,
     * so they are read as QrCodeConstants.QrSourceType.TYPE_1 without any instance.
     */
    public class QrSourceType {
        public static final int TYPE_1 = 1;
        public static final int TYPE_2 = 2;
        public static final int TYPE_3 = 3;
        public static final int TYPE_4 = 4;
    }

    public class ModelCodes {
        public static final int CODE_464 = 464;
        public static final int CODE_645 = 645;
        public static final int CODE_646 = 646;
    }

    public class DeviceCodes {
        public static final int CODE_516 = 516;
        public static final int CODE_552 = 552;
        public static final int CODE_551 = 551;
        public static final int CODE_783 = 783;
        public static final int CODE_784 = 784;
    }

    public class AltCodes {
        public static final int CODE_428 = 428;
        public static final int CODE_429 = 429;
    }

    public class StatusCodes {
        public static final int CODE_385 = 385;
        public static final int CODE_433 = 433;
        public static final int CODE_473 = 473;
        public static final int CODE_478 = 478;
        public static final int CODE_550 = 550;
    }

    public class ResponseCodes {
        public static final int CODE_421 = 421;
        public static final int CODE_457 = 457;
        public static final int CODE_489 = 489;
        public static final int CODE_490 = 490;
        /**
         * Same value as the top-level CODE_521, so either constant compares equal to a code of
         * 521.
         */
        public static final int CODE_521 = 521;
    }

    public class CommandCodes {
        public static final int CODE_353 = 353;
        public static final int CODE_430 = 430;
        public static final int CODE_396 = 396;
        public static final int CODE_436 = 436;
        public static final int CODE_484 = 484;
        public static final int CODE_485 = 485;
        public static final int CODE_486 = 486;
        public static final int CODE_487 = 487;
        public static final int CODE_488 = 488;
        public static final int CODE_500 = 500;
        public static final int CODE_813 = 813;
    }

    public class ResultCodes {
        public static final int CODE_185 = 185;
        public static final int CODE_431 = 431;
    }
}
