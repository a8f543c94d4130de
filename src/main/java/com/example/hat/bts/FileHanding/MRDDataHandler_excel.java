/*
 * Imports spreadsheet data with jxl: meter records into meterList and group records into
 * groupList, which callers read through the getters after a successful import. Both import methods
 * read the first sheet, check its column count, skip row 0 as a header and build one object per
 * remaining row. They return null on success and a message string when the format is rejected or
 * the file cannot be read. The group import also saves each kept row through the given DAO, then
 * sorts the list by the numeric value of its mid using String2Long.
 */
package com.example.hat.bts.FileHanding;

import com.example.hat.bts.Dao.CompareConfireNumberDAO;
import com.example.hat.bts.Dao.GroupBean;
import com.example.hat.bts.MRDData.MDUpDataPro;
import com.example.hat.bts.Util.BaseUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

public class MRDDataHandler_excel {

    // 用于存放导入的抄表数据和分组数据的集合
    private ArrayList<MDUpDataPro> meterList = null;
    /**
     * Both lists stay null until an import gets past its column check, and a rejected file leaves
     * any earlier list in place.
     */
    private ArrayList<GroupBean> groupList = null;

    public ArrayList<MDUpDataPro> getUserList() {
        return meterList;
    }
    public ArrayList<GroupBean> getGroupList() {
        return groupList;
    }

    // 此方法用于从表格导入表计数据，格式不对时返回错误信息
    public String import_exe(InputStream is) {
        try {
            Workbook wb = Workbook.getWorkbook(is);
            Sheet rs = wb.getSheet(0);
            int Rows = rs.getRows(), Cols = rs.getColumns();
            // Exactly 17 columns are required, although only columns 0, 1, 9 and 13 to 16 are
            // read.
            if (Cols != 17) {
                wb.close();
                return "格式不对[总列数应该是17]";
            }
            meterList = new ArrayList<MDUpDataPro>();



            // Starting at 1 skips the header row, so a sheet with only a header gives an empty
            // list. getCell takes the column first, then the row.
            for (int i = 1; i < Rows; i++) {
                MDUpDataPro d = new MDUpDataPro();
                // A non-numeric PID in column 0 throws NumberFormatException, which is not caught
                // here and leaves the method.
                d.setM_Meter_PID(Integer.parseInt(rs.getCell(0, i).getContents()));
                d.setM_Meter_ID(rs.getCell(1, i).getContents());
                // Readings and status values are not imported; each meter starts with them at
                // zero.
                d.setM_Meter_Reading(0.0);
                d.setM_Meter_Voltage(0.0);
                d.setM_Meter_powerFail(0);
                d.setM_Meter_ValveState(0);
                d.setM_Meter_valveFault(0);
                d.setM_Meter_bAttack(0);
                d.setM_Meter_RPR((byte) 0);
                d.setM_Meter_Type(BaseUtil.meterType(rs.getCell(9, i).getContents()));
                d.setM_Meter_PN(0);
                d.setM_Meter_MeasurementMode(0);
                d.setM_Meter_MeasureFail(0);
                d.setM_Meter_ReadTime(rs.getCell(13, i).getContents());
                d.setM_Meter_UserName(rs.getCell(14, i).getContents());
                d.setM_Meter_UserPhone(rs.getCell(15, i).getContents());
                d.setM_Meter_UserAddr(rs.getCell(16, i).getContents());

                meterList.add(d);
            }
            wb.close();

        } catch (BiffException e) {
            e.printStackTrace();
            return "读取文件出错";
        } catch (IOException e) {
            e.printStackTrace();
            return "读取文件出错";
        }
        return null;
    }
    // 此方法用于导入分组数据并按表号排序
    public String import_group_read_exe(InputStream is, final CompareConfireNumberDAO configureDAO) {
        try {
            Workbook wb = Workbook.getWorkbook(is);
            Sheet rs = wb.getSheet(0);
            int Rows = rs.getRows(), Cols = rs.getColumns();
            // Only sheets with 9 or 10 columns are accepted, and only columns 0 to 4 are read.
            if (Cols != 10&&Cols != 9) {
                wb.close();
                return "格式不对[总列数应该是11或是9]";
            }
            groupList = new ArrayList<GroupBean>();
            for (int i = 1; i < Rows; i++) {
                GroupBean d = new GroupBean();
                String big_group= rs.getCell(0, i).getContents();
                String device_group= rs.getCell(1, i).getContents();
                String mid= rs.getCell(2, i).getContents();
                String control_id= rs.getCell(3, i).getContents();
                String address= rs.getCell(4, i).getContents();

                d.setBig_group(big_group);
                d.setDevice_group(device_group);
                d.setMid(mid);
                d.setControl_id(control_id);
                d.setAddress(address);
                // Each imported group row starts with success set to "N" and empty result fields.
                d.setSuccess("N");
                d.setReading("");
                d.setReadingTime("");
                d.setVoltage("");
                d.setMeterType("");
                d.setRssi("");
                // Rows with a null or empty mid are neither saved nor listed. Each other row goes
                // to addOrUpdate before the sort, so the DAO receives rows in file order.
                if(mid!=null&&!mid.equals("")){
                    configureDAO.addOrUpdate("", "", d);
                    groupList.add(d);
                }
            }
            //排序
            Collections.sort(groupList, new Comparator<GroupBean>() {
                public int compare(GroupBean arg0, GroupBean arg1) {
                    long mid0 = String2Long(arg0.getMid());
                    long mid1 = String2Long(arg1.getMid());
                    if (mid1 < mid0) {
                        return 1;
                    } else if (mid1 == mid0) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
            wb.close();
        } catch (BiffException e) {
            e.printStackTrace();
            return "读取文件出错";
        } catch (IOException e) {
            e.printStackTrace();
            return "读取文件出错";
        }
        return null;
    }
    /**
     * null, empty or non-numeric gives 0, so such IDs sort first. Leading zeros are ignored, e.g.
     * "0012" gives 12.
     */
    public static long String2Long(String s){
        long num=0;
        if(!"".equals(s)&&s!=null){
            try {
                // Numbers outside the long range also fail parseLong and fall to 0, as do values
                // with spaces or signs other than a leading minus or plus.
                num=Long.parseLong(s);
            } catch (NumberFormatException e) {
                num=0;
            }
        }
        return num;
    }
}
