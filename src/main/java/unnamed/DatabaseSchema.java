/*
 * Defines the course cache table's creation SQL and static helpers that drop or create it. The SQL
 * has seven columns named from CourseColumns, six TEXT and a final INTEGER named totalCards. Both
 * helpers catch and print any SQL error instead of throwing, so a caller that drops then creates
 * the table cannot tell from them whether either step worked.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.evdavia.main.utilities.SMUDEUtils;

public class DatabaseSchema {
    /**
     * The placeholders are filled in order; because of IF NOT EXISTS, an existing table keeps its
     * old columns, so a column change only takes effect after dropTable.
     */
    public static String createTableSql =
                    String.format(
                            "CREATE TABLE IF NOT EXISTS %s (%s TEXT , %s TEXT ,%s TEXT ,"
                                    + "%s TEXT ,%s TEXT ,%s TEXT ,%s INTEGER );",
                            CourseColumns.TABLE_NAME,
                            CourseColumns.COLUMN_KEY, CourseColumns.COLUMN_VALUE,
                            CourseColumns.COLUMN_TITLE, CourseColumns.COLUMN_CONTENT, CourseColumns.COLUMN_PARENT, CourseColumns.COLUMN_ATTACHMENT,
                            "totalCards"
                    );

    /**
     * To drop table from database
     *
     * @param sqLiteDatabase pass SQLiteDatabase variable
     */
    public static void dropTable(SQLiteDatabase sqLiteDatabase) {
        try {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + CourseColumns.TABLE_NAME + ";");
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
    }

    /**
     * To create table from database
     *
     * @param sqLiteDatabase pass SQLiteDatabase variable
     */
    public static void createTable(SQLiteDatabase sqLiteDatabase) {
        try {
            sqLiteDatabase.execSQL(createTableSql);
        } catch (Exception ex) {
            SMUDEUtils.printStack(ex);
        }
    }
}
