// Stand-in for the ananas image editor (not served by the registry): builds the Intent that starts
// EditImageActivity with the source and output paths and the features asked for.
package iamutkarshtiwari.github.io.ananas.editimage;

import android.content.Context;
import android.content.Intent;

public class ImageEditorIntentBuilder {
    public static final String SOURCE_PATH = "source_path";
    public static final String OUTPUT_PATH = "output_path";
    public static final String FORCE_PORTRAIT = "force_portrait";
    public static final String SUPPORT_ACTION_BAR_VISIBILITY = "support_action_bar_visibility";

    private final Intent intent;

    public ImageEditorIntentBuilder(Context context, String sourcePath, String outputPath) {
        intent = new Intent(context, EditImageActivity.class);
        intent.putExtra(SOURCE_PATH, sourcePath);
        intent.putExtra(OUTPUT_PATH, outputPath);
    }

    private ImageEditorIntentBuilder feature(String name) {
        intent.putExtra(name, true);
        return this;
    }

    public ImageEditorIntentBuilder withAddText() {
        return feature("add_text_feature");
    }

    public ImageEditorIntentBuilder withPaintFeature() {
        return feature("paint_feature");
    }

    public ImageEditorIntentBuilder withFilterFeature() {
        return feature("filter_feature");
    }

    public ImageEditorIntentBuilder withRotateFeature() {
        return feature("rotate_feature");
    }

    public ImageEditorIntentBuilder withCropFeature() {
        return feature("crop_feature");
    }

    public ImageEditorIntentBuilder withBrightnessFeature() {
        return feature("brightness_feature");
    }

    public ImageEditorIntentBuilder withSaturationFeature() {
        return feature("saturation_feature");
    }

    public ImageEditorIntentBuilder withBeautyFeature() {
        return feature("beauty_feature");
    }

    public ImageEditorIntentBuilder withStickerFeature() {
        return feature("sticker_feature");
    }

    public ImageEditorIntentBuilder setSupportActionBarVisibility(boolean visible) {
        intent.putExtra(SUPPORT_ACTION_BAR_VISIBILITY, visible);
        return this;
    }

    public ImageEditorIntentBuilder forcePortrait(boolean portrait) {
        intent.putExtra(FORCE_PORTRAIT, portrait);
        return this;
    }

    /** Throws when either path is missing, as the caller expects a usable request. */
    public Intent build() throws Exception {
        String source = intent.getStringExtra(SOURCE_PATH);
        String output = intent.getStringExtra(OUTPUT_PATH);
        if (source == null || source.isEmpty() || output == null || output.isEmpty()) {
            throw new Exception("Image editor needs a source and an output path");
        }
        return new Intent(intent);
    }
}
