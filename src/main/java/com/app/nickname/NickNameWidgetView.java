/*
 * The type NickNamePresenter reports to; it adds nothing to NickNameView.
 */
package com.app.nickname;

public interface NickNameWidgetView extends NickNameView {
}
