/*
 * Sends chat actions to the server as HTTP requests and passes each parsed reply to the caller's
 * callback without handling it here. Text, file and video messages all post to /api/chats/create
 * and differ only in their fields. The file variants go through postFile with the caller's PostApi
 * and log every parameter first. Delete, accept and push confirmation post form fields, and
 * sendGift sends a GET with query parameters. Every request resolves its URL and takes its headers
 * from the model AppManager, and one shared instance is created on first use.
 */
package com.app.api2;

import android.text.TextUtils;

import com.app.api.DataCallback;
import com.app.api.MessageApi;
import com.app.model.PostApi;
import com.app.model.AppManager;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.SendMessageP;
import com.app.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ChatManager implements MessageApi {

    private static ChatManager instance;

    public static ChatManager getInstance() {
        if (instance == null)
            instance = new ChatManager();
        return instance;
    }

    private ChatManager() {
    }

    @Override
    public void createMessage(String uid, String type, final String message,
                              DataCallback<SendMessageP> callback) {
        // Sends receiver_id, type and content as form fields exactly as given, so the caller
        // decides the type value.
        String url = AppManager.getInstance().resolveUrl("/api/chats/create");
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new NameValuePair("receiver_id", uid));
        nvps.add(new NameValuePair("type", type));
        nvps.add(new NameValuePair("content", message));
        HTTPCaller.Instance().post(SendMessageP.class, "create", url,
                AppManager.getInstance().getHeaders(), nvps,
                callback);
    }

    @Override
    public void createFileMessage(String uid, String type, String url,
                                  String fileUrl, int record_time, DataCallback<SendMessageP> callback, PostApi postApi) {
        String str = AppManager.getInstance().resolveUrl("/api/chats/create");
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new NameValuePair("receiver_id", uid));
        nvps.add(new NameValuePair("type", type));
        // Here content carries the url argument and file1 the fileUrl, with duration as the
        // decimal text of record_time, so 15 becomes "15".
        nvps.add(new NameValuePair("content", url));
        nvps.add(new NameValuePair("file1", fileUrl));
        nvps.add(new NameValuePair("duration", "" + record_time));
        for (NameValuePair nvp : nvps) {
            Logger.info("postParam", "name=" + nvp.getName() + "----" + "value=" + nvp.getValue());
        }
        HTTPCaller.Instance().postFile(SendMessageP.class,
                "createWithFile", str,
                AppManager.getInstance().getHeaders(), nvps, postApi, callback);
    }

    @Override
    public void createVideoMessage(String uid, String type, String file1, String file2,
                                   int record_time, DataCallback<SendMessageP> callback, PostApi api) {
        String str = AppManager.getInstance().resolveUrl("/api/chats/create");
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new NameValuePair("receiver_id", uid));
        nvps.add(new NameValuePair("type", type));
        // content is sent empty, and the two files go as file1 and file2 together with the
        // duration.
        nvps.add(new NameValuePair("content", ""));
        nvps.add(new NameValuePair("file1", file1));
        nvps.add(new NameValuePair("file2", file2));
        nvps.add(new NameValuePair("duration", "" + record_time));
        for (NameValuePair nvp : nvps) {
            Logger.info("postParam", "name=" + nvp.getName() + "----" + "value=" + nvp.getValue());
        }
        HTTPCaller.Instance().postFile(SendMessageP.class,
                "createWithVideoFile", str,
                AppManager.getInstance().getHeaders(), nvps, api, callback);
    }

    @Override
    public void deleteChat(String receiverId, String chatId,
                           DataCallback<GeneralResultP> callback) {
        String str = AppManager.getInstance().resolveUrl("/api/chats/delete");
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // Each id is added only when non-empty, so the server may receive one field, both or
        // neither.
        if (!TextUtils.isEmpty(receiverId))
            nvps.add(new NameValuePair("receiver_id", String.valueOf(receiverId)));
        if (!TextUtils.isEmpty(chatId))
            nvps.add(new NameValuePair("chat_id", chatId));
        HTTPCaller.Instance().post(GeneralResultP.class, "delete", str,
                AppManager.getInstance().getHeaders(), nvps, callback);
    }

    @Override
    public void acceptChat(String receiverId, String lastChatId,
                           DataCallback<GeneralResultP> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/chats/accept");
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new NameValuePair("receiver_id", receiverId));
        nvps.add(new NameValuePair("last_chat_id", lastChatId));
        HTTPCaller.Instance().post(GeneralResultP.class, "accept", url,
                AppManager.getInstance().getHeaders(), nvps, callback);
    }

    @Override
    public void confirmPush(String ids, DataCallback<GeneralResultP> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/push/confirm");
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // ids is sent as a single string, so the caller does any joining of several ids.
        nvps.add(new NameValuePair("ids", ids));
        HTTPCaller.Instance().post(GeneralResultP.class, "pushAccept", url,
                AppManager.getInstance().getHeaders(), nvps, callback);
    }

    @Override
    public void sendGift(String uid, int id, int quantity,
                         DataCallback<SendMessageP> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/gifts/give");
        // Query values are appended as given: uid 42, id 7 and quantity 3 give
        // "?receiver_id=42&id=7&number=3" after the resolved path.
        url = url + "?receiver_id=" + uid;
        url = url + "&id=" + id;
        url = url + "&number=" + quantity;

        HTTPCaller.Instance().get(SendMessageP.class, "sendGift", url,
                AppManager.getInstance().getHeaders(), callback);
    }
}
