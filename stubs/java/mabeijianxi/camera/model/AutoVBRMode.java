/*
 * Stand-in for the small-video-record library's AutoVBRMode (not served): the bitrate mode a
 * compression is asked for. The plain stand-in compressor keeps the video as it is.
 */
package mabeijianxi.camera.model;

public class AutoVBRMode {
}
