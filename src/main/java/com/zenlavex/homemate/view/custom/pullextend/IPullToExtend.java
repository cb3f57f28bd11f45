package com.zenlavex.homemate.view.custom.pullextend;

/**
 * A layout whose header (and footer) layout can be pulled out over its content.
 */
public interface IPullToExtend {

    void setPullRefreshEnabled(boolean pullRefreshEnabled);

    void setPullLoadEnabled(boolean pullLoadEnabled);

    boolean isPullRefreshEnabled();

    boolean isPullLoadEnabled();

    ExtendLayout getHeaderExtendLayout();

    ExtendLayout getFooterExtendLayout();
}
