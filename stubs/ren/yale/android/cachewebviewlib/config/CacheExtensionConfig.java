// Stand-in for ren.yale cachewebviewlib (not served by the registry): the set of file extensions
// (lower case, no dot) whose URLs the web view cache serves from assets or its cache folder.
package ren.yale.android.cachewebviewlib.config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class CacheExtensionConfig {
    private final Set<String> extensions = new HashSet<>(Arrays.asList(
            "js", "css", "png", "jpg", "jpeg", "gif", "webp", "bmp", "ico", "svg",
            "woff", "woff2", "ttf", "otf", "eot", "swf", "mp3", "wav", "ogg", "mp4", "webm"));

    public CacheExtensionConfig addExtension(String extension) {
        extensions.add(extension);
        return this;
    }

    public CacheExtensionConfig removeExtension(String extension) {
        extensions.remove(extension);
        return this;
    }

    public boolean canCache(String extension) {
        return extensions.contains(extension);
    }
}
