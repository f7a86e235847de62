/*
 * MessageService subclass used as serviceClass; its onCreate only calls super.
 */
package com.brarorel.main;

import com.app.service.MessageService;

public class DatingService extends MessageService {
    @Override
    public void onCreate() {
        super.onCreate();
    }

}
