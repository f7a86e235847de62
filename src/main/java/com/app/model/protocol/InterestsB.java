package com.app.model.protocol;

import java.io.Serializable;

/**
 * 兴趣爱好选项 (CommonFrom.interests); no member of it is read.
 */
public class InterestsB implements Serializable {

}
