/*
 * Unchecked exception, so callers need not declare it; carries only a message.
 */
package com.galvotra.fisheye.exception;

/**
 * 鱼眼渲染的错误(程序创建失败, save/restore 不配对...)
 */
public class FishEyeException extends RuntimeException {

    public FishEyeException(String message) {
        super(message);
    }
}
