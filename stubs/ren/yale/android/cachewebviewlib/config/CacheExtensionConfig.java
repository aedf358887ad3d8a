// Stand-in for ren.yale cachewebviewlib (not served by the registry): the set of file extensions
// whose URLs the web view cache serves from assets or its cache folder.
package ren.yale.android.cachewebviewlib.config;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class CacheExtensionConfig {
    private static final String[] STATIC_EXTENSIONS = {
            "js", "css", "png", "jpg", "jpeg", "gif", "webp", "bmp", "ico", "svg",
            "woff", "woff2", "ttf", "otf", "eot", "swf", "mp3", "wav", "ogg", "mp4", "webm"
    };

    private final Set<String> extensions = new HashSet<>();

    public CacheExtensionConfig() {
        for (String ext : STATIC_EXTENSIONS) {
            extensions.add(ext);
        }
    }

    public CacheExtensionConfig addExtension(String extension) {
        String ext = normalize(extension);
        if (!ext.isEmpty()) {
            extensions.add(ext);
        }
        return this;
    }

    public CacheExtensionConfig removeExtension(String extension) {
        extensions.remove(normalize(extension));
        return this;
    }

    /** True when URLs ending in this extension (with or without the dot, any case) are cached. */
    public boolean canCache(String extension) {
        return extension != null && extensions.contains(normalize(extension));
    }

    private static String normalize(String extension) {
        if (extension == null) {
            return "";
        }
        String ext = extension.trim().toLowerCase(Locale.US);
        return ext.startsWith(".") ? ext.substring(1) : ext;
    }
}
