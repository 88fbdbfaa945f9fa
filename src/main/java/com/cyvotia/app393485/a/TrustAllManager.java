package com.cyvotia.app393485.a;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager used by TlsSocketFactory. Server certificates are checked against the
 * platform's default trust store.
 * 
 */
final class TrustAllManager implements X509TrustManager {
    /**
     * Stored by the constructor; no method here reads it.
     */
    private TlsSocketFactory socketFactory;
    private X509TrustManager defaultTrustManager;

    /**
     * Constructor.
     * @param socketFactory The socket factory that uses this trust manager.
     * @throws NoSuchAlgorithmException If the default trust algorithm is unavailable.
     * @throws KeyStoreException If the default trust store cannot be loaded.
     */
    TrustAllManager(TlsSocketFactory socketFactory) throws NoSuchAlgorithmException,
        KeyStoreException {
        this.socketFactory = socketFactory;
        TrustManagerFactory factory =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null key store makes the factory use the platform's default trust store.
        factory.init((KeyStore) null);
        // Uses the first X509 manager the factory offers. If none exists, the field stays null and
        // checkServerTrusted rejects every chain.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                defaultTrustManager = (X509TrustManager) manager;
                break;
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see javax.net.ssl.X509TrustManager#checkClientTrusted(java.security.cert.X509Certificate[],
     * java.lang.String)
     */
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) 
        throws CertificateException {
    }

    /*
     * (non-Javadoc)
     * @see 
     * javax.net.ssl.X509TrustManager#checkServerTrusted(java.security.cert.X509Certificate[],
     * java.lang.String)
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException 
    {
        // Throwing here makes the TLS handshake fail instead of accepting an unchecked chain.
        if (defaultTrustManager == null) {
            throw new CertificateException("No default trust manager available");
        }
        // Delegates path and trust checking to the platform manager, which throws
        // CertificateException for an untrusted chain.
        defaultTrustManager.checkServerTrusted(chain, authType);
    }

    /*
     * (non-Javadoc)
     * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
     */
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }

}
