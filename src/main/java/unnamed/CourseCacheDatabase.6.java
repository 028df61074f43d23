package unnamed;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.models.CourseProfileResponse;
import com.evdavia.main.models.ReRegPapersResponseModel;
import com.evdavia.main.models.ResitPapersResponseModelV2;
import com.evdavia.main.utilities.CursorUtils;
import com.evdavia.main.utilities.SMUDEUtils;

import java.util.ArrayList;
import java.util.List;

import libs.edunxt.com.logger.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cache database helper for course, community, paper, resit and settings data; each method opens
 * its own database handle and closes the cursors it creates unless it returns them.
 */
public class CourseCacheDatabase extends SQLiteOpenHelper {

    /**
     * Each helper call creates the table that class owns, so a new table needs its own createTable
     * call here.
     */
    public void createAllTables(SQLiteDatabase db) {
        UserProfileTable.createTable(db);
        CourseDbWriter.createTable(db);
        CourseBookTable.createTable(db);
        BookTableCleaner.createTable(db);
        CommunityDbWriter.createTable(db);
        CardDbWriter.createTable(db);
        CourseTopicTable.createTable(db);
        ModuleTable.createTable(db);
        SummaryStackWriter.createTable(db);
        ElementTable.createTable(db);
        DatabaseSchema.createTable(db);
        ReRegPaperTable.createTable(db);
        ResitCourseTable.createTable(db);
        SubjectTable.createTable(db);
        TransactionTable.createTable(db);
        CourseDetailsTableCleaner.createTable(db);
        ModuleProgressDbWriter.createTable(db);
        ProgressDbWriter.createTable(db);
        CardsWriter.createTable(db);
        ActivityTableCleaner.createTable(db);
        DbSchema.createTable(db);
        KeyValueTable.createTable(db);
        SettingsTable.createTable(db);
        EpubTable.createTable(db);
        WebLinkTable.createTable(db);
        VideoTable.createTable(db);
        AttachmentDbWriter.createTable(db);
        WebSurveyTable.createTable(db);
        CacheTable.createTable(db);
        SemesterTable.createTable(db);
        ResultTable.createTable(db);
        DatabaseTableHelper.createTable(db);
    }

    // The cursor is left open here.
    public boolean isKeyAbsent(String key) {
        return !CursorUtils.isCursorUsable(this.getReadableDatabase().query(CourseColumns.TABLE_COMMUNITY, null,
                CourseColumns.COL_PARENT_KEY + "=?", new String[]{key}, null, null, null));
    }


    /**
     * Matches on the community key column, unlike isKeyAbsent, which matches on the parent key;
     * one matching row is enough for true.
     */
    public boolean existsByKey(String key) {
        SQLiteDatabase db = this.getReadableDatabase();

        String[] selectionArgs = new String[]{key};

        Cursor c = db.query(CourseColumns.TABLE_COMMUNITY, null, CourseColumns.COL_COMMUNITY_KEY + "=?", selectionArgs, null, null, null);
        try {

            if (c.getCount() > 0) {
                return true;
            } else {
                c.close();
            }
            return false;
        } catch (Exception e) {
            return true;
        } finally {
            c.close();
        }


    }


    /**
     * Reports whether the stored community JSON has a top-level "Summary Stack" key.
     */
    public boolean hasSummaryStack(String communityKey) {
        boolean isAvailable = false;
        SQLiteDatabase db = this.getReadableDatabase();

        String[] selectionArgs = new String[]{communityKey};

        Cursor c = db.query(CourseColumns.TABLE_COMMUNITY, null, CourseColumns.COL_COMMUNITY_KEY + "=?", selectionArgs, null, null, null);
        String jsonString = null;

        try {

            // With several rows for the key, the loop leaves only the last row's JSON in
            // jsonString, so only that row is checked.
            if (CursorUtils.isCursorUsable(c)) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    jsonString = CursorUtils.getString(c, CourseColumns.COL_JSON_DATA);
                    c.moveToNext();
                }
            }

        } catch (Exception e) {

        } finally {
            c.close();
        }

        // A read error above leaves jsonString null; a missing row, a read error and unparsable
        // JSON all give false.
        try {

            if (jsonString != null) {
                JSONObject json = new JSONObject(jsonString);
                isAvailable = json.has("Summary Stack");
            } else {
                isAvailable = false;
            }
        } catch (JSONException e) {
            isAvailable = false;
        }
        return isAvailable;
    }


    /**
     * Returns the count column stored for the key, or 0 when no row matches.
     */
    public int getIntForKey(String key) {
        int result = 0;
        SQLiteDatabase db = this.getReadableDatabase();

        String selection = CourseColumns.COL_COMMUNITY_KEY + "=?";
        String[] selectionArgs = new String[]{key};

        // Grouping on the filtered key yields at most one row; with no aggregate, SQLite takes the
        // count from any one row of the group.
        String groupBy =
                CourseColumns.COL_COMMUNITY_KEY;
        Cursor c = db.query(CourseColumns.TABLE_COMMUNITY, null, selection, selectionArgs, groupBy, null, null);
        try {

            if (CursorUtils.isCursorUsable(c)) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    result = CursorUtils.getInt(c, CourseColumns.COL_COUNT);
                    c.moveToNext();
                }
            }
        } finally {
            c.close();
        }
        return result;
    }

    /**
     * Returns "" when the key is missing or the read fails, so callers cannot tell a missing key
     * from a stored empty value.
     */
    public String getStringValue(String key) {
        SQLiteDatabase db = this.getReadableDatabase();
        String result = "";

        String selection = CourseColumns.COL_RECORD_KEY + "=?";
        String[] selectionArgs = new String[]{key};

        Cursor c = db.query(CourseColumns.TABLE_KEY_VALUE, new String[]{CourseColumns.COL_RECORD_VALUE}, selection, selectionArgs, null, null, null);
        try {

            // Only the first matching row is read.
            if (CursorUtils.isCursorUsable(c) && c.getCount() > 0) {
                c.moveToFirst();
                result = CursorUtils.getString(c, CourseColumns.COL_RECORD_VALUE);
            }
        } catch (Exception e) {
            Logger.d("SMUDE", "Error ex" + e);

        } finally {
            c.close();
        }
        return result;
    }


    /**
     * Deletion is delegated to the class that owns the attachment table, using a writable handle.
     */
    public void resetAttachmentRecords(String key) {
        AttachmentDbWriter.deleteByKey(key, this.getWritableDatabase());
    }

    public void resetBookRecords(String key) {
        BookTableCleaner.deleteByKey(key, this.getWritableDatabase());
    }

    public void resetCardRecords(String key) {
        CardDbWriter.deleteByKey(key, this.getWritableDatabase());
    }

    /**
     * True only when at least one row was removed; an unknown key gives false.
     */
    public boolean deleteByKey(String key) {
        return this.getWritableDatabase().delete(CourseColumns.TABLE_KEYED_RECORDS,
                CourseColumns.COL_RECORD_KEY + "=?", new String[]{key}) > 0;
    }


    public boolean deleteRecordByKey(String key) {
        return this.getWritableDatabase().delete(CourseColumns.TABLE_KEY_VALUE,
                CourseColumns.COL_RECORD_KEY + "=?", new String[]{key}) > 0;
    }

    /**
     * A read error counts as no record.
     */
    public boolean hasKeyedRecord(String key) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selection = CourseColumns.COL_RECORD_KEY + "=?";
        String[] selectionArgs = new String[]{key};
        Cursor c = db.query(CourseColumns.TABLE_KEYED_RECORDS, null,
                selection, selectionArgs, null, null, null);
        try {
            return CursorUtils.isCursorUsable(c) && c.getCount() > 0;
        } catch (Exception e) {
            return false;
        } finally {
            c.close();
        }
    }

    /**
     * With no selection or sort order, this reads the first course row in whatever order SQLite
     * returns; "" when the table is empty.
     */
    public String getStoredCourseName() {

        SQLiteDatabase db = this.getReadableDatabase();
        String[] projection = {
                CourseColumns.COL_COURSE_NAME
        };
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;
        Cursor c = db.query(CourseColumns.TABLE_COURSE, projection,
                selection, selectionArgs, null, null, sortOrder);
        try {

            if (CursorUtils.isCursorUsable(c) && c.moveToFirst()) {
                return CursorUtils.getString(c, CourseColumns.COL_COURSE_NAME);
            }
        } finally {
            c.close();
        }
        return "";
    }

    /**
     * Same single-row rule as getStoredCourseName: the first course row, or "".
     */
    public String getStoredCourseInstanceId() {

        SQLiteDatabase db = this.getReadableDatabase();
        String[] projection = {
                CourseColumns.COL_COURSE_INSTANCE_ID
        };
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;
        Cursor c = db.query(CourseColumns.TABLE_COURSE, projection,
                selection, selectionArgs, null, null, sortOrder);
        try {

            if (CursorUtils.isCursorUsable(c) && c.moveToFirst()) {
                return CursorUtils.getString(c, CourseColumns.COL_COURSE_INSTANCE_ID);
            }
        } finally {
            c.close();
        }
        return "";
    }

    /**
     * The projection is null, so all columns are fetched and the course id is read by column name
     * from the first row; "" when empty.
     */
    public String getStoredCourseId() {

        SQLiteDatabase db = this.getReadableDatabase();
        String[] projection = null;
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;
        Cursor c = db.query(CourseColumns.TABLE_COURSE, projection,
                selection, selectionArgs, null, null, sortOrder);
        try {

            if (CursorUtils.isCursorUsable(c) && c.moveToFirst()) {
                return CursorUtils.getString(c, CourseColumns.COL_COURSE_ID);
            }
        } finally {
            c.close();
        }
        return "";
    }

    /**
     * Rows come in ascending paper order; an exception while reading stops the loop and returns
     * the rows read so far.
     */
    public List<ReRegPapersResponseModel.ReregPaperDataModel.D.Results> getReRegResultsByKey(String key) {
        List<ReRegPapersResponseModel.ReregPaperDataModel.D.Results> list = new ArrayList<ReRegPapersResponseModel.ReregPaperDataModel.D.Results>();
        SQLiteDatabase db = this.getReadableDatabase();

        String[] selectionArgs = new String[]{key};

        String selection = CourseColumns.COL_PAPER_KEY + "=?";
        Cursor c = db.query(CourseColumns.TABLE_REREG_PAPERS,
                null, selection, selectionArgs, null, null, CourseColumns.COL_PAPER_ORDER + " ASC");

        try {
            if (CursorUtils.isCursorUsable(c)) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    list.add(readReregResults(c));
                    c.moveToNext();
                }
            }
        } catch (Exception e) {

        } finally {
            c.close();
        }
        return list;
    }


    /**
     * Only rows whose status column equals "05" are returned, in ascending paper order, and a read
     * error returns a partial list.
     */
    public List<ReRegPapersResponseModel.ReregPaperDataModel.D.Results> getReRegResults() {
        List<ReRegPapersResponseModel.ReregPaperDataModel.D.Results> list = new ArrayList<ReRegPapersResponseModel.ReregPaperDataModel.D.Results>();
        SQLiteDatabase db = this.getReadableDatabase();

        String[] selectionArgs = new String[]{"05"};

        String selection = CourseColumns.COL_PAPER_STATUS + "=?";
        Cursor c = db.query(CourseColumns.TABLE_REREG_PAPERS,
                null, selection, selectionArgs, null, null, CourseColumns.COL_PAPER_ORDER + " ASC");

        try {
            if (CursorUtils.isCursorUsable(c)) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    list.add(readReregResults(c));
                    c.moveToNext();
                }
            }
        } catch (Exception e) {

        } finally {
            c.close();
        }
        return list;
    }

    // Only the file rows decide the result; the other cursors are opened and closed alongside.
    public boolean hasAnyRecord(String key) {
        Cursor ct = this.queryFileRows(key);
        Cursor cc = this.queryByCommunity(key);
        Cursor csm = this.queryCardRows(key);
        Cursor cf = queryLinkedRows(key);

        // True only when the file-row cursor has at least one row; an exception while counting
        // gives false.
        try {
            if (ct.getCount() <= 0) {
                return false;
            }
        } catch (Exception e) {
            return false;
        } finally {
            ct.close();
            cc.close();
            cf.close();
            csm.close();
        }
        return true;
    }

    /**
     * The caller owns the returned cursor and must close it. The type match is an exact string
     * comparison against "EPUB".
     */
    public final Cursor queryEpubByKey(String key) {
        SQLiteDatabase db = this.getReadableDatabase();
        String[] selectionArgs = new String[]{key, "EPUB"};
        String selection = CourseColumns.COL_COMMUNITY_KEY + "=? AND " + CourseColumns.COL_FILE_TYPE + "=?";
        return db.query(CourseColumns.TABLE_ATTACHMENTS,
                null, selection, selectionArgs, null, null, null);
    }


    /**
     * The cursor is closed once readCourses returns, so the returned list must not depend on the
     * cursor staying open.
     */
    public List<CourseProfileResponse.Course> getCoursesByKey(String key) {
        Cursor c = queryRowsDescending(key);
        try {

            return readCourses(c);

        } finally {
            c.close();
        }
    }

    /**
     * Rows come highest sort order first. The caller owns the returned cursor.
     */
    public final Cursor queryRowsDescending(String key) {
        SQLiteDatabase db = this.getReadableDatabase();
        String[] selectionArgs = new String[]{key};
        String selection = CourseColumns.COL_COURSE_KEY + "=?";
        return db.query(CourseColumns.TABLE_COURSE,
                null, selection, selectionArgs, null, null, CourseColumns.COL_SORT_ORDER + " DESC");
    }

    /**
     * The cursor is closed after the list is built, so readAttachments must copy everything it
     * needs out of the cursor.
     */
    public List<CourseBookResponse.Modules.Elements.Attachments> getAttachmentsByKey(String key) {
        Cursor c = queryAttachmentRows(key);
        try {
            return readAttachments(c);
        } finally {
            c.close();
        }

    }

    /**
     * Web links have no attachment rows of their own; each web-link element becomes an in-memory
     * attachment.
     */
    public List<CourseBookResponse.Modules.Elements.Attachments> getWebLinkAttachments(String key) {
        List<CourseBookResponse.Modules.Elements> elements = getWebLinkElements(key);
        List<CourseBookResponse.Modules.Elements.Attachments> webAttachments = new ArrayList<>();
        for (int i = 0; i < elements.size(); i++) {
            CourseBookResponse.Modules.Elements element = elements.get(i);
            CourseBookResponse.Modules.Elements.Attachments attachments = new CourseBookResponse.Modules.Elements.Attachments();
            // The file id and the element id both take the element's ID.
            attachments.setFileid(element.getID());
            attachments.setElementName(element.getdisplayname());
            attachments.setElementID(element.getID());
            attachments.setCommunity_ID(element.getCommunityid());
            attachments.setModule_ID(element.getModuleid());
            attachments.setFileType("WebLink");
            attachments.setFileextension("WebLink");
            attachments.setContentBody(element.getContentBody());
            // For web links the file URI holds the element's content id.
            attachments.setFileURI(element.getContentid());
            attachments.setDisplaypriority(element.getDisplaypriority());
            webAttachments.add(attachments);
        }
        return webAttachments;
    }

    /**
     * Builds one in-memory attachment per web-survey element; nothing is written to the database.
     */
    public List<CourseBookResponse.Modules.Elements.Attachments> getWebSurveyAttachments(String key) {
        List<CourseBookResponse.Modules.Elements> webSurveyElements = getWebSurveyElements(key);
        List<CourseBookResponse.Modules.Elements.Attachments> webAttachments = new ArrayList<>();
        for (int i = 0; i < webSurveyElements.size(); i++) {
            CourseBookResponse.Modules.Elements element = webSurveyElements.get(i);
            String topicId = new CourseProfileResponse.Course().getFk_courseinstanceid();
            CourseBookResponse.Modules.Elements.Attachments attachments = new CourseBookResponse.Modules.Elements.Attachments();
            attachments.setFileid(element.getID());
            attachments.setElementName(element.getdisplayname());
            attachments.setFileType("Web Survey");
            attachments.setElementType("web Survey");
            attachments.setCourseTopicID(topicId);
            attachments.setFk_contentid(element.getContentid());
            attachments.setContentBody(element.getContentBody());
            attachments.setFileURI(element.getElementtype());
            attachments.setDisplaypriority(element.getDisplaypriority());
            attachments.setElementID(element.getID());
            attachments.setCommunity_ID(element.getCommunityid());
            attachments.setElementID(element.getID());
            attachments.setModule_ID(element.getModuleid());
            webAttachments.add(attachments);
        }
        return webAttachments;
    }

    /**
     * Builds one in-memory attachment per video element; the file id and element id both take the
     * element's ID.
     */
    public List<CourseBookResponse.Modules.Elements.Attachments> getVideoAttachments(String community_ID) {
        List<CourseBookResponse.Modules.Elements> elements = getVideoElements(community_ID);
        List<CourseBookResponse.Modules.Elements.Attachments> videoAttachments = new ArrayList<>();
        for (int i = 0; i < elements.size(); i++) {
            CourseBookResponse.Modules.Elements element = elements.get(i);

            CourseBookResponse.Modules.Elements.Attachments attachments = new CourseBookResponse.Modules.Elements.Attachments();
            attachments.setFileid(element.getID());

            attachments.setCourseTopicID(element.getcourseTopicID());
            attachments.setElementID(element.getID());
            attachments.setElementName(element.getdisplayname());
            attachments.setCommunity_ID(element.getCommunityid());
            attachments.setModule_ID(element.getModuleid());
            attachments.setFileType("video");
            attachments.setFileextension("video");
            attachments.setElementType("video");
            attachments.setDisplaypriority(element.getDisplaypriority());

            // The file URI is the YouTube URL extracted from the element's content body, not a
            // local file path.
            String youTubeVideoUrl = SMUDEUtils.getYoutubeUrlFromContentBody(element.getContentBody());

            attachments.setFileURI(youTubeVideoUrl);
            videoAttachments.add(attachments);
        }
        return videoAttachments;
    }

    /**
     * The raw elementID list is passed as the filter for readAttachmentsFiltered; the cursor is
     * closed after the list is built.
     */
    public List<CourseBookResponse.Modules.Elements.Attachments> getAttachmentsFiltered(String key,
                                                                                        ArrayList elementID) {
        Cursor c = queryAttachmentRows(key);
        try {
            return readAttachmentsFiltered(c, elementID);
        } finally {
            c.close();
        }
    }

    /**
     * Looks up an element by its element id and returns the first element read; null when the
     * cursor is not usable.
     */
    public CourseBookResponse.Modules.Elements getElementByKey(String key) {
        SQLiteDatabase db = this.getReadableDatabase();
        String[] selectionArgs = new String[]{key};
        String selection = CourseColumns.COL_ELEMENT_ID + "=?";
        Cursor cursor = db.query(CourseColumns.TABLE_ELEMENTS, null,
                selection, selectionArgs, null, null, null);
        if (CursorUtils.isCursorUsable(cursor)) {
            CourseBookResponse.Modules.Elements element = readElements(cursor).get(0);
            return element;
        }
        return null;
    }


    /**
     * Returns null when reading fails, which is distinct from an empty list for no topics.
     */
    public List<CourseBookResponse.Modules.CourseTopics> getCourseTopics(String communityID, String community_id, String courseInstanceById) {
        Cursor cursor = queryByCommunityAndModule(communityID,community_id,courseInstanceById);
        try {
            return readCourseTopics(cursor);
        } catch (Exception e) {
            Logger.d("SMUDE", "Error :" + e);

        } finally {
            cursor.close();
        }
        return null;
    }


    /**
     * Same contract as getCourseTopics, built on the non-study-material query: null on a read
     * error.
     */
    public List<CourseBookResponse.Modules.CourseTopics> getCourseTopicsFiltered(String communityID, String community_id, String courseInstanceById) {
        Cursor cursor = queryNonStudyMaterial(communityID, community_id, courseInstanceById);
        try {
            return readCourseTopics(cursor);
        } catch (Exception e) {
            Logger.d("SMUDE", "Error :" + e);

        } finally {
            cursor.close();
        }
        return null;
    }

    // The stored flag is encoded; "1" after decoding means enabled.
    public boolean hasEnabledFlag() {
        boolean isEnabled = false;
        SQLiteDatabase db = this.getReadableDatabase();

        // Every settings row is scanned.
        Cursor c = db.query(CourseColumns.TABLE_SETTINGS, null, null, null, null, null, null);


        try {
            BodyConverter convertBody = new BodyConverter(CryptoKeys.DEFAULT_KEY);
            if (CursorUtils.isCursorUsable(c)) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    String enableStatus = convertBody.decode(CursorUtils.getString(c, CourseColumns
                            .COL_ENABLE_STATUS));
                    // Rows that decode to null keep the earlier result, so the last row with a
                    // decoded value decides.
                    if (enableStatus != null) {
                        if (enableStatus.equalsIgnoreCase("1")) {

                            isEnabled = true;

                        } else {
                            isEnabled = false;

                        }
                    }
                    c.moveToNext();
                }
            }
        } catch (Exception e) {

        } finally {
            c.close();
        }
        return isEnabled;
    }

    /**
     * Subjects are stored per user key. Grouping by subject name gives one entry per name, with
     * column values taken from one row of each group.
     */
    public List<CourseProfileResponse.ResultData.Semesters.Subjects> getSubjectsByKey(String key) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selection = CourseColumns.COL_USER_KEY + "=?";
        String[] selectionArgs = new String[]{key};
        Cursor c = db.query(CourseColumns.TABLE_SUBJECTS, null, selection, selectionArgs, CourseColumns.COL_SUBJECT_NAME, null, null);
        List<CourseProfileResponse.ResultData.Semesters.Subjects> xSubjectsResponseArrayList = new ArrayList<>();

        try {
            if (CursorUtils.isCursorUsable(c)) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    CourseProfileResponse.ResultData.Semesters.Subjects subject = new CourseProfileResponse.ResultData.Semesters.Subjects();
                    subject.setName(CursorUtils.getString(c, CourseColumns.COL_SUBJECT_NAME));
                    subject.setIAMarks(CursorUtils.getString(c, CourseColumns.COL_IA_MARKS));
                    subject.setIAStatus(CursorUtils.getString(c, CourseColumns.COL_IA_STATUS));
                    subject.setUEMarks(CursorUtils.getString(c, CourseColumns.COL_UE_MARKS));
                    subject.setTotalMarks(CursorUtils.getString(c, CourseColumns.COL_TOTAL_MARKS));
                    subject.setTotalStatus(CursorUtils.getString(c, CourseColumns.COL_TOTAL_STATUS));
                    subject.setProgram(CursorUtils.getString(c, CourseColumns.COL_PROGRAM));
                    subject.setSemValue(CursorUtils.getString(c, CourseColumns.COL_SEM_VALUE));
                    xSubjectsResponseArrayList.add(subject);
                    c.moveToNext();
                }
            }
        } catch (Exception e) {

        } finally {
            db.close();
        }
        return xSubjectsResponseArrayList;
    }

    /**
     * Maps the cursor's current row to a course without moving the cursor; selected is true only
     * when the column holds exactly 1.
     */
    public final ResitPapersResponseModelV2.Data.Course cursorToCourse(Cursor cursor) {
        ResitPapersResponseModelV2.Data.Course course = new ResitPapersResponseModelV2.Data.Course();
        course.setTitle(CursorUtils.getString(cursor, CourseColumns.COL_TITLE));
        course.setField_course_title(CursorUtils.getString(cursor, CourseColumns.COL_FIELD_COURSE_TITLE));
        course.setField_course_semester_name(CursorUtils.getString(cursor, CourseColumns.COL_FIELD_COURSE_SEMESTER_NAME));
        course.setNodeid(CursorUtils.getString(cursor, CourseColumns.COL_NODE_ID));
        course.setPrice(CursorUtils.getString(cursor, CourseColumns.COL_PRICE));
        course.setCourse_object_id(CursorUtils.getString(cursor, CourseColumns.COL_COURSE_OBJECT_ID));
        course.setSemester_name(CursorUtils.getString(cursor, CourseColumns.COL_SEMESTER_NAME));
        course.setAcad_session(CursorUtils.getString(cursor, CourseColumns.COL_ACAD_SESSION));
        course.setAcad_year(CursorUtils.getString(cursor, CourseColumns.COL_ACAD_YEAR));
        course.setStatus(CursorUtils.getString(cursor, CourseColumns.COL_STATUS));
        course.setUniversityStatus(CursorUtils.getString(cursor, CourseColumns.COL_UNIVERSITY_STATUS));
        course.setOrder_ID(CursorUtils.getString(cursor, CourseColumns.COL_ORDER_ID));
        course.setUid(CursorUtils.getString(cursor, CourseColumns.COL_UID));
        course.setSelected(CursorUtils.getInt(cursor, CourseColumns.COL_SELECTED) == 1);
        return course;
    }


    /**
     * Returns one course per course object id, sorted by title; a read error returns the courses
     * built so far.
     */
    public List<ResitPapersResponseModelV2.Data.Course> getAllCourses(String key) {
        SQLiteDatabase db = this.getReadableDatabase();

        String sortOrder = CourseColumns.COL_TITLE + " ASC";
        Cursor cursor = db.query(CourseColumns.TABLE_RESIT_COURSES,
                null, null, null, CourseColumns.COL_COURSE_OBJECT_ID, null, sortOrder);

        List<ResitPapersResponseModelV2.Data.Course> courses = new ArrayList<>();

        try {
            if (CursorUtils.isCursorUsable(cursor)) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ResitPapersResponseModelV2.Data.Course chapter = cursorToCourse(cursor);
                    courses.add(chapter);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        return courses;
    }


    /**
     * Returns one course per semester name; with no sort order, the row order is whatever SQLite
     * returns.
     */
    public List<ResitPapersResponseModelV2.Data.Course> getCoursesGroupedBySemester() {
        SQLiteDatabase db = this.getReadableDatabase();

        String groupBy = CourseColumns.COL_SEMESTER_NAME;
        Cursor cursor = db.query(CourseColumns.TABLE_RESIT_COURSES,
                null, null, null, groupBy, null, null);

        List<ResitPapersResponseModelV2.Data.Course> courses = new ArrayList<>();

        try {
            if (CursorUtils.isCursorUsable(cursor)) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ResitPapersResponseModelV2.Data.Course chapter = cursorToCourse(cursor);
                    courses.add(chapter);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        return courses;
    }

    /**
     * Returns only courses in currentSemester, one per course object id, sorted by title.
     */
    public List<ResitPapersResponseModelV2.Data.Course> getCoursesByField(String field, String currentSemester) {
        SQLiteDatabase db = this.getReadableDatabase();

        String sortOrder = CourseColumns.COL_TITLE + " ASC";
        String selection = CourseColumns.COL_SEMESTER_NAME + "=?";
        String[] selectionArgs = new String[]{currentSemester};
        Cursor cursor = db.query(CourseColumns.TABLE_RESIT_COURSES,
                null, selection, selectionArgs, CourseColumns.COL_COURSE_OBJECT_ID, null, sortOrder);

        List<ResitPapersResponseModelV2.Data.Course> courses = new ArrayList<>();

        try {
            if (CursorUtils.isCursorUsable(cursor)) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ResitPapersResponseModelV2.Data.Course chapter = cursorToCourse(cursor);
                    courses.add(chapter);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        return courses;
    }

    /**
     * Returns the stored selected flag for the course's object id; a course with no stored row
     * gives false.
     */
    public boolean hasCourse(ResitPapersResponseModelV2.Data.Course course) {
        String key = course.getCourse_object_id();
        SQLiteDatabase db = this.getReadableDatabase();
        String selection = CourseColumns.COL_COURSE_OBJECT_ID + "=?";
        String[] selectionArgs = new String[]{key};
        String groupBy = CourseColumns.COL_COURSE_OBJECT_ID;

        boolean isSelected = false;
        Cursor c = db.query(CourseColumns.TABLE_RESIT_COURSES,
                null, selection, selectionArgs, groupBy, null, null);

        try {
            if (CursorUtils.isCursorUsable(c)) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    isSelected = (CursorUtils.getInt(c, CourseColumns.COL_SELECTED) == 1);
                    c.moveToNext();
                }
            }
        } catch (Exception e) {

        } finally {
            c.close();
        }
        return isSelected;
    }

    /**
     * Maps the cursor's current row to an object with the user key, the transaction key and a
     * "transactionData" array holding one object of transaction fields.
     */
    public JSONObject cursorToTransactionJson(Cursor c) {
        JSONObject jsonObject = new JSONObject();
        try {

            // An unusable cursor yields an empty object, and an exception partway through returns
            // the object as filled so far.
            if (CursorUtils.isCursorUsable(c)) {
                jsonObject.put(CourseColumns.COL_USER_KEY, CursorUtils.getString(c, CourseColumns.COL_USER_KEY));
                jsonObject.put(CourseColumns.COL_TRANSACTION_KEY, CursorUtils.getString(c, CourseColumns.COL_TRANSACTION_KEY));
                JSONArray array = new JSONArray();
                JSONObject inner = new JSONObject();
                inner.put(CourseColumns.COL_TXN_ID, CursorUtils.getString(c, CourseColumns.COL_TXN_ID));
                inner.put(CourseColumns.COL_TXN_AMOUNT, CursorUtils.getString(c, CourseColumns.COL_TXN_AMOUNT));
                inner.put(CourseColumns.COL_TXN_STATUS, CursorUtils.getString(c, CourseColumns.COL_TXN_STATUS));
                inner.put(CourseColumns.COL_TXN_DATE, CursorUtils.getString(c, CourseColumns.COL_TXN_DATE));
                inner.put(CourseColumns.COL_TXN_MODE, CursorUtils.getString(c, CourseColumns.COL_TXN_MODE));
                inner.put(CourseColumns.COL_TXN_REFERENCE, CursorUtils.getString(c, CourseColumns.COL_TXN_REFERENCE));
                inner.put(CourseColumns.COL_TXN_MESSAGE, CursorUtils.getString(c, CourseColumns.COL_TXN_MESSAGE));
                array.put(inner);
                jsonObject.put("transactionData", array);
            }
        } catch (Exception e) {
            Logger.d("SMUDE", "Json Construct exception:" + e);
        }
        return jsonObject;
    }

}
