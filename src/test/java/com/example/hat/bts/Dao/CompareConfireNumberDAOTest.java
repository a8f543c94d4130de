/*
 * Checks CompareConfireNumberDAO against the app database under Robolectric, and against .xls
 * files it writes to a temporary folder, which are read back with Apache POI. The tests cover the
 * password row, saving groups to tb_group and to a sheet whose column 2 holds module IDs, group
 * lookups, unbinding rows, and storing reading results.
 */
package com.example.hat.bts.Dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import com.example.hat.bts.Util.DBOpenHelper;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CompareConfireNumberDAOTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private CompareConfireNumberDAO dao;
    private String dir;

    @Before
    public void setUp() {
        dao = new CompareConfireNumberDAO(RuntimeEnvironment.getApplication());
        // Ends in a slash because addOrUpdate takes the folder and the file name separately, and
        // the tests build paths by plain concatenation.
        dir = tmp.getRoot().getAbsolutePath() + "/";
    }

    /**
     * The control ID and address are derived from mid, so mid "3" gives "C3" and "addr 3", and
     * lookups can be checked from mid alone.
     */
    static GroupBean group(String mid, String big, String device) {
        GroupBean group = new GroupBean();
        group.setMid(mid);
        group.setBig_group(big);
        group.setDevice_group(device);
        group.setControl_id("C" + mid);
        group.setAddress("addr " + mid);
        return group;
    }

    /** Column 2 (the module ID) of every row of the first sheet, header included; "-" where empty. */
    private String mids(String file) throws Exception {
        try (HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(file))) {
            HSSFSheet sheet = workbook.getSheetAt(0);
            StringBuilder mids = new StringBuilder();
            // getLastRowNum is the index of the last row, so the loop includes it. A missing row
            // or cell prints "-", which shows the gaps that unbinding leaves.
            for (int i = 0; i <= sheet.getLastRowNum(); i++) {
                mids.append(sheet.getRow(i) == null || sheet.getRow(i).getCell(2) == null
                        ? "-" : sheet.getRow(i).getCell(2).toString()).append(' ');
            }
            return mids.toString().trim();
        }
    }

    private String cell(String file, int row, int col) throws Exception {
        try (HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(file))) {
            return workbook.getSheetAt(0).getRow(row).getCell(col).toString();
        }
    }

    @Test
    public void passwordIsResetAndChecked() {
        // The database starts with no password row, and calling add twice still leaves only one.
        // After add, configure returns 1 for "1234" and 0 for any other input.
        assertEquals(0, dao.getCount());
        dao.add();
        dao.add();
        assertEquals(1, dao.getCount());
        assertEquals(1, dao.configure("1234"));
        assertEquals(0, dao.configure("4321"));
    }

    @Test
    public void savingAGroupWritesTheTableAndTheSheet() throws Exception {
        // The first save creates the sheet with a header whose column 2 reads "module ID", then
        // puts the group in row 1 with its big group in column 0.
        dao.addOrUpdate(dir, "g.xls", group("11", "A", "a1"));
        assertEquals("module ID 11", mids(dir + "g.xls"));
        assertEquals("A", cell(dir + "g.xls", 1, 0));

        dao.addOrUpdate(dir, "g.xls", group("12", "A", "a2"));
        // Saving a mid that already exists updates its row in place instead of appending, both in
        // the sheet and in tb_group.
        dao.addOrUpdate(dir, "g.xls", group("11", "B", "b1"));
        assertEquals("module ID 11 12", mids(dir + "g.xls"));
        assertEquals("B", cell(dir + "g.xls", 1, 0));
        assertEquals("b1", dao.getGroupByMid("11").getDevice_group());
    }

    @Test
    public void lookUpsListDistinctSortedGroups() {
        // These calls pass an empty folder and file name, and only the results in the table are
        // checked.
        dao.addOrUpdate("", "", group("1", "B", "b2"));
        dao.addOrUpdate("", "", group("2", "A", "a1"));
        dao.addOrUpdate("", "", group("3", "B", "b1"));
        dao.addOrUpdate("", "", group("4", "B", "b1"));
        // Group 5 has an empty big group, and getBigGroup leaves it out of its list.
        dao.addOrUpdate("", "", group("5", "", "x"));
        assertEquals(Arrays.asList("A", "B"), dao.getBigGroup());
        // b1 belongs to two meters but appears only once, and the names come back sorted.
        assertEquals(Arrays.asList("b1", "b2"), dao.getDeviceGroup("B"));
        assertEquals("C3", dao.getGroupByMid("3").getControl_id());
        assertNull(dao.getGroupByMid("9"));
        // Unknown, empty and null mids all give null.
        assertNull(dao.getGroupByMid(""));
        assertNull(dao.getGroupByMid(null));
    }

    @Test
    public void unbindRemovesTheRowAndMovesTheRestUp() throws Exception {
        for (String mid : new String[]{"1", "2", "3", "4"}) {
            dao.addOrUpdate(dir, "g.xls", group(mid, "A", "a"));
        }
        // Rows below the removed one each move up by one. The last row is left empty ("-") rather
        // than deleted.
        dao.delBind(dir + "g.xls", "2");
        assertEquals("module ID 1 3 4 -", mids(dir + "g.xls"));
        assertNull(dao.getGroupByMid("2"));
        // An empty or unknown mid leaves the sheet unchanged.
        dao.delBind(dir + "g.xls", "");
        dao.delBind(dir + "g.xls", "7777");
        assertEquals("module ID 1 3 4 -", mids(dir + "g.xls"));
        // The new group fills the emptied last row, not a row after it.
        dao.addOrUpdate(dir, "g.xls", group("5", "A", "a"));
        assertEquals("module ID 1 3 4 5", mids(dir + "g.xls"));
    }

    @Test
    public void unbindOfTheLastTwoRowsLeavesNoGap() throws Exception {
        for (String mid : new String[]{"1", "2", "3"}) {
            dao.addOrUpdate(dir, "g.xls", group(mid, "A", "a"));
        }
        dao.delBind(dir + "g.xls", "2");
        assertEquals("module ID 1 3 -", mids(dir + "g.xls"));
        dao.addOrUpdate(dir, "g.xls", group("4", "A", "a"));
        // Removing the last row drops it completely, so no empty row is left behind.
        dao.delBind(dir + "g.xls", "4");
        assertEquals("module ID 1 3", mids(dir + "g.xls"));
    }

    @Test
    public void savingFillsAMissingRowOfTheSheet() throws Exception {
        try (HSSFWorkbook workbook = new HSSFWorkbook()) {
            HSSFSheet sheet = workbook.createSheet("sheet1");
            sheet.createRow(0).createCell(2).setCellValue("module ID");
            // Row 2 is never created, which leaves a gap between mids 1 and 3.
            sheet.createRow(1).createCell(2).setCellValue("1");
            sheet.createRow(3).createCell(2).setCellValue("3");
            workbook.write(new File(dir + "g.xls"));
        }
        // The new group goes into the gap at row 2, not after mid 3.
        dao.addOrUpdate(dir, "g.xls", group("5", "A", "a"));
        assertEquals("module ID 1 5 3", mids(dir + "g.xls"));
    }

    @Test
    public void readingResultIsStoredForAKnownMeter() {
        dao.addOrUpdate("", "", group("7", "A", "a"));
        GroupBean result = group("7", "A", "a");
        result.setSuccess("Y");
        result.setReading("12.5");
        result.setReadingTime("2026-12-17 10:00:00");
        result.setVoltage("3.6");
        // Results are stored only for mids already in tb_group, so mid 8 adds no row.
        dao.UpdateReading(result);
        dao.UpdateReading(group("8", "A", "a"));

        // A new helper on the same application opens the same bts.db, so the DAO's writes are
        // visible here.
        Cursor cursor = new DBOpenHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select mid,success,reading,readTime,voltage from tb_group", null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        // The cursor's columns follow the select list, so index 1 is success and index 4 is
        // voltage.
        assertEquals("Y 12.5 2026-12-17 10:00:00 3.6", cursor.getString(1) + " " + cursor.getString(2)
                + " " + cursor.getString(3) + " " + cursor.getString(4));
    }
}
