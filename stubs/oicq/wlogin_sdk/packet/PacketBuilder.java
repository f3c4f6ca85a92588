package oicq.wlogin_sdk.packet;

/**
 * Stand-in for the QQ sign-in SDK's packet base (the SDK is not served). Its cipher and key
 * belong to the SDK and no caller here fixes them, so encrypt hands the body on unchanged.
 */
public class PacketBuilder {
    protected int commandType;
    protected int clientType;

    protected byte[] encrypt(byte[] body) {
        return body;
    }
}
