/*
 * Runs a pick-or-shoot-then-crop flow on top of system intents and turns the results into a bitmap
 * for a CropHandler. cropPhotoFromCamera and cropPhotoFromGallery start the first activity with
 * REQUEST_CAMERA or REQUEST_GALLERY. The host must forward onActivityResult to handleResult, which
 * launches the crop activity for either source and then decodes the crop output on REQUEST_CROP.
 * The static uritempFile is the shared link between the steps: buildCropIntent sets it, and the
 * REQUEST_CROP branch reads it. A crop result can therefore only be decoded after buildCropIntent
 * has run in the same process.
 */
package com.syvofen.mqmy.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class CropHelper {
    public static final String TAG = "CropHelper";

    public static final int REQUEST_CAMERA = 128;//请求相机
    public static final int REQUEST_GALLERY = 129;//从相册中选择
    public static final int REQUEST_CROP = 127;//裁剪
    /**
     * Output location of the most recent crop intent, assigned only in buildCropIntent; being
     * static, the latest call overwrites it for every handler.
     */
    public static Uri uritempFile;
    /**
     * 裁剪后的存储文件名
     */
    public static final String CROP_CACHE_FILE_NAME = "crop_cache_file.png";

    /**
     * File URI for crop_cache_file.png at the root of external storage.
     */
    public static Uri buildUri() {
        return Uri.fromFile(Environment.getExternalStorageDirectory()).buildUpon()
                .appendPath(CROP_CACHE_FILE_NAME)
                .build();
    }

    /**
     * 处理结果(Activity调用)
     */
    public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
        // A null fragment makes every follow-up crop launch go through handler.getContext().
        handleResult(handler, null, requestCode, resultCode, data);
    }

    /**
     * 处理结果(Fragment调用)
     */
    public static void handleResult(CropHandler handler, Fragment fragment, int requestCode, int resultCode, Intent data) {
        // With no handler there is nowhere to report a result, so the call is ignored silently.
        if (handler == null) return;

        if (resultCode == Activity.RESULT_OK) {
            CropParams params = handler.getCropParams();
            // A null CropParams is reported as an error before any request code is routed, because
            // every branch below reads from it.
            if (params == null) {
                handler.onPhotoCropped(null, "CropHandler's params MUST NOT be null!");
                return;
            }
            Activity context = handler.getContext();

            switch (requestCode) {

                case REQUEST_GALLERY:
                    // The picked image URI is stored in params, so a later fall-through into the
                    // camera branch crops this same image.
                    handler.getCropParams().uri = data.getData();
                    Intent galleryIntent = buildCropIntent(handler.getCropParams(), data.getData());
                    // The fragment is preferred so the crop result comes back to the fragment's
                    // onActivityResult rather than the activity's.
                    if (fragment != null) {
                        fragment.startActivityForResult(galleryIntent, REQUEST_CROP);
                    } else if (context != null) {
                        context.startActivityForResult(galleryIntent, REQUEST_CROP);
                    } else {
                        handler.onPhotoCropped(null, "CropHandler's context MUST NOT be null!");
                    }
                    break;

                case REQUEST_CROP:
                    // Reads the crop output from uritempFile, the path that buildCropIntent put
                    // into EXTRA_OUTPUT.
                    try (InputStream in = context.getContentResolver().openInputStream(uritempFile)) {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        // When decoding yields null, the break below ends the call without
                        // invoking onPhotoCropped.
                        if (bitmap != null) {
                            handler.onPhotoCropped(bitmap, null);
                        }
                        break;
                    } catch (IOException e) {
                        // After an IOException there is no break, so control falls into
                        // REQUEST_CAMERA and a new crop is launched on params.uri.
                        e.printStackTrace();
                    }
                    // 找不到裁剪结果时重新发起裁剪
                case REQUEST_CAMERA:
                    // For a camera result, params.uri is the file the camera wrote through
                    // EXTRA_OUTPUT in cropPhotoFromCamera.
                    Intent intent = buildCropIntent(handler.getCropParams(), handler.getCropParams().uri);
                    if (fragment != null) {
                        fragment.startActivityForResult(intent, REQUEST_CROP);
                    } else if (context != null) {
                        context.startActivityForResult(intent, REQUEST_CROP);
                    } else {
                        handler.onPhotoCropped(null, "CropHandler's context MUST NOT be null!");
                    }
                    break;

                // Other request codes are not ours and are ignored.
                default:
                    break;

            }

        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Cancellation is reported as an error string with a null bitmap; any result code
            // other than OK or CANCELED becomes "An unknown error".
            handler.onPhotoCropped(null, "User Canceled");
        } else {
            handler.onPhotoCropped(null, "An unknown error");
        }
    }

    /**
     * 是否真正裁剪过了(取决于第三方的实现)
     */
    public static boolean isPhotoReallyCropped(Uri uri) {
        File file = new File(uri.getPath());
        // File.length() is 0 for a missing file, so a file that is missing and a file that is
        // empty both count as not cropped.
        return file.length() > 0;
    }

    /**
     * 清除被裁剪过的文件, 防止临时文件内容越积越多
     */
    public static boolean clearCachedCropFile(Uri uri) {
        // Returns true only when the URI is non-null, the file exists and the delete succeeded;
        // each outcome is logged.
        boolean result = false;
        if (uri != null) {
            File file = new File(uri.getPath());
            if (file.exists()) {
                result = file.delete();
                if (result) {
                    Log.i(TAG, "Cached crop file cleared.");
                } else {
                    Log.e(TAG, "Failed to clear cached crop file.");
                }
            } else {
                Log.w(TAG, "Trying to clear cached crop file but it does not exist.");
            }
        }
        return result;
    }

    /**
     * 从相册选取图片的Intent
     */
    public static Intent buildGalleryIntent() {
        return new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    public static Intent buildCaptureIntent(Uri uri) {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri);
    }

    public static Intent buildCropIntent(CropParams params, Uri uri) {
        Log.d(TAG, "buildCropIntent...");
        // Builds the generic crop action and copies crop flag, scale, aspect ratio and output size
        // from params; face detection is turned off.
        Intent intent = new Intent("com.android.camera.action.CROP", null)
                .setDataAndType(uri, params.type)
                .putExtra("crop", params.crop)
                .putExtra("scale", params.scale)
                .putExtra("aspectX", params.aspectX)
                .putExtra("aspectY", params.aspectY)
                .putExtra("outputX", params.outputX)
                .putExtra("outputY", params.outputY)
                .putExtra("noFaceDetection", true);

        // The output path is rebuilt on every call as small.jpg at the root of external storage,
        // and it is shared through the static field.
        uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");

        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        // Asks the crop activity for JPEG output, which matches the .jpg name above.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }


    /**
     * 将URI对应的图片解析成Bitmap对象
     */
    public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
        Log.d(TAG, "decodeUriAsBitmap...");
        Bitmap bitmap = null;
        // Null input returns null without touching the content resolver.
        if (context == null || uri == null) {
            return bitmap;
        }
        // try-with-resources closes the stream; an IOException is printed and the method returns
        // null.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static void cropPhotoFromCamera(CropHandler handler) {
        cropPhotoFromCamera(handler, null);
    }

    public static void cropPhotoFromGallery(CropHandler handler) {
        cropPhotoFromGallery(handler, null);
    }

    /**
     * The camera writes its image to params.uri; the result arrives later in handleResult as
     * REQUEST_CAMERA.
     */
    public static void cropPhotoFromCamera(CropHandler handler, Fragment fragment) {
        if (fragment != null) {
            //不能在这里立即获得结果
            fragment.startActivityForResult(buildCaptureIntent(handler.getCropParams().uri),
                    REQUEST_CAMERA);
        } else {
            handler.getContext().startActivityForResult(buildCaptureIntent(handler.getCropParams().uri),
                    REQUEST_CAMERA);
        }
    }


    public static void cropPhotoFromGallery(CropHandler handler, Fragment fragment) {
        // Deletes any file left at params.uri before picking; handleResult then replaces
        // params.uri with the picked image's URI.
        clearCachedCropFile(handler.getCropParams().uri);
        if (fragment != null) {
            //不能在这里立即获得结果
            fragment.startActivityForResult(buildGalleryIntent(),
                    REQUEST_GALLERY);
        } else {
            handler.getContext().startActivityForResult(buildGalleryIntent(),
                    REQUEST_GALLERY);
        }
    }


}
