package com.dalvovo.libanalytics;

/**
 * 自动生成的资源文件
 */
public final class R {

    private R() {

    }

    /**
     * 字符型资源
     */
    public static final class string {
        public static final int app_name = 0x7f1002e3;

        private string() {
        }

    }

    /**
     * xml文件
     */
    public static final class xml {

        public static final int util_code_provider_paths = 0x7f13000f;

        private xml() {
        }

    }

    // 跟 Activity 主题有关的资源

    /**
     *
     * <p/>
     * 样式
     * <p/>
     */
    public static final class style {

        /**
         * 透明样式
         */
        public static final int ActivityTranslucent = 0x7f110000;

        private style() {
        }

    }


}
