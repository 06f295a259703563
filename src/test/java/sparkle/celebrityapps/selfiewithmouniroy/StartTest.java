/*
 * Checks the editor's first screen and two panel behaviours on the activity that EditorTestBase
 * sets up, reaching views through its view helper and driving them with performClick or a real
 * tap. Effects the screen doesn't show, the interstitial and the click events, are read back from
 * ShadowLog by tag.
 */
package sparkle.celebrityapps.selfiewithmouniroy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The editor opens, panels close, clicks are logged. */
public class StartTest extends EditorTestBase {

    @Test
    public void opensSquareWithToolsLockedUntilAPhoto() {
        View frame = view(R.id.main2_frm);
        // The photo frame is laid out square, width equal to height.
        assertEquals(frame.getWidth(), frame.getHeight());
        assertEquals(View.VISIBLE, view(R.id.btnGalary).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btnCamera).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.img_save_selfie).getVisibility());
        // Before a photo is chosen, every tool icon is unclickable.
        for (int id : new int[]{R.id.iv_girl, R.id.iv_effect, R.id.iv_sticker, R.id.iv_frames, R.id.iv_text}) {
            assertFalse(view(id).isClickable());
        }
        assertEquals(View.GONE, view(R.id.bottom).getVisibility());

        View tool = view(R.id.iv_girl);
        // A dispatched touch rather than performClick: the tool is still unclickable, yet the
        // touch opens the bottom panel and leaves bottom2 hidden.
        tap(tool, tool.getWidth() / 2f, tool.getHeight() / 2f);

        assertEquals(View.VISIBLE, view(R.id.bottom).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.bottom2).getVisibility());
    }

    @Test
    public void everySecondCloseShowsAnInterstitial() {
        // Two passes close the frames panel through its two close controls, and only the second
        // close may show an ad.
        for (int close = 1; close <= 2; close++) {
            // Cleared each pass so the first pass's log lines can't satisfy the second pass's
            // check.
            ShadowLog.clear();
            view(R.id.iv_frames).performClick();
            assertEquals(View.VISIBLE, view(R.id.bottom2).getVisibility());

            view(close == 1 ? R.id.btncancelemoji : R.id.rl_cancel_emoji).performClick();
            // Runs posted main-thread work, such as the stub interstitial's onAdLoaded callback,
            // before the panels and log are checked.
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(View.VISIBLE, view(R.id.bottom1).getVisibility());
            assertEquals(View.INVISIBLE, view(R.id.bottom2).getVisibility());
            boolean shown = ShadowLog.getLogsForTag("InterstitialAd").stream().anyMatch(log -> log.msg.startsWith("show"));
            assertEquals(close == 2, shown);
        }
    }

    @Test
    public void clicksAreLoggedWithTheirButtonId() {
        view(R.id.btnGalary).performClick();

        assertTrue(ShadowLog.getLogsForTag("button_clicked_event").stream()
                .anyMatch(log -> log.msg.equals("Selfie_Select_from_Gallery")));
        // The EventLogger line carries the clicked view's resource id as ButtonID.
        assertTrue(ShadowLog.getLogsForTag("EventLogger").stream()
                .anyMatch(log -> log.msg.startsWith("Selfie_Select_from_Gallery")
                        && log.msg.contains("ButtonID=" + R.id.btnGalary)));
    }
}
