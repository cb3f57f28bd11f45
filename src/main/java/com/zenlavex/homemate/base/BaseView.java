package com.zenlavex.homemate.base;

/**
 * 页面（View层）的基类型，各页面的契约接口在其上声明回调
 */
public interface BaseView {
}
