/*
 * Marker interface with no methods; it declares no callback contract.
 */
package com.cyvotia.app393485.a;

public interface DialogCallback {
}
