package ltd.pte.wavea.thetoweroflostlove;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * An SSLSocketFactory that creates its sockets from its own TLS context rather than the one built
 * by the superclass.
 */
final class HttpsSocketFactory extends SSLSocketFactory {
	/**
	 * This is set only after super(truststore) returns, so the superclass constructor never sees
	 * it.
	 */
	private SSLContext sslContext = SSLContext.getInstance("TLS");

	public HttpsSocketFactory(KeyStore truststore)
			throws KeyManagementException, KeyStoreException,
			NoSuchAlgorithmException, UnrecoverableKeyException {
		// The truststore only reaches the superclass. The sockets made below come from sslContext.
		super(truststore);

		// Uses the platform's default trust managers
		sslContext.init(null, null, null);

		// Host names are checked with the browser-compatible verifier, which allows wildcard
		// certificates.
		setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
	}

	@Override
	public final Socket createSocket() throws IOException {
		// This socket is unconnected, and no host name check is made on it here.
		return sslContext.getSocketFactory().createSocket();
	}

	/**
	 * A socket layered over an existing one, as through a proxy tunnel, gets the same host name
	 * check as a connected one.
	 */
	@Override
	public final Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
		// verify throws on a mismatch, so a layered socket is never returned for the wrong host.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}
}
