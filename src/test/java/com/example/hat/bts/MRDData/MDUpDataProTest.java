/*
 * Checks that setProtoString returns null until the group, second group, control ID and success
 * flag are set. Once they are, it returns a brace-wrapped string in which each field appears as a
 * quoted key/value pair.
 */
package com.example.hat.bts.MRDData;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MDUpDataProTest {

    @Test
    public void protoStringListsEveryFieldOnceAllTextIsSet() {
        MDUpDataPro record = new MDUpDataPro(5, "M001", 1, "王建国", "幸福小区", "138");
        assertNull(record.setProtoString());

        record.setM_meter_group("G1");
        record.setM_meter_second_group("S1");
        record.setControlID("C5");
        record.setSuccessFlag("Y");
        record.setM_Meter_Reading(12.5);
        String proto = record.setProtoString();
        assertTrue(proto, proto.startsWith("{\"") && proto.endsWith("\"}"));
        assertTrue(proto, proto.contains("\"m_Meter_PID\":\"5\""));
        assertTrue(proto, proto.contains("\"m_Meter_Reading\":\"12.5\""));
        assertTrue(proto, proto.contains("\"m_Meter_UserName\":\"王建国\""));
        assertTrue(proto, proto.contains("\"successFlag\":\"Y\""));
        // Splitting on the quote-colon-quote separator gives 27 pieces, which means 26 pairs,
        // provided no value contains that sequence.
        assertTrue(proto, proto.split("\":\"").length == 27);
    }
}
