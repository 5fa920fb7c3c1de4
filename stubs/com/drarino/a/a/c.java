// Stand-in for the com.drarino.a.a ad SDK, written from this app's callers (not the SDK source).
package com.drarino.a.a;

import android.graphics.Bitmap;

/**
 * One native ad: a title, description, link, image and the two tracking links (impression,
 * click). The stand-in never serves one.
 */
public final class c {
    public String a;
    public String b;
    public String c;
    public Bitmap d;
    public String e;
    public String f;
}
