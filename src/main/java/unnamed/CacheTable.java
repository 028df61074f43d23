/*
 * Keeps a one-column SQLite table of text values in the course-topic id column. createTable runs
 * the CREATE TABLE IF NOT EXISTS statement, insertValue adds one row and dropTable removes the
 * table. Each operation catches any exception and passes it to SMUDEUtils.printStack instead of
 * rethrowing.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.evdavia.main.utilities.SMUDEUtils;

/**
 * Responsible for creating new tableEntry for our SQL DB
 */

public class CacheTable {

    public static String createSql = String.format("CREATE TABLE IF NOT EXISTS %s (%s TEXT );",
            CourseColumns.COURSE_TOPIC_TABLE, CourseColumns.COURSE_TOPIC_ID);


    public static void dropTable(SQLiteDatabase db) {
        try {
            String dropSQL = "DROP TABLE IF EXISTS " + CourseColumns.COURSE_TOPIC_TABLE + ";";
            db.execSQL(dropSQL);
        }catch (Exception e){
            SMUDEUtils.printStack(e);
        }
    }

    /**
     * Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails, or 0 if an
     * exception was caught first.
     */
    public static long insertValue(String courseIdTopicId, SQLiteDatabase db) {
        long result = 0;
        try{
            ContentValues values = new ContentValues();
            values.put(CourseColumns.COURSE_TOPIC_ID, courseIdTopicId);
            result = db.insert(CourseColumns.COURSE_TOPIC_TABLE, null, values);
        }catch (Exception e){
            SMUDEUtils.printStack(e);
        }
        return result;
    }

    public static void createTable(SQLiteDatabase db){
        try{
            db.execSQL(createSql);
        }catch (Exception e){
            SMUDEUtils.printStack(e);
        }
    }

}
