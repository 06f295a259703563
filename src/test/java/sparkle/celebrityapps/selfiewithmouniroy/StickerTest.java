/*
 * Checks the sticker panels and a sticker's editing on the frame, adding stickers through
 * addSticker and reading results from rendered pixels and the inEdit helper. Touches at fixed
 * frame coordinates follow the geometry in the class comment, so changing the asset, the starting
 * scale or the frame size moves every coordinate below.
 */
package sparkle.celebrityapps.selfiewithmouniroy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

import sparkle.celebrityapps.selfiewithmouniroy.views.StickerView;

/**
 * Asset stickers from three panels, edited on the frame. The first Image_effects
 * asset, a 240 pixel image with a square from 30 to 210, starts shrunk to 160 pixels in the middle
 * of the 320 pixel frame: its corners at 80 and 240, the square from 100 to 220.
 */
public class StickerTest extends EditorTestBase {

    @Test
    public void eachPanelListsItsAssetFolder() throws Exception {
        showPhoto();
        int[] panels = {R.id.iv_girl, R.id.iv_effect, R.id.iv_sticker};
        String[] folders = {"celebrity", "sticker_effects", "Image_effects"};
        // Panels and folders pair by index, so each list must hold exactly one item per file in
        // its asset folder.
        for (int i = 0; i < panels.length; i++) {
            view(panels[i]).performClick();
            RecyclerView list = view(R.id.recyclerselfie);
            assertEquals(View.VISIBLE, list.getVisibility());
            assertEquals(activity.getAssets().list(folders[i]).length, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void newestStickerTakesEditMode() throws Exception {
        showPhoto();
        // Adding from another panel or index yields a new StickerView; the latest one added alone
        // stays in edit.
        View first = addSticker(R.id.iv_girl, 0);
        assertTrue(first instanceof StickerView);
        assertTrue(inEdit(first));

        View second = addSticker(R.id.iv_effect, 1);
        assertTrue(inEdit(second));
        assertFalse(inEdit(first));
    }

    @Test
    public void handlesMoveScaleAndDelete() throws Exception {
        showPhoto();
        // Index 0 of the iv_sticker panel is the first Image_effects asset described above.
        View sticker = addSticker(R.id.iv_sticker, 0);
        // (110, 160) falls inside the square, which spans 100 to 220.
        assertNotEquals(0, render(sticker).getPixel(110, 160));

        touch(sticker, MotionEvent.ACTION_DOWN, 160, 160);
        // Dragging the body 40 pixels right moves the square to 140 to 260, so 110 is left empty
        // and 250 becomes filled.
        touch(sticker, MotionEvent.ACTION_MOVE, 200, 160);
        touch(sticker, MotionEvent.ACTION_UP, 200, 160);
        assertEquals(0, render(sticker).getPixel(110, 160));
        assertNotEquals(0, render(sticker).getPixel(250, 160));

        // The scale handle, now at (280, 240), dragged away from the centre (200, 160) to
        // (300, 260): it grows about that centre by 1.25, the square's left edge from 140 to 125.
        touch(sticker, MotionEvent.ACTION_DOWN, 280, 240);
        touch(sticker, MotionEvent.ACTION_MOVE, 300, 260);
        touch(sticker, MotionEvent.ACTION_UP, 300, 260);
        assertNotEquals(0, render(sticker).getPixel(130, 160));

        // The delete handle sits on the top left corner, at (100, 60).
        tap(sticker, 100, 60);
        // Deleting removes the sticker view from its container, leaving it empty.
        assertEquals(0, ((ViewGroup) view(R.id.img_sticker_edit)).getChildCount());
    }

    @Test
    public void touchingTheFrameEndsEditAndTouchingTheStickerSelectsIt() throws Exception {
        showPhoto();
        View sticker = addSticker(R.id.iv_sticker, 0);

        // (20, 20) lies outside the sticker's 80 to 240 bounds, so the touch counts as the frame
        // and ends edit mode.
        tap(sticker, 20, 20);
        assertFalse(inEdit(sticker));

        tap(sticker, 160, 160);
        assertTrue(inEdit(sticker));
    }
}
