package app.intholder;

import java.io.Serializable;

/**
 * 保存若干 int 值的对象(回调里作为输出参数使用)
 */
public interface IntHolder extends Serializable {
}
