/*
 * Turns typed text into a transparent PNG sized to the text and passes its cache path back to the
 * caller through setResult. onCreate wires the done button to onClick, which checks, measures,
 * draws, writes and then finishes. On blank text or a write failure it shows a toast and stays
 * open with no result set.
 */
package sparkle.celebrityapps.selfiewithmouniroy.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import sparkle.celebrityapps.selfiewithmouniroy.R;

/**
 * The user types a text; done draws it into a bitmap just big enough for it, writes that as a
 * PNG in the cache dir and returns its path as "text_path". Empty text returns nothing.
 */
public class TextActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText textInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        textInput = findViewById(R.id.et_text);
        findViewById(R.id.btn_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String text = textInput.getText().toString();
        // trim() is used only for this check: text made only of whitespace is refused, but
        // accepted text keeps its outer spaces, and measureText counts them into the width.
        if (text.trim().isEmpty()) {
            Toast.makeText(this, "Please type some text.", Toast.LENGTH_SHORT).show();
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        // The size is 40 scaled pixels, so it follows the user's font-size setting; for example, a
        // scaledDensity of 2 gives 80 px.
        paint.setTextSize(40 * getResources().getDisplayMetrics().scaledDensity);
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // The width is the text's advance, rounded up; the height runs from the negative ascent to
        // the descent, for example ascent -74 and descent 20 give 94 rows.
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)),
                metrics.descent - metrics.ascent, Bitmap.Config.ARGB_8888);
        // Putting the baseline at -ascent puts the tallest glyph tops on row 0 and ends the
        // descenders on the last row.
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
        // The millisecond stamp keeps each new text from overwriting an earlier file.
        File file = new File(getCacheDir(), "text_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("text_path", file.getAbsolutePath()));
        finish();
    }
}
