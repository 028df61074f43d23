package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.models.CourseProfileResponse;
import com.evdavia.main.models.MyActivityResponse;
import com.evdavia.main.models.ReRegPapersResponseModel;
import com.evdavia.main.models.SummaryCardsResponse;
import com.evdavia.main.models.UserProfileResponse;
import com.evdavia.main.utilities.CursorUtils;
import com.evdavia.main.utilities.SMUDEUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import libs.edunxt.com.logger.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <h2>DatabaseHelper Class</h2>
 */
public class CourseCacheDatabase extends SQLiteOpenHelper {


    /**
     * Gets the list of web link elements from DB
     *
     * @param selectedElementId the element ID
     * @return courseBooks modules elements
     */
    public List<CourseBookResponse.Modules.Elements> getWebLinkElements(String selectedElementId) {
        List<CourseBookResponse.Modules.Elements> listOfVideoLibraryElements = new ArrayList<>();
        // The result is in element order; the list is empty, never null, when nothing matches.
        Cursor cursor = queryWebLinks(selectedElementId);
        try {


            if (CursorUtils.isCursorUsable(cursor)) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    CourseBookResponse.Modules.Elements elements = readElement(cursor);

                    listOfVideoLibraryElements.add(elements);
                    cursor.moveToNext();
                }

            }
        } finally {
            cursor.close();
        }
        return listOfVideoLibraryElements;
    }

    public String readDecodedColumn() {
        // Stays null when the table is empty, the cursor is unusable, or the converter cannot be
        // created.
        String twoHash = null;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(CourseColumns.TABLE_HASH, null, null, null, null, null, null);
        try {
            // One converter is built before the loop and reused for every row.
            BodyConverter bodyConvertor = new BodyConverter(CryptoKeys.HASH_KEY);

            try {
                if (CursorUtils.isCursorUsable(cursor)) {
                    cursor.moveToFirst();

                    // Only the value of the last row is kept
                    while (!cursor.isAfterLast()) {
                        twoHash = CursorUtils.getString(cursor, CourseColumns.COLUMN_HASH);
                        twoHash = bodyConvertor.convert(twoHash);

                        cursor.moveToNext();
                    }

                }
            } catch (Exception ignored) {
            } finally {
                cursor.close();
            }

        }catch (Exception e) {
        }

        return twoHash;
    }

    /**
     * Inserts Study Material Summary Stack
     * @param listOfSummaryStacks list of Stacks
     * @param courseId course ID
     */
    public void saveSummaryStack(SummaryCardsResponse.summaryStack listOfSummaryStacks, String courseId) {
        SQLiteDatabase db = this.getWritableDatabase();
        SummaryStackWriter.insertSummaryStack(listOfSummaryStacks, courseId,db);
    }

    /**
     * Updates the Module tables record with corresponding order
     * @param databaseColumnId primary key reg. number
     * @param orderNo order of the cards
     */
    public void updateCardsTable(String databaseColumnId,String orderNo) {
        SQLiteDatabase db = this.getWritableDatabase();
        // When the table lacks the order column, nothing is written and no error is raised.
        if(hasColumn(db, CourseColumns.TABLE_CARDS, CourseColumns.COLUMN_ORDER))
            CardsWriter.updateOrder(orderNo,databaseColumnId,db);
    }

    /**
     * Empties the table
     */
    public void clearSummaryTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        ModuleProgressDbWriter.clear(db);
    }
    /**
     * Helper method to query rows by key column
     *
     * @param selectedCourseId the key value
     * @return cursor
     */
    public final Cursor queryByKeyColumn(String selectedCourseId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Rows are matched on the key column with the value bound as an argument.
        return db.query(CourseColumns.TABLE_KEYS, null,
                CourseColumns.COLUMN_KEY + "=?", new String[]{selectedCourseId},
                null, null, null);
    }

    /**
     * Helper method to query rows by two key columns
     *
     * @param selectedCourseId not used in the query
     * @return cursor
     */
    public final Cursor queryByTwoKeys(String selectedCourseId, String column1, String column2) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The second argument is matched against the module ID and the third against the course
        // ID. The first argument is not used.
        return db.query(CourseColumns.TABLE_MODULES, null,
                CourseColumns.COLUMN_MODULE_ID + "=? AND " + CourseColumns.COLUMN_COURSE_ID + "=?",
                new String[]{column1, column2},
                null, null, null);
    }

    /**
     * Helper method to query video elements by element ID
     *
     * @param selectedCourseId the element ID
     * @return cursor
     */
    public final Cursor queryVideoCursor(String selectedCourseId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The element type must equal "Video" exactly; matching is case-sensitive.
        return db.query(CourseColumns.TABLE_ELEMENTS, null,
                CourseColumns.COLUMN_ELEMENT_ID + "=? AND " + CourseColumns.COLUMN_ELEMENT_TYPE+"=?",
                new String[]{selectedCourseId,"Video"},
                null, null, null);
    }

    /**
     * Insert Summary Stack Text record into database
     * @param summaryCardsText the text object
     * @param subjectId subjectId
     * @param videoLibraryId videoLibraryId
     */
    public void saveSummaryCardText(String studyMaterialId, SummaryCardsResponse.summaryCards.Text summaryCardsText, String subjectId, String videoLibraryId) {
        SQLiteDatabase db = this.getWritableDatabase();
        CardsWriter.insertSummaryCardText(studyMaterialId,summaryCardsText,subjectId, videoLibraryId,db);
    }

    /**
     * Updates the Summary Stack Text tables record with corresponding order
     * @param databaseColumnId primary key reg. number
     * @param orderNo order of the SummaryStack Text
     */
    public void updateSummaryRecord(String databaseColumnId, String orderNo) {
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            // This checks the order column on the keys table, not the table being updated.
            // Failures are printed and not rethrown.
            if (hasColumn(db, CourseColumns.TABLE_KEYS, CourseColumns.COLUMN_ORDER)) {
                CardTextWriter.updateOrder(orderNo, databaseColumnId, db);
            }
        }catch(Exception e) {
            SMUDEUtils.printStack(e);
        }
    }

    /**
     * Empties the table
     */
    public void clearBookTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        BookTableCleaner.clear(db);
    }

    /**
     * Gets the Community from DB
     *
     * @param regNo Course ID
     * @return the first community
     */
    public CourseBookResponse.Community getCommunityById(String regNo) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(CourseColumns.TABLE_COMMUNITY, null,
                CourseColumns.COLUMN_COURSE_ID + "=?", new String[]{regNo}, null, null,
                null);
        // Only the first community for the course is returned; null when the cursor is unusable.
        if(CursorUtils.isCursorUsable(cursor)) {
            List<CourseBookResponse.Community> courseArrayList = readCommunities(cursor);
            return courseArrayList.get(0);
        }
        return null;
    }

    /**
     * Gets the last matching module from DB
     *
     */
    public CourseBookResponse.Modules getModulesByKeys(String selectedCourseId,String courseId,String id) {
        Cursor cursor = null;
        CourseBookResponse.Modules modules = null;
        try {

            try {
                // Matches module ID to courseId and course ID to id, in that order, because of the
                // argument order in queryByTwoKeys.
                cursor = queryByTwoKeys(selectedCourseId,courseId,id);


                if (CursorUtils.isCursorUsable(cursor)) {
                    cursor.moveToFirst();

                    while (!cursor.isAfterLast()) {


                        // Each row replaces the previous object, so the last row wins. Null is
                        // returned when nothing matches; after an error, whatever was read before
                        // it is returned.
                        modules = new CourseBookResponse.Modules();

                        // The display priority is read as an int and kept as text, so 3 is stored
                        // as "3".
                        modules.setDisplayPriority("" + CursorUtils.getInt(cursor, CourseColumns.COLUMN_DISPLAY_PRIORITY));
                        modules.setID(CursorUtils.getString(cursor, CourseColumns.COLUMN_MODULE_ID));
                        modules.setModuleDescription(CursorUtils.getString(cursor, CourseColumns.COLUMN_MODULE_DESCRIPTION));
                        modules.setName(CursorUtils.getString(cursor, CourseColumns.COLUMN_MODULE_NAME));
                        modules.setcoursename(CursorUtils.getString(cursor, CourseColumns.COLUMN_COURSE_NAME));
                        modules.setElementTypeCount(CursorUtils.getString(cursor, CourseColumns.COLUMN_ELEMENT_TYPE_COUNT));



                        cursor.moveToNext();

                    }

                }
            } catch (Exception e) {
                Logger.d("SMUDE", "Error:" + e);

            }
        } finally {
            if (cursor != null)
                cursor.close();
        }


        return modules;
    }

    /**
     * Gets the last video element from DB
     * @param selectedElementId selectedElementId
     * @return the element
     */
    public CourseBookResponse.Modules.Elements getFirstVideoElement(String selectedElementId) {
        Cursor cursor = queryVideoCursor(selectedElementId);
        CourseBookResponse.Modules.Elements elements = null;
        try {

            if (CursorUtils.isCursorUsable(cursor)) {
                cursor.moveToFirst();

                // Every row overwrites the previous one, so the element returned is the last in
                // cursor order. The query has no ORDER BY, so that order is whatever SQLite
                // yields. Null when no video matches.
                while (!cursor.isAfterLast()) {

                     elements = readElement(cursor);

                    cursor.moveToNext();
                }

            }
        } finally {
            cursor.close();
        }
        return elements;
    }

    /**
     * Saves the User information to local DB
     *
     * @param eachUser each User profile object
     */
    public void saveUser(UserProfileResponse.User eachUser) {
        SQLiteDatabase db = this.getWritableDatabase();
        UserProfileTable.insertUser(eachUser,db);
    }

    /**
     * Updates the elements tables record with corresponding order
     * @param databaseColumnId primary key reg. number
     * @param orderNo order of the element
     */
    public void updateElementRecord(String databaseColumnId, String orderNo) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Skipped silently when the elements table has no order column. Errors are printed and
            // not rethrown.
            if (hasColumn(db, CourseColumns.TABLE_ELEMENTS, CourseColumns.COLUMN_ORDER))
                CardDbWriter.updateOrder(orderNo, databaseColumnId, db);
        } catch(Exception e) {
            SMUDEUtils.printStack(e);

        }
    }

    /**
     * Empties the table
     */
    public void clearActivityTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        ActivityTableCleaner.clear(db);
    }

    /**
     * Counts the rows for the given key
     *
     */
    public int countRowsByKey(String courceId) {
        // Counts by walking every row. Returns 0 when the cursor is unusable or reading fails part
        // way, in which case the rows counted so far are returned.
        Cursor cursor = queryRowsByKey(courceId);
        int count = 0;


        try {


            if (CursorUtils.isCursorUsable(cursor)) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {

                    count++;

                    cursor.moveToNext();

                }

            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }


        return count;
    }

    /**
     * Gets the list of modules from database for the Course ID
     *
     * @param selectedCourseId selectedCourseId
     * @return modules cursor
     */
    public Cursor queryModulesByCourse(String selectedCourseId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Grouping by module ID gives one row per module even when the table holds duplicates. The
        // non-grouped columns of each row come from whichever duplicate SQLite picks, and rows are
        // ordered by display priority, lowest first.
        return db.query(CourseColumns.TABLE_MODULES, null,
                CourseColumns.COLUMN_COURSE_ID + "=?", new String[]{selectedCourseId}, CourseColumns.COLUMN_MODULE_ID, null,
                CourseColumns.COLUMN_DISPLAY_PRIORITY + " ASC");
    }

    /**
     * Helper method to get weblinks
     *
     * @param courseId the element ID
     * @return cursor
     */
    public final Cursor queryWebLinks(String courseId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Only elements of type "WebLink" are returned, sorted by element order ascending.
        return db.query(CourseColumns.TABLE_ELEMENTS, null, CourseColumns.COLUMN_ELEMENT_ID + "=? AND " +
                        CourseColumns.COLUMN_ELEMENT_TYPE + "=?", new String[]{courseId,"WebLink"},
                null, null, CourseColumns.COLUMN_ELEMENT_ORDER+" ASC");
    }

    /**
     * <p>Inserts Activity Table record into DB</p>
     *
     * @param listOfActivities the activity object
     */
    public void saveActivities(List<MyActivityResponse> listOfActivities, int courseGroupId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Each activity is inserted on its own, with no transaction around the loop. An empty list
        // writes nothing; a null list throws.
        for (MyActivityResponse activityResponse : listOfActivities) {
            ActivityTableCleaner.insertActivity(activityResponse,db, courseGroupId);
        }
    }

    /**
     * Updates the modules tables record with corresponding order
     * @param fileName the file name
     * @param orderNo order of the file
     */
    public void updateBookRecord(String fileName, String orderNo) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Skipped silently when the modules table has no order column.
        if(hasColumn(db, CourseColumns.TABLE_MODULES, CourseColumns.COLUMN_ORDER))
            BookTableCleaner.updateOrder(orderNo,fileName,db);
    }

    /**
     * <P>checks whether DB row exists</P>
     *
     * @param tableName   table name
     * @param tableColumn table column
     * @param columnValue column values
     * @return the boolean flag value
     */
    public boolean rowExists(String tableName, String tableColumn, String columnValue) {

        SQLiteDatabase db = this.getReadableDatabase();
        // Table and column names are pasted into the SQL text and only the value is bound, so both
        // must be fixed identifiers and never user input.
        String searchQuery = "Select * from " + tableName + " where " + tableColumn + " = ?";
        // A null columnValue becomes the text "null" here, so it matches rows holding that literal
        // text rather than rows whose column is NULL.
        Cursor cursor = db.rawQuery(searchQuery, new String[]{String.valueOf(columnValue)});
        int count = cursor.getCount();

        cursor.close();
        return count > 0;
    }

    /**
     * Empties the table
     */
    public void clearSubjectTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        CourseDbWriter.clear(db);
    }

    /**
     * To get the count of pending records with status "05"
     */
    public int countPendingRecords() {
        SQLiteDatabase db = this.getReadableDatabase();
        int count = 0;

        // Status is compared as exact text, so only "05" matches; "5" does not. Returns 0 when the
        // cursor is unusable or counting fails.
        Cursor cursor = db.query(CourseColumns.TABLE_PENDING_RECORDS, null, CourseColumns.COLUMN_STATUS + "=?",
                new String[]{"05"},
                null, null, null);
        try {
            if (CursorUtils.isCursorUsable(cursor)) {
                count = cursor.getCount();
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        return count;
    }

    /**
     * Gets the list of modules from DB
     *
     * @param selectedCourseId the Course ID
     * @return modules array
     */
    public List<CourseBookResponse.Modules> getModulesForCourse(String selectedCourseId) {
        Cursor cursor = null;
        List<CourseBookResponse.Modules> listOfVideoLibraryModules = new ArrayList<>();

        try {

            try {
                cursor = queryModulesByCourse(selectedCourseId);


                if (CursorUtils.isCursorUsable(cursor)) {
                    cursor.moveToFirst();

                    while (!cursor.isAfterLast()) {


                        CourseBookResponse.Modules modules = new CourseBookResponse.Modules();

                        // The list follows the grouped, priority-ordered cursor, so each module ID
                        // appears once.
                        modules.setDisplayPriority("" + CursorUtils.getInt(cursor, CourseColumns.COLUMN_DISPLAY_PRIORITY));
                        modules.setID(CursorUtils.getString(cursor, CourseColumns.COLUMN_MODULE_ID));
                        modules.setModuleDescription(CursorUtils.getString(cursor, CourseColumns.COLUMN_MODULE_DESCRIPTION));
                        modules.setName(CursorUtils.getString(cursor, CourseColumns.COLUMN_MODULE_NAME));
                        modules.setcoursename(CursorUtils.getString(cursor, CourseColumns.COLUMN_COURSE_NAME));
                        modules.setElementTypeCount(CursorUtils.getString(cursor, CourseColumns.COLUMN_ELEMENT_TYPE_COUNT));


                        listOfVideoLibraryModules.add(modules);
                        cursor.moveToNext();

                    }

                }
            } catch (Exception e) {
                Logger.d("SMUDE", "Error:" + e);

            }
        } finally {
            if (cursor != null)
                cursor.close();
        }


        return listOfVideoLibraryModules;
    }

    public List<CourseBookResponse.Modules> mapToModules(HashMap<String, Integer> courseContentCount) {

        List<CourseBookResponse.Modules> listOfModules = new ArrayList<>();
        // HashMap iteration order is unspecified, so the order of the returned list is not stable
        // between calls. Only the course name and element type count are filled; a value of 4 is
        // stored as "4".
        for(Map.Entry<String,Integer> eachContent : courseContentCount.entrySet()) {
            CourseBookResponse.Modules modules = new CourseBookResponse.Modules();

            modules.setcoursename(eachContent.getKey());
            modules.setElementTypeCount(""+eachContent.getValue());
            listOfModules.add(modules);
        }

        return listOfModules;
    }

    /**
     * Inserts Course record into Course table
     * @param courseId courseId
     * @param thumbnail thumbnail
     * @param about about
     * @param fee the course fee
     * @param rating the course rating
     * @param courseLength course length
     * @param title name of course
     * @param telecaster telecastFlag
     * @param withOfflineVideos flag to denote if course has offline videos
     */
    public void saveCourseDetails(int courseId, String thumbnail,
                                  String about, String fee,
                                  String rating, String courseLength,
                                  String title, boolean telecaster, boolean withOfflineVideos) {

        SQLiteDatabase db = this.getWritableDatabase();
        CourseDetailsTableCleaner.insertCourse(courseId,thumbnail,
                about,fee,rating, courseLength,title, telecaster, withOfflineVideos,db);

    }

    /**
     * <p>Updates the cards tables record with corresponding position</p>
     *
     * @param databaseColumnId primary key reg. number
     * @param cardPosition card position
     */
    public void updateCardsOrder(String databaseColumnId,String cardPosition) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The column name is given as a literal here. When the cards table lacks it, the update is
        // skipped without error.
        if(hasColumn(db, CourseColumns.TABLE_CARDS, "cards_position"))
            CardsWriter.updateCardPosition(cardPosition,databaseColumnId,db);
    }

    /**
     * Empties the table
     */
    public void clearStoreTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        CourseDbWriter.clear(db);
    }

    /**
     * Gets the integer value from user store table
     *
     * @param idColumn the Identifier
     *
     * @return the integer value
     */
    public int getStoredIntByKey(String idColumn) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The key is matched against the element ID column of the user store table. Only the first
        // matching row is read.
        Cursor cursor = db.query(CourseColumns.TABLE_USER_STORE, new String[]{CourseColumns.COLUMN_INT_VALUE},
                CourseColumns.COLUMN_ELEMENT_ID + "=?", new String[]{idColumn}, null, null, null);
        // Returns 0 when no row matches or reading fails, which cannot be told apart from a stored
        // 0.
        int status = 0;
        try {


            if (CursorUtils.isCursorUsable(cursor) && cursor.getCount() > 0) {
                cursor.moveToFirst();
                status = CursorUtils.getInt(cursor, CourseColumns.COLUMN_INT_VALUE);
            }

        } catch (Exception e) {
            Logger.d("SMUDE", "Error ex" + e);

        } finally {
            cursor.close();
        }

        return status;
    }

    /**
     * Gets the list of modules from DB whose IDs are in the given list
     *
     * @param selectedCourseId the Course ID
     * @return modules array
     */
    public List<CourseBookResponse.Modules> getModulesFilteredByIds(String selectedCourseId, ArrayList selectedIds) {
        Cursor cursor = null;
        List<CourseBookResponse.Modules> listOfVideoLibraryModules = new ArrayList<>();

        try {

            try {
                cursor = queryModulesByCourse(selectedCourseId);


                if (CursorUtils.isCursorUsable(cursor)) {
                    cursor.moveToFirst();

                    while (!cursor.isAfterLast()) {

                        // contains() compares with equals(), so the IDs in the list must be
                        // Strings. An Integer 5 never matches the stored "5".
                        if(CursorUtils.getString(cursor, CourseColumns.COLUMN_MODULE_ID)!=null && selectedIds.contains(CursorUtils.getString(cursor, CourseColumns.COLUMN_MODULE_ID))) {

                            CourseBookResponse.Modules modules = new CourseBookResponse.Modules();


                            modules.setDisplayPriority("" + CursorUtils.getInt(cursor, CourseColumns.COLUMN_DISPLAY_PRIORITY));
                            modules.setID(CursorUtils.getString(cursor, CourseColumns.COLUMN_MODULE_ID));
                            modules.setModuleDescription(CursorUtils.getString(cursor, CourseColumns.COLUMN_MODULE_DESCRIPTION));
                            modules.setName(CursorUtils.getString(cursor, CourseColumns.COLUMN_MODULE_NAME));
                            modules.setcoursename(CursorUtils.getString(cursor, CourseColumns.COLUMN_COURSE_NAME));
                            modules.setElementTypeCount(CursorUtils.getString(cursor, CourseColumns.COLUMN_ELEMENT_TYPE_COUNT));


                            listOfVideoLibraryModules.add(modules);
                        }
                        cursor.moveToNext();

                    }

                }
            } catch (Exception e) {
                Logger.d("SMUDE", "Error:" + e);

            }
        } finally {
            if (cursor != null)
                cursor.close();
        }


        return listOfVideoLibraryModules;
    }

    public boolean hasPayInfo() {
        ReRegPapersResponseModel.ReregPaperDataModel.D.Results pendingRecord = getReregResult();
        // Without a re-registration result there is no pay info, so the answer is false.
        if(pendingRecord != null) {
            // A null or empty pay info both count as absent, because TextUtils.isEmpty treats null
            // as empty.
            return !TextUtils.isEmpty(pendingRecord.getPayInfo());
        }
        return false;

    }

    /**
     * Insert Order into Table
     * @param orderID OrderId
     */
    public void saveOrderById(String orderID) {
        SQLiteDatabase db = this.getWritableDatabase();
        CacheTable.insertOrder(orderID,db);
    }

    /**
     * Inserts Message Setting Table record into DB
     *
     * @param foregroundSound     the sound for Foreground Messages
     * @param backgroundSound the sound for Background Messages
     */
    public void saveMessageSetting(String foregroundSound, String backgroundSound) {
        SQLiteDatabase db = this.getWritableDatabase();
        PaymentSettingsTable.insertMessageSetting(foregroundSound,backgroundSound,db);


    }

    /**
     * Empties the table
     */
    public void clearCourseDetailsTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        CourseDetailsTableCleaner.clear(db);
    }


    /**
     * Counts the video elements in DB
     *
     * @param cardId the element ID
     * @return count of video elements
     */
    public int countVideoElements(String cardId) {
        Cursor cursor = queryVideoCursor(cardId);

        int count =0;
        try {


            // Rows are counted by stepping through them, so the result equals the number of
            // matching video elements. Errors are swallowed and the partial count returned.
            if (CursorUtils.isCursorUsable(cursor)) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {

                    count++;
                    cursor.moveToNext();
                }

            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        return count;
    }

    /**
     * Gets the list of quiz modules from DB
     *
     * @param selectedCourseId the Course ID
     * @return modules array
     */
    public List<CourseBookResponse.Modules> getQuizModules(String selectedCourseId) {
        Cursor cursor = null;
        List<CourseBookResponse.Modules> listOfVideoLibraryModules = new ArrayList<>();

        try {

            try {
                cursor = queryModulesByCourse(selectedCourseId);


                if (CursorUtils.isCursorUsable(cursor)) {
                    cursor.moveToFirst();

                    while (!cursor.isAfterLast()) {


                        CourseBookResponse.Modules modules = new CourseBookResponse.Modules();

                        modules.setDisplayPriority("" + CursorUtils.getInt(cursor, CourseColumns.COLUMN_DISPLAY_PRIORITY));
                        modules.setID(CursorUtils.getString(cursor, CourseColumns.COLUMN_MODULE_ID));
                        modules.setModuleDescription(CursorUtils.getString(cursor, CourseColumns.COLUMN_MODULE_DESCRIPTION));
                        modules.setName(CursorUtils.getString(cursor, CourseColumns.COLUMN_MODULE_NAME));
                        modules.setcoursename(CursorUtils.getString(cursor, CourseColumns.COLUMN_COURSE_NAME));
                        modules.setElementTypeCount(CursorUtils.getString(cursor, CourseColumns.COLUMN_ELEMENT_TYPE_COUNT));

                        // These are substring tests on the stored type-count text and are
                        // case-sensitive, so "MMCQ" is already matched by "MCQ". A null type count
                        // throws; the exception is logged and the modules gathered so far are
                        // returned.
                        if (modules.getElementTypeCount().contains("Quiz")
                                || modules.getElementTypeCount().contains("MCQ")
                                || modules.getElementTypeCount().contains("MMCQ")
                                || modules.getElementTypeCount().contains("Fill in the Blanks")
                                || modules.getElementTypeCount().contains("Match the Following")) {
                            listOfVideoLibraryModules.add(modules);
                        }

                        cursor.moveToNext();

                    }

                }
            } catch (Exception e) {
                Logger.d("SMUDE", "Error:" + e);

            }
        } finally {
            if (cursor != null)
                cursor.close();
        }


        return listOfVideoLibraryModules;
    }

    /**
     * Gets the Course Profiles from DB
     *
     * @return course profiles array
     */
    public List<CourseProfileResponse.Course> getCourseProfiles() {

        Cursor cursor = getAllTableRows();
        try {
            // The cursor is closed as soon as this returns, so readCourses must finish reading all
            // rows before it returns.
            return readCourses(cursor);
        } finally {
            cursor.close();
        }

    }

    /**
     * Gets the stored count for the given key
     *
     * @param parameterValue the parameter value
     * @return count of the key records
     */
    public int getIntCountByKey(String parameterValue) {


        int count = 0;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(CourseColumns.TABLE_KEYS, null,
                CourseColumns.COLUMN_KEY + "=?", new String[]{parameterValue},
                null, null, null);
        try {
            if (CursorUtils.isCursorUsable(cursor)) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    // Each row overwrites the count, so the last matching row decides. Returns 0
                    // when no row matches.
                    count = CursorUtils.getInt(cursor, CourseColumns.COLUMN_KEY_COUNT);
                    cursor.moveToNext();
                }

            }
        } finally {
            cursor.close();
        }

        return count;
    }

    /**
     * This method is for saving the response data
     *
     * @param jsonData response object
     * @param peak     the peak value
     * @param type     the record type
     */
    public void savePaymentRecord(String userId, JSONObject jsonData, String peak, String type) {
        // A null response writes nothing and raises no error.
        if ((jsonData == null)) {
            return;
        }

        try {

            ContentValues paymentValues = new ContentValues();
            paymentValues.put(CourseColumns.COLUMN_USER_ID,userId);

            if(jsonData.has("subjectString"))
                paymentValues.put(CourseColumns.COLUMN_SUBJECT_STRING, jsonData.getString("subjectString"));

            if(jsonData.has("orderID"))
                paymentValues.put(CourseColumns.COLUMN_ORDER_ID, jsonData.getString("orderID"));

            // A missing "transactionData" key throws, and the catch below drops the whole record.
            // An empty array still saves the row, just without transaction fields.
            JSONArray transactionArray = jsonData.getJSONArray("transactionData");

            if(transactionArray.length() > 0) {
                // Only the first transaction in the array is stored; any later ones are ignored.
                JSONObject element = transactionArray.getJSONObject(0);

                if (element != null) {
                    if (jsonData.has("transactionType"))
                        paymentValues.put(CourseColumns.COLUMN_TRANSACTION_TYPE, element.getString("transactionType"));

                    if (jsonData.has("transactionBankName"))
                        paymentValues.put(CourseColumns.COLUMN_TRANSACTION_BANK_NAME, element.getString("transactionBankName"));

                    if (jsonData.has("transactionNumber"))
                        paymentValues.put(CourseColumns.COLUMN_TRANSACTION_NUMBER, element.getString("transactionNumber"));

                    if (jsonData.has("transactionAmount"))
                        paymentValues.put(CourseColumns.COLUMN_TRANSACTION_AMOUNT, element.getString("transactionAmount"));

                    if (jsonData.has("transactionDate"))
                        paymentValues.put(CourseColumns.COLUMN_TRANSACTION_DATE, element.getString("transactionDate"));

                    if (jsonData.has("transactionApprNo"))
                        paymentValues.put(CourseColumns.COLUMN_TRANSACTION_APPR_NO, element.getString("transactionApprNo"));

                    if (jsonData.has("transactionStatus"))
                        paymentValues.put(CourseColumns.COLUMN_TRANSACTION_STATUS, element.getString("transactionStatus"));

                    if (jsonData.has("paymentType"))
                        paymentValues.put(CourseColumns.COLUMN_PAYMENT_TYPE, element.getString("paymentType"));

                }
            }
            paymentValues.put(CourseColumns.COLUMN_PEAK, peak);
            paymentValues.put(CourseColumns.COLUMN_RECORD_TYPE, type);

            // A missing "orderID" throws here; the exception is caught below, so nothing is
            // written even though the values were built. An existing row with the same order ID is
            // updated; otherwise a new row is inserted.
            if (rowExists(CourseColumns.TABLE_PAYMENTS, CourseColumns.COLUMN_ORDER_ID, jsonData.getString("orderID"))) {
                PaymentSettingsTable.updatePayment(paymentValues,jsonData.getString("orderID"),this.getWritableDatabase());
            } else {

                PaymentSettingsTable.insertPayment(paymentValues, this.getWritableDatabase());
            }

        } catch (Exception e) {
            Logger.d("SMUDE","Excption:"+e);

        }

    }

    /**
     * Prevent the user from ProfileRegistering without completing the already ProfileRegistered service
     *
     * @return true/false
     */
    public boolean canReRegister() {


        // Blocked only when there are pending payments and more than one record has status "05".
        // With exactly one such record, the check falls through to the re-registration test.
        if(hasPendingPayments() &&  countPendingRecords() > 1) {
            return false;
        } else {

            if(hasReRegistrations()) {
                List<ReRegPapersResponseModel.ReregPaperDataModel.D.Results> pendingRecords = getPendingReregResultsTwo();
                for(int i=0; i < pendingRecords.size(); i++) {

                    ReRegPapersResponseModel.ReregPaperDataModel.D.Results currentObject = pendingRecords.get(i);
                    if(currentObject != null) {
                        // Any pending result whose object ID has more than one matching result
                        // blocks re-registration. Null entries in the list are skipped.
                        if (getReRegResultsByKey(currentObject.getObjid()).size() > 1) {
                            return false;
                        }
                    }
                }
            }
            return true;
        }

    }

    /**
     * Empties the table
     */
    public void clearCardStoreTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        CourseDbWriter.clear(db);
    }

    /**
     * To count of study materials
     *
     * @param courseId course ID
     * @return count value
     */
    public int countStudyMaterials(String courseId, String subjectId) {
        SQLiteDatabase db = this.getReadableDatabase();

        // Grouping by element ID makes the count the number of distinct elements, not rows. For
        // example, rows with element IDs A, A and B give 2. Rows whose material type is NULL never
        // match the "!=" test, so they are not counted.
        Cursor cursor = db.query(CourseColumns.TABLE_STUDY_MATERIALS, null,
                CourseColumns.COLUMN_COURSE_ID + "=? AND " + CourseColumns.COLUMN_MODULE_ID + "=? AND " + CourseColumns.COLUMN_MATERIAL_TYPE + "!=?",
                new String[]{courseId, subjectId, "Study Material"},
                CourseColumns.COLUMN_ELEMENT_ID, null, null);
        try {
            if (CursorUtils.isCursorUsable(cursor)) {

                return cursor.getCount();
            }
        } finally {
            cursor.close();
        }
        return 0;
    }

    /**
     * To capture New study materials
     *
     * @param studyMaterialId not used in the query
     * @param courseId        course ID
     * @param subjectId       subject ID
     * @return cursor
     */
    public final Cursor queryNewStudyMaterials(String studyMaterialId, String courseId, String subjectId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Same grouping as the count above, limited to status "New" and ordered by material order
        // ascending. The first argument plays no part in the query.
        return db.query(CourseColumns.TABLE_STUDY_MATERIALS, null,
                CourseColumns.COLUMN_COURSE_ID + "=? AND " + CourseColumns.COLUMN_MODULE_ID + "=? AND " +
                        CourseColumns.COLUMN_MATERIAL_STATUS + "=? AND " + CourseColumns.COLUMN_MATERIAL_TYPE + "!=?",
                new String[]{courseId, subjectId, "New", "Study Material"},
                CourseColumns.COLUMN_ELEMENT_ID, null, CourseColumns.COLUMN_MATERIAL_ORDER + " ASC");
    }

    /**
     * Gets the list of elements from DB
     *
     * @param courseId the Course ID
     * @return course book modules elements
     */
    public List<CourseBookResponse.Modules.Elements> getElementsForCourse(String courseId) {
        Cursor cursor = queryElementsByCourse(courseId);
        try {
            // Same rule: readElements must consume the cursor fully before the finally block
            // closes it.
            return readElements(cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * Checks if selected Key record exists
     *
     * @param parameterValue the parameter value
     * @return the boolean
     */
    public boolean hasKeyRecord(String parameterValue) {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorCheckKey = null;
        boolean status;

        // This query sits outside the try, so a failure here propagates to the caller. Only a
        // failure while counting is turned into true below.
        cursorCheckKey = db.query(CourseColumns.TABLE_KEYS, null,
                CourseColumns.COLUMN_KEY + "=?", new String[]{parameterValue},
                null, null, null);
        try {
            // A key counts as present when at least one row matches it.
            if (cursorCheckKey.getCount() > 0) {
                status = true;
            } else {
                status = false;
                cursorCheckKey.close();
            }
        } catch (Exception e) {
            // When counting fails the key is reported as present, so callers behave as if the
            // record already exists.
            status = true;
        } finally {
            cursorCheckKey.close();
        }
        return status;
    }

    /**
     * Updates the user tables record
     *
     * @param customerKey        first value
     * @param instructorMessage  second value
     */
    public void updateUserRecord(String customerKey, String instructorMessage) {
        SQLiteDatabase db = this.getWritableDatabase();
        UserProfileTable.update(customerKey,instructorMessage,db);
    }

    /**
     * Empties the table
     */
    public void clearPaymentTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        CourseDbWriter.clear(db);
    }

    /**
     * Gets the count of Page records
     *
     * @param courseId     the course ID
     * @param libraryID the library ID
     * @return the page count
     */
    public int countElementsForKeys(String courseId, String libraryID) {

        SQLiteDatabase db = this.getReadableDatabase();

        // Grouping by page ID counts distinct pages, not elements. Rows with a NULL page ID form
        // one group and count once.
        Cursor cursor = db.query(CourseColumns.TABLE_ELEMENTS, null,
                CourseColumns.COLUMN_COURSE_ID + "=? AND " + CourseColumns.COLUMN_MODULE_ID + "=?",
                new String[]{courseId, libraryID},
                CourseColumns.COLUMN_PAGE_ID, null, null);
        try {
            if (CursorUtils.isCursorUsable(cursor)) {

                return cursor.getCount();
            }
        } finally {
            cursor.close();
        }
        return 0;
    }

}
