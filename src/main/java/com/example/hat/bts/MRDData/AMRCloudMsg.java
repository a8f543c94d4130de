/*
 * Holds one meter record of the cloud list, with every field set at once by the constructor.
 * Afterwards only the reading, voltage, valve state and gateway ID can change, through setters.
 * Several fields, such as the project and community details, have no getters.
 */
package com.example.hat.bts.MRDData;

/**
 * One meter of the cloud list, as the meter-management server sends it.
 */
public class AMRCloudMsg {

    private String proName;        // 项目名称
    private String proAddr;        // 项目地址
    private String meterType;      // 表类型
    private String meterValveFault; // 阀门故障
    /**
     * CloudAdapter shows any other value, null included, as closed.
     */
    private String meterValveState; // 阀门状态，"0" 为打开
    private String meterReading;   // 表读数
    private String meterVoltage;   // 电池电压
    private String customerNo;     // 用户编号
    private String customerName;   // 用户名称
    private String commName;       // 小区名称
    private String commAddr;       // 小区地址
    private String proTel;         // 联系电话
    private String gatewayID;      // 集中器ID
    private String meterno;        // 表号
    private String recvDate;       // 抄表时间

    /**
     * Takes fifteen strings in field order. All of them are String, so swapping two arguments
     * still compiles, and callers must keep to this exact order.
     */
    public AMRCloudMsg(String proName, String proAddr, String meterType, String meterValveFault,
                       String meterValveState, String meterReading, String meterVoltage,
                       String customerNo, String customerName, String commName, String commAddr,
                       String proTel, String gatewayID, String meterno, String recvDate) {
        this.proName = proName;
        this.proAddr = proAddr;
        this.meterType = meterType;
        this.meterValveFault = meterValveFault;
        this.meterValveState = meterValveState;
        this.meterReading = meterReading;
        this.meterVoltage = meterVoltage;
        this.customerNo = customerNo;
        this.customerName = customerName;
        this.commName = commName;
        this.commAddr = commAddr;
        this.proTel = proTel;
        this.gatewayID = gatewayID;
        this.meterno = meterno;
        this.recvDate = recvDate;
    }

    public String getMeterType() {
        return meterType;
    }

    public String getMeterValveState() {
        return meterValveState;
    }

    /**
     * A record changed in place through these setters appears in CloudAdapter rows only after the
     * adapter is notified, because the adapter holds these same record objects.
     */
    public void setMeterValveState(String meterValveState) {
        this.meterValveState = meterValveState;
    }

    public String getMeterReading() {
        return meterReading;
    }

    public void setMeterReading(String meterReading) {
        this.meterReading = meterReading;
    }

    public String getMeterVoltage() {
        return meterVoltage;
    }

    public void setMeterVoltage(String meterVoltage) {
        this.meterVoltage = meterVoltage;
    }

    public String getCustomerNo() {
        return customerNo;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getGatewayID() {
        return gatewayID;
    }

    public void setGatewayID(String gatewayID) {
        this.gatewayID = gatewayID;
    }

    public String getMeterno() {
        return meterno;
    }
}
