package com.zenlavex.homemate.base;

/**
 * 由Activity实现的页面（View层）基类型
 */
public interface IBaseActivityView extends BaseView {
}
