/*
 * Estimates the dominant frequency bin of 8-bit signed PCM data with an in-place radix-2 FFT. Each
 * public entry copies the first 1024 or 2048 bytes into a real array, zeroes an imaginary array,
 * and hands both to one of two private cores. The cores share the same bit-reversal and butterfly
 * stages and differ only in how they score magnitudes. The result is log2 of the peak bin index,
 * not a frequency in hertz, and it is 0 when bin 0 wins.
 */
package com.zenlavex.homemate.device.light;

/**
 * FFT频率分析工具类
 * 支持1024点和2048点FFT分析，输入数据为8位PCM数据
 */
public class SpectrumAnalyzer {

    /**
     * 核心FFT计算方法
     * FFT计算核心步骤：
     * 1. 位反转排列（蝶形运算前的数据重排）
     * 2. 蝶形运算（分层迭代计算，共log2(ffTLENGTH)层）
     * 3. 计算前半部分幅度谱并找到峰值下标
     * 4. 峰值下标为0时返回0，否则返回log2(峰值下标)
     *
     * @param re        实部数组（计算过程中会被修改）
     * @param im        虚部数组（计算过程中会被修改）
     * @param ffTLENGTH FFT点数
     * @return 峰值下标的对数值（log2）
     */
    private static double fftPeakLog2(double[] re, double[] im, int ffTLENGTH) {
        //首先把要处理的数据进行位反转
        int i, j, k, n, index;
        double xre, xim, wre, wim;
        int nTemp = (int) (Math.log(ffTLENGTH) / Math.log(2));
        int node = ffTLENGTH / 2;
        // j holds the bit-reversed value of i, and swapping only when i < j exchanges each pair
        // once. For 8 points this swaps 1 with 4 and 3 with 6.
        for (j = node, i = 1; i <= ffTLENGTH - 2; i++) {
            if (i < j) {
                xre = re[j];
                xim = im[j];
                re[j] = re[i];
                im[j] = im[i];
                re[i] = xre;
                im[i] = xim;
            }
            for (k = node; k <= j; j -= k, k /= 2) {
                ;
            }
            j += k;
        }
        //对数据进行蝶形运算
        for (i = 1; i <= nTemp; i++) {//nTemp进行几层碟形运算
            // Stage i combines elements n apart within blocks of L. For 1024 points there are 10
            // stages, the first with L=2 and n=1.
            int L = (int) Math.pow(2, i);//单组运算的跨度
            n = L / 2;//单组运算的蝶形运算的次数
            double ARG = Math.PI / n;
            wre = Math.cos(ARG);
            wim = -Math.sin(ARG);//旋转因子
            double wrebutt = 1, wimbutt = 0, wrebuttnext;//实时的旋转因子
            for (j = 1; j <= n; j++) {
                for (k = j - 1; k <= ffTLENGTH - 1; k += L) {
                    index = k + n;
                    xre = re[index];
                    xim = im[index];
                    double tre = xre * wrebutt - xim * wimbutt;
                    double tim = xre * wimbutt + xim * wrebutt;
                    re[index] = re[k] - tre;
                    im[index] = im[k] - tim;
                    re[k] = re[k] + tre;
                    im[k] = im[k] + tim;
                }
                // Rotates the running twiddle by (wre, wim) with a complex multiply, which avoids
                // a cos and sin call for every butterfly.
                wrebuttnext = wrebutt * wre - wimbutt * wim;
                wimbutt = wrebutt * wim + wimbutt * wre;
                wrebutt = wrebuttnext;
            }
        }
        //下面是幅值谱的计算结果
        double W = 0;
        double[] P = new double[ffTLENGTH / 2];
        int maxIndex = 0;
        for (i = 0; i < ffTLENGTH / 2; i++) {//幅频谱计算
            W = Math.hypot(re[i], im[i]);
            // Bins are scaled by 2/N and bin 0 is halved. Only the first N/2 bins are scanned, and
            // strict > keeps the earliest bin on ties.
            double PP = (double) 2 * W / (double) ffTLENGTH;
            if (i == 0)
                P[i] = PP / 2;
            else
                P[i] = PP;
            if (P[i] > P[maxIndex]) {
                maxIndex = i;
            }
        }
        // For example, a peak at bin 64 returns 6.0 and a peak at bin 3 returns about 1.585.
        return maxIndex == 0 ? 0 : Math.log(maxIndex) / Math.log(2);
    }

    /**
     * 核心FFT计算方法（幅值除以100后取整再比较）
     * FFT计算核心步骤：
     * 1. 位反转排列（蝶形运算前的数据重排）
     * 2. 蝶形运算（分层迭代计算，共log2(ffTLENGTH)层）
     * 3. 计算全部ffTLENGTH个点的幅度谱并找到峰值下标
     * 4. 峰值下标为0时返回0，否则返回log2(峰值下标)
     *
     * @param re        实部数组（计算过程中会被修改）
     * @param im        虚部数组（计算过程中会被修改）
     * @param ffTLENGTH FFT点数
     * @return 峰值下标的对数值（log2）
     */
    private static double fftPeakLog2Scaled(double[] re, double[] im, int ffTLENGTH) {
        //首先把要处理的数据进行位反转
        int i, j, k, n, index;
        double xre, xim, wre, wim;
        int nTemp = (int) (Math.log(ffTLENGTH) / Math.log(2));
        int node = ffTLENGTH / 2;
        for (j = node, i = 1; i <= ffTLENGTH - 2; i++) {
            if (i < j) {
                xre = re[j];
                xim = im[j];
                re[j] = re[i];
                im[j] = im[i];
                re[i] = xre;
                im[i] = xim;
            }
            for (k = node; k <= j; j -= k, k /= 2) {
                ;
            }
            j += k;
        }
        //对数据进行蝶形运算
        for (i = 1; i <= nTemp; i++) {//nTemp进行几层碟形运算
            int L = (int) Math.pow(2, i);//单组运算的跨度
            n = L / 2;//单组运算的蝶形运算的次数
            double ARG = Math.PI / n;
            wre = Math.cos(ARG);
            wim = -Math.sin(ARG);//旋转因子
            double wrebutt = 1, wimbutt = 0, wrebuttnext;//实时的旋转因子
            for (j = 1; j <= n; j++) {
                for (k = j - 1; k <= ffTLENGTH - 1; k += L) {
                    index = k + n;
                    xre = re[index];
                    xim = im[index];
                    double tre = xre * wrebutt - xim * wimbutt;
                    double tim = xre * wimbutt + xim * wrebutt;
                    re[index] = re[k] - tre;
                    im[index] = im[k] - tim;
                    re[k] = re[k] + tre;
                    im[k] = im[k] + tim;
                }
                wrebuttnext = wrebutt * wre - wimbutt * wim;
                wimbutt = wrebutt * wim + wimbutt * wre;
                wrebutt = wrebuttnext;
            }
        }
        //下面是幅值谱的计算结果
        double W = 0;
        int[] P = new int[ffTLENGTH];
        int maxIndex = 0;
        for (i = 0; i < ffTLENGTH; i++) {//幅频谱计算
            W = Math.hypot(re[i], im[i]);
            // Here magnitudes are scaled by 2/100 and truncated to int, so any bin with magnitude
            // under 50 scores 0. All N bins are scanned, not just the first half.
            double PP = (double) 2 * W / 100.0f;
            if (i == 0)
                P[i] = (int) (PP / 2);
            else
                P[i] = (int) (PP);
            if (P[i] > P[maxIndex]) {
                maxIndex = i;
            }
        }
        // After truncation, ties keep the lowest index, so a spectrum with every bin under 50
        // returns 0.
        return maxIndex == 0 ? 0 : Math.log(maxIndex) / Math.log(2);
    }

    /**
     * 2048点FFT分析入口方法
     * 1. 将字节数据转换为double类型（范围-128~127）
     * 2. 初始化实部/虚部数组并填充数据
     * 3. 调用核心FFT计算
     *
     * @param raw        原始8位PCM数据（使用前2048个样本）
     * @param sampleRate 采样率（未使用）
     */
    public static double analyzeDominantFrequency2048(byte[] raw, double sampleRate) {
        // raw must hold at least 2048 bytes. Each byte is read as signed, in the range -128 to
        // 127.
        double[] re = new double[2048];
        double[] im = new double[2048];

        // 填充实部和虚部（虚部初始化为0）
        re[0] = raw[0];
        im[0] = 0;
        for (int i = 0; i < 2048; i++) {
            re[i] = raw[i];
            im[i] = 0;
        }
        // The 2048-point entry uses the unscaled half-spectrum core.
        return fftPeakLog2(re, im, 2048);

    }


    /**
     * 1024点FFT分析入口方法
     * 1. 将字节数据转换为double类型（范围-128~127）
     * 2. 初始化实部/虚部数组并填充数据
     * 3. 调用核心FFT计算
     *
     * @param raw            原始8位PCM数据（使用前1024个样本）
     */
    public static double analyzeDominantFrequency1024(byte[] raw) {
        // raw must hold at least 1024 bytes, each read as a signed value.
        double[] re = new double[1024];
        double[] im = new double[1024];

        // 填充实部和虚部（虚部初始化为0）
        re[0] = raw[0];
        im[0] = 0;
        for (int i = 0; i < 1024; i++) {
            re[i] = raw[i];
            im[i] = 0;
        }
        // The 1024-point entry uses the truncated full-spectrum core, so its magnitudes are scored
        // differently from the 2048-point entry.
        return fftPeakLog2Scaled(re, im, 1024);

    }
}
