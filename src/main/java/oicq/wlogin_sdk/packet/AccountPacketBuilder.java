/*
 * Builds the encrypted body of an account request for command 0x000A. It encodes eight fixed TLV
 * fields from the arguments and RequestConfig, appends caller-supplied TLVs from loginExtraData
 * and prefixes them with a 2-byte count. That block follows a header of length-prefixed account,
 * Android release, sub-app ID, SSO version, cookie and key fields plus several single-byte values.
 * The whole buffer goes through the inherited encrypt, and an exception while writing the header
 * makes the method return null.
 */
package oicq.wlogin_sdk.packet;

import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import oicq.wlogin_sdk.request.RequestConfig;
import oicq.wlogin_sdk.tlv_type.RegTLV;
import oicq.wlogin_sdk.tools.util;

/**
 * 获取账号相关请求包
 */
public class AccountPacketBuilder extends PacketBuilder {
    public AccountPacketBuilder() {
        commandType = 0x000A;
    }

    public byte[] buildAccountRequest(byte[] account, byte[] subAppId, byte[] dwSsoVer, int mainSigMap, int realSubAppId,
                                      int loginType, long clientIp, long timeStamp, byte[] sig, byte[] cookie, byte[] vkey,
                                      byte[] securityResponse, long localeId, byte[] dwServerTime, byte[] msfsdk_ver_no,
                                      byte[] imei, Map loginExtraData) {
        String androidVersion = Build.VERSION.RELEASE;
        // Only securityResponse and imei get empty defaults; a null dwServerTime, msfsdk_ver_no or
        // loginExtraData throws out of the method, while a null account, subAppId, dwSsoVer,
        // cookie or vkey is caught below and yields null.
        if (securityResponse == null)
            securityResponse = new byte[0];
        if (imei == null)
            imei = new byte[0];

        // TLVs are emitted in this array order, so 0x000d comes before 0x0006.
        int[] tlvType = {0x0001, 0x0002, 0x0003, 0x0004, 0x000d, 0x0006, 0x0007, 0x0025};
        byte[] tlv = new byte[0];
        ArrayList vTLV = new ArrayList();
        int bufferSize = 0;
        for (int i = 0; i < tlvType.length; i++) {
            // Reset on each pass so a tag matching no case adds nothing.
            tlv = new byte[0];
            switch (tlvType[i]) {
                case 0x0001:
                    RegTLV t1 = new RegTLV(0x0001);
                    t1.setData(securityResponse, securityResponse.length);
                    tlv = t1.getBuf();
                    break;
                case 0x0002:
                    RegTLV t2 = new RegTLV(0x0002);
                    t2.setLong(localeId);
                    tlv = t2.getBuf();
                    break;
                case 0x0003:
                    RegTLV t3 = new RegTLV(0x0003);
                    t3.setData(dwServerTime, dwServerTime.length);
                    tlv = t3.getBuf();
                    break;
                case 0x0004:
                    RegTLV t4 = new RegTLV(0x0004);
                    t4.setData(msfsdk_ver_no, msfsdk_ver_no.length);
                    tlv = t4.getBuf();
                    break;
                case 0x000d:
                    RegTLV td = new RegTLV(0x000d);
                    // The cast keeps only the low 32 bits of timeStamp.
                    td.setInt((int) timeStamp);
                    tlv = td.getBuf();
                    break;
                case 0x0006:
                    RegTLV t6 = new RegTLV(0x0006);
                    // The value is a 1-byte kind, a 2-byte length and the IMEI bytes: kind 0x01
                    // with length 0 when no IMEI was given, else 0x02; a 15-byte IMEI gives kind
                    // 0x02, length 15 and the 15 bytes, 18 in all.
                    int t6DataLen = imei.length + 3;
                    if (imei.length == 0) {
                        byte[] emulatorImeiData = new byte[t6DataLen];
                        util.int8_to_buf(emulatorImeiData, 0, 0x01);
                        util.int16_to_buf(emulatorImeiData, 1, imei.length);
                        System.arraycopy(imei, 0, emulatorImeiData, 3, imei.length);
                        t6.setData(emulatorImeiData, emulatorImeiData.length);
                    } else {
                        byte[] imeiTlvData = new byte[t6DataLen];
                        util.int8_to_buf(imeiTlvData, 0, 0x02);
                        util.int16_to_buf(imeiTlvData, 1, imei.length);
                        System.arraycopy(imei, 0, imeiTlvData, 3, imei.length);
                        t6.setData(imeiTlvData, imeiTlvData.length);
                    }
                    tlv = t6.getBuf();
                    break;
                case 0x0007:
                    RegTLV t7 = new RegTLV(0x0007);
                    int flags = 0;
                    flags |= RequestConfig.loginFlags;
                    if (RequestConfig.isDebugMode == true) {
                        // 0x2 is added only in debug mode, while 0x8 is always set on top of
                        // RequestConfig.loginFlags.
                        flags |= 0x00000002;
                    }
                    flags |= 0x00000008;
                    t7.setInt(flags);
                    tlv = t7.getBuf();
                    break;
                case 0x0025:
                    RegTLV t25 = new RegTLV(0x0025);
                    t25.setShort(RequestConfig.appId);
                    tlv = t25.getBuf();
                    break;
                default:
                    break;
            }
            // A TLV of 4 bytes or fewer is left out of both the list and bufferSize.
            if (tlv.length > 4) {
                bufferSize += tlv.length;
                vTLV.add(tlv);
            }
        }

        // Extra TLVs follow the fixed ones in the map's iteration order without the length filter;
        // keys must be Integer tags and values RegTLV objects.
        for (Iterator<Integer> it = loginExtraData.keySet().iterator(); it.hasNext();) {
            int tag = it.next();
            RegTLV loginDataTLV = (RegTLV)loginExtraData.get(tag);
            byte[] loginTLVByte = loginDataTLV.getBuf();
            vTLV.add(loginTLVByte);
            bufferSize += loginTLVByte.length;
        }

        int size = vTLV.size();
        // Two extra bytes at the front hold the TLV count.
        byte[] bufTLV = new byte[bufferSize + 2];
        // The count is cast to byte before being written, so only counts up to 127 are carried
        // unchanged; 9 TLVs write 9.
        util.int16_to_buf(bufTLV, 0, (byte) size);
        int index = 2;
        for (int loop1 = 0; loop1 < size; loop1++) {
            byte[] tmpTLV = (byte[]) vTLV.get(loop1);
            System.arraycopy(tmpTLV, 0, bufTLV, index, tmpTLV.length);
            index += tmpTLV.length;
        }

        ByteArrayOutputStream byteout = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(byteout);
        try {
            // Each variable field gets a 1-byte length from writeByte, which keeps only the low 8
            // bits, so fields must stay under 256 bytes; mainSigMap, realSubAppId and loginType
            // are likewise cut to one byte.
            out.writeByte(account.length);
            out.write(account);
            out.writeByte(clientType);
            // The length is the character count while the bytes come from getBytes in the default
            // charset; the two agree for ASCII release strings such as "13".
            out.writeByte(androidVersion.length());
            out.write(androidVersion.getBytes());
            out.writeByte(subAppId.length);
            out.write(subAppId);
            out.writeByte(dwSsoVer.length);
            out.write(dwSsoVer);
            out.writeByte(mainSigMap);
            out.writeByte(realSubAppId);
            out.writeByte(loginType);

            // clientIp is narrowed to its low 32 bits and written big-endian, as DataOutputStream
            // does.
            out.writeInt((int) clientIp);
            // The signature slot is always 4 bytes: sig is written only when it has exactly 4,
            // otherwise four zero bytes.
            if (sig != null && sig.length == 4) {
                out.write(sig);
            } else {
                out.writeInt(0);
            }

            out.writeByte(cookie.length);
            out.write(cookie);
            out.writeByte(vkey.length);
            out.write(vkey);
            out.write(bufTLV);
            return encrypt(byteout.toByteArray());
        } catch (Exception e) {
            // Failures while writing the header are logged and turned into a null return instead
            // of an exception.
            util.LOGI("get account failed " + e.getMessage(), "");
            return null;
        }
    }
}
