/*
 * Supplies TLS sockets to the Apache HTTP client from one SSLContext that is stored on
 * BasicHttpClient and shared by every instance. The constructor builds that context once with
 * MTCTrustManager; the createSocket overrides then take sockets from it instead of from the
 * parent's trust store.
 */
package com.seltavio.mtc.net.webdav;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.net.http.BasicHttpClient;
import com.seltavio.mtc.security.ssl.MTCTrustManager;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class MTCSSLSocketFactory extends SSLSocketFactory
{
	public MTCSSLSocketFactory(KeyStore truststore)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException
	{
		super(truststore);

		System.setProperty("https.protocols", "TLSv1");
		// Locking on the class keeps two threads from each building a context; once the field is
		// set, later constructions reuse it.
		synchronized (BasicHttpClient.class)
		{
			if (BasicHttpClient.ssl_ctx == null)
			{
				SSLContext ctx = SSLContext.getInstance("TLS");
				ctx.init(null, new TrustManager[] { new MTCTrustManager(MTCApp.getContext()) }, null);
				BasicHttpClient.ssl_ctx = ctx;
			}
		}
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException
	{
		Socket sslSocket = BasicHttpClient.ssl_ctx.getSocketFactory().createSocket(socket, host, port, autoClose);
		// The layered socket is checked against the host name before it is returned; a mismatch
		// makes the verifier throw.
		getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
		return sslSocket;
	}

	@Override
	public Socket createSocket() throws IOException
	{
		return BasicHttpClient.ssl_ctx.getSocketFactory().createSocket();
	}
}
