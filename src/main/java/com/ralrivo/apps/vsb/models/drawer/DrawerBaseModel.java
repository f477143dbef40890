/*
 * Holds an id, a resource id and a title in mutable fields, each 0 or null until its setter runs.
 */
package com.ralrivo.apps.vsb.models.drawer;

/**
 * Drawer base info
 * <p/>
 */
public class DrawerBaseModel {

	private int menuId;

	private int menuResId;

	private String menuTitle;

	public int getMenuId() {
		return this.menuId;
	}

	public int getMenuResId() {
		return this.menuResId;
	}

	public String getMenuTitle() {
		return this.menuTitle;
	}

	/**
	 * Subclass constructors fill these private fields through the setters rather than assigning
	 * them directly.
	 */
	public void setMenuId(int menuId) {
		this.menuId = menuId;
	}

	public void setMenuResId(int menuResId) {
		this.menuResId = menuResId;
	}

	public void setMenuTitle(String menuTitle) {
		this.menuTitle = menuTitle;
	}
}
