// Stand-in for ren.yale cachewebviewlib (not served by the registry): answers a WebView's GET requests
// for static files from the assets folder it is given, then from its cache folder, else fetches the
// file once and keeps it in that folder.
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Locale;
import java.util.UUID;

import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

public class WebViewCacheInterceptor {
    private final Builder settings;

    WebViewCacheInterceptor(Builder settings) {
        this.settings = settings;
    }

    /** The file from the assets or the cache folder, or null to let the WebView load it itself. */
    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        Uri uri = request.getUrl();
        String url = uri.toString();
        String path = uri.getPath();
        if (!"GET".equals(request.getMethod()) || !url.startsWith("http") || path == null
                || !settings.extensionConfig.canCache(path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US))
                || !settings.resourceInterceptor.interceptor(url)) {
            return null;
        }
        InputStream in = fromAssets(path.substring(1));
        if (in == null) {
            File cached = new File(settings.cachePath,
                    UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)).toString());
            try {
                if (!cached.isFile()) {
                    fetch(url, cached);
                }
                in = new FileInputStream(cached);
            } catch (IOException notFetched) {
                return null;
            }
        }
        return new WebResourceResponse(URLConnection.guessContentTypeFromName(path), null, in);
    }

    /** The asset at this path under the assets folder; in suffix mode also at its shorter suffixes. */
    private InputStream fromAssets(String name) {
        while (true) {
            try {
                return settings.context.getAssets().open(settings.assetsDir + "/" + name);
            } catch (IOException notThere) {
                int slash = name.indexOf('/');
                if (!settings.assetsSuffixMod || slash < 0) {
                    return null;
                }
                name = name.substring(slash + 1);
            }
        }
    }

    /** Fetches the URL into the cache file; a failed or partial transfer leaves no cache file. */
    private void fetch(String url, File cached) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(settings.connectTimeoutSecond * 1000);
        connection.setReadTimeout(settings.readTimeoutSecond * 1000);
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        settings.cachePath.mkdirs();
        Path part = Files.createTempFile(settings.cachePath.toPath(), cached.getName(), ".part");
        try (InputStream in = connection.getInputStream()) {
            Files.copy(in, part, StandardCopyOption.REPLACE_EXISTING);
            Files.move(part, cached.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            Files.deleteIfExists(part);
        }
    }

    /** The settings InitWebview makes; dynamic cache path, cache size and debug logging are not used here. */
    public static class Builder {
        private final Context context;
        private File cachePath;
        private int connectTimeoutSecond;
        private int readTimeoutSecond;
        private CacheExtensionConfig extensionConfig;
        private String assetsDir;
        private boolean assetsSuffixMod;
        private ResourceInterceptor resourceInterceptor;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCachePath(File file) {
            cachePath = file;
            return this;
        }

        public Builder setDynamicCachePath(File file) {
            return this;
        }

        public Builder setCacheSize(long bytes) {
            return this;
        }

        public Builder setConnectTimeoutSecond(int seconds) {
            connectTimeoutSecond = seconds;
            return this;
        }

        public Builder setReadTimeoutSecond(int seconds) {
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
            return this;
        }

        public Builder setResourceInterceptor(ResourceInterceptor interceptor) {
            resourceInterceptor = interceptor;
            return this;
        }
    }
}
