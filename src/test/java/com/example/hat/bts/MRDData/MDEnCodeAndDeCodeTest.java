/*
 * Tests the frame codec: the EnCode/DeCode round trip, the length limits, a CRC16 check value, and
 * the firmware-upgrade frames built from the RFK file. It also provides the bytes and plain
 * helpers that MDDownDataProTest uses to take apart any frame the code builds.
 */
package com.example.hat.bts.MRDData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MDEnCodeAndDeCodeTest {

    private final MDEnCodeAndDeCode codec = new MDEnCodeAndDeCode();

    /**
     * Copies the half-open range [from, to) into the boxed list form that the codec methods take.
     */
    static List<Byte> bytes(byte[] array, int from, int to) {
        List<Byte> list = new ArrayList<Byte>();
        for (int i = from; i < to; i++) {
            list.add(array[i]);
        }
        return list;
    }

    /**
     * Adds the bytes as signed values and keeps the low 8 bits, which equals the unsigned sum mod
     * 256. For example, 0xff (−1) + 0x02 gives 0x01.
     */
    private static int sum(List<Byte> bytes) {
        int sum = 0;
        for (byte b : bytes) {
            sum += b;
        }
        return sum & 0xff;
    }

    /** Checks a frame's header, length field and both checksums; returns its decoded body as hex, sum left out. */
    static String plain(byte[] frame) {
        assertEquals(0x26, frame[0]);
        // The length is stored big-endian in bytes 1 and 2 and counts everything except the 0x26
        // header, those two bytes and the final sum byte.
        int length = (frame[1] & 0xff) << 8 | (frame[2] & 0xff);
        assertEquals(frame.length - 4, length);
        assertEquals(sum(bytes(frame, 0, frame.length - 1)), frame[frame.length - 1] & 0xff);
        // Only the encoded body between the length field and the outer sum is decoded. Its own
        // last byte is a second checksum over the rest of the body.
        List<Byte> body = new MDEnCodeAndDeCode().DeCode(bytes(frame, 3, 3 + length), length);
        assertEquals(sum(body.subList(0, body.size() - 1)), body.get(body.size() - 1) & 0xff);
        StringBuilder hex = new StringBuilder();
        for (byte b : body.subList(0, body.size() - 1)) {
            hex.append(String.format("%02x ", b & 0xff));
        }
        return hex.toString().trim();
    }

    @Test
    public void decodeReversesEncode() {
        byte[] data = "meter 20180001 reading".getBytes(StandardCharsets.US_ASCII);
        // Each pass encodes the same input afresh and must decode back to it. The encoded form is
        // always one byte longer than the input.
        for (int i = 0; i < 20; i++) {
            List<Byte> encoded = MDEnCodeAndDeCode.EnCode(bytes(data, 0, data.length), data.length);
            assertEquals(data.length + 1, encoded.size());
            assertEquals(bytes(data, 0, data.length), codec.DeCode(encoded, encoded.size()));
        }
        // The nine ASCII digits 1 to 9 are the usual check input for CRC-16 variants, so this
        // fixed result pins down the variant CRC16 computes.
        assertEquals(0x31c3, codec.CRC16(bytes("123456789".getBytes(StandardCharsets.US_ASCII), 0, 9), 9));
    }

    @Test
    public void encodeTakesOneToSixHundredBytes() {
        // EnCode accepts 1 to 600 bytes and returns null outside that range. DeCode of a single
        // byte, which is too short to hold anything beyond the added byte, also returns null.
        assertNull(MDEnCodeAndDeCode.EnCode(new ArrayList<Byte>(), 0));
        assertNull(MDEnCodeAndDeCode.EnCode(bytes(new byte[601], 0, 601), 601));
        assertEquals(601, MDEnCodeAndDeCode.EnCode(bytes(new byte[600], 0, 600), 600).size());
        assertNull(codec.DeCode(bytes(new byte[1], 0, 1), 1));
    }

    @Test
    public void firmwareUpgradeFramesCarryTheRfkFile() {
        // Loading the RFK file from the application's resources returns 1 here and fills the
        // static MRDFirmwareStatus fields that the frame builders below read. That state is shared
        // across calls, so this must run first.
        assertEquals(1, codec.GetMR_FrimwareStatusForRFK(RuntimeEnvironment.getApplication()));
        assertEquals(107, MRDFirmwareStatus.getiVer());
        assertEquals(1024, MRDFirmwareStatus.getPacketSize());
        assertEquals(2, MRDFirmwareStatus.getPacketTotal());
        // The stored packet CRC is CRC16 over the first 1024-byte data packet.
        assertEquals(codec.CRC16(MRDFirmwareStatus.getDataPacket(), 1024), MRDFirmwareStatus.getPacketCRC());

        assertEquals("12 34 00 00 01 00 01 01", plain(codec.StartUpgrade_OneRHU_MD(0x1234)));
        // The packet size of 1024 appears in the body as 04 00.
        assertEquals("12 34 00 00 01 00 05 02 00 00 04 00", plain(codec.SendFirmwareInfo_OneMR(0x1234, 1024)));
        assertEquals("12 34 00 00 00 00 0c 00 00 00 00 00 08 00 00 00 00 00 00", plain(codec.ReadVer_OneRHU(0x1234)));

        // SendFirmwareData_OneMR takes the target PID from MRDFirmwareStatus instead of from a
        // parameter, so it has to be set first.
        MRDFirmwareStatus.setpID(0x1234);
        byte[] data = codec.SendFirmwareData_OneMR(1);
        assertEquals(529, data.length);
        // Only the leading fields are compared. The 01 after 03 matches the packet number passed
        // in.
        assertTrue(plain(data).startsWith("12 34 00 00 01 02 04 03 01 "));
    }
}
