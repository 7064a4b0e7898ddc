package com.danikula.videocache;

import android.content.Context;

/**
 * Stand-in for the video-cache library's HttpProxyCacheServer (not served by a registry). The app only asks
 * it for the address to play a media URL from; this stand-in keeps no local proxy, so the media is played
 * straight from its URL.
 */
public class HttpProxyCacheServer {
    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
