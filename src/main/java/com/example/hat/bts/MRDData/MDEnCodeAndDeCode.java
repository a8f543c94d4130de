/*
 * Builds encrypted downlink frames for an RHU firmware upgrade and a version read, and loads the
 * firmware image from an app asset. Each frame builder lays out plain bytes starting with a
 * two-byte PID and appends an 8-bit sum. It then passes them through EnCode and wraps the result
 * as header 0x26, a two-byte big-endian length and a second 8-bit sum. DeCode walks EnCode's
 * layout in reverse, and CRC16 guards each firmware chunk. GetMR_FrimwareStatusForRFK must succeed
 * before SendFirmwareData_OneMR, since it fills the MRDFirmwareStatus data list that chunks are
 * sliced from.
 */
package com.example.hat.bts.MRDData;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state, so any instance can be used for its non-static methods.
 */
public class MDEnCodeAndDeCode {
    private static final String TAG = "MDEnCodeAndDeCode";
    public static final int MR_DOWNLINK_FRAME_HEADER = 0x26;
    public static final int MR_DOWNLINK_RFU_FRAME = 0x01;

    //	----------------加密--------------------//
    //uStr----接收的数组
    public static List<Byte> EnCode(List<Byte> uStr,int iLen){
        final byte[] ENCODE={0x9,0xa,0xf,0x4,
                0x7,0xc,0x5,0x0,
                0xd,0xb,0x1,0x6,
                0xe,0x2,0x8,0x3};
        int cEncyLoc;
        int iTmp,cEncyKey;
        List<Byte> EnStr = new ArrayList<Byte>();

        //--控制了 EDE_MAX_SIZE最大为600--//
        if(iLen==0||iLen>600)
            return null;
        // A draw of 0..255 masked to 0..15, so the position always fits the header's low nibble.
        cEncyLoc=(int)(Math.random() * 256)&0x0f;     //加密处 取0--0x0f
        // E.g. iLen 9 and a draw of 12 gives 3; for iLen 1 it reaches 0 and is raised to 1 below.
        while(cEncyLoc>=iLen){                        //保证在有效范围内
            cEncyLoc=cEncyLoc-iLen;
        }
        // Slot 0 holds the header, so data starts at 1 or later.
        if(cEncyLoc==0)
            cEncyLoc++;                                   //保证不为第一个字节
        cEncyKey=(int)(Math.random() * 256)&0x0f;     //加密key 取0--0x0f

        // Filler slots let set() write by index; slot 0 and every slot 1..iLen are overwritten
        // exactly once below.
        for(int j=0;j<iLen+1;j++){
            EnStr.add((byte) j);
        }
        //--第一个字节不参与加密解密,用于记录加密处位置和加密 key--//
        EnStr.set(0,(byte)((cEncyKey<<4) | cEncyLoc));
        for(int i=0;i<iLen;i++){
            // The high nibble passes through unchanged, so the value stays in 0..255.
            iTmp=ENCODE[uStr.get(i)&0x0f]|(uStr.get(i)&0xf0);//加密，电位转换法
            iTmp=iTmp^cEncyKey;       //循环加密
            EnStr.set(cEncyLoc++,(byte)iTmp);
            // Chains on the output byte, which is what DeCode reads back as its next key.
            cEncyKey=iTmp;
            if(cEncyLoc>=iLen+1)
                cEncyLoc=1;
        }
        return EnStr;
    }

    //----------解密----------//
    public List<Byte>  DeCode(List<Byte> uStr,int iLen){
        int cEncyLoc;
        byte cEncyKey;
        final byte[] DECODE={0x7,0xa,0xd,0xf,
                0x3,0x6,0xb,0x4,
                0xe,0x0,0x1,0x9,
                0x5,0x8,0xc,0x2};
        byte iTmp;
        List<Byte> DeStr = new ArrayList<>();
        if(iLen<2)
            return null;
        cEncyLoc=uStr.get(0)&0x0f;
        cEncyKey=(byte) ((uStr.get(0)&0xf0)>>4);
        for( int i=1;i<iLen;i++){

            iTmp=(byte)(uStr.get(cEncyLoc)^cEncyKey);//对加密的数据段解密
            DeStr.add((byte)(DECODE[iTmp&0x0f]|(iTmp&0xf0)));//将解密后的数据放入临时数组中,加密时置位还原
            // The next key is the raw encoded byte, not the decoded one, matching EnCode's
            // chaining.
            cEncyKey=uStr.get(cEncyLoc);
            cEncyLoc++;
            if(cEncyLoc>=iLen)
                cEncyLoc=1;
        }
        return DeStr;
    }


    //	--------CRC16校验-----------------//

    public static final int CRC16_POLY= 0x1021;
    /*
        参数：
        str - 需要校验的数组
        length - 数组的长度
        返回值：
        校验和代码
     */


    public int CRC16(List<Byte> str, int length)
    {
        int DI;		//待校验的指定字节
        long crc_reg = 0;	//CRC校验的中间寄存器
        long current;	//当前反馈的数据
        int index=0;    //遍历的位置

        // Reads str from index 0, so length must not exceed its size; length 0 returns 0.
        // Polynomial 0x1021, initial value 0, most significant bit first, no final XOR.
        while(length-- != 0)	//原始数据未校验完
        {
            for(DI = 0x80; DI!=0;DI /= 2)//循环8次，从最高位往右逐位校验
            {
                // Bit 15 is about to leave the 16-bit register; XORed with the data bit, it
                // decides whether the polynomial is applied.
                if((0x8000 & crc_reg)!=0)	//判断反馈的最高位是1还是0
                    current = 1;
                else
                    current = 0;
                // The register is not masked here, so bits above 15 pile up in the long; they
                // never reach bit 15 and are dropped by the final mask.
                crc_reg *= 2;	//相当于crc_reg <<= 1; 左移1位准备进行CRC校验。
                if((str.get(index) & DI)!=0)	//判断待校验该字节的该位是1还是0
                    current ^= 1;
                if(current!=0){
                    crc_reg ^= CRC16_POLY;	//生成多项式，同时和反馈的最高位进行校验
                }
            }
            index++;	//准备校验下一个字节
        }
        return (int) (crc_reg & 0xFFFF);
    }

    //---------------APP升级----------------------------------------//
//	--------发送指令控制RHU进入升级状态---------//
    public byte[] StartUpgrade_OneRHU_MD(int MR_PID)
    {
        List<Byte> strSend = new ArrayList<>();
        List<Byte> strSend_encrypt;
        byte[] CallBackArray;
        int encrypt_len=0;
        Log.i(TAG, "=== 开始升级，发送命令使RHU进入升级状态 ===");
        // Plain bytes: PID big-endian, 00 00 01 00, 0x01 at the data-length position and one data
        // byte 0x01.
        strSend.add((byte)((MR_PID>>8)&0xFF));
        strSend.add((byte)(MR_PID&0xFF));
        strSend.add((byte)0x00);strSend.add((byte)0x00);strSend.add((byte)0x01);strSend.add((byte)0x00);
        strSend.add((byte)0x01);strSend.add((byte)0x01);
        // Bytes add as signed values; the low 8 bits match an unsigned sum, since 0x80 adds -128
        // instead of 128, a difference of 256.
        for (int index=0;index<strSend.size();index++)
        {
            encrypt_len+=strSend.get(index);
        }
        strSend.add((byte)(encrypt_len&0xFF));//进行encrypt_len累加和校验
        // Nine plain bytes encode to ten; with header, two length bytes and trailing sum the frame
        // is 14 bytes, length field 00 0A.
        strSend_encrypt=EnCode(strSend,strSend.size());
        encrypt_len=strSend_encrypt.size();
        strSend_encrypt.add(0,(byte)MR_DOWNLINK_FRAME_HEADER);//添加数据包头
        // The length counts only the encoded bytes, measured before the header was inserted.
        strSend_encrypt.add(1,(byte)((encrypt_len>>8)));
        strSend_encrypt.add(2,(byte)(encrypt_len));
        encrypt_len=0;
        // This sum covers header, length bytes and encoded data.
        for (int index=0;index<strSend_encrypt.size();index++)
        {
            encrypt_len+=strSend_encrypt.get(index);
        }
        strSend_encrypt.add((byte)(encrypt_len&0xFF));//累加和校验
        CallBackArray =new byte[strSend_encrypt.size()];
        for (int index=0;index<strSend_encrypt.size();index++)
        {
            CallBackArray[index]=strSend_encrypt.get(index);
        }
        return CallBackArray;
    }

//	---------回复升级包大小------------//
    public byte[] SendFirmwareInfo_OneMR(int MR_PID,long PacketSize)
    {
        List<Byte> strSend = new ArrayList<>();
        List<Byte> strSend_encrypt;
        byte[] CallBackArray;
        int encrypt_len=0;
        Log.i(TAG, "=== 回复升级包大小 ===" + PacketSize);
        // Same layout as the start command, with length 5 covering type 0x02 and a big-endian
        // size; e.g. PacketSize 70000 (0x11170) gives 00 01 11 70.
        strSend.add((byte)((MR_PID>>8)&0xFF));//写入头ID;
        strSend.add((byte)(MR_PID&0xFF));
        strSend.add((byte)0x00);strSend.add((byte)0x00);strSend.add((byte)0x01);strSend.add((byte)0x00);
        strSend.add((byte)0x05);//数据长度
        strSend.add((byte)0x02);//回复数据包大小
        strSend.add((byte)((PacketSize>>24)&0xFF));//回复数据包大小
        strSend.add((byte)((PacketSize>>16)&0xFF));//回复数据包大小
        strSend.add((byte)((PacketSize>>8)&0xFF));//回复数据包大小
        strSend.add((byte)(PacketSize&0xFF));//回复数据包大小
        for (int index=0;index<strSend.size();index++)
        {
            encrypt_len+=strSend.get(index);
        }
        strSend.add((byte)(encrypt_len&0xFF));//进行encrypt_len累加和校验

        // 13 plain bytes encode to 14, making an 18-byte frame with length field 00 0E.
        strSend_encrypt=EnCode(strSend,strSend.size());
        encrypt_len=strSend_encrypt.size();
        strSend_encrypt.add(0,(byte)MR_DOWNLINK_FRAME_HEADER);//添加数据包头
        strSend_encrypt.add(1,(byte)((encrypt_len>>8)));
        strSend_encrypt.add(2,(byte)(encrypt_len));
        encrypt_len=0;
        for (int index=0;index<strSend_encrypt.size();index++)
        {
            encrypt_len+=strSend_encrypt.get(index);
        }
        strSend_encrypt.add((byte)(encrypt_len&0xFF));//累加和校验
        CallBackArray =new byte[strSend_encrypt.size()];
        for (int index=0;index<strSend_encrypt.size();index++)
        {
            CallBackArray[index]=strSend_encrypt.get(index);
        }
        return CallBackArray;
    }
    //---------读取升级包信息-----------//
    public int GetMR_FrimwareStatusForRFK(Context context)
    {
        String sFileName= "HAC-RHU-B21A V1.07.RFK";//升级文件名称,放在asset目录下
        try {
            //----------读取asset文件目录下的文件----------//
            InputStream is = context.getResources().getAssets().open(sFileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            int len;
            while ((len = is.read(chunk)) != -1) {
                out.write(chunk, 0, len);
            }
            byte[] buffer = out.toByteArray();//字节流，读取升级文件数据
            is.close();
            //----------获取RFK版本信息----------//
            MRDFirmwareStatus.setiVer(buffer[23]& 0xff);
            Log.i(TAG, "=== RFK Version ===" + MRDFirmwareStatus.getiVer());
            //----------获取RFK升级包大小----------//
            MRDFirmwareStatus.setPacketSize((buffer[56]&0xff)<<24|(buffer[55]&0xff)<<16|(buffer[54]&0xff)<<8|(buffer[53]&0xff));
            Log.i(TAG, "=== RFK PackSize ===" + MRDFirmwareStatus.getPacketSize());
            Log.i(TAG, "=== 读取的RFK的总长度buffer.length ===" + buffer.length);
            // The file must be 57 header bytes, the payload and 2 CRC bytes; size 1024 needs 1083.
            // On mismatch no data is added, though version and size are already stored.
            if(buffer.length!= MRDFirmwareStatus.getPacketSize()+59)
            {
                Log.i(TAG, "=== 读取的RFK的长度错误 ===");
                return 0;//升级文件长度校验错误
            }
            // Appends to the list from getDataPacket without clearing it, so each successful call
            // adds the payload again.
            for(int iTmp=0;iTmp<MRDFirmwareStatus.getPacketSize();iTmp++)
            {
                MRDFirmwareStatus.getDataPacket().add(buffer[iTmp+57]);
            }
            //----------获取RFK升级包校验码----------//
            MRDFirmwareStatus.setPacketCRC((buffer[buffer.length-1]&0xff)<<8|(buffer[buffer.length-2]&0xff));
            Log.i(TAG, "=== RFK总校验 ===" + MRDFirmwareStatus.getPacketCRC());
            //----------获取RFK升级包数量---------//
            MRDFirmwareStatus.setPacketTotal((int)(MRDFirmwareStatus.getPacketSize()/512));
            Log.i(TAG, "=== RFK PacketTotal ===" + MRDFirmwareStatus.getPacketTotal());
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    //---------回复升级包------------//
    public byte[] SendFirmwareData_OneMR(int PackgeSeq)//回复升级包（读取RFK包）
    {
        Log.i(TAG, "=== 回复RHU请求包：第" + PackgeSeq + "包 ===");
        List<Byte> DeCodeBuffer = new ArrayList<>();
        byte[] CallBackArray;
        List<Byte> EnCodeBuffer;
        int iCheck;

        // The CRC covers only 0x03, the sequence byte and 512 data bytes; the prefix is inserted
        // in front afterwards.
        DeCodeBuffer.add((byte)0x03);//控制字
        // Only the low 8 bits of the sequence fit here, while the slice below uses the full value.
        DeCodeBuffer.add((byte)PackgeSeq);//传输第几个数据包
        if(MRDFirmwareStatus.getDataPacket()== null) {
            return null;
        }
        // Packet n is bytes n*512..n*512+511, e.g. packet 2 is 1024..1535; subList throws
        // IndexOutOfBoundsException if the list holds fewer than (n+1)*512 bytes.
        DeCodeBuffer.addAll(MRDFirmwareStatus.getDataPacket().subList(PackgeSeq * 512, PackgeSeq * 512 + 512));//将data数组保存512个字节到DeCodeBuffer
        iCheck=CRC16(DeCodeBuffer,DeCodeBuffer.size());
        DeCodeBuffer.add((byte)((iCheck>>8) & 0xFF));
        DeCodeBuffer.add((byte)(iCheck & 0xFF));///CRC校验

        // Inserts at 0..6 shift the payload right, leaving seven prefix bytes before 0x03; the PID
        // comes from MRDFirmwareStatus, not a parameter.
        DeCodeBuffer.add(0,(byte)((MRDFirmwareStatus.getpID()>>8)&0xFF));//写入头ID;
        DeCodeBuffer.add(1,(byte)(MRDFirmwareStatus.getpID()&0xFF));

        DeCodeBuffer.add(2,(byte)0x00);//帧序号
        DeCodeBuffer.add(3,(byte)0x00);//控制字
        DeCodeBuffer.add(4,(byte)0x01);
        DeCodeBuffer.add(5,(byte)0x02);//数据长度
        DeCodeBuffer.add(6,(byte)0x04);//数据类型
        iCheck=0;
        for (int iTmp=0;iTmp<DeCodeBuffer.size();iTmp++)
        {
            iCheck+=DeCodeBuffer.get(iTmp);
        }             //累加和校验
        DeCodeBuffer.add((byte)(iCheck&0xFF));
        // 524 plain bytes, under EnCode's 600 limit, encode to 525, so the frame is 529 bytes with
        // length field 02 0D.
        EnCodeBuffer=EnCode(DeCodeBuffer,DeCodeBuffer.size());
        iCheck=EnCodeBuffer.size();
        EnCodeBuffer.add(0,(byte)MR_DOWNLINK_FRAME_HEADER);//添加数据包头
        EnCodeBuffer.add(1,(byte)((iCheck>>8) & 0xFF));
        EnCodeBuffer.add(2,(byte)(iCheck & 0xFF));
        iCheck=0;
        for (int iTmp=0;iTmp<EnCodeBuffer.size();iTmp++)
        {
            iCheck+=EnCodeBuffer.get(iTmp);
        }             //累加和校验
        EnCodeBuffer.add((byte)(iCheck&0xFF));
        CallBackArray =new byte[EnCodeBuffer.size()];
        for (int iTmp=0;iTmp<EnCodeBuffer.size();iTmp++)
        {
            CallBackArray[iTmp]=EnCodeBuffer.get(iTmp);
        }
        return CallBackArray;
    }


    //----------------读取RHU版本号-----------------------//
    public byte[] ReadVer_OneRHU(int pPID)
    {
        List<Byte> strSend = new ArrayList<>();
        List<Byte> strSend_encrypt;
        byte[] CallBackArray;
        int encrypt_len=0;
        Log.i(TAG, "=== 发送获取RHU版本命令 ===");
        // PID, 00 00 00 00, length 0x0c, then twelve data bytes with type 0x08 at offset 12: 19
        // bytes in all.
        strSend.add((byte)((pPID>>8)&0xFF));//写入头ID;
        strSend.add((byte)(pPID&0xFF));
        strSend.add((byte)0x00);strSend.add((byte)0x00);strSend.add((byte)0x00);strSend.add((byte)0x00);
        strSend.add((byte)0x0c);                                      //数据长度-----12字节长度
        strSend.add((byte)0x00);strSend.add((byte)0x00);strSend.add((byte)0x00);strSend.add((byte)0x00);strSend.add((byte)0x00);
        strSend.add((byte)0x08);                                      //数据类型定义----读取版本号
        strSend.add((byte)0x00);strSend.add((byte)0x00);strSend.add((byte)0x00);strSend.add((byte)0x00);strSend.add((byte)0x00);strSend.add((byte)0x00);
        for (int index=0;index<strSend.size();index++)
        {
            encrypt_len+=strSend.get(index);                                         //进行encrypt_len累加和校验
        }
        strSend.add((byte)(encrypt_len&0xFF));
        // 20 plain bytes encode to 21, giving a 25-byte frame with length field 00 15.
        strSend_encrypt=EnCode(strSend,strSend.size());
        encrypt_len=strSend_encrypt.size();
        strSend_encrypt.add(0,(byte)MR_DOWNLINK_FRAME_HEADER);//添加数据包头
        strSend_encrypt.add(1,(byte)((encrypt_len>>8)));
        strSend_encrypt.add(2,(byte)(encrypt_len));
        encrypt_len=0;
        for (int index=0;index<strSend_encrypt.size();index++)
        {
            encrypt_len+=strSend_encrypt.get(index);
        }
        strSend_encrypt.add((byte)(encrypt_len&0xFF));//累加和校验
        CallBackArray =new byte[strSend_encrypt.size()];
        for (int index=0;index<strSend_encrypt.size();index++)
        {
            CallBackArray[index]=strSend_encrypt.get(index);
        }
        return CallBackArray;
    }

}
