/*
 * Callbacks the detail presenter drives: showing the profile, gifts and complaint reasons,
 * reporting chat and follow outcomes, and supplying the user id used for blocking.
 */
package com.app.details;

import com.app.model.protocol.GiftP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.ComplainReasonsB;

import java.util.ArrayList;

public interface DetailView extends BaseDetailView {
    public void showGifts(GiftP bean);
    public void showUserDetail(UserDetailP userdetail);
    public void showComplainReasons( ArrayList<ComplainReasonsB> mLists);
    public void onChatAllowed();
    public void onComplainSubmitted();
    public void onChatUpdated();
public String getUserId();
    void onGreetSent();

    void onChatNotAllowed();
}
