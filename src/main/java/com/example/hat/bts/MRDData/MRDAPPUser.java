/*
 * Holds the app's user and server settings as strings, with plain getters and setters. Every value
 * stays text, including the port and the enable switches, so callers must parse or compare it
 * themselves.
 */
package com.example.hat.bts.MRDData;

/**
 * The app's user settings, as MRDUserHandler reads them from the settings XML.
 */
public class MRDAPPUser {

    private String ChangeTime;     // 修改时间
    private String UserName;       // 用户名
    private String PassWord;       // 密码
    private String IPAddr;         // 服务器地址
    /**
     * Kept as a string, so a value such as "8080" must be parsed before use, and nothing here
     * checks its range.
     */
    private String InternetPort;   // 服务器端口
    private String NetworkEnable;  // 联网开关
    /**
     * Held as text like the other switch, and nothing here checks its value.
     */
    private String B11BEnable;

    public String getChangeTime() {
        return ChangeTime;
    }

    public void setChangeTime(String changeTime) {
        ChangeTime = changeTime;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getPassWord() {
        return PassWord;
    }

    public void setPassWord(String passWord) {
        PassWord = passWord;
    }

    public String getIPAddr() {
        return IPAddr;
    }

    public void setIPAddr(String IPAddr) {
        this.IPAddr = IPAddr;
    }

    public String getInternetPort() {
        return InternetPort;
    }

    public void setInternetPort(String internetPort) {
        InternetPort = internetPort;
    }

    public String getNetworkEnable() {
        return NetworkEnable;
    }

    public void setNetworkEnable(String networkEnable) {
        NetworkEnable = networkEnable;
    }

    public String getB11BEnable() {
        return B11BEnable;
    }

    public void setB11BEnable(String b11BEnable) {
        B11BEnable = b11BEnable;
    }
}
