/*
 * Names the private libs directory, the SoFiles storage folder and the two ABI subfolders used to
 * place and find .so files.
 */
package com.zenlavex.homemate.loadlibs;

/**
 * so文件存放在SoFiles目录下不同cpu abi的子目录中
 * 如果有新的sdk需要新建目录时，请在这里定义一下
 */
public class SoDirConstants {
    public static final String LIBS_DIR = "libs";
    public static final String SO_DIR = "SoFiles";

    //arm64 = aarch64
    public static final String ABI_ARM64 = "arm64-v8a";
    public static final String ABI_ARMEABI_V7A = "armeabi-v7a";
}
