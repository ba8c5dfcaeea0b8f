package com.drabenia.ralmefen.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public class ImageUtils {

    /**
     * Where the camera put the last photo; the crop of request code 1 reads it.
     */
    public static Uri photoUri;

    /**
     * Frees the bitmap that the view shows and takes it off the view.
     */
    public static void recycle(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        imageView.setImageDrawable(null);
        if (drawable instanceof BitmapDrawable) {
            recycle(((BitmapDrawable) drawable).getBitmap());
        }
    }

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Asks for a square crop of the picture at uri; the crop comes back with request code 3 and the
     * bitmap under the extra "data".
     */
    public static void cropPhoto(Activity activity, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, 3);
    }

    /**
     * Opens the camera to take a photo into a new file under AppConfig.IMAGEPATH (kept in photoUri);
     * the result comes back with request code 1.
     */
    public static void takePhoto(Activity activity) {
        java.io.File file = new java.io.File(com.drabenia.ralmefen.AppConfig.IMAGEPATH, "photo_" + System.currentTimeMillis() + ".jpg");
        photoUri = Uri.fromFile(file);
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, photoUri);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Opens the album to pick a picture; its Uri comes back with request code 4.
     */
    public static void chosePhoto(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 4);
    }

    /**
     * @return the bitmap as PNG bytes
     */
    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
