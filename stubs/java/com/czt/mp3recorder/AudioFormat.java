/*
 * Stand-in for the AndroidMP3Recorder library's PCM format (the library's missing part; not
 * served), under the names Mp3Recorder calls: the Android encoding constant and the bytes per
 * sample.
 */
package com.czt.mp3recorder;

public enum AudioFormat {
	PCM_16BIT(android.media.AudioFormat.ENCODING_PCM_16BIT, 2);

	private final int encoding;
	private final int bytesPerSample;

	AudioFormat(int encoding, int bytesPerSample) {
		this.encoding = encoding;
		this.bytesPerSample = bytesPerSample;
	}

	public int getEncoding() {
		return encoding;
	}

	public int getBytesPerSample() {
		return bytesPerSample;
	}
}
