/*
 * Exports a list of meter readings to an .xls workbook on external storage with the jxl library,
 * and reads single cells back. writeToPublicExcel checks that external storage is mounted and
 * creates the target folder. It then passes the full file path to writeExcel, which builds one
 * sheet with a header row of column titles and one row per reading, then writes and closes the
 * workbook. readExcel opens a workbook file and returns the text of one cell on its first sheet.
 */
package com.example.hat.bts.FileHanding;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.example.hat.bts.Activity.MRDMainActivity;
import com.example.hat.bts.MRDData.MDUpDataPro;
import com.example.hat.bts.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * Extends Activity, and writeExcel takes its header titles from this object's own getResources(),
 * not from the Context passed to writeToPublicExcel.
 */
public class MDDataSaveExcel extends Activity {




    /**
     * 存储卡已挂载时，将数据写入外部存储中的 Excel 文件
     */
    public void writeToPublicExcel(Context context,ArrayList<MDUpDataPro> SaveDatas,String ExcelPath, String ExcelName) {
        // When storage is not mounted, nothing is written and only a log line records it.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // ExcelPath is appended to the storage root as given, and ExcelName is appended to
            // that, with no separator added. ExcelPath therefore needs a leading and trailing
            // slash: "/MRD/" and "a.xls" give "<root>/MRD/a.xls".
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() +ExcelPath;
            File filedir= new File(path);
            if (!filedir.exists()) {
                try {
                    // mkdirs also creates missing parent folders; its boolean result is ignored,
                    // so a folder that could not be made shows up as the IOException caught in
                    // writeExcel.
                    filedir.mkdirs();//创建文件夹
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            writeExcel(path +ExcelName,SaveDatas);
        } else {
            Log.i("writeToPublicExcel", "未检测到内存卡，请检查内存卡");
        }
    }

    public void writeExcel(String fileName,ArrayList<MDUpDataPro> iTmpSaveDatas){
        // Stays null when the file cannot be created, and in that case the method writes nothing
        // and returns.
        WritableWorkbook wwb = null;
        try {
            // 首先要使用Workbook类的工厂方法创建一个可写入的工作薄(Workbook)对象
            wwb = Workbook.createWorkbook(new File(fileName));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (wwb != null) {
            // Row 0 holds the column titles and row i+1 holds reading i, so sheet rows are one
            // ahead of list indexes.
            WritableSheet ws = wwb.createSheet("sheet1", 0);
            try {
                // Label takes column, then row, then text; the header fills columns 0 to 15 of row
                // 0.
                ws.addCell(new Label(0,0, getResources().getString(R.string.customerID)));
                ws.addCell(new Label(1,0, getResources().getString(R.string.meterID)));
                ws.addCell(new Label(2,0, getResources().getString(R.string.meterReading)));
                ws.addCell(new Label(3,0, getResources().getString(R.string.meterVoltage)));
                ws.addCell(new Label(4,0, getResources().getString(R.string.powerFail)));
                ws.addCell(new Label(5,0, getResources().getString(R.string.valveState)));
                ws.addCell(new Label(6,0, getResources().getString(R.string.valveFault)));
                ws.addCell(new Label(7,0, getResources().getString(R.string.magneticAttack)));
                ws.addCell(new Label(8,0, getResources().getString(R.string.rssi)));
                ws.addCell(new Label(9,0, getResources().getString(R.string.meterType)));

                ws.addCell(new Label(10,0, getResources().getString(R.string.meterPN)));
                ws.addCell(new Label(11,0, getResources().getString(R.string.measurementMode)));
                ws.addCell(new Label(12,0, getResources().getString(R.string.readTime)));
                ws.addCell(new Label(13,0, getResources().getString(R.string.userName)));
                // Phone goes in column 15 and address in column 14, and the data rows use the same
                // columns, so the order of these two calls does not change the layout.
                ws.addCell(new Label(15,0, getResources().getString(R.string.userPhone)));
                ws.addCell(new Label(14,0, getResources().getString(R.string.userAddress)));

                // An empty list produces a sheet with only the header row.
                for (int i = 0; i < iTmpSaveDatas.size(); i++) {
                    MDUpDataPro MDP = iTmpSaveDatas.get(i);
                    // Every cell in this sheet is written as a text Label, so numeric values such
                    // as the PID are turned into strings first.
                    ws.addCell(new Label(0, i+1, String.valueOf(MDP.getM_Meter_PID())));
                    ws.addCell(new Label(1, i+1, MDP.getM_Meter_ID()));
                    ws.addCell(new Label(2, i+1, MRDMainActivity.formateRate(MDP.getM_Meter_Reading())));
                    ws.addCell(new Label(3, i+1, MRDMainActivity.formateRate(MDP.getM_Meter_Voltage())));
                    // Each status code is mapped to a fixed text label; a code with no case, such
                    // as 2, leaves that cell empty instead of failing.
                    switch (MDP.getM_Meter_powerFail()) {
                        case 0:{
                            ws.addCell(new Label(4, i+1, "正常"));
                            break;
                        }
                        case 1:{
                            ws.addCell(new Label(4, i+1, "掉电"));
                            break;
                        }
                    }

                    switch (MDP.getM_Meter_ValveState()) {
                        case 0:{
                            ws.addCell(new Label(5, i+1, "阀门打开"));
                            break;
                        }
                        case 1:{
                            ws.addCell(new Label(5, i+1, "阀门关闭"));
                            break;
                        }
                    }

                    switch (MDP.getM_Meter_valveFault()) {
                        case 0:{
                            ws.addCell(new Label(6, i+1, "阀门正常"));
                            break;
                        }
                        case 1:{
                            ws.addCell(new Label(6, i+1, "阀门故障"));
                            break;
                        }
                    }

                    switch (MDP.getM_Meter_bAttack()) {
                        case 0:{
                            ws.addCell(new Label(7, i+1, "无磁攻击"));
                            break;
                        }
                        case 1:{
                            ws.addCell(new Label(7, i+1, "有磁攻击"));
                            break;
                        }
                    }
                    ws.addCell(new Label(8,i+1, String.valueOf(MDP.getM_Meter_MDRSSI())));//RSSI

                    switch (MDP.getM_Meter_Type()) {
                        case 0:{
                            ws.addCell(new Label(9, i+1, "水表"));
                            break;
                        }
                        case 1:{
                            ws.addCell(new Label(9, i+1, "燃气表"));
                            break;
                        }
                        case 2:{
                            ws.addCell(new Label(9, i+1, "热量表"));
                            break;
                        }
                    }

                    // Only PN codes 0 and 3 to 6 have labels; 1, 2 or any other value leaves
                    // column 10 empty.
                    switch (MDP.getM_Meter_PN()) {
                        case 0:{
                            ws.addCell(new Label(10, i+1, "直读表"));
                            break;
                        }
                        case 3:{
                            ws.addCell(new Label(10, i+1, "1L/P"));
                            break;
                        }
                        case 4:{
                            ws.addCell(new Label(10, i+1, "10L/P"));
                            break;
                        }
                        case 5:{
                            ws.addCell(new Label(10, i+1, "100L/P"));
                            break;
                        }
                        case 6:{
                            ws.addCell(new Label(10, i+1, "1000L/P"));
                            break;
                        }
                    }

                    switch (MDP.getM_Meter_MeasurementMode()) {
                        case 0:{
                            ws.addCell(new Label(11, i+1, "双干簧管"));
                            break;
                        }
                        case 1:{
                            ws.addCell(new Label(11, i+1, "单干簧管"));
                            break;
                        }
                    }
                    ws.addCell(new Label(12, i+1, MDP.getM_Meter_ReadTime()));//ReadTime
                    ws.addCell(new Label(13,i+1, MDP.getM_Meter_UserName()));//UserName
                    ws.addCell(new Label(15,i+1, MDP.getM_Meter_UserPhone()));//UserPhone
                    ws.addCell(new Label(14,i+1, MDP.getM_Meter_UserAddr()));//UserAddress
                }

            } catch (RowsExceededException e1) {
                e1.printStackTrace();
            } catch (WriteException e1) {
                e1.printStackTrace();
            }

            // write() must run before close(). close() runs even when write() throws.
            try {
                // 从内存中写入文件中
                wwb.write();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // 关闭资源，释放内存
                wwb.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (WriteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取表格
     * @param  path 文件路径
     * @param  x,y 读取的单元格地址（x 为行，y 为列）
     * @return 返回读取的结果
     */
    public String readExcel(String path,int x,int y){
        // Returned as an empty string when the file cannot be opened or parsed.
        String content="";
        try {
            // Only the first sheet is read.
            Workbook wb = Workbook.getWorkbook(new File(path));
            Sheet sheet = wb.getSheet(0);
            // getRow(x) gives the cells of row x and [y] picks the column, so x=1, y=2 gives the
            // third cell of the second row. An index past the sheet or the row throws an
            // out-of-bounds exception, which these catch blocks do not handle.
            content = sheet.getRow(x)[y].getContents();
            wb.close();
        } catch (BiffException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }




}
