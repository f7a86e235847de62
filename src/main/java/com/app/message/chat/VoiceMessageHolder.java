/*
 * Pairs a chat message with the AnimationDrawable tied to it, so both can travel as one object;
 * both are fixed at construction.
 */
package com.app.message.chat;

import android.graphics.drawable.AnimationDrawable;

import com.app.model.dao.bean.MChatB;

public class VoiceMessageHolder {

    private MChatB message;
    private AnimationDrawable animation;

    public VoiceMessageHolder(MChatB message, AnimationDrawable animation) {
        this.message = message;
        this.animation = animation;
    }

    public MChatB getMessage() {
        return message;
    }

    public AnimationDrawable getAnimation() {
        return animation;
    }
}
