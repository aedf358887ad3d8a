// Stand-in for ren.yale cachewebviewlib (not served by the registry): the filter the app hands to
// WebViewCacheInterceptor.Builder.setResourceInterceptor; true lets the cache handle that URL.
package ren.yale.android.cachewebviewlib;

public interface ResourceInterceptor {
    boolean interceptor(String url);
}
