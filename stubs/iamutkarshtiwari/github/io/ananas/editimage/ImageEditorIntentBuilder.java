// Stand-in for the ananas image editor (not served by the registry): builds the Intent that starts
// EditImageActivity with the source and output paths; the stand-in editor has no features to choose.
package iamutkarshtiwari.github.io.ananas.editimage;

import android.content.Context;
import android.content.Intent;

public class ImageEditorIntentBuilder {
    static final String SOURCE_PATH = "source_path";
    static final String OUTPUT_PATH = "output_path";

    private final Intent intent;

    public ImageEditorIntentBuilder(Context context, String sourcePath, String outputPath) {
        intent = new Intent(context, EditImageActivity.class)
                .putExtra(SOURCE_PATH, sourcePath)
                .putExtra(OUTPUT_PATH, outputPath);
    }

    public ImageEditorIntentBuilder withAddText() {
        return this;
    }

    public ImageEditorIntentBuilder withPaintFeature() {
        return this;
    }

    public ImageEditorIntentBuilder withFilterFeature() {
        return this;
    }

    public ImageEditorIntentBuilder withRotateFeature() {
        return this;
    }

    public ImageEditorIntentBuilder withCropFeature() {
        return this;
    }

    public ImageEditorIntentBuilder withBrightnessFeature() {
        return this;
    }

    public ImageEditorIntentBuilder withSaturationFeature() {
        return this;
    }

    public ImageEditorIntentBuilder withBeautyFeature() {
        return this;
    }

    public ImageEditorIntentBuilder withStickerFeature() {
        return this;
    }

    public ImageEditorIntentBuilder setSupportActionBarVisibility(boolean visible) {
        return this;
    }

    public ImageEditorIntentBuilder forcePortrait(boolean portrait) {
        return this;
    }

    /** Throws when a path is missing, as the real builder does. */
    public Intent build() throws Exception {
        if (intent.getStringExtra(SOURCE_PATH).isEmpty() || intent.getStringExtra(OUTPUT_PATH).isEmpty()) {
            throw new Exception("Image editor needs a source and an output path");
        }
        return intent;
    }
}
