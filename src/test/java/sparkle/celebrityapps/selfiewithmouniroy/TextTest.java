/*
 * Follows text from the editor's text tool through TextActivity and back into the editor as a
 * sticker. The type helper runs TextActivity's full start-up, enters the text and presses done;
 * the result intent is then handed back to the editor as if the platform had delivered it.
 */
package sparkle.celebrityapps.selfiewithmouniroy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import sparkle.celebrityapps.selfiewithmouniroy.Activities.TextActivity;
import sparkle.celebrityapps.selfiewithmouniroy.views.StickerView;

/** Text typed in TextActivity comes back as a sticker. */
public class TextTest extends EditorTestBase {

    private TextActivity type(Intent intent, String text) {
        TextActivity textActivity = Robolectric.buildActivity(TextActivity.class, intent).setup().get();
        ((EditText) textActivity.findViewById(R.id.et_text)).setText(text);
        textActivity.findViewById(R.id.btn_done).performClick();
        return textActivity;
    }

    @Test
    public void typedTextBecomesAStickerInEdit() throws Exception {
        showPhoto();
        view(R.id.iv_text).performClick();
        // The launch intent is kept so the same request can be answered at the receiveResult step.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextActivity.class.getName(), request.getComponent().getClassName());

        TextActivity textActivity = type(request, "Hello");
        assertTrue(textActivity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(textActivity).getResultCode());
        Intent result = shadowOf(textActivity).getResultIntent();
        // The result carries a file path under text_path whose file decodes as a bitmap.
        assertNotNull(BitmapFactory.decodeFile(result.getStringExtra("text_path")));

        // Delivers the result to the editor as its activity result for that request.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        ViewGroup stickers = view(R.id.img_sticker_edit);
        // Polls until the single sticker exists and has been laid out with a nonzero width, since
        // the sticker is not in place and measured at once.
        waitFor(() -> stickers.getChildCount() == 1 && stickers.getChildAt(0).getWidth() > 0);
        assertTrue(stickers.getChildAt(0) instanceof StickerView);
        assertTrue(inEdit(stickers.getChildAt(0)));
    }

    @Test
    public void emptyTextReturnsNothing() {
        // A bare intent is enough because empty text is rejected before any result is set.
        TextActivity textActivity = type(new Intent(), "");

        // Empty text leaves TextActivity open with no result and shows a toast instead.
        assertFalse(textActivity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(textActivity).getResultCode());
        assertNotNull(ShadowToast.getLatestToast());
    }
}
