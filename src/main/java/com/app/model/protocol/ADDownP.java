/*
 * Answer describing an app download offer. Gson fills the private fields, which have getters only.
 */
package com.app.model.protocol;

/**
 * 广告下载信息：应用名、图标和安装包地址
 */
public class ADDownP extends BaseProtocol {

    private String name;
    private String icon_url;
    private String file_url;

    public String getName() {
        return name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getFile_url() {
        return file_url;
    }
}
