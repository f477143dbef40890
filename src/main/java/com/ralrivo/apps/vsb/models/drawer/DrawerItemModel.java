/*
 * Extends the base drawer entry with one content string, set only in the constructor and exposed
 * through a getter.
 */
package com.ralrivo.apps.vsb.models.drawer;

/**
 * Drawer item info
 * <p/>
 */
public class DrawerItemModel extends DrawerBaseModel {

	private String content;

	public DrawerItemModel(int id, int resId, String title, String content) {
		setMenuId(id);
		setMenuResId(resId);
		setMenuTitle(title);
		this.content = content;
	}

	public String getContent() {
		return this.content;
	}
}
