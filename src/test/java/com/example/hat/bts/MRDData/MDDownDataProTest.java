/*
 * Checks the downlink frames from MDDownDataPro by passing each to plain() from the codec test.
 * plain verifies the header, length and both checksums, then returns the decoded body as hex. The
 * first test covers commands with fixed fields, and the second covers meter-parameter frames that
 * carry a scaled reading.
 */
package com.example.hat.bts.MRDData;

import static com.example.hat.bts.MRDData.MDEnCodeAndDeCodeTest.plain;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MDDownDataProTest {

    private final MDDownDataPro pro = new MDDownDataPro();

    @Test
    public void commandFramesSetTheirCommandBytes() {
        // PIDH PIDL CHC RV CTR SDL(2) | ID(4) TPN S CMD | RV4..RV0
        assertEquals("27 10 00 00 00 00 0c 12 34 56 78 40 00 01 00 00 00 00 00", plain(pro.PDA_OpenValve(0x12345678L, (byte) 1)));
        // 0x100000001L goes out as 00 00 00 01, so only the low 32 bits of the ID are kept.
        assertEquals("27 10 00 00 00 00 0c 00 00 00 01 80 00 02 00 00 00 00 00", plain(pro.PDA_CloseValve(0x100000001L, (byte) 2)));
        // 12345 is 0x3039 and fills the four ID bytes big-endian.
        assertEquals("27 10 00 00 00 00 0c 00 00 30 39 00 00 03 00 00 00 00 00", plain(pro.PDA_MeterReading(12345, (byte) 0)));
        // A broadcast read uses the all-ones ID ff ff ff ff.
        assertEquals("27 10 00 00 00 00 0c ff ff ff ff 40 00 90 00 00 00 00 00", plain(pro.PDA_BroadcastMeterReading((byte) 1)));
        assertEquals("27 10 00 00 00 00 0c 00 00 00 00 00 80 04 00 00 00 00 05", plain(pro.PDA_Set_MDChannel((byte) 5)));
        assertEquals("27 10 00 00 00 00 0c 00 00 00 00 00 40 0a 00 00 00 00 00", plain(pro.PDA_Set_PDADChannel((byte) 2)));
        assertEquals("27 10 00 00 00 00 0c 00 00 00 00 00 40 07 00 00 00 00 00", plain(pro.PDA_Set_RPDChannel((byte) 3)));
        assertEquals("27 10 00 00 00 00 0c 00 00 00 00 00 20 03 00 00 00 00 00", plain(pro.PDA_Set_RPDPower((byte) 3)));
        assertEquals("27 10 00 00 00 00 0c 00 00 00 00 00 40 80 00 00 00 00 00", plain(pro.PDA_Init_GWDRoute()));
        assertEquals("27 10 00 00 00 00 0c 00 00 00 00 00 00 82 00 00 00 00 00", plain(pro.PDA_Open_MDWireless()));
        assertEquals("27 10 00 00 00 00 0c 00 00 00 00 00 00 83 00 00 00 00 00", plain(pro.PDA_Close_MDWireless()));
        assertEquals("27 10 00 00 00 00 0c 00 00 00 00 00 80 02 00 12 34 00 00", plain(pro.RHUMODELPID_SET(0x1234)));
        // Unlike the other frames, which start with 27 10, this one puts the PID it sets into the
        // first two bytes as well as into the body.
        assertEquals("12 34 00 00 00 00 0c 00 00 00 00 00 10 00 12 34 46 00 00", plain(pro.RHUPID_SET(0x1234)));
        assertEquals("27 10 00 00 00 00 0c 00 00 00 00 00 08 00 00 00 00 00 00", plain(pro.RHUPID_Read()));
    }

    /**
     * The fourth argument chooses the multiplier and the result is truncated, not rounded. With
     * 12.3456, a value of 3 gives ×1000 = 12345 (0x3039), 4 gives ×100 = 1234 (0x04d2), 5 gives
     * ×10 = 123 (0x7b) and 0 gives 12. In the last case 5000000 × 1000 = 5,000,000,000, which
     * exceeds 4,294,967,295.
     */
    @Test
    public void meterParametersScaleTheReadingByPn() {
        assertEquals("27 10 00 00 00 00 0c 00 00 00 07 43 80 11 00 00 30 39 8c",
                plain(pro.PDA_Set_MDData_PowerOn(7, 12.3456, (byte) 3, (byte) 3, (byte) 1, (byte) 1)));
        assertEquals("27 10 00 00 00 00 0c 00 00 00 07 40 80 09 00 00 00 0c 08",
                plain(pro.PDA_Set_MDData_PowerOn(7, 12.3456, (byte) 2, (byte) 0, (byte) 1, (byte) 2)));
        assertEquals("27 10 00 00 00 00 0c 00 00 00 07 44 00 91 00 00 04 d2 0c",
                plain(pro.PDA_Set_MDData_WakeUp(7, 12.3456, (byte) 3, (byte) 4, (byte) 1)));
        assertEquals("27 10 00 00 00 00 0c 00 00 00 07 45 80 11 00 00 00 7b 08",
                plain(pro.PDA_Set_MDData_PowerOn(7, 12.3456, (byte) 2, (byte) 5, (byte) 1, (byte) 0)));
        assertEquals("27 10 00 00 00 00 0c 00 00 00 07 40 00 81 00 00 00 0c 08",
                plain(pro.PDA_Set_MDData_WakeUp(7, 12.3456, (byte) 2, (byte) 0, (byte) 1)));
        // A scaled reading above 0xFFFFFFFF goes out as 0.
        assertEquals("27 10 00 00 00 00 0c 00 00 00 07 43 00 91 00 00 00 00 08",
                plain(pro.PDA_Set_MDData_WakeUp(7, 5000000, (byte) 2, (byte) 3, (byte) 1)));
    }
}
