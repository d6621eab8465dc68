/*
 * Routes HTTP requests by request class. Requests whose class carries ImageRequestMarker get a
 * fixed user agent and go through a second HurlStack, whose URL rewriter turns the image address
 * into a signed Thumbor resize URL. All other requests go to the origin stack unchanged. The
 * Thumbor client is created lazily on the first rewrite from the config's host and key, then kept
 * in a field that later rewrites share.
 */
package com.selrator.network;

import android.net.Uri;
import android.util.Log;

import com.squareup.pollexor.Thumbor;
import com.lorvalor.android.volley.AuthFailureError;
import com.lorvalor.android.volley.Request;
import com.lorvalor.android.volley.toolbox.HttpStack;
import com.lorvalor.android.volley.toolbox.HurlStack;
import com.lorvalor.android.volley.toolbox.ImageRequestMarker;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.protocol.HTTP;

/**
 * Proxy which redirects an image URL through our service
 */
public class ImageResizerProxy implements HttpStack {

    public static final String TAG = "ImageService";

    public interface ImageRewriterConfig {
        int getWidth();
        int getHeight();
        String getHost();
        String getKey();
        String getUserAgent();
    }

    private Thumbor thumbor;
    private final HurlStack origin;
    private final HurlStack hurlStackImgRedirect;

    private final ImageRewriterConfig config;

    public ImageResizerProxy(HurlStack origin, ImageRewriterConfig config) {
        this.origin = origin;
        this.config = config;
        hurlStackImgRedirect = new HurlStack(new ImageResizerRewriter());
    }


    private class ImageResizerRewriter implements HurlStack.UrlRewriter {

        @Override
        public String rewriteUrl(String imageUrl) {
            Log.d(TAG, "Rewriting Image URL - " + imageUrl);
            try {
                if (thumbor == null)
                    thumbor = initThumbor();

                URL url = new URL(imageUrl);
                String path;
                if (url.getQuery() != null) {
                    path = Uri.encode(String.format("%s%s?%s", url.getHost(), url.getPath(), url.getQuery()));
                } else {
                    path = url.getHost() + url.getPath();
                }

                // fitIn scales the image to fit inside the configured width and height while
                // keeping its aspect ratio, and toUrlSafe builds the URL signed with the
                // configured key.
                imageUrl = thumbor
                        .buildImage(path)
                        .resize(config.getWidth(), config.getHeight())
                        .fitIn()
                        .toUrlSafe();
            } catch (Throwable e) {
                // Any failure, including a malformed URL or a failed client setup, is only logged,
                // and the original URL is returned so the image is fetched directly.
                Log.e(TAG, "Error with imageURL " + imageUrl, e);
            }
            return imageUrl;
        }

        private Thumbor initThumbor() {
            return Thumbor.create(config.getHost(), config.getKey());
        }
    }

    @Override
    public HttpResponse performRequest(
            Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        if(request.getClass().getAnnotation(ImageRequestMarker.class) != null) {
            // The user agent is written into the caller's header map before that map is passed on.
            additionalHeaders.put(HTTP.USER_AGENT, config.getUserAgent());

            return hurlStackImgRedirect.performRequest(request, additionalHeaders);
        }

        return origin.performRequest(request, additionalHeaders);
    }
}
