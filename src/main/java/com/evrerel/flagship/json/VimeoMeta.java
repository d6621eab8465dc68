package com.evrerel.flagship.json;

/**
 * A Vimeo player config: the files a video can be played from. Progressive files are whole MP4s,
 * one per quality.
 */
public class VimeoMeta {

    public Request request;

    public static class Request {
        public Files files;
    }

    public static class Files {
        public Progressive[] progressive;
    }

    public static class Progressive {
        public String url;
        public int width;
    }
}
