// Stand-in for the WeChat SDK.
package com.tencent.mm.sdk.modelmsg;

/**
 * The real class implements IMediaObject; this one does not.
 */
public class WXWebpageObject {
    public String webpageUrl;
}
