/*
 * MsgPushGTService subclass with no changes, set as pushServiceClass.
 */
package com.brarorel.main;

import com.app.msg.MsgPushGTService;

public class DatingPushMsgService extends MsgPushGTService {

}
