/*
 * Exposes a content URI constant; implementing BaseColumns adds the standard _ID and _COUNT column
 * names.
 */
package com.tencent.mm.sdk.u3b3;

import android.net.Uri;
import android.provider.BaseColumns;

public final class u3b3
  implements BaseColumns
{
  public static final Uri α = Uri.parse("content://com.tencent.mm.sdk.plugin.provider/sharedpref");
}
