/*
 * Declares no members, and being final it can't be subclassed.
 */
package com.cyvotia.app393485.feed;

public final class FeedConstants {
}
