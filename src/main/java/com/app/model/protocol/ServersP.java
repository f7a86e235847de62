/*
 * servers is a public list of address strings, null if absent.
 */
package com.app.model.protocol;

import java.util.List;

/**
 * 服务器地址列表
 */
public class ServersP extends BaseProtocol {

    public List<String> servers;
}
