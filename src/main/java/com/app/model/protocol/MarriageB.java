package com.app.model.protocol;

import java.io.Serializable;

/**
 * 婚姻状况选项 (CommonFrom.marriage); no member of it is read.
 */
public class MarriageB implements Serializable {

}
