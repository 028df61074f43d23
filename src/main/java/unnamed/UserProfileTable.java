package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.evdavia.main.models.UserProfileResponse;
import com.evdavia.main.utilities.SMUDEUtils;

public class UserProfileTable {

    /**
     * 23 columns; the placeholder count must equal the argument count. There is no primary key or
     * unique constraint, so every insertUser call adds another row. EXTRA_TEXT is created but
     * never written, so it stays NULL.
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

    public static void deleteAll(SQLiteDatabase db) {
        try {
            String delete = "DELETE FROM " + CourseColumns.TABLE_USER_PROFILE;
            db.execSQL(delete);
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
    }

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
     * PERSON_ID goes through XorMasker, and every text field goes through FieldFormatter with
     * CryptoKeys.DEFAULT_KEY. Readers must reverse both to get the values back.
     */
    public static long insertUser(UserProfileResponse.User user, SQLiteDatabase db) {
        long result = 0;
        ContentValues values = null;
        try {
            FieldFormatter formatter = new FieldFormatter(CryptoKeys.DEFAULT_KEY);
            values = new ContentValues();
            // personId must parse as an int. Null or non-numeric input throws here, before any
            // other field is put.
            values.put(CourseColumns.PERSON_ID, XorMasker.applyXorMask(Integer.parseInt(user.getPersonId())));
            values.put(CourseColumns.TITLE, formatter.format(user.getTitle()));
            values.put(CourseColumns.SAS_USER_ID, formatter.format(user.getSasUserID()));
            values.put(CourseColumns.LOGIN_NAME, formatter.format(user.getLoginName()));
            values.put(CourseColumns.LOGIN_NAME_STRIPPED, formatter.format(user.getLoginNameStripped()));

            values.put(CourseColumns.FIRST_NAME, formatter.format(user.getFirstName()));
            values.put(CourseColumns.LAST_NAME, formatter.format(user.getLastName()));
            values.put(CourseColumns.PRIMARY_EMAIL, formatter.format(user.getPrimaryEmail()));
            values.put(CourseColumns.PRIMARY_CONTACT_NUMBER, formatter.format(user.getPrimaryContactNumber()));
            values.put(CourseColumns.SECONDARY_CONTACT_NUMBER, formatter.format(user.getSecondaryContactNumber()));

            values.put(CourseColumns.CITY, formatter.format(user.getCity()));
            values.put(CourseColumns.COUNTRY, formatter.format(user.getCountry()));
            values.put(CourseColumns.DATE_OF_BIRTH, formatter.format(user.getDateOfBirth()));
            values.put(CourseColumns.GENDER, formatter.format(user.getGender()));
            values.put(CourseColumns.ROLL_NUMBER, formatter.format(user.getRollNumber()));

            values.put(CourseColumns.STATUS, formatter.format(user.getStatus()));
            values.put(CourseColumns.ROLE_ID, formatter.format(user.getRoleID()));
            values.put(CourseColumns.PROFILE_PATH, formatter.format(user.getProfilePath()));
            values.put(CourseColumns.UNIVERSITY_PHOTO, formatter.format(user.getUniversityPhoto()));
            values.put(CourseColumns.ACTIVITIES, formatter.format(user.getActivities()));

            values.put(CourseColumns.INTERESTS, formatter.format(user.getInterests()));
            values.put(CourseColumns.SHOW_IMAGE, formatter.format(user.getShowImage()));

        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
        // This runs outside the try. If a field step failed above, the insert still uses only the
        // values put before the failure.
        result = db.insert(CourseColumns.TABLE_USER_PROFILE, null, values);
        return result;
    }


    public static void createTable(SQLiteDatabase sqLiteDatabase) {
        try {
            sqLiteDatabase.execSQL(createTableSql);

        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
    }

    /**
     * Writes the formatted profileImage into SHOW_IMAGE. The lookup compares formatted login
     * names, so it only matches when FieldFormatter gives the same output it gave at insert time.
     */
    public static long updateProfileImage(String loginName,
                                          String profileImage, SQLiteDatabase db) {

        ContentValues values = new ContentValues();
        String loginNameEnc = null;
        try {
            FieldFormatter formatter = new FieldFormatter(CryptoKeys.DEFAULT_KEY);
            values.put(CourseColumns.SHOW_IMAGE, formatter.format(profileImage));
            loginNameEnc = formatter.format(loginName);
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
        long rowUpdated = 0;
        // If formatting threw, loginNameEnc stays null, and that null is passed as the selection
        // argument.
        rowUpdated = db.update(CourseColumns.TABLE_USER_PROFILE, values, CourseColumns.LOGIN_NAME + "=?", new String[]{loginNameEnc});
        return rowUpdated;
    }

}
