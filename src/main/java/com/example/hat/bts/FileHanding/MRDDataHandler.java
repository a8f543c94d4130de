/*
 * Turns an XML document of meter readings into a list of MDUpDataPro objects through SAX
 * callbacks. startDocument creates the list. startElement clears the text buffer and, for each
 * MDReadingData element, starts a new record from its Meter_PID, Meter_ID and Meter_ReadTime
 * attributes. characters collects the element text, and endElement parses that text into the
 * current record by element name, then appends the record when its MDReadingData element closes.
 * getUserList returns the list after parsing.
 */
package com.example.hat.bts.FileHanding;

import com.example.hat.bts.MRDData.MDUpDataPro;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MRDDataHandler  extends DefaultHandler {

    // 用于存放解析到的抄表数据的集合
    private ArrayList<MDUpDataPro> list = null;

    //存放节点信息
    private  MDUpDataPro MDP = null;

    // 存放节点的内容
    private String content;

    // 保存当前节点的文本内容
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        // The parser may deliver an element's text in several chunks, so each one is appended;
        // startElement empties content.
        content += new String(ch, start, length);
    }

    // 此方法用于解析完一个节点后，实现将节点存储到集合中
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        // A record enters the list only when its closing tag arrives, after all its child elements
        // have been applied.
        if (localName.equals("MDReadingData")) {
            list.add(MDP);
        } else if (localName.equals("Meter_Type")) {
            // Numeric fields go through Integer.parseInt on the raw text, so an empty element or
            // whitespace around the number throws NumberFormatException and stops the parse.
            MDP.setM_Meter_Type(Integer.parseInt(content));
        } else if (localName.equals("Meter_PN")) {
            MDP.setM_Meter_PN(Integer.parseInt(content));
        } else if (localName.equals("Meter_MDRSSI")) {
            // Parsed as an int and then cast to byte, so large values wrap: 200 becomes -56.
            MDP.setM_Meter_MDRSSI((byte)Integer.parseInt(content));
        } else if (localName.equals("Meter_ValveFault")) {
            MDP.setM_Meter_valveFault(Integer.parseInt(content));
        } else if (localName.equals("Meter_DataDirection")) {
            MDP.setM_Meter_DataDirection(Integer.parseInt(content));
        } else if (localName.equals("Meter_MeasurementMode")) {
            MDP.setM_Meter_MeasurementMode(Integer.parseInt(content));
        } else if (localName.equals("Meter_MeasureMode")) {
            // Meter_MeasurementMode and Meter_MeasureMode fill the same field, so either tag name
            // is accepted; if both appear, the later one wins.
            MDP.setM_Meter_MeasurementMode(Integer.parseInt(content));
        } else if (localName.equals("Meter_RPR")) {
            // Byte.parseByte accepts only -128 to 127, so a larger value throws instead of
            // wrapping the way the RSSI does.
            MDP.setM_Meter_RPR(Byte.parseByte(content));
        } else if (localName.equals("Meter_bAttack")) {
            MDP.setM_Meter_bAttack(Integer.parseInt(content));
        } else if (localName.equals("Meter_PowerFail")) {
            MDP.setM_Meter_powerFail(Integer.parseInt(content));
        } else if (localName.equals("Meter_DER")) {
            MDP.setM_Meter_DER(Integer.parseInt(content));
        } else if (localName.equals("Meter_ValveState")) {
            MDP.setM_Meter_ValveState(Integer.parseInt(content));
        } else if (localName.equals("Meter_Voltage")) {
            MDP.setM_Meter_Voltage(Double.parseDouble(content));
        } else if (localName.equals("Meter_Reading")) {
            MDP.setM_Meter_Reading(Double.parseDouble(content));
        } else if (localName.equals("Meter_UserName")) {
            // Text fields keep content exactly as collected, including any surrounding whitespace.
            MDP.setM_Meter_UserName(content);
        } else if (localName.equals("Meter_UserAddr")) {
            MDP.setM_Meter_UserAddr(content);
        } else if (localName.equals("Meter_UserPhone")) {
            MDP.setM_Meter_UserPhone(content);
        }
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    // 接口，获取解析到的数据的集合
    public ArrayList<MDUpDataPro> getUserList() {
        return list;
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        list = new ArrayList<MDUpDataPro>();
    }

    // 此方法用于获取属性值
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Clearing the buffer here means content holds only the text since the latest start tag,
        // which for a leaf element is its own text.
        content = "";
        if (localName.equals("MDReadingData")) {
            MDP = new MDUpDataPro();
            // A missing Meter_PID attribute gives null, and Integer.parseInt(null) throws
            // NumberFormatException.
            MDP.setM_Meter_PID(Integer.parseInt(attributes.getValue("Meter_PID")));
            MDP.setM_Meter_ID(attributes.getValue("Meter_ID"));
            MDP.setM_Meter_ReadTime(attributes.getValue("Meter_ReadTime"));
        }
    }
}
