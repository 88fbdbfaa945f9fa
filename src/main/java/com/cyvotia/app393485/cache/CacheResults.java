package com.cyvotia.app393485.cache;

import android.content.Context;

import com.cyvotia.app393485.R;

/**
 * Names the status codes of loads and downloads. Under the mask 0x11000000 a success reads
 * 0x01000000 and a failure 0x10000000.
 */
public final class CacheResults
{
  public static String describe(int status)
  {
    String str;
    switch (status)
    {
    case 256:
      str = "EXPIRED";
      break;
    case 16777217:
      str = "LOADED";
      break;
    case 16777232:
      str = "IN_MEMORY";
      break;
    case 16777233:
      str = "LOADED_FROM_CACHE";
      break;
    case 17895697:
      str = "NOT_CHECKED";
      break;
    case 268435456:
      str = "NOT_LOADED";
      break;
    case 268435457:
      str = "NOT_FOUND";
      break;
    case 268435472:
      str = "OUT_OF_MEMORY";
      break;
    case 268435473:
      str = "CONNECTION_FAILURE";
      break;
    case 268435712:
      str = "ERROR";
      break;
    case 268435713:
      str = "NO_LOADER";
      break;
    case 268435729:
      str = "INVALID_CONTENT";
      break;
    case 268439552:
      str = "CONNECTION_TIMEOUT";
      break;
    case 268439553:
      str = "INVALID_URL";
      break;
    case 268439568:
      str = "TOO_LARGE";
      break;
    case 268439569:
      str = "INTERNAL_ERROR";
      break;
    case 268439824:
      str = "NOT_CONNECTED";
      break;
    default:
      str = "UNKNOWN";
    }
    return str + " (0x" + Integer.toHexString(status) + ")";
  }

  /**
   * A download failure reads as the network error, anything else as content that could not be
   * loaded.
   */
  public static String getErrorMessage(Context context, int status)
  {
    switch (status)
    {
    case 268435457:
    case 268435473:
    case 268435712:
    case 268439552:
    case 268439553:
    case 268439568:
    case 268439824:
      return context.getString(R.string.net_error);
    }
    return context.getString(R.string.content_error);
  }
}
