/*
 * Plain serializable bean carrying seven string values: an application id, a view, a family id, an
 * open id, a nickname, a head image URL and a source. It is filled through setters and read
 * through getters, with no checks or defaults.
 */
package com.zenlavex.homemate.hmapi;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class; adding or
 * renaming fields changes it.
 */
public class ThirdAuthParameter implements Serializable {
	private String application_id;
	private String homemate_view;
	private String family_id;
	private String openid;
	private String nickname;
	private String head_img_url;
	private String source;
	
	
	public String getApplication_id() {
		return application_id;
	}
	public void setApplication_id(String application_id) {
		this.application_id = application_id;
	}
	public String getHomemate_view() {
		return homemate_view;
	}
	public void setHomemate_view(String homemate_view) {
		this.homemate_view = homemate_view;
	}
	public String getFamily_id() {
		return family_id;
	}
	public void setFamily_id(String family_id) {
		this.family_id = family_id;
	}
	public String getOpenid() {
		return openid;
	}
	public void setOpenid(String openid) {
		this.openid = openid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getHead_img_url() {
		return head_img_url;
	}
	public void setHead_img_url(String head_img_url) {
		this.head_img_url = head_img_url;
	}
	
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	
}
