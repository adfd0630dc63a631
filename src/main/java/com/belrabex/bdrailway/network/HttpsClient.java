package com.belrabex.bdrailway.network;

import android.content.Context;
import android.util.Log;

import com.belrabex.bdrailway.R;
import com.belrabex.bdrailway.miscellenious.BDRailwayApplication;

import java.io.InputStream;
import java.security.KeyStore;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;

/**
 * One client for the whole process. The Context from the first call is kept and later ones are
 * ignored.
 */
public class HttpsClient extends DefaultHttpClient {
	private String password = "passpass";
	private static HttpsClient httpsClient;
	final Context context;

	public HttpsClient(Context c) {
		context = c;
	}
	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized HttpsClient getHttpsClient(Context c){
		if(httpsClient == null) httpsClient = new HttpsClient(c);
		return httpsClient;
	}

	/**
	 * DefaultHttpClient calls this lazily, once, when it first needs a connection manager.
	 */
	@Override
	protected ClientConnectionManager createClientConnectionManager() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		
		registry.register(new Scheme("https", newSslSocketFactoryForBDRailwayAPI(), 443));
		// SchemeRegistry keys schemes by name, so this "https" entry replaces the one above.
		// Swapping the two lines changes which keystore validates https connections.
		registry.register(new Scheme("https", newSslSocketFactoryForMongo(), 443));
		// SingleClientConnManager holds one connection at a time. A response must be consumed
		// before the shared client sends another request.
		return new SingleClientConnManager(getParams(), registry);
	}

	/**
	 * Any failure to load the keystore becomes an AssertionError. Being an Error, it passes
	 * through the catch (Exception) blocks in ApiCaller.
	 */
	private SSLSocketFactory newSslSocketFactoryForMongo() {
		try {
			// Get an instance of the Bouncy Castle KeyStore.BKS format KeyStore

			KeyStore trusted = KeyStore.getInstance("bks");
			// Get the raw resource, which contains the keystore with

			// your trusted certificates (root and any

			// intermediate certs)

			InputStream in = BDRailwayApplication.getContext().getResources()
					.openRawResource(R.raw.key_store);
			try {
				// Initialize the keystore with the provided trusted certificates

				// Also provide the password of the keystore

				trusted.load(in, password.toCharArray());
			} finally {
				// Closes the resource stream even when load fails.
				in.close();
			}
			return new SSLSocketFactory(trusted);
		} catch (Exception e) {
			Log.d("HttpsClient", "bks error");
			throw new AssertionError(e);
		}
	}
	private SSLSocketFactory newSslSocketFactoryForBDRailwayAPI() {
		try {
			// Get an instance of the Bouncy Castle KeyStore format KeyStore

			KeyStore trusted = KeyStore.getInstance("bks");
			// Get the raw resource, which contains the keystore with

			// your trusted certificates (root and any

			// intermediate certs)

			InputStream in = BDRailwayApplication.getContext().getResources()
					.openRawResource(R.raw.train_keystore);
			try {
				// Initialize the keystore with the provided trusted certificates

				// Also provide the password of the keystore

				trusted.load(in, password.toCharArray());
			} finally {
				in.close();
			}
			return new SSLSocketFactory(trusted);
		} catch (Exception e) {
			Log.d("HttpsClient", "bks error");
			throw new AssertionError(e);
		}
	}

}
