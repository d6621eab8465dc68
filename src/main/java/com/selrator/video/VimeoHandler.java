package com.selrator.video;

import com.evrerel.flagship.json.VimeoMeta;

/**
 * Picks what to play from a Vimeo config: the widest progressive file.
 */
public class VimeoHandler {

    /**
     * @return the file's URL, or null when the config has no progressive file
     */
    public String getVideoUrl(VimeoMeta meta) {
        if (meta == null || meta.request == null || meta.request.files == null || meta.request.files.progressive == null) {
            return null;
        }
        VimeoMeta.Progressive best = null;
        for (VimeoMeta.Progressive file : meta.request.files.progressive) {
            if (file != null && file.url != null && (best == null || file.width > best.width)) {
                best = file;
            }
        }
        return best == null ? null : best.url;
    }
}
