/*
 * Checks three things once a photo is shown. The frames button must reveal the overlay list and
 * the seek bar. Picking an overlay must put its full image on the overlay view at the starting
 * alpha. Moving the seek bar must set that alpha.
 */
package sparkle.celebrityapps.selfiewithmouniroy;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;

import sparkle.celebrityapps.selfiewithmouniroy.Utils.HorizontalListView;

/** The overlay list and its opacity. */
public class FramesTest extends EditorTestBase {

    @Test
    public void tappedOverlayLiesOverThePhotoAtTheSeekBarsAlpha() throws Exception {
        showPhoto();
        view(R.id.iv_frames).performClick();
        HorizontalListView frames = view(R.id.grid_Effect);
        SeekBar seekBar = view(R.id.seekOverlay);
        assertEquals(View.VISIBLE, frames.getVisibility());
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        // The test expects 19 overlays in the list.
        assertEquals(19, frames.getAdapter().getCount());

        frames.performItemClick(null, 3, 3);
        ImageView overlay = view(R.id.overlay);
        // One pixel of the shown bitmap is compared with the same pixel of h3, the drawable the
        // test expects for position 3.
        int expected = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.h3)).getBitmap().getPixel(0, 0);
        assertEquals(expected, ((BitmapDrawable) overlay.getDrawable()).getBitmap().getPixel(0, 0));
        // 127 is the alpha expected before the seek bar is touched; after that, progress must
        // carry over one to one onto the image alpha.
        assertEquals(127, overlay.getImageAlpha());

        seekBar.setProgress(200);
        assertEquals(200, overlay.getImageAlpha());
    }
}
