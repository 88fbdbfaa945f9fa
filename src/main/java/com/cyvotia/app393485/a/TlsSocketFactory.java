package com.cyvotia.app393485.a;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * An SSL socket factory that creates sockets from its own TLS context.
 * 
 */
public final class TlsSocketFactory extends SSLSocketFactory {
    /**
     * Both createSocket overrides build their sockets from this context, not from the key store
     * passed to the base class.
     */
    private SSLContext sslContext = null;

    /**
     * Constructor. Creates and initializes the TLS context.
     * @param truststore The key store passed to the base factory.
     * @throws KeyManagementException If the context cannot be initialized.
     * @throws KeyStoreException If a key store cannot be used.
     * @throws NoSuchAlgorithmException If TLS is unavailable.
     * @throws UnrecoverableKeyException If a key cannot be recovered.
     */
    public TlsSocketFactory(KeyStore truststore) throws KeyManagementException, KeyStoreException,
        NoSuchAlgorithmException, UnrecoverableKeyException {
        // The base class requires a trust store. The sockets made below take their server checks
        // from TrustAllManager instead.
        super(truststore);

        TrustManager trustManager = new TrustAllManager(this);

        sslContext = SSLContext.getInstance("TLS");
        // Only one trust manager is installed. Passing null for key managers and randomness leaves
        // those to the provider defaults.
        sslContext.init(null, new TrustManager[] {trustManager}, null);
    }

    /*
     * (non-Javadoc)
     * @see
     * org.apache.http.conn.scheme.SocketFactory#createSocket(java.net.Socket, java.lang.String,
     * int, boolean)
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
        throws IOException {
        // Wraps an already connected plain socket in TLS. With autoClose set, closing the TLS
        // socket also closes the underlying one.
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    /*
     * (non-Javadoc)
     * @see org.apache.http.conn.scheme.SocketFactory#createSocket()
     */
    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }
}
