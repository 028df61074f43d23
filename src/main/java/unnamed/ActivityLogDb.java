/*
 * Records activity log rows in an SQLite table of three text columns; call createTable on the
 * caller's open database before insertActivityLog, which maps operation, details and token to
 * title, discription and status.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class ActivityLogDb {

    public static String CREATE_TABLE_QUERY = String.format("CREATE TABLE IF NOT EXISTS %s (%s TEXT ,%s TEXT ,%s TEXT );",
            "activity_log","title",
            "discription","status");

    public static long insertActivityLog (String opertion,String details,String token,SQLiteDatabase db)
    {
        ContentValues contentValues = new ContentValues();

        contentValues.put("title",opertion);
        contentValues.put("discription",details);
        contentValues.put("status",token);

        // SQLiteDatabase.insert returns the new row ID, or -1 if the insert fails.
        long id = db.insert("activity_log", null, contentValues);

        return id;

    }
    public static void createTable(SQLiteDatabase db)
    {
        db.execSQL(CREATE_TABLE_QUERY);
    }

}
