/*
 * Response body that returns the current user's location as a LocationB.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * 当前用户的位置
 */
public class MyPositionB extends BaseProtocol {
	public LocationB location;
}
