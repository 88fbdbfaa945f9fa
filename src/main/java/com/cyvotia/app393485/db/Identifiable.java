/*
 * Supplies the key that FeedSyncer matches against stored identifiers.
 */
package com.cyvotia.app393485.db;

public interface Identifiable {

     Object getIdentifier();
}
