/*
 * Covers MainActivity's ways of taking in a photo without a real gallery, camera or crop screen.
 * Started intents are read with getNextStartedActivity and answered with receiveResult. The
 * gallery test also runs the real UCropActivity on the editor's request to check that its output
 * is square and lands in the cache dir. The failure tests check the toast text and that nothing
 * further is started.
 */
package sparkle.celebrityapps.selfiewithmouniroy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** A photo from the gallery or the camera, cropped square by uCrop and shown. */
public class PhotoTest extends EditorTestBase {

    @Test
    public void galleryPhotoIsCroppedSquareAndShown() throws Exception {
        view(R.id.btnGalary).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the actual pick request in EXTRA_INTENT.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A 300 by 200 picture, so making it square means giving up part of it.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photoFile("picked.jpg", 300, 200))));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The crop output must be a file directly inside the cache dir.
        assertEquals(activity.getCacheDir().getPath(), new File(output.getPath()).getParent());

        // Running the real crop screen on the editor's request exercises its extras, not just its
        // target class.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        // Waits until uCrop has loaded the picture into its crop view before pressing crop.
        waitFor(() -> ((ImageView) cropper.findViewById(com.yalantis.ucrop.R.id.image_view_crop)).getDrawable() != null);
        shadowOf(cropper).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
        waitFor(cropper::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Decoding only the header gives the stored size without reading the pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(output.getPath(), size);
        // Width must equal height: the 300 by 200 input has come out square.
        assertEquals(size.outWidth, size.outHeight);

        // uCrop's own result intent is handed back to the editor unchanged.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        waitFor(() -> ((ImageView) view(R.id.iv_img)).getDrawable() != null);
        // Once a photo is shown, the sticker and text buttons become clickable, save appears and
        // both pick buttons are hidden.
        assertTrue(view(R.id.iv_girl).isClickable());
        assertTrue(view(R.id.iv_text).isClickable());
        assertEquals(View.VISIBLE, view(R.id.img_save_selfie).getVisibility());
        assertEquals(View.GONE, view(R.id.btnGalary).getVisibility());
        assertEquals(View.GONE, view(R.id.btnCamera).getVisibility());
    }

    @Test
    public void galleryResultWithoutAPhotoIsReported() {
        view(R.id.btnGalary).performClick();
        // The result is RESULT_OK but carries no data URI.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent());

        assertEquals("Can not retrieve selected image.", ShadowToast.getTextOfLatestToast());
        // No crop is started when there is no photo.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cameraShotInPicturesIsCropped() {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Makes external storage the parent of the public Pictures folder, so paths the app builds
        // from either one agree.
        ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());

        view(R.id.btnCamera).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is handed a content URI from the app's provider, not a file URI.
        assertEquals("content", shot.getScheme());
        assertEquals("sparkle.celebrityapps.selfiewithmouniroy.provider", shot.getAuthority());
        // The path runs under the provider's pictures root, then the app's folder, then a name
        // starting with IMG_.
        assertTrue(shot.getPath().startsWith("/pictures/" + activity.getString(R.string.app_name) + "/IMG_"));

        // The camera returns no data: the shot is wherever EXTRA_OUTPUT pointed, so the crop input
        // must be that same URI.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(shot, crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
    }

    @Test
    public void cameraWithoutAPicturesFolderIsReported() throws Exception {
        // A broken link where the app's folder belongs, so that folder can't be made.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.app_name));
        Files.createSymbolicLink(folder.toPath(), Paths.get("missing"));

        view(R.id.btnCamera).performClick();

        assertEquals("Can not create image file.", ShadowToast.getTextOfLatestToast());
        // The camera is never started when no file could be made for the shot.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failedCropShowsItsError() {
        // The crop request is then answered with RESULT_ERROR and an exception in EXTRA_ERROR.
        Intent crop = pickFromGallery(Uri.parse("content://photos/1"));
        shadowOf(activity).receiveResult(crop, UCrop.RESULT_ERROR,
                new Intent().putExtra(UCrop.EXTRA_ERROR, new IllegalStateException("Image is too small")));

        // The toast shows the exception's message as is, and the gallery button stays visible for
        // another try.
        assertEquals("Image is too small", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(R.id.btnGalary).getVisibility());
    }
}
