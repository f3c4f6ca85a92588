package com.tencent.mm.opensdk.modelmsg;

/** Stand-in for the WeChat open SDK's shared message (see openapi.WXAPIFactory). */
public class WXMediaMessage {
    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject object) {
        mediaObject = object;
    }

    /**
     * An empty marker, where the SDK's declares serialize, unserialize, type and checkArgs.
     */
    public interface IMediaObject {
    }
}
