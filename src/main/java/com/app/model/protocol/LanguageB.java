package com.app.model.protocol;

import java.io.Serializable;

/**
 * 语言选项 (CommonFrom.language); no member of it is read.
 */
public class LanguageB implements Serializable {

}
