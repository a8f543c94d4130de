/*
 * Reads one user configuration from XML into an MRDAPPUser through SAX callbacks. An MRDAPPUser
 * start tag creates the object and takes its ChangeTime attribute. The text of the UserName,
 * PassWord, IPAddr, Port, NetworkEnable and B11BEnable elements is stored as each element closes.
 * getUserList returns the result with a fixed default in place of every setting left null.
 */
package com.example.hat.bts.FileHanding;

import com.example.hat.bts.MRDData.MRDAPPUser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MRDUserHandler extends DefaultHandler  {
    // 存放解析到的用户配置
    private  MRDAPPUser user = null;
    // 存放节点的内容
    private String content;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    // 此方法用于获取属性值
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // Cleared at each start tag so that content holds only the text of the element about to
        // close.
        content = "";
        if (localName.equals("MRDAPPUser")) {
            user = new MRDAPPUser();
            user.setChangeTime(attributes.getValue("ChangeTime"));
        }
        super.startElement(uri, localName, qName, attributes);
    }

    // 保存当前节点的文本内容
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        // The text may come in several chunks; startElement empties content.
        content += new String(ch, start, length);
    }

    // 此方法用于解析完一个节点后，将节点内容存入用户配置
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        if (localName.equals("UserName")) {
            user.setUserName(content);
        } else if (localName.equals("PassWord")) {
            user.setPassWord(content);
        } else if (localName.equals("IPAddr")) {
            user.setIPAddr(content);
        } else if (localName.equals("Port")) {
            // The Port element fills the internetPort field.
            user.setInternetPort(content);
        } else if (localName.equals("NetworkEnable")) {
            user.setNetworkEnable(content);
        } else if (localName.equals("B11BEnable")) {
            user.setB11BEnable(content);
        }
        super.endElement(uri, localName, qName);
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    // 接口，获取解析到的用户配置，缺失项填入默认值
    public MRDAPPUser getUserList() {
        // Defaults apply only to null values. An element that is present but empty gives an empty
        // string and keeps it, while a missing element, or a document that was never parsed, gets
        // the default.
        if( user == null ){
            user = new MRDAPPUser();
        }
        if( user.getChangeTime()== null ){
            user.setChangeTime("1000-01-01 00:00:00");
        }
        if( user.getUserName()== null ){
            user.setUserName("demo-user");
        }
        if( user.getPassWord()== null ){
            user.setPassWord("PASSWORD_PLACEHOLDER");
        }
        if( user.getIPAddr()== null ){
            user.setIPAddr("203.0.113.10");
        }
        if( user.getInternetPort()== null ){
            user.setInternetPort("7070");
        }
        if( user.getNetworkEnable()== null ){
            user.setNetworkEnable("0");
        }
        if( user.getB11BEnable()== null ){
            user.setB11BEnable("0");
        }
        return user;
    }
}
