/*
 * Static helpers over one SQLite table of course topics, keyed by TOPIC_ID. createTable, dropTable
 * and deleteAll manage the table, insertTopic and insertRow write rows with replace-on-conflict,
 * and updateTopic and updateTopicType change existing rows. The caller supplies and owns the
 * SQLiteDatabase, and no method here opens it, closes it or wraps it in a transaction. Every
 * method catches its own exceptions and passes them to SMUDEUtils.printStack, so a failure shows
 * only as a 0 return or as no effect.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.utilities.SMUDEUtils;

public class CourseTopicTable {

    /**
     * Nine columns. TOPIC_ID is the TEXT primary key that replace-on-conflict inserts collide on,
     * TOPIC_DATETIME defaults to NULL, and TOPIC_PRIORITY is the only INTEGER column.
     */
    public static String createTableSql = String.format("CREATE TABLE IF NOT EXISTS %s " +
                    "(%s TEXT , %s TEXT ,%s TEXT ,%s TEXT ,%s TEXT PRIMARY KEY," +
                    "%s TEXT ,%s TEXT ,%s DATETIME DEFAULT NULL ,%s INTEGER " +
                    ");",
            CourseColumns.TABLE_COURSE_TOPICS,
            CourseColumns.COURSE_INSTANCE_ID,
            CourseColumns.SERVICE_ID,
            CourseColumns.MIME_TYPE,
            CourseColumns.MODULE_ID,
            CourseColumns.TOPIC_ID,
            CourseColumns.TOPIC_NAME,
            CourseColumns.TOPIC_TYPE,
            CourseColumns.TOPIC_DATETIME,
            CourseColumns.TOPIC_PRIORITY

    );

    /**
     * Empties the table but keeps its schema, so inserts still work afterwards.
     */
    public static void deleteAll(SQLiteDatabase db) {
        try {
            String delete = "DELETE FROM " + CourseColumns.TABLE_COURSE_TOPICS;
            db.execSQL(delete);
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
    }

    /**
     * Removes the table itself, so createTable must run again before any insert or update; until
     * then those calls fail and return 0.
     */
    public static void dropTable(SQLiteDatabase db) {
        try {
            String drop = String.format("DROP TABLE IF EXISTS %s;",
                    CourseColumns.TABLE_COURSE_TOPICS);
            db.execSQL(drop);
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
    }


    /**
     * Writes caller-built values with CONFLICT_REPLACE. Returns the new row id, -1 if SQLite
     * reports a failure, or 0 if an exception was caught.
     */
    public static long insertRow(ContentValues contentValues, SQLiteDatabase db) {
        long result = 0;
        try {
            result = db.insertWithOnConflict(CourseColumns.TABLE_COURSE_TOPICS, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            SMUDEUtils.printStack(e);

        }
        return result;
    }

    /**
     * When TOPIC_ID already exists, the old row is deleted and a new one inserted. TOPIC_DATETIME,
     * which this method never sets, therefore goes back to NULL.
     */
    public static long insertTopic(String courseID,
                                   String serviceID,
                                   String mimeType,
                                   CourseBookResponse.Modules module,
                                   CourseBookResponse.Modules.CourseTopics courseTopic, SQLiteDatabase db) {

        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(CourseColumns.COURSE_INSTANCE_ID, courseID);
            contentValues.put(CourseColumns.SERVICE_ID, serviceID);
            contentValues.put(CourseColumns.MIME_TYPE, mimeType);
            contentValues.put(CourseColumns.MODULE_ID, module.getID());
            contentValues.put(CourseColumns.TOPIC_ID, courseTopic.getID());
            contentValues.put(CourseColumns.TOPIC_NAME, courseTopic.getCourseTopicName());
            contentValues.put(CourseColumns.TOPIC_TYPE, courseTopic.getTopicType());
            // A null priority is stored as 0 and "4" as 4. A non-numeric string throws
            // NumberFormatException, which is caught, so nothing is written and the method returns
            // 0.
            contentValues.put(CourseColumns.TOPIC_PRIORITY, courseTopic.getCourseTopicPriority() != null ?
                    Integer.parseInt(courseTopic.getCourseTopicPriority()) : 0);
            return db.insertWithOnConflict(CourseColumns.TABLE_COURSE_TOPICS, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
        return 0;
    }

    /**
     * Uses IF NOT EXISTS, so calling it on every open leaves an existing table and its rows
     * unchanged.
     */
    public static void createTable(SQLiteDatabase sqLiteDatabase) {
        try {
            sqLiteDatabase.execSQL(createTableSql);

        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
    }

    public static long updateTopicType(String topicType,
                                       String courseID,SQLiteDatabase db) {
        // Stays 0 if the update throws; otherwise it holds the number of rows db.update changed.
        long rowUpdated = 0;

        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(CourseColumns.TOPIC_DATETIME, topicType);
            rowUpdated = db.update(CourseColumns.TABLE_COURSE_TOPICS, contentValues, CourseColumns.TOPIC_ID+ " =? ", new String[]{courseID});
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
        return rowUpdated;
    }

    /**
     * Rewrites every column except TOPIC_DATETIME on the row whose TOPIC_ID equals
     * courseTopic.getID(); courseID only fills COURSE_INSTANCE_ID. Returns the changed row count,
     * which is 0 when no row matches or an exception is caught. It never inserts.
     */
    public static long updateTopic(String courseID,
                                   String serviceID,
                                   String mimeType,
                                   CourseBookResponse.Modules module,
                                   CourseBookResponse.Modules.CourseTopics courseTopic, SQLiteDatabase db) {
        long rowUpdated = 0;

        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(CourseColumns.COURSE_INSTANCE_ID, courseID);
            contentValues.put(CourseColumns.SERVICE_ID, serviceID);
            contentValues.put(CourseColumns.MIME_TYPE, mimeType);
            contentValues.put(CourseColumns.MODULE_ID, module.getID());
            contentValues.put(CourseColumns.TOPIC_ID, courseTopic.getID());
            contentValues.put(CourseColumns.TOPIC_NAME, courseTopic.getCourseTopicName());
            contentValues.put(CourseColumns.TOPIC_TYPE, courseTopic.getTopicType());
            contentValues.put(CourseColumns.TOPIC_PRIORITY, courseTopic.getCourseTopicPriority() != null
                    ? Integer.parseInt(courseTopic.getCourseTopicPriority()) : 0);
            rowUpdated = db.update(CourseColumns.TABLE_COURSE_TOPICS, contentValues, CourseColumns.TOPIC_ID+ "=?", new String[]{courseTopic.getID()});
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
        return rowUpdated;
    }

}
