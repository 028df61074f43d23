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

import unnamed.AesDecryptor;

public class LearningElementContentProvider extends ContentProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://provider.example/lec");
    public static AesDecryptor decoder = new AesDecryptor();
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

    public SQLiteDatabase database;

    public static HashMap<String, String> projectionMap;

    public static final UriMatcher uriMatcher;
    public static final String DATABASE_NAME;
    public static final String TABLE_NAME;
    public static final String CREATE_TABLE_SQL;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("provider.example", "", 1);
        uriMatcher.addURI("provider.example", "", 1);
        DATABASE_NAME = AesDecryptor.decrypt("");
        TABLE_NAME = AesDecryptor.decrypt("");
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

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, 2);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE_SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db,
                              int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }

    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Logger.d("AppLog","Inside  delete"+" ---> LearningElementContentProvider");
        int count = database.delete(TABLE_NAME, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        String uriType;
        switch (uriMatcher.match(uri)) {
            case 1:
                uriType = "vnd.android.cursor.dir/lec";
                break;
            default:
                throw new IllegalArgumentException(
                        "Unsupported URI: " + uri);
        }
        return uriType;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Logger.d("AppLog","Inside  insert"+" ---> LearningElementContentProvider");
        long rowID = database.insert(TABLE_NAME, "", values);
        Log.d("rowId",""+rowID);
        if (rowID > 0) {
            Uri _uri = ContentUris.withAppendedId(CONTENT_URI, rowID);
            getContext().getContentResolver().notifyChange(_uri, null);
            return _uri;
        }
        throw new SQLException("Failed to add a record into " + uri);
    }

    @Override
    public boolean onCreate() {
        Logger.d("AppLog","Inside  onCreate()"+" ---> LearningElementContentProvider");
        Context context = getContext();
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return database != null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Logger.d("AppLog","Inside  query"+" ---> LearningElementContentProvider");
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        sqLiteQueryBuilder.setTables(TABLE_NAME);

        switch (uriMatcher.match(uri)) {
            case 1:
                sqLiteQueryBuilder.setProjectionMap(projectionMap);
                break;

            default:
                throw new IllegalArgumentException(
                        "Unknown URI " + uri);
        }
        if (sortOrder == null || sortOrder.isEmpty()) {
            sortOrder = defaultSortOrder;
        }
        Cursor cursor = sqLiteQueryBuilder.query(database, projection,
                selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        Logger.d("AppLog","Inside  update"+" ---> LearningElementContentProvider");
        int count = 0;

        switch (uriMatcher.match(uri)) {

            case 1:
                count = database.update(TABLE_NAME, values, selection,
                        selectionArgs);
                break;
            default:
                throw new IllegalArgumentException(
                        "Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
