// Stand-in for ren.yale cachewebviewlib (not served by the registry): answers a WebView's requests
// for static files from the app's assets, then from its own cache folder, then by fetching the
// file once with HttpURLConnection and keeping it in that folder.
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

public class WebViewCacheInterceptor {
    private static final String TAG = "CacheWebView";
    private static final String MIME_SUFFIX = ".mime";
    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        String[][] pairs = {
                {"js", "application/javascript"}, {"css", "text/css"}, {"json", "application/json"},
                {"html", "text/html"}, {"htm", "text/html"}, {"png", "image/png"},
                {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"gif", "image/gif"},
                {"webp", "image/webp"}, {"bmp", "image/bmp"}, {"ico", "image/x-icon"},
                {"svg", "image/svg+xml"}, {"woff", "font/woff"}, {"woff2", "font/woff2"},
                {"ttf", "font/ttf"}, {"otf", "font/otf"}, {"eot", "application/vnd.ms-fontobject"},
                {"mp3", "audio/mpeg"}, {"wav", "audio/wav"}, {"ogg", "audio/ogg"},
                {"mp4", "video/mp4"}, {"webm", "video/webm"}, {"swf", "application/x-shockwave-flash"}
        };
        for (String[] pair : pairs) {
            MIME_TYPES.put(pair[0], pair[1]);
        }
    }

    private final Context context;
    private final File cachePath;
    private final File dynamicCachePath;
    private final long cacheSize;
    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;
    private final CacheExtensionConfig extensionConfig;
    private final String assetsDir;
    private final boolean assetsSuffixMod;
    private final boolean debug;
    private final ResourceInterceptor resourceInterceptor;

    WebViewCacheInterceptor(Builder builder) {
        context = builder.context;
        cachePath = builder.cachePath != null ? builder.cachePath : new File(context.getCacheDir(), "cachewebview");
        dynamicCachePath = builder.dynamicCachePath != null ? builder.dynamicCachePath : cachePath;
        cacheSize = builder.cacheSize;
        connectTimeoutMillis = (int) (builder.connectTimeoutSecond * 1000);
        readTimeoutMillis = (int) (builder.readTimeoutSecond * 1000);
        extensionConfig = builder.extensionConfig != null ? builder.extensionConfig : new CacheExtensionConfig();
        assetsDir = trimSlashes(builder.assetsDir);
        assetsSuffixMod = builder.assetsSuffixMod;
        debug = builder.debug;
        resourceInterceptor = builder.resourceInterceptor;
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (request == null || request.getUrl() == null) {
            return null;
        }
        if (request.getMethod() != null && !"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        return intercept(request.getUrl().toString(), request.getRequestHeaders());
    }

    public WebResourceResponse interceptRequest(String url) {
        return intercept(url, null);
    }

    private WebResourceResponse intercept(String url, Map<String, String> headers) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return null;
        }
        String path = uri.getPath() == null ? "" : uri.getPath();
        String extension = extensionOf(path);
        if (!extensionConfig.canCache(extension)) {
            return null;
        }
        if (resourceInterceptor != null && !resourceInterceptor.interceptor(url)) {
            return null;
        }
        String mime = mimeFor(extension);

        WebResourceResponse response = fromAssets(path, mime);
        if (response != null) {
            log("assets: " + url);
            return response;
        }
        String key = keyFor(url.split("#", 2)[0]);
        File cached = new File(cachePath, key);
        if (!cached.isFile()) {
            if (!fetch(url, headers, key)) {
                return null;
            }
            log("fetched: " + url);
        } else {
            log("cache: " + url);
        }
        return fromCache(cached, mime);
    }

    private WebResourceResponse fromAssets(String path, String mime) {
        if (assetsDir == null) {
            return null;
        }
        String relative = trimSlashes(path);
        if (relative == null) {
            return null;
        }
        AssetManager assets = context.getAssets();
        String candidate = relative;
        while (true) {
            String assetPath = assetsDir.isEmpty() ? candidate : assetsDir + "/" + candidate;
            try {
                InputStream in = assets.open(assetPath);
                return new WebResourceResponse(mime, null, in);
            } catch (IOException notThere) {
                // try the next shorter suffix in suffix mode
            }
            int slash = candidate.indexOf('/');
            if (!assetsSuffixMod || slash < 0) {
                return null;
            }
            candidate = candidate.substring(slash + 1);
        }
    }

    private WebResourceResponse fromCache(File cached, String fallbackMime) {
        String contentType = null;
        File mimeFile = new File(cachePath, cached.getName() + MIME_SUFFIX);
        try {
            if (mimeFile.isFile()) {
                contentType = new String(Files.readAllBytes(mimeFile.toPath()), StandardCharsets.UTF_8).trim();
            }
            cached.setLastModified(System.currentTimeMillis());
            InputStream in = new FileInputStream(cached);
            String mime = fallbackMime;
            String encoding = null;
            if (contentType != null && !contentType.isEmpty()) {
                String[] parts = contentType.split(";");
                mime = parts[0].trim();
                for (int i = 1; i < parts.length; i++) {
                    String part = parts[i].trim();
                    if (part.toLowerCase(Locale.US).startsWith("charset=")) {
                        encoding = part.substring("charset=".length()).replace("\"", "");
                    }
                }
            }
            return new WebResourceResponse(mime, encoding, in);
        } catch (IOException e) {
            log("cache read failed: " + e);
            return null;
        }
    }

    /** Fetches the URL; on HTTP 200 stores body and Content-Type under key in the cache folder. */
    private boolean fetch(String url, Map<String, String> headers, String key) {
        HttpURLConnection connection = null;
        File partial = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(connectTimeoutMillis);
            connection.setReadTimeout(readTimeoutMillis);
            connection.setInstanceFollowRedirects(true);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                log("not cached, HTTP " + connection.getResponseCode() + ": " + url);
                return false;
            }
            if (!cachePath.isDirectory() && !cachePath.mkdirs()) {
                return false;
            }
            if (!dynamicCachePath.isDirectory() && !dynamicCachePath.mkdirs()) {
                return false;
            }
            // Downloads land in the dynamic folder first, so a broken transfer never looks cached.
            partial = File.createTempFile(key, ".part", dynamicCachePath);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            synchronized (this) {
                String contentType = connection.getContentType();
                File mimeFile = new File(cachePath, key + MIME_SUFFIX);
                if (contentType != null) {
                    Files.write(mimeFile.toPath(), contentType.getBytes(StandardCharsets.UTF_8));
                }
                File target = new File(cachePath, key);
                if (!partial.renameTo(target)) {
                    Files.copy(partial.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
                trimCache(target);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            log("fetch failed: " + url + " " + e);
            return false;
        } finally {
            if (partial != null && partial.exists()) {
                partial.delete();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Deletes the least recently used entries until the folder fits in cacheSize (keeps keep). */
    private void trimCache(File keep) {
        File[] files = cachePath.listFiles((dir, name) -> !name.endsWith(MIME_SUFFIX));
        if (files == null || cacheSize <= 0) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (File f : files) {
            if (total <= cacheSize) {
                break;
            }
            if (f.equals(keep)) {
                continue;
            }
            total -= f.length();
            f.delete();
            new File(cachePath, f.getName() + MIME_SUFFIX).delete();
            log("evicted " + f.getName());
        }
    }

    private static String extensionOf(String path) {
        int slash = path.lastIndexOf('/');
        String name = path.substring(slash + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    private static String mimeFor(String extension) {
        String mime = MIME_TYPES.get(extension);
        if (mime == null) {
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return mime != null ? mime : "application/octet-stream";
    }

    private static String keyFor(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(url.hashCode());
        }
    }

    private static String trimSlashes(String path) {
        if (path == null) {
            return null;
        }
        int start = 0;
        int end = path.length();
        while (start < end && path.charAt(start) == '/') {
            start++;
        }
        while (end > start && path.charAt(end - 1) == '/') {
            end--;
        }
        return path.substring(start, end);
    }

    private void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    public static class Builder {
        private final Context context;
        private File cachePath;
        private File dynamicCachePath;
        private long cacheSize = 100L * 1024 * 1024;
        private long connectTimeoutSecond = 20;
        private long readTimeoutSecond = 20;
        private CacheExtensionConfig extensionConfig;
        private String assetsDir;
        private boolean assetsSuffixMod;
        private boolean debug;
        private ResourceInterceptor resourceInterceptor;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setCachePath(File file) {
            cachePath = file;
            return this;
        }

        public Builder setDynamicCachePath(File file) {
            dynamicCachePath = file;
            return this;
        }

        public Builder setCacheSize(long bytes) {
            cacheSize = bytes;
            return this;
        }

        public Builder setConnectTimeoutSecond(long seconds) {
            connectTimeoutSecond = seconds;
            return this;
        }

        public Builder setReadTimeoutSecond(long seconds) {
            readTimeoutSecond = seconds;
            return this;
        }

        public Builder setCacheExtensionConfig(CacheExtensionConfig config) {
            extensionConfig = config;
            return this;
        }

        public Builder setAssetsDir(String dir) {
            assetsDir = dir;
            return this;
        }

        public Builder isAssetsSuffixMod(boolean suffixMod) {
            assetsSuffixMod = suffixMod;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setResourceInterceptor(ResourceInterceptor interceptor) {
            resourceInterceptor = interceptor;
            return this;
        }

        public WebViewCacheInterceptor build() {
            return new WebViewCacheInterceptor(this);
        }
    }
}
