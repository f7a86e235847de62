/*
 * A push message that is both parsed from JSON and stored as an ORMLite row. The stored columns
 * keep the ids, action, model, obj, time and the notification text. chat, user and feed are parsed
 * payload objects and are not columns. The isModel methods compare model exactly, so an empty or
 * differently cased model matches none of them.
 */
package com.app.model.protocol;

import com.app.model.dao.bean.MChatB;
import com.app.model.protocol.bean.MFeedB;
import com.app.model.protocol.bean.MUserB;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 推送消息. model says which of chat, user or feed it carries ("chat", "user", "feed"). Visit,
 * follow, like and comment notices are stored with the user or feed as JSON in obj.
 */
@DatabaseTable(tableName = "MsgP")
public class MsgP implements Serializable {

    @DatabaseField(generatedId = true)
    public int cid = 0;
    // 推送ID
    @DatabaseField(index = true)
    public String id = "";
    @DatabaseField(index = true)
    public String nid = "";
    // user_visit, user_follow, feed_like, feed_comment
    @DatabaseField
    public String action = "";
    // 相关用户ID
    @DatabaseField
    public String uid = "";
    @DatabaseField
    public String model = "";
    @DatabaseField
    public String obj = "";
    @DatabaseField(index = true)
    public int created_at = 0;
    // 接收者ID
    public String user_id = "";
    // 通知栏标题、内容和图标
    @DatabaseField
    public String title;
    @DatabaseField
    public String body;
    /**
     * Not a column, unlike title and body, so it is only in memory after parsing.
     */
    public String icon_url;

    /**
     * Parsed payload objects; they are not columns, and only the one matching model is expected to
     * be set.
     */
    public MChatB chat;
    public MUserB user;
    public MFeedB feed;

    public boolean isModelChat() {
        return "chat".equals(model);
    }

    public boolean isModelUser() {
        return "user".equals(model);
    }

    public boolean isModelFeed() {
        return "feed".equals(model);
    }
}
