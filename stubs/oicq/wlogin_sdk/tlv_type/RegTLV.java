package oicq.wlogin_sdk.tlv_type;

import java.nio.ByteBuffer;

/**
 * Stand-in for the QQ sign-in SDK's TLV (the SDK is not served): a 16-bit tag, a 16-bit value
 * length and the value, big-endian.
 */
public class RegTLV {
    private final int tag;
    private byte[] value = new byte[0];

    public RegTLV(int tag) {
        this.tag = tag;
    }

    public void setData(byte[] data, int len) {
        value = new byte[len];
        System.arraycopy(data, 0, value, 0, len);
    }

    public void setShort(int v) {
        value = ByteBuffer.allocate(2).putShort((short) v).array();
    }

    public void setInt(int v) {
        value = ByteBuffer.allocate(4).putInt(v).array();
    }

    public void setLong(long v) {
        value = ByteBuffer.allocate(8).putLong(v).array();
    }

    public byte[] getBuf() {
        return ByteBuffer.allocate(4 + value.length).putShort((short) tag).putShort((short) value.length).put(value).array();
    }
}
