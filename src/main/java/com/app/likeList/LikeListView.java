/*
 * Like-list view contract: supplies the uid and receives each page that loads successfully.
 */
package com.app.likeList;

import com.app.model.protocol.bean.LikeListB;

public interface LikeListView extends BaseLikeView {
    @Override
    String getUid();

    void showLikeList(LikeListB likeListB);
}
