/*
 * Adds the calls the presenter makes back to the screen: showContent, saying whether users exist,
 * and stopRefreshing.
 */
package com.widget.MixThree;

public interface MixThreeView extends MixThreeBaseView {

    void showContent(boolean existed);

    void stopRefreshing();
}
