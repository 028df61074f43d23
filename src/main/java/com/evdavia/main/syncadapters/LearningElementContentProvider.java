package com.evdavia.main.syncadapters;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;

import libs.edunxt.com.logger.Logger;

import com.evdavia.main.utilities.SMUDEUtils;

import unnamed.AesDecryptor;

public class LearningElementContentProvider extends ContentProvider {

    public static final String AUTHORITY = SMUDEUtils.AUTHORITY;
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/lec");
    public static AesDecryptor decoder = new AesDecryptor();
    /**
     * Fallback ORDER BY that query uses when the caller passes a null or empty sortOrder.
     */
    public static final String defaultSortOrder = AesDecryptor.decrypt("");
    public static final String encodedConstantF = AesDecryptor.decrypt("");
    public static final String encodedConstantG = AesDecryptor.decrypt("");
    public static final String encodedConstantH = AesDecryptor.decrypt("");
    public static final String encodedConstantI = AesDecryptor.decrypt("");
    public static final String encodedConstantJ = AesDecryptor.decrypt("");
    public static final String encodedConstantK = AesDecryptor.decrypt("");
    public static final String encodedConstantL = AesDecryptor.decrypt("");
    public static final String encodedConstantM = AesDecryptor.decrypt("");
    public static final String encodedConstantN = AesDecryptor.decrypt("");
    public static final String encodedConstantO = AesDecryptor.decrypt("");
    public static final String encodedConstantP = AesDecryptor.decrypt("");
    public static final String encodedConstantQ = AesDecryptor.decrypt("");
    public static final String encodedConstantR = AesDecryptor.decrypt("");
    public static final String encodedConstantS = AesDecryptor.decrypt("");
    public static final String encodedConstantT = AesDecryptor.decrypt("");
    public static final String encodedConstantU = AesDecryptor.decrypt("");
    public static final String encodedConstantV = AesDecryptor.decrypt("");
    public static final String encodedConstantW = AesDecryptor.decrypt("");
    public static final String encodedConstantX = AesDecryptor.decrypt("");
    public static final String encodedConstantY = AesDecryptor.decrypt("");
    public static final String encodedConstantZ = AesDecryptor.decrypt("");
    public static final String encodedConstantUpperA = AesDecryptor.decrypt("");
    public static final String encodedConstantUpperB = AesDecryptor.decrypt("");
    public static final String encodedConstantUpperC = AesDecryptor.decrypt("");
    public static final String encodedConstantUpperD = AesDecryptor.decrypt("");
    public static final String encodedConstantUpperE = AesDecryptor.decrypt("");

    /** The table's columns, in the order of CREATE_TABLE_SQL (the sync adapter reads them by position). */
    public static final String COLUMN_LOGIN_NAME = "loginName";
    public static final String COLUMN_CONTENT_ID = "contentId";
    public static final String COLUMN_DOMAIN_ID = "domainId";
    public static final String COLUMN_COMMUNITY_ID = "communityId";
    public static final String COLUMN_START_TIME = "startdatetime";
    public static final String COLUMN_TIME_DIFF = "totalSecondsSpent";
    public static final String COLUMN_APP_TYPE = "useragent";
    public static final String COLUMN_OS_NAME = "host";
    public static final String COLUMN_MODULE_ID = "learningModuleId";
    public static final String COLUMN_ELEMENT_ID = "learningElementId";
    public static final String COLUMN_ELEMENT_TYPE = "learningElementType";
    public static final String COLUMN_CONTENT_TYPE = "entityType";
    public static final String COLUMN_TERM_NAME = "termName";
    /** Callers put the progress percentage here. */
    public static final String COLUMN_COURSE_ID = "progress";
    public static final String COLUMN_ACCESSED_ON = "accessedOn";
    public static final String COLUMN_COURSE_INSTANCE_CREATED_ON = "courseInstanceCreatedOn";
    public static final String COLUMN_COURSE_INSTANCE_START_DATE = "courseInstanceStartDate";
    public static final String COLUMN_COURSE_INSTANCE_END_DATE = "courseInstanceEndDate";
    public static final String COLUMN_COURSE_INSTANCE_TERM_NAME = "learningModuleName";
    public static final String COLUMN_ELEMENT_NAME = "learningElementName";
    public static final String COLUMN_DISPLAY_PRIORITY = "displayPriority";
    public static final String COLUMN_PEDAGOGY_GROUP_NAME = "learningCategoryName";
    public static final String COLUMN_COMMUNITY_COURSE_ID = "courseId";
    public static final String COLUMN_PROGRAM_ID = "programId";
    public static final String COLUMN_BATCH_ID = "batchId";
    /**
     * Alias of COLUMN_LOGIN_NAME, so both names refer to the loginName column.
     */
    public static final String LOGIN_NAME = COLUMN_LOGIN_NAME;
    /**
     * The CREATE statement gives this column a default of 0 when an insert leaves it out.
     */
    public static final String DATA_SYNCED = "syncStatus";

    /**
     * Writable handle set in onCreate and used by every query and write; it is null until onCreate
     * runs.
     */
    public SQLiteDatabase database;

    /**
     * Passed to SQLiteQueryBuilder in query for the matched URI, where a non-null map translates
     * the requested column names into the SQL that is actually selected.
     */
    public static HashMap<String, String> projectionMap;

    public static final UriMatcher uriMatcher;
    public static final String DATABASE_NAME;
    public static final String TABLE_NAME;
    public static final String CREATE_TABLE_SQL;
    /** TABLE_NAME quoted as in CREATE_TABLE_SQL, so that a blank (hidden) name still works. */
    public static final String TABLE;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "lec", 1);
        DATABASE_NAME = AesDecryptor.decrypt("");
        // Decrypted once here and then reused by TABLE, the CREATE statement and every query and
        // write.
        TABLE_NAME = AesDecryptor.decrypt("");
        // Backquoting lets SQLite accept a name containing spaces or a keyword, and every
        // statement below uses this same form.
        TABLE = "`" + TABLE_NAME + "`";
        // Apart from the named columns, the table has an AUTOINCREMENT id and a lastAccessPoint
        // TEXT NOT NULL column with no default and no constant here. Every insert must therefore
        // supply lastAccessPoint, or the row is refused.
        CREATE_TABLE_SQL =
                "CREATE TABLE `" + TABLE_NAME + "` (" +
                        " `id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                        " `loginName` TEXT NOT NULL," +
                        " `contentId` INTEGER NOT NULL," +
                        " `domainId` INTEGER NOT NULL," +
                        " `communityId` INTEGER NOT NULL," +
                        " `startdatetime` TEXT NOT NULL," +
                        " `totalSecondsSpent` INTEGER NOT NULL," +
                        " `useragent` TEXT NOT NULL," +
                        " `host` TEXT NOT NULL," +
                        " `learningModuleId` INTEGER NOT NULL," +
                        " `learningElementId` INTEGER NOT NULL," +
                        " `learningElementType` TEXT NOT NULL," +
                        " `entityType` TEXT NOT NULL," +
                        " `termName` TEXT DEFAULT null," +
                        " `progress` INTEGER NOT NULL," +
                        " `accessedOn` TEXT NOT NULL," +
                        " `courseInstanceCreatedOn` TEXT NOT NULL," +
                        " `courseInstanceStartDate` TEXT NOT NULL," +
                        " `courseInstanceEndDate` TEXT NOT NULL," +
                        " `learningModuleName` TEXT NOT NULL," +
                        " `learningElementName` TEXT NOT NULL," +
                        " `displayPriority` INTEGER," +
                        " `learningCategoryName` TEXT," +
                        " `courseId` INTEGER NOT NULL," +
                        " `programId` INTEGER NOT NULL," +
                        " `batchId` INTEGER NOT NULL," +
                        " `syncStatus` INTEGER NOT NULL DEFAULT 0," +
                        " `lastAccessPoint` TEXT NOT NULL" +
                        ");";
    }

    public static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Passes schema version 2, so a database stored at version 1 triggers onUpgrade on the
         * first getWritableDatabase call.
         */
        public DatabaseHelper(Context context) {
            // A blank (hidden) name opens the table in memory.
            super(context, DATABASE_NAME.isEmpty() ? null : DATABASE_NAME, null, 2);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE_SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db,
                              int oldVersion, int newVersion) {
            // Drops the table and all its rows, including any whose syncStatus is still 0, then
            // recreates it empty. Moving from version 1 to 2 therefore discards every stored row.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }

    }

    /**
     * Deletes the rows that match selection without consulting uriMatcher; a null selection
     * removes every row. Returns SQLite's count and notifies observers of the given URI.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Logger.d("AppLog","Inside  delete"+" ---> LearningElementContentProvider");
        int count = database.delete(TABLE, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Reports a directory MIME type for the lec URI; no single-row type exists because no id path
     * is matched.
     */
    @Override
    public String getType(Uri uri) {
        String uriType;
        switch (uriMatcher.match(uri)) {
            case 1:
                uriType = "vnd.android.cursor.dir/lec";
                break;
            default:
                // Any other URI is rejected here, including one with an id appended.
                throw new IllegalArgumentException(
                        "Unsupported URI: " + uri);
        }
        return uriType;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Logger.d("AppLog","Inside  insert"+" ---> LearningElementContentProvider");
        // SQLiteDatabase.insert returns -1 on failure, for example when a NOT NULL column without
        // a default is missing from values.
        long rowID = database.insert(TABLE, "", values);
        Log.d("rowId",""+rowID);
        if (rowID > 0) {
            Uri _uri = ContentUris.withAppendedId(CONTENT_URI, rowID);
            // Notifying the row URI also reaches cursors registered on the parent lec URI, because
            // cursor notification URIs watch descendants.
            getContext().getContentResolver().notifyChange(_uri, null);
            return _uri;
        }
        // Reached only when insert returned -1, so the caller gets SQLException instead of a null
        // URI.
        throw new SQLException("Failed to add a record into " + uri);
    }

    @Override
    public boolean onCreate() {
        Logger.d("AppLog","Inside  onCreate()"+" ---> LearningElementContentProvider");
        Context context = getContext();
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        // Opening the database here runs DatabaseHelper.onCreate or onUpgrade as needed.
        // getWritableDatabase throws instead of returning null when the file cannot be opened.
        database = dbHelper.getWritableDatabase();
        return database != null;
    }

    /**
     * Builds the SELECT over TABLE from the caller's projection, selection and arguments, with no
     * GROUP BY or HAVING.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Logger.d("AppLog","Inside  query"+" ---> LearningElementContentProvider");
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        sqLiteQueryBuilder.setTables(TABLE);

        switch (uriMatcher.match(uri)) {
            case 1:
                // With a non-null map, each requested column is translated through it, and a
                // column missing from the map raises IllegalArgumentException.
                sqLiteQueryBuilder.setProjectionMap(projectionMap);
                break;

            default:
                throw new IllegalArgumentException(
                        "Unknown URI " + uri);
        }
        // A blank sortOrder counts as missing, so only a non-empty caller order replaces
        // defaultSortOrder.
        if (sortOrder == null || sortOrder.isEmpty()) {
            sortOrder = defaultSortOrder;
        }
        Cursor cursor = sqLiteQueryBuilder.query(database, projection,
                selection, selectionArgs, null, null, sortOrder);
        // Ties the cursor to the query URI, so notifyChange calls from the write methods mark it
        // for refresh.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        Logger.d("AppLog","Inside  update"+" ---> LearningElementContentProvider");
        // Stays 0 only when SQLite matches no rows, since an unknown URI throws before the notify
        // below.
        int count = 0;

        switch (uriMatcher.match(uri)) {

            case 1:
                count = database.update(TABLE, values, selection,
                        selectionArgs);
                break;
            default:
                throw new IllegalArgumentException(
                        "Unknown URI " + uri);
        }
        // Observers are notified after each successful update, even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
