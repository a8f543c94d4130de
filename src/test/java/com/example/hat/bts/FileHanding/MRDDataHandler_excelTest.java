/*
 * Tests the spreadsheet importers using workbooks built in memory with JExcelApi. import_exe turns
 * a 17-column meter list into MDUpDataPro records. import_group_read_exe turns a group sheet into
 * GroupBean rows and stores them through CompareConfireNumberDAO. Both return null on success or a
 * message string on failure, and the results are read back through getUserList and getGroupList.
 */
package com.example.hat.bts.FileHanding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.example.hat.bts.Dao.CompareConfireNumberDAO;
import com.example.hat.bts.Dao.GroupBean;
import com.example.hat.bts.MRDData.MDUpDataPro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

@RunWith(RobolectricTestRunner.class)
public class MRDDataHandler_excelTest {

    /**
     * JUnit creates a new test instance for each test method, so every test starts with an unused
     * handler.
     */
    private final MRDDataHandler_excel handler = new MRDDataHandler_excel();

    /** An .xls of the given rows, each cell a text label. */
    static InputStream xls(String[]... rows) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        WritableWorkbook workbook = Workbook.createWorkbook(out);
        WritableSheet sheet = workbook.createSheet("sheet1", 0);
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length; c++) {
                sheet.addCell(new Label(c, r, rows[r][c]));
            }
        }
        // The byte array is only complete after write() and then close(), so the stream is built
        // after both calls.
        workbook.write();
        workbook.close();
        return new ByteArrayInputStream(out.toByteArray());
    }

    /**
     * Fills the 17 columns with the PID at 0, the meter ID at 1, the type text at 9, the time at
     * 13, the user at 14, the phone at 15 and the address at 16, leaving the rest empty.
     */
    private static String[] meterRow(String pid, String id, String type, String user) {
        return new String[]{pid, id, "", "", "", "", "", "", "", type, "", "", "",
                "2026-12-01 08:00:00", user, "138", "addr " + user};
    }

    @Test
    public void importReadsSeventeenColumnMeterList() throws Exception {
        // The first row is a header and is skipped, so three rows give two records. The type text
        // 燃气表 maps to 1 and 热量表 maps to 2.
        assertNull(handler.import_exe(xls(meterRow("PID", "ID", "type", "user"),
                meterRow("5", "M001", "燃气表", "王建国"), meterRow("6", "M002", "热量表", "李秀英"))));
        assertEquals(2, handler.getUserList().size());
        MDUpDataPro first = handler.getUserList().get(0);
        assertEquals("5 M001 1 2026-12-01 08:00:00 王建国 138 addr 王建国", first.getM_Meter_PID() + " "
                + first.getM_Meter_ID() + " " + first.getM_Meter_Type() + " " + first.getM_Meter_ReadTime()
                + " " + first.getM_Meter_UserName() + " " + first.getM_Meter_UserPhone() + " "
                + first.getM_Meter_UserAddr());
        assertEquals(2, handler.getUserList().get(1).getM_Meter_Type());
    }

    @Test
    public void importRefusesOtherColumnCounts() throws Exception {
        // A sheet with 16 columns is refused by the meter import. The group import accepts only 11
        // or 9 columns, so 8 is refused.
        assertEquals("格式不对[总列数应该是17]", handler.import_exe(xls(new String[16])));
        CompareConfireNumberDAO dao = new CompareConfireNumberDAO(RuntimeEnvironment.getApplication());
        assertEquals("格式不对[总列数应该是11或是9]", handler.import_group_read_exe(xls(new String[8]), dao));
        // Bytes that are not a workbook, including an empty stream, give the read-error message
        // instead of an exception.
        assertEquals("读取文件出错", handler.import_exe(new ByteArrayInputStream("not xls".getBytes())));
        assertEquals("读取文件出错", handler.import_group_read_exe(new ByteArrayInputStream(new byte[0]), dao));
        // None of the failed imports above leaves a list behind, so both getters still return
        // null.
        assertNull(handler.getUserList());
        assertNull(handler.getGroupList());
    }

    @Test
    public void groupImportSavesRowsWithAModuleIdSortedById() throws Exception {
        CompareConfireNumberDAO dao = new CompareConfireNumberDAO(RuntimeEnvironment.getApplication());
        // This 9-column header row is skipped like the one in the meter import.
        String[] header = {"big", "group", "mid", "control", "address", "success", "reading", "time", "voltage"};
        // The row with an empty module ID is dropped, leaving a1 and b1.
        assertNull(handler.import_group_read_exe(xls(header,
                new String[]{"A", "a1", "30", "C30", "addr 30", "", "", "", ""},
                new String[]{"A", "a2", "", "C0", "no id", "", "", "", ""},
                new String[]{"B", "b1", "0012", "C12", "addr 12", "", "", "", ""}), dao));
        assertEquals(2, handler.getGroupList().size());
        GroupBean first = handler.getGroupList().get(0);
        // The result is sorted by module ID, so "0012" comes before "30". The ID is kept as text
        // with its leading zeros, and the empty success cell becomes N.
        assertEquals("0012 N", first.getMid() + " " + first.getSuccess());
        assertEquals("30", handler.getGroupList().get(1).getMid());
        assertEquals("addr 30", dao.getGroupByMid("30").getAddress());
        // The saved rows are looked up again through the same DAO, and the big groups A and B come
        // back as two entries.
        assertEquals(2, dao.getBigGroup().size());
    }
}
