/*
 * Pins the exact bytes buildAccountRequest makes for one set of arguments, comparing hex strings
 * so a failure shows where they differ. The expected layout is length-prefixed fields, then a
 * count of TLVs, each written as tag, length and value, with empty fixed TLVs left out and the
 * caller's extra TLVs last.
 */
package oicq.wlogin_sdk.packet;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import oicq.wlogin_sdk.tlv_type.RegTLV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountPacketBuilderTest {

    /**
     * A byte formatted with %02x prints as two hex digits even when negative, so (byte) 0xab gives
     * ab, not a sign-extended int.
     */
    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    @Test
    public void buildsFieldsAndCountedTlvsDroppingEmptyFixedOnes() {
        RegTLV extra = new RegTLV(0x0100);
        extra.setShort(7);
        Map<Integer, RegTLV> loginExtraData = new LinkedHashMap<>();
        loginExtraData.put(0x0100, extra);

        // 2052 is 0x0804, so it shows up as TLV 0x0002's eight-byte value 0000000000000804.
        byte[] packet = new AccountPacketBuilder().buildAccountRequest("ab".getBytes(), new byte[]{1}, new byte[]{2, 3},
                4, 5, 6, 0x0A000001L, 0x11223344L, new byte[]{9, 9, 9, 9}, new byte[0], new byte[]{7},
                null, 2052, new byte[]{0x55}, new byte[0], null, loginExtraData);

        // The 15 is Build.VERSION.RELEASE as Robolectric sets it for the test's SDK, so a
        // different SDK changes these bytes.
        String expected = "02" + "6162"            // account
                + "00"                             // client type
                + "02" + "3135"                    // Android release "15"
                + "01" + "01"                      // sub app id
                + "02" + "0203"                    // sso version
                + "04" + "05" + "06"               // main sig map, real sub app id, login type
                + "0a000001"                       // client ip
                + "09090909"                       // sig
                + "00"                             // empty cookie
                + "01" + "07"                      // vkey
                + "0007"                           // 7 TLVs: 0x0001 and 0x0004 are empty and dropped
                + "0002" + "0008" + "0000000000000804"
                + "0003" + "0001" + "55"
                + "000d" + "0004" + "11223344"
                + "0006" + "0003" + "01" + "0000"  // empty IMEI
                + "0007" + "0004" + "00000008"
                + "0025" + "0002" + "0000"
                + "0100" + "0002" + "0007";
        assertEquals(expected, hex(packet));
    }
}
