/*
 * Hands every X509 trust check to the platform's default trust manager, which it looks up again on
 * each call. The lookup uses a TrustManagerFactory for the default algorithm, initialised with a
 * null KeyStore, and takes the first X509TrustManager it finds. A failed lookup makes the client
 * and server checks throw CertificateException, while getAcceptedIssuers returns an empty array in
 * that case.
 */
package ltd.pte.wavea.thetoweroflostlove;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class PlatformTrustManager implements X509TrustManager {
    final HttpsSocketFactory factory;

    PlatformTrustManager(HttpsSocketFactory sf) {
        factory = sf;
    }

    @Override public final void checkClientTrusted(
            X509Certificate[] chain, String authType)
            throws CertificateException {
        platformTrustManager().checkClientTrusted(chain, authType);
    }

    @Override public final void checkServerTrusted(
            X509Certificate[] chain, String authType)
            throws CertificateException {
        platformTrustManager().checkServerTrusted(chain, authType);
    }

    @Override public final X509Certificate[] getAcceptedIssuers() {
        try {
            return platformTrustManager().getAcceptedIssuers();
        } catch (CertificateException e) {
            return new X509Certificate[0];
        }
    }

    private static X509TrustManager platformTrustManager()
            throws CertificateException {
        try {
            TrustManagerFactory tmf = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            // Any security setup failure is wrapped, so callers only need to handle
            // CertificateException.
            throw new CertificateException(e);
        }
        // Reached only when none of the factory's managers is an X509TrustManager.
        throw new CertificateException("No X509TrustManager available");
    }
}
