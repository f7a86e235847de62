/*
 * Stand-in for the AndroidMP3Recorder library's LameUtil, the JNI binding of native LAME (not
 * served, no native library here). It hands on to the served Java port of LAME, de.sciss:jump3r:
 * init sets up a constant-bitrate encoder for 16-bit PCM, encode takes one block of samples
 * (left, and right for two channels) and returns the MP3 bytes put in mp3buf, flush the last
 * bytes, close ends it. The MP3 keeps the input's sample rate.
 */
package com.czt.mp3recorder.util;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

public class LameUtil {

	private static LameEncoder encoder;
	private static int channels;

	/**
	 * outSampleRate is not used in this stub. The native LameUtil passes it to LAME as the output
	 * sample rate.
	 */
	public static void init(int inSampleRate, int inChannel, int outSampleRate, int outBitrate, int quality) {
		channels = inChannel;
		AudioFormat pcm = new AudioFormat(inSampleRate, 16, inChannel, true, false);
		encoder = new LameEncoder(pcm, outBitrate,
				inChannel == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO, quality, false);
	}

	public static int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
		byte[] pcm = new byte[samples * channels * 2];
		int i = 0;
		for (int s = 0; s < samples; s++) {
			i = put(pcm, i, bufferLeft[s]);
			if (channels == 2) {
				i = put(pcm, i, bufferRight[s]);
			}
		}
		return encoder.encodeBuffer(pcm, 0, pcm.length, mp3buf);
	}

	private static int put(byte[] pcm, int i, short sample) {
		pcm[i] = (byte) sample;
		pcm[i + 1] = (byte) (sample >> 8);
		return i + 2;
	}

	public static int flush(byte[] mp3buf) {
		return encoder.encodeFinish(mp3buf);
	}

	public static void close() {
		encoder.close();
		encoder = null;
	}
}
