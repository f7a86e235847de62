/*
 * Supplies the base Receiver with the two activity classes this app uses.
 */
package com.brarorel.main;

import com.app.receiver.Receiver;
import com.brarorel.main.activity.ChatActivity;
import com.brarorel.main.activity.DetailsActivity;

/**
 * Registered in the manifest for the push notifications' broadcast: a tapped chat notice opens the
 * conversation, a tapped user notice the user's profile.
 */
public class DatingReceiver extends Receiver {

    @Override
    public Class<?> getChatActivity() {
        // Chat notices resolve to ChatActivity.
        return ChatActivity.class;
    }

    @Override
    public Class<?> getUserActivity() {
        // User notices resolve to DetailsActivity, the profile screen.
        return DetailsActivity.class;
    }
}
