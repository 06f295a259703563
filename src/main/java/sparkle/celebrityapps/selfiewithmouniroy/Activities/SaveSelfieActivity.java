/*
 * Displays the bitmap held in MainActivity.finalBitmap and, in the same onCreate, writes it as a
 * lossless PNG under a time-stamped name. It then reports either the file's absolute path or the
 * IO error's message in tv_saved. finalBitmap must be set before this activity starts; SaveTest
 * sets it directly.
 */
package sparkle.celebrityapps.selfiewithmouniroy.Activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import sparkle.celebrityapps.selfiewithmouniroy.R;

/**
 * Shows MainActivity.finalBitmap and stores it as a PNG in Pictures/<app_name>, the folder
 * createImageFile uses, telling the user where.
 */
public class SaveSelfieActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_selfie);
        ((ImageView) findViewById(R.id.iv_final)).setImageBitmap(MainActivity.finalBitmap);
        TextView message = findViewById(R.id.tv_saved);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
        // Names have one-second resolution, so two saves within the same second get the same name
        // and the later write replaces the earlier file.
        File file = new File(folder, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".png");
        // This comes before the stream is opened because FileOutputStream makes no folders; a
        // folder that can't be made shows up as the IOException caught below.
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            MainActivity.finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            message.setText("Saved to " + file.getAbsolutePath());
        } catch (IOException e) {
            message.setText("Could not save the picture: " + e.getMessage());
        }
    }
}
