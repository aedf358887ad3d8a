// Stand-in for the ananas image editor (not served by the registry): offers no editing; it writes the
// source picture to the output path unchanged and finishes with RESULT_OK, "is_image_edited" and both paths.
package iamutkarshtiwari.github.io.ananas.editimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class EditImageActivity extends Activity {
    public static void start(ActivityResultLauncher<Intent> launcher, Intent intent, Context context) {
        launcher.launch(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String source = getIntent().getStringExtra(ImageEditorIntentBuilder.SOURCE_PATH);
        String output = getIntent().getStringExtra(ImageEditorIntentBuilder.OUTPUT_PATH);
        try {
            Files.copy(Paths.get(source), Paths.get(output), StandardCopyOption.REPLACE_EXISTING);
            setResult(RESULT_OK, new Intent()
                    .putExtra(ImageEditorIntentBuilder.SOURCE_PATH, source)
                    .putExtra(ImageEditorIntentBuilder.OUTPUT_PATH, output)
                    .putExtra("is_image_edited", true));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
