/*
 * Stores a password and per-module group records in the app's SQLite database, and mirrors the
 * group records into an .xls spreadsheet. Every database method first puts the helper's writable
 * database into the shared db field and then runs its query or statement. addOrUpdate upserts a
 * tb_group row keyed by mid. It then creates the workbook with JExcel when the file is missing, or
 * edits the first sheet with Apache POI when the file exists. delBind removes both the database
 * row and the spreadsheet row. Spreadsheet rows are matched to a mid through column 2, after toInt
 * normalises the text.
 */
package com.example.hat.bts.Dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.hat.bts.Util.DBOpenHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class CompareConfireNumberDAO {
    /**
     * Reassigned at the start of each database method instead of being opened once, so it holds
     * the handle from the most recent call.
     */
    private SQLiteDatabase db;
    private DBOpenHelper helper;

    public CompareConfireNumberDAO(Context mContext) {
        helper = new DBOpenHelper(mContext);
    }

    /**
     * Returns 1 when the where clause finds a tb_pwd row equal to the given password, and 0
     * otherwise.
     */
    public int configure(String password) {
        db = helper.getWritableDatabase();

        Cursor cursor = db.rawQuery("select password from tb_pwd where password = ?",
                new String[]{
                        password
                });
        if (cursor.moveToNext()) {
            String pwd = cursor.getString(cursor.getColumnIndex("password"));
            // Closed here because the return below leaves before the close at the end of the
            // method.
            cursor.close();
            if (pwd != null || !pwd.equals("")) {
                return 1;
            }
        }
        cursor.close();
        return 0;
    }

    /**
     * Resets the stored password to a fixed default. It inserts when getCount finds no non-null
     * password; otherwise it overwrites every row, since the update has no where clause.
     */
    public void add() {
        db = helper.getWritableDatabase();

        String password = "1234";
        if (this.getCount() == 0) {
            db.execSQL("insert into tb_pwd (password) values (?)", new Object[]{
                    password
            });
        } else {
            db.execSQL("update tb_pwd set password=?", new Object[]{
                    password
            });
        }
    }

    /**
     * count(password) skips rows whose password is null, so a table holding only null passwords
     * gives 0.
     */
    public long getCount() {
        db = helper.getWritableDatabase();

        Cursor cursor = db.rawQuery("select count(password) from tb_pwd", null);
        // The aggregate query yields exactly one row, so the loop body runs once and returns.
        while (cursor.moveToNext()) {
            long count = cursor.getLong(0);
            cursor.close();
            return count;
        }
        cursor.close();
        return 0;
    }

    /**
     * The upsert uses getGroupByMid as its existence check, so a null or empty mid always takes
     * the insert branch. Only the five identity columns are written here; the reading columns are
     * left to UpdateReading.
     */
    public void addOrUpdate(String filePath, String excelName, GroupBean group) {
        db = helper.getWritableDatabase();

        if (this.getGroupByMid(group.getMid()) != null) {
            db.execSQL("update tb_group set big_group=?,device_group=?,control_id=?,address=? where mid=?", new Object[]{
                    group.getBig_group(), group.getDevice_group(), group.getControl_id(), group.getAddress(), group.getMid()
            });
        } else {
            db.execSQL("insert into tb_group (mid,big_group,device_group,control_id,address) values (?,?,?,?,?)", new Object[]{
                    group.getMid(), group.getBig_group(), group.getDevice_group(), group.getControl_id(), group.getAddress()
            });
        }

        // The two parts are joined directly, so filePath needs a trailing separator. For example,
        // dir/ and groups.xls give dir/groups.xls.
        if (!filePath.equals("") || !excelName.equals("")) {
            File excelFile = new File(filePath + excelName);
            if (!excelFile.exists()) {
                this.newGroupExcel(filePath + excelName, group);
            } else {
                this.updateGroupExcel(filePath + excelName, group);
            }
        }
    }

    /**
     * Writes only the reading fields, and only for a mid that already has a row. An unknown mid
     * changes nothing, and the spreadsheet is not touched.
     */
    public void UpdateReading(GroupBean group) {
        db = helper.getWritableDatabase();

        if (this.getGroupByMid(group.getMid()) != null) {
            db.execSQL("update tb_group set success=?,reading=?,readTime=?,voltage=? where mid=?", new Object[]{
                    group.getSuccess(), group.getReading(), group.getReadingTime(), group.getVoltage(), group.getMid()
            });
        }
    }

    /**
     * Returns null for a null or empty mid without querying. It also returns null when no row
     * matches or the stored mid is empty.
     */
    public GroupBean getGroupByMid(String mid) {
        if ((mid == null) || mid.equals("")) {
            return null;
        }
        db = helper.getWritableDatabase();

        Cursor cursor = db.rawQuery("select mid,big_group,device_group,control_id,address from tb_group where mid = ?", new String[]{
                mid
        });
        if (cursor.moveToNext()) {
            String mt = cursor.getString(cursor.getColumnIndex("mid"));
            if (mt != null && !mt.equals("")) {
                GroupBean group = new GroupBean();
                group.setMid(mt);
                group.setBig_group(cursor.getString(cursor.getColumnIndex("big_group")));
                group.setDevice_group(cursor.getString(cursor.getColumnIndex("device_group")));
                group.setControl_id(cursor.getString(cursor.getColumnIndex("control_id")));
                group.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                cursor.close();
                return group;
            }
        }
        cursor.close();
        return null;
    }

    /**
     * The spreadsheet removal runs even when mid is empty and no database row was deleted. Here
     * excelName is used as the whole path.
     */
    public void delBind(String excelName, String mid) {
        db = helper.getWritableDatabase();

        if (mid != null && !mid.equals("")) {
            db.execSQL("delete from tb_group where mid=?", new Object[]{
                    mid
            });
        }
        this.deleteGroupExcel(excelName, mid);
    }

    /**
     * Returns distinct big_group values in sorted order, skipping null and empty ones. An empty
     * table gives an empty list.
     */
    public ArrayList<String> getBigGroup() {
        db = helper.getWritableDatabase();

        ArrayList<String> bigs = new ArrayList<String>();

        Cursor cursor = db.rawQuery("select DISTINCT big_group from tb_group order by big_group ", null);
        while (cursor.moveToNext()) {
            if (cursor.getString(cursor.getColumnIndex("big_group")) == null || cursor.getString(cursor.getColumnIndex("big_group")).equals("")) {
                continue;
            }
            bigs.add(cursor.getString(cursor.getColumnIndex("big_group")));
        }
        cursor.close();
        return bigs;
    }

    /**
     * Works like getBigGroup, but only over rows whose big_group equals the argument.
     */
    public ArrayList<String> getDeviceGroup(String big_group) {
        db = helper.getWritableDatabase();

        ArrayList<String> devices = new ArrayList<String>();

        Cursor cursor = db.rawQuery("select DISTINCT device_group from tb_group where big_group=? order by device_group ",
                new String[]{
                        big_group
                });
        while (cursor.moveToNext()) {
            if (cursor.getString(cursor.getColumnIndex("device_group")) == null || cursor.getString(cursor.getColumnIndex("device_group")).equals("")) {
                continue;
            }
            devices.add(cursor.getString(cursor.getColumnIndex("device_group")));
        }
        cursor.close();
        return devices;
    }

    /**
     * Creates a workbook at filePath with headers in row 0 and the group in row 1, using the same
     * nine-column order that updateGroupExcel writes. If creating the file fails, nothing is
     * written. A failed cell write is printed, and the workbook is still written and closed.
     */
    public void newGroupExcel(String filePath, GroupBean group) {
        WritableWorkbook wwb = null;
        try {
            wwb = Workbook.createWorkbook(new File(filePath));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (wwb != null) {
            WritableSheet ws = wwb.createSheet("sheet1", 0);
            try {
                ws.addCell(new Label(0, 0, "big Group"));
                ws.addCell(new Label(1, 0, "group"));
                ws.addCell(new Label(2, 0, "module ID"));
                ws.addCell(new Label(3, 0, "controlID"));
                ws.addCell(new Label(4, 0, "address"));
                ws.addCell(new Label(5, 0, "success"));
                ws.addCell(new Label(6, 0, "reading"));
                ws.addCell(new Label(7, 0, "read time"));
                ws.addCell(new Label(8, 0, "voltage"));

                // toString maps null to an empty string, so every Label gets non-null text.
                ws.addCell(new Label(0, 1, toString(group.getBig_group())));
                ws.addCell(new Label(1, 1, toString(group.getDevice_group())));
                ws.addCell(new Label(2, 1, toString(group.getMid())));
                ws.addCell(new Label(3, 1, toString(group.getControl_id())));
                ws.addCell(new Label(4, 1, toString(group.getAddress())));
                ws.addCell(new Label(5, 1, toString(group.getSuccess())));
                ws.addCell(new Label(6, 1, toString(group.getReading())));
                ws.addCell(new Label(7, 1, toString(group.getReadingTime())));
                ws.addCell(new Label(8, 1, toString(group.getVoltage())));
            } catch (RowsExceededException e) {
                e.printStackTrace();
            } catch (WriteException e) {
                e.printStackTrace();
            }
            try {
                wwb.write();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                wwb.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (WriteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the whole workbook into memory with POI, edits sheet 0, then writes the workbook back
     * to the same path. IO errors are printed, not thrown.
     */
    private static void updateGroupExcel(String excelName, GroupBean group) {
        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            // 创建excel文件流
            fis = new FileInputStream(excelName);
            HSSFWorkbook workbook = new HSSFWorkbook(fis);

            // 获取第一个表
            HSSFSheet sheet = workbook.getSheetAt(0);
            if (sheet != null) {
                boolean isExist = false;
                int freeRow = 0;
                // The scan starts at row 0, so the header row is also compared against the mid.
                for (int rowNum = 0; rowNum <= sheet.getLastRowNum(); rowNum++) {
                    // the first missing row or row without a module ID ends the search
                    if ((sheet.getRow(rowNum) == null) || (sheet.getRow(rowNum).getCell(2) == null) || sheet.getRow(rowNum).getCell(2).toString().equals("")) {
                        freeRow = rowNum;
                        break;
                    }

                    // POI renders a numeric cell as text such as 12.0. toInt cuts that to 12 so it
                    // compares equal to a mid of 12.
                    String moduleId = toInt(sheet.getRow(rowNum).getCell(2).toString());
                    // A match rewrites only columns 0, 1, 3 and 4. The mid and the reading columns
                    // 5 to 8 keep their old values.
                    if (moduleId.equals(group.getMid())) {
                        sheet.getRow(rowNum).createCell(0).setCellValue(group.getBig_group());
                        sheet.getRow(rowNum).createCell(1).setCellValue(group.getDevice_group());
                        sheet.getRow(rowNum).createCell(3).setCellValue(group.getControl_id());
                        sheet.getRow(rowNum).createCell(4).setCellValue(group.getAddress());

                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    // freeRow stays 0 both when no gap was found and when row 0 is empty, and
                    // either way the new row goes after the last one. For example, filled rows 0
                    // to 4 with no match give freeRow 5.
                    if (freeRow == 0) {
                        freeRow = sheet.getLastRowNum() + 1;
                    }

                    HSSFRow row = sheet.createRow((short) freeRow);
                    row.createCell(0).setCellValue(group.getBig_group());
                    row.createCell(1).setCellValue(group.getDevice_group());
                    row.createCell(2).setCellValue(group.getMid());
                    row.createCell(3).setCellValue(group.getControl_id());
                    row.createCell(4).setCellValue(group.getAddress());
                    row.createCell(5).setCellValue(group.getSuccess());
                    row.createCell(6).setCellValue(group.getReading());
                    row.createCell(7).setCellValue(group.getReadingTime());
                    row.createCell(8).setCellValue(group.getVoltage());
                }
            }

            // The workbook is already held in memory, so the same file can be overwritten here.
            // Both streams are closed in the finally block.
            fos = new FileOutputStream(excelName);
            workbook.write(fos);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the first row whose column 2 matches mid, closes the gap, then writes the workbook
     * back over excelName. When nothing matches, the file is rewritten unchanged.
     */
    private static void deleteGroupExcel(String excelName, String mid) {
        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            fis = new FileInputStream(excelName);
            HSSFWorkbook workbook = new HSSFWorkbook(fis);
            HSSFSheet sheet = workbook.getSheetAt(0);

            if (sheet != null) {
                // i stays at rowNum + 1, the first row below the one being checked, and it is
                // where the shift range starts.
                int i = 1; //从第一条数据开始（去内容）

                for (int rowNum = 0; rowNum <= sheet.getLastRowNum(); rowNum++) {
                    HSSFRow row = sheet.getRow(rowNum);
                    if (row != null && row.getCell(2) != null) {
                        // Rows with no module ID cell are skipped rather than ending the scan,
                        // unlike updateGroupExcel.
                        String moduleId = toInt(row.getCell(2).toString());
                        if (moduleId.equals(mid)) {
                            sheet.removeRow(row);
                            // Moves every row below the removed one up by one. For example, with
                            // rows 0 to 5 and a match at row 2, rows 3 to 5 become rows 2 to 4.
                            // When the match is the last row, nothing is moved.
                            if (sheet.getLastRowNum() >= i) {
                                sheet.shiftRows(i, sheet.getLastRowNum(), -1);
                            }
                            break;
                        }
                    }
                    // Incremented for every row, including null ones, so i stays equal to rowNum +
                    // 1.
                    i++;
                }
            }

            fos = new FileOutputStream(excelName);
            workbook.write(fos);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps null to an empty string and returns any other value unchanged.
     */
    public String toString(String s) {
        if ("".equals(s) || s == null) {
            return "";
        }
        return s;
    }

    /**
     * Normalises cell text before it is compared with a mid. Null or empty text gives 0. Text
     * containing .0 is cut at its first dot, so 7.0 gives 7. Text without .0, such as 3.5, is
     * returned unchanged.
     */
    public static String toInt(String s) {
        if (s == null) {
            return "0";
        }
        if ("".equals(s)) {
            return "0";
        }
        if (s.contains(".0")) {
            return s.substring(0, s.indexOf("."));
        }
        return s;
    }
}
