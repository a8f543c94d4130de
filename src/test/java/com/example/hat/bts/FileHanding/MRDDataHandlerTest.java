/*
 * Runs XML strings through the JDK SAX parser into the two handlers. MRDDataHandler builds one
 * MDUpDataPro for each MDReadingData element, taking fields from both attributes and child
 * elements. MRDUserHandler builds a single MRDAPPUser from a settings document and falls back to
 * defaults for elements that are absent. The tests check how each field is mapped, how character
 * and entity references are handled, and which defaults apply.
 */
package com.example.hat.bts.FileHanding;

import static org.junit.Assert.assertEquals;

import com.example.hat.bts.MRDData.MDUpDataPro;
import com.example.hat.bts.MRDData.MRDAPPUser;

import org.junit.Test;
import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.SAXParserFactory;

public class MRDDataHandlerTest {

    /** Parses with a namespace-aware SAX parser, as Android's Xml.parse does. */
    static void parse(String xml, DefaultHandler handler) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // The JDK parser reports element local names only when namespace awareness is on, so the
        // handlers would not see their element names without this.
        factory.setNamespaceAware(true);
        // The string is encoded as UTF-8 so the bytes match the encoding the first document
        // declares.
        factory.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), handler);
    }

    @Test
    public void readingsXmlGivesOneRecordPerElement() throws Exception {
        MRDDataHandler handler = new MRDDataHandler();
        // The first element carries every field. The second carries only a PID, a reading written
        // with a character reference, and a name with an entity. A parser may split such text into
        // several character callbacks, so the handler has to join them.
        parse("<?xml version=\"1.0\" encoding=\"UTF-8\"?><MDReadingDatas>"
                + "<MDReadingData Meter_PID=\"5\" Meter_ID=\"M001\" Meter_ReadTime=\"2026-12-01 08:00:00\">"
                + "<Meter_Type>1</Meter_Type><Meter_PN>3</Meter_PN><Meter_MDRSSI>200</Meter_MDRSSI>"
                + "<Meter_ValveFault>1</Meter_ValveFault><Meter_DataDirection>1</Meter_DataDirection>"
                + "<Meter_MeasureMode>1</Meter_MeasureMode><Meter_RPR>-5</Meter_RPR><Meter_bAttack>1</Meter_bAttack>"
                + "<Meter_PowerFail>1</Meter_PowerFail><Meter_DER>7</Meter_DER><Meter_ValveState>1</Meter_ValveState>"
                + "<Meter_Voltage>3.6</Meter_Voltage><Meter_Reading>12.5</Meter_Reading>"
                + "<Meter_UserName>王建国</Meter_UserName><Meter_UserAddr>幸福小区</Meter_UserAddr>"
                + "<Meter_UserPhone>138</Meter_UserPhone></MDReadingData>"
                + "<MDReadingData Meter_PID=\"6\"><Meter_MeasurementMode>0</Meter_MeasurementMode>"
                + "<Meter_Reading>4&#46;25</Meter_Reading><Meter_UserName>李&amp;王</Meter_UserName></MDReadingData>"
                + "</MDReadingDatas>", handler);

        // The root MDReadingDatas element adds no record, so two elements give two records.
        assertEquals(2, handler.getUserList().size());
        MDUpDataPro first = handler.getUserList().get(0);
        // Meter_MDRSSI 200 comes back as -56, because it is kept in a signed byte (200 − 256). The
        // Meter_MeasureMode element fills the measurement-mode field, just as
        // Meter_MeasurementMode does in the second record.
        assertEquals("5 M001 2026-12-01 08:00:00 1 3 -56 1 1 1 -5 1 1 7 1 3.6 12.5 王建国 幸福小区 138",
                first.getM_Meter_PID() + " " + first.getM_Meter_ID() + " " + first.getM_Meter_ReadTime() + " "
                        + first.getM_Meter_Type() + " " + first.getM_Meter_PN() + " " + first.getM_Meter_MDRSSI()
                        + " " + first.getM_Meter_valveFault() + " " + first.getM_Meter_DataDirection() + " "
                        + first.getM_Meter_MeasurementMode() + " " + first.getM_Meter_RPR() + " "
                        + first.getM_Meter_bAttack() + " " + first.getM_Meter_powerFail() + " "
                        + first.getM_Meter_DER() + " " + first.getM_Meter_ValveState() + " "
                        + first.getM_Meter_Voltage() + " " + first.getM_Meter_Reading() + " "
                        + first.getM_Meter_UserName() + " " + first.getM_Meter_UserAddr() + " "
                        + first.getM_Meter_UserPhone());
        MDUpDataPro second = handler.getUserList().get(1);
        // A missing Meter_ID stays null, 4&#46;25 parses as 4.25, and &amp; becomes a literal
        // ampersand.
        assertEquals("6 null 4.25 李&王", second.getM_Meter_PID() + " " + second.getM_Meter_ID() + " "
                + second.getM_Meter_Reading() + " " + second.getM_Meter_UserName());
    }

    @Test
    public void userSettingsXmlFillsMissingFieldsWithDefaults() throws Exception {
        MRDUserHandler full = new MRDUserHandler();
        // ChangeTime is read from an attribute of the root element, and every other field comes
        // from a child element.
        parse("<MRDAPPUser ChangeTime=\"2026-12-01 08:00:00\"><UserName>meter01</UserName>"
                + "<PassWord>secret</PassWord><IPAddr>192.0.2.7</IPAddr><Port>8080</Port>"
                + "<NetworkEnable>1</NetworkEnable><B11BEnable>1</B11BEnable></MRDAPPUser>", full);
        MRDAPPUser user = full.getUserList();
        assertEquals("2026-12-01 08:00:00 meter01 secret 192.0.2.7 8080 1 1", user.getChangeTime() + " "
                + user.getUserName() + " " + user.getPassWord() + " " + user.getIPAddr() + " "
                + user.getInternetPort() + " " + user.getNetworkEnable() + " " + user.getB11BEnable());

        MRDUserHandler sparse = new MRDUserHandler();
        // Only UserName is given, so the expected string below lists the defaults the handler
        // fills in for each missing field.
        parse("<MRDAPPUser><UserName>meter02</UserName></MRDAPPUser>", sparse);
        user = sparse.getUserList();
        assertEquals("1000-01-01 00:00:00 meter02 PASSWORD_PLACEHOLDER 203.0.113.10 7070 0 0", user.getChangeTime()
                + " " + user.getUserName() + " " + user.getPassWord() + " " + user.getIPAddr() + " "
                + user.getInternetPort() + " " + user.getNetworkEnable() + " " + user.getB11BEnable());

        MRDUserHandler chunked = new MRDUserHandler();
        // An element that is present but empty gives an empty password, not the default, which
        // shows that defaults apply only to absent elements.
        parse("<MRDAPPUser><UserName>a&amp;b</UserName><PassWord></PassWord></MRDAPPUser>", chunked);
        user = chunked.getUserList();
        assertEquals("a&b ", user.getUserName() + " " + user.getPassWord());
    }
}
