/*
 * Runs one image pick at a time. pick() records the options in the shared PickState, builds
 * wrappers for a temporary file and, when cropping, an output file, then starts a gallery or
 * camera activity. The host must forward its activity results to onActivityResult, which checks
 * the returned uri, may launch a crop whose result comes back through the same method, and finally
 * hands a resolved uri or an error code to the callback. The pending flag guards the whole
 * sequence and is cleared only by deliverResult or deliverError, and each of those calls the
 * callback once.
 */
package com.opera.max.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.android.camera.CropImage;
import com.opera.max.BoostApplication;
import com.opera.max.core.util.NetworkUtils;
import com.opera.max.core.util.IoUtils;
import com.opera.max.core.util.StreamUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ImagePicker {
    /**
     * True on API 16 and later. Below that, pick needs mounted external storage and
     * UriWrapperFactory chooses sdcard-backed files.
     */
    static final boolean supportsClipData = Build.VERSION.SDK_INT >= 16;
    /**
     * Reused across picks: each pick() overwrites its fields and onActivityResult reads them back.
     */
    private final PickState state;
    /**
     * Set when a pick starts and cleared when its outcome is delivered. While it is set, new picks
     * fail with error 5.
     */
    private boolean pending;
    private static final ImagePicker instance = new ImagePicker();

    /**
     * Builds a FileProvider content uri for a file of that name in the app's private files
     * directory, using the authority from UriWrapper.
     */
    public static Uri getFileUri(String fileName) {
        Context appContext = BoostApplication.getAppContext();
        return FileProvider.getUriForFile(appContext, UriWrapper.AUTHORITY, new File(appContext.getFilesDir(), fileName));
    }

    private ImagePicker() {
        state = new PickState((byte)0);
        pending = false;
    }

    public static ImagePicker getInstance() {
        return instance;
    }

    public final void pick(Activity activity, String outputFileName, boolean fromCamera, boolean crop, int aspectX, int aspectY, PickCallback callback) {
        // The second caller gets error 5 straight from its own callback. deliverError is not used
        // here because it would clean up and clear the pick already in flight.
        if (pending) {
            callback.onError(5);
            return;
        }
        state.callback = callback;
        pending = true;
        // Before API 16 the files live on external storage, so an unmounted card fails early.
        // Error 1 skips cleanup in deliverError, since no wrappers were made for this pick.
        if (!supportsClipData && !Environment.getExternalStorageState().equals("mounted")) {
            deliverError(1);
            return;
        }
        state.crop = crop;
        // With crop, the source image goes to a fixed temporary file and the cropped image to the
        // caller's file. Without crop, the source is written straight to the caller's file.
        if (state.crop) {
            state.tempWrapper = UriWrapperFactory.create("image_picker_tmp.png");
            state.outputWrapper = UriWrapperFactory.create(outputFileName);
        } else {
            state.tempWrapper = UriWrapperFactory.create(outputFileName);
        }
        state.aspectX = aspectX;
        state.aspectY = aspectY;
        int requestCode;
        boolean launched = false;
        // 30001 is the gallery request, 30002 the camera request and 30003 the crop request;
        // onActivityResult accepts only this range.
        if (fromCamera) {
            requestCode = 30002;
        } else {
            requestCode = 30001;
        }
        Uri outputUri = state.tempWrapper.getUri();
        Intent intent = requestCode == 30002 ? new Intent("android.media.action.IMAGE_CAPTURE", null) : new Intent("android.intent.action.GET_CONTENT", null);
        // Only GET_CONTENT needs a MIME type; the capture intent carries just the output uri.
        if (requestCode == 30001) {
            intent.setType("image/*");
        }
        ImageIntents.putOutputUri(intent, outputUri);
        launched = ImageIntents.startActivitySafely(activity, intent, requestCode);
        if (!launched) {
            deliverError(3);
        }
    }

    /**
     * Ignores results outside 30001–30003, and results that arrive with no pick pending, such as
     * after an error was already delivered.
     */
    public final void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode < 30001 || requestCode > 30003) return;
        if (!pending) return;

        // -1 is RESULT_OK. RESULT_CANCELED (0) becomes error 0, and any other result code becomes
        // error 4.
        if (resultCode != -1) {
            int errorCode;
            if (resultCode == 0) {
                errorCode = 0;
            } else {
                errorCode = 4;
            }
            deliverError(errorCode);
            return;
        }

        boolean launched = false;
        switch (requestCode) {
            case 30001:
            case 30002:
                // If the activity returned its image at another uri, matchesUri copies it to the
                // temp uri. A failed copy ends the pick with error 2.
                if (!matchesUri(data, state.tempWrapper.getUri())) {
                    deliverError(2);
                    return;
                } else if (!state.crop) {
                    deliverResult();
                    return;
                } else {
                    Uri outputUri = state.tempWrapper.getUri();
                    Uri outputFileUri = state.outputWrapper.getUri();
                    int aspectX = state.aspectX;
                    int aspectY = state.aspectY;
                    // The output size equals the aspect values, so aspect 1:1 asks for a 1 by 1
                    // image, scaled up if needed. The result is written as PNG to the output uri
                    // instead of being returned in the intent.
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(outputUri, "image/*");
                    ImageIntents.putOutputUri(intent, outputFileUri);
                    intent.putExtra("crop", "true");
                    intent.putExtra("scale", true);
                    intent.putExtra("scaleUpIfNeeded", true);
                    intent.putExtra("aspectX", aspectX);
                    intent.putExtra("aspectY", aspectY);
                    intent.putExtra("outputX", aspectX);
                    intent.putExtra("outputY", aspectY);
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
                    intent.putExtra("return-data", false);

                    // When no installed activity handles the crop action, the intent is dropped
                    // and the bundled CropImage activity is started instead.
                    if (!NetworkUtils.canResolve(intent)) {
                        intent = null;
                    }

                    // No activity handles the crop action; use the bundled crop activity instead
                    if (intent == null) {
                        com.android.camera.u3b4 builder = new com.android.camera.u3b4(aspectX, aspectY, outputFileUri);
                        builder.ζ = outputUri;
                        Context appContext = BoostApplication.getAppContext();
                        Intent fallbackIntent = new Intent(appContext, CropImage.class);
                        fallbackIntent.putExtra("aspectX", builder.ξ);
                        fallbackIntent.putExtra("aspectY", builder.ο);
                        fallbackIntent.putExtra("outputX", builder.π);
                        fallbackIntent.putExtra("outputY", builder.ρ);
                        fallbackIntent.putExtra("output", builder.σ);
                        fallbackIntent.putExtra("scale", builder.α);
                        fallbackIntent.putExtra("scaleUpIfNeeded", builder.β);
                        fallbackIntent.putExtra("noFaceDetection", !builder.γ);
                        fallbackIntent.putExtra("circleCrop", builder.δ);
                        fallbackIntent.putExtra("outputFormat", builder.ε);
                        if (builder.ν != null) {
                            fallbackIntent.putExtra("data", builder.ν);
                        }
                        if (builder.ζ != null) {
                            fallbackIntent.setData(builder.ζ);
                        }
                        intent = fallbackIntent;
                    }

                    // The crop runs under request code 30003, so its result reaches the case below
                    // while the pick is still pending.
                    launched = ImageIntents.startActivitySafely(activity, intent, 30003);
                    if (!launched) {
                        deliverError(3);
                        return;
                    }
                    return;
                }
            case 30003:
                // Same check as the first step, but against the output uri the crop was told to
                // write.
                if (!matchesUri(data, state.outputWrapper.getUri())) {
                    deliverError(2);
                    return;
                } else {
                    deliverResult();
                    return;
                }
            default:
                return;
        }
    }

    // A result stored elsewhere is copied to the expected uri
    private static boolean matchesUri(Intent intent, Uri uri) {
        if (intent == null) return true;
        Uri data = intent.getData();
        if (data == null) return true;
        if (data.equals(uri)) return true;
        return copyUri(data, uri);
    }

    /**
     * With crop, the temp file is deleted and the output wrapper resolved. Otherwise the temp
     * wrapper, which holds the caller's file, is resolved. A null resolve becomes error 2.
     */
    private void deliverResult() {
        if (pending) {
            Uri uri;
            if (state.crop) {
                state.tempWrapper.cleanup();
                uri = state.outputWrapper.resolve();
            } else {
                uri = state.tempWrapper.resolve();
            }

            if (uri != null) {
                state.callback.onPicked(uri);
            } else {
                state.callback.onError(2);
            }

            pending = false;
        }
    }

    /**
     * Deletes the files this pick made, then reports the code. The pending check makes a second
     * delivery for the same pick do nothing.
     */
    private void deliverError(int errorCode) {
        if (pending) {
            if (errorCode != 1) {
                state.tempWrapper.cleanup();
                if (state.crop) {
                    state.outputWrapper.cleanup();
                }
            }

            state.callback.onError(errorCode);
            pending = false;
        }
    }

    /**
     * Opens dest for read-write and passes both streams to StreamUtils.copy. An IOException or
     * SecurityException gives false, and both streams are closed in the finally block.
     */
    public static boolean copyUri(Uri source, Uri dest) {
        Context appContext = BoostApplication.getAppContext();
        FileOutputStream out = null;
        InputStream in = null;
        boolean ok = true;
        try {
            out = appContext.getContentResolver().openAssetFileDescriptor(dest, "rw").createOutputStream();
            in = appContext.getContentResolver().openInputStream(source);
            StreamUtils.copy(in, out);
        } catch (IOException e) {
            ok = false;
        } catch (SecurityException e) {
            ok = false;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(new Closeable[]{out});
        }
        return ok;
    }
}
