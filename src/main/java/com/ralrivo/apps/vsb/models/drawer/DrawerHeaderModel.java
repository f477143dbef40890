/*
 * Extends the base drawer entry with content and avatar strings that are set once in the
 * constructor and have getters but no setters.
 */
package com.ralrivo.apps.vsb.models.drawer;

/**
 * Drawer header info
 * <p/>
 */
public class DrawerHeaderModel extends DrawerBaseModel {

	private String content;
	private String avatar;

	public DrawerHeaderModel(int id, int resId, String title, String content, String avatar) {
		setMenuId(id);
		setMenuResId(resId);
		setMenuTitle(title);
		this.content = content;
		this.avatar = avatar;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getContent() {
		return this.content;
	}

}
