package com.app.model.protocol;

import java.io.Serializable;

/**
 * 交友目的选项 (CommonFrom.purpose); no member of it is read.
 */
public class PurposeB implements Serializable {

}
