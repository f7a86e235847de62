/*
 * Manages one user's local chat store on top of an ORMLite helper: conversation rows (ChatUserB),
 * messages (MChatB), translations, greetings and two notification tables. Callers get the single
 * instance from Instance() and call open() with a user name, which swaps the database name,
 * releases the old helper and reloads an in-memory index of conversations keyed by user_id. That
 * index decides whether an incoming message goes straight into the database or waits in a per-user
 * memory queue until addChatUser creates the conversation row and drains the queue. A running
 * unread total is kept beside the database counts and is adjusted by every method that changes
 * unread numbers.
 */
package com.app.model.dao;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.app.model.AppManager;
import com.app.model.dao.bean.ChatTranslationB;
import com.app.model.dao.bean.ChatUserB;
import com.app.model.dao.bean.ChatUserIndexB;
import com.app.model.dao.bean.GreetB;
import com.app.model.dao.bean.MChatB;
import com.app.model.protocol.MsgP;
import com.app.model.protocol.bean.MFeedB;
import com.app.model.protocol.bean.MUserB;
import com.app.util.Logger;
import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Single shared instance holding the open helper, the user index, the pending-message queue and
 * the translation cache; most public methods are synchronized on it.
 */
public class DaoManagerUser {

    /**
     * Created lazily by getHelper and cleared by onDestroy, so a null value means the next
     * database call opens a fresh helper.
     */
    private DatabaseHelperChat databaseHelper = null;
    /**
     * Created on first call to Instance() and never replaced.
     */
    private static DaoManagerUser _instance = null;
    /**
     * Set by open(); when it is still null, getHelper falls back to the application context from
     * AppManager.
     */
    private Context context;
    // 缓存聊天 用户索引
    private HashMap<String, ChatUserIndexB> userIndex = null;

    // 缓存聊天消息
    private HashMap<String, List<MChatB>> chatCacheMap = null;

    /**
     * Translation cache keyed by msg_id, then by lang_code inside the SparseArray;
     * loadChatUserTranslations fills it for one conversation at a time.
     */
    private HashMap<String, SparseArray<ChatTranslationB>> chatCacheTrans = null;

    private DaoManagerUser(){

    }

    /**
     * Returns the shared instance, creating it on the first call; the instance is unusable for
     * database work until a context is available through open() or AppManager.
     */
    public static DaoManagerUser Instance(){
        if(_instance == null){
            _instance = new DaoManagerUser();
        }
        return _instance;
    }

    /**
     * Switches to the database named after the user; repeating the call with the current name, or
     * passing an empty name, changes nothing.
     */
    public synchronized void open(Context context, String userName){

        if(TextUtils.isEmpty(userName) || userName.equals(DatabaseHelperChat.DATABASE_NAME)){
            return ;
        }
        // The static name is replaced before the old helper is released and the next one obtained,
        // so the helper created by getHelper comes after the name change.
        DatabaseHelperChat.DATABASE_NAME = userName;

        this.context = context;

        // Releases and closes any helper bound to the previous user; the message queue and
        // translation cache are not cleared by this call.
        onDestroy();

        // getHelper builds a new helper because onDestroy left the field null, and init is called
        // on it before the index is read.
        getHelper().init();

        // 加载聊天 用户索引
        loadChatUserIndex();
    }

    /**
     * Total unread count across all conversations; rebuilt from the database by loadChatUserIndex
     * and adjusted in memory by the add, reset and reduction methods.
     */
    public int unReadCount = 0;

    // 加载聊天 用户索引
    public void loadChatUserIndex(){
        // The total is rebuilt from zero so a reload replaces the old total instead of adding to
        // it.
        unReadCount = 0;

        if(userIndex == null){
            userIndex = new HashMap<String, ChatUserIndexB>();
        }else{
            userIndex.clear();
        }

        // 加载所有 用户索引
        GenericRawResults<String[]> items;
        try {
            // Columns come back as strings in select order: index 0 user_id, 1 last_time, 2 count,
            // 3 type; the loop below relies on that order.
            items = getHelper().getChatUserDao().queryRaw("select user_id,last_time,count,type from ChatUserB");

            List<String[]> results = items.getResults();
            for(int i = 0; i < results.size(); i++){
                // Builds the index entry as (lastTime, unread count, type); each row's count is
                // added to the total, so rows with counts 2 and 3 give unReadCount 5.
                ChatUserIndexB index = new ChatUserIndexB(Integer.parseInt(results.get(i)[1]), Integer.parseInt(results.get(i)[2]), results.get(i)[3]);
                unReadCount += index.unReadCound;
                userIndex.put(results.get(i)[0], index);
            }

            // The result list is cleared and the raw results closed once the index is built; an
            // exception thrown earlier skips this and leaves the index partly filled.
            results.clear();
            items.close();
        }
        catch (SQLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the index without touching the database or the unread total.
     */
    public void clearChatUserIndex(){
        if(userIndex != null){
            userIndex.clear();
        }
    }

    /**
     * Adds or replaces one index entry; does nothing until loadChatUserIndex has created the map.
     */
    private void addChatUserIndex(String user_id, ChatUserIndexB data){
        if(userIndex != null){
            userIndex.put(user_id, data);
        }
    }

    /**
     * Removes the in-memory entry only; the database rows are handled by the caller.
     */
    private void deleteChatUserIndex(String user_id){
        if(userIndex != null){
            ChatUserIndexB data = userIndex.remove(user_id);
            if(data != null) Logger.info("删除索引....");
        }
    }

    /**
     * Adds ureadcount to the entry's unread count whenever the entry exists, but returns true only
     * when timestamp is newer than the stored lastTime, which also moves lastTime forward.
     * Example: stored 100, timestamp 90 keeps 100 and returns false; timestamp 120 stores 120 and
     * returns true. The type argument is not used.
     */
    private boolean updateChatUserIndex(String user_id, int timestamp, int ureadcount, String type){
        boolean result = false;
        if(userIndex != null){
            ChatUserIndexB data = userIndex.get(user_id);
            if(data != null){
                if(timestamp > data.lastTime){
                    data.lastTime = timestamp;
                    result = true;
                }
                data.unReadCound += ureadcount;
            }
        }
        return result;
    }

    /**
     * Returns null both when the index was never loaded and when the user has no entry.
     */
    public ChatUserIndexB getUserIndex(String user_id){
        if(userIndex == null) return null;
        return userIndex.get(user_id);
    }

    /**
     * Appends a message to the pending list for its user_id, creating the map and the list on
     * first use; messages stay in arrival order.
     */
    private void addMsgCache(MChatB data){
        if(chatCacheMap == null){
            chatCacheMap = new HashMap<String, List<MChatB>>();
        }
        List<MChatB> objCache = chatCacheMap.get(data.user_id);
        if(objCache == null){
            objCache = new ArrayList<MChatB>();
            objCache.add(data);
            chatCacheMap.put(data.user_id, objCache);
        }else{
            objCache.add(data);
        }
    }

    /**
     * With isRemove true the list is taken out of the map, so a second call returns null; with
     * false it stays queued.
     */
    private List<MChatB> getCacheMsg(String user_id, boolean isRemove){
        List<MChatB> objCache = null;
        if(chatCacheMap != null){
            if(isRemove){
                objCache = chatCacheMap.remove(user_id);
            }else{
                objCache = chatCacheMap.get(user_id);
            }
        }
        return objCache;
    }

    /**
     * Resets the unread total and releases the helper; the user index and both caches keep their
     * contents.
     */
    public synchronized void onDestroy() {
        unReadCount = 0;

        if (databaseHelper != null) {
            // OpenHelperManager keeps one static helper and class, so both are pointed back at
            // this instance before releaseHelper, and the release applies to this helper rather
            // than to whatever was registered last.
            OpenHelperManager.setHelper(null);
            OpenHelperManager.setOpenHelperClass(null);
            OpenHelperManager.setOpenHelperClass(DatabaseHelperChat.class);
            OpenHelperManager.setHelper(databaseHelper);
            OpenHelperManager.releaseHelper();
            // The field is nulled after closing so the next getHelper call opens a new helper
            // instead of reusing a closed one.
            databaseHelper.close();
            databaseHelper = null;
        }
    }

    /**
     * Lazily creates the helper; every database method goes through here, so a call made after
     * onDestroy reopens the current database.
     */
    public DatabaseHelperChat getHelper() {
        if (databaseHelper == null) {
            // Clearing the manager's static helper and class first lets getHelper build a
            // DatabaseHelperChat even if another helper class was registered before.
            OpenHelperManager.setHelper(null);
            OpenHelperManager.setOpenHelperClass(null);
            if (context == null) context = AppManager.getInstance().getContext();
            databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelperChat.class);
        }
        return databaseHelper;
    }

    /**
     * Returns conversations for receiver_id, newest last_time first, or null on failure. maxRows
     * is the row limit unless count is positive, in which case count replaces it and timestamp,
     * when positive, filters rows: isNew keeps last_time at or before timestamp, otherwise at or
     * after it. Example: count 20, timestamp 500, isNew true gives up to 20 rows with last_time <=
     * 500.
     */
    public synchronized List<ChatUserB> getChatUsers(int count, int timestamp, boolean isNew, long maxRows, String receiver_id){
        List<ChatUserB> chats = null;
        try {
            DatabaseHelperChat helper = getHelper();
            if (helper != null) {
                QueryBuilder<ChatUserB, Integer> queryBuilder = helper.getChatUserDao().queryBuilder();

                queryBuilder.orderBy("last_time", false);

                Where<ChatUserB, Integer> where = queryBuilder.where().eq("receiver_id", receiver_id);

                // 设置最大的行
                queryBuilder.limit(maxRows);

                if (count > 0) {
                    // The second limit call replaces the one set from maxRows.
                    queryBuilder.limit((long)count);
                    if (isNew) {
                        if (timestamp > 0) {
                            where.and().le("last_time", timestamp);
                        }
                    } else {
                        if (timestamp > 0) {
                            where.and().ge("last_time", timestamp);
                        }
                    }
                }

                chats = queryBuilder.query();
            }
        }
        catch (Exception err){
            err.printStackTrace();
        }

        return chats;
    }

    /**
     * Returns the newest last_time over all conversations, or 0 when the table is empty or the
     * query fails.
     */
    public synchronized int getChatUserlastTime(){
        try {
            DatabaseHelperChat helper = getHelper();
            if (helper != null) {
                QueryBuilder<ChatUserB, Integer> queryBuilder = helper.getChatUserDao().queryBuilder();
                queryBuilder.orderBy("last_time", false);
                ChatUserB user = queryBuilder.queryForFirst();
                if (user != null) {
                    return user.last_time;
                }
            }
        }
        catch (Exception err){
            err.printStackTrace();
        }
        return 0;
    }

    /**
     * Deletes a conversation and its messages in one transaction; returns true when the
     * transaction finishes and false on any exception, whether or not a row matched.
     */
    public synchronized boolean deleteChatUsers(final String user_id){
        try {
            DatabaseHelperChat helper = getHelper();
            if (helper != null) {
                TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Void>() {
                    public Void call() throws SQLException {
                        DatabaseHelperChat helper = getHelper();
                        if (helper != null) {
                            DeleteBuilder<ChatUserB, Integer> builder = helper.getChatUserDao().deleteBuilder();
                            builder.where().eq("user_id", user_id);
                            int rows = builder.delete();
                            Logger.info("删除聊天用户...");
                            // Messages are deleted only when a conversation row was removed, so a
                            // user_id with no conversation leaves its messages in place.
                            if (rows > 0) {
                                DeleteBuilder<MChatB, Integer> builder2 = helper.getChatDao().deleteBuilder();
                                builder2.where().eq("user_id", user_id);
                                builder2.delete();
                                Logger.info("删除用户的所有聊天...");
                            }

                            // The index entry is dropped even when no row matched; the unread
                            // total is not reduced here.
                            deleteChatUserIndex(user_id);
                        }
                        return null;
                    }
                });
                return true;
            }

        }
        catch (Exception err){
            err.printStackTrace();
        }
        return false;
    }

    /**
     * Writes the message's created_at, content and type onto the conversation row; only called
     * when updateChatUserIndex reports a newer time, so an older message never moves last_time
     * backwards.
     */
    private void updateChatUser(MChatB chat){

        DatabaseHelperChat helper = getHelper();
        if (helper != null) {
            try{
                UpdateBuilder<ChatUserB, Integer> updateBuilder = helper.getChatUserDao().updateBuilder();
                updateBuilder.where().eq("user_id", chat.user_id);

                // chatUserB
                updateBuilder.updateColumnValue("last_time", chat.created_at);
                // Together with last_time this makes the conversation list show the newest message
                // text.
                updateBuilder.updateColumnValue("last_content", chat.content);
                updateBuilder.updateColumnValue("type", chat.type);
                updateBuilder.update();
            }
            catch(Exception err){
                err.printStackTrace();
            }

        }
    }

    /**
     * Sets msg_read on the message whose id matches; a missing id updates no rows and raises no
     * error.
     */
    public void updateMChat(Boolean isRead,String id){
        DatabaseHelperChat helper = getHelper();
        if (helper != null) {

            try {
                UpdateBuilder<MChatB, Integer> updateBuilder = helper.getChatDao().updateBuilder();
                updateBuilder.where().eq("id",id);
                updateBuilder.updateColumnValue("msg_read",isRead);
                updateBuilder.update();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Sets isOpenGift on the message whose id matches; failures are only printed.
     */
    public void updateMChatIsOpenGift(Boolean isOpenGift,String id){
        DatabaseHelperChat helper = getHelper();
        if (helper != null) {

            try {
                UpdateBuilder<MChatB, Integer> updateBuilder = helper.getChatDao().updateBuilder();
                updateBuilder.where().eq("id",id);
                updateBuilder.updateColumnValue("isOpenGift",isOpenGift);
                updateBuilder.update();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Stores an incoming message and returns 0 when the conversation is known (index entry with
     * lastTime above 0), 1 when the user had no index entry and the message was queued in memory,
     * 0 when the entry is a placeholder with lastTime 0 and the message was queued, and -1 when
     * the first stage throws.
     */
    public synchronized int addChatAndUpdateUsers(final MChatB chat, final String chat_user_id, final String sender_id){
        int result = 0;

        try {
            ChatUserIndexB d = getUserIndex(chat.user_id);
            if (d != null && d.lastTime > 0) {
                // 用户存在
                TransactionManager.callInTransaction(getHelper().getConnectionSource(), new Callable<Void>() {
                    public Void call() throws SQLException {
                        DatabaseHelperChat helper = getHelper();
                        if (helper != null) {
                            // addChat returns false for a message id already stored, so a
                            // duplicate changes neither the index nor the counts.
                            if (addChat(chat)) {
                                Logger.info("用户存在插入一条消息....:");
                                int count = 1; // 未读数增量
                                // The unread increment is 0 when the conversation is with
                                // chat_user_id, when the message is marked accepted, or when its
                                // user_id equals sender_id; otherwise it is 1.
                                if (chat_user_id.equals(chat.user_id)
                                        || chat.accepted
                                        || chat.user_id.equals(sender_id)) {
                                    count = 0;
                                }

                                // 更新用户  处理用户时间
                                if (updateChatUserIndex(chat.user_id, chat.created_at, count, chat.type)) {
                                    updateChatUser(chat);
                                }

                                if (count > 0) {
                                    // 更新用户数量 由数据库自行累加
                                    String sql = "update ChatUserB set count=count+1 where user_id = ?";
                                    // The database count is raised by one with an SQL increment so
                                    // the stored value is not read back first; the bound value is
                                    // the message's sender_id.
                                    helper.getChatDao().executeRaw(sql, chat.sender_id);
                                    Logger.info("更新用户数量....:");
                                    unReadCount += count;
                                }
                            }
                        }
                        return null;
                    }
                });
                // The known-user path returns here, so its message is never added to the memory
                // queue.
                return result;
            }
            if (d == null) {
                Logger.info("消息用户信息 放入缓存");
                // A placeholder entry with lastTime 0 marks the user as seen, so later messages
                // for the same user take the queue path and addChatUser still treats the user as
                // new.
                addChatUserIndex(chat.user_id, new ChatUserIndexB(0, 0, ""));
                result = 1; // 不存在，只能放入缓存
            }
        }
        catch (Exception err){
            err.printStackTrace();
            result = -1;
            return result;
        }

        try {
            // 内存缓存编辑
            addMsgCache(chat);
        }
        catch (Exception err){
            err.printStackTrace();
        }

        return result;
    }

    // 插入用户
    public synchronized boolean addChatUser(ChatUserB user, String chat_user_id){
        try {
            // 查看用户是否存在
            ChatUserIndexB d = getUserIndex(user.user_id);
            if(d == null || d.lastTime == 0){
                DatabaseHelperChat helper = getHelper();
                if (helper != null) {
                    // 从缓存中取出 队列消息，并更新
                    List<MChatB> chats = getCacheMsg(user.user_id, true);
                    if(chats != null){
                        int lastTime = 0;
                        String lastContent = "";
                        for(int i = 0; i < chats.size(); i++){
                            MChatB chat = chats.get(i);
                            // 找到最新一条记录
                            if(chat.created_at > lastTime){
                                lastTime = chat.created_at;
                                lastContent = chat.content;
                            }

                            // 消息不是我发的，未读数+1
                            if(!chat.sender_id.equals(chat_user_id)){
                                user.count++;
                            }

                            // 插入消息
                            addChat(chat);
                        }

                        user.last_content = lastContent;
                        user.last_time = lastTime;
                    }

                    // The row is created after the queued messages are processed so it carries the
                    // derived last_time, last_content and count.
                    helper.getChatUserDao().create(user);

                    // 添加用户索引
                    if(d == null){
                        d = new ChatUserIndexB(user.last_time, user.count, user.type);
                    }else{
                        d.lastTime = user.last_time;
                        d.unReadCound = user.count;
                    }
                    addChatUserIndex(user.user_id, d);

                    // 用户未读数量
                    unReadCount += user.count;

                    return true;
                }
            }
        }catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Inserts all conversation rows in one transaction, so one failing insert rolls back the whole
     * batch and the method returns false; the user index is not updated.
     */
    public synchronized boolean addChatUsers(final List<ChatUserB> chatUsers){
        boolean result = false;

        try {
            TransactionManager.callInTransaction(getHelper().getConnectionSource(), new Callable<Void>() {
                public Void call() throws SQLException {
                    DatabaseHelperChat helper = getHelper();
                    if (helper != null) {
                        for (ChatUserB chatUser : chatUsers) {
                            helper.getChatUserDao().create(chatUser);
                        }
                    }
                    return null;
                }
            });
            result = true;
        }catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Sets last_time and last_content for user_id; returns true even when no row matched, and
     * leaves the index unchanged.
     */
    public synchronized boolean updateChatUser(String user_id, long timestamp, String lastContent){
        boolean result = false;
        try{
            DatabaseHelperChat helper = getHelper();
            if (helper != null) {
                UpdateBuilder<ChatUserB, Integer> updateBuilder = helper.getChatUserDao().updateBuilder();
                updateBuilder.where().eq("user_id", user_id);
                updateBuilder.updateColumnValue("last_time", timestamp);
                updateBuilder.updateColumnValue("last_content", lastContent);
                updateBuilder.update();
                result = true;
            }
        }catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Updates display name and avatar and records the sync time in milliseconds; true means the
     * statement ran, not that a row matched.
     */
    public synchronized boolean updateChatUser(String user_id, String nickname, String avatar){
        boolean result = false;
        try{
            DatabaseHelperChat helper = getHelper();
            if (helper != null) {
                UpdateBuilder<ChatUserB, Integer> updateBuilder = helper.getChatUserDao().updateBuilder();
                updateBuilder.where().eq("user_id", user_id);
                updateBuilder.updateColumnValue("nickname", nickname);
                updateBuilder.updateColumnValue("avatar_url", avatar);
                updateBuilder.updateColumnValue("last_sync_time", System.currentTimeMillis());
                updateBuilder.update();
                result = true;
            }
        }catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Sets the stored unread count to 0 and subtracts the index entry's count from the total.
     * Example: total 5 and entry 2 leave total 3 and entry 0. Returns true only when an index
     * entry exists, even though the database update runs either way.
     */
    public synchronized boolean resetUserReadCount(String user_id){
        boolean result = false;
        try{
            DatabaseHelperChat helper = getHelper();
            if (helper != null) {
                UpdateBuilder<ChatUserB, Integer> updateBuilder = helper.getChatUserDao().updateBuilder();
                updateBuilder.where().eq("user_id", user_id);
                updateBuilder.updateColumnValue("count", 0);
                updateBuilder.update();

                ChatUserIndexB d = getUserIndex(user_id);
                if(d != null){
                    unReadCount -= d.unReadCound;
                    d.unReadCound = 0;
                    // The total is clamped to zero in case it was lower than the entry's count.
                    if(unReadCount < 0){
                        // 容错
                        unReadCount = 0;
                    }
                    result = true;
                }
            }
        }catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Writes every field of the given row by its id; the index and unread total are not updated.
     */
    public synchronized boolean updateChatUser(ChatUserB user){
        boolean result = false;
        try{
            DatabaseHelperChat helper = getHelper();
            if (helper != null) {
                helper.getChatUserDao().update(user);
                result = true;
            }
        }catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the first conversation row for user_id, or null when none exists or the query fails.
     */
    public ChatUserB getChatUserB(String user_id) {
        ChatUserB chatUserB;
        try{
            DatabaseHelperChat helper = getHelper();
            if (helper != null) {
                QueryBuilder<ChatUserB, Integer> qb = helper.getChatUserDao().queryBuilder();
                qb.where().eq("user_id", user_id);
                chatUserB = qb.queryForFirst();
                return  chatUserB;
            }
        }catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Inserts a message only when no stored message has the same id; returns true only for an
     * actual insert.
     */
    public synchronized boolean addChat(MChatB chat){
        boolean result = false;
        try {
            if(getHelper() != null){
                if(!chatExist(chat.id)){
                    getHelper().getChatDao().create(chat);
                    result = true;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Stores lang_code on the message with id cid; returns true only when at least one row
     * changed.
     */
    public synchronized boolean updateChatLastLange(String cid, int lang_code){
        boolean result = false;
        try{
            DatabaseHelperChat helper = getHelper();
            if (helper != null) {
                UpdateBuilder<MChatB, Integer> updateBuilder = helper.getChatDao().updateBuilder();
                updateBuilder.where().eq("id", cid);
                updateBuilder.updateColumnValue("lang_code", lang_code);

                int rows = updateBuilder.update();
                if(rows > 0) result = true;
            }
        }catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns messages for conversation cid, fetched newest first and then sorted oldest first.
     * maxRows is the limit unless offset is positive, in which case offset replaces it and a
     * positive timestamp keeps created_at at or before timestamp when isIncrease is true, at or
     * after it otherwise. Example: offset 20, timestamp 900, isIncrease true returns the 20 newest
     * messages up to 900, oldest first.
     */
    public synchronized List<MChatB> getChats(int offset, String cid, int timestamp, final boolean isIncrease, long maxRows){
        List<MChatB> chats = null;
        try {
            DatabaseHelperChat helper = getHelper();
            if (helper != null) {
                QueryBuilder<MChatB, Integer> queryBuilder = helper.getChatDao().queryBuilder();
                // 设置最大的行
                queryBuilder.limit(maxRows);
                queryBuilder.orderBy("created_at", false);
                Where<MChatB, Integer> where = queryBuilder.where().eq("user_id", cid);
                if (offset > 0) {
                    // The limit set from maxRows is replaced by offset here.
                    queryBuilder.limit((long)offset);
                    if (isIncrease) {
                        if (timestamp > 0) {
                            where.and().le("created_at", timestamp);
                        }
                    }
                    else {
                        if (timestamp > 0) {
                            where.and().ge("created_at", timestamp);
                        }
                    }
                }

                chats = queryBuilder.query();

                // Ascending sort by created_at, so a page fetched with times 30, 20, 10 is
                // returned as 10, 20, 30.
                Collections.sort(chats, new Comparator<MChatB>() {
                    @Override
                    public int compare(MChatB data2, MChatB data1) {

                        return data2.created_at - data1.created_at;
                    }
                });
            }
        }
        catch (Exception err){
            err.printStackTrace();
        }

        return chats;
    }

    /**
     * Reports whether any stored message has the given id by checking that the raw query returns a
     * first row; returns false when the query fails.
     */
    public boolean chatExist(String cid) {
        DatabaseHelperChat helper;
        GenericRawResults<String[]> items;
        boolean result = false;
        try {
            helper = getHelper();
            if(helper != null){
                String sql = "select cid from MChatB" + " where id=?";
                items = helper.getChatDao().queryRaw(sql, cid);
                String[] firstResult = items.getFirstResult();
                if(firstResult != null && firstResult.length > 0){
                    result = true;
                }else{
                    result = false;
                }
                items.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Deletes a message by its integer primary key; true only when a row was removed.
     */
    public synchronized boolean deleteChat(int id){
        boolean result = false;
        try {
            int rows = getHelper().getChatDao().deleteById(id);
            if(rows > 0){
                result = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public int getUnreadCount() {
        return unReadCount;
    }

    /**
     * Subtracts from the total without clamping at zero, unlike resetUserReadCount.
     */
    public void reductionUnreadCount(int unread_count) {

        unReadCount -= unread_count;
    }



    /**
     * Drops greetings from before today first, so the returned list holds only today's entries for
     * myUid; returns null on failure.
     */
    public List<GreetB> getGreatsToady(String myUid){
        List<GreetB> greats = null;
        try {
            deleteGreatsOverdue();
            DatabaseHelperChat helper = getHelper();
            greats = helper.getGreatDao().queryForEq("myUid", myUid);
        }
        catch (Exception err){
            if (Logger.enabled) err.printStackTrace();
        }
        return greats;
    }

    public void deleteGreatsOverdue(){
        try {
            Date now = new Date();
            long time = now.getTime();
            // Truncates the epoch milliseconds to a whole number of days, the start of the current
            // UTC day. Example: 3 days plus 5000 ms becomes exactly 3 days, and rows with time
            // below that are deleted.
            time -= time % (1000 * 60 * 60 * 24); // 今天，0点 自动清除过期

            DatabaseHelperChat helper = getHelper();

            DeleteBuilder<GreetB, Integer> deleteBuilder = helper.getGreatDao().deleteBuilder();
            deleteBuilder.where().lt("time", time);
            deleteBuilder.delete();
        }
        catch (Exception err){
            if (Logger.enabled) err.printStackTrace();
        }
    }

    /**
     * Inserts a greeting as given; failures are printed only when logging is enabled.
     */
    public void addGreat(GreetB great){
        try {
            DatabaseHelperChat helper = getHelper();
            helper.getGreatDao().create(great);
        }
        catch (Exception err){
            if (Logger.enabled) err.printStackTrace();
        }
    }

    // 加载聊天 翻译缓存
    public synchronized boolean loadChatUserTranslations(String user_id){
        try {
            if(chatCacheTrans != null) {
                chatCacheTrans.clear();
            }

            DatabaseHelperChat helper = getHelper();
            if (helper != null) {
                QueryBuilder<ChatTranslationB, Integer> queryBuilder = helper.getChatTDao().queryBuilder();
                // Rows are read by msg_id descending and grouped by msg_id, then by lang_code.
                queryBuilder.orderBy("msg_id", false);
                queryBuilder.where().eq("user_id", user_id);
                List<ChatTranslationB> chatTs  = queryBuilder.query();
                if(chatTs != null && chatTs.size() > 0){
                    for(int i = 0; i < chatTs.size(); i++){
                        addMsgTranslaCache(chatTs.get(i));
                    }
                }
                return  true;
            }
        }
        catch (Exception err){
            err.printStackTrace();
        }
        return false;
    }

    /**
     * Writes to the database first and caches only after a successful insert, so a failed insert
     * leaves the cache unchanged.
     */
    public synchronized boolean addChatTranslaContext(ChatTranslationB chatTranslationB){
        boolean result = false;
        try {
            if(getHelper() != null){
                getHelper().getChatTDao().create(chatTranslationB);
                result = true;
                addMsgTranslaCache(chatTranslationB);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Deletes every translation of the message in the database and drops its cache entry for all
     * languages.
     */
    public synchronized boolean deleteChatTranslation(String msg_id){
        boolean result = false;
        try{
            DatabaseHelperChat helper = getHelper();
            if (helper != null) {
                DeleteBuilder<ChatTranslationB, Integer> builder = helper.getChatTDao().deleteBuilder();
                builder.where().eq("msg_id", msg_id);
                builder.delete();
                result = true;
                if(chatCacheTrans != null){
                    chatCacheTrans.remove(msg_id);
                }
            }
        }
        catch (Exception err){
            err.printStackTrace();
        }
        return result;
    }

    /**
     * Reads only the cache, so a translation is found only after loadChatUserTranslations or
     * addChatTranslaContext stored it; otherwise returns null.
     */
    public synchronized ChatTranslationB getChatTranslation(String msg_id, int lang){
        ChatTranslationB chatTran = null;
        if(chatCacheTrans != null){
            SparseArray<ChatTranslationB> sparseArray = chatCacheTrans.get(msg_id);
            if(sparseArray != null){
                chatTran = sparseArray.get(lang);
            }
        }

        return chatTran;
    }
    /**
     * Groups translations by msg_id, then by lang_code; a second entry with the same lang_code
     * replaces the first, since append falls back to put when the key is not above the last one.
     */
    private void addMsgTranslaCache(ChatTranslationB data){
        if(chatCacheTrans == null){
            chatCacheTrans =new HashMap<String, SparseArray<ChatTranslationB>>();
        }

        SparseArray<ChatTranslationB> objCache = chatCacheTrans.get(data.msg_id);
        if(objCache == null){
            objCache = new SparseArray<ChatTranslationB>();
            objCache.append(data.lang_code, data);
            chatCacheTrans.put(data.msg_id, objCache);
        }else{
            objCache.append(data.lang_code, data);
        }
    }

    /**
     * Upsert: the row matching id and action gets its created_at refreshed, and only when no row
     * matched is a new one created; returns true unless the insert throws.
     */
    public synchronized boolean addNotify(MUserB user){
        boolean result = false;
        try {
            if(getHelper() != null){
                if(!updateNotify(user))
                    getHelper().getNotifyDao().create(user);
                result = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Matches on both id and action, so the same id with another action counts as a separate
     * notification; true only when a row changed.
     */
    public synchronized boolean updateNotify(MUserB user){
        boolean result = false;
        try{
            DatabaseHelperChat helper = getHelper();
            if (helper != null) {
                UpdateBuilder<MUserB, Integer> updateBuilder = helper.getNotifyDao().updateBuilder();
                updateBuilder.where().eq("id", user.id).and().eq("action", user.action);
                updateBuilder.updateColumnValue("created_at", user.created_at);
                int rows = updateBuilder.update();
                if(rows > 0) result = true;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Deletes by nid rather than id; true means the statement ran, whether or not a row was
     * removed.
     */
    public synchronized boolean deleteNotify(MUserB user){
        boolean result = false;
        try{
            DatabaseHelperChat helper = getHelper();
            if (helper != null) {
                DeleteBuilder<MUserB, Integer> builder = helper.getNotifyDao().deleteBuilder();
                builder.where().eq("nid", user.nid);
                builder.delete();
                result = true;
            }
        }
        catch (Exception err){
            err.printStackTrace();
        }
        return result;
    }

    /**
     * Empties the notification table.
     */
    public synchronized boolean deleteAllNotify(){
        boolean result = false;
        try{
            DatabaseHelperChat helper = getHelper();
            if (helper != null) {
                DeleteBuilder<MUserB, Integer> builder = helper.getNotifyDao().deleteBuilder();
                builder.delete();
                result = true;
            }
        }
        catch (Exception err){
            err.printStackTrace();
        }
        return result;
    }

    /**
     * Returns all notifications, newest created_at first, or null on failure.
     */
    public synchronized List<MUserB> getNotify(){
        List<MUserB> list = null;
        try{
            DatabaseHelperChat helper = getHelper();
            if (helper != null) {
                QueryBuilder<MUserB, Integer> queryBuilder = helper.getNotifyDao().queryBuilder();
                queryBuilder.orderBy("created_at", false);
                list = queryBuilder.query();
            }
        }
        catch (Exception err){
            err.printStackTrace();
        }
        return list;
    }

    /**
     * Same upsert as addNotify, applied to message notifications: refresh created_at on a match,
     * otherwise insert.
     */
    public synchronized boolean addNotifyMsg(MsgP msg){
        boolean result = false;
        try {
            if(getHelper() != null){
                if(!updateNotifyMsg(msg))
                    getHelper().getNotifyMsgDao().create(msg);
                result = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Matches on id and action and refreshes created_at; true only when a row changed.
     */
    public synchronized boolean updateNotifyMsg(MsgP msg){
        boolean result = false;
        try{
            DatabaseHelperChat helper = getHelper();
            if (helper != null) {
                UpdateBuilder<MsgP, Integer> updateBuilder = helper.getNotifyMsgDao().updateBuilder();
                updateBuilder.where().eq("id", msg.id).and().eq("action", msg.action);
                updateBuilder.updateColumnValue("created_at", msg.created_at);
                int rows = updateBuilder.update();
                if(rows > 0) result = true;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Deletes by nid; true means the statement ran.
     */
    public synchronized boolean deleteNotifyMsg(MsgP msg){
        boolean result = false;
        try{
            DatabaseHelperChat helper = getHelper();
            if (helper != null) {
                DeleteBuilder<MsgP, Integer> builder = helper.getNotifyMsgDao().deleteBuilder();
                builder.where().eq("nid", msg.nid);
                builder.delete();
                result = true;
            }
        }
        catch (Exception err){
            err.printStackTrace();
        }
        return result;
    }

    /**
     * Empties the message notification table.
     */
    public synchronized boolean deleteAllNotifyMsg(){
        boolean result = false;
        try{
            DatabaseHelperChat helper = getHelper();
            if (helper != null) {
                DeleteBuilder<MsgP, Integer> builder = helper.getNotifyMsgDao().deleteBuilder();
                builder.delete();
                result = true;
            }
        }
        catch (Exception err){
            err.printStackTrace();
        }
        return result;
    }

    /**
     * Returns message notifications, newest first, with the JSON in obj decoded into user or feed
     * depending on model.
     */
    public synchronized List<MsgP> getNotifyMsg(){
        List<MsgP> list = null;
        try{
            DatabaseHelperChat helper = getHelper();
            if (helper != null) {
                QueryBuilder<MsgP, Integer> queryBuilder = helper.getNotifyMsgDao().queryBuilder();
                queryBuilder.orderBy("created_at", false);
                list = queryBuilder.query();

                for(int i = 0; i < list.size(); i++)
                {
                    Gson gson=new Gson();
                    // Only "user" and "feed" models are decoded; any other model leaves both
                    // fields unset.
                    if(list.get(i).model.equals("user"))
                        list.get(i).user = gson.fromJson(list.get(i).obj, MUserB.class);
                    else if(list.get(i).model.equals("feed"))
                        list.get(i).feed = gson.fromJson(list.get(i).obj, MFeedB.class);
                }

                // Sorts by created_at descending, the same order the query already requested.
                Collections.sort(list, new Comparator<MsgP>() {
                    @Override
                    public int compare(MsgP msgP, MsgP msgP_) {

                       return msgP_.created_at - msgP.created_at;
                    }
                });

                for(MsgP msg : list)
                {
                    // Prints each created_at to standard output after sorting.
                    System.out.println(msg.created_at+" = created_at");
                }
            }
        }
        catch (Exception err){
            err.printStackTrace();
        }
        return list;
    }



}
