/*
 * Plain entity for one system notice, holding a read flag, content, a URL and a title, each with a
 * getter and setter. The read flag starts false and the strings start null. SYSTEM_NOTICE_EVENT is
 * a public string constant kept alongside it.
 */
package com.zenlavex.homemate.model.message;

/**
 * <h5>Description: 系统公告实体类 </h5>
 */
public class SystemNoticeMessage {
    public static final String SYSTEM_NOTICE_EVENT = "SystemNoticEvent";

    private boolean read;//是否已读
    private String content;//内容
    private String url;//网址
    private String title;//标题

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
