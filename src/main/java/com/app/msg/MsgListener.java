/*
 * Receives each parsed push message that MsgNotifier.notifyMsg broadcasts.
 */
package com.app.msg;

import com.app.model.protocol.MsgP;

public interface MsgListener {

	 void onMsg(MsgP data);
}
