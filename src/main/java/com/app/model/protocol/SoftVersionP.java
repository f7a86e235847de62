/*
 * Update-check answer filled from JSON. The client changes two fields afterwards: setSofts
 * replaces the mirror list, and setDownload_path records where the package was saved. Every other
 * field is read-only through getters, and the booleans are false when the JSON leaves them out.
 */
package com.app.model.protocol;

import java.util.List;

/**
 * 最新版本信息. soft is the main download address, softs the mirrors; download_path is set by the
 * client once the package is downloaded.
 */
public class SoftVersionP extends BaseProtocol {

    private String soft;
    private List<String> softs;
    private String version;
    // 更新说明（HTML）
    private String feature;
    /**
     * When true the update is meant to be mandatory; read through isForce_update.
     */
    private boolean force_update;
    // wifi 下直接下载
    private boolean update_directly;
    private int code;
    private String install_notify_url;
    /**
     * Null until the client sets it, so a null value means no package has been saved yet.
     */
    private String download_path;

    public String getSoft() {
        return soft;
    }

    public List<String> getSofts() {
        return softs;
    }

    public void setSofts(List<String> softs) {
        this.softs = softs;
    }

    public String getVersion() {
        return version;
    }

    public String getFeature() {
        return feature;
    }

    public boolean isForce_update() {
        return force_update;
    }

    public boolean isUpdate_directly() {
        return update_directly;
    }

    public int getCode() {
        return code;
    }

    public String getInstall_notify_url() {
        return install_notify_url;
    }

    public String getDownload_path() {
        return download_path;
    }

    public void setDownload_path(String download_path) {
        this.download_path = download_path;
    }
}
