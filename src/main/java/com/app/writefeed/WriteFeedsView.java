/*
 * Adds the callbacks only the presenter uses: video post result, resolved location and video pay
 * dialog.
 */
package com.app.writefeed;

import com.app.model.protocol.bean.FeedsB;
import com.app.model.protocol.bean.LocationB;

public interface WriteFeedsView extends WriteFeedsHost
{
    void onPostResult(FeedsB feed);
    void showLocation(LocationB location);
    void showVideoPayDialog(String url);
}
