/*
 * MsgReceiver subclass with no changes, set as the receiver class.
 */
package com.brarorel.main;

import com.app.msg.MsgReceiver;

public class DatingMsgReceiver extends MsgReceiver {

}
