/*
 * Adds list/empty toggling and a window-focus query to the host callbacks.
 */
package com.app.message.sixinlist;

public interface PrivateMessageListView extends PrivateMessageBaseView {

    public void showList(boolean isShow);

    boolean hasWindowFocus();

}
