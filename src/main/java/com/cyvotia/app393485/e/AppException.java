/*
 * Checked exception base that holds at most a cause and never a message.
 */
package com.cyvotia.app393485.e;

/**
 * Base exception class.
 */
public class AppException extends Exception {

    public AppException() {
        super();
    }

    public AppException(Throwable cause) {
        super(cause);

    }
}
