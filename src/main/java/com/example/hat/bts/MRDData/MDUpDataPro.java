/*
 * Holds one meter record as private fields with plain getters and setters, plus owner contact
 * strings. The six-argument constructor fills identity and user fields and a fixed read time,
 * leaving the rest at Java defaults. setProtoString reflects over the declared fields to build a
 * flat JSON-like string, so the Java field names become its keys and adding or renaming a field
 * changes the output.
 */
package com.example.hat.bts.MRDData;

import java.lang.reflect.Field;

public class MDUpDataPro {

    private int m_Meter_PID; //联网ID
    private String  m_Meter_ReadTime;  //采样时间
    private String m_Meter_ID;     // 表号
    private int m_Meter_Type;         // 表类型
    private int m_Meter_PN;
    /**
     * Stored as signed bytes, so setProtoString writes values above 127 as negatives, e.g. 0xB0 as
     * "-80".
     */
    private byte m_Meter_MDRSSI;
    private byte m_Meter_RPR;
    private int m_Meter_DER;// 数据错误率
    /**
     * Doubles go through Double.toString, so an unset value serializes as "0.0".
     */
    private double m_Meter_Voltage;            // 电池电压
    private double m_Meter_Reading;            // 表读数
    private String m_meter_group;          //自动分组的GID
    private String m_meter_second_group;   //自动分组的组内分组SUBGID
    /**
     * Set only through their setters; neither constructor assigns them.
     */
    private String controlID;    //控制ID
    private String successFlag;      //操作结果
    private int m_Meter_ValveState; // 阀门状态
    private int m_Meter_bAttack;    // 是否遭到攻击
    private int m_Meter_MeasurementMode;
    private int m_Meter_DataDirection;
    private int m_Meter_powerFail; // 指明上电上报/断电上报
    private int m_Meter_RPDID; // 指明集中器ID
    private int m_Meter_MeasureFail;
    private int m_Meter_valveFault; // 阀门故障信息
    private int m_RHU_Battery;
    private String m_Meter_UserName; //用户信息
    private String m_Meter_UserAddr;
    private String m_Meter_UserPhone;

    public int getM_RHU_Battery() { return m_RHU_Battery; }
    public void setM_RHU_Battery(int m_RHU_Battery) { this.m_RHU_Battery = m_RHU_Battery; }
    /**
     * Numbers stay 0 and the two group strings, controlID and successFlag stay null, so
     * setProtoString returns null until those four are set.
     */
    public MDUpDataPro(int _m_Meter_PID,String _m_Meter_ID,int _m_Meter_Type, String _m_Meter_UserName,
                       String _m_Meter_UserAddr, String _m_Meter_UserPhone)
    {
        setM_Meter_PID(_m_Meter_PID);
        setM_Meter_ID(_m_Meter_ID);
        setM_Meter_Type(_m_Meter_Type);
        setM_Meter_UserName(_m_Meter_UserName);
        setM_Meter_UserAddr(_m_Meter_UserAddr);
        setM_Meter_UserPhone(_m_Meter_UserPhone);
        setM_Meter_ReadTime("1000-01-01 00:00:00");//赋初值使日期提示框不冲突
    }

    public int getM_Meter_RPDID() {
        return m_Meter_RPDID;
    }

    public void setM_Meter_RPDID(int m_Meter_RPDID) {
        this.m_Meter_RPDID = m_Meter_RPDID;
    }

    /**
     * Empty strings rather than null keep the three user fields serializable by setProtoString.
     */
    public void InitM_Meter_UserMsg()
    {
        setM_Meter_UserMsg("","","");
    }

    public void setM_Meter_UserMsg(String _m_Meter_UserName,
                                   String _m_Meter_UserAddr,
                                   String _m_Meter_UserPhone)
    {
        setM_Meter_UserName(_m_Meter_UserName);
        setM_Meter_UserAddr(_m_Meter_UserAddr);
        setM_Meter_UserPhone(_m_Meter_UserPhone);
    }

    public String getM_Meter_UserName() {
        return m_Meter_UserName;
    }

    public void setM_Meter_UserName(String m_Meter_UserName) {
        this.m_Meter_UserName = m_Meter_UserName;
    }

    public String getM_Meter_UserAddr() {
        return m_Meter_UserAddr;
    }

    public void setM_Meter_UserAddr(String m_Meter_UserAddr) {
        this.m_Meter_UserAddr = m_Meter_UserAddr;
    }

    public String getM_Meter_UserPhone() {
        return m_Meter_UserPhone;
    }

    public void setM_Meter_UserPhone(String m_Meter_UserPhone) {
        this.m_Meter_UserPhone = m_Meter_UserPhone;
    }

    /**
     * Every string starts null, so setProtoString returns null until each string field is set.
     */
    public MDUpDataPro() {}

    public int getM_Meter_valveFault() {
        return m_Meter_valveFault;
    }

    public void setM_Meter_valveFault(int m_Meter_valveFault) {
        this.m_Meter_valveFault = m_Meter_valveFault;
    }

    public int getM_Meter_MeasureFail() {
        return m_Meter_MeasureFail;
    }

    public void setM_Meter_MeasureFail(int m_Meter_MeasureFail) {
        this.m_Meter_MeasureFail = m_Meter_MeasureFail;
    }

    public int getM_Meter_powerFail() {
        return m_Meter_powerFail;
    }

    public void setM_Meter_powerFail(int m_Meter_powerFail) {
        this.m_Meter_powerFail = m_Meter_powerFail;
    }

    public int getM_Meter_DataDirection() {
        return m_Meter_DataDirection;
    }

    public void setM_Meter_DataDirection(int m_Meter_DataDirection) {
        this.m_Meter_DataDirection = m_Meter_DataDirection;
    }

    public int getM_Meter_MeasurementMode() {
        return m_Meter_MeasurementMode;
    }

    public void setM_Meter_MeasurementMode(int m_Meter_MeasurementMode) {
        this.m_Meter_MeasurementMode = m_Meter_MeasurementMode;
    }

    public int getM_Meter_bAttack() {
        return m_Meter_bAttack;
    }

    public void setM_Meter_bAttack(int m_Meter_bAttack) {
        this.m_Meter_bAttack = m_Meter_bAttack;
    }

    public int getM_Meter_ValveState() {
        return m_Meter_ValveState;
    }

    public void setM_Meter_ValveState(int m_Meter_ValveState) {
        this.m_Meter_ValveState = m_Meter_ValveState;
    }

    public int getM_Meter_PID() { return m_Meter_PID; }

    public void setM_Meter_PID(int m_Meter_PID) { this.m_Meter_PID = m_Meter_PID; }

    public String getM_Meter_ReadTime() {
        return m_Meter_ReadTime;
    }

    public void setM_Meter_ReadTime(String m_Meter_ReadTime) {
        this.m_Meter_ReadTime = m_Meter_ReadTime;
    }

    public String getM_Meter_ID() {
        return m_Meter_ID;
    }

    public void setM_Meter_ID(String m_Meter_ID) {
        this.m_Meter_ID = m_Meter_ID;
    }

    public int getM_Meter_Type() {
        return m_Meter_Type;
    }

    public void setM_Meter_Type(int m_Meter_Type) {
        this.m_Meter_Type = m_Meter_Type;
    }

    public int getM_Meter_PN() {
        return m_Meter_PN;
    }

    public void setM_Meter_PN(int m_Meter_PN) {
        this.m_Meter_PN = m_Meter_PN;
    }

    public byte getM_Meter_MDRSSI() {
        return m_Meter_MDRSSI;
    }

    public void setM_Meter_MDRSSI(byte m_Meter_MDRSSI) {
        this.m_Meter_MDRSSI = m_Meter_MDRSSI;
    }

    public byte getM_Meter_RPR() {
        return m_Meter_RPR;
    }

    public void setM_Meter_RPR(byte m_Meter_RPR) {
        this.m_Meter_RPR = m_Meter_RPR;
    }

    public int getM_Meter_DER() {
        return m_Meter_DER;
    }

    public void setM_Meter_DER(int m_Meter_DER) {
        this.m_Meter_DER = m_Meter_DER;
    }

    public double getM_Meter_Voltage() {
        return m_Meter_Voltage;
    }

    public void setM_Meter_Voltage(double m_Meter_Voltage) {
        this.m_Meter_Voltage = m_Meter_Voltage;
    }

    public double getM_Meter_Reading() {
        return m_Meter_Reading;
    }

    public void setM_Meter_Reading(double m_Meter_Reading) {
        this.m_Meter_Reading = m_Meter_Reading;
    }

    public String getM_meter_group() {
        return m_meter_group;
    }

    public void setM_meter_group(String m_meter_group) {
        this.m_meter_group = m_meter_group;
    }

    public String getM_meter_second_group() {
        return m_meter_second_group;
    }

    public void setM_meter_second_group(String m_meter_second_group) {
        this.m_meter_second_group = m_meter_second_group;
    }

    public String getControlID() {
        return controlID;
    }

    public void setControlID(String controlID) {
        this.controlID = controlID;
    }

    public String getSuccessFlag() {
        return successFlag;
    }

    public void setSuccessFlag(String successFlag) {
        this.successFlag = successFlag;
    }

    /**
     * Builds a JSON-like object with one "name":"value" pair per declared field, every value
     * quoted as a string, numbers included. Field order follows getDeclaredFields, which does not
     * promise any order. Backslashes, quotes and line breaks in values are escaped.
     */
    public String setProtoString() {
        String iTmpBuffer="{";
        try {
            // Reads only fields declared in this class, private ones included via setAccessible;
            // getters are not used.
            Field[] fields = getClass().getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                // 设置允许访问私有字段
                field.setAccessible(true);
                // E.g. m_Meter_PID 12 yields "m_Meter_PID":"12".
                iTmpBuffer+="\"" ;
                iTmpBuffer+=field.getName(); //解析的K
                iTmpBuffer+="\":" ;
                iTmpBuffer+="\"";
                // A null field throws on toString; the catch prints the trace and the method
                // returns null instead of a partial string.
                iTmpBuffer+= field.get(this).toString().replace("\\", "\\\\").replace("\"", "\\\"")
                        .replace("\n", "\\n").replace("\r", "\\r");
                iTmpBuffer+="\"";
                // Commas go only between entries, so none precedes the closing brace.
                if(i!=fields.length-1){
                    iTmpBuffer+=",";
                }
            }
            iTmpBuffer+="}";
            return iTmpBuffer;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
