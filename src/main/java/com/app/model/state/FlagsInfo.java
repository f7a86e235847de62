/*
 * Activity parameter holder that names an item with a name and a tag and carries four flags for
 * shown, locked, featured and hidden, all starting false. Only name and the four flags can be
 * changed through setters; tag is only read back.
 */
package com.app.model.state;

public class FlagsInfo extends ActivityParams {
	private String name ="";
	private String tag ="";
	private boolean visible = false;; //显示
	private boolean locked = false;; //锁定
	private boolean selected = false;; //精选
	private boolean hidden = false;; //隐藏
	private String remark = "";  //备注
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTag() {
		return tag;
	}
	public boolean isVisible() {
		return visible;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	public boolean isLocked() {
		return locked;
	}
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public boolean isHidden() {
		return hidden;
	}
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

}
