// Stand-in for the WeChat SDK.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    /**
     * The real field is any IMediaObject, not only a web page.
     */
    public final WXWebpageObject mediaObject;
    public String title;
    public String description;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
