/*
 * Single-method callback that receives a page number as an int.
 */
package com.prirofen.tuzihelper.listener;

//TextView 焦点回调
public interface UpdateTextViewFocusCallBack {
	public void updateTextViewFocus(int page);
}
