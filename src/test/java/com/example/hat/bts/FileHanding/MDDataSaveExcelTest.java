/*
 * Exports two meter records to a spreadsheet on emulated external storage, then reads it back cell
 * by cell through the same activity's readExcel. The activity is built under Robolectric, so it
 * has a context to write with. The first record keeps default status flags and the second sets
 * each flag to 1, so between them the rows show both text forms of every status column. A second
 * test removes storage and checks that no file appears.
 */
package com.example.hat.bts.FileHanding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;

import com.example.hat.bts.MRDData.MDUpDataPro;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MDDataSaveExcelTest {

    private MDDataSaveExcel excel;
    private ArrayList<MDUpDataPro> records;

    @Before
    public void setUp() {
        // create() runs the activity's onCreate before any export is tried.
        excel = Robolectric.buildActivity(MDDataSaveExcel.class).create().get();
        MDUpDataPro first = new MDUpDataPro(5, "M001", 1, "王建国", "幸福小区3栋", "13800000001");
        first.setM_Meter_Reading(12.3456);
        first.setM_Meter_Voltage(3.6);
        first.setM_Meter_MDRSSI((byte) -70);
        first.setM_Meter_PN(3);
        MDUpDataPro second = new MDUpDataPro(6, "M002", 2, "李秀英", "幸福小区5栋", "13800000002");
        second.setM_Meter_powerFail(1);
        second.setM_Meter_ValveState(1);
        second.setM_Meter_valveFault(1);
        second.setM_Meter_bAttack(1);
        second.setM_Meter_MeasurementMode(1);
        second.setM_Meter_PN(1);
        records = new ArrayList<MDUpDataPro>(Arrays.asList(first, second));
    }

    /**
     * Reads columns 0 to 15 of one row, ending each cell with '|', so the expected strings end in
     * a bar and any column past the sixteenth goes unchecked.
     */
    private String row(String path, int row) {
        StringBuilder cells = new StringBuilder();
        for (int col = 0; col < 16; col++) {
            cells.append(excel.readExcel(path, row, col)).append('|');
        }
        return cells.toString();
    }

    @Test
    public void exportWritesHeaderAndOneRowPerRecord() {
        // The storage state must be mounted before the export, since the second test shows that
        // nothing is written otherwise.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        excel.writeToPublicExcel(excel, records, "/bts/", "data.xls");
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/bts/data.xls";

        assertEquals("联网ID|表号|读数|电压|掉电状态|阀门状态|阀门故障|磁攻击|信号强度"
                + "|表类型|脉冲当量|计量方式|抄表时间|用户名称|用户地址|联系电话|", row(path, 0));
        // 12.3456 reads back as 12.346 and 3.6 as 3.600, which is three decimals with rounding. PN
        // 3 shows as 1L/P, while the second record's PN 1 leaves that column empty. An unset read
        // time shows as 1000-01-01 00:00:00.
        assertEquals("5|M001|12.346|3.600|正常|阀门打开|阀门正常|无磁攻击|-70|燃气表|1L/P|双干簧管"
                + "|1000-01-01 00:00:00|王建国|幸福小区3栋|13800000001|", row(path, 1));
        assertEquals("6|M002|0.000|0.000|掉电|阀门关闭|阀门故障|有磁攻击|0|热量表||单干簧管"
                + "|1000-01-01 00:00:00|李秀英|幸福小区5栋|13800000002|", row(path, 2));
    }

    @Test
    public void exportWritesNothingWithoutStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        excel.writeToPublicExcel(excel, records, "/bts/", "data.xls");
        assertFalse(new File(Environment.getExternalStorageDirectory(), "bts/data.xls").exists());
        // For a file that does not exist, readExcel returns an empty string instead of throwing.
        assertEquals("", excel.readExcel(Environment.getExternalStorageDirectory() + "/bts/data.xls", 0, 0));
    }
}
