package com.app.model.protocol;

/**
 * 相册照片上传返回; only the error fields are read.
 */
public class AblumUploadResultP extends BaseProtocol {

}
