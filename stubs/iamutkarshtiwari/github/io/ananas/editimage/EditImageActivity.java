// Stand-in for the ananas image editor (not served by the registry): offers no editing; it copies
// the source image to the output path unchanged and finishes with RESULT_OK, the result carrying
// "source_path", "output_path" and "is_image_edited" (true: the output file holds the image).
package iamutkarshtiwari.github.io.ananas.editimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class EditImageActivity extends Activity {
    public static final String IS_IMAGE_EDITED = "is_image_edited";

    public static void start(ActivityResultLauncher<Intent> launcher, Intent intent, Context context) {
        if (intent.getComponent() == null) {
            intent.setClass(context, EditImageActivity.class);
        }
        launcher.launch(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String source = getIntent().getStringExtra(ImageEditorIntentBuilder.SOURCE_PATH);
        String output = getIntent().getStringExtra(ImageEditorIntentBuilder.OUTPUT_PATH);
        try {
            File in = new File(source);
            File out = new File(output);
            if (!in.getCanonicalPath().equals(out.getCanonicalPath())) {
                Files.copy(in.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else if (!in.isFile()) {
                throw new IOException("No image at " + source);
            }
            Intent result = new Intent();
            result.putExtra(ImageEditorIntentBuilder.SOURCE_PATH, source);
            result.putExtra(ImageEditorIntentBuilder.OUTPUT_PATH, output);
            result.putExtra(IS_IMAGE_EDITED, true);
            setResult(RESULT_OK, result);
        } catch (IOException | RuntimeException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
