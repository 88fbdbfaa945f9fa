/*
 * Final subclass of AppException that adds no state and passes its cause straight through.
 */
package com.cyvotia.app393485.e;

public final class DetailedAppException extends AppException {

    public DetailedAppException() {
        super();
    }

    public DetailedAppException(Throwable cause) {
        super(cause);
    }

}
