package com.app.model.protocol.bean;

/**
 * 一条 Push 信息, item of PushP.list; no member of it is read.
 */
public class PushB {

}
