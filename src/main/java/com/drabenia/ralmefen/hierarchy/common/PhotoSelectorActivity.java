/*
 * Shows a bottom dialog with camera, album and cancel buttons. Each choice starts another
 * activity, and onActivityResult turns its answer into a file inside AppConfig.IMAGEPATH before
 * returning that file's Uri. The photo field carries the camera's target file from the click to
 * the result.
 */
package com.drabenia.ralmefen.hierarchy.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.ui.UIHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo or picks one from the gallery and returns RESULT_OK with the extra "uri", the file
 * Uri of a local copy that the caller can read and upload.
 */
public class PhotoSelectorActivity extends BottomDialogActivity implements View.OnClickListener {

    /**
     * Request codes that tell the camera result apart from the gallery result in onActivityResult.
     */
    private static final int CAMERA = 1;
    private static final int ALBUM = 2;

    /**
     * Set before the camera starts, so the result handler knows where the picture was written.
     */
    private File photo;

    @Override
    protected int getContextViewID() {
        return R.layout.layout_dialog_photochoose;
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.camera_btn).setOnClickListener(this);
        findViewById(R.id.album_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_btn:
                photo = newPhotoFile();
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The authority is the package name plus ".files" and must match the FileProvider
                // declared in the manifest, or getUriForFile throws.
                camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".files", photo));
                // Lets the camera app write to the content Uri it is given.
                camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(camera, CAMERA);
                break;
            case R.id.album_btn:
                Intent album = new Intent(Intent.ACTION_PICK);
                album.setType("image/*");
                startActivityForResult(album, ALBUM);
                break;
            case R.id.cancel_btn:
                // Cancel is the only button that closes the dialog without going through
                // onActivityResult.
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    private File newPhotoFile() {
        new File(AppConfig.IMAGEPATH).mkdirs();
        // The timestamp keeps each new file name apart from earlier ones, for example "photo-"
        // followed by the current milliseconds and ".png".
        return new File(AppConfig.IMAGEPATH, "photo-" + System.currentTimeMillis() + ".png");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Gallery results replace photo with a local copy; camera results keep the file
            // prepared on the click.
            if (requestCode == ALBUM && data != null && data.getData() != null) {
                photo = copy(data.getData());
            }
            // The exists check confirms the camera really wrote the file. When the copy fails,
            // photo is null and the dialog stays open without a result.
            if (photo != null && photo.exists()) {
                setResult(RESULT_OK, new Intent().putExtra("uri", Uri.fromFile(photo)));
                finish();
            }
        }
    }

    /** Copies the picked picture into the app's image folder, as the gallery's Uri may not stay readable. */
    private File copy(Uri uri) {
        File file = newPhotoFile();
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop; each pass writes only
            // the n bytes just read.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (Exception e) {
            UIHelper.exception(PhotoSelectorActivity.class, "copy()", e);
            return null;
        }
    }
}
