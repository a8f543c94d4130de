/*
 * Builds downlink command frames as byte arrays, using the fields of one instance as the raw
 * frame. Each PDA_ and RHU builder first resets every field with DN_Packet_Init, then sets the
 * fields its command needs, then calls setProtoByte. setProtoByte reads the fields by reflection
 * into a 20-byte body that ends in a sum checksum, passes the body to MDEnCodeAndDeCode.EnCode,
 * and wraps the result in a header, a two-byte length and a second checksum. All builders write to
 * the same instance fields, so one instance must not build two frames at the same time.
 */
package com.example.hat.bts.MRDData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The frame's byte order is the order in which getDeclaredFields returns these fields. Any field
 * added to this class, static ones included, is serialized too.
 */
public class MDDownDataPro {

    /**协议实体类
     * 字段声明顺序即组包顺序（setProtoByte 通过反射按声明顺序读取）
     */
    private byte MD_002_PIDH;			//协议标识高8位
    private byte MD_003_PIDL;			//协议标识低8位

    private byte MD_004_CHC;			//路由信息，转发信道
    private byte MD_005_RV;				//默认0x00
    private byte MD_006_CTR;			//路由信息

    private byte MD_007_SDL_H;			//数据长度高8位
    /**
     * The default of 12 counts the bytes from MD_009_ID through MD_017_RV0: 4 for the ID, plus
     * TPN, S and CMD, plus the five RV bytes.
     */
    private byte MD_008_SDL_L;			//数据长度低8位

    /**
     * This is the only int field. setProtoByte writes it as four big-endian bytes; every other
     * field becomes one byte.
     */
    private int MD_009_ID;				//表号
    private byte MD_010_TPN;			//(Meter Type<<6)|Meter Protocol
    private byte MD_011_S;				//S字段
    private byte MD_012_CMD;			//CMD

    private byte MD_013_RV4;			//预留字段，数据区
    private byte MD_014_RV3;
    private byte MD_015_RV2;
    private byte MD_016_RV1;
    private byte MD_017_RV0;

    /**
     * The value stored here is never sent. setProtoByte writes the computed sum in its place.
     */
    private byte MD_018_CS;				//校验

    public MDDownDataPro(){
        DN_Packet_Init();
    }

    public byte getMD_002_PIDH() {
        return MD_002_PIDH;
    }

    public void setMD_002_PIDH(byte md_002_PIDH) {
        MD_002_PIDH = md_002_PIDH;
    }

    public byte getMD_003_PIDL() {
        return MD_003_PIDL;
    }

    public void setMD_003_PIDL(byte md_003_PIDL) {
        MD_003_PIDL = md_003_PIDL;
    }

    public byte getMD_004_CHC() {
        return MD_004_CHC;
    }

    public void setMD_004_CHC(byte md_004_CHC) {
        MD_004_CHC = md_004_CHC;
    }

    public byte getMD_005_RV() {
        return MD_005_RV;
    }

    public void setMD_005_RV(byte md_005_RV) {
        MD_005_RV = md_005_RV;
    }

    public byte getMD_006_CTR() {
        return MD_006_CTR;
    }

    public void setMD_006_CTR(byte md_006_CTR) {
        MD_006_CTR = md_006_CTR;
    }

    public byte getMD_007_SDL_H() {
        return MD_007_SDL_H;
    }

    public void setMD_007_SDL_H(byte md_007_SDL_H) {
        MD_007_SDL_H = md_007_SDL_H;
    }

    public byte getMD_008_SDL_L() {
        return MD_008_SDL_L;
    }

    public void setMD_008_SDL_L(byte md_008_SDL_L) {
        MD_008_SDL_L = md_008_SDL_L;
    }

    public int getMD_009_ID() {
        return MD_009_ID;
    }

    public void setMD_009_ID(int md_009_ID) {
        MD_009_ID = md_009_ID;
    }

    public byte getMD_010_TPN() {
        return MD_010_TPN;
    }

    public void setMD_010_TPN(byte md_010_TPN) {
        MD_010_TPN = md_010_TPN;
    }

    public byte getMD_011_S() {
        return MD_011_S;
    }

    public void setMD_011_S(byte md_011_S) {
        MD_011_S = md_011_S;
    }

    public byte getMD_012_CMD() {
        return MD_012_CMD;
    }

    public void setMD_012_CMD(byte md_012_CMD) {
        MD_012_CMD = md_012_CMD;
    }

    public byte getMD_013_RV4() {
        return MD_013_RV4;
    }

    public void setMD_013_RV4(byte md_013_RV4) {
        MD_013_RV4 = md_013_RV4;
    }

    public byte getMD_014_RV3() {
        return MD_014_RV3;
    }

    public void setMD_014_RV3(byte md_014_RV3) {
        MD_014_RV3 = md_014_RV3;
    }

    public byte getMD_015_RV2() {
        return MD_015_RV2;
    }

    public void setMD_015_RV2(byte md_015_RV2) {
        MD_015_RV2 = md_015_RV2;
    }

    public byte getMD_016_RV1() {
        return MD_016_RV1;
    }

    public void setMD_016_RV1(byte md_016_RV1) {
        MD_016_RV1 = md_016_RV1;
    }

    public byte getMD_017_RV0() {
        return MD_017_RV0;
    }

    public void setMD_017_RV0(byte md_017_RV0) {
        MD_017_RV0 = md_017_RV0;
    }

    public byte getMD_018_CS() {
        return MD_018_CS;
    }

    public void setMD_018_CS(byte md_018_CS) {
        MD_018_CS = md_018_CS;
    }

    /**
     * 下行协议组包
     */
    public byte[] setProtoByte(){
        // Serializes the fields, encodes them and frames the result. It returns null, after
        // printing the stack trace, if any step throws, so callers must handle a null frame.
        try {
            int i,tmpCheck=0,iTmp = 0;
            Field[] fields = this.getClass().getDeclaredFields();
            List<Byte> downMsg = new ArrayList<>();
            for(i=0;i<fields.length;i++){
                Field field = fields[i];
                field.setAccessible(true);
                // The checksum is the low 8 bits of the sum of all earlier bytes. Because it is
                // added when its field is reached, it covers exactly the fields declared before
                // it.
                if (field.getName().equals("MD_018_CS")){
                    downMsg.add(iTmp, (byte) (tmpCheck & 0xff));
                    iTmp++;
                }else if(field.getName().equals("MD_009_ID")){
                    // The ID goes out high byte first. For example, 0x12345678 gives 12 34 56 78.
                    downMsg.add(iTmp, (byte) ((field.getInt(this) >> 24) & 0xff));
                    // The sum adds signed byte values, but the low 8 bits match the unsigned sum.
                    // For example, 0xFF plus 0x02 gives -1 + 2 = 1, the same as 0x101 & 0xff.
                    tmpCheck += downMsg.get(iTmp);
                    downMsg.add(iTmp+1, (byte) ((field.getInt(this) >> 16) & 0xff));
                    tmpCheck += downMsg.get(iTmp+1);
                    downMsg.add(iTmp+2, (byte) ((field.getInt(this) >> 8) & 0xff));
                    tmpCheck += downMsg.get(iTmp+2);
                    downMsg.add(iTmp+3, (byte) (field.getInt(this) & 0xff));
                    tmpCheck += downMsg.get(iTmp+3);
                    iTmp += 4;
                }else{
                    // getInt widens the byte field to an int, and the cast takes it back to the
                    // original byte.
                    downMsg.add(iTmp, (byte) field.getInt(this));
                    tmpCheck += downMsg.get(iTmp);
                    iTmp ++;
                }
            }

            List<Byte> EnCodeMsg = MDEnCodeAndDeCode.EnCode(downMsg,downMsg.size());

            // The length is taken before the header and length bytes are inserted, so it counts
            // only the encoded body.
            iTmp = EnCodeMsg.size();
            EnCodeMsg.add(0, (byte) MDEnCodeAndDeCode.MR_DOWNLINK_FRAME_HEADER);
            EnCodeMsg.add(1, (byte) ((iTmp >> 8)&0xff));
            EnCodeMsg.add(2, (byte) (iTmp&0xff));
            int tmpCheck1=0;
            // This second checksum sums the header, both length bytes and the encoded body,
            // keeping the low 8 bits.
            for(i=0;i<EnCodeMsg.size();i++){
                tmpCheck1 += EnCodeMsg.get(i);
            }
            EnCodeMsg.add((byte) (tmpCheck1 & 0xff));

            byte[] ArraydownMsg = new byte[EnCodeMsg.size()];
            for(i=0;i<EnCodeMsg.size();i++){
                ArraydownMsg[i] = EnCodeMsg.get(i);
            }
            return ArraydownMsg;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     *  参数初始化
     */
    public void DN_Packet_Init(){
        // Resets every field, so nothing from an earlier command carries into the next frame.
        setMD_002_PIDH((byte) 0x27);
        setMD_003_PIDL((byte) 0x10);

        setMD_004_CHC((byte) 0x00);
        setMD_005_RV((byte) 0x00);
        setMD_006_CTR((byte) 0x00);

        setMD_007_SDL_H((byte) 0x00);
        setMD_008_SDL_L((byte) 12);

        setMD_009_ID(0x00);
        setMD_010_TPN((byte) 0x00);

        setMD_011_S((byte) 0x00);
        setMD_012_CMD((byte) 0x00);

        setMD_013_RV4((byte) 0x00);
        setMD_014_RV3((byte) 0x00);
        setMD_015_RV2((byte) 0x00);
        setMD_016_RV1((byte) 0x00);
        setMD_017_RV0((byte) 0x00);

        setMD_018_CS((byte) 0x00);
    }





    /**
     * 打开阀门（三通表开阀）
     */
    public byte[] PDA_OpenValve(long Contrl_MeterID,byte Contrl_MeterType){
        DN_Packet_Init();
        // The int cast keeps only the low 32 bits of the ID. For example, 0x100000005 becomes 5.
        this.setMD_009_ID((int) (Contrl_MeterID & 0xFFFFFFFF));
        // The meter type sits in the top two bits and the protocol bits stay 0. For example, type
        // 2 gives 0x80, while type 4 shifts out of the byte and gives 0.
        this.setMD_010_TPN((byte) (Contrl_MeterType<<6));
        this.setMD_012_CMD((byte) 1);
        return this.setProtoByte();
    }

    /**
     * 关闭阀门（三通表关阀）
     */
    public byte[] PDA_CloseValve(long Contrl_MeterID,byte Contrl_MeterType){
        DN_Packet_Init();
        this.setMD_009_ID((int) (Contrl_MeterID & 0xFFFFFFFF));
        this.setMD_010_TPN((byte) (Contrl_MeterType<<6));
        this.setMD_012_CMD((byte) 2);
        return this.setProtoByte();
    }

    /**
     * 抄表
     */
    public byte[] PDA_MeterReading(long Contrl_MeterID,byte Contrl_MeterType){

        this.DN_Packet_Init();
        this.setMD_009_ID((int) (Contrl_MeterID & 0xFFFFFFFF));
        this.setMD_010_TPN((byte) (Contrl_MeterType<<6));
        // Example: ID 1 and type 0 give a body sum of 0x27 + 0x10 + 0x0C + 0x01 + 0x03 = 0x47 as
        // the inner checksum.
        this.setMD_012_CMD((byte) 3);
        return this.setProtoByte();

    }

    /**
     * 补足两位16进制
     */
    public static String doubleHex(String hex){
        // Prepends a single "0" when the string is shorter than two characters. An empty string
        // becomes "0", and strings of two or more characters are returned unchanged.
        if(hex.length()<2) {
            hex = "0" + hex;
        }
        return hex;
    }

    /**
     * 广播抄表
     */
    public byte[] PDA_BroadcastMeterReading(byte Contrl_MeterType){

        this.DN_Packet_Init();
        // All-ones ID, sent as FF FF FF FF.
        this.setMD_009_ID(0xFFFFFFFF);
        this.setMD_010_TPN((byte) (Contrl_MeterType<<6));
        this.setMD_012_CMD((byte) 0x90);
        return this.setProtoByte();

    }


    /**
     * 设置用户信道（讯息，抄表...）
     */
    public byte[] PDA_Set_MDChannel(byte Set_MDChannel){
        this.DN_Packet_Init();
        this.setMD_011_S((byte) 0x80);
        this.setMD_012_CMD((byte) 4);
        // The channel byte is carried in the last reserved byte.
        this.setMD_017_RV0(Set_MDChannel);
        return this.setProtoByte();
    }

    /**
     * 设置远传信息
     */
    public byte[] PDA_Set_PDADChannel(byte Set_PDADChannel){
        this.DN_Packet_Init();
        this.setMD_011_S((byte) 0x40);
        // ORs bit 3 into the given value. For example, channel 3 gives CMD 0x0B, and a value that
        // already has bit 3 set is unchanged.
        this.setMD_012_CMD((byte) (Set_PDADChannel | 8));
        return this.setProtoByte();
    }

    /**
     * 设置远传
     */
    public byte[] PDA_Set_RPDChannel(byte Set_RPDChannel){
        this.DN_Packet_Init();
        this.setMD_011_S((byte) 0x40);
        // ORs bit 2 into the given value. For example, channel 3 gives CMD 0x07.
        this.setMD_012_CMD((byte) (Set_RPDChannel | 4));
        return this.setProtoByte();
    }

    /**
     * 设置发送功率
     */
    public byte[] PDA_Set_RPDPower(byte Set_RPDPower){
        this.DN_Packet_Init();
        this.setMD_011_S((byte) 0x20);
        // The power value is sent as CMD with no change.
        this.setMD_012_CMD(Set_RPDPower);
        return this.setProtoByte();
    }
	
	/*
	 * 初始化集中器路由表
	 */
    public byte[] PDA_Init_GWDRoute(){
        this.DN_Packet_Init();
        this.setMD_011_S((byte) 0x40);
        this.setMD_012_CMD((byte) 0x80);
        return this.setProtoByte();
    }
	
	
	/*
	 * 上电之后写集中器参数
	 */
    public byte[] PDA_Set_MDData_PowerOn(long MeterID, double MeterReading,
                                         byte MeterMAXSDL, byte MeterPN, byte MeterType, byte EN_Bubbling){
        this.DN_Packet_Init();
        this.setMD_009_ID((int) (MeterID & 0xFFFFFFFF));
        // MeterPN is ORed in without a mask, so only values 0 to 63 stay clear of the type bits.
        this.setMD_010_TPN((byte) ((MeterType<<6)|MeterPN));
        if(0 == MeterPN)
            this.setMD_012_CMD((byte) 0);
        else
            this.setMD_012_CMD((byte) 16);
        this.setMD_011_S((byte) 0x80);
        // CMD bit 0 is always set, bit 3 follows bit 1 of EN_Bubbling and bit 4 is set for a
        // nonzero MeterPN; all three give 25.
        this.setMD_012_CMD((byte) (this.getMD_012_CMD() | 1));
        if(2 == (EN_Bubbling&2))
            this.setMD_012_CMD((byte) (this.getMD_012_CMD() | 8));

        // Bit 7 takes bit 0 of EN_Bubbling and MeterMAXSDL is shifted two bits left. For example,
        // EN_Bubbling 1 and MeterMAXSDL 5 give 0x80 | 0x14 = 0x94. A MeterMAXSDL of 32 or more
        // reaches bit 7.
        this.setMD_017_RV0((byte) (((EN_Bubbling&1)<<7)|(MeterMAXSDL<<2)));
        double scaledReading = 0;
        int	sentReading = 0;
        // MeterPN 3, 4 and 5 scale the reading by 1000, 100 and 10. Any other value sends it
        // unscaled. The long cast drops the fraction toward zero. For example, 12.5 with MeterPN 4
        // gives 1250.
        switch(MeterPN)
        {
            case 3:
                scaledReading =  MeterReading * 1000;
                // A scaled reading above 0xFFFFFFFF is sent as 0. Values from 2^31 up to that
                // limit keep their 32 bits through the long cast, and negative readings go out in
                // two's complement.
                if(scaledReading > 0xFFFFFFFFL)
                    scaledReading = 0;
                sentReading = (int) (long) scaledReading;
                break;
            case 4:
                scaledReading =  MeterReading * 100;
                if(scaledReading > 0xFFFFFFFFL)
                    scaledReading = 0;
                sentReading =(int) (long) scaledReading;
                break;
            case 5:
                scaledReading =  MeterReading * 10;
                if(scaledReading > 0xFFFFFFFFL)
                    scaledReading = 0;
                sentReading =(int) (long) scaledReading;
                break;
            case 6:
            default:
                scaledReading =  MeterReading ;
                if(scaledReading > 0xFFFFFFFFL)
                    scaledReading = 0;
                sentReading =(int) (long) scaledReading;
                break;
        }
        // The 32-bit reading fills RV4 to RV1 high byte first, so 1250 gives 00 00 04 E2. RV0
        // keeps its flag bits.
        this.setMD_013_RV4((byte) (sentReading >> 24));
        this.setMD_014_RV3((byte) (sentReading >> 16));
        this.setMD_015_RV2((byte) (sentReading >> 8));
        this.setMD_016_RV1((byte) (sentReading));
        return this.setProtoByte();
    }
	
	
	/*
	 * 唤醒写集中器参数
	 */
    public byte[] PDA_Set_MDData_WakeUp(long MeterID, double MeterReading,
                                        byte MeterMAXSDL, byte MeterPN, byte MeterType){

        this.DN_Packet_Init();
        this.setMD_009_ID((int) (MeterID & 0xFFFFFFFF));
        this.setMD_010_TPN((byte) ((MeterType<<6)|MeterPN));
        if(0 == MeterPN)
            this.setMD_012_CMD((byte) 0);
        else
            this.setMD_012_CMD((byte) 16);
        this.setMD_011_S((byte) 0x00);

        // Sets bits 0 and 7 on top of the base. For example, a nonzero MeterPN gives 16 | 0x81 =
        // 0x91, and MeterPN 0 gives 0x81.
        this.setMD_012_CMD((byte) (this.getMD_012_CMD() | 0x81));

        // Same layout as at power-on, but bit 7 is never set here.
        this.setMD_017_RV0((byte) (MeterMAXSDL<<2));
        double scaledReading = 0;
        int	sentReading = 0;
        // Same scaling and overflow handling as PDA_Set_MDData_PowerOn.
        switch(MeterPN)
        {
            case 3:
                scaledReading =  MeterReading * 1000;
                if(scaledReading > 0xFFFFFFFFL)
                    scaledReading = 0;
                sentReading =(int) (long) scaledReading;
                break;
            case 4:
                scaledReading =  MeterReading * 100;
                if(scaledReading > 0xFFFFFFFFL)
                    scaledReading = 0;
                sentReading =(int) (long) scaledReading;
                break;
            case 5:
                scaledReading =  MeterReading * 10;
                if(scaledReading > 0xFFFFFFFFL)
                    scaledReading = 0;
                sentReading =(int) (long) scaledReading;
                break;
            case 6:
            default:
                scaledReading =  MeterReading ;
                if(scaledReading > 0xFFFFFFFFL)
                    scaledReading = 0;
                sentReading =(int) (long) scaledReading;
                break;
        }
        this.setMD_013_RV4((byte) (sentReading >> 24));
        this.setMD_014_RV3((byte) (sentReading >> 16));
        this.setMD_015_RV2((byte) (sentReading >> 8));
        this.setMD_016_RV1((byte) (sentReading));

        return this.setProtoByte();
    }
	
	
	/*
	 * 三通表打开无线功能
	 */
    public byte[] PDA_Open_MDWireless(){
        this.DN_Packet_Init();
        // All other fields keep their defaults, including ID 0.
        this.setMD_012_CMD((byte) 0x82);
        return this.setProtoByte();
    }


    /*
     * 三通表关闭无线功能
     */
    public byte[] PDA_Close_MDWireless(){
        this.DN_Packet_Init();
        this.setMD_012_CMD((byte) 0x83);
        return this.setProtoByte();
    }


    public byte[] RHUMODELPID_SET(int pid){

        this.DN_Packet_Init();
        // RV3 gets the high byte and RV2 the low byte. For example, 0x2710 gives 27 and 10.
        this.setMD_014_RV3((byte) (pid>>8));
        this.setMD_015_RV2((byte) (pid));
        this.setMD_011_S((byte) 0x80);
        this.setMD_012_CMD((byte) 2);

        return this.setProtoByte();
    }


    public byte[] RHUPID_SET(int pid){

        this.DN_Packet_Init();
        // The frame's own PIDH and PIDL are replaced by the new pid.
        this.setMD_002_PIDH((byte) (pid>>8));
        this.setMD_003_PIDL((byte) pid);
        this.setMD_013_RV4((byte) (pid>>8));
        this.setMD_014_RV3((byte) pid);
        // The low byte of this sum equals the high byte plus the low byte of pid, mod 256. For
        // example, 0x1234 gives 0x12 + 0x34 = 0x46.
        this.setMD_015_RV2((byte) ((pid>>8)+pid));
        this.setMD_011_S((byte) 0x10);

        return this.setProtoByte();
    }


    public byte[] RHUPID_Read(){
        this.DN_Packet_Init();
        // Only S differs from the defaults; CMD stays 0.
        this.setMD_011_S((byte) 0x08);
        return this.setProtoByte();
    }

	
}
