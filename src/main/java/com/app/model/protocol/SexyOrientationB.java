package com.app.model.protocol;

import java.io.Serializable;

/**
 * 性取向选项 (CommonFrom.sexual_orientation); no member of it is read.
 */
public class SexyOrientationB implements Serializable {

}
