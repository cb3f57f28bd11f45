/*
 * A flat table of string identifiers for device types, laid out in groups of four or five fields
 * that share a suffix letter. A group usually starts with a product key and then mixes further
 * keys, name strings and product codes, with digit suffixes 0 to 3 marking each slot. Every field
 * is a final compile-time constant, so javac inlines the values into callers, and a change here
 * reaches them only when they are recompiled. All matches are exact, case-sensitive string
 * comparisons, and several values repeat across groups, as noted where they occur.
 */
package com.zenlavex.homemate.data;

// 设备型号与产品标识常量
public class ProductIds {
    /**
     * Holds the same value as productKeyJ, so a match on one also matches the other. Putting both
     * in one switch on a String fails to compile as a duplicate case label.
     */
    public static final String productKeyA = "6e2f218bd0684a75886b2f9b543186b0";
    public static final String modelSC308BA = "SC-308BA";
    /**
     * Product codes are kept as text. Leading zeros, as in productCodeLf3, survive that way, and
     * some codes such as productCodeLj3 contain letters. Integer.parseInt would turn "0000000012"
     * into 12 and throw NumberFormatException on "000000000F".
     */
    public static final String productCodeA1 = "2400000845";
    public static final String productKeyA2 = "b7f6a21d367c4bf59333ed0e944a3ab3";
    public static final String productKeyA3 = "b7313321dbe74da384d136a2a3fa2005";

    public static final String productKeyB = "cf31218e11c547179c9c9ade6a492799";
    public static final String modelSC30PT = "SC30PT";
    public static final String productCodeB1 = "2400000846";
    public static final String productKeyB2 = "d019c738f54a41bf9b9b56149346245b";
    public static final String productKeyB3 = "f0577b42058845d1941391d3f04f871a";

    public static final String productKeyC = "87f2c4c4623149b6a96cdbed54445596";
    public static final String productKeyC0 = "bd8e0c174f614d15bcfa73535d3cd41a";
    public static final String productCodeC1 = "2400000847";
    public static final String productKeyC2 = "70529d3bb9664a0c819b54b12026e8b5";
    public static final String productKeyC3 = "f58591161f344ccea242688a6de7d25d";

    public static final String productKeyD = "444d25f1e5824f0e949339e2bb8b9da0";
    public static final String productKeyD0 = "62886a601bbd4dc6a613d1e2eef0f044";
    public static final String productCodeD1 = "2400000014";
    public static final String productKeyD2 = "c7ccf871671845048d0ae90f33c3ff0d";
    public static final String productKeyD3 = "e8d667cb184b4a2880dd886c23d00976";

    public static final String productKeyE = "447f09f2bcf04b5d8d5696c56ae5dc95";
    public static final String modelSC12 = "SC12";
    public static final String productCodeE1 = "2400000015";
    public static final String productKeyE2 = "db3c1612d9874265b7c302af105743d0";
    public static final String productKeyE3 = "c2ea8c76f9fe40e5a7de5e8fb8dfb765";

    public static final String productKeyF = "9fbf0f1fc370403aae30886c2fcc6cf1";
    public static final String modelSC12Test = "SC12_test";
    /**
     * Group F has no product code. Its middle slots hold two name strings instead, so not every
     * group supplies every kind of identifier.
     */
    public static final String mixPadGGL = "MixPadGGL";
    public static final String productKeyF2 = "1fa3eb1194c649d99214841e670092c1";
    public static final String productKeyF3 = "312680cf5cca4130bcb34dbacda8a413";

    public static final String productKeyG = "569a0cf195154c4f8282ef931265d33c";
    public static final String modelSC32PT = "SC32PT";
    public static final String mixPadMML = "MixPadMML";
    public static final String productKeyG2 = "dac40013c5264e7f8dea499ab17145d9";
    /**
     * Letter case varies across codes: this one ends in lowercase, while productCodeR3 and
     * productCodeLy3 use uppercase. String.equals would not match "200000086A" against this field.
     */
    public static final String productCodeG3 = "200000086a";

    public static final String productKeyH = "120cbaca18a54675ab501a696d469805";
    public static final String modelSC32PTTest = "SC32PT_test";
    public static final String mixPadMM3 = "MixPadMM3";
    public static final String mixPadGMS = "MixPadGMS";
    public static final String productCodeH3 = "200000085d";

    public static final String productKeyI = "0fe4432faf864c32b2e371badf038805";
    public static final String productKeyI0 = "847d7a23c3234e978e57e446d7bf917d";
    public static final String mixPadCX1 = "MixPadCX1";
    public static final String productKeyI2 = "e6d33d90e90b432889ea137e05807844";
    public static final String productKeyI3 = "396483ce8b3f4e0d8e9d79079a35a420";

    /**
     * Repeats the value of productKeyA, so the two groups cannot be told apart by this key alone.
     */
    public static final String productKeyJ = "6e2f218bd0684a75886b2f9b543186b0";
    public static final String productKeyJ0 = "fd3da8115bc3465aa6282e1f3f220b1c";
    public static final String mixPadCX2 = "MixPadCX2";
    public static final String productKeyJ2 = "558f55a956e2476ea9a15a8dcb21b8e4";
    public static final String productKeyJ3 = "39cf8837129f46fcbeaead3c2239c2d3";

    public static final String productKeyK = "2d560e57434b4e1390b705f72a239b55";
    public static final String productKeyK0 = "43bebe0163dc4b90b1c1ee791e01a545";
    public static final String mixPadGXP = "MixPadGXP";
    public static final String productKeyK2 = "7c8f476a0f764cd4b994bc73d07c906d";
    public static final String productKeyK3 = "5b610c68e56942fba5909485102d664b";

    public static final String productKeyL = "5834462077cb41fdbea80c8b071e1e24";
    public static final String productKeyL0 = "8d7a7fbdfc1d4edbbe18d57c3e902ba0";
    //虚拟模块的model id
    public static final String virtualModelForMirror = "VirtualModelidForMirror";
    public static final String productKeyL2 = "27dc46bbc7424ca7bf78f753d6b84b40";
    public static final String productKeyL3 = "0ce73b942da448a8ba466dd4e8654040";

    public static final String productKeyM = "2a9131f335684966a86c54ca784520d7";
    public static final String productKeyM0 = "cbf2ad4b5fd24f568ecabec7f07b0531";
    public static final String productKeyM1 = "888a434f3cfc47f29ec4a3a03e9fc442";
    public static final String productKeyM2 = "b43127eac1ee4023a1d1e9f93b0a597e";
    public static final String productCodeM3 = "0000000867";

    /**
     * Holds the same value as productKeyV, even though the two sit in different groups.
     */
    public static final String productKeyN = "e1b7b3a1a82b4beda41481a3943d941d";
    public static final String productKeyN0 = "079d0aef983d4ee796769c8ed663a651";
    public static final String productKeyN1 = "72bd56c539ca4c7fba73a9be0ae0d19f";
    public static final String productKeyN2 = "a4de2207393e4c528ce7404a804219b0";
    public static final String productKeyN3 = "68cd193365744ec6a0b2d6aa474f9e42";

    public static final String productKeyO = "cdf36cb86b964b47855f0c188d79dbdf";
    public static final String productKeyO0 = "47f265ad94444080b63d6f13c17db1c3";
    public static final String productKeyO1 = "da2edf1ded0d44e1815d06f45ce02029";
    public static final String mixPadGC2 = "MixPadGC2";
    public static final String productKeyO3 = "a25b2cdd8c7347d0b450e86815ecaaef";

    public static final String productKeyP = "1f7c51362dee4578bca9bd53d64a06fd";
    public static final String productKeyP0 = "41654594ee0a44838e94c1818d3f564b";
    public static final String productKeyP1 = "34e25a8282064fc1939e5b777d5a805d";
    public static final String mixPadGC2Air = "MixPadGC2AIR";
    public static final String productKeyP3 = "9ec2cfbbc04c479e99a6b683946f023c";

    public static final String productKeyQ = "a9259fc37aad447ea6633a23f07bec7b";
    public static final String productKeyQ0 = "5ada958e51094db480eb2fa52964cdd0";
    public static final String productKeyQ1 = "c3442b4ac59b4ba1a83119d938f283ab";
    public static final String mixPadGM2 = "MixPadGM2";
    public static final String productCodeQ3 = "20000008bb";

    public static final String productKeyR = "68c8441256624539bb71c10e0b8a0402";
    public static final String productKeyR0 = "7bf71c67d8494a78977d659043284a52";
    public static final String productKeyR1 = "b7e305eb329f497384e966fe3fb0ac69";
    public static final String mixPadGAL = "MixPadGAL";
    public static final String productCodeR3 = "A400000035";

    public static final String productKeyS = "6103cb9215e34ed5a19d224ec13ab9cb";
    public static final String productKeyS0 = "5f92953cb8414fc59de51d269443d0a9";
    public static final String productKeyS1 = "52debf035a1b4a66af56415474646c02";
    public static final String productKeyS2 = "8bacd6420d3d4a7f8015d42e1dc867a8";
    public static final String productCodeS3 = "A400000037";

    /**
     * Groups T and U open with a name string instead of a product key and hold only four fields.
     * The suffix letter is the only link between their members.
     */
    public static final String vih004Model = "VIH004";
    public static final String productKeyT0 = "8dc51527d99547a1a0fb5fed993ca01d";
    public static final String productKeyT1 = "898ca74409a740b28d5841661e72268d";
    public static final String mixPadPML = "MixPadPML";

    public static final String hub002Model = "Hub002";
    public static final String productKeyU0 = "c8daea86aa9c415aa524365775b1218c";
    public static final String productKeyU1 = "5efef8f5c636421fa723642ff62a1175";
    public static final String productKeyU2 = "4c6acaf46f464aef91c04bee7f426993";

    /**
     * Holds the same value as productKeyN, so a lookup by this key alone matches both groups.
     */
    public static final String productKeyV = "e1b7b3a1a82b4beda41481a3943d941d";
    public static final String productKeyV0 = "f0e56fcf8bc748a883d082b4c1f52254";
    public static final String productKeyV1 = "741866638e0740cd8d4b786aa6eb76c9";
    /**
     * A second virtual model id beside virtualModelForMirror. Both are readable names rather than
     * keys in the form their neighbours use.
     */
    public static final String virtualModelForMixpadD = "VirtualModelidForMixpadD";

    public static final String productKeyW = "e08553a4ac694effbee945307655d9dc";
    public static final String productKeyW0 = "d87f64b6918e40b79055e9d0fce26005";
    public static final String productKeyW1 = "bc15591758484093866b3d86b6958533";
    public static final String productKeyW2 = "e61abdb0e9734630ade0c192e2c07793";

    public static final String productKeyX = "62f1da0474434509923b2dc947a0f14c";
    public static final String productKeyX0 = "c3671040423c4cc18b9360b5ee50e633";
    public static final String productKeyX1 = "2810c2403b9c4a5db62cc62d1030d95e";
    public static final String productKeyX2 = "ae47e663763d4abd91e518a7eb9453f6";

    public static final String productKeyY = "04aa419575be4714a853a82be3f22035";
    public static final String productKeyY0 = "6d9f186f274f4c6194c1d9a325c8b1e4";
    public static final String productKeyY1 = "bbfed49c738948b989911f9f9f73d759";
    public static final String productKeyY2 = "7ff75925cf3c4ed2beeabca61cb556a5";

    public static final String productKeyZ = "98431e8c9e834776b414a40b2d8ddefb";
    public static final String productKeyZ0 = "2a103244da0b406fa51410c692f79ead";
    public static final String productKeyZ1 = "c6d308100ef24496ae6ab08c24211328";
    public static final String productKeyZ2 = "1e405d3061cc41789b7284ccb66fb770";

    public static final String productKeyLa = "e507adfd602d403cb42a916ac079e33c";
    public static final String productKeyLa0 = "6e269db61b8345069a5dc8783c3b7093";
    public static final String productKeyLa1 = "e168652579dd4a5786dad1ce3928ccdf";
    public static final String productKeyLa2 = "4a33f5ea766a4c96a962b371ffde9943";
    public static final String mixPadGPL = "MixPadGPL";

    public static final String productKeyLb = "4cc2098e7c2a471eb47daa191c973fa1";
    /**
     * Holds the same value as productKeyLm0.
     */
    public static final String productKeyLb0 = "740ea51b9b014df68850f61843f8818b";
    public static final String productKeyLb1 = "4b8344b2291d4fb8a335c80887a31974";
    public static final String productKeyLb2 = "b2eb998d9aa94b19a9c05cd227f522ce";
    public static final String mixPadG7U = "MixPadG7U";

    public static final String productKeyLc = "430da7aaf95b496c934d8721d8cea8c9";
    /**
     * Holds the same value as productKeyLl0.
     */
    public static final String productKeyLc0 = "33abb25852a6470d81143696b4ed9294";
    public static final String productKeyLc1 = "ab14dd765de54f199d40221d3d4a1dcd";
    public static final String productKeyLc2 = "af22cef59b2543d1be1dfab4f1c9c920";
    public static final String mixPad7AL = "MixPad7AL";

    public static final String productKeyLd = "91523b91a32a4a8b902bb1bf2ee7d821";
    public static final String modelSC10 = "SC10";//SC10
    /**
     * Holds the same value as productKeyLq0.
     */
    public static final String productKeyLd1 = "a9241f3104c1422b82c7ad2cbd5d6fe0";
    public static final String productKeyLd2 = "ccb9f56837ab41dcad366fb1452096b6";
    public static final String productKeyLd3 = "3709b7ad0d554786b60e6b3d0568b19b";

    /**
     * Holds the same value as productKeyLg, so groups Le and Lg share their first key and differ
     * only in the fields that follow.
     */
    public static final String productKeyLe = "5e9ccae98b1b47f6935072d8c6e36be3";
    public static final String modelSN10 = "SN10";
    public static final String productKeyLe1 = "e04b8c08ed8942ec9949a2b67a0da1ef";
    public static final String productKeyLe2 = "ba22449669e446488f81888c27b1977b";
    public static final String productKeyLe3 = "4edc401081d44aaeaec58fd21e7ca9e2";

    public static final String productKeyLf = "68bb3f1a74284e2189227bc0259d3363";
    public static final String productKeyLf0 = "d0e857bfd54f4a12816295db3945a421";
    public static final String productKeyLf1 = "093199ff04984948b4c78167c8e7f47e";
    public static final String productKeyLf2 = "250bccf66c41421b91b5e3242942c164";
    public static final String productCodeLf3 = "0000000012";

    /**
     * Repeats productKeyLe.
     */
    public static final String productKeyLg = "5e9ccae98b1b47f6935072d8c6e36be3";
    public static final String productKeyLg0 = "2f077707a13f4120846e0775df7e2efe";
    public static final String productKeyLg1 = "2ec8d3cb654849d3953d699df1d418ee";
    public static final String productKeyLg2 = "aad960b86b834def87693e13173d0928";
    public static final String productCodeLg3 = "0000000013";

    public static final String productKeyLh = "d4c7d528472e46edb694289300fa6fbb";
    public static final String productKeyLh0 = "b467083cfc864f5e826459e5d8ea6079";
    public static final String productKeyLh1 = "b2f6fbb9a8b44d1c98f2b8f385bb848b";
    public static final String productKeyLh2 = "adbf1a42ffcf4996bc1b0536c7eaa685";
    public static final String productCodeLh3 = "0000000866";

    public static final String productKeyLi = "94895bb583964b2780460a35d18a8768";
    public static final String productKeyLi0 = "b5db59bfd81e4f1f95dc57fdbba17931";
    public static final String productKeyLi1 = "c5a37087a84c4110a998bff61a4a3527";
    public static final String productKeyLi2 = "2b6cf37f879045a7bd0f90cce3b41255";
    public static final String productCodeLi3 = "0000000010";

    public static final String productKeyLj = "6c1f4ae70bfa495c902204ab7b6dab0d";
    public static final String productKeyLj0 = "1ccaa94c49a84abaa9e38687913947ba";
    public static final String productKeyLj1 = "77d7db0814894e96b14062f71c508c3a";
    public static final String productKeyLj2 = "9d97c8b34c924dde979f130848baacbf";
    public static final String productCodeLj3 = "000000000F";

    public static final String productKeyLk = "de55d589998440e98e86088b10a7f282";
    public static final String productKeyLk0 = "987b1869e4944218aa0034750d4ac585";
    public static final String productKeyLk1 = "de1c7081b7e146418e37f24edefe3ae1";
    public static final String productKeyLk2 = "4a2bdd30b2f745e79c7da47688a9d5b4";
    public static final String productCodeLk3 = "0000000865";

    public static final String productKeyLl = "8eb0af1a277d4134a465662984fd35f6";
    /**
     * Repeats productKeyLc0.
     */
    public static final String productKeyLl0 = "33abb25852a6470d81143696b4ed9294";
    public static final String productKeyLl1 = "e1b3342131214d4d89005dfd12706cd0";
    public static final String productKeyLl2 = "84f9ee9f330c4b929fac11ab633edd7d";
    public static final String productCodeLl3 = "0000000913";

    public static final String productKeyLm = "82bde3e16563441ab0f9bbc7d2eb4a71";
    /**
     * Repeats productKeyLb0.
     */
    public static final String productKeyLm0 = "740ea51b9b014df68850f61843f8818b";
    public static final String productKeyLm1 = "112edf14194543ed90148ce3a447ad33";
    public static final String productKeyLm2 = "13da53959fca4bc881242a39733ea7cc";
    public static final String productCodeLm3 = "0000000914";

    public static final String productKeyLn = "cdb52cc05d764c2fbc23cbb48af51e53";
    public static final String productKeyLn0 = "8ba8a22d4abd48c69fb4266ae1dcf146";
    public static final String productKeyLn1 = "2ac836760da10748856a7e4eafb91efa";
    public static final String productKeyLn2 = "775a5c715e96454f949e50d38077b110";
    public static final String mixPadGMLDx = "MixPadGMLDx";

    public static final String productKeyLo = "9cddfe4851ee47348e6e2df06fb9e945";
    public static final String productKeyLo0 = "bcec7653260b4e98b0e653e0a79d83db";
    public static final String productKeyLo1 = "fa45841808e54e9588e3c8e9a954208d";
    public static final String productKeyLo2 = "323b54c2d5b0449a80c7847c725cf9ed";
    /**
     * Holds the same code as productCodeLp3 in the next group, so a lookup by code alone cannot
     * tell groups Lo and Lp apart. The two also cannot appear together as switch case labels.
     */
    public static final String productCodeLo3 = "20000007d4";

    public static final String productKeyLp = "46e8c4e5595546268d2d7fed853bf085";
    public static final String productKeyLp0 = "7f831d28984a456698dce9372964caf3";
    public static final String alarmHost001 = "AlarmHost001";
    public static final String productKeyLp2 = "0d6bbf6b9b8e42b8be5bd7725f999311";
    /**
     * Repeats productCodeLo3.
     */
    public static final String productCodeLp3 = "20000007d4";

    public static final String productKeyLq = "c33a2a0f781d4822ac1ccd7e7ca12ae7";
    /**
     * Repeats productKeyLd1.
     */
    public static final String productKeyLq0 = "a9241f3104c1422b82c7ad2cbd5d6fe0";
    public static final String mixpadHost001 = "MixpadHost001";
    public static final String productKeyLq2 = "713db8fb08dd41cb96f97949aec1bcf2";
    public static final String productCodeLq3 = "2000000031";

    public static final String productKeyLr = "56d124ba95474fc98aafdb830e933789";
    public static final String productKeyLr0 = "b0032863607d4dac80809d39ce36261e";
    public static final String mixpadHostSE = "MixpadHostSE";
    /**
     * Eight characters long, shorter than the ten that every other product code here uses.
     */
    public static final String productCodeLr2 = "0010c8e4";
    public static final String productCodeLr3 = "2400000016";

    public static final String productKeyLs = "f8b11bed724647e98bd07a66dca6d5b6";
    public static final String productKeyLs0 = "bf571aa9578d4e2d8519096ecd24085e";
    public static final String mixpadHostMini = "MixpadHostMini";
    /**
     * From this group through group Ly, each group also carries a dotted name string of three
     * parts beside its host name.
     */
    public static final String hitachiFreshAirModel = "HITACHI.FreshAir.V1";
    public static final String productCodeLs3 = "2400000019";


    public static final String productKeyLt = "3c4e4fc81ed442efaf69353effcdfc5f";
    public static final String productKeyLt0 = "b74dc613d57047ddad609b7b3d36e01c";
    public static final String mixpadHostC101 = "MixpadHostC101";
    public static final String natherOldFreshAirModel = "NATHER.OldFreshAir.KD-1-E";
    public static final String productCodeLt3 = "2400000006";

    public static final String productKeyLu = "51725b7bcba945c8a595b325127461e9";
    public static final String productKeyLu0 = "deccb369dee84984a3753cfe60fbdb01";
    public static final String mixpadHostC102 = "MixpadHostC102";
    public static final String aidesOldFreshAirModel = "AIDES.OldFreshAir.KF-800";
    public static final String productCodeLu3 = "2400000017";

    public static final String productKeyLv = "ff79f9de706240269103bb6314eb2e7e";
    public static final String productKeyLv0 = "b7efdf6954b1497aa2078f4327ac4031";
    public static final String mixpadHostE = "MixpadHostE";
    public static final String hitachiTempCtrlModel = "HITACHI.TempCtrl.CPC-H2M3C";
    public static final String productCodeLv3 = "2400000020";

    public static final String productKeyLw = "ffd65d82eae248a8a8bc08a2cb688a2b";
    public static final String productKeyLw0 = "89956dfa390e4334acf58dd8817ed0ae";
    public static final String mixpadHostE2 = "MixpadHostE2";
    public static final String greeTempCtrlModel = "GREE.TempCtrl.CAN-BMS";
    public static final String productCodeLw3 = "A400000034";

    public static final String productKeyLx = "6aed061587f04620a17e057eeeb3c695";
    public static final String productKeyLx0 = "6d386b36fdf04896902bc0dcf0633d04";
    public static final String mixpadHostS2 = "MixpadHostS2";
    public static final String holtopFreshAirHr01 = "HOLTOP.FreshAir.HR-01";
    public static final String productCodeLx3 = "2400000007";

    public static final String productKeyLy = "81dc0561b6dc496781b6cf69971a96c8";
    public static final String modelSC20Test = "SC20Test";
    public static final String mixPadGXL = "MixPadGXL";
    /**
     * Its value is the dotted name from group Lx plus a suffix. A startsWith test against the
     * group Lx value therefore also matches this one, while equals tells them apart.
     */
    public static final String holtopFreshAirHr01485 = "HOLTOP.FreshAir.HR-01-485";
    public static final String productCodeLy3 = "A40000002A";

    public static final String productKeyLz = "9f1b8a92e78d49b4ab8742a30b04e2c3";
    public static final String modelSC20PT = "SC20-PT";
    public static final String productCodeLz1 = "2400000005";
    public static final String productKeyLz2 = "95216d0132e24436af754e10bc2e6775";
    /**
     * The last group. The class has no lookup or mapping code, so pairing a key with its name or
     * code depends only on the shared suffix letter.
     */
    public static final String productCodeLz3 = "20000007f1";
}
