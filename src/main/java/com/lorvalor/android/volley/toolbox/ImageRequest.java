/*
 * Fetches an image as a fork request and decodes it with Volley's own image logic, held in a
 * private Decoder. The constructor builds the Decoder from the size and scale type and takes its
 * retry policy. parseNetworkResponse swaps in the disk file's bytes when the location header is
 * present, then has the Decoder decode and scale the result.
 */
package com.lorvalor.android.volley.toolbox;

import android.graphics.Bitmap;
import android.widget.ImageView.ScaleType;

import com.lorvalor.android.volley.NetworkResponse;
import com.lorvalor.android.volley.Request;
import com.lorvalor.android.volley.Response;
import com.lorvalor.android.volley.VolleyError;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Loads and decodes an image. An image from the disk cache comes as the path of its file, named by
 * the Volley-Location header.
 */
@ImageRequestMarker
public class ImageRequest extends Request<Bitmap> {

    private static final String LOCATION_HEADER = "Volley-Location";

    private final Response.Listener<Bitmap> listener;
    private final Decoder decoder;
    private final Priority priority;

    public ImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
                        ScaleType scaleType, Priority priority, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
        this.priority = priority;
        this.decoder = new Decoder(url, maxWidth, maxHeight, scaleType);
        // Takes the retry policy that Volley's ImageRequest constructor gave the Decoder, so
        // retries follow Volley's image settings.
        setRetryPolicy(decoder.getRetryPolicy());
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        String location = response.headers == null ? null : response.headers.get(LOCATION_HEADER);
        com.android.volley.NetworkResponse image = response;
        if (location != null) {
            try {
                // Only the body is replaced and the headers are kept, so the decoder sees an
                // ordinary response. A failed file read becomes this request's error before any
                // decoding.
                image = new com.android.volley.NetworkResponse(Files.readAllBytes(new File(location).toPath()), response.headers);
            } catch (IOException e) {
                return Response.error(new VolleyError(e));
            }
        }
        com.android.volley.Response<Bitmap> decoded = decoder.decode(image);
        if (!decoded.isSuccess()) {
            return Response.error(new VolleyError(decoded.error));
        }
        // The cache entry is parsed from the response's headers, which the rebuilt response
        // shares.
        return Response.success(decoded.result, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(Bitmap response) {
        listener.onResponse(response);
    }

    /**
     * Volley's decoding, which scales the image down to the size asked for.
     */
    private static class Decoder extends com.android.volley.toolbox.ImageRequest {

        Decoder(String url, int maxWidth, int maxHeight, ScaleType scaleType) {
            // Both listeners are null because only decode is ever called on the Decoder. RGB_565
            // stores two bytes per pixel with no alpha.
            super(url, null, maxWidth, maxHeight, scaleType, Bitmap.Config.RGB_565, null);
        }

        com.android.volley.Response<Bitmap> decode(com.android.volley.NetworkResponse response) {
            // Calls Volley's protected parse, which decodes and scales the bytes, and exposes it
            // to the outer request.
            return parseNetworkResponse(response);
        }
    }
}
