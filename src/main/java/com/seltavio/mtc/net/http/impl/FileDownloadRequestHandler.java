/*
 * Streams a download response to an output stream one chunk per call. Each readStream call fills
 * the shared chunkData buffer from the input, writes the bytes read to outStream, counts the
 * chunk, flushes, and returns the chunk.
 */
package com.seltavio.mtc.net.http.impl;

import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.net.BasicRequestHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.commons.io.IOUtils;

import org.apache.http.client.HttpResponseException;

public class FileDownloadRequestHandler extends BasicRequestHandler {
	public FileDownloadRequestHandler(DirectoryListItem item, File cachedFile,
			boolean isAppendFile) {
		super();
		this.cachedFile = cachedFile;
		this.isAppendFile = isAppendFile;

	}
	/**
	 * count tallies the chunks written over all calls. nRead keeps the byte count of the latest
	 * read, which the trimming step below depends on.
	 */
	int count = 0;
	int nRead;
	@Override
	public byte[] readStream(InputStream input) throws FileNotFoundException,
	HttpResponseException, IOException {

		// read data chunk by chunk

		if (input != null) {
			// IOUtils.read keeps reading until chunkData is full or the stream ends, so only the
			// final chunk comes back short.
			if ((nRead = IOUtils.read(input, chunkData)) != -1 && outStream != null) {
				outStream.write(chunkData, 0, nRead);
				count++;
			}

		}

		outStream.flush();
		// Each read fills the chunk unless the stream ends: the last chunk trims chunkData to nRead bytes.
		if (chunkData.length > nRead) {
			chunkData = Arrays.copyOf(chunkData, nRead);
		}

		return chunkData;

	}
}
