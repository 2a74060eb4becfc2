/*
 * Builds an in-memory list of area rows from a bundled SQLite database. The constructor first
 * makes sure Citys.db exists in the app's "database" storage directory, copying it from the APK
 * assets when it is absent. It then reads table tCity into areaList, one HashMap per row with the
 * keys sBelongCode, sName, sCode and iCityId. Reading stops at the first row whose parent code
 * runs ahead of the top-level rows seen so far. Errors are printed, not thrown, so callers may get
 * a partial or empty list.
 */
package com.syvovio.activity.me;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syvovio.CHApplication;
import com.syvovio.activity.calendar.CoordinateConverter2;
import com.syvovio.util.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 城市数据加载
 */
public class AreaDataLoader {
    /**
     * Filled once by the constructor and handed out as the same instance by getAreaList, so a
     * caller that changes it changes this loader's list too.
     */
    public ArrayList<HashMap<String, Object>> areaList = new ArrayList<HashMap<String, Object>>();

    public AreaDataLoader() {
        try {
            // The copy happens only when the file is missing, so an existing copy is reused on
            // later runs and is not refreshed from the assets.
            File databaseFile = new File(getSavePath() + "/" + "Citys.db");
            AppLog.info("AreaData", "getSavePath()=[" + getSavePath() + "]");
            if (!databaseFile.exists()) {
                AppLog.info("AreaData", "拷贝db文件");
                copyDatabaseFromAssets();
            }

            loadCitys();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<HashMap<String, Object>> getAreaList() {
        return areaList;
    }

    /**
     * Resolves the directory through CoordinateConverter2.getStoragePath with the key "database";
     * the lookup runs twice, once only for the log line.
     */
    private String getSavePath() {
        String SavePath = "";
        AppLog.info("AreaData", "savePath =[" + CoordinateConverter2.getStoragePath(CHApplication.getInstance(), "database") + "]");
        SavePath = CoordinateConverter2.getStoragePath(CHApplication.getInstance(), "database");
        return SavePath;
    }

    /**
     * Streams the asset Citys.db into the storage directory in 1024-byte chunks, writing over any
     * file of that name; an IOException is printed and leaves whatever was written so far.
     */
    private void copyDatabaseFromAssets() {
        try {
            String destPath = getSavePath() + File.separator + "Citys.db";
            File databaseFile = new File(destPath);
            if (!databaseFile.exists()) {
                databaseFile.createNewFile();
            }
            InputStream is = CHApplication.getInstance().getResources().getAssets().open("Citys.db");
            OutputStream os = new FileOutputStream(destPath);
            byte[] buff = new byte[1024];
            int length = 0;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((length = is.read(buff)) > 0) {
                os.write(buff, 0, length);
            }
            os.flush();
            os.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载所有城市数据，包括省市和地级市
     */
    private void loadCitys() {
        try {
            int iCityId = 0;
            int sCode = 0;
            int sBelongCode = 0;
            String sName = null;
            // Counts the rows with sBelongCode 0 read so far; the stop test below compares each
            // parent code against it.
            int provNameOld = 0;
            String path = getSavePath() + "/" + "Citys.db";
            File destFile = new File(path);
            // With no database file there is nothing to read, and areaList stays empty.
            if (!destFile.exists()) {
                return;
            }
            SQLiteDatabase database = SQLiteDatabase.openDatabase(path, null,
                    SQLiteDatabase.OPEN_READWRITE);
            String sql = "select * from tCity";
            Cursor cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                iCityId = cursor.getInt(cursor.getColumnIndex("iCityId"));
                sCode = cursor.getInt(cursor.getColumnIndex("sCode"));
                sBelongCode = cursor.getInt(cursor.getColumnIndex("sBelongCode"));
                sName = cursor.getString(cursor.getColumnIndex("sName"));
                // 得到省
                if (sBelongCode == 0)
                    provNameOld++;
                // Keeps a row only while its parent code is no larger than the number of top-level
                // rows counted, and stops reading at the first row where it is larger. Example:
                // after three rows with sBelongCode 0 the count is 3, so a row with parent 2 is
                // kept but one with parent 4 ends the loop and skips every later row; a first row
                // with parent 1 leaves the list empty.
                if (sBelongCode > provNameOld) {
                    break;
                }
                HashMap<String, Object> citys = new HashMap<String, Object>();
                citys.put("sBelongCode", sBelongCode);
                citys.put("sName", sName);
                citys.put("sCode", sCode);
                citys.put("iCityId", iCityId);
                areaList.add(citys);
            }
            cursor.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
