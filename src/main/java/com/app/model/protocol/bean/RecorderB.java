/*
 * Holds a recorded video's path, thumbnail image and int duration as one serializable object.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class RecorderB implements Serializable{

    public String video_path;
    public String thumbnail_img;
    public int duration;
}
