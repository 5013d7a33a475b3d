/*
 * Sends HTTPS requests over a single HttpsURLConnection held in con, which prepareConnection
 * replaces each time it runs. execute handles a whole request: it prepares the connection, writes
 * the payload if there is one, checks the status, then reads the full body. File transfers instead
 * call prepareConnection, optionally setConnectionProperty, then connect and openWriteStream or
 * openReadStream. This order is required because each of these works on the con that
 * prepareConnection set. Opening, writing and reading streams all go through requestHandler, so a
 * different handler changes how data moves without touching this class.
 */
package com.seltavio.mtc.net.http;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.framework.exception.AuthenticationException;
import com.seltavio.mtc.framework.exception.BadRequestException;
import com.seltavio.mtc.framework.exception.ClientTimeOutException;
import com.seltavio.mtc.framework.exception.DefaultException;
import com.seltavio.mtc.framework.exception.EntityTooLargeException;
import com.seltavio.mtc.framework.exception.FileNotFoundException;
import com.seltavio.mtc.framework.exception.ForbiddenException;
import com.seltavio.mtc.framework.exception.InternalErrorException;
import com.seltavio.mtc.framework.exception.NotAcceptableException;
import com.seltavio.mtc.framework.exception.RequestTooLongException;
import com.seltavio.mtc.framework.exception.ResetPasswordException;
import com.seltavio.mtc.net.BasicRequestHandler;
import com.seltavio.mtc.net.http.exception.HttpRequestException;
import com.seltavio.mtc.net.http.request.HttpRequest;
import com.seltavio.mtc.security.ssl.MTCTrustManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * The BasicHttpClient sends requests over HttpsURLConnection. execute sends a whole request; the streaming
 * methods (prepareConnection, connect, openReadStream, openWriteStream) serve file transfers. Error status
 * codes are raised as the exceptions of framework.exception.
 */
public class BasicHttpClient {

	/** shared with MTCSSLSocketFactory, trusts through MTCTrustManager */
	public static SSLContext ssl_ctx;

	/**
	 * Every open, write and read step is delegated to this handler; close also asks it to release
	 * its buffers.
	 */
	protected BasicRequestHandler requestHandler;

	/**
	 * These defaults are copied onto each new connection in prepareConnection; the setters below
	 * also apply a new value to the current connection.
	 */
	protected int connectionTimeout = AppConstants.CONNECTION_TIMEOUT_20000;

	protected int readTimeout = AppConstants.CONNECTION_READ_TIMEOUT_60000;

	/**
	 * volatile so that close, called from another thread to abort, sees the connection the
	 * transfer thread opened last.
	 */
	private volatile HttpsURLConnection con;

	public BasicHttpClient() {
		// BasicRequestHandler is abstract, so an anonymous subclass with no overrides supplies its
		// default stream steps.
		this(new BasicRequestHandler() {
			// anonymous class
		});
	}

	public BasicHttpClient(BasicRequestHandler requestHandler) {
		this.requestHandler = requestHandler;
	}

	/**
	 * Sends the request with its payload and reads the whole response.
	 */
	public HttpResponse execute(HttpRequest request) throws FileNotFoundException, AuthenticationException,
			ClientTimeOutException, DefaultException, HttpRequestException, ResetPasswordException, ForbiddenException,
			BadRequestException, NotAcceptableException, EntityTooLargeException, RequestTooLongException,
			InternalErrorException, IOException, NoSuchAlgorithmException, KeyManagementException {
		// request.getRequestHeaders must not be null, because prepareConnection iterates over its
		// keys.
		prepareConnection(request.getPath(), request.getHttpMethod(), request.getContentType(),
				request.getRequestHeaders());
		if (request.getPayload() != null) {
			OutputStream out = requestHandler.openOutput(con);
			requestHandler.writeStream(out, request.getPayload());
			// The payload stream is closed before the status is read, so the whole body has been
			// handed to the connection first.
			out.close();
		}
		// A HttpResponse with no body is built only to read the status and headers, so an error
		// status is thrown as its typed exception before the input stream is opened.
		handleResponseCode(new HttpResponse(con, null));
		InputStream in = requestHandler.openInput(con);
		try {
			return new HttpResponse(con, requestHandler.readStream(in));
		} finally {
			// Closed in finally, so the stream is released even when readStream fails partway
			// through.
			in.close();
		}
	}

	/**
	 * Opens the connection and sets method, timeouts, content type and headers; nothing is sent yet.
	 */
	public void prepareConnection(String url, HttpMethod method, String contentType, Map<String, String> headers)
			throws IOException, NoSuchAlgorithmException, KeyManagementException {
		// Locking on the class lets only one thread build the shared SSLContext; the context is
		// stored only after init, so no caller gets one that is not initialized.
		synchronized (BasicHttpClient.class) {
			if (ssl_ctx == null) {
				SSLContext ctx = SSLContext.getInstance("TLS");
				// Null key managers and a null SecureRandom leave client keys and randomness to
				// the provider defaults; trust decisions go to MTCTrustManager.
				ctx.init(null, new TrustManager[] { new MTCTrustManager(MTCApp.getContext()) }, null);
				ssl_ctx = ctx;
			}
		}
		con = requestHandler.openConnection(url);
		con.setSSLSocketFactory(ssl_ctx.getSocketFactory());
		con.setConnectTimeout(connectionTimeout);
		con.setReadTimeout(readTimeout);
		// 302 asks for a password reset, it is never followed
		con.setInstanceFollowRedirects(false);
		// Headers are applied after this call, and setRequestProperty replaces an existing value,
		// so a content type given in headers overrides contentType.
		requestHandler.prepareConnection(con, method, contentType);
		for (String key : headers.keySet()) {
			con.setRequestProperty(key, headers.get(key));
		}
	}

	/**
	 * Must run between prepareConnection and connect; an unknown property is ignored. For example,
	 * CONNECTION_PROPERTY_FIXED_STREAMING with "1048576" fixes the body at exactly 1048576 bytes,
	 * and a non-numeric value throws NumberFormatException.
	 */
	public void setConnectionProperty(byte property, String value) {
		switch (property) {
		case AppConstants.CONNECTION_PROPERTY_FIXED_STREAMING:
			con.setFixedLengthStreamingMode(Long.parseLong(value));
			break;
		case AppConstants.CONNECTION_PROPERTY_FOLLOW_REDIRECTS:
			// This can turn redirects back on; a 302 is then followed and never reaches
			// handleResponseCode as a ResetPasswordException.
			con.setInstanceFollowRedirects(Boolean.parseBoolean(value));
			break;
		case AppConstants.CONNECTION_PROPERTY_KEEP_ALIVE:
			// Only "true", in any letter case, adds the header; any other value leaves the
			// existing headers as they are.
			if (Boolean.parseBoolean(value))
				con.setRequestProperty(AppConstants.REQUEST_PROPERTY_CONNECTION,
						AppConstants.REQUEST_PROPERTY_VALUE_CONNECTION);
			break;
		case AppConstants.CONNECTION_PROPERTY_FILE_TRNSFER_EXPECT:
			if (Boolean.parseBoolean(value))
				con.setRequestProperty(AppConstants.REQUEST_PROPERTY_FILE_TRNSFER_EXPECT,
						AppConstants.REQUEST_PROPERTY_FILE_TRNSFER_EXPECT_VALUE);
			break;
		}
	}

	/**
	 * Connects. For PUT and POST the body is still to be written, so no status is read and null is returned.
	 */
	public HttpResponse connect(HttpMethod method) throws IOException {
		con.connect();
		if (method == HttpMethod.PUT || method == HttpMethod.POST)
			return null;
		return new HttpResponse(con, null);
	}

	/**
	 * Raises the exception for an error status; any 2xx passes.
	 */
	public void handleResponseCode(HttpResponse response) throws FileNotFoundException, AuthenticationException,
			ClientTimeOutException, DefaultException, ResetPasswordException, ForbiddenException, BadRequestException,
			NotAcceptableException, EntityTooLargeException, RequestTooLongException, InternalErrorException {
		switch (response.getStatus()) {
		case 302:
			throw new ResetPasswordException();
		case 400:
			throw new BadRequestException();
		case 401:
			throw new AuthenticationException();
		case 403:
			throw new ForbiddenException();
		case 404:
			throw new FileNotFoundException();
		case 406:
			throw new NotAcceptableException();
		case 408:
			throw new ClientTimeOutException();
		case 413:
			throw new EntityTooLargeException();
		case 414:
			throw new RequestTooLongException();
		case 500:
			throw new InternalErrorException();
		}
		// Any other status outside 200 to 299, for example 409, 503 or 304, becomes a
		// DefaultException.
		if (response.getStatus() < 200 || response.getStatus() > 299)
			throw new DefaultException();
	}

	public InputStream openReadStream() throws IOException {
		return requestHandler.openInput(con);
	}

	public OutputStream openWriteStream() throws IOException {
		return requestHandler.openOutput(con);
	}

	public HttpsURLConnection getConnectionInstance() {
		return con;
	}

	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
		if (con != null)
			con.setConnectTimeout(connectionTimeout);
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
		if (con != null)
			con.setReadTimeout(readTimeout);
	}

	public void disconnect() {
		// Guards against a call made before any prepareConnection.
		if (con != null)
			con.disconnect();
	}

	/**
	 * Releases the handler's buffers and drops the connection; may be called from another thread to abort.
	 */
	public void close() {
		requestHandler.cleanBuffers();
		disconnect();
	}
}
