/*
 * Checks the save flow. With a photo and a sticker on screen, save must draw main2_frm on the main
 * thread and take the sticker out of edit mode. It must write the capture to the cache file pic,
 * keep it in MainActivity.finalBitmap and start SaveSelfieActivity. Saving before there is a photo
 * must do nothing. SaveSelfieActivity must store finalBitmap in the app's Pictures folder and show
 * where.
 */
package sparkle.celebrityapps.selfiewithmouniroy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import sparkle.celebrityapps.selfiewithmouniroy.Activities.MainActivity;
import sparkle.celebrityapps.selfiewithmouniroy.Activities.SaveSelfieActivity;

/** The composed frame is captured, trimmed, kept and stored. */
public class SaveTest extends EditorTestBase {

    @Test
    public void saveCapturesTheFrameAndOpensTheSaveScreen() throws Exception {
        showPhoto();
        View sticker = addSticker(R.id.iv_sticker, 0);
        // The frame must be drawn on the main thread, as views are not drawn safely elsewhere.
        Thread[] drawnOn = new Thread[1];
        ((ViewGroup) view(R.id.main2_frm)).addView(new View(activity) {
            @Override
            protected void onDraw(Canvas canvas) {
                // Records whichever thread draws the frame; a 1 by 1 child is enough to be drawn
                // along with it.
                drawnOn[0] = Thread.currentThread();
            }
        }, 1, 1);
        // The first layout and draw happen here on the main thread; a later draw from any other
        // thread would overwrite drawnOn.
        shadowOf(Looper.getMainLooper()).idle();

        view(R.id.img_save_selfie).performClick();
        // Save finishes asynchronously; peek leaves the intent in place for the assertion below.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(Thread.currentThread(), drawnOn[0]);
        assertEquals(SaveSelfieActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // No red handle is drawn, so the sticker is out of edit mode after saving.
        assertFalse(inEdit(sticker));
        // The photo covers the whole square frame, so nothing is trimmed away.
        View frame = view(R.id.main2_frm);
        // The capture is read back from the cache file pic, and MainActivity.finalBitmap must hold
        // the same pixels.
        Bitmap saved = BitmapFactory.decodeFile(new File(activity.getCacheDir(), "pic").getPath());
        assertEquals(frame.getWidth(), saved.getWidth());
        assertEquals(frame.getHeight(), saved.getHeight());
        // sameAs compares size, config and every pixel.
        assertTrue(saved.sameAs(MainActivity.finalBitmap));
    }

    @Test
    public void saveBeforeAPhotoDoesNothing() throws Exception {
        view(R.id.img_save_selfie).performClick();
        // A fixed wait rather than waitFor, because the test expects nothing to happen.
        Thread.sleep(200);

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(new File(activity.getCacheDir(), "pic").exists());
    }

    @Test
    public void saveScreenStoresThePictureInPictures() {
        // The static bitmap is set directly, so this test needs no editor state.
        MainActivity.finalBitmap = Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888);
        MainActivity.finalBitmap.eraseColor(Color.BLUE);

        SaveSelfieActivity save = Robolectric.buildActivity(SaveSelfieActivity.class, new Intent()).setup().get();

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                save.getString(R.string.app_name));
        File[] files = folder.listFiles();
        // Exactly one file is expected in the folder after the activity has started.
        assertEquals(1, files.length);
        Bitmap stored = BitmapFactory.decodeFile(files[0].getPath());
        assertEquals(50, stored.getWidth());
        assertEquals(40, stored.getHeight());
        // The message must contain the stored file's path.
        assertTrue(((TextView) save.findViewById(R.id.tv_saved)).getText().toString().contains(files[0].getPath()));
    }
}
