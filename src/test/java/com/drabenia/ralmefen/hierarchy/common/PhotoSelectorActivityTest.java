/*
 * Tests the camera path of PhotoSelectorActivity. The camera button must start an image-capture
 * intent that carries an output Uri. When the camera answers RESULT_OK, the activity finishes and
 * returns the photo as a file Uri under the "uri" extra.
 */
package com.drabenia.ralmefen.hierarchy.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.drabenia.ralmefen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoSelectorActivityTest {

    @Test
    public void aTakenPhotoComesBackAsAFileUri() throws Exception {
        PhotoSelectorActivity activity = Robolectric.buildActivity(PhotoSelectorActivity.class).setup().get();
        activity.findViewById(R.id.camera_btn).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent camera = shadow.getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Plays the camera's part by writing three bytes to the output Uri. The returned file's
        // length of 3 then shows it is that same output.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(new byte[]{1, 2, 3});
        }
        // The camera result carries no data intent, so the returned Uri must come from what the
        // activity kept when it started the camera.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Uri uri = shadow.getResultIntent().getParcelableExtra("uri");
        assertEquals(3, new File(uri.getPath()).length());
    }
}
