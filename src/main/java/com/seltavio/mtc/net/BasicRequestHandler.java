package com.seltavio.mtc.net;

import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.net.http.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * The BasicRequestHandler opens the connection and moves the data of a request through its streams.
 * Subclasses replace the stream steps for file transfers.
 */
public abstract class BasicRequestHandler {

	/** local file a download is written to */
	protected File cachedFile;

	/** true when a download is appended to the existing local file */
	protected boolean isAppendFile;

	protected byte[] chunkData;

	protected OutputStream outStream;

	public HttpsURLConnection openConnection(String url) throws IOException {
		return (HttpsURLConnection) new URL(url).openConnection();
	}

	public void prepareConnection(HttpURLConnection con, HttpMethod method, String contentType) throws IOException {
		con.setRequestMethod(method.name());
		con.setDoOutput(method == HttpMethod.POST || method == HttpMethod.PUT);
		if (contentType != null)
			con.setRequestProperty(AppConstants.REQUEST_PROPERTY_CONTENT_TYPE, contentType);
	}

	public OutputStream openOutput(HttpURLConnection con) throws IOException {
		return con.getOutputStream();
	}

	public void writeStream(OutputStream out, byte[] data) throws IOException {
		out.write(data);
	}

	/**
	 * Hands the chunk on to the DataOutputStream form, so that subclasses overriding that form are used.
	 */
	public void writeStream(OutputStream out, byte[] buffer, int offset, int length) throws IOException {
		writeStream(new DataOutputStream(out), buffer, offset, length);
	}

	public void writeStream(DataOutputStream out, byte[] buffer, int offset, int length) throws IOException {
		out.write(buffer, offset, length);
	}

	public InputStream openInput(HttpURLConnection con) throws IOException {
		return con.getInputStream();
	}

	/**
	 * Reads the whole stream.
	 */
	public byte[] readStream(InputStream in) throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buffer = new byte[AppConstants.DOWNLOAD_CHUNK_SIZE];
		int nRead;
		while ((nRead = in.read(buffer)) != -1) {
			data.write(buffer, 0, nRead);
		}
		return data.toByteArray();
	}

	/**
	 * Releases what a subclass holds; called when the client is closed.
	 */
	public void cleanBuffers() {
	}

	/**
	 * Opens the local file for a download, appending when isAppendFile is set.
	 */
	public void loadDestination() throws IOException {
		outStream = new FileOutputStream(cachedFile, isAppendFile);
		chunkData = new byte[AppConstants.DOWNLOAD_CHUNK_SIZE];
	}

	public void closeDestination() {
		try {
			if (outStream != null)
				outStream.close();
		} catch (IOException e) {
		}
	}
}
