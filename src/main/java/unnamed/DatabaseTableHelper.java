/*
 * Manages one course table in SQLite: builds its CREATE statement, creates and drops the table,
 * inserts or replaces rows, and updates rows matched by module id. Each method takes an open
 * database from the caller and catches every exception, logging it through SMUDEUtils instead of
 * rethrowing. A failure therefore shows up only as a 0 return or as no effect.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.evdavia.main.utilities.SMUDEUtils;

public class DatabaseTableHelper {

    public static void dropTable(SQLiteDatabase sqLiteDatabase) {
        try {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + CourseColumns.COURSE_TABLE + ";");
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
    }

    /**
     * The table name is followed by thirteen TEXT columns, and the module id column is the primary
     * key, the key that the replace insert and both update methods match on.
     */
    public static String createTableSql = String.format("CREATE TABLE IF NOT EXISTS %s (%s TEXT , %s TEXT ," +
                    "%s TEXT PRIMARY KEY,%s TEXT ,%s TEXT ,%s TEXT ,%s TEXT " +
                    ",%s TEXT ,%s TEXT ,%s TEXT ,%s TEXT ,%s TEXT " +
                    ",%s TEXT );",
            CourseColumns.COURSE_TABLE,CourseColumns.COURSE_USER_ID,CourseColumns.COURSE_ID,CourseColumns.COURSE_MODULE_ID,CourseColumns.COURSE_MODULE_NAME,
            CourseColumns.COURSE_MODULE_TYPE,CourseColumns.COURSE_START_DATE,CourseColumns.COURSE_END_DATE,CourseColumns.COURSE_DURATION,CourseColumns.COURSE_STATUS,
            CourseColumns.COURSE_PROGRESS,CourseColumns.COURSE_LAST_ACCESSED,CourseColumns.COURSE_RESULT,CourseColumns.COURSE_UPDATED_ON);

    public static long insertRow(ContentValues contentValues,SQLiteDatabase sqLiteDatabase) {
        try {
            // CONFLICT_REPLACE deletes any row with the same module id before inserting, so
            // columns absent from contentValues become null. Returns the new row id, or -1 from
            // SQLite on failure; 0 means an exception was caught here.
            return  sqLiteDatabase.insertWithOnConflict(CourseColumns.COURSE_TABLE,null
                    ,contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
            return 0;
        }
    }

    public static void createTable(SQLiteDatabase sqLiteDatabase) {
        try {
            sqLiteDatabase.execSQL(createTableSql);
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
    }

    public static long updateValueById(String moduleId,String resultString,SQLiteDatabase sqLiteDatabase) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(CourseColumns.COURSE_RESULT,resultString);
            // Writes only the result column. Returns the number of rows changed, which is 0 when
            // no row has that module id or when an exception was caught.
            return sqLiteDatabase.update(CourseColumns.COURSE_TABLE,contentValues,CourseColumns.COURSE_MODULE_ID + "=?",new String[]{moduleId});
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
        return 0;
    }

    public static long updateRowById(ContentValues contentValues,String moduleId,SQLiteDatabase sqLiteDatabase) {
        try {
            // Like updateValueById, but writes every column in contentValues; columns not given
            // keep their stored values.
            return sqLiteDatabase.update(CourseColumns.COURSE_TABLE,contentValues,CourseColumns.COURSE_MODULE_ID + "=?",new String[]{moduleId});
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
        return 0;
    }
}
