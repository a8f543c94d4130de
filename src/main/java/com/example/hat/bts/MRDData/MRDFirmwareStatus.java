package com.example.hat.bts.MRDData;

import java.util.ArrayList;
import java.util.List;

/**
 * The RHU firmware being upgraded: what GetMR_FrimwareStatusForRFK read from the RFK file, and the
 * PID of the RHU that the data frames go to.
 */
public class MRDFirmwareStatus {

    private static int iVer;                 // RFK版本
    private static long PacketSize;          // 升级包大小
    private static List<Byte> DataPacket = new ArrayList<Byte>(); // 升级包数据
    private static int PacketCRC;            // 升级包校验
    private static int PacketTotal;          // 升级包数量（每包512字节）
    private static int pID;                  // 升级的RHU的ID

    public static int getiVer() {
        return iVer;
    }

    public static void setiVer(int iVer) {
        MRDFirmwareStatus.iVer = iVer;
    }

    public static long getPacketSize() {
        return PacketSize;
    }

    public static void setPacketSize(long packetSize) {
        PacketSize = packetSize;
    }

    public static List<Byte> getDataPacket() {
        return DataPacket;
    }

    public static int getPacketCRC() {
        return PacketCRC;
    }

    public static void setPacketCRC(int packetCRC) {
        PacketCRC = packetCRC;
    }

    public static int getPacketTotal() {
        return PacketTotal;
    }

    public static void setPacketTotal(int packetTotal) {
        PacketTotal = packetTotal;
    }

    public static int getpID() {
        return pID;
    }

    public static void setpID(int pID) {
        MRDFirmwareStatus.pID = pID;
    }
}
