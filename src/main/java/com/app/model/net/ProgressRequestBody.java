/*
 * Streams a file into an OkHttp request body in small chunks, flushing each chunk and reporting
 * the bytes written so far, against the file length, to the PostApi listener. Both contentLength
 * and writeTo read the file length when they are called, so they agree only while the file is not
 * changing during the upload.
 */
package com.app.model.net;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Buffer;
import okio.Okio;
import okio.Source;

import com.app.model.PostApi;
import com.app.util.Logger;

import java.io.File;
import java.io.IOException;

public class ProgressRequestBody extends RequestBody {

	private MediaType contentType;
	private File file;
	PostApi progressListene;

	public ProgressRequestBody(MediaType contentType, File file, PostApi progressListene) {
		this.contentType = contentType;
		this.file = file;
		this.progressListene = progressListene;
	}

	@Override
	public MediaType contentType() {
		return contentType;
	}

	@Override
	public long contentLength() {
		return file.length();
	}

	@Override
	public void writeTo(BufferedSink sink) {

		long currSize = 0;
		long totalSize = contentLength();
		long read;
		try (Source source = Okio.source(file)) {
			Buffer buffer = new Buffer();
			// Each pass moves at most 2048 bytes (8 * 256) into the buffer; read returns -1 at end
			// of file, which ends the loop.
			while ((read = source.read(buffer, 8 * 256)) != -1) {
				sink.write(buffer, read);
				sink.flush();
				currSize = currSize + read;
				Logger.info("writeTo", "currSize=" + currSize + "||||----totalSize=" + totalSize);
				progressListene.onProgress(Integer.parseInt(String.valueOf(currSize)), Integer.parseInt(String.valueOf(totalSize)));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
