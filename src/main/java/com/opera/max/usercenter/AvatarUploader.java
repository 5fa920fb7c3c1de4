package com.opera.max.usercenter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.opera.max.BoostApplication;
import com.opera.max.core.util.IoUtils;
import com.opera.max.core.util.StreamUtils;
import com.opera.max.imagepicker.ImagePicker;
import com.opera.max.imagepicker.PickCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Gets a new portrait picture for the user center page: the user picks one from the gallery or
 * takes a photo, it is cropped square to the size the page asked for, and the PNG goes back to
 * the page, which uploads it. The page hears the outcome through its
 * onHeadPortraitResult(status, dataUrl) function: status 0 with a "data:image/png;base64," URL,
 * or 1 plus the picker's error code (so 1 means cancelled) with null.
 */
final class AvatarUploader {
    private static final String FILE_NAME = "head_portrait_pick.png";
    // Used when the page asks for no particular size.
    private static final int DEFAULT_SIZE = 256;

    AvatarUploader() {
    }

    /**
     * Starts the pick from the activity, whose onActivityResult must pass results on to
     * ImagePicker.
     */
    final void pickAvatar(Activity activity, int size, boolean fromCamera) {
        int side = size > 0 ? size : DEFAULT_SIZE;
        ImagePicker.getInstance().pick(activity, FILE_NAME, fromCamera, true, side, side, new PickCallback() {
            @Override
            public void onPicked(final Uri uri) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String dataUrl = readAsDataUrl(uri);
                        if (dataUrl != null) {
                            report(0, dataUrl);
                        } else {
                            // The same code the picker gives for a result it cannot read.
                            report(1 + 2, null);
                        }
                    }
                }, "AvatarUploader").start();
            }

            @Override
            public void onError(int error) {
                report(1 + error, null);
            }
        });
    }

    static String readAsDataUrl(Uri uri) {
        Context context = BoostApplication.getAppContext();
        InputStream in = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            StreamUtils.copy(in, out);
        } catch (IOException | SecurityException e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
        if (out.size() == 0) {
            return null;
        }
        return "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    static void report(int status, String dataUrl) {
        UserCenterActivity.runScript("if (window.onHeadPortraitResult) { onHeadPortraitResult("
                + status + "," + (dataUrl != null ? "\"" + dataUrl + "\"" : "null") + "); }");
    }
}
