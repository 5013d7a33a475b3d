package com.seltavio.mtc.net.webdav;

import android.content.Context;
import android.util.Log;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;
import com.seltavio.mtc.data.dao.LoggingSession;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.net.BasicRequestHandler;
import com.seltavio.mtc.net.ParameterMap;
import com.seltavio.mtc.net.http.HttpMethod;
import com.seltavio.mtc.net.http.HttpResponse;
import com.seltavio.mtc.net.http.request.HttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.security.KeyStore;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ClientConnectionOperator;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.DefaultClientConnectionOperator;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class WebDavClient {

	protected String baseUrl = "";
	protected HttpRequest httpRequest = null;

	private final Map<String, String> requestHeaders = new TreeMap<String, String>();

	protected int connectionTimeout = 5000;

	protected int readTimeout = 5000;

	public static final byte REQUEST_METHOD_MKCOL = 1;

	protected BasicRequestHandler requestHandler;

	LoggerService logservice;
	Logger logger;

	private HttpEntityEnclosingRequestBase requestethod = null;
	public static final String URLENCODED = MTCApp.getResString(R.string.basic_http_client_url_encoded);
	public static final String MULTIPART = MTCApp.getResString(R.string.basic_http_client_multipart);
	private static HttpClient httpClient = null;
	LoggingSession loggingSession;
	private boolean isConnected;
	/**
	 * request type for move folder
	 */
	public static final byte REQUEST_METHOD_MOVE = 2;

	public WebDavClient() {
		super();
		this.requestHandler = new BasicRequestHandler() {
			// anonymous class
		};

	}

	public WebDavClient(BasicRequestHandler requestHandler) {
		this.requestHandler = requestHandler;
	}

	public HttpClient getHttpClient() {
		return httpClient;
	}

	public void doHttpMethod(String urlPath, Map<String, String> hashMap, byte httpMethodType, Context currentContext)
			throws Exception {

		if (httpClient == null)
			httpClient = getNewHttpClient();
		/** Log session */
		loggingSession = ((AppConstants.logsession));

		logservice = new LoggerService();
		logger = LoggerFactory.getLogger(WebDavClient.class);

		URI uri = null;

		uri = new URI(urlPath);

		/** on the basis of method type different request methods are initialized */
		switch (httpMethodType) {
		case REQUEST_METHOD_MKCOL:
			/** Request method for MkCol request */
			requestethod = new HttpMkCol(uri);
			break;
		default:
			/** Request method for Move request */
			requestethod = new HttpMove(uri);
			break;
		}

		/** Append request header */
		appendRequestHeaders(requestethod, requestHeaders);
		appendRequestHeaders(requestethod, hashMap);

		if (null != httpClient) {

			org.apache.http.HttpResponse response = httpClient.execute(requestethod);
			/**
			 * Will handle the response code which will response if http method succeed or completed successfully with
			 * proper response code
			 */
			handleResponseCode(response, httpMethodType, currentContext);
		}
	}

	/**
	 * opens a connection for the provided path, appended to the base URL.
	 * <p/>
	 * 
	 * @param path
	 *            path starting with a '/'
	 * @return HttpsURLConnection
	 */
	protected HttpsURLConnection openConnection(String path) throws IOException {
		path = this.baseUrl + path;
		try {
			new URL(path);

		} catch (MalformedURLException e) {

			logservice.logError(logger, e.getMessage());
			throw new IllegalArgumentException(path + MTCApp.getResString(R.string.exception_illegal_argument_url), e);
		}

		return this.requestHandler.openConnection(path);

	}

	/**
	 * prepares the provided connection for the given method. Can be overridden for standard method/config handling.
	 * 
	 * @param con
	 *            HttpURLConnection
	 * @param method
	 *            HttpMethod
	 * @throws IOException
	 */
	protected void prepareConnection(HttpURLConnection con, HttpMethod method, String body) throws IOException {

		con.setConnectTimeout(this.connectionTimeout);
		con.setReadTimeout(this.readTimeout);
		this.requestHandler.prepareConnection(con, method, body);
	}

	protected void prepareConnection(HttpClient httpClient, HttpMethod method, String body) throws IOException {

	}

	/**
	 * Appends the given headers to the connection.
	 * <p/>
	 * 
	 * @param con
	 *            HttpURLConnection
	 */
	protected void appendRequestHeaders(HttpURLConnection con, Map<String, String> hmReqHeaders) {
		for (String key : hmReqHeaders.keySet()) {
			con.setRequestProperty(key, hmReqHeaders.get(key));
		}
	}

	/**
	 * Appends the given headers to the request.
	 * <p/>
	 * 
	 * @param httppost
	 *            HttpEntityEnclosingRequestBase
	 * @return the same request
	 */
	protected HttpEntityEnclosingRequestBase appendRequestHeaders(HttpEntityEnclosingRequestBase httppost,
			Map<String, String> hmReqHeaders) {
		for (String key : hmReqHeaders.keySet()) {
			httppost.setHeader(key, hmReqHeaders.get(key));
		}
		return httppost;
	}

	/**
	 * Writes the body post data to the connection.
	 * <p/>
	 * 
	 * @param con
	 *            HttpURLConnection
	 * @param data
	 *            byte
	 * @return int
	 * @throws Exception
	 *             for HttpResponse
	 */
	protected int writeOutputStream(HttpURLConnection con, byte[] data) throws Exception {
		OutputStream os = null;
		try {
			os = this.requestHandler.openOutput(con);
			if (os != null)
				this.requestHandler.writeStream(os, data);
			return con.getResponseCode();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (Exception ex) {
					logservice.logError(logger, ex.getMessage());
				}
			}
		}
	}

	/**
	 * Reads response data from the inputStream.
	 * <p/>
	 * 
	 * @param con
	 *            HttpURLConnection
	 * @return HttpResponse
	 * @throws Exception
	 */
	protected HttpResponse readInputStream(HttpURLConnection con) throws Exception {
		InputStream is = null;
		try {
			is = this.requestHandler.openInput(con);
			byte[] data = null;
			if (is != null)
				data = this.requestHandler.readStream(is);
			return new HttpResponse(con, data);

		} finally {

			if (is != null) {
				try {
					is.close();
				} catch (Exception ex) {
					logservice.logError(logger, ex.getMessage());
				}
			}
		}
	}

	/**
	 * Reads response data from the error-stream.
	 * <p/>
	 * 
	 * @param con
	 *            HttpURLConnection
	 * @return HttpResponse
	 * @throws Exception
	 */
	protected HttpResponse readErrorStream(HttpURLConnection con) throws Exception {
		InputStream is = null;
		try {
			is = con.getErrorStream();
			byte[] data = null;
			if (is != null)
				data = this.requestHandler.readStream(is);
			return new HttpResponse(con, data);

		} finally {

			if (is != null) {
				try {
					is.close();
				} catch (Exception ex) {
					logservice.logError(logger, ex.getMessage());
				}
			}
		}
	}

	/**
	 * Creates a new ParameterMap, can be used for post parameters.
	 * <p/>
	 * 
	 * @return ParameterMap
	 */
	public ParameterMap newParams() {
		return new ParameterMap();
	}

	/**
	 * adds a request header which will be send by performing requests.
	 * <p/>
	 * 
	 * @param name
	 *            String
	 * @param value
	 *            String
	 * @return this
	 */
	public WebDavClient addHeader(String name, String value) {
		this.requestHeaders.put(name, value);
		return this;
	}

	/**
	 * clears all request headers
	 * <p/>
	 */
	public void clearHeaders() {
		this.requestHeaders.clear();
	}

	/**
	 * returns the current active cookie manager
	 * <p/>
	 * 
	 * @return CookieManager
	 */
	public static CookieManager getCookieManager() {
		return (CookieManager) CookieHandler.getDefault();
	}

	/**
	 * ensures that there is a properly configured cookie manager on this runtime
	 */
	protected static void ensureCookieManager() {
		if (CookieHandler.getDefault() == null)
			CookieHandler.setDefault(new CookieManager());
	}

	/**
	 * checks if the given exception is caused by timeout
	 * <p/>
	 * 
	 * @param ex
	 * @return boolean
	 */
	protected boolean isTimeoutException(Throwable ex, long startTime) {

		// elapsed time is compared against the timeout of the current phase
		long delta = System.currentTimeMillis() - startTime;
		delta = delta + 10;
		if (this.isConnected) {
			return delta >= this.readTimeout;
		} else {
			return delta >= this.connectionTimeout;
		}
	}

	/**
	 * sets the connect-timeout
	 * <p/>
	 * 
	 * @param connectionTimeout
	 *            timeout in milliseconds
	 */
	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	/**
	 * sets the read-timeout
	 * <p/>
	 * 
	 * @param readTimeout
	 *            timeout in milliseconds
	 */
	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	/**
	 * Will handle the response code which will response if http method succeed or completed successfully with proper
	 * response code
	 * <p/>
	 * Before accepting the response code, will Log the status line with a message depending on the method type
	 * <p/>
	 * Also Log the response using Log Level TRACE
	 * <p/>
	 * 
	 * @param response
	 *            HTTP response
	 * @param methodType
	 *            HTTP method type Webdav
	 * @param currentContext
	 *            Current Context
	 * @throws Exception
	 *             if the status code is not 200, 201, 204 or 206
	 */
	public void handleResponseCode(org.apache.http.HttpResponse response, byte methodType, Context currentContext)
			throws Exception {
		String requestUrl = null;
		if (response.getEntity() != null)
			response.getEntity().consumeContent();

		StatusLine statusLine = response.getStatusLine();
		switch (methodType) {
		case REQUEST_METHOD_MKCOL:
			requestUrl = currentContext.getResources().getString(R.string.response_obtained_when_a_folder_is_created);
			logservice.logTraceResponse(logger, requestUrl + " " + statusLine);
			break;

		default:
			requestUrl = currentContext.getResources().getString(R.string.response_obtained_when_a_folder_is_renamed);
			logservice.logTraceResponse(logger, requestUrl + " " + statusLine);
			break;
		}

		if (statusLine.getStatusCode() != 200 && statusLine.getStatusCode() != 201 && statusLine.getStatusCode() != 204
				&& statusLine.getStatusCode() != 206) {

			throw new Exception();

		}
	}

	/**
	 * To check in which mode the HTTP Requests are executed
	 * 
	 * @return boolean
	 */
	public boolean isConnected() {
		return isConnected;
	}

	/**
	 * To set the mode in which the HTTP Requests are executed
	 * 
	 * @param isConnected
	 *            boolean instance
	 */
	public void setConnected(boolean isConnected) {
		this.isConnected = isConnected;
	}

	public HttpClient getNewHttpClient() {
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);

			SSLSocketFactory sf = new MTCSSLSocketFactory(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();

			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = null;
			try {
				ccm = new SingleClientConnManager(params, registry) {
					@Override
					protected ClientConnectionOperator createConnectionOperator(SchemeRegistry schreg) {
						// The addresses keep the host name as the URL gives it, so the TLS socket and
						// MTCTrustManager see that name rather than one looked up in reverse.
						return new DefaultClientConnectionOperator(schreg, host -> {
							InetAddress[] addresses = InetAddress.getAllByName(host);
							for (int i = 0; i < addresses.length; i++)
								addresses[i] = InetAddress.getByAddress(host, addresses[i].getAddress());
							return addresses;
						});
					}
				};
			} catch (Exception e) {
				Log.d("NewConnIssue", e.getLocalizedMessage());
			}

			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			if (logservice != null)
				logservice.logError(logger, e.getMessage());
			return new DefaultHttpClient();
		}
	}

	public HttpEntityEnclosingRequestBase getRequestethod() {
		return requestethod;
	}

}
