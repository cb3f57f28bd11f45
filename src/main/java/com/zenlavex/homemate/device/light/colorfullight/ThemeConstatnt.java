/*
 * Integer codes for colorful-light themes. ThemeType codes decide how the theme adapter treats an
 * entry: negative values become header rows, and 0 marks a static theme. NameType codes are what
 * the adapter hands to ColorfulLightUtil to pick each theme's display name and icon.
 */
package com.zenlavex.homemate.device.light.colorfullight;

/**
 * 彩灯主题 常量类
 */
public class ThemeConstatnt {

    /**
     * The adapter treats STATIC_TITLE and DYNAMIC_TITLE as header rows. It compares against STATIC
     * to choose the selection offset and whether a row becomes a jump link.
     */
    public class ThemeType {
        /**
         * 静态主题标题
         */
        public static final int STATIC_TITLE = -100;

        /**
         * 动态主题标题
         */
        public static final int DYNAMIC_TITLE = -101;

        /**
         * 静态
         */
        public static final int STATIC = 0;

        /**
         * 霓虹
         */
        public static final int NEON = 1;

        /**
         * 环绕
         */
        public static final int CIRCULATION = 2;

        /**
         * 随机
         */
        public static final int RANDOM = 3;

        /**
         * 优雅
         */
        public static final int ELEGANT = 4;

        /**
         * 呼吸
         */
        public static final int BREATHE = 5;

        /**
         * 烛光
         */
        public static final int CANDLELIGHT = 6;

    }

    /**
     * Codes 1 to 6 share their values with the matching ThemeType constants, and codes 7 to 15
     * have no ThemeType counterpart.
     */
    public class NameType {
        /**
         * 霓虹
         */
        public static final int NEON = 1;

        /**
         * 环绕
         */
        public static final int CIRCULATION = 2;

        /**
         * 随机
         */
        public static final int RANDOM = 3;

        /**
         * 优雅
         */
        public static final int ELEGANT = 4;

        /**
         * 呼吸
         */
        public static final int BREATHE = 5;

        /**
         * 烛光
         */
        public static final int CANDLELIGHT = 6;

        /**
         * 浪漫
         */
        public static final int ROMANCE = 7;

        /**
         * 放松
         */
        public static final int RELAXATION = 8;

        /**
         * 电影
         */
        public static final int MOVIE = 9;
        /**
         * 会客
         */
        public static final int MEETING = 10;
        /**
         * 晚餐
         */
        public static final int DINNER = 11;
        /**
         * 夜灯
         */
        public static final int NIGHTLIGHT = 12;
        /**
         * 宁静
         */
        public static final int QUIETNESS = 13;
        /**
         * 自然
         */
        public static final int NATURE = 14;

        /**
         * 喜庆
         */
        public static final int JUBILANT = 15;
    }

}
