/*
 * Keeps three independent listener sets, for push, chat and generic messages, and fans each
 * notification out to every listener in the matching set. Each set is created on its first add and
 * is never reset to null. notifyChat and notifyMsg also call the onBackState hook when
 * BaseActivity.isBack is set, and subclasses can override that hook.
 */
package com.app.msg;

import com.app.model.dao.bean.ChatUserB;
import com.app.model.dao.bean.MChatB;
import com.app.model.protocol.MsgP;
import com.app.ui.BaseActivity;

import java.util.HashSet;
import java.util.Set;

public abstract class MsgNotifier {

    /**
     * Null until the first add; every notify and remove method treats null as having no listeners.
     */
    private Set<PushListener> pushListeners = null;
    private Set<ChatListener> chatListeners = null;
    private Set<MsgListener> msgListeners = null;

    public void addPushListener(PushListener listener) {
        if (pushListeners == null) {
            pushListeners = new HashSet<PushListener>();
        }

        // A listener already present is not added again, so each one is called once per
        // notification.
        if (!pushListeners.contains(listener)) {
            pushListeners.add(listener);
        }
    }

    public void removePushListener(PushListener listener) {
        if (pushListeners != null) {
            if (listener != null) {
                pushListeners.remove(listener);
            }
        }
    }

    public void addChatListener(ChatListener listener) {
        if (chatListeners == null) {
            chatListeners = new HashSet<ChatListener>();
        }

        if (!chatListeners.contains(listener)) {
            chatListeners.add(listener);
        }
    }

    public void removeChatListener(ChatListener listener) {
        if (chatListeners != null) {
            if (listener != null) {
                chatListeners.remove(listener);
            }
        }
    }

    public void notifyPush(MsgP msg) {
        if (pushListeners != null) {
            // The set is iterated directly, so a listener that adds or removes listeners of this
            // kind during its callback triggers ConcurrentModificationException.
            for (PushListener listener : pushListeners) {
                listener.push(msg);
            }
        }
    }

    public void notifyChat(MChatB message) {
        if (chatListeners != null) {
            for (ChatListener listener : chatListeners) {
                listener.onChatMessage(message);
            }
        }
        if (BaseActivity.isBack)
            onBackState();
    }

    /**
     * isHistory is not used; every chat listener gets onChatUser regardless.
     */
    public void notifyChatUser(ChatUserB user, boolean isHistory) {
        if (chatListeners != null) {
            for (ChatListener listener : chatListeners) {
                listener.onChatUser(user);
            }
        }

    }

    public void notifyClientId(String clientId) {
        if (pushListeners != null) {
            for (PushListener listener : pushListeners) {
                listener.cid(clientId);
            }
        }
    }

    /**
     * True once any push listener has been added, even if all were later removed, because the set
     * stays non-null.
     */
    public boolean hasPushListeners() {
        return pushListeners != null;
    }

    public void addMsgListener(MsgListener listener) {
        if (msgListeners == null) {
            msgListeners = new HashSet<MsgListener>();
        }

        if (!msgListeners.contains(listener)) {
            msgListeners.add(listener);
        }
    }

    public void removeMsgListener(MsgListener listener) {
        if (msgListeners != null) {
            msgListeners.remove(listener);
        }
    }

    public void notifyMsg(MsgP data) {
        if (msgListeners != null) {
            for (MsgListener listener : msgListeners) {
                listener.onMsg(data);
            }
        }
        if (BaseActivity.isBack)
            onBackState();
    }

    /**
     * Empty by default; runs after notifyChat or notifyMsg whenever BaseActivity.isBack is true.
     */
    public void onBackState() {

    }
}
