/*
 * Base class for the editor tests: each test gets a freshly set-up MainActivity, and the helpers
 * act for the user and answer for the activities MainActivity starts. Clicks and touches go
 * through the real view tree, and results from the gallery chooser and uCrop are fed back with
 * receiveResult. waitFor drains the main looper while background work finishes. The helpers build
 * on one another: showPhoto uses pickFromGallery and photoFile, and addSticker uses waitFor.
 */
package sparkle.celebrityapps.selfiewithmouniroy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import sparkle.celebrityapps.selfiewithmouniroy.Activities.MainActivity;

/** Starts MainActivity and drives it as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class EditorTestBase {
    protected MainActivity activity;

    /**
     * This runs before every test, so no activity is shared between tests; static fields such as
     * MainActivity.finalBitmap are not reset here.
     */
    @Before
    public void startEditor() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /** Runs the main looper until the condition holds, giving worker threads time. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 25 ms, about five seconds, before the final assertion fails the
        // test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            // Idling runs the messages that worker threads have posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more so that a timeout fails here rather than in a later
        // assertion.
        assertTrue(condition.getAsBoolean());
    }

    /** A touch of the window at (x, y) of the view, as the screen would deliver it. */
    protected void touch(View view, int action, float x, float y) {
        int[] at = new int[2];
        // Window coordinates of the view, which make x and y relative to the view's top left.
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // The event is sent from the decor view, not to the view itself, so parents and
        // overlapping views, such as stickers on top, see it as they would on a device.
        MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        // obtain hands out pooled events, so this one goes back once dispatch is done.
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    protected Bitmap render(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A sticker in edit mode shows its red delete handle. */
    protected boolean inEdit(View sticker) {
        // Draws the sticker into a bitmap and scans every pixel; the check relies on nothing else
        // in the sticker being exactly Color.RED.
        Bitmap bitmap = render(sticker);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return java.util.Arrays.stream(pixels).anyMatch(pixel -> pixel == Color.RED);
    }

    protected File photoFile(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // One flat colour, so any crop of the picture looks the same and only its size differs.
        bitmap.eraseColor(Color.rgb(40, 160, 90));
        // Reusing a name within a test overwrites the earlier file.
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Opens a sticker panel and taps one of its items; returns the sticker it adds. */
    protected View addSticker(int panel, int item) throws Exception {
        // performClick calls the panel's click listener directly, without touch dispatch.
        view(panel).performClick();
        RecyclerView list = view(R.id.recyclerselfie);
        // The list fills asynchronously, and only rows that have been laid out are children, so
        // this waits until the requested row exists.
        waitFor(() -> list.getChildCount() > item);
        ViewGroup stickers = view(R.id.img_sticker_edit);
        // The child count before the tap; the new sticker is expected as the next child, at index
        // count.
        int count = stickers.getChildCount();
        list.getChildAt(item).performClick();
        // A width above zero shows the sticker has been laid out, so it has a size to touch and
        // draw.
        waitFor(() -> stickers.getChildCount() == count + 1 && stickers.getChildAt(count).getWidth() > 0);
        return stickers.getChildAt(count);
    }

    /** Picks a photo in the gallery and returns the uCrop request that the editor starts. */
    protected Intent pickFromGallery(Uri photo) {
        view(R.id.btnGalary).performClick();
        // The first started activity is the chooser, and its result carries the photo as the data
        // URI.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        // The editor answers by starting uCrop, and that request is returned for the caller to
        // answer.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Picks a photo and returns uCrop's square result, then waits until the editor shows it. */
    protected void showPhoto() throws Exception {
        // The picked photo is 300 by 200, while the file given back as the crop result is a 200 by
        // 200 square.
        Intent crop = pickFromGallery(Uri.fromFile(photoFile("picked.jpg", 300, 200)));
        Uri cropped = Uri.fromFile(photoFile("cropped.jpg", 200, 200));
        // The result carries only EXTRA_OUTPUT_URI, the extra through which uCrop reports its
        // output file.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        // Returns once iv_img has a drawable, which may take several rounds of the looper.
        waitFor(() -> ((android.widget.ImageView) view(R.id.iv_img)).getDrawable() != null);
    }
}
