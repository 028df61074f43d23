/*
 * Static helpers for a SQLite user-profile table whose values are stored transformed. insertUser
 * masks the person id with XorMasker and encrypts each text field with BodyConverter.
 * updateProfileImage finds rows by comparing encrypted login names. createTable, deleteAll and
 * dropTable manage the table. The caller supplies the database, and exceptions inside each try
 * block are only logged through SMUDEUtils.printStack.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.evdavia.main.models.UserProfileResponse;
import com.evdavia.main.utilities.SMUDEUtils;

public class UserProfileTable {

    /**
     * 23 columns with no primary key or unique constraint, so each insertUser adds a row instead
     * of replacing one. DATE_OF_BIRTH is declared DATE but receives converter output, and
     * insertUser never fills EXTRA_TEXT.
     */
    public static String createTableSql = String.format("CREATE TABLE IF NOT EXISTS %s " +
                    "(%s INTEGER , %s TEXT ,%s TEXT ,%s TEXT ,%s TEXT ," +
                    "%s TEXT ,%s TEXT ,%s TEXT ,%s TEXT ,%s TEXT ,%s TEXT ,%s TEXT ,%s TEXT ,%s DATE ,%s TEXT ,%s TEXT ,%s TEXT ,%s TEXT ,%s TEXT ,%s TEXT ,%s TEXT ,%s TEXT ,%s TEXT" +
                    ");",
            CourseColumns.TABLE_USER_PROFILE,
            CourseColumns.PERSON_ID,
            CourseColumns.TITLE,
            CourseColumns.SAS_USER_ID,
            CourseColumns.LOGIN_NAME,

            CourseColumns.LOGIN_NAME_STRIPPED,
            CourseColumns.FIRST_NAME,
            CourseColumns.LAST_NAME,
            CourseColumns.PRIMARY_EMAIL,
            CourseColumns.PRIMARY_CONTACT_NUMBER,

            CourseColumns.SECONDARY_CONTACT_NUMBER,
            CourseColumns.EXTRA_TEXT,
            CourseColumns.CITY,
            CourseColumns.COUNTRY,
            CourseColumns.DATE_OF_BIRTH,

            CourseColumns.GENDER,
            CourseColumns.ROLL_NUMBER,
            CourseColumns.STATUS,
            CourseColumns.ROLE_ID,
            CourseColumns.PROFILE_PATH,

            CourseColumns.UNIVERSITY_PHOTO,
            CourseColumns.ACTIVITIES,
            CourseColumns.INTERESTS,
            CourseColumns.SHOW_IMAGE

    );

    /**
     * Clears every profile row but keeps the schema. Because inserts only append, this is how
     * earlier profiles are removed.
     */
    public static void deleteAll(SQLiteDatabase db) {
        try {
            String delete = "DELETE FROM " + CourseColumns.TABLE_USER_PROFILE;
            db.execSQL(delete);
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
    }

    /**
     * Removes the table, so createTable must run again before insertUser or updateProfileImage.
     */
    public static void dropTable(SQLiteDatabase db) {
        try {
            String drop = String.format("DROP TABLE IF EXISTS %s;",
                    CourseColumns.TABLE_USER_PROFILE);
            db.execSQL(drop);
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
    }


    /**
     * PERSON_ID goes through XorMasker, and every text field is encrypted by BodyConverter with
     * CryptoKeys.DEFAULT_KEY. Readers must reverse both to get the values back.
     */
    public static long insertUser(UserProfileResponse.User user, SQLiteDatabase db) {
        // Holds the row id returned by db.insert, or -1 when SQLite reports a failure.
        long result = 0;
        ContentValues values = null;
        try {
            // Built on each call with CryptoKeys.DEFAULT_KEY, the same key that updateProfileImage
            // uses.
            BodyConverter formatter = new BodyConverter(CryptoKeys.DEFAULT_KEY);
            values = new ContentValues();
            // getPersonId is parsed as an int before masking. A null or non-numeric id throws
            // NumberFormatException, which is caught below, before any text field is encrypted.
            values.put(CourseColumns.PERSON_ID, XorMasker.applyXorMask(Integer.parseInt(user.getPersonId())));
            values.put(CourseColumns.TITLE, formatter.encrypt(user.getTitle()));
            values.put(CourseColumns.SAS_USER_ID, formatter.encrypt(user.getSasUserID()));
            values.put(CourseColumns.LOGIN_NAME, formatter.encrypt(user.getLoginName()));
            values.put(CourseColumns.LOGIN_NAME_STRIPPED, formatter.encrypt(user.getLoginNameStripped()));

            values.put(CourseColumns.FIRST_NAME, formatter.encrypt(user.getFirstName()));
            values.put(CourseColumns.LAST_NAME, formatter.encrypt(user.getLastName()));
            values.put(CourseColumns.PRIMARY_EMAIL, formatter.encrypt(user.getPrimaryEmail()));
            values.put(CourseColumns.PRIMARY_CONTACT_NUMBER, formatter.encrypt(user.getPrimaryContactNumber()));
            values.put(CourseColumns.SECONDARY_CONTACT_NUMBER, formatter.encrypt(user.getSecondaryContactNumber()));

            values.put(CourseColumns.CITY, formatter.encrypt(user.getCity()));
            values.put(CourseColumns.COUNTRY, formatter.encrypt(user.getCountry()));
            values.put(CourseColumns.DATE_OF_BIRTH, formatter.encrypt(user.getDateOfBirth()));
            values.put(CourseColumns.GENDER, formatter.encrypt(user.getGender()));
            values.put(CourseColumns.ROLL_NUMBER, formatter.encrypt(user.getRollNumber()));

            values.put(CourseColumns.STATUS, formatter.encrypt(user.getStatus()));
            values.put(CourseColumns.ROLE_ID, formatter.encrypt(user.getRoleID()));
            values.put(CourseColumns.PROFILE_PATH, formatter.encrypt(user.getProfilePath()));
            values.put(CourseColumns.UNIVERSITY_PHOTO, formatter.encrypt(user.getUniversityPhoto()));
            values.put(CourseColumns.ACTIVITIES, formatter.encrypt(user.getActivities()));

            values.put(CourseColumns.INTERESTS, formatter.encrypt(user.getInterests()));
            values.put(CourseColumns.SHOW_IMAGE, formatter.encrypt(user.getShowImage()));

        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
        // Sits outside the try, so exceptions thrown here reach the caller instead of printStack.
        result = db.insert(CourseColumns.TABLE_USER_PROFILE, null, values);
        return result;
    }


    /**
     * IF NOT EXISTS leaves an existing table and its rows unchanged on repeat calls.
     */
    public static void createTable(SQLiteDatabase sqLiteDatabase) {
        try {
            sqLiteDatabase.execSQL(createTableSql);

        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
    }

    /**
     * Writes the formatted profileImage into SHOW_IMAGE. The lookup compares formatted login
     * names, so it only matches when BodyConverter gives the same output it gave at insert time.
     */
    public static long updateProfileImage(String loginName,
                                          String profileImage, SQLiteDatabase db) {

        // Only SHOW_IMAGE is set, so the other columns of matched rows keep their values.
        ContentValues values = new ContentValues();
        String loginNameEnc = null;
        try {
            BodyConverter formatter = new BodyConverter(CryptoKeys.DEFAULT_KEY);
            values.put(CourseColumns.SHOW_IMAGE, formatter.encrypt(profileImage));
            loginNameEnc = formatter.encrypt(loginName);
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
        long rowUpdated = 0;
        // Updates every row with that encrypted login name, since duplicate rows are possible, and
        // returns how many changed. Returns 0 when none match.
        rowUpdated = db.update(CourseColumns.TABLE_USER_PROFILE, values, CourseColumns.LOGIN_NAME + "=?", new String[]{loginNameEnc});
        return rowUpdated;
    }

}
