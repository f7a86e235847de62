package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * 动态评论列表的一页; no member of it is read.
 */
public class CommentListB extends BaseProtocol {

}
