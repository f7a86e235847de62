/*
 * Chat message calls, reached through ServiceFactory.getMessageApi and backed by ChatManager. Each
 * one reports asynchronously through a DataCallback: GeneralResultP for accept, delete and push
 * confirmation, and SendMessageP for anything sent.
 */
package com.app.api;

import com.app.model.PostApi;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.SendMessageP;

public interface MessageApi {
    void acceptChat(String userId, String toId, DataCallback<GeneralResultP> callback);
    void deleteChat(String userId, String toId, DataCallback<GeneralResultP> callback);
    void createMessage(String toId, String content, String kind, DataCallback<SendMessageP> callback);
    /**
     * The file and video variants also take a PostApi, placed after the callback.
     */
    void createFileMessage(String kind, String toId, String fileUrl, String sendUrl, int duration, DataCallback<SendMessageP> callback, PostApi postApi);
    void createVideoMessage(String kind, String toId, String content, String videoPath, int duration, DataCallback<SendMessageP> callback, PostApi postApi);
    void confirmPush(String kind, DataCallback<GeneralResultP> callback);
    void sendGift(String kind, int giftId, int num, DataCallback<SendMessageP> callback);
}
