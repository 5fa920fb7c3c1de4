// Stand-in for the crop library's request builder, written from this app's callers: a plain
// holder for the settings handed to CropImage.
package com.android.camera;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * The settings of one crop: ξ:ο the aspect ratio, π×ρ the output size, σ where the result goes,
 * ζ the picture to crop (or ν a picture given directly), α whether to scale to the output size,
 * β whether a smaller picture may be scaled up, γ whether to look for faces, δ whether to cut a
 * circle, and ε the output format's name.
 */
public final class u3b4 {
    public boolean α = true;
    public boolean β = true;
    public boolean γ = false;
    public boolean δ = false;
    public String ε = Bitmap.CompressFormat.PNG.name();
    public Uri ζ;
    public Bitmap ν;
    public int ξ;
    public int ο;
    public int π;
    public int ρ;
    public Uri σ;

    /**
     * A crop to the ratio aspectX:aspectY whose output is aspectX×aspectY pixels, written to
     * output.
     */
    public u3b4(int aspectX, int aspectY, Uri output) {
        ξ = aspectX;
        ο = aspectY;
        π = aspectX;
        ρ = aspectY;
        σ = output;
    }
}
