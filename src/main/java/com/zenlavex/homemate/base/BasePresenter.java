package com.zenlavex.homemate.base;

/**
 * 业务处理（Presenter层）的基类型，各契约接口在其上声明操作
 */
public interface BasePresenter {
}
