/*
 * A plain holder for one meter module's group and its last reading result, filled by setters and
 * read back by getters, with no logic of its own. meterType and rssi have setters but no getters,
 * so they can only be written here.
 */
package com.example.hat.bts.Dao;

/**
 * One meter's group, as tb_group and the group .xls files hold it.
 */
public class GroupBean {

    private String mid;           // 模块ID
    private String big_group;     // 大组
    private String device_group;  // 组
    private String control_id;    // 控制ID
    private String address;       // 地址
    /**
     * Held as text. The DAO tests store "Y" here for a successful read.
     */
    private String success;       // 抄表结果
    private String reading;       // 读数
    /**
     * Stored in the readTime column of tb_group, whose name differs from this field's.
     */
    private String readingTime;   // 抄表时间
    private String voltage;       // 电压
    /**
     * tb_group has no column for this field or for rssi.
     */
    private String meterType;     // 表类型
    private String rssi;          // 信号强度

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getBig_group() {
        return big_group;
    }

    public void setBig_group(String big_group) {
        this.big_group = big_group;
    }

    public String getDevice_group() {
        return device_group;
    }

    public void setDevice_group(String device_group) {
        this.device_group = device_group;
    }

    public String getControl_id() {
        return control_id;
    }

    public void setControl_id(String control_id) {
        this.control_id = control_id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getReading() {
        return reading;
    }

    public void setReading(String reading) {
        this.reading = reading;
    }

    public String getReadingTime() {
        return readingTime;
    }

    public void setReadingTime(String readingTime) {
        this.readingTime = readingTime;
    }

    public String getVoltage() {
        return voltage;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    public void setMeterType(String meterType) {
        this.meterType = meterType;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }
}
