/*
 * Selectable item state: content text, chosen flag, and a position that starts at -1.
 */
package com.app.model.bean;

public class StateInfoB {
	public  String str_content = "";  //内容
	public boolean is_Seletor = false;  //是否被选中
	public int position = -1;
}
