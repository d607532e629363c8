/*
 * Creates and migrates the app's SQLite database from SQL script assets under schema/. A new
 * database runs schema.sql and then the update scripts up to update3.sql. An upgrade runs only the
 * scripts between the old and new version.
 */
package com.valravia.intelligent.debug.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valravia.intelligent.debug.ApplicationContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DBUtil extends SQLiteOpenHelper {
    private static final String sql = "schema.sql";

    public DBUtil(String name, SQLiteDatabase.CursorFactory factory, int version) {
        // Needs the ApplicationContext singleton set up before any DBUtil is built.
        super(ApplicationContext.getInstance().getApplicationContext(), name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        executeSchema(db, sql);
        // The target is fixed at 3 whatever version the constructor received, so update2.sql and
        // update3.sql run right after schema.sql.
        updateDb(db, 1, 3);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        updateDb(db, oldVersion, newVersion);
    }

    private void updateDb(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            int changeCnt = newVersion - oldVersion;
            for (int i = 0; i < changeCnt; i++) {
                // Each script number is one past its step: old 2 and new 4 run update3.sql, then
                // update4.sql. An equal or lower new version runs nothing.
                String schemaName = "update" + (oldVersion + i + 1) + ".sql";
                executeSchema(db, schemaName);
            }
        }
    }

    private void executeSchema(SQLiteDatabase db, String schemaName) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(ApplicationContext.getInstance().getApplicationContext().getAssets().open("schema/"+schemaName)));
            String line = "";
            String stmt = "";
            // 语句可跨多行，以 ";" 结尾时执行
            while ((line = reader.readLine()) != null) {
                // Lines are joined with no separator, and text after the last ";" in a script is
                // never executed.
                stmt += line;
                if (line.trim().endsWith(";")) {
                    db.execSQL(stmt);
                    stmt = "";
                }
            }
        } catch (IOException e) {
            // A missing or unreadable script aborts creation or upgrade with this unchecked
            // exception.
            throw new RuntimeException("Failed to read schema asset " + schemaName, e);
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (IOException e) {

            }
        }
    }
}
