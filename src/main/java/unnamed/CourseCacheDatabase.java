/*
 * Keeps the app's offline copy of course books, progress, course profiles, summary cards,
 * announcements, quiz state, re-registration, resit and payment records in one SQLite database,
 * reached through a shared instance. Writers turn response models into ContentValues through
 * builders such as communityValues, elementValues and attachmentValues. They then replace by
 * primary key, update in place, or update first and insert when nothing matched. Readers run a
 * query, walk the cursor from its first row and map each row back into a model. Schema setup runs
 * the table classes' own create calls, then one CREATE TABLE per TABLES entry; an upgrade drops
 * everything and rebuilds it.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import com.evdavia.imamanipal.R;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.AnnouncementResponse;
import com.evdavia.main.models.CourseBookResponse.Modules.CourseTopics;
import com.evdavia.main.models.CourseBookResponse.Modules.Elements.Attachments;
import com.evdavia.main.models.CourseBookResponse.Modules.Elements;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.models.CourseProfileResponse.ResultData.Semesters;
import com.evdavia.main.models.CourseProfileResponse;
import com.evdavia.main.models.HomeScreenCardResponseV2;
import com.evdavia.main.models.MyActivityResponse;
import com.evdavia.main.models.QuizQuestion;
import com.evdavia.main.models.ReRegPapersResponseModel.ReregPaperDataModel.D.Results;
import com.evdavia.main.models.ReRegPapersResponseModel;
import com.evdavia.main.models.ResitPapersResponseModelV2;
import com.evdavia.main.models.SummaryCard;
import com.evdavia.main.models.SummaryCardItem;
import com.evdavia.main.models.SummaryCardsResponse;
import com.evdavia.main.models.UserProfileResponse;
import com.evdavia.main.utilities.CursorUtils;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.contants.AppConstants;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import libs.edunxt.com.logger.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.evdavia.main.utilities.CursorUtils.getInt;
import static com.evdavia.main.utilities.CursorUtils.getString;
import static com.evdavia.main.utilities.CursorUtils.isCursorUsable;
import static unnamed.DbContract.*;

/**
 * The app's local database "smude.db" (SQLiteOpenHelper, version 5): the cached course book
 * (communities, modules, topics, elements, attachments), progress, course profiles, summary cards,
 * announcements, quiz questions, re-registration, resit and payment data, and small key-value
 * stores. DatabaseHelper.getInstance hands out this same instance. Table and column names are
 * CourseColumns' (imported as DbContract). Methods that return a Cursor leave closing it to the
 * caller; methods that return lists or objects close their own cursor. The read helpers that take
 * a Cursor never close it, and they always start from the first row whatever the cursor's
 * current position.
 */
public class CourseCacheDatabase extends SQLiteOpenHelper {

    /**
     * Set once by getInstance and then shared. It holds a helper built on the application context,
     * so keeping it in a static field does not hold any Activity alive.
     */
    public static CourseCacheDatabase instance;

    /**
     * Passes the file name and schema version to SQLiteOpenHelper. Opening a file stored at a
     * lower version makes the next open run onUpgrade, which here drops and rebuilds every table.
     */
    public CourseCacheDatabase(Context context) {
        super(context, "smude.db", null, 5);
    }

    /**
     * Builds the helper on the first call only. Every later call returns that same object whatever
     * context it is given, so the context passed first is only used for getApplicationContext.
     */
    public static CourseCacheDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new CourseCacheDatabase(context.getApplicationContext());
        }

        return instance;
    }

    // ------------------------------------------------------------------ schema

    /**
     * The tables the table classes do not create themselves: the name, then each column with its
     * type. createAllTables creates them, dropAllTables drops them.
     */
    public static final String[][] TABLES = {
            {TABLE_ELEMENTS, COURSE_INSTANCE_ID + " TEXT", MODULE_DISPLAY_PRIORITY + " INTEGER", MODULE_ID + " TEXT",
                    MODULE_NAME + " TEXT", ELEMENT_ID + " TEXT PRIMARY KEY", ELEMENT_TITLE + " TEXT", ELEMENT_NAME + " TEXT",
                    ELEMENT_TYPE + " TEXT", ELEMENT_STATUS + " TEXT", ELEMENT_DISPLAY_PRIORITY + " INTEGER",
                    PEDAGOGY_GROUP_NAME + " TEXT", ELEMENT_DISPLAY_NAME + " TEXT", ENTITY_ID + " TEXT", ENTITY_TYPE_ID + " TEXT",
                    CONTENT_ID + " TEXT", CONTENT_TITLE + " TEXT", CONTENT_ALT_TITLE + " TEXT", CONTENT_BODY + " TEXT",
                    CONTENT_LAST_UPDATED_ON + " TEXT", START_ON + " TEXT", DUE_ON + " TEXT", EXAM_ID + " TEXT", EXAM_TITLE + " TEXT",
                    EXAM_START_DATE + " TEXT", EXAM_DUE_DATE + " TEXT", EXAM_CUTOFF_DATE + " TEXT", QUESTION_PAPER_ID + " TEXT",
                    TOPIC_ID + " TEXT", IS_GRADED + " TEXT", ELEMENT_LAST_ACCESS_POINT + " TEXT", ELEMENT_TIME_SPENT + " TEXT",
                    ELEMENT_SYNC_STATUS + " TEXT", COLUMN_DATE_CREATED + " TEXT", COLUMN_USER_ID + " TEXT", COLUMN_PAGE_ID + " TEXT"},
            {TABLE_MODULES, COURSE_INSTANCE_ID + " TEXT", SAS_COURSE_INSTANCE_ID + " TEXT", COURSE_SECTION_NAME + " TEXT",
                    MODULE_ID + " TEXT PRIMARY KEY", MODULE_NAME + " TEXT", MODULE_DESCRIPTION + " TEXT",
                    MODULE_DISPLAY_PRIORITY + " INTEGER", ELEMENT_TYPE_COUNT + " TEXT", COLUMN_COURSE_NAME + " TEXT",
                    COLUMN_DATE_CREATED + " TEXT", COL_COUNT + " INTEGER"},
            {TABLE_COMMUNITIES, COMMUNITY_ID + " TEXT PRIMARY KEY", SAS_COURSE_INSTANCE_ID + " TEXT", SECTION_NAME + " TEXT",
                    SECTION_DISPLAY_NAME + " TEXT", TEACHER_TERM_NAME + " TEXT", PROGRAM_ID + " TEXT", COURSE_ID + " TEXT",
                    BATCH_ID + " TEXT", SECTION_PLAN_CREATED_ON + " TEXT", SECTION_PLAN_UPDATED_ON + " TEXT",
                    COURSEINSTANCECREATEDON + " TEXT", COURSEINSTANCESTARTDATE + " TEXT", COURSEINSTANCEENDDATE + " TEXT"},
            {TABLE_KEYS, COURSE_INSTANCE_ID + " TEXT", MODULE_DISPLAY_PRIORITY + " INTEGER", MODULE_ID + " TEXT",
                    MODULE_NAME + " TEXT", ELEMENT_DISPLAY_PRIORITY + " INTEGER", ELEMENT_NAME + " TEXT",
                    ATTACHMENT_CONTENT_ID + " TEXT", ATTACHMENT_FILE_ID + " TEXT PRIMARY KEY", ATTACHMENT_URI + " TEXT",
                    ATTACHMENT_DESCRIPTION + " TEXT", ATTACHMENT_UPLOADED_FILE_NAME + " TEXT",
                    ATTACHMENT_PHYSICAL_FILE_NAME + " TEXT", ATTACHMENT_SIZE_KB + " TEXT", ATTACHMENT_FILE_EXTENSION + " TEXT",
                    ATTACHMENT_STATUS + " TEXT", ATTACHMENT_FILE_URI + " TEXT", ELEMENT_TYPE + " TEXT", TOPIC_ID + " TEXT",
                    ELEMENT_ID + " TEXT", CONTENT_BODY + " TEXT", COLUMN_KEY_COUNT + " INTEGER DEFAULT 0",
                    COLUMN_DATE_CREATED + " TEXT"},
            {LEARNING_PROGRESS_TABLE, LEARNING_ELEMENT_ID + " TEXT PRIMARY KEY", PROGRESS + " INTEGER", PERFORMANCE + " INTEGER"},
            {COMPLETION_TABLE, LEARNING_MODULE_ID + " TEXT PRIMARY KEY", PROGRESS + " INTEGER", PERFORMANCE + " INTEGER"},
            {TABLE_COURSES, COLUMN_PROBABILITY_SCORE + " TEXT", COLUMN_PROGRESS + " TEXT", COLUMN_PERFORMANCE + " TEXT",
                    COLUMN_FK_COMMUNITY_ID + " TEXT", COLUMN_SAS_COURSE_ID + " TEXT", COLUMN_COURSE_INSTANCE_NAME + " TEXT",
                    COLUMN_DISPLAY_NAME + " TEXT", COLUMN_START_DATE + " TEXT", COLUMN_END_DATE + " TEXT",
                    COLUMN_FK_COURSE_ID + " TEXT", COLUMN_COURSE_NAME + " TEXT", COLUMN_COURSE_CODE + " TEXT",
                    COLUMN_COURSE_DISPLAY_NAME + " TEXT", COLUMN_COURSE_TYPE + " TEXT", COLUMN_FK_PROGRAM_ID + " TEXT",
                    COLUMN_SAS_PROGRAM_ID + " TEXT", COLUMN_PROGRAM_NAME + " TEXT", COLUMN_PROGRAM_DISPLAY_NAME + " TEXT",
                    COLUMN_PROGRAM_TYPE + " TEXT", COLUMN_TERM_NAME + " TEXT", COLUMN_CHILD_TERM_NAME + " TEXT",
                    COLUMN_FK_BATCH_ID + " TEXT", COLUMN_BATCH_NAME + " TEXT", COLUMN_CREATED_ON + " TEXT",
                    COLUMN_VALID_FROM + " TEXT", COLUMN_VALID_TO + " TEXT", COLUMN_ACTIVITY_SUBSCRIPTION + " TEXT",
                    COLUMN_TOTAL_QUIZ + " TEXT", COLUMN_TOTAL_ATTENDED + " INTEGER"},
            {TABLE_SUMMARY_CARDS, COLUMN_COURSE_TOPIC_ID + " TEXT", COLUMN_NODE_ID + " TEXT", COLUMN_TITLE + " TEXT",
                    COLUMN_LEADLINE + " TEXT", COLUMN_TYPE + " TEXT", COLUMN_PRIORITY + " INTEGER", COLUMN_DESCRIPTION + " TEXT",
                    COLUMN_BULLET_1 + " TEXT", COLUMN_BULLET_2 + " TEXT", COLUMN_BULLET_3 + " TEXT", COLUMN_BULLET_4 + " TEXT",
                    COLUMN_BULLET_5 + " TEXT", COLUMN_BULLET_6 + " TEXT", COLUMN_BULLET_7 + " TEXT",
                    COLUMN_POINT_TITLE_1 + " TEXT", COLUMN_POINT_DESC_1 + " TEXT", COLUMN_POINT_TITLE_2 + " TEXT",
                    COLUMN_POINT_DESC_2 + " TEXT", COLUMN_POINT_TITLE_3 + " TEXT", COLUMN_POINT_DESC_3 + " TEXT",
                    COLUMN_FILE_ID + " TEXT", COLUMN_FILE_NAME + " TEXT", COLUMN_FILE_PATH + " TEXT", COLUMN_FILE_SIZE + " TEXT",
                    COLUMN_SHOW_DISPLAY_NAME + " INTEGER", CARDS_POSITION + " TEXT", COLUMN_DATE_CREATED + " TEXT"},
            {SUMMARY_IMAGE_TABLE, SUMMARY_MODULE_ID + " TEXT", TITLE + " TEXT", NODE_ID + " TEXT", FILE_ID + " TEXT",
                    FILE_NAME + " TEXT", FILE_SIZE + " TEXT", FILE_PATH + " TEXT"},
            {TABLE_SUMMARY_STACK_DETAILS, MODULE_ID + " TEXT", TOPIC_DISPLAY_PRIORITY + " INTEGER"},
            {HOME_CARDS_TABLE, TITLE + " TEXT", DESCRIPTION + " TEXT", SOURCE_ENTITY_ID + " TEXT", CATEGORY + " TEXT",
                    START_DATE + " TEXT", END_DATE + " TEXT", READ_STATUS + " INTEGER", HAS_ATTACHMENT + " INTEGER",
                    ATTACHMENT_ID + " INTEGER", ATTACHMENT_NAME + " TEXT", ATTACHMENT_SIZE + " TEXT", ATTACHMENT_TYPE + " TEXT",
                    ATTACHMENT_URI + " TEXT"},
            {ACTIVITIES_TABLE, ACTIVITY_ID + " TEXT", MESSAGE + " TEXT", TIMESTAMP + " TEXT", USER_PICTURE + " TEXT",
                    USER_ID + " TEXT"},
            {TABLE_ANNOUNCEMENTS, COLUMN_ID + " TEXT PRIMARY KEY", COLUMN_URL + " TEXT", COLUMN_CONTENT_URL + " TEXT",
                    COLUMN_TITLE + " TEXT", COLUMN_DESCRIPTION + " TEXT", COLUMN_PRIORITY + " TEXT", COLUMN_IS_NEW + " TEXT",
                    COLUMN_THUMBNAIL + " TEXT", COLUMN_VALID_FROM + " TEXT", COLUMN_VALID_TILL + " TEXT",
                    COLUMN_CREATED_BY_NAME + " TEXT", COLUMN_PAGE_NO + " INTEGER"},
            {TABLE_ANNOUNCEMENT_COMMUNITIES, COLUMN_ID + " TEXT PRIMARY KEY", COLUMN_COMMUNITY + " TEXT"},
            {TABLE_QUIZ_QUESTIONS, COLUMN_QUESTION_ID + " INTEGER PRIMARY KEY", COLUMN_QUESTION_LINK + " TEXT",
                    COLUMN_QUESTION_TYPE + " TEXT", COLUMN_QUESTION + " TEXT", COLUMN_ANSWER_JSON + " TEXT",
                    COLUMN_SELECTED_ANSWER + " TEXT", COLUMN_CORRECT_ANSWER + " TEXT", COLUMN_IS_ANSWERED + " INTEGER",
                    COLUMN_IS_CORRECT + " INTEGER"},
            {TABLE_QUIZ_ANSWERS, COLUMN_ANSWER_FIRST_INDEX + " INTEGER", COLUMN_ANSWER_SECOND_INDEX + " INTEGER",
                    COLUMN_ANSWER + " TEXT"},
            {TABLE_REREG_PAPERS, ID + " TEXT", METADATA_URI + " TEXT", METADATA_TYPE + " TEXT", ResponseType + " TEXT",
                    ResponseMsg + " TEXT", ResponseCode + " INTEGER", IV_ROLLNUMBER + " TEXT", OBJID + " TEXT",
                    ST_OBJID + " TEXT", ST_ROLL_NO + " TEXT", ST_NUMBER + " TEXT", LC_OBJID + " TEXT", LC_CODE + " TEXT",
                    SPECIALIZATION_OLD + " TEXT", SPECIAL + " TEXT", INNOVATY + " TEXT", ST_BENCAT + " TEXT", LC_TYPE + " TEXT",
                    CU_ACLEVEL + " TEXT", CU_ACLEVELT + " TEXT", CS_OBJID + " TEXT", SC_OBJID + " TEXT", SC_TEXT + " TEXT",
                    NEXT_REG_PERID + " TEXT", NEXT_REG_PERYR + " TEXT", NXT_REG_BEGDA + " TEXT", NXT_REG_ENDDA + " TEXT",
                    NXT_REG_ACLEVELT + " TEXT", RETAIL_STUDENT + " TEXT", REGIST_DATE + " TEXT", REG_CLASS + " TEXT",
                    COMPANY_CODE + " TEXT", CAMPUS + " TEXT", CURR_SPEC_ID + " TEXT", PERID + " TEXT", PERYR + " TEXT",
                    LC_NAME + " TEXT", ST_STAGE + " TEXT", VAL_BEGDATE + " TEXT", VAL_ENDDATE + " TEXT", StudentId + " TEXT",
                    OTYPE + " TEXT", SHORT + " TEXT", TEXT + " TEXT", MODULE_TYPE + " TEXT", RELATIVE_OTYPE + " TEXT",
                    REL_OBJID + " TEXT", REL_TEXT + " TEXT", ELECTIVE_MIN + " TEXT", ELECTIVE_MAX + " TEXT", SELECTED + " TEXT",
                    PAY_INFO + " TEXT", IV_GW_PARAMETER + " TEXT", IV_GW_REQUEST + " TEXT", REREG_ACTIVE + " TEXT",
                    ORDER_STATUS + " TEXT", STATUS_MSG + " TEXT", RESULT_KEY + " TEXT"},
            {TABLE_RESIT_COURSES, COL_TITLE + " TEXT", COL_FIELD_COURSE_TITLE + " TEXT", COL_FIELD_COURSE_SEMESTER_NAME + " TEXT",
                    COL_NODE_ID + " TEXT", COL_PRICE + " TEXT", COL_COURSE_OBJECT_ID + " TEXT", COL_SEMESTER_NAME + " TEXT",
                    COL_ACAD_SESSION + " TEXT", COL_ACAD_YEAR + " TEXT", COL_STATUS + " TEXT", COL_UNIVERSITY_STATUS + " TEXT",
                    COL_ORDER_ID + " TEXT", COL_UID + " TEXT", COL_SELECTED + " INTEGER"},
            {TABLE_SUBJECTS, SEMESTER + " TEXT", StudentId + " TEXT", SubjectName + " TEXT", INTERNAL_MARKS + " TEXT",
                    INTERNAL_STATUS + " TEXT", EXTERNAL_MARKS + " TEXT", TOTAL_MARKS + " TEXT", TOTAL_STATUS + " TEXT",
                    PROGRAM + " TEXT", SEM_VALUE + " TEXT"},
            {TABLE_SEMESTERS, COLUMN_SEMESTER_ID + " TEXT", COLUMN_SEMESTER_NAME + " TEXT", COLUMN_PROGRAM_NAME + " TEXT",
                    COLUMN_GRAND_TOTAL + " TEXT", COLUMN_GRADE + " TEXT", COLUMN_TYPE + " TEXT", COLUMN_REMARKS + " TEXT"},
            {TABLE_PAYMENTS, COLUMN_USER_ID + " TEXT", COLUMN_SUBJECT_STRING + " TEXT", COLUMN_ORDER_ID + " TEXT",
                    COLUMN_TRANSACTION_TYPE + " TEXT", COLUMN_TRANSACTION_BANK_NAME + " TEXT",
                    COLUMN_TRANSACTION_NUMBER + " TEXT", COLUMN_TRANSACTION_AMOUNT + " TEXT", COLUMN_TRANSACTION_DATE + " TEXT",
                    COLUMN_TRANSACTION_APPR_NO + " TEXT", COLUMN_TRANSACTION_STATUS + " TEXT", COLUMN_PAYMENT_TYPE + " TEXT",
                    COL_TXN_MESSAGE + " TEXT", COLUMN_PEAK + " TEXT", COLUMN_RECORD_TYPE + " TEXT"},
            {TABLE_KEY_VALUE, KEY + " TEXT PRIMARY KEY", VALUE + " TEXT"},
            {TABLE_SEARCH_HISTORY, COLUMN_SEARCH_QUERY + " TEXT"},
            {TABLE_SETTINGS, COL_ENABLE_STATUS + " TEXT"},
            {TABLE_CLASSROOM_PLANS, SAS_COURSE_INSTANCE_ID + " TEXT", COLUMN_SAS_CLASSROOM_ID + " TEXT", COLUMN_SPLAN_ID + " TEXT"},
            {TABLE_CL_LINKS, ELEMENT_ID + " TEXT"},
            {TABLE_CACHE, CL_KEY + " TEXT"},
            {TABLE_HASH, COLUMN_HASH + " TEXT"},
            {TABLE_FILES, COLUMN_FILE_KEY + " TEXT", COLUMN_FILE_PATH + " TEXT", COLUMN_FILE_TYPE + " TEXT"},
            {TABLE_TOP_NAMES, COLUMN_NAME + " TEXT"},
            {TABLE_TRACKED_ENTRIES, COLUMN_TRACKED_KEY + " TEXT"},
            {TABLE_TIMED_ENTRIES, COLUMN_END_TIME + " TEXT"},
            {UPLOAD_TABLE, COURSE_INSTANCE_ID + " TEXT", UPLOAD_TIME + " TEXT", JSON_DATA + " TEXT"},
    };

    /** Key-value keys of the values SectionPageActivity and DiscussionSectionsActivity keep. */
    public static final String KEY_CURRENT_ROLL_NO = "current_roll_no";
    /**
     * Both keys are written through saveKeyValue, which also copies the value into the last access
     * point of any element whose id equals the key, so these key texts must not be used as element
     * ids.
     */
    public static final String KEY_CURRENT_SEMESTER = "current_semester";

    /**
     * The CREATE TABLE IF NOT EXISTS statement of a table in TABLES.
     */
    public static String createSql(String tableName) {
        // Linear search of TABLES by name: index 0 of an entry is the table name, and indexes 1
        // onward are the column definitions. For example {"t", "a TEXT", "b INTEGER"} gives
        // "CREATE TABLE IF NOT EXISTS t (a TEXT, b INTEGER);".
        for (String[] table : TABLES) {
            if (table[0].equals(tableName)) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
                for (int i = 1; i < table.length; i++) {
                    // The separator goes before every definition except the first, so the list
                    // never ends with a trailing comma.
                    sql.append(i > 1 ? ", " : "").append(table[i]);
                }
                // Because of IF NOT EXISTS, running the statement on a database that already has
                // the table does nothing, which is what lets createTables run it on existing
                // installs.
                return sql.append(");").toString();
            }
        }
        // Only a name missing from TABLES gets here; createAllTables never does, because it passes
        // names read from TABLES itself.
        throw new IllegalArgumentException("No such table: " + tableName);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet. onUpgrade calls the same
        // createAllTables, so a fresh install and an upgraded one end with the same set of tables.
        createAllTables(db);
    }

    // ------------------------------------------------------- row values, writers

    public ContentValues communityValues(CourseBookResponse.Community community) {
        // One column per Community getter, keyed by community id. insertCommunity writes these
        // values with CONFLICT_REPLACE, while saveCommunity and insertCommunityValues update the
        // existing row in place.
        ContentValues values = new ContentValues();
        values.put(COMMUNITY_ID, community.getID());
        values.put(SAS_COURSE_INSTANCE_ID, community.getSascourseInstanceID());
        values.put(SECTION_NAME, community.getSectionName());
        values.put(SECTION_DISPLAY_NAME, community.getSectionDisplayName());
        values.put(TEACHER_TERM_NAME, community.getTermName());
        values.put(PROGRAM_ID, community.getProgramId());
        values.put(COURSE_ID, community.getCourseId());
        values.put(BATCH_ID, community.getBatchId());
        values.put(SECTION_PLAN_CREATED_ON, community.getSectionPlanCreatedon());
        values.put(SECTION_PLAN_UPDATED_ON, community.getSectionPlanUpdatedon());
        values.put(COURSEINSTANCECREATEDON, community.getCourseInstanceCreatedOn());
        values.put(COURSEINSTANCESTARTDATE, community.getCourseInstanceStartDate());
        values.put(COURSEINSTANCEENDDATE, community.getCourseInstanceEndDate());
        return values;
    }

    /**
     * A module row as CourseBookSync writes it: community id, SAS course instance id and section
     * name, then the module's own fields.
     */
    public ContentValues moduleValues(String communityId, String sasCourseInstanceId, String sectionName,
                                      CourseBookResponse.Modules module) {
        ContentValues values = new ContentValues();
        // The community id goes into COURSE_INSTANCE_ID, and the other two arguments go into
        // SAS_COURSE_INSTANCE_ID and COURSE_SECTION_NAME in that order.
        values.put(COURSE_INSTANCE_ID, communityId);
        values.put(SAS_COURSE_INSTANCE_ID, sasCourseInstanceId);
        values.put(COURSE_SECTION_NAME, sectionName);
        values.put(MODULE_ID, module.getID());
        values.put(MODULE_NAME, module.getName());
        values.put(MODULE_DESCRIPTION, module.getModuleDescription());
        // The column is declared INTEGER in TABLES, so SQLite stores numeric text as a number and
        // the ASC sorts on this column order 10 after 9 rather than after 1.
        values.put(MODULE_DISPLAY_PRIORITY, module.getDisplayPriority());
        values.put(ELEMENT_TYPE_COUNT, module.getElementTypeCount());
        return values;
    }

    /**
     * An element row as CourseBookSync writes it. A last access point is only written when the
     * element carries one, so an update keeps the stored one otherwise.
     */
    public ContentValues elementValues(String communityId, CourseBookResponse.Modules module,
                                       CourseBookResponse.Modules.Elements element,
                                       CourseBookResponse.Modules.CourseTopics topic) {
        ContentValues values = new ContentValues();
        // The community id is stored under COURSE_INSTANCE_ID, the same column moduleValues and
        // attachmentValues fill, so all three tables can be cleared or read per community.
        values.put(COURSE_INSTANCE_ID, communityId);
        values.put(MODULE_DISPLAY_PRIORITY, module.getDisplayPriority());
        values.put(MODULE_ID, module.getID());
        values.put(MODULE_NAME, module.getName());
        values.put(ELEMENT_ID, element.getID());
        values.put(ELEMENT_TITLE, element.getElementtitle());
        values.put(ELEMENT_NAME, element.getElementname());
        values.put(ELEMENT_TYPE, element.getElementtype());
        values.put(ELEMENT_STATUS, element.getStatus());
        values.put(ELEMENT_DISPLAY_PRIORITY, element.getDisplaypriority());
        values.put(PEDAGOGY_GROUP_NAME, element.getPedagogyGroupName());
        values.put(ELEMENT_DISPLAY_NAME, element.getdisplayname());
        values.put(ENTITY_ID, element.getEntityid());
        values.put(CONTENT_ID, element.getContentid());
        values.put(CONTENT_TITLE, element.getContenttitle());
        values.put(CONTENT_ALT_TITLE, element.getContentaltTitle());
        values.put(ENTITY_TYPE_ID, element.getEntityTypeId());
        values.put(CONTENT_BODY, element.getContentBody());
        values.put(START_ON, element.getStartOn());
        values.put(DUE_ON, element.getDueOn());
        values.put(EXAM_ID, element.getExamid());
        values.put(EXAM_TITLE, element.getExamtitle());
        values.put(EXAM_START_DATE, element.getStartdate());
        values.put(EXAM_DUE_DATE, element.getDuedate());
        values.put(EXAM_CUTOFF_DATE, element.getCutoffdate());
        values.put(CONTENT_LAST_UPDATED_ON, element.getContentlastupdatedon());
        values.put(QUESTION_PAPER_ID, element.getFk_questionpaperid());
        // The topic id comes from the separate topic argument, not from the element, so callers
        // must pass the topic the element belongs to.
        values.put(TOPIC_ID, topic.getID());
        values.put(IS_GRADED, element.getIsgraded());
        // Leaving the key out, rather than putting null, is what lets an update keep the stored
        // point. saveHierarchy writes with CONFLICT_REPLACE, which deletes and reinserts the row,
        // so there an absent point leaves the column null. Only saveHierarchyValues, an update,
        // keeps the stored one.
        if (element.getLastAccessPoint() != null) {
            values.put(ELEMENT_LAST_ACCESS_POINT, element.getLastAccessPoint());
        }
        return values;
    }

    /**
     * An attachment row as CourseBookSync writes it. Module and topic come from the element when
     * the caller has none at hand.
     */
    public ContentValues attachmentValues(String communityId, CourseBookResponse.Modules module,
                                          CourseBookResponse.Modules.Elements element,
                                          CourseBookResponse.Modules.CourseTopics topic,
                                          CourseBookResponse.Modules.Elements.Attachments attachment) {
        ContentValues values = new ContentValues();
        values.put(COURSE_INSTANCE_ID, communityId);
        // A null module gives a null display priority, because the element model carries no module
        // priority of its own to fall back on.
        values.put(MODULE_DISPLAY_PRIORITY, module != null ? module.getDisplayPriority() : null);
        // Without a module object, the element's own module id and module name are used, so the
        // row can still be found by module.
        values.put(MODULE_ID, module != null ? module.getID() : element.getModuleid());
        values.put(MODULE_NAME, module != null ? module.getName() : element.getModuleName());
        values.put(ELEMENT_DISPLAY_PRIORITY, element.getDisplaypriority());
        // ELEMENT_NAME receives the element's display name, not getElementname(); readAttachments
        // reads it back into setElementName.
        values.put(ELEMENT_NAME, element.getdisplayname());
        values.put(ATTACHMENT_CONTENT_ID, attachment.getFk_contentid());
        // The file id is the table's primary key, so insertAttachment's CONFLICT_REPLACE
        // overwrites any earlier row for the same file, and updateAttachment finds the row by it.
        values.put(ATTACHMENT_FILE_ID, attachment.getFileid());
        values.put(ATTACHMENT_URI, attachment.getUri());
        values.put(ATTACHMENT_DESCRIPTION, attachment.getDescription());
        values.put(ATTACHMENT_UPLOADED_FILE_NAME, attachment.getUploadedfilename());
        values.put(ATTACHMENT_PHYSICAL_FILE_NAME, attachment.getPhysicalfilename());
        values.put(ATTACHMENT_SIZE_KB, attachment.getSizekb());
        values.put(ATTACHMENT_FILE_EXTENSION, attachment.getFileextension());
        values.put(ATTACHMENT_STATUS, attachment.getStatus());
        values.put(ATTACHMENT_FILE_URI, attachment.getFileURI());
        values.put(ELEMENT_TYPE, element.getElementtype());
        // Same fallback as for the module: the element's course topic id is used when no topic
        // object is given.
        values.put(TOPIC_ID, topic != null ? topic.getID() : element.getcourseTopicID());
        values.put(ELEMENT_ID, element.getID());
        values.put(CONTENT_BODY, element.getContentBody());
        return values;
    }

    /** Rewrites the stored row of the attachment's file id. */
    public void updateAttachment(String communityId, CourseBookResponse.Modules module,
                                 CourseBookResponse.Modules.Elements element,
                                 CourseBookResponse.Modules.CourseTopics topic,
                                 CourseBookResponse.Modules.Elements.Attachments attachment) {
        // This is an update, not a replace, so columns that attachmentValues leaves out, such as
        // the count written by saveStatus and the creation date, keep their stored values. A file
        // id that is not stored yet changes nothing and no row is created.
        getWritableDatabase().update(TABLE_KEYS, attachmentValues(communityId, module, element, topic, attachment),
                ATTACHMENT_FILE_ID + "=?", new String[]{attachment.getFileid()});
    }

    public ContentValues courseValues(CourseProfileResponse.Course course) {
        // Builds one course profile row. TABLE_COURSES has no primary key in TABLES, so saveCourse
        // appends a new row each time rather than replacing an older profile of the same course.
        ContentValues values = new ContentValues();
        values.put(COLUMN_PROBABILITY_SCORE, course.getProbabilityScore());
        values.put(COLUMN_PROGRESS, course.getProgress());
        values.put(COLUMN_PERFORMANCE, course.getPerformance());
        values.put(COLUMN_FK_COMMUNITY_ID, course.getFk_communityid());
        values.put(COLUMN_SAS_COURSE_ID, course.getSascourseid());
        values.put(COLUMN_COURSE_INSTANCE_NAME, course.getCourseinstancename());
        values.put(COLUMN_DISPLAY_NAME, course.getDisplayname());
        values.put(COLUMN_START_DATE, course.getStartdate());
        values.put(COLUMN_END_DATE, course.getEnddate());
        values.put(COLUMN_FK_COURSE_ID, course.getFk_courseid());
        values.put(COLUMN_COURSE_NAME, course.getCoursename());
        values.put(COLUMN_COURSE_CODE, course.getCoursecode());
        values.put(COLUMN_COURSE_DISPLAY_NAME, course.getCoursedisplayname());
        values.put(COLUMN_COURSE_TYPE, course.getCoursetype());
        values.put(COLUMN_FK_PROGRAM_ID, course.getFk_programid());
        values.put(COLUMN_SAS_PROGRAM_ID, course.getSasprogramid());
        values.put(COLUMN_PROGRAM_NAME, course.getProgramname());
        values.put(COLUMN_PROGRAM_DISPLAY_NAME, course.getProgramdisplayname());
        values.put(COLUMN_PROGRAM_TYPE, course.getProgramtype());
        values.put(COLUMN_TERM_NAME, course.getTermname());
        values.put(COLUMN_CHILD_TERM_NAME, course.getChildtermname());
        values.put(COLUMN_FK_BATCH_ID, course.getFk_batchid());
        values.put(COLUMN_BATCH_NAME, course.getBatchname());
        values.put(COLUMN_CREATED_ON, course.getCreatedon());
        values.put(COLUMN_VALID_FROM, course.getValidfrom());
        values.put(COLUMN_VALID_TO, course.getValidto());
        values.put(COLUMN_ACTIVITY_SUBSCRIPTION, course.getActivitysubscription());
        values.put(COLUMN_TOTAL_QUIZ, course.getTotalQuiz());
        // TOTAL_ATTENDED is the one INTEGER column of this table; readCourses reads it back with
        // getInt, while every other column comes back as text.
        values.put(COLUMN_TOTAL_ATTENDED, course.getTotalAttended());
        return values;
    }

    /** Progress and performance are rounded up, as CourseBookSync stores them. */
    public void writeElementProgress(CourseBookResponse.ProgressData.LearningElementsProgress progress, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(LEARNING_ELEMENT_ID, progress.getLearningElementid());
        // Math.ceil rounds up before the int cast, so 42.1 becomes 43 and 42.0 stays 42; a plain
        // cast would have truncated 42.9 to 42.
        values.put(PROGRESS, (int) Math.ceil(progress.getProgress()));
        values.put(PERFORMANCE, (int) Math.ceil(progress.getPerformance()));
        // CONFLICT_REPLACE on the element id primary key keeps one row per element, with the
        // newest write taking its place.
        db.insertWithOnConflict(LEARNING_PROGRESS_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void writeModuleProgress(CourseBookResponse.ProgressData.LearningModulesProgress progress, SQLiteDatabase db) {
        // Same rounding and replace rule as writeElementProgress, but keyed by learning module id
        // in COMPLETION_TABLE, the table getCompletionCount and getCountByKey read.
        ContentValues values = new ContentValues();
        values.put(LEARNING_MODULE_ID, progress.getLearningmoduleid());
        values.put(PROGRESS, (int) Math.ceil(progress.getProgress()));
        values.put(PERFORMANCE, (int) Math.ceil(progress.getPerformance()));
        db.insertWithOnConflict(COMPLETION_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Sets one column of the rows whose key column holds the key. */
    public int updateByKey(SQLiteDatabase db, String table, String column, String value, String keyColumn, String key) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        // Returns the number of rows changed, 0 when the key matches nothing, and never inserts.
        // Table and column names are joined into the SQL text, so they must be schema constants;
        // only the key is bound as an argument.
        return db.update(table, values, keyColumn + "=?", new String[]{key});
    }

    public void deleteCardsForTopic(String topicId, SQLiteDatabase db) {
        // Summary card rows have no primary key and every card saver plain-inserts, so deleting a
        // topic's cards before saving them again is the only step in the shown code that keeps
        // them from piling up.
        db.delete(TABLE_SUMMARY_CARDS, COLUMN_COURSE_TOPIC_ID + "=?", new String[]{topicId});
    }

    /**
     * The columns every summary card has; a null type or priority is taken from the card.
     */
    public ContentValues summaryCardValues(String topicId, SummaryCardsResponse.summaryCards card, String type,
                                           String priority) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_COURSE_TOPIC_ID, topicId);
        values.put(COLUMN_NODE_ID, card.getNodeid());
        values.put(COLUMN_TITLE, card.getTitle());
        values.put(COLUMN_LEADLINE, card.getLeadline());
        values.put(COLUMN_TYPE, type != null ? type : card.getType());
        // An explicit type or priority overrides the card's own. Only saveSummaryBullets can pass
        // them; every other saver passes null and takes the card's values.
        values.put(COLUMN_PRIORITY, priority != null ? priority : card.getPriority());
        return values;
    }

    public void putSummaryImage(ContentValues values, String fileId, String path, String fileName, String fileSize) {
        // Fills the four file columns into values the caller already built. getSummaryCardList
        // reads them back for the image, image-text and image-bullets card types.
        values.put(COLUMN_FILE_ID, fileId);
        values.put(COLUMN_FILE_PATH, path);
        values.put(COLUMN_FILE_NAME, fileName);
        values.put(COLUMN_FILE_SIZE, fileSize);
    }

    public void insertFeedbackMessage(int threshold, int color, String message, SQLiteDatabase db) {
        // Stores one feedback text under a threshold and a color int. getStringByIndices looks it
        // up by that same pair. It is a plain insert, so seedFeedbackMessages deletes the table
        // first.
        ContentValues values = new ContentValues();
        values.put(COLUMN_ANSWER_FIRST_INDEX, threshold);
        values.put(COLUMN_ANSWER_SECOND_INDEX, color);
        values.put(COLUMN_ANSWER, message);
        db.insert(TABLE_QUIZ_ANSWERS, null, values);
    }

    public void writeQuizQuestion(int questionId, String link, String type, String question, String answerJson,
                                  String selectedAnswer, String correctAnswer, boolean answered, boolean correct,
                                  SQLiteDatabase db) {
        // A text given as null or "" keeps what the row already holds (the player passes only what changed).
        ContentValues values = new ContentValues();
        putText(values, COLUMN_QUESTION_LINK, link);
        putText(values, COLUMN_QUESTION_TYPE, type);
        putText(values, COLUMN_QUESTION, question);
        putText(values, COLUMN_ANSWER_JSON, answerJson);
        putText(values, COLUMN_SELECTED_ANSWER, selectedAnswer);
        putText(values, COLUMN_CORRECT_ANSWER, correctAnswer);
        // The two flags are always written, even when every text argument is skipped, so a call
        // carrying only new flags still updates the row.
        values.put(COLUMN_IS_ANSWERED, answered ? 1 : 0);
        values.put(COLUMN_IS_CORRECT, correct ? 1 : 0);
        // Update first and insert only when no row has this question id. The id joins the values
        // only for the insert, because on update it is the WHERE key. On insert, texts that were
        // skipped stay null.
        if (db.update(TABLE_QUIZ_QUESTIONS, values, COLUMN_QUESTION_ID + "=?", new String[]{String.valueOf(questionId)}) == 0) {
            values.put(COLUMN_QUESTION_ID, questionId);
            db.insert(TABLE_QUIZ_QUESTIONS, null, values);
        }
    }

    public static void putText(ContentValues values, String column, String text) {
        // Both null and the empty string count as "not given", so through writeQuizQuestion a text
        // column can never be set back to empty.
        if (text != null && !text.isEmpty()) {
            values.put(column, text);
        }
    }

    /** The columns readReregResults reads back. */
    public ContentValues reregValues(ReRegPapersResponseModel.ReregPaperDataModel.D.Results result) {
        ContentValues values = new ContentValues();
        // Metadata is optional in the response. Without it the three metadata columns stay null,
        // and readReregResults still attaches a Metadata object that holds nulls.
        if (result.get__metadata() != null) {
            values.put(ID, result.get__metadata().getId());
            values.put(METADATA_URI, result.get__metadata().getUri());
            values.put(METADATA_TYPE, result.get__metadata().getType());
        }
        values.put(ResponseType, result.getResponseType());
        values.put(ResponseMsg, result.getResponseMsg());
        // ResponseCode is the one INTEGER column in this block, and readReregResults reads it back
        // with getInt.
        values.put(ResponseCode, result.getResponseCode());
        values.put(IV_ROLLNUMBER, result.getIvRollnumber());
        values.put(OBJID, result.getObjid());
        values.put(ST_OBJID, result.getStObjid());
        values.put(ST_ROLL_NO, result.getStRollNo());
        values.put(ST_NUMBER, result.getStNumber());
        values.put(LC_OBJID, result.getLcObjid());
        values.put(LC_CODE, result.getLcCode());
        values.put(SPECIALIZATION_OLD, result.getSpecializationOld());
        values.put(SPECIAL, result.getSpecial());
        values.put(INNOVATY, result.getInnovaty());
        values.put(ST_BENCAT, result.getStBencat());
        values.put(LC_TYPE, result.getLcType());
        values.put(CU_ACLEVEL, result.getCuAclevel());
        values.put(CU_ACLEVELT, result.getCuAclevelt());
        values.put(CS_OBJID, result.getCsObjid());
        values.put(SC_OBJID, result.getScObjid());
        values.put(SC_TEXT, result.getScText());
        values.put(NEXT_REG_PERID, result.getNextRegPerid());
        values.put(NEXT_REG_PERYR, result.getNextRegPeryr());
        values.put(NXT_REG_BEGDA, result.getNxtRegBegda());
        values.put(NXT_REG_ENDDA, result.getNxtRegEndda());
        values.put(NXT_REG_ACLEVELT, result.getNxtRegAclevelt());
        values.put(RETAIL_STUDENT, result.getRetailStudent());
        values.put(REGIST_DATE, result.getRegistDate());
        values.put(REG_CLASS, result.getRegClass());
        values.put(COMPANY_CODE, result.getCompanyCode());
        values.put(CAMPUS, result.getCampus());
        values.put(CURR_SPEC_ID, result.getCurrSpecId());
        values.put(PERID, result.getPerid());
        values.put(PERYR, result.getPeryr());
        values.put(LC_NAME, result.getLcName());
        values.put(ST_STAGE, result.getStStage());
        values.put(VAL_BEGDATE, result.getValBegdate());
        values.put(VAL_ENDDATE, result.getValEnddate());
        // The roll number goes into the StudentId column, the same column readReregResults reads
        // back with setRollNumber.
        values.put(StudentId, result.getRollNumber());
        values.put(OTYPE, result.getOtype());
        values.put(SHORT, result.getShort());
        values.put(TEXT, result.getText());
        values.put(MODULE_TYPE, result.getModuleType());
        values.put(RELATIVE_OTYPE, result.getRelativeOtype());
        values.put(REL_OBJID, result.getRelObjid());
        values.put(REL_TEXT, result.getRelText());
        values.put(ELECTIVE_MIN, result.getElectiveMin());
        values.put(ELECTIVE_MAX, result.getElectiveMax());
        values.put(SELECTED, result.getSelected());
        values.put(PAY_INFO, result.getPayInfo());
        values.put(IV_GW_PARAMETER, result.getIvGwParameter());
        values.put(IV_GW_REQUEST, result.getIvGwRequest());
        values.put(REREG_ACTIVE, result.getReregActive());
        values.put(ORDER_STATUS, result.getOrderStatus());
        values.put(STATUS_MSG, result.getStatusMessage());
        // RESULT_KEY and the user key are not set here; saveReRegResult adds them before
        // inserting.
        return values;
    }

    /** The columns cursorToCourse reads back. */
    public ContentValues resitCourseValues(ResitPapersResponseModelV2.Data.Course course) {
        ContentValues values = new ContentValues();
        values.put(COL_TITLE, course.getTitle());
        values.put(COL_FIELD_COURSE_TITLE, course.getField_course_title());
        values.put(COL_FIELD_COURSE_SEMESTER_NAME, course.getField_course_semester_name());
        values.put(COL_NODE_ID, course.getNodeid());
        values.put(COL_PRICE, course.getPrice());
        values.put(COL_COURSE_OBJECT_ID, course.getCourse_object_id());
        values.put(COL_SEMESTER_NAME, course.getSemester_name());
        values.put(COL_ACAD_SESSION, course.getAcad_session());
        values.put(COL_ACAD_YEAR, course.getAcad_year());
        values.put(COL_STATUS, course.getStatus());
        values.put(COL_UNIVERSITY_STATUS, course.getUniversityStatus());
        values.put(COL_ORDER_ID, course.getOrder_ID());
        values.put(COL_UID, course.getUid());
        // The boolean is stored as 1 or 0. cursorToCourse and hasCourse compare it with 1 to turn
        // it back into a boolean.
        values.put(COL_SELECTED, course.getSelected() ? 1 : 0);
        return values;
    }

    // ------------------------------------------- members written from their callers

    /** Rows of one attachment per file of the element, by display priority. */
    public final Cursor getAttachmentRowsByElement(String elementId) {
        // Attachment rows of one element, in display priority order. getAttachmentsByElement maps
        // this cursor and then closes it.
        return getReadableDatabase().query(TABLE_KEYS, null, ELEMENT_ID + "=?", new String[]{elementId},
                null, null, DISPLAY_PRIORITY + " ASC");
    }

    /** Rows of the attachment files of a topic, by display priority. */
    public final Cursor queryAttachmentRows(String topicId) {
        // Attachment rows of one topic, in display priority order. getAttachmentsByKey,
        // getAttachmentsFiltered and buildAttachmentsFromTopics use it, and each of them closes
        // the cursor after mapping.
        return getReadableDatabase().query(TABLE_KEYS, null, TOPIC_ID + "=?", new String[]{topicId},
                null, null, DISPLAY_PRIORITY + " ASC");
    }

    /** The topic's video elements. */
    public List<CourseBookResponse.Modules.Elements> getVideoElements(String topicId) {
        // queryVideoCursor sets no sort order, so the videos come back in whatever order SQLite
        // yields them. The finally closes the cursor even when mapping throws.
        Cursor cursor = queryVideoCursor(topicId);
        try {
            return readElements(cursor);
        } finally {
            cursor.close();
        }
    }

    /** True when an order is stored that has not been completed yet. */
    public boolean hasPendingPayments() {
        // The text "Pending" is compared with COLUMN_PEAK. savePaymentRecord stores its peak
        // argument there, and saveMessageSetting overwrites it per order id.
        return countRows(TABLE_PAYMENTS, COLUMN_PEAK + "=?", new String[]{"Pending"}) > 0;
    }

    public void insertSearchQuery(String query) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_SEARCH_QUERY, query);
        // Every call adds a row. The table has no key, so the same query typed twice is stored
        // twice.
        getWritableDatabase().insert(TABLE_SEARCH_HISTORY, null, values);
    }

    /** True when summary cards of the topic are stored. */
    public boolean hasSummaryCards(String topicId) {
        // countRows opens a cursor over every matching card only to take its count, and the method
        // tests whether that count is above zero.
        return countRows(TABLE_SUMMARY_CARDS, COLUMN_COURSE_TOPIC_ID + "=?", new String[]{topicId}) > 0;
    }

    /** True when the topic is kept for offline use (CacheTable's table). */
    public boolean isTopicDownloaded(String topicId) {
        // Any count above zero counts as downloaded, so duplicate rows for one topic make no
        // difference here.
        return countRows(COURSE_TOPIC_TABLE, COURSE_TOPIC_ID + "=?", new String[]{topicId}) > 0;
    }

    /** Empties the table of topics kept for offline use. */
    public void clearOfflineTable() {
        getWritableDatabase().delete(COURSE_TOPIC_TABLE, null, null);
    }

    /**
     * Deletes the resit papers that already have an order; the papers still to be chosen, which
     * the list on screen reads, stay.
     */
    public void deleteExistingResitPapers() {
        // A row is deleted only when its order id is both non-null and non-empty. Rows with a null
        // or empty order id are kept.
        getWritableDatabase().delete(TABLE_RESIT_COURSES, COL_ORDER_ID + " IS NOT NULL AND " + COL_ORDER_ID + " != ''", null);
    }

    /** The signed-in student's roll number from the stored user profile, or "" without one. */
    public String getCurrentRollNo() {
        // Only the first user profile row is read. The roll number is stored encrypted and is
        // decrypted here with BodyConverter under CryptoKeys.DEFAULT_KEY.
        Cursor cursor = getReadableDatabase().query(TABLE_USER_PROFILE, new String[]{ROLL_NUMBER}, null, null,
                null, null, null);
        try {
            if (CursorUtils.isCursorUsable(cursor) && cursor.moveToFirst()) {
                // A decrypt that throws lands in the catch and gives "", the same result as having
                // no profile; a null decrypt result also maps to "".
                String rollNo = new BodyConverter(CryptoKeys.DEFAULT_KEY).decrypt(CursorUtils.getString(cursor, ROLL_NUMBER));
                return rollNo != null ? rollNo : "";
            }
        } catch (Exception e) {
            Logger.d("SMUDE", "Roll number:" + e);
        } finally {
            // Closing in finally releases the cursor on both return paths and after the catch.
            cursor.close();
        }
        return "";
    }

    public void saveCurrentRollNo(String rollNo) {
        // Stored through saveKeyValue, which also copies the value into the last access point of
        // any element whose id equals this key.
        saveKeyValue(KEY_CURRENT_ROLL_NO, rollNo);
    }

    /** The program name of the stored course profiles, e.g. "MBA" in "MBA - 03 SEM"; "" without one. */
    public String getSemesterNamePrefix() {
        // Reads only the first row in TRACKING_ORDER, so with several stored profiles it is that
        // row's program name.
        return firstCourseValue(COLUMN_PROGRAM_NAME);
    }

    /** The term of the stored course profiles (the current semester); "" without one. */
    public String getFirstStoredG0() {
        return firstCourseValue(COLUMN_TERM_NAME);
    }

    public void setCurrentSemester(String semester) {
        saveKeyValue(KEY_CURRENT_SEMESTER, semester);
    }

    /** The names of the stored courses of one term. */
    public List<String> getPapersForSemester(String semester) {
        List<String> papers = new ArrayList<>();
        // Exact match on the term name, ordered by TRACKING_ORDER. A null course name is added to
        // the list as null.
        Cursor cursor = getReadableDatabase().query(TABLE_COURSES, new String[]{COLUMN_COURSE_NAME},
                COLUMN_TERM_NAME + "=?", new String[]{semester}, null, null, TRACKING_ORDER + " ASC");
        try {
            while (cursor.moveToNext()) {
                papers.add(CursorUtils.getString(cursor, COLUMN_COURSE_NAME));
            }
        } finally {
            cursor.close();
        }
        return papers;
    }

    /** The first value of a course profile column, "" when no course profile is stored. */
    public String firstCourseValue(String column) {
        // The limit "1" with TRACKING_ORDER ASC picks the row that sorts first. An empty table and
        // a null value in that row both give "".
        Cursor cursor = getReadableDatabase().query(TABLE_COURSES, new String[]{column}, null, null, null, null,
                TRACKING_ORDER + " ASC", "1");
        try {
            if (cursor.moveToFirst()) {
                String value = CursorUtils.getString(cursor, column);
                return value != null ? value : "";
            }
        } finally {
            cursor.close();
        }
        return "";
    }

    /** True when the newest stored order is a full (not part) payment. */
    public boolean isFullPayment() {
        // rowid DESC with limit 1 picks the most recently inserted payment row.
        // savePaymentRecord's updates keep a row's rowid, so updating an older order does not make
        // it the newest.
        Cursor cursor = getReadableDatabase().query(TABLE_PAYMENTS, new String[]{COLUMN_PAYMENT_TYPE}, null, null,
                null, null, "rowid DESC", "1");
        try {
            // The literal is on the left of equalsIgnoreCase, so a null payment type gives false.
            // An empty table also gives false, because moveToFirst fails.
            return cursor.moveToFirst() && "Full".equalsIgnoreCase(CursorUtils.getString(cursor, COLUMN_PAYMENT_TYPE));
        } finally {
            cursor.close();
        }
    }

    /** This device's first non-loopback IPv4 address, or "" when it has none. */
    public String getIpAddress() {
        try {
            // Walks the interfaces and their addresses in the order the platform lists them and
            // returns the first IPv4 address that is not a loopback address; IPv6 addresses are
            // skipped.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while listing interfaces is logged, and the method then falls through to
            // the empty result.
            Logger.d("SMUDE", "IP address:" + e);
        }
        return "";
    }

    /**
     * Logout calls this before clearing the stores; the database keeps no request queue, so there
     * is nothing to do here.
     */
    public void getRequestQueueDummy() {
    }

    /** Records a content visit in the activity log: its name, details and date. */
    public long insertRecentActivity(String name, String details, String date) {
        // Delegates to ActivityLogDb with this helper's writable database and returns whatever id
        // that call returns.
        return ActivityLogDb.insertActivityLog(name, details, date, getWritableDatabase());
    }

    public int countRows(String table, String selection, String[] selectionArgs) {
        // Counts by opening a cursor over all columns of the matching rows. The selection and its
        // arguments go straight to query, so a null selection counts the whole table.
        Cursor cursor = getReadableDatabase().query(table, null, selection, selectionArgs, null, null, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    // ------------------------------------------- names the callers use for members above

    public CourseBookResponse.Modules.Elements findElementByContentId(String contentId) {
        // This method, findItemByContentId and getElementById all resolve to
        // getElementByContentId, so all three match the content id column. findElementById is the
        // one that matches element ids.
        return getElementByContentId(contentId);
    }

    public CourseBookResponse.Modules.Elements findItemByContentId(String contentId) {
        return getElementByContentId(contentId);
    }

    public CourseBookResponse.Modules.Elements getElementById(String contentId) {
        return getElementByContentId(contentId);
    }

    public void resetTables() {
        // Alias of resetTablesTwo, which empties the user profile table through UserProfileTable.
        resetTablesTwo();
    }

    public void insertElementValues(ContentValues values) {
        // Alias of saveCardValues, which replaces a whole element row by element id.
        saveCardValues(values);
    }

    public void insertElementProgress(ContentValues values) {
        // Alias of saveProgressValues, which replaces a progress row by learning element id.
        saveProgressValues(values);
    }

    public void saveCourseElement(String communityId, CourseBookResponse.Modules module,
                                  CourseBookResponse.Modules.Elements element,
                                  CourseBookResponse.Modules.CourseTopics topic,
                                  CourseBookResponse.Modules.Elements.Attachments attachment) {
        // Inserts the attachment row, or replaces it when its file id is already stored.
        // saveElementAttachment and saveAttachmentProgress update instead and never insert.
        insertAttachment(communityId, module, element, topic, attachment);
    }

    public boolean hasCourseProfile(String programId) {
        // hasRecord checks TRACKING_TABLE's TRACKING_KEY column for this id and returns true on
        // any match.
        return hasRecord(programId);
    }

    public List<ResitPapersResponseModelV2.Data.Course> getPendingCourses(String loginName) {
        // Returns getAllCourses: every stored resit course, one row per course object id, sorted
        // by title.
        return getAllCourses(loginName);
    }

    public List<ResitPapersResponseModelV2.Data.Course> getResitCourses(String rollNo) {
        // Same list as getPendingCourses: every stored resit course, one per object id, sorted by
        // title.
        return getAllCourses(rollNo);
    }

    // The names StudyMaterialsFragment calls (on CourseDatabase, this class under another name).

    public boolean hasIntroElement(String topicId) {
        // True when the topic has at least one Video element row, counted by stepping through the
        // unsorted video cursor.
        return countVideoElements(topicId) > 0;
    }

    public CourseBookResponse.Modules.Elements getIntroElement(String topicId) {
        // getFirstVideoElement steps through every video row of the topic and returns the one it
        // read last, or null when there is none.
        return getFirstVideoElement(topicId);
    }

    public CourseBookResponse.Modules.CourseTopics getCourseTopic(String topicId) {
        // findCourseTopic returns null when the id is not in TABLE_COURSE_TOPICS, and otherwise
        // the last row its grouped cursor yields.
        return findCourseTopic(topicId);
    }

    public List<CourseBookResponse.Modules.Elements.Attachments> getTopicAttachments(String topicId) {
        // Attachment rows of the topic, mapped in display priority order.
        return getAttachmentsByKey(topicId);
    }

    /** The topic's first web link, or null when it has none. */
    public CourseBookResponse.Modules.Elements getSummaryWebLink(String topicId) {
        // queryWebLinks orders by COLUMN_ELEMENT_ORDER ascending, so "first" here follows that
        // order.
        List<CourseBookResponse.Modules.Elements> webLinks = getWebLinkElements(topicId);
        return webLinks.isEmpty() ? null : webLinks.get(0);
    }

    public List<CourseBookResponse.Modules.Elements.Attachments> getAdditionalAttachments(String topicId) {
        // The topic's Web Survey elements, each wrapped as an attachment by
        // getWebSurveyAttachments.
        return getWebSurveyAttachments(topicId);
    }

    public List<CourseBookResponse.Modules.Elements.Attachments> getModuleAttachments(String moduleId) {
        // Attachments of every Study Material topic under the module, joined topic by topic in the
        // order the topics were read.
        return buildAttachmentsFromTopics(moduleId);
    }

    public List<CourseBookResponse.Modules.Elements.Attachments> getReferenceAttachments(String topicId) {
        // Rich Text elements of the topic whose ids are not listed in TABLE_CL_LINKS, each wrapped
        // as an attachment.
        return buildRichTextAttachments(topicId);
    }

    public List<CourseBookResponse.Modules.Elements.Attachments> getSupportingAttachments(String topicId) {
        // Slm Unit elements of the topic whose ids are not listed in TABLE_CL_LINKS, each wrapped
        // as an attachment.
        return buildSlmUnitAttachments(topicId);
    }

    public List<CourseBookResponse.Modules.Elements.Attachments> getOtherAttachments(String topicId) {
        // Assignment and ClassWorkAssignment elements whose COLUMN_COURSE_ID matches the id,
        // wrapped as attachments.
        return buildAssignmentAttachments(topicId);
    }

    public int getProgress(String elementId) {
        // Progress stored for one element in LEARNING_PROGRESS_TABLE, or 0 when no row exists or
        // the read fails.
        return getLearningElementProgress(elementId);
    }

    public void updateDownloadStatus(String fileId, int status) {
        // saveStatus writes the status into COLUMN_KEY_COUNT of the TABLE_KEYS rows whose
        // COLUMN_KEY matches; getIntCountByKey reads that column back.
        saveStatus(fileId, status);
    }


    public void clearSummaryStacks(String courseID) {
        // Finds the module's Summary Stack elements by POSITION, then deletes the stored cards of
        // each one's topic.
        List<CourseBookResponse.Modules.Elements> elements = getSummaryStackElements(courseID);

        Logger.d("SMUDE", "No of Summary Stacks:" + elements.size());

        for (CourseBookResponse.Modules.Elements el : elements) {
            // Cards are keyed by course topic id, so each element's topic, not its element id,
            // decides what is deleted. Two stacks under one topic just repeat a delete that finds
            // nothing the second time.
            deleteCardsForTopic(el.getcourseTopicID(), this.getWritableDatabase());
        }
    }


    public CourseBookResponse.Modules.Elements readElement(final Cursor cursor) {
        // Maps the cursor's current row into an Elements without moving the cursor, unlike
        // readElements, which walks from the first row. It reads its own set of column constants
        // and leaves time spent and sync status unset.
        final CourseBookResponse.Modules.Elements element = new CourseBookResponse.Modules.Elements();
        element.setCutoffdate(getString(cursor, CUTOFF_ON));
        element.setID(getString(cursor, ELEMENT_ID));
        element.setElementtitle(getString(cursor, ELEMENT_TITLE));
        element.setElementname(getString(cursor, ELEMENT_NAME));
        element.setElementtype(getString(cursor, ELEMENT_TYPE));
        element.setStatus(getString(cursor, STATUS));
        // getInt then + "" stores the priority as decimal text, so 3 becomes "3". getNextElementId
        // later parses it back with Integer.parseInt.
        element.setDisplaypriority(getInt(cursor, DISPLAY_PRIORITY) + "");
        element.setPedagogyGroupName(getString(cursor, Pedagogy_Group_Name));
        element.setdisplayname(getString(cursor, DisplayName));
        element.setEntityid(getString(cursor, ENTITY_ID));
        element.setContentid(getString(cursor, CONTENT_ID));
        element.setContenttitle(getString(cursor, CONTENT_TITLE));
        element.setContentaltTitle(getString(cursor, CONTENT_ALTERNATE_TITLE));
        element.setEntityTypeId(getString(cursor, ENTITY_TYPE_ID));
        element.setContentBody(getString(cursor, ContentBody));
        element.setStartOn(getString(cursor, StartOn));
        element.setDueOn(getString(cursor, DueOn));
        element.setExamid(getString(cursor, ExamID));
        element.setExamtitle(getString(cursor, ExamTitle));
        element.setStartdate(getString(cursor, EXAM_START_DATE));
        element.setDuedate(getString(cursor, EXAM_DUE_DATE));

        // The cutoff date is read twice from the same column, so the second read simply sets the
        // same value again.
        element.setCutoffdate(getString(cursor, CUTOFF_ON));
        element.setcourseTopicID(getString(cursor, COURSETOPICID));
        element.setFk_questionpaperid(getString(cursor, FK_QUESTIONPAPERID));
        element.setIsgraded(getString(cursor, Graded));
        element.setCommunityid(getString(cursor, COMMUNITY_ID));
        element.setModuleName(getString(cursor, MODULENAME));
        element.setModuleid(getString(cursor, MODULE_ID));
        // The last access point is read by its literal column name; readElements reads the same
        // literal name.
        element.setLastAccessPoint(getString(cursor, "element_last_access_point"));
        return element;
    }

    public List<CourseProfileResponse.ResultData.Semesters.Subjects> getSubjects(String prog, int sem) {
        final SQLiteDatabase database = this.getReadableDatabase();
        // Matches the semester, bound as decimal text, and the StudentId column against prog.
        // Grouping by subject name keeps one row per subject.
        final Cursor rs = database.query(TABLE_SUBJECTS, null,
                SEMESTER + "=? AND " + StudentId + "=?",
                new String[]{String.valueOf(sem), prog},
                SubjectName, null,
                null);

        final List<CourseProfileResponse.ResultData.Semesters.Subjects> subjects = new ArrayList<>();
        try {
            if (isCursorUsable(rs)) {
                // The loop relies on moveToFirst placing the cursor on row 0; isAfterLast then
                // ends the walk after the last row.
                rs.moveToFirst();

                while (!rs.isAfterLast()) {
                    final CourseProfileResponse.ResultData.Semesters.Subjects subject =
                            new CourseProfileResponse.ResultData.Semesters.Subjects();
                    subject.setName(getString(rs, SubjectName));
                    subject.setIAMarks(getString(rs, INTERNAL_MARKS));
                    subject.setIAStatus(getString(rs, INTERNAL_STATUS));
                    subject.setUEMarks(getString(rs, EXTERNAL_MARKS));
                    subject.setTotalMarks(getString(rs, TOTAL_MARKS));
                    subject.setTotalStatus(getString(rs, TOTAL_STATUS));
                    subject.setProgram(getString(rs, PROGRAM));
                    subject.setSemValue(getString(rs, SEM_VALUE));
                    subjects.add(subject);
                    rs.moveToNext();
                }
            }
        } catch (Exception ignored) {
        } finally {
            rs.close();
        }

        // Any read error ends the loop inside the swallowed catch, so the caller gets the subjects
        // read so far, possibly none.
        return subjects;
    }


    public List<CourseBookResponse.Modules.Elements> getElements(final String community_id, final String module_id, final String courseTopicsID) {
        // Passes its three arguments through to getQuizElementsByModule, which binds its second
        // and third arguments to the community and module id columns.
        final Cursor cursor = getQuizElementsByModule(community_id, module_id, courseTopicsID);
        try {
            return readElements(cursor);
        } finally {
            cursor.close();
        }
    }


    public boolean hasStoredLinks() {
        final SQLiteDatabase database = this.getReadableDatabase();
        final Cursor cursor = database.query(TABLE_CACHE, null, null, null, null, null, null);
        boolean stored = false;
        try {
            // The converter uses CryptoKeys.cacheKey. An exception while building it reaches the
            // outer catch, and the method then returns false.
            final BodyConverter converter = new BodyConverter(CryptoKeys.cacheKey);
            try {
                if (isCursorUsable(cursor)) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        // Only whether the conversion gives a non-null result counts; the
                        // converted value itself is thrown away. A conversion that throws stops
                        // the scan, keeping what was found before it.
                        if (converter.convert(getString(cursor, CL_KEY)) != null) {
                            stored = true;
                        }
                        cursor.moveToNext();
                    }
                }
            } catch (Exception ignored) {
            } finally {
                // The inner finally closes the cursor whether the scan finished or threw.
                cursor.close();
            }
        } catch (Exception ignored) {
        }

        return stored;
    }

    public void deleteTopic(final String id) {
        try {
            final SQLiteDatabase database = this.getWritableDatabase();
            // Deletes only the topic's summary cards. The catch prints the stack, so a failed
            // delete never reaches the caller.
            deleteCardsForTopic(id, database);
        } catch (final Exception exception) {
            SMUDEUtils.printStack(exception);
        }
    }

    public HashMap<String, Integer> getElementTypeCounts(final String s) {
        // Counts the topic's elements by element type. For example types Video, Video and Quiz
        // give {Video=2, Quiz=1}.
        final HashMap<String, Integer> map = new HashMap<>();
        final HashMap<String, List<CourseBookResponse.Modules.Elements>> hashMap = new HashMap<>();

        final Cursor cursor = getElementsByTopic(s);
        try {
            final List<CourseBookResponse.Modules.Elements> elementsList = readElements(cursor);

            for (final CourseBookResponse.Modules.Elements elements : elementsList) {

                // Groups the elements into lists first; afterwards only the list sizes are used.
                if (!hashMap.containsKey(elements.getElementtype())) {
                    hashMap.put(elements.getElementtype(), new ArrayList<>());
                }

                hashMap.get(elements.getElementtype()).add(elements);
            }
            for (Map.Entry<String, List<CourseBookResponse.Modules.Elements>> entry : hashMap.entrySet()) {
                // Summary Stack, matched in any letter case, is not counted by elements. It
                // becomes a CARD entry that holds getStoredIntByKey for the topic, the stored
                // total of cards.
                if (entry.getKey().toString().equalsIgnoreCase("Summary Stack")) {
                    int noofStacks = getStoredIntByKey(s);
                    map.put("CARD", noofStacks);
                    continue;
                }
                map.put(entry.getKey(), entry.getValue().size());
            }

        } catch (Exception exception) {
            Logger.d("SMUDE", "Exception:" + exception);
        } finally {
            cursor.close();
        }

        hashMap.clear();
        // SMUDEUtils.sortByComparator with false decides the order of the returned map. The cast
        // needs that method to hand back a HashMap.
        final HashMap<String, Integer> sortedMap = (HashMap<String, Integer>) SMUDEUtils.sortByComparator(map, false);
        for (Map.Entry<String, Integer> entry : sortedMap.entrySet()) {
            Logger.d("SMUDE", entry.getKey() + " = " + entry.getValue());
        }
        Logger.d("SMUDE", "******************************");
        return sortedMap;
    }

    public final Cursor getRichTextCursor(String elementTopicId) {
        final String table2 = TABLE_ELEMENTS;
        final SQLiteDatabase database = this.getReadableDatabase();
        // Rich Text elements of one topic, matched through COURSETOPICID and sorted by display
        // priority. getUnmarkedElements maps and closes this cursor.
        final Cursor cursor = database.query(table2, null, COURSETOPICID + "=? AND " + ELEMENT_TYPE + "=?",
                new String[]{elementTopicId, "Rich Text"},
                null, null, DISPLAY_PRIORITY + " ASC");

        return cursor;
    }


    public List<CourseBookResponse.Modules.CourseTopics> getCourseTopics(final String community_id, final String module_id, final String courseTopicsID) {
        // Topics with status New whose type is not Study Material, for the community and module
        // passed second and third. It returns null when reading fails and an empty list when
        // nothing matches.
        final Cursor cursor = queryNewStudyMaterials(community_id, module_id, courseTopicsID);
        try {
            return readCourseTopics(cursor);
        } catch (Exception exception) {
            Logger.d("SMUDE", "Error :" + exception);
        } finally {
            cursor.close();
        }

        return null;
    }


    public final List<CourseBookResponse.Modules.Elements.Attachments> readAttachments(Cursor cursor) {
        // Maps every row into an Attachments with no filter; readAttachmentsFiltered reads the
        // same columns but drops unsupported types.
        List<CourseBookResponse.Modules.Elements.Attachments> list = new ArrayList<>();
        if (isCursorUsable(cursor)) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                CourseBookResponse.Modules.Elements.Attachments attachments = new CourseBookResponse.Modules.Elements.Attachments();
                attachments.setFk_contentid(getString(cursor, FK_CONTENT_ID));
                attachments.setFileid(getString(cursor, FILE_ID));
                attachments.setUri(getString(cursor, URI));
                attachments.setDescription(getString(cursor, Description));
                attachments.setUploadedfilename(getString(cursor, UPLOADEDFILENAME));
                attachments.setPhysicalfilename(getString(cursor, PHYSICALFILENAME));
                attachments.setFileextension(getString(cursor, FILEEXTENSION));
                attachments.setSizekb(getString(cursor, SIZEKB));
                attachments.setStatus(getString(cursor, ATTACHMENT_STATUS));
                attachments.setFileURI(getString(cursor, FILE_URI));
                attachments.setElementName(getString(cursor, ELEMENT_NAME));
                // getInt then + "" turns the priority into decimal text, so 2 becomes "2".
                attachments.setDisplaypriority(getInt(cursor, DISPLAY_PRIORITY) + "");
                attachments.setElementType(getString(cursor, ELEMENT_TYPE));
                attachments.setCourseTopicID(getString(cursor, COURSETOPICID));
                attachments.setModule_ID(getString(cursor, MODULE_ID));
                attachments.setCommunity_ID(getString(cursor, COMMUNITY_ID));
                attachments.setElementID(getString(cursor, ELEMENT_ID));
                attachments.setContentBody(getString(cursor, CONTENT_BODY));

                list.add(attachments);
                cursor.moveToNext();
            }
        }
        return list;
    }


    public boolean elementExists(String elementTopicId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Membership test on TABLE_CL_LINKS by element id. The element counts as present whenever
        // CursorUtils.isCursorUsable accepts the cursor; an exception gives false.
        Cursor cursor = db.query(TABLE_CL_LINKS, null, ELEMENT_ID + "=?", new String[]{elementTopicId}, null, null, null);
        boolean result = false;
        try {

            if (isCursorUsable(cursor)) {
                result = true;
                Log.d("element Already exists", elementTopicId);
            }
        } catch (Exception exception) {
            return false;
        } finally {
            cursor.close();
        }

        return result;
    }


    public final Cursor getCursorByContentId(String id) {
        final String table1 = TABLE_ELEMENTS;
        final SQLiteDatabase database = this.getReadableDatabase();
        // All element rows with this content id, unsorted. Several rows can share a content id,
        // and getElementByContentId keeps the last one.
        final Cursor cursor = database.query(table1, null, CONTENT_ID + "=?", new String[]{id}, null, null, null);
        return cursor;
    }

    public final ReRegPapersResponseModel.ReregPaperDataModel.D.Results readReregResults(final Cursor cursor) {
        // Maps the current row back into Results, the inverse of reregValues. A Metadata object is
        // always attached, even when its three columns are null.
        final ReRegPapersResponseModel.ReregPaperDataModel.D.Results result = new ReRegPapersResponseModel.ReregPaperDataModel.D.Results();
        final ReRegPapersResponseModel.ReregPaperDataModel.D.Results.Metadata metadata_result = new ReRegPapersResponseModel.ReregPaperDataModel.D.Results.Metadata();
        metadata_result.setId(getString(cursor, ID));
        metadata_result.setUri(getString(cursor, METADATA_URI));
        metadata_result.setType(getString(cursor, METADATA_TYPE));
        result.set__metadata(metadata_result);
        result.setResponseType(getString(cursor, ResponseType));
        result.setResponseMsg(getString(cursor, ResponseMsg));
        // ResponseCode is read with getInt to match its INTEGER column; every other field is read
        // as text.
        result.setResponseCode(getInt(cursor, ResponseCode));
        result.setIvRollnumber(getString(cursor, IV_ROLLNUMBER));
        result.setObjid(getString(cursor, OBJID));
        result.setStObjid(getString(cursor, ST_OBJID));
        result.setStRollNo(getString(cursor, ST_ROLL_NO));
        result.setStNumber(getString(cursor, ST_NUMBER));
        result.setLcObjid(getString(cursor, LC_OBJID));
        result.setLcCode(getString(cursor, LC_CODE));
        result.setSpecializationOld(getString(cursor, SPECIALIZATION_OLD));
        result.setSpecial(getString(cursor, SPECIAL));
        result.setInnovaty(getString(cursor, INNOVATY));
        result.setStBencat(getString(cursor, ST_BENCAT));
        result.setLcType(getString(cursor, LC_TYPE));
        result.setCuAclevel(getString(cursor, CU_ACLEVEL));
        result.setCuAclevelt(getString(cursor, CU_ACLEVELT));
        result.setCsObjid(getString(cursor, CS_OBJID));
        result.setScObjid(getString(cursor, SC_OBJID));
        result.setScText(getString(cursor, SC_TEXT));
        result.setNextRegPerid(getString(cursor, NEXT_REG_PERID));
        result.setNextRegPeryr(getString(cursor, NEXT_REG_PERYR));
        result.setNxtRegBegda(getString(cursor, NXT_REG_BEGDA));
        result.setNxtRegEndda(getString(cursor, NXT_REG_ENDDA));
        result.setNxtRegAclevelt(getString(cursor, NXT_REG_ACLEVELT));
        result.setRetailStudent(getString(cursor, RETAIL_STUDENT));
        result.setRegistDate(getString(cursor, REGIST_DATE));
        result.setRegClass(getString(cursor, REG_CLASS));
        result.setCompanyCode(getString(cursor, COMPANY_CODE));
        result.setCampus(getString(cursor, CAMPUS));
        result.setCurrSpecId(getString(cursor, CURR_SPEC_ID));
        result.setPerid(getString(cursor, PERID));
        result.setPeryr(getString(cursor, PERYR));
        result.setLcName(getString(cursor, LC_NAME));
        result.setStStage(getString(cursor, ST_STAGE));
        result.setValBegdate(getString(cursor, VAL_BEGDATE));
        result.setValEnddate(getString(cursor, VAL_ENDDATE));
        // StudentId holds the roll number, as reregValues wrote it.
        result.setRollNumber(getString(cursor, StudentId));
        result.setOtype(getString(cursor, OTYPE));
        result.setShort(getString(cursor, SHORT));
        result.setText(getString(cursor, TEXT));
        result.setModuleType(getString(cursor, MODULE_TYPE));
        result.setRelativeOtype(getString(cursor, RELATIVE_OTYPE));
        result.setRelObjid(getString(cursor, REL_OBJID));
        result.setRelText(getString(cursor, REL_TEXT));
        result.setElectiveMin(getString(cursor, ELECTIVE_MIN));
        result.setElectiveMax(getString(cursor, ELECTIVE_MAX));
        result.setSelected(getString(cursor, SELECTED));
        result.setPayInfo(getString(cursor, PAY_INFO));
        result.setIvGwParameter(getString(cursor, IV_GW_PARAMETER));
        result.setIvGwRequest(getString(cursor, IV_GW_REQUEST));
        result.setReregActive(getString(cursor, REREG_ACTIVE));
        result.setIvGwRequest(getString(cursor, IV_GW_REQUEST));
        result.setReregActive(getString(cursor, REREG_ACTIVE));
        result.setOrderStatus(getString(cursor, ORDER_STATUS));
        result.setStatusMessage(getString(cursor, STATUS_MSG));
        return result;
    }


    public void saveAnnouncement(AnnouncementResponse announcementResponse, AnnouncementResponse.Community teacher) {
        final SQLiteDatabase database = this.getReadableDatabase();
        // Records which community an announcement belongs to. It replaces by announcement id, so
        // an announcement keeps only the last community saved for it.
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, announcementResponse.getID());
        values.put(COLUMN_COMMUNITY, teacher.getCommunity());
        database.insertWithOnConflict(TABLE_ANNOUNCEMENT_COMMUNITIES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }


    public final List<CourseBookResponse.Modules.Elements.Attachments> readAttachmentsFiltered(final Cursor cursor, final ArrayList supportedType) {
        // Like readAttachments, but a row is kept only when isSupportedContentType accepts its
        // element type against the given list. Skipped rows still advance the cursor.
        final List<CourseBookResponse.Modules.Elements.Attachments> output = new ArrayList<>();
        if (isCursorUsable(cursor)) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                final String elementType = getString(cursor, ELEMENT_TYPE);

                // For example element type "PDF" is kept when the list holds "PDF", and type
                // "video" needs "VIDEO" in the list.
                if (isSupportedContentType(elementType, supportedType)) {
                    final CourseBookResponse.Modules.Elements.Attachments book_res = new CourseBookResponse.Modules.Elements.Attachments();
                    book_res.setFk_contentid(getString(cursor, FK_CONTENT_ID));
                    book_res.setFileid(getString(cursor, FILE_ID));
                    book_res.setUri(getString(cursor, URI));
                    book_res.setDescription(getString(cursor, Description));
                    book_res.setUploadedfilename(getString(cursor, UPLOADEDFILENAME));
                    book_res.setPhysicalfilename(getString(cursor, PHYSICALFILENAME));
                    book_res.setFileextension(getString(cursor, FILEEXTENSION));
                    book_res.setSizekb(getString(cursor, SIZEKB));
                    book_res.setStatus(getString(cursor, ATTACHMENT_STATUS));
                    book_res.setFileURI(getString(cursor, FILE_URI));
                    book_res.setElementName(getString(cursor, ELEMENT_NAME));
                    book_res.setDisplaypriority(getInt(cursor, DISPLAY_PRIORITY) + "");
                    book_res.setElementType(getString(cursor, ELEMENT_TYPE));
                    book_res.setCourseTopicID(getString(cursor, COURSETOPICID));
                    book_res.setModule_ID(getString(cursor, MODULE_ID));
                    book_res.setCommunity_ID(getString(cursor, COMMUNITY_ID));
                    book_res.setElementID(getString(cursor, ELEMENT_ID));
                    book_res.setContentBody(getString(cursor, CONTENT_BODY));
                    output.add(book_res);
                }

                cursor.moveToNext();
            }
        }
        return output;
    }


    public boolean isElementPresent(String elementTopicId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The same test as elementExists; getUnmarkedElements and getFilteredElementsByKey call
        // this one.
        Cursor cursor = db.query(TABLE_CL_LINKS, null, ELEMENT_ID + "=?", new String[]{elementTopicId}, null, null, null);
        boolean result = false;
        try {

            if (isCursorUsable(cursor)) {
                result = true;
                Log.d("element Already exists", elementTopicId);
            }
        } catch (Exception exception) {
            return false;
        } finally {
            cursor.close();
        }

        return result;
    }

    public final Cursor getCursorByContentAndTopic(String elementTopicId, String topicId) {
        final String table1 = TABLE_ELEMENTS;
        final SQLiteDatabase database = this.getReadableDatabase();
        // Element rows matching both the content id and the topic id, unsorted. findElement keeps
        // the last of them.
        final Cursor cursor = database.query(table1, null, CONTENT_ID + "=? AND " + COURSETOPICID + "=?", new String[]{elementTopicId, topicId}, null, null, null);
        return cursor;
    }

    public Cursor getSummaryStackAndVideos(final String community_id) {
        final SQLiteDatabase database = this.getReadableDatabase();
        // Joins summary stack details to elements on module id, keeps the community's Summary
        // Stack and Video elements, and orders by topic display priority, then element priority. A
        // module with several detail rows returns its elements once per row.
        final String query = "SELECT * FROM " + TABLE_SUMMARY_STACK_DETAILS + " AS T1  JOIN " + TABLE_ELEMENTS + " AS T2 ON T2." + MODULE_ID + "=T1." + MODULE_ID + " WHERE T2." + COMMUNITY_ID + "=? AND (T2." + ELEMENT_TYPE + "=? OR T2." +
                ELEMENT_TYPE + "=? ) ORDER BY " + "T1." + TOPIC_DISPLAY_PRIORITY + ", T2." + DISPLAY_PRIORITY;

        // String.valueOf of the community id gives the same text, or the text "null" for null,
        // which then matches no community.
        final Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(community_id), "Summary Stack", "Video"});
        return cursor;
    }

    public void saveAnnouncements(List<AnnouncementResponse> notifications, int type) {
        for (AnnouncementResponse not : notifications) {
            // Replaces by announcement id, so an announcement fetched again under another page
            // number moves to that page. The type argument is the page number getAnnouncements
            // filters on.
            ContentValues values = new ContentValues();
            values.put(COLUMN_ID, not.getID());
            values.put(COLUMN_URL, not.getURL());
            values.put(COLUMN_CONTENT_URL, not.getContentURL());
            values.put(COLUMN_TITLE, not.getTitle());
            values.put(COLUMN_DESCRIPTION, not.getDescription());
            values.put(COLUMN_PRIORITY, not.getPriority());
            values.put(COLUMN_IS_NEW, not.getIsnew());
            values.put(COLUMN_THUMBNAIL, not.getThumbnail());
            values.put(COLUMN_VALID_FROM, not.getValidfrom());
            values.put(COLUMN_VALID_TILL, not.getValidtill());
            values.put(COLUMN_CREATED_BY_NAME, not.getCreatedByName());
            values.put(COLUMN_PAGE_NO, type);
            // Each row is its own statement with no transaction around the loop, so a failure
            // midway leaves the earlier announcements saved.
            this.getWritableDatabase().insertWithOnConflict(TABLE_ANNOUNCEMENTS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }

    }

    public final List<CourseBookResponse.Community> readCommunities(Cursor cursor) {
        // Inverse of communityValues, applied to every row from the first. getCommunityById
        // returns element 0 of this list.
        final List<CourseBookResponse.Community> communities = new ArrayList<>();
        if (isCursorUsable(cursor)) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                final CourseBookResponse.Community teacher = new CourseBookResponse.Community();
                teacher.setID(getString(cursor, COMMUNITY_ID));
                teacher.setSascourseInstanceID(getString(cursor, SAS_COURSE_INSTANCE_ID));
                teacher.setSectionName(getString(cursor, SECTION_NAME));
                teacher.setSectionDisplayName(getString(cursor, SECTION_DISPLAYNAME));
                teacher.setTermName(getString(cursor, TEACHER_TERM_NAME));
                teacher.setProgramId(getString(cursor, PROGRAM_ID));
                teacher.setCourseId(getString(cursor, COURSE_ID));
                teacher.setBatchId(getString(cursor, BATCH_ID));
                teacher.setSectionPlanCreatedon(getString(cursor, SECTIONPLANCREATEDON));
                teacher.setSectionPlanUpdatedon(getString(cursor, SECTIONPLANUPDATEDON));
                teacher.setCourseInstanceCreatedOn(getString(cursor, COURSEINSTANCECREATEDON));
                teacher.setCourseInstanceStartDate(getString(cursor, COURSEINSTANCESTARTDATE));
                teacher.setCourseInstanceEndDate(getString(cursor, COURSEINSTANCEENDDATE));
                communities.add(teacher);
                cursor.moveToNext();
            }
        }
        return communities;
    }


    /**
     * Drops every table of the database: the table classes drop their own, the rest are dropped
     * by name. onUpgrade runs this before createAllTables.
     */
    public void dropAllTables(final SQLiteDatabase database) {
        UserProfileTable.dropTable(database);
        CourseTopicTable.dropTable(database);
        DatabaseSchema.dropTable(database);
        CacheTable.dropTable(database);
        DatabaseTableHelper.dropTable(database);
        // The activity log table is dropped by its literal name here, next to the table classes'
        // own drop calls.
        database.execSQL("DROP TABLE IF EXISTS activity_log;");
        // Every TABLES entry is dropped with IF EXISTS, so a table that was never created raises
        // no error.
        for (String[] table : TABLES) {
            database.execSQL("DROP TABLE IF EXISTS " + table[0] + ";");
        }
    }

    public final Cursor getCursorByElementId(final String s) {
        // The element id is the primary key of TABLE_ELEMENTS, so this cursor holds at most one
        // row.
        return this.getReadableDatabase().query(TABLE_ELEMENTS, null, ELEMENT_ID + "=?", new String[]{s}, null, null, null);
    }

    public List<ReRegPapersResponseModel.ReregPaperDataModel.D.Results> getSelectedOptionalSubjects() {
        SQLiteDatabase db = this.getReadableDatabase();
        List<ReRegPapersResponseModel.ReregPaperDataModel.D.Results> papersData = new ArrayList<>();
        // Only rows with flag "X" and code "01" are returned, in ascending order column. The
        // code-only checks in hasOptionalSubjects and isSpecializationRequired do not apply the
        // flag filter.
        Cursor cursor = db.query(DbContract.TABLE_REREG_PAPERS, null, DbContract.COLUMN_REREG_FLAG + "=? AND " + DbContract.COLUMN_REREG_CODE + "=?", new String[]{"X", "01"}, null, null, DbContract.COLUMN_REREG_ORDER + " ASC");
        try {
            if (CursorUtils.isCursorUsable(cursor)) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Each row is mapped with readReregResults. An exception stops the loop inside
                    // the swallowed catch, and the papers read so far are returned.
                    papersData.add(readReregResults(cursor));
                    cursor.moveToNext();
                }
            }
        } catch (Exception ex) {

        } finally {
            cursor.close();
        }
        return papersData;
    }

    public void saveClassroomPlan(String SasCourseInstanceId, String SasClassRoomId, String splanId) {
        // Plain insert into a table with no key, so saving the same plan twice stores two rows.
        ContentValues values = new ContentValues();
        values.put(DbContract.SAS_COURSE_INSTANCE_ID, SasCourseInstanceId);
        values.put(DbContract.COLUMN_SAS_CLASSROOM_ID, SasClassRoomId);
        values.put(DbContract.COLUMN_SPLAN_ID, splanId);
        this.getWritableDatabase().insert(DbContract.TABLE_CLASSROOM_PLANS, null, values);
    }

    public final List<CourseProfileResponse.Course> readCourses(Cursor c) {
        // Maps every row into a Course starting from the first. Where a setter is called twice
        // from different columns, the later call wins; for example fk course id ends as
        // COLUMN_FK_COURSE_ID.
        List<CourseProfileResponse.Course> data = new ArrayList<CourseProfileResponse.Course>();
        if (CursorUtils.isCursorUsable(c)) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                CourseProfileResponse.Course course = new CourseProfileResponse.Course();
                course.setProbabilityScore(CursorUtils.getString(c, DbContract.COLUMN_PROBABILITY_SCORE));
                course.setProgress(CursorUtils.getString(c, DbContract.COLUMN_PROGRESS));
                course.setPerformance(CursorUtils.getString(c, DbContract.COLUMN_PERFORMANCE));

                course.setFk_courseid(CursorUtils.getString(c, DbContract.COLUMN_COURSE_ID));
                course.setSascourseid(CursorUtils.getString(c, DbContract.COLUMN_SAS_COURSE_ID));
                course.setCourseinstancename(CursorUtils.getString(c, DbContract.COLUMN_COURSE_INSTANCE_NAME));

                course.setDisplayname(CursorUtils.getString(c, DbContract.COLUMN_DISPLAY_NAME));
                course.setStartdate(CursorUtils.getString(c, DbContract.COLUMN_START_DATE));
                course.setEnddate(CursorUtils.getString(c, DbContract.COLUMN_END_DATE));
                course.setFk_courseid(CursorUtils.getString(c, DbContract.COLUMN_FK_COURSE_ID));
                course.setSascourseid(CursorUtils.getString(c, DbContract.COLUMN_SAS_COURSE_ID));
                course.setCoursename(CursorUtils.getString(c, DbContract.COLUMN_COURSE_NAME));

                course.setCoursecode(CursorUtils.getString(c, DbContract.COLUMN_COURSE_CODE));
                course.setCoursedisplayname(CursorUtils.getString(c, DbContract.COLUMN_COURSE_DISPLAY_NAME));
                course.setCoursetype(CursorUtils.getString(c, DbContract.COLUMN_COURSE_TYPE));
                course.setFk_programid(CursorUtils.getString(c, DbContract.COLUMN_FK_PROGRAM_ID));
                course.setSasprogramid(CursorUtils.getString(c, DbContract.COLUMN_SAS_PROGRAM_ID));

                course.setProgramname(CursorUtils.getString(c, DbContract.COLUMN_PROGRAM_NAME));
                course.setProgramdisplayname(CursorUtils.getString(c, DbContract.COLUMN_PROGRAM_DISPLAY_NAME));
                course.setProgramtype(CursorUtils.getString(c, DbContract.COLUMN_PROGRAM_TYPE));
                course.setTermname(CursorUtils.getString(c, DbContract.COLUMN_TERM_NAME));
                course.setChildtermname(CursorUtils.getString(c, DbContract.COLUMN_CHILD_TERM_NAME));
                course.setFk_batchid(CursorUtils.getString(c, DbContract.COLUMN_FK_BATCH_ID));
                course.setBatchname(CursorUtils.getString(c, DbContract.COLUMN_BATCH_NAME));

                course.setFk_communityid(CursorUtils.getString(c, DbContract.COLUMN_FK_COMMUNITY_ID));
                course.setCreatedon(CursorUtils.getString(c, DbContract.COLUMN_CREATED_ON));
                course.setValidfrom(CursorUtils.getString(c, DbContract.COLUMN_VALID_FROM));
                course.setValidto(CursorUtils.getString(c, DbContract.COLUMN_VALID_TO));
                course.setActivitysubscription(CursorUtils.getString(c, DbContract.COLUMN_ACTIVITY_SUBSCRIPTION));
                course.setTotalQuiz(CursorUtils.getString(c, DbContract.COLUMN_TOTAL_QUIZ));
                course.setTotalAttended(CursorUtils.getInt(c, DbContract.COLUMN_TOTAL_ATTENDED));

                data.add(course);
                c.moveToNext();
            }
        }
        return data;
    }

    // Returns whether the given table has a column with the given name.
    public final boolean hasColumn(SQLiteDatabase db, String tableName, String attributeToCheck) {
        Cursor cursor = null;

        try {
            // SELECT * gives the full column list even when the table has no rows, so
            // getColumnIndex works on an empty table and -1 means the column is absent. A table
            // that does not exist throws and gives false.
            cursor = db.rawQuery("SELECT * FROM " + tableName, null);
            int columnIndex = cursor.getColumnIndex(attributeToCheck);

            if (columnIndex != -1) {
                cursor.close();
                return true;
            }
            cursor.close();
            return false;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public Cursor queryCommunityElements(String trackerId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Rows are sorted by module display priority, then by element display priority, both
        // ascending. The caller must close the returned cursor.
        return db.query(DbContract.TABLE_ELEMENTS, null,
                DbContract.COLUMN_COMMUNITY_ID + "=?",
                new String[]{trackerId}, null, null, DbContract.MODULE_DISPLAY_PRIORITY + " ASC, " + DbContract.COLUMN_DISPLAY_PRIORITY + " ASC");
    }

    /**
     * Returns the entry stored under key 0 of SMUDEUtils.msmSemesterMap first, then each distinct
     * term name of the program in the order the grouped query yields them.
     */
    public List<String> getSemestersForProgram(String programId) {
        List<String> dataset = new ArrayList<>();
        // A null or empty program id falls back to the current program id from shared preferences
        // inside getTermNamesCursor.
        Cursor c = getTermNamesCursor(programId);
        List<CourseProfileResponse.Course> data = new ArrayList<CourseProfileResponse.Course>();
        try {
            if (CursorUtils.isCursorUsable(c)) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    CourseProfileResponse.Course eventData = new CourseProfileResponse.Course();
                    eventData.setTermname(CursorUtils.getString(c, DbContract.COLUMN_TERM_NAME));
                    data.add(eventData);
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger.d("SMUDE", "Exception :" + e);
        } finally {
            // Closed in finally before the list is built, so only the copied term names outlive
            // the cursor.
            c.close();
        }

        dataset.add(SMUDEUtils.msmSemesterMap.get(0));
        for (CourseProfileResponse.Course details : data) {
            dataset.add(details.getTermname());
        }
        return dataset;
    }

    public void insertAttachmentValues(ContentValues values) {
        // Replaces by file id, the same as insertAttachment, but from values the caller already
        // built.
        this.getWritableDatabase().insertWithOnConflict(DbContract.TABLE_KEYS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public final List<CourseBookResponse.Modules.CourseTopics> readCourseTopics(Cursor c) {
        // Builds one CourseTopics per row. The priority goes through getInt, so it becomes the
        // decimal text of the stored number.
        List<CourseBookResponse.Modules.CourseTopics> modules = new ArrayList<>();
        if (CursorUtils.isCursorUsable(c)) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                CourseBookResponse.Modules.CourseTopics topic = new CourseBookResponse.Modules.CourseTopics();
                topic.setID(CursorUtils.getString(c, DbContract.COLUMN_COURSE_TOPIC_ID));
                topic.setCourseTopicName(CursorUtils.getString(c, DbContract.COLUMN_COURSE_TOPIC_NAME));
                topic.setCourseTopicName(CursorUtils.getString(c, DbContract.COLUMN_COURSE_TOPIC_NAME));
                topic.setCourseTopicPriority(CursorUtils.getInt(c, DbContract.COLUMN_COURSE_TOPIC_PRIORITY) + "");
                topic.setModuleID(CursorUtils.getString(c, DbContract.COLUMN_MODULE_ID));
                topic.setCommunityID(CursorUtils.getString(c, DbContract.COLUMN_COMMUNITY_ID));
                modules.add(topic);
                c.moveToNext();
            }
        }
        return modules;
    }

    public boolean hasOptionalSubjects() {
        SQLiteDatabase db = this.getReadableDatabase();
        // True when any paper row has code "04", as judged by CursorUtils.isCursorUsable on the
        // result. canReRegister uses it to decide whether to check the pending "04" papers.
        Cursor cursor = db.query(DbContract.TABLE_REREG_PAPERS, null, DbContract.COLUMN_REREG_CODE + "=?", new String[]{"04"}, null, null, null);
        try {
            return CursorUtils.isCursorUsable(cursor);
        } catch (Exception ex) {
            return false;
        } finally {
            cursor.close();
        }
    }

    public List<CourseBookResponse.Modules.Elements> getSummaryStackAndVideoElements(String id) {
        // The community's Summary Stack and Video elements in the order getSummaryStackAndVideos
        // produces, topic priority then element priority.
        Cursor cursor = this.getSummaryStackAndVideos(id);
        try {
            return readElements(cursor);
        } finally {
            cursor.close();
        }
    }

    public Cursor getElementsByTopic(String tId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Every element of the topic in display priority order; getElementTypeCounts and
        // getElementsByCourse read this cursor.
        return db.query(DbContract.TABLE_ELEMENTS, null,
                DbContract.COLUMN_COURSE_TOPIC_ID + "=?",
                new String[]{tId}, null, null, DbContract.COLUMN_DISPLAY_PRIORITY + " ASC");
    }

    public CourseProfileResponse.ResultData.Semesters getSemester(int smId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The id is bound as decimal text, so 3 becomes "3".
        Cursor cursor = db.query(DbContract.TABLE_SEMESTER_RESULTS, null, DbContract.COLUMN_SEMESTER_ID + "=?", new String[]{String.valueOf(smId)}, null, null, null);
        CourseProfileResponse.ResultData.Semesters semesters = new CourseProfileResponse.ResultData.Semesters();
        try {
            if (CursorUtils.isCursorUsable(cursor)) {
                cursor.moveToFirst();
                // Every matching row overwrites the same object, so it ends with the last row's
                // values. With no row the result is an empty Semesters, not null.
                while (!cursor.isAfterLast()) {
                    semesters.setName(CursorUtils.getString(cursor, DbContract.COLUMN_SEMESTER_NAME));
                    semesters.setProgramName(CursorUtils.getString(cursor, DbContract.COLUMN_RESULT_PROGRAM_NAME));
                    CourseProfileResponse.ResultData.Semesters.Metadata metadata = new CourseProfileResponse.ResultData.Semesters.Metadata();
                    metadata.setGrandTotal(CursorUtils.getString(cursor, DbContract.COLUMN_GRAND_TOTAL));
                    metadata.setGrade(CursorUtils.getString(cursor, DbContract.COLUMN_GRADE));
                    metadata.setType(CursorUtils.getString(cursor, DbContract.COLUMN_TYPE));
                    metadata.setRemarks(CursorUtils.getString(cursor, DbContract.COLUMN_REMARKS));
                    semesters.setMetadata(metadata);
                    cursor.moveToNext();
                }
            }
        } catch (Exception ex) {

        } finally {
            cursor.close();
        }
        return semesters;
    }

    public void insertAttachment(String note, CourseBookResponse.Modules modules, CourseBookResponse.Modules.Elements elements,
                   CourseBookResponse.Modules.CourseTopics topics, CourseBookResponse.Modules.Elements.Attachments attachments) {
        // Inserts the row, or replaces it when the file id is already stored, using
        // attachmentValues. The first argument becomes the community id column.
        this.getWritableDatabase().insertWithOnConflict(DbContract.TABLE_KEYS, null,
                attachmentValues(note, modules, elements, topics, attachments), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public final List<CourseBookResponse.Modules.Elements> readElements(Cursor c) {
        // Walks every row and fills each Elements from the COLUMN_ constants, including time spent
        // and sync status, which readElement leaves unset. Display priority is read as a string
        // here, not through getInt.
        List<CourseBookResponse.Modules.Elements> modules = new ArrayList<>();
        if (CursorUtils.isCursorUsable(c)) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                CourseBookResponse.Modules.Elements element = new CourseBookResponse.Modules.Elements();
                element.setCutoffdate(CursorUtils.getString(c, DbContract.COLUMN_CUTOFF_DATE));
                element.setID(CursorUtils.getString(c, DbContract.COLUMN_ELEMENT_ID));
                element.setElementtitle(CursorUtils.getString(c, DbContract.COLUMN_ELEMENT_TITLE));
                element.setElementname(CursorUtils.getString(c, DbContract.COLUMN_ELEMENT_NAME));
                element.setElementtype(CursorUtils.getString(c, DbContract.COLUMN_ELEMENT_TYPE));
                element.setStatus(CursorUtils.getString(c, DbContract.COLUMN_ELEMENT_STATUS));
                element.setDisplaypriority(CursorUtils.getString(c, DbContract.COLUMN_DISPLAY_PRIORITY));
                element.setPedagogyGroupName(CursorUtils.getString(c, DbContract.COLUMN_PEDAGOGY_GROUP_NAME));
                element.setdisplayname(CursorUtils.getString(c, DbContract.COLUMN_ELEMENT_DISPLAY_NAME));
                element.setEntityid(CursorUtils.getString(c, DbContract.COLUMN_ENTITY_ID));
                element.setContentid(CursorUtils.getString(c, DbContract.COLUMN_CONTENT_ID));
                element.setContenttitle(CursorUtils.getString(c, DbContract.COLUMN_CONTENT_TITLE));
                element.setContentaltTitle(CursorUtils.getString(c, DbContract.COLUMN_CONTENT_ALT_TITLE));
                element.setEntityTypeId(CursorUtils.getString(c, DbContract.COLUMN_ENTITY_TYPE_ID));
                element.setContentBody(CursorUtils.getString(c, DbContract.COLUMN_CONTENT_BODY));
                element.setStartOn(CursorUtils.getString(c, DbContract.COLUMN_START_ON));
                element.setDueOn(CursorUtils.getString(c, DbContract.COLUMN_DUE_ON));
                element.setExamid(CursorUtils.getString(c, DbContract.COLUMN_EXAM_ID));
                element.setExamtitle(CursorUtils.getString(c, DbContract.COLUMN_EXAM_TITLE));
                element.setStartdate(CursorUtils.getString(c, DbContract.COLUMN_EXAM_START_DATE));
                element.setDuedate(CursorUtils.getString(c, DbContract.COLUMN_EXAM_DUE_DATE));
                element.setCutoffdate(CursorUtils.getString(c, DbContract.COLUMN_CUTOFF_DATE));
                element.setFk_questionpaperid(CursorUtils.getString(c, DbContract.COLUMN_FK_QUESTION_PAPER_ID));
                element.setcourseTopicID(CursorUtils.getString(c, DbContract.COLUMN_COURSE_TOPIC_ID));
                element.setIsgraded(CursorUtils.getString(c, DbContract.COLUMN_IS_GRADED));
                // Time spent and sync status are read by literal column name; saveAndMarkValue and
                // saveValue write these two values.
                element.setTime_spent(CursorUtils.getString(c, "element_time_spent"));
                element.setSync_status(CursorUtils.getString(c, "element_sync_status"));
                element.setModuleName(CursorUtils.getString(c, DbContract.COLUMN_MODULE_NAME));
                element.setModuleid(CursorUtils.getString(c, DbContract.COLUMN_MODULE_ID));
                element.setCommunityid(CursorUtils.getString(c, DbContract.COLUMN_COMMUNITY_ID));
                element.setLastAccessPoint(CursorUtils.getString(c, "element_last_access_point"));
                modules.add(element);
                c.moveToNext();
            }
        }
        return modules;
    }

    public List<CourseBookResponse.Modules.Elements> getElementsForModule(String id) {
        // Elements of one module in display priority order, read through getRowsByKey.
        Cursor cursor = this.getRowsByKey(id);
        try {
            return readElements(cursor);
        } finally {
            cursor.close();
        }
    }

    public final Cursor getQuizElementsByModule(String courseId, String trackerId, String moduleId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The five assessment type names fill the IN list. Placeholders are bound in order, so the
        // type list and the argument array must change together.
        return db.query(DbContract.TABLE_ELEMENTS, null,
                DbContract.COLUMN_COMMUNITY_ID + "=? AND " + DbContract.COLUMN_MODULE_ID + "=? AND " + DbContract.COLUMN_ELEMENT_TYPE + " IN (?,?,?,?,?)",
                new String[]{trackerId, moduleId, "Quiz", "Fill in the Blanks", "MCQ", "MMCQ", "Match the Following"},
                null, null, DbContract.COLUMN_DISPLAY_PRIORITY + " ASC");
    }

    public final Cursor getTermNamesCursor(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // A null or empty id is replaced by the current program id from shared preferences. A
            // failure while reading it is printed, and the original id is kept.
            if (id == null || id.isEmpty()) {
                id = SharedPreferencesUtil.readPreferences(
                        SMUDEApp.getInstance(),
                        AppConstants.PREF_CURRENT_PROGRAM_ID,
                        "");
            }
        } catch (Exception ex) {
            SMUDEUtils.printStack(ex);
        }
        // Grouping by COLUMN_TERM_NAME makes each term appear once, with no order declared.
        return db.query(DbContract.TABLE_COURSES, new String[]{DbContract.COLUMN_TERM_NAME}, DbContract.COLUMN_FK_PROGRAM_ID + "=?", new String[]{id}, DbContract.COLUMN_TERM_NAME, null, null);
    }

    public void saveSummaryBullets(String id, SummaryCardsResponse.summaryCards.Bullets description, String type, String priority) {
        // Inserts one card row with up to seven bullets. For example five bullets fill BULLET_1 to
        // BULLET_5 and leave the last two null.
        ContentValues values = summaryCardValues(id, description, type, priority);
        List<String> bullets = description.getBullets();
        String[] columns = {DbContract.COLUMN_BULLET_1, DbContract.COLUMN_BULLET_2, DbContract.COLUMN_BULLET_3,
                DbContract.COLUMN_BULLET_4, DbContract.COLUMN_BULLET_5, DbContract.COLUMN_BULLET_6, DbContract.COLUMN_BULLET_7};
        // The loop stops at whichever is shorter, the bullet list or the seven columns, so an
        // eighth bullet is dropped and a null list writes no bullets.
        for (int i = 0; bullets != null && i < bullets.size() && i < columns.length; i++) {
            values.put(columns[i], bullets.get(i));
        }
        this.getWritableDatabase().insert(DbContract.TABLE_SUMMARY_CARDS, null, values);
    }

    public void loadPendingSemesters() {
        // Fills SMUDEUtils.msmPendingSemMap from every resit course, keyed by the number after the
        // first space of the semester name; for example "Semester 3" maps 3 to "Semester 3".
        List<ResitPapersResponseModelV2.Data.Course> cList = this.getAllCourses(null);
        try {
            for (ResitPapersResponseModelV2.Data.Course course : cList) {
                // A name without a space, or whose second word is not a number, throws. The catch
                // ends the whole loop, so the courses after it are not mapped.
                String[] parts = course.getSemester_name().split(" ");
                SMUDEUtils.msmPendingSemMap.put(Integer.parseInt(parts[1]), course.getSemester_name());
            }
        } catch (Exception e) {
            Logger.d("SMUDE", "Exception :" + e);
        }
    }

    public List<CourseBookResponse.Modules.Elements.Attachments> getAttachmentsByElement(String elementKey) {
        // Attachments of one element in display priority order; the cursor is closed after
        // mapping.
        Cursor cursor = this.getAttachmentRowsByElement(elementKey);
        try {
            return this.readAttachments(cursor);
        } finally {
            cursor.close();
        }
    }

    public Cursor getQuizzesByCommunity(String trackerId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Only the exact element type Quiz matches here; the other assessment types are not
        // included.
        return db.query(DbContract.TABLE_ELEMENTS, null,
                DbContract.COLUMN_COMMUNITY_ID + "=? AND " + DbContract.COLUMN_ELEMENT_TYPE + "=? ",
                new String[]{trackerId, "Quiz"}, null, null, DbContract.COLUMN_DISPLAY_PRIORITY + " ASC");
    }

    public final Cursor getSlmUnitsByTopic(String tId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Slm Unit elements of one topic in display priority order; getFilteredElementsByKey reads
        // this cursor.
        return db.query(DbContract.TABLE_ELEMENTS, null,
                DbContract.COLUMN_COURSE_TOPIC_ID + "=? AND " + DbContract.COLUMN_ELEMENT_TYPE + "=?",
                new String[]{tId, "Slm Unit"}, null, null, DbContract.COLUMN_DISPLAY_PRIORITY + " ASC");
    }

    public void insertCommunityValues(ContentValues values) {
        // Columns not given keep their stored values: the row is updated, and inserted only when
        // there is none.
        if (getWritableDatabase().update(DbContract.TABLE_COMMUNITIES, values, DbContract.COLUMN_COMMUNITY_ID + "=?",
                new String[]{values.getAsString(DbContract.COLUMN_COMMUNITY_ID)}) == 0) {
            // The insert reuses the same values, so they must hold the community id, or the new
            // row would have a null key.
            getWritableDatabase().insert(DbContract.TABLE_COMMUNITIES, null, values);
        }
    }

    /**
     * Numbers the program's term names from 1 in cursor order into SMUDEUtils.msmSemesterMap; for
     * example two terms become entries 1 and 2. Key 0, which getSemestersForProgram puts first, is
     * left as it was.
     */
    public void loadSemesterMap(String semesters) {
        int count = 1;
        // Entries with numbers higher than this program's term count, left by an earlier call, are
        // not cleared here.
        Cursor c = getTermNamesCursor(semesters);
        try {
            if (CursorUtils.isCursorUsable(c)) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    SMUDEUtils.msmSemesterMap.put(count, CursorUtils.getString(c, DbContract.COLUMN_TERM_NAME));
                    count++;
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger.d("SMUDE", "Exception :" + e);
        } finally {
            c.close();
        }
    }

    /**
     * Same check as hasOptionalSubjects, for code "05".
     */
    public boolean isSpecializationRequired() {
        SQLiteDatabase db = this.getReadableDatabase();
        // True when any paper row has code "05", as judged by CursorUtils.isCursorUsable on the
        // result.
        Cursor cursor = db.query(DbContract.TABLE_REREG_PAPERS, null, DbContract.COLUMN_REREG_CODE + "=?", new String[]{"05"}, null, null, null);
        try {
            return CursorUtils.isCursorUsable(cursor);
        } catch (Exception ex) {
            return false;
        } finally {
            cursor.close();
        }
    }

    public List<CourseBookResponse.Modules.Elements.Attachments> getAttachmentsById(String contentId) {
        // TABLE_KEYS rows whose COLUMN_KEY equals the id, unsorted, mapped and then closed.
        Cursor cursor = this.queryByKeyColumn(contentId);
        try {
            return this.readAttachments(cursor);
        } finally {
            cursor.close();
        }
    }

    public final Cursor getQuizzesByTopic(String tId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Quiz elements of one topic in display priority order. getElementsByKey, countRowsByKey
        // and findFirstElement use this cursor.
        return db.query(DbContract.TABLE_ELEMENTS, null,
                DbContract.COLUMN_COURSE_TOPIC_ID + "=? AND " + DbContract.COLUMN_ELEMENT_TYPE + "=? ",
                new String[]{tId, "Quiz"}, null, null, DbContract.COLUMN_DISPLAY_PRIORITY + " ASC");
    }

    public final Cursor getSummaryStacksByTopic(String tId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // No sort order is given, so the stacks come back in storage order.
        return db.query(DbContract.TABLE_ELEMENTS, null,
                DbContract.COLUMN_COURSE_TOPIC_ID + "=? AND " + DbContract.COLUMN_ELEMENT_TYPE + "=?",
                new String[]{tId, "Summary Stack"}, null, null, null);
    }

    public void insertCommunity(CourseBookResponse.Community community) {
        // Replaces by community id, rewriting every column from the model. insertCommunityValues,
        // by contrast, updates only the columns it is given.
        this.getWritableDatabase().insertWithOnConflict(DbContract.TABLE_COMMUNITIES, null, communityValues(community),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public Cursor getActivityLog() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Every activity log row, unsorted; the caller closes the cursor.
        return db.query("activity_log", null,
                null,
                null, null, null, null);
    }

    // Returns the last matching element, or null when there is none.
    public CourseBookResponse.Modules.Elements getElementByContentId(String contentId) {
        Cursor cursor = this.getCursorByContentId(contentId);
        CourseBookResponse.Modules.Elements element = null;
        try {
            if (CursorUtils.isCursorUsable(cursor)) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Keeps overwriting the result, so with rows A then B for one content id, B is
                    // returned.
                    element = this.readElement(cursor);
                    cursor.moveToNext();
                }
            }
        } finally {
            cursor.close();
        }
        return element;
    }

    public final Cursor getAssessmentsByTopic(String tId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The same five assessment types as getQuizElementsByModule, filtered by topic instead of
        // by community and module.
        return db.query(DbContract.TABLE_ELEMENTS, null,
                DbContract.COLUMN_COURSE_TOPIC_ID + "=? AND " + DbContract.COLUMN_ELEMENT_TYPE + " IN (?,?,?,?,?) ",
                new String[]{tId, "Quiz", "Fill in the Blanks", "MCQ", "MMCQ", "Match the Following"},
                null, null, DbContract.COLUMN_DISPLAY_PRIORITY + " ASC");
    }

    public List<SummaryCard> getSummaryCardList(String nodeId) {
        List<SummaryCard> summaryCardList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // One row per node id because of the GROUP BY, ordered by priority ascending. If a node
        // has several rows, SQLite picks which one stands for the group.
        Cursor cursor = db.query(DbContract.TABLE_SUMMARY_CARDS, null,
                DbContract.COLUMN_COURSE_TOPIC_ID + "=?",
                new String[]{nodeId}, DbContract.COLUMN_NODE_ID, null, DbContract.COLUMN_PRIORITY + " ASC");
        try {
            if (CursorUtils.isCursorUsable(cursor)) {
                cursor.getCount();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    SummaryCard stackData = new SummaryCard();
                    stackData.nodeid = CursorUtils.getString(cursor, DbContract.COLUMN_NODE_ID);
                    stackData.title = CursorUtils.getString(cursor, DbContract.COLUMN_TITLE);
                    stackData.leadline = CursorUtils.getString(cursor, DbContract.COLUMN_LEADLINE);
                    stackData.type = CursorUtils.getString(cursor, DbContract.COLUMN_TYPE);
                    stackData.priority = CursorUtils.getInt(cursor, DbContract.COLUMN_PRIORITY);
                    // The type text picks how the row is read: summary_text gives cardType 1 with
                    // a description, summary_bullets 6 with seven bullets, summary_points 3 with
                    // three items, summary_image_text 2, summary_image_bullets 8 and summary_image
                    // 9. Any other type keeps only the common fields.
                    if (stackData.type.equalsIgnoreCase("summary_text")) {
                        stackData.cardType = 1;
                        stackData.description = CursorUtils.getString(cursor, DbContract.COLUMN_DESCRIPTION);
                    } else if (stackData.type.equalsIgnoreCase("summary_bullets")) {
                        stackData.cardType = 6;
                        stackData.point_1 = CursorUtils.getString(cursor, DbContract.COLUMN_BULLET_1);
                        stackData.point_2 = CursorUtils.getString(cursor, DbContract.COLUMN_BULLET_2);
                        stackData.point_3 = CursorUtils.getString(cursor, DbContract.COLUMN_BULLET_3);
                        stackData.point_4 = CursorUtils.getString(cursor, DbContract.COLUMN_BULLET_4);
                        stackData.point_5 = CursorUtils.getString(cursor, DbContract.COLUMN_BULLET_5);
                        stackData.point_6 = CursorUtils.getString(cursor, DbContract.COLUMN_BULLET_6);
                        stackData.point_7 = CursorUtils.getString(cursor, DbContract.COLUMN_BULLET_7);
                    } else if (stackData.type.equalsIgnoreCase("summary_points")) {
                        // A points card always gets three items, even when some of the titles and
                        // descriptions are null.
                        List<SummaryCardItem> summaryCardItems = new ArrayList<>();

                        SummaryCardItem summaryCardItem1 = new SummaryCardItem();
                        summaryCardItem1.cardtype = 3;
                        summaryCardItem1.item_title = CursorUtils.getString(cursor, DbContract.COLUMN_POINT_TITLE_1);
                        summaryCardItem1.desc = CursorUtils.getString(cursor, DbContract.COLUMN_POINT_DESC_1);
                        summaryCardItems.add(summaryCardItem1);

                        SummaryCardItem summaryCardItem2 = new SummaryCardItem();
                        summaryCardItem2.cardtype = 3;
                        summaryCardItem2.item_title = CursorUtils.getString(cursor, DbContract.COLUMN_POINT_TITLE_2);
                        summaryCardItem2.desc = CursorUtils.getString(cursor, DbContract.COLUMN_POINT_DESC_2);
                        summaryCardItems.add(summaryCardItem2);

                        SummaryCardItem summaryCardItem3 = new SummaryCardItem();
                        summaryCardItem3.cardtype = 3;
                        summaryCardItem3.item_title = CursorUtils.getString(cursor, DbContract.COLUMN_POINT_TITLE_3);
                        summaryCardItem3.desc = CursorUtils.getString(cursor, DbContract.COLUMN_POINT_DESC_3);
                        summaryCardItems.add(summaryCardItem3);

                        stackData.Items = summaryCardItems;
                        stackData.cardType = 3;
                    } else if (stackData.type.equalsIgnoreCase("summary_image_text")) {
                        stackData.cardType = 2;
                        stackData.description = CursorUtils.getString(cursor, DbContract.COLUMN_DESCRIPTION);
                        stackData.fileId = CursorUtils.getString(cursor, DbContract.COLUMN_FILE_ID);
                        stackData.filename = CursorUtils.getString(cursor, DbContract.COLUMN_FILE_NAME);
                        stackData.filepath = CursorUtils.getString(cursor, DbContract.COLUMN_FILE_PATH);
                        stackData.filesize = CursorUtils.getString(cursor, DbContract.COLUMN_FILE_SIZE);
                    } else if (stackData.type.equalsIgnoreCase("summary_image_bullets")) {
                        stackData.cardType = 8;
                        stackData.fileId = CursorUtils.getString(cursor, DbContract.COLUMN_FILE_ID);
                        stackData.filename = CursorUtils.getString(cursor, DbContract.COLUMN_FILE_NAME);
                        stackData.filepath = CursorUtils.getString(cursor, DbContract.COLUMN_FILE_PATH);
                        stackData.filesize = CursorUtils.getString(cursor, DbContract.COLUMN_FILE_SIZE);
                        stackData.point_1 = CursorUtils.getString(cursor, DbContract.COLUMN_BULLET_1);
                        stackData.point_2 = CursorUtils.getString(cursor, DbContract.COLUMN_BULLET_2);
                        stackData.point_3 = CursorUtils.getString(cursor, DbContract.COLUMN_BULLET_3);
                    } else if (stackData.type.equalsIgnoreCase("summary_image")) {
                        stackData.cardType = 9;
                        stackData.fileId = CursorUtils.getString(cursor, DbContract.COLUMN_FILE_ID);
                        stackData.filename = CursorUtils.getString(cursor, DbContract.COLUMN_FILE_NAME);
                        stackData.filepath = CursorUtils.getString(cursor, DbContract.COLUMN_FILE_PATH);
                        stackData.filesize = CursorUtils.getString(cursor, DbContract.COLUMN_FILE_SIZE);
                        // Older schemas lack the display-name column; show the name by default there.
                        if(hasColumn(db, DbContract.TABLE_SUMMARY_IMAGES, DbContract.COLUMN_DISPLAY_NAME_FLAG))
                            stackData.showDisplayName = CursorUtils.getInt(cursor, DbContract.COLUMN_SHOW_DISPLAY_NAME);
                        else
                            stackData.showDisplayName = 1;
                    }
                    // Each card is added only after its type branch has filled it; an exception
                    // ends the loop and the cards read so far are returned.
                    summaryCardList.add(stackData);
                    cursor.moveToNext();
                }
            }
        } catch (Exception ex) {
            Logger.d("SMUDE", "Error ex" + ex);
        } finally {
            cursor.close();
        }
        return summaryCardList;
    }

    public void saveCourse(CourseProfileResponse.Course course) {
        // Plain insert: repeated saves add rows, and nothing here replaces an older profile of the
        // same course.
        getWritableDatabase().insert(CourseColumns.TABLE_COURSES, null, courseValues(course));
    }

    public Cursor getAllRows() {
        // Every user profile row, unsorted; the caller closes the cursor.
        return getReadableDatabase().query(CourseColumns.TABLE_USER_PROFILE, null, null, null,
                null, null, null);
    }

    /*
     * Returns the last element matching both ids, or null
     */
    public CourseBookResponse.Modules.Elements findElement(String elementid,
            String bookId) {
        CourseBookResponse.Modules.Elements findElement = null;
        // Keeps the last row that matches both the content id and the topic id, or null when none
        // does.
        Cursor cursor = getCursorByContentAndTopic(elementid, bookId);

        try {
            if (CursorUtils.isCursorUsable(cursor)) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    findElement = readElement(cursor);
                    cursor.moveToNext();
                }
            }
        } finally {
            cursor.close();
        }

        return findElement;
    }

    public List<HomeScreenCardResponseV2> getUnreadHomeScreenCards() {

        SQLiteDatabase db = getReadableDatabase();
        // Only rows whose read status equals "0" are returned. Grouping by source entity id yields
        // one card per source entity even if several rows share it.
        Cursor cursor = db.query(CourseColumns.HOME_CARDS_TABLE, null,
                CourseColumns.READ_STATUS + " =? ",
                new String[] {"0"}, CourseColumns.SOURCE_ENTITY_ID, null, null);
        List<HomeScreenCardResponseV2> listCards = new ArrayList<>();

        try {
            if (CursorUtils.isCursorUsable(cursor)) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    HomeScreenCardResponseV2  cardResponse = new HomeScreenCardResponseV2();
                    String title = CursorUtils.getString(cursor,CourseColumns.TITLE) ;
                    cardResponse.setTitle(title);
                    cardResponse.setDescription(CursorUtils.getString(cursor,CourseColumns.DESCRIPTION));
                    cardResponse.setSourceentityid(CursorUtils.getString(cursor,CourseColumns.SOURCE_ENTITY_ID));
                    cardResponse.setCategory(CursorUtils.getString(cursor,CourseColumns.CATEGORY));
                    cardResponse.setStartdate(CursorUtils.getString(cursor,CourseColumns.START_DATE));
                    cardResponse.setEnddate(CursorUtils.getString(cursor,CourseColumns.END_DATE));
                    cardResponse.setIsRead(CursorUtils.getInt(cursor,CourseColumns.READ_STATUS));
                    // HAS_ATTACHMENT 1 means one attachment is stored flattened on the same row;
                    // it is rebuilt here into a one-item list.
                    boolean hasAttachment = CursorUtils.getInt(cursor,CourseColumns.HAS_ATTACHMENT) == 1;
                    cardResponse.sethasAttachment(hasAttachment);
                    if (hasAttachment) {
                        HomeScreenCardResponseV2.Attachment attachment = new HomeScreenCardResponseV2.Attachment();
                        attachment.setID(CursorUtils.getInt(cursor,CourseColumns.ATTACHMENT_ID));
                        attachment.setName(CursorUtils.getString(cursor,CourseColumns.ATTACHMENT_NAME));
                        attachment.setSize(CursorUtils.getString(cursor,CourseColumns.ATTACHMENT_SIZE));
                        attachment.setType(CursorUtils.getString(cursor,CourseColumns.ATTACHMENT_TYPE));
                        attachment.setURI(CursorUtils.getString(cursor,CourseColumns.ATTACHMENT_URI));
                        List<HomeScreenCardResponseV2.Attachment> attachmentList = new ArrayList<>();
                        attachmentList.add(attachment);
                        cardResponse.setAttachment(attachmentList);
                    }
                    listCards.add(cardResponse);

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {

            // A read error is logged, and the cards built before it are still returned.
            Logger.d("SMUDE", "Homescreen Cards Error:" + e + "");
        } finally {
            cursor.close();
        }

        return listCards;

    }

    public List<CourseBookResponse.Modules.Elements> getSummaryStackElements(
            String moduleId) {
        List<CourseBookResponse.Modules.Elements> elements;

        // Summary Stack elements of the module in POSITION order.
        Cursor cursor = querySummaryStack(moduleId);

        try {
            elements = readElements(cursor);
        } finally {
            cursor.close();
        }

        return elements;
    }
    public final Cursor getAllTableRows() {
        // Every TRACKING_TABLE row in TRACKING_ORDER; getCourseProfiles maps these rows as courses
        // through readCourses.
        return getReadableDatabase().query(CourseColumns.TRACKING_TABLE, null, null, null,
                null, null, CourseColumns.TRACKING_ORDER + " ASC");
    }

    public void insertTopicValues(ContentValues contentValues) {

        // Delegates the insert to CourseTopicTable with this helper's writable database.
        CourseTopicTable.insertRow(contentValues, getWritableDatabase());
    }

    public void saveStringRecord(String createdDate, String subscriberId,
            String userid) {
        // The community's progress and performance go onto its course profile row.
        ContentValues values = new ContentValues();
        values.put(CourseColumns.COLUMN_PROGRESS, subscriberId);
        values.put(CourseColumns.COLUMN_PERFORMANCE, userid);
        // The first argument is matched against COLUMN_FK_COMMUNITY_ID, and the second and third
        // become progress and performance. Update only; no row is created.
        getWritableDatabase().update(CourseColumns.TABLE_COURSES, values,
                CourseColumns.COLUMN_FK_COMMUNITY_ID + "=?", new String[]{createdDate});
    }

    public CourseBookResponse.Modules.Elements findElementById(String contentid) {
        // The element id is the primary key, so the loop reads at most one row; the result is null
        // when the id is absent.
        Cursor cursor = getCursorByElementId(contentid);
        CourseBookResponse.Modules.Elements findElement = null;

        try {
            if (CursorUtils.isCursorUsable(cursor)) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    findElement = readElement(cursor);
                    cursor.moveToNext();
                }
            }

        } finally {
            cursor.close();
        }

        return findElement;
    }

    public final Cursor querySummaryImages(String moduleId) {
        // Summary Image elements matched on SUMMARY_MODULE_ID, in POSITION order;
        // getSummaryImageElements maps them.
        return getReadableDatabase().query(CourseColumns.ELEMENTS_TABLE, null,
                CourseColumns.SUMMARY_MODULE_ID + "=? AND " + CourseColumns.ELEMENT_TYPE
                        + "=?", new String[] { moduleId, "Summary Image" }, null,
                null, CourseColumns.POSITION + " ASC");
    }

    public final Cursor querySummaryStack(String moduleId) {
        // Summary Stack elements matched on MODULE_ID, in POSITION order.
        return getReadableDatabase().query(CourseColumns.ELEMENTS_TABLE, null,
                CourseColumns.MODULE_ID + "=? AND " + CourseColumns.ELEMENT_TYPE + "=?",
                new String[] { moduleId, "Summary Stack" }, null, null,
                CourseColumns.POSITION + " ASC");
    }

    public void saveTopic(String moduleId, String topicId,
            String elementid, CourseBookResponse.Modules modules, CourseBookResponse.Modules.CourseTopics topics) {
        // Delegates to CourseTopicTable.insertTopic with this helper's writable database.
        CourseTopicTable.insertTopic(moduleId, topicId, elementid, modules, topics, getWritableDatabase());
    }

    public void saveCommunity(CourseBookResponse.Community community) {
        // Update only: a community that is not yet stored is not created here.
        getWritableDatabase().update(CourseColumns.TABLE_COMMUNITIES, communityValues(community),
                CourseColumns.COMMUNITY_ID + "=?", new String[]{community.getID()});
    }

    public boolean hasRecord(String moduleId) {
        // Existence test on TRACKING_TABLE; the DESC order does not change the count that decides
        // the result.
        Cursor cursor = getReadableDatabase().query(CourseColumns.TRACKING_TABLE,
                null, CourseColumns.TRACKING_KEY + "=?",
                new String[] { moduleId }, null, null,
                CourseColumns.TRACKING_DATE + " DESC");
        try {
            if (cursor.getCount() > 0)
                return true;
        } catch (Exception ignored) {
        } finally {
            cursor.close();
        }

        return false;
    }


    public List<CourseBookResponse.Modules.Elements> getQuizElements(String moduleId) {

        // Quiz rows whose MODULE_ID matches, in POSITION order; getFirstQuizElement takes the
        // first of them.
        Cursor cursor = queryQuizElements(moduleId);
        List<CourseBookResponse.Modules.Elements> list;

        try {
            list = readElements(cursor);
        } finally {
            cursor.close();
        }

        return list;
    }

    public List<CourseBookResponse.Modules.Elements> getStackOrVideoElements(
            String moduleId) {
        // Summary Stack or Video rows of one module in POSITION order. getNextElementId takes the
        // first of a module as its fallback target.
        Cursor cursor = queryStackOrVideo(moduleId);
        List<CourseBookResponse.Modules.Elements> list;

        try {
            list = readElements(cursor);
        } finally {
            cursor.close();
        }
        return list;
    }

    public void saveProgressValues(ContentValues contentValues) {
        // Replaces by learning element id, the same rule writeElementProgress follows.
        getWritableDatabase().insertWithOnConflict(CourseColumns.LEARNING_PROGRESS_TABLE, null, contentValues,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateTopic(String moduleId, String topicId,
            String elementid, CourseBookResponse.Modules modules, CourseBookResponse.Modules.CourseTopics topics) {
        // Delegates to CourseTopicTable.updateTopic with this helper's writable database.
        CourseTopicTable.updateTopic(moduleId, topicId, elementid, modules, topics, getWritableDatabase());
    }

    public List<CourseBookResponse.Modules.Elements> getChildElements(CourseBookResponse.Modules.Elements element) {

        // Quiz elements of the same module with a higher display priority than the given element,
        // ascending. getFirstSiblingElement takes the first.
        Cursor cursor = queryQuizzesAfter(element);
        List<CourseBookResponse.Modules.Elements> list;

        try {
            list = readElements(cursor);
        } finally {
            cursor.close();
        }
        return list;
    }

    public String getStringByKey(String key){

        // Returns the value of the last row under the key in KEY_VALUE_TABLE, or null when there
        // is none. A read error keeps whatever was read before it.
        Cursor cursor= getReadableDatabase().query(CourseColumns.KEY_VALUE_TABLE,null,CourseColumns.KEY + "=?",
                new String[]{key},null,null,null);
        String pushNotificationMesageid = null;
        try {
            if(CursorUtils.isCursorUsable(cursor)){
                cursor.moveToFirst();
                while(!cursor.isAfterLast()){
                    pushNotificationMesageid = CursorUtils.getString(cursor,CourseColumns.VALUE);
                    cursor.moveToNext();
                }

            }
        } catch (Exception ignored) {
        }finally {
            cursor.close();
        }
        return  pushNotificationMesageid;

    }

    public final Cursor queryStackOrVideo(String moduleId) {
        // The brackets around the OR keep the module filter applied to both element types.
        return getReadableDatabase().query(CourseColumns.ELEMENTS_TABLE, null,
                CourseColumns.MODULE_ID + "=? AND ( " + CourseColumns.ELEMENT_TYPE
                        + "=? OR " + CourseColumns.ELEMENT_TYPE + "=? )",
                new String[] { moduleId, "Summary Stack", "Video" }, null, null,
                CourseColumns.POSITION + " ASC");
    }


    public void saveElementsProgress(
            List<CourseBookResponse.ProgressData.LearningElementsProgress> learningElementsProgresses) {
        // Writes each progress through writeElementProgress. No transaction wraps the loop, so a
        // failure midway leaves the earlier rows written.
        for (int i = 0; i < learningElementsProgresses.size(); i++) {
            writeElementProgress(learningElementsProgresses.get(i), getWritableDatabase());
        }
    }

    public void saveStatus(String contentId, int status) {

        try {
            ContentValues values = new ContentValues();
            // The status goes into COLUMN_KEY_COUNT, not a status column, on rows whose COLUMN_KEY
            // matches; getIntCountByKey reads this column back.
            values.put(CourseColumns.COLUMN_KEY_COUNT, status);
            getWritableDatabase().update(CourseColumns.TABLE_KEYS, values, CourseColumns.COLUMN_KEY + "=?",
                    new String[]{contentId});

        } catch (Exception e) {

            SMUDEUtils.printStack(e);
        }
    }

    public ReRegPapersResponseModel.ReregPaperDataModel.D.Results getReregResult() {
        // The first REREG_RESULTS_TABLE row in storage order, or null for an empty table or a read
        // error; hasPayInfo reads it.
        Cursor cursor = getReadableDatabase().query(CourseColumns.REREG_RESULTS_TABLE, null,
                null,
                null, null, null, null);

        ReRegPapersResponseModel.ReregPaperDataModel.D.Results results = null;
        try {
            if (CursorUtils.isCursorUsable(cursor)) {
                cursor.moveToFirst();
                if (!cursor.isAfterLast())
                    results = readReregResults(cursor);

            }
        } catch (Exception ignored) {
        } finally {
            cursor.close();
        }
        return results;
    }

    public int getLearningProgress(String courseId) {

        // PROGRESS_COUNT of the first progress row for the key, 0 when there is none.
        // getLearningElementProgress reads PROGRESS_VALUE from the same rows.
        Cursor cursor = getReadableDatabase().query(CourseColumns.LEARNING_PROGRESS_TABLE,
                null, CourseColumns.LEARNING_PROGRESS_KEY + "=?",
                new String[] { courseId }, null, null, null);
        int count = 0;

        try {
            if (CursorUtils.isCursorUsable(cursor)) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    count = CursorUtils.getInt(cursor, CourseColumns.PROGRESS_COUNT);
                }
            }
        } catch (Exception e) {
            Logger.d("SMUDE", "Error ex" + e + ""); //$NON-NLS-1$
        } finally {
            cursor.close();
        }
        return count;
    }

    public SummaryCard getSummaryCard(String contentId) {
        // Builds the image card of cardType 5 from the first SUMMARY_IMAGE_TABLE row of the id.
        // With no row an empty SummaryCard comes back, and getSummaryCards still puts it at the
        // front of its list.
        SummaryCard summaryCard = new SummaryCard();
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.query(CourseColumns.SUMMARY_IMAGE_TABLE, null,
                CourseColumns.SUMMARY_MODULE_ID + "=?",
                new String[]{contentId}, null, null, null);

        try {
            if (CursorUtils.isCursorUsable(cursor)) {

                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    summaryCard.cardType = 5;
                    summaryCard.title = CursorUtils.getString(cursor,CourseColumns.TITLE);
                    summaryCard.nodeid = CursorUtils.getString(cursor,CourseColumns.NODE_ID);
                    summaryCard.fileId = CursorUtils.getString(cursor,CourseColumns.FILE_ID);
                    summaryCard.filename = CursorUtils.getString(cursor,CourseColumns.FILE_NAME);
                    summaryCard.filesize = CursorUtils.getString(cursor,CourseColumns.FILE_SIZE);
                    summaryCard.filepath = CursorUtils.getString(cursor,CourseColumns.FILE_PATH);
                }
            }
        } catch (Exception e) {
            Logger.d("SMUDE", "Error ex" + e + "");
        } finally {
            cursor.close();
        }

        return summaryCard;
    }

    public void saveCardValues(ContentValues contentValues) {
        // Replaces a whole element row by element id, so columns missing from the values become
        // null.
        getWritableDatabase().insertWithOnConflict(CourseColumns.TABLE_ELEMENTS, null, contentValues,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Stores the larger of the saved and the given progress for the key */
    public void updateProgressMax(int maxProgress, String key) {
        try {

            // Reads through the shared instance, which is this same object whenever it was made by
            // getInstance.
            int progressNow = CourseCacheDatabase.getInstance(SMUDEApp.getInstance())
                    .getLearningElementProgress(key);
            // Keeps the larger value: stored 60 and given 40 writes 60, stored 30 and given 45
            // writes 45. A missing row reads as 0.
            if (progressNow >= maxProgress)
                maxProgress = progressNow;
            // This write happens even when the stored value would not change; a key without a row
            // gets one.
            ContentValues values = new ContentValues();
            values.put(CourseColumns.PROGRESS_VALUE, maxProgress);
            if (getWritableDatabase().update(CourseColumns.LEARNING_PROGRESS_TABLE, values,
                    CourseColumns.LEARNING_PROGRESS_KEY + "=?", new String[]{key}) == 0) {
                // The key is added only for the insert, because on update it is the WHERE key.
                values.put(CourseColumns.LEARNING_PROGRESS_KEY, key);
                getWritableDatabase().insert(CourseColumns.LEARNING_PROGRESS_TABLE, null, values);
            }

        } catch (Exception e) {

            SMUDEUtils.printStack(e);
        }
    }

    public ReRegPapersResponseModel.ReregPaperDataModel.D.Results getReregResultByKey(
            String eid) {
        // The first row stored under this RESULT_KEY, which saveReRegResult sets; null when there
        // is none or on a read error.
        Cursor cursor = getReadableDatabase().query(CourseColumns.REREG_RESULTS_TABLE,
                null, CourseColumns.RESULT_KEY + "=?",
                new String[] { eid }, null, null, null);

        ReRegPapersResponseModel.ReregPaperDataModel.D.Results results = null;
        try {
            if (CursorUtils.isCursorUsable(cursor)) {

                cursor.moveToFirst();
                if (!cursor.isAfterLast())
                    results = readReregResults(cursor);

            }
        } catch (Exception ignored) {

        } finally {
            cursor.close();
        }
        return results;
    }

    public int getLearningElementProgress(String key) {
        Logger.d("Inside getLearningELementProgress()", "");
        // PROGRESS_VALUE of the first row for the key, 0 when there is none or on error.
        // updateProgressMax and getProgress both rely on that 0.
        Cursor cursor = getReadableDatabase().query(CourseColumns.LEARNING_PROGRESS_TABLE,
                null, CourseColumns.LEARNING_PROGRESS_KEY + "=?",
                new String[] { key }, null, null, null);
        int count = 0;

        try {
            if (CursorUtils.isCursorUsable(cursor) && cursor.getCount() > 0) {

                cursor.moveToFirst();
                count = CursorUtils.getInt(cursor, CourseColumns.PROGRESS_VALUE);
            }
        } catch (Exception e) {
            Logger.d("SMUDE", "Error ex" + e + ""); //$NON-NLS-1$
        } finally {
            cursor.close();
        }
        return count;
    }

    public final Cursor querySummaryStackOnly(String moduleId) {
        // Unsorted Summary Stack rows matched on SUMMARY_MODULE_ID; findElementByKey and
        // getElementsByModule read this cursor.
        return getReadableDatabase().query(CourseColumns.ELEMENTS_TABLE, null,
                CourseColumns.SUMMARY_MODULE_ID + "=? AND " + CourseColumns.ELEMENT_TYPE
                        + "=?", new String[] { moduleId, "Summary Stack" }, null,
                null, null);
    }

    public void saveHierarchy(String moduleId, CourseBookResponse.Modules modules,
            CourseBookResponse.Modules.Elements element, CourseBookResponse.Modules.CourseTopics topic) {

        // Replaces by element id with elementValues. The first argument becomes the community id
        // column.
        getWritableDatabase().insertWithOnConflict(CourseColumns.TABLE_ELEMENTS, null,
                elementValues(moduleId, modules, element, topic), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void saveElementProgress(
            CourseBookResponse.ProgressData.LearningElementsProgress learningElementsProgress) {

        // Single-item form of saveElementsProgress.
        writeElementProgress(learningElementsProgress, getWritableDatabase());
    }

    public List<MyActivityResponse> getMyActivities(int userId) {

        // One row per activity id because of the GROUP BY, for the user id bound as decimal text.
        // TIMESTAMP is TEXT, so DESC sorts by text, which follows time order only for fixed-width
        // timestamps.
        Cursor cursor = getReadableDatabase().query(CourseColumns.ACTIVITIES_TABLE,
                null, CourseColumns.USER_ID + "=?",
                new String[] { String.valueOf(userId) }, CourseColumns.ACTIVITY_ID, null,
                CourseColumns.TIMESTAMP + " DESC");

        List<MyActivityResponse> listActivities = new ArrayList<>();

        if (CursorUtils.isCursorUsable(cursor)) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                MyActivityResponse myActivityResponse = new MyActivityResponse();
                myActivityResponse.setActivityid(CursorUtils.getString(cursor,CourseColumns.ACTIVITY_ID));
                myActivityResponse.setMessage(CursorUtils.getString(cursor,CourseColumns.MESSAGE));
                myActivityResponse.setTimestamp(CursorUtils.getString(cursor,CourseColumns.TIMESTAMP));
                myActivityResponse.setUserpicture(CursorUtils.getString(cursor,CourseColumns.USER_PICTURE));
                listActivities.add(myActivityResponse);

                cursor.moveToNext();
            }
        }

        return listActivities;

    }

    public int getCompletionCount(String key) {

        // PROGRESS_COUNT from COMPLETION_TABLE's first row for the key; getCountByKey reads
        // PROGRESS_VALUE from the same rows.
        Cursor cursor = getReadableDatabase().query(CourseColumns.COMPLETION_TABLE,
                null, CourseColumns.COMPLETION_KEY + "=?",
                new String[] { key }, null, null, null);
        int count = 0;

        try {
            if (CursorUtils.isCursorUsable(cursor) && cursor.getCount() > 0) {

                cursor.moveToFirst();
                count = CursorUtils.getInt(cursor, CourseColumns.PROGRESS_COUNT);
            }
        } catch (Exception e) {
            Logger.d("SMUDE", "Error ex" + e + ""); //$NON-NLS-1$
        } finally {
            cursor.close();
        }
        return count;
    }

    public CourseBookResponse.Modules.Elements findElementByKey(String contentId) {
        CourseBookResponse.Modules.Elements findElement = null;
        // A null or blank id returns null without querying. Otherwise the result is the last
        // Summary Stack row under that SUMMARY_MODULE_ID.
        if (contentId == null || contentId.trim().isEmpty()) {
            return null;
        }
        Cursor cursor = querySummaryStackOnly(contentId);

        try {
            if (CursorUtils.isCursorUsable(cursor)) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    findElement = readElement(cursor);
                    cursor.moveToNext();
                }
            }
        } finally {
            cursor.close();
        }

        return findElement;
    }

    public void saveCardAttachment(HomeScreenCardResponseV2 homeScreenCardResponse,
            HomeScreenCardResponseV2.Attachment attachment) {
        // Flattens one card and at most one attachment into a single row. getUnreadHomeScreenCards
        // reads the attachment columns back only when HAS_ATTACHMENT is 1.
        ContentValues values = new ContentValues();
        values.put(CourseColumns.TITLE, homeScreenCardResponse.getTitle());
        values.put(CourseColumns.DESCRIPTION, homeScreenCardResponse.getDescription());
        values.put(CourseColumns.SOURCE_ENTITY_ID, homeScreenCardResponse.getSourceentityid());
        values.put(CourseColumns.CATEGORY, homeScreenCardResponse.getCategory());
        values.put(CourseColumns.START_DATE, homeScreenCardResponse.getStartdate());
        values.put(CourseColumns.END_DATE, homeScreenCardResponse.getEnddate());
        values.put(CourseColumns.READ_STATUS, homeScreenCardResponse.getIsRead());
        values.put(CourseColumns.HAS_ATTACHMENT, attachment != null ? 1 : 0);
        if (attachment != null) {
            values.put(CourseColumns.ATTACHMENT_ID, attachment.getID());
            values.put(CourseColumns.ATTACHMENT_NAME, attachment.getName());
            values.put(CourseColumns.ATTACHMENT_SIZE, attachment.getSize());
            values.put(CourseColumns.ATTACHMENT_TYPE, attachment.getType());
            values.put(CourseColumns.ATTACHMENT_URI, attachment.getURI());
        }
        // Plain insert; resetAttachmentRecords and clearStoredValues are the shown ways to remove
        // old cards.
        getWritableDatabase().insert(CourseColumns.HOME_CARDS_TABLE, null, values);
    }

    public void saveValue(String contentId, String type) {
        // Stores contentId as the sync status of the element whose id is type.
        ContentValues values = new ContentValues();
        values.put(CourseColumns.ELEMENT_SYNC_STATUS, contentId);
        // Update only, so an element id that is not in the table changes nothing.
        getWritableDatabase().update(CourseColumns.TABLE_ELEMENTS, values, CourseColumns.ELEMENT_ID + "=?",
                new String[]{type});
    }

    public Cursor getAllRowsOrdered() {
        // Every KEY_VALUE_TABLE row in ENTRY_ID order; the caller closes the cursor.
        return getReadableDatabase().query(CourseColumns.KEY_VALUE_TABLE, null, null,
                null, null, null, CourseColumns.ENTRY_ID + " ASC");
    }

    public int getCountByKey(String key) {

        // PROGRESS_VALUE from COMPLETION_TABLE's first row for the key, 0 when there is none.
        Cursor cursor = getReadableDatabase().query(CourseColumns.COMPLETION_TABLE,
                null, CourseColumns.COMPLETION_KEY + "=?",
                new String[] { key }, null, null, null);
        int count = 0;

        try {
            if (CursorUtils.isCursorUsable(cursor) && cursor.getCount() > 0) {

                cursor.moveToFirst();
                count = CursorUtils.getInt(cursor, CourseColumns.PROGRESS_VALUE);
            }
        } catch (Exception e) {
            Logger.d("SMUDE", "Error ex" + e + ""); //$NON-NLS-1$
        } finally {
            cursor.close();
        }
        return count;
    }
    public final Cursor querySurveyElements(String topicId) {
        // Web Survey rows matched on SUMMARY_MODULE_ID, in POSITION order; getWebSurveyElements
        // maps them.
        return getReadableDatabase().query(CourseColumns.ELEMENTS_TABLE,
                null, CourseColumns.SUMMARY_MODULE_ID + "=? AND " + CourseColumns.ELEMENT_TYPE
                        + "=?", new String[] { topicId, "Web Survey" }, null, null,
                CourseColumns.POSITION + " ASC");
    }

    public void saveSummaryImageBullet(String nodeid, SummaryCardsResponse.summaryCards.summary_image_bullet summaryImageBulletItem, String path, String filename) {
        // An image card with up to three bullets; a fourth bullet onward is dropped. The path and
        // file name come from the caller, the file id and size from the item.
        ContentValues values = summaryCardValues(nodeid, summaryImageBulletItem, null, null);
        putSummaryImage(values, summaryImageBulletItem.getFileid(), path, filename, summaryImageBulletItem.getFilesize());
        List<String> bullets = summaryImageBulletItem.getBullets();
        String[] columns = {CourseColumns.COLUMN_BULLET_1, CourseColumns.COLUMN_BULLET_2, CourseColumns.COLUMN_BULLET_3};
        for (int i = 0; bullets != null && i < bullets.size() && i < columns.length; i++) {
            values.put(columns[i], bullets.get(i));
        }
        getWritableDatabase().insert(CourseColumns.TABLE_SUMMARY_CARDS, null, values);
    }

    public void saveAndMarkValue(String contentId, String type) {
        // contentId is the time spent on the element whose id is type; its sync status goes back
        // to "0" so the time is uploaded again.
        ContentValues values = new ContentValues();
        // Both writes target the same element row: first the time spent, then saveValue resets its
        // sync status.
        values.put(CourseColumns.ELEMENT_TIME_SPENT, contentId);
        getWritableDatabase().update(CourseColumns.TABLE_ELEMENTS, values, CourseColumns.ELEMENT_ID + "=?",
                new String[]{type});
        saveValue("0", type);
    }

    public void syncPendingOrders() {
        // Scans stored orders, one per order id. For each whose response is Failure or Completed
        // it starts a thread that sends the transaction JSON to the resit or the re-registration
        // update. Nothing is marked here after sending.
        Cursor cursor = getReadableDatabase().query(
                CourseColumns.ORDERS_TABLE, null, null, null,
                CourseColumns.ORDER_ID, null, null);
        try {

            if (CursorUtils.isCursorUsable(cursor)) {

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    String response = CursorUtils.getString(cursor,CourseColumns.ORDER_RESPONSE);
                    final String orderType = CursorUtils.getString(cursor,CourseColumns.ORDER_TYPE);

                    // Case-insensitive match; a null response or any other text is skipped.
                    if (response != null
                            && (response.equalsIgnoreCase("Failure") || response
                                    .equalsIgnoreCase("Completed"))) {

                        // Read the row here; the cursor moves on and is closed before the thread runs
                        final JSONObject jsonObject;
                        try {
                            jsonObject = cursorToTransactionJson(cursor);
                        } catch (Exception ignored) {
                            // A row whose JSON cannot be built is skipped. moveToNext is needed
                            // here because continue jumps past the one at the end of the loop.
                            cursor.moveToNext();
                            continue;
                        }

                        Thread t = new Thread(new Runnable() {

                            @Override
                            public void run() {

                                try {
                                    // The network is checked inside the thread. When offline the
                                    // thread simply ends, and this method does not retry it.
                                    if (SMUDEUtils.isNetworkAvailable(SMUDEApp
                                            .getInstance()))

                                    {

                                        // Order type "1" goes to the resit update; any other value
                                        // goes to the re-registration update.
                                        if (orderType.equalsIgnoreCase("1")) {
                                            SMUDEUtils.updateResitOrderToECommerceEngine(jsonObject);

                                        } else {
                                            SMUDEUtils.updateReregOrderToECommerceEngine(jsonObject);
                                        }
                                    }

                                } catch (Exception ignored) {

                                }

                            }
                        });
                        // One new thread per qualifying row, started without waiting; the method
                        // returns while the sends may still run.
                        t.start();

                    }
                    cursor.moveToNext();
                }
            }

        } catch (Exception ignored) {

        } finally {
            cursor.close();
        }
    }

    public List<CourseBookResponse.Modules.CourseTopics> getStudyMaterialTopics(String course_instance_id) {
        // Topics of type Study Material whose MODULE_ID equals the argument. It returns null when
        // mapping throws.
        Cursor cursor = getReadableDatabase().query(CourseColumns.TOPICS_TABLE,
                null, CourseColumns.TOPIC_TYPE + "=? AND "
                        + CourseColumns.MODULE_ID + "=?", new String[] {
                        "Study Material", course_instance_id }, null, null, null);
        List<CourseBookResponse.Modules.CourseTopics> list;

        try {
            list = readCourseTopics(cursor);
        } catch (Exception e) {
        return null;
        } finally {
            cursor.close();
        }
        return list;
    }

    public List<CourseBookResponse.Modules.Elements> getElementList(
            String contentId) {
        List<CourseBookResponse.Modules.Elements> elementsList = new ArrayList<>();
        CourseBookResponse.Modules.Elements element;
        // Assignment and ClassWorkAssignment rows in display priority order, each mapped with
        // readElement.
        Cursor cursor = getAssignmentElements(contentId);

        try {
            if (CursorUtils.isCursorUsable(cursor)) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    element = readElement(cursor);
                    elementsList.add(element);

                    cursor.moveToNext();
                }
            }

        } finally {
            cursor.close();
        }
        return elementsList;
    }
    public final CourseBookResponse.Modules.Elements getFirstQuizElement(String moduleId) {
        // The first quiz of the module in POSITION order, or null when the module has none.
        List<CourseBookResponse.Modules.Elements> list = getQuizElements(moduleId);
        CourseBookResponse.Modules.Elements firstElement = null;
        if (list.size() > 0)
            firstElement = list.get(0);
        return firstElement;
    }
    public void saveSummaryImageText(String nodeid, SummaryCardsResponse.summaryCards.imageText imageTextItem, String path, String filename) {
        // A text card with an image: the common columns, a description, and the four file columns.
        ContentValues values = summaryCardValues(nodeid, imageTextItem, null, null);
        values.put(CourseColumns.COLUMN_DESCRIPTION, imageTextItem.getDescription());
        putSummaryImage(values, imageTextItem.getFileid(), path, filename, imageTextItem.getFilesize());
        getWritableDatabase().insert(CourseColumns.TABLE_SUMMARY_CARDS, null, values);

    }

    public void saveHierarchyValues(String nodeId, CourseBookResponse.Modules module, CourseBookResponse.Modules.Elements element, CourseBookResponse.Modules.CourseTopics topic) {
        // Update only, by the element's id, so unlike saveHierarchy an absent last access point
        // keeps the stored one.
        getWritableDatabase().update(CourseColumns.TABLE_ELEMENTS, elementValues(nodeId, module, element, topic),
                CourseColumns.ELEMENT_ID + "=?", new String[]{element.getID()});
    }

    public Boolean isSupportedContentType(String contentType, ArrayList contentFormat) {
        // The element type is compared without regard to case, but the list must hold the
        // upper-case label. For example type "pdf" matches only when the list holds "PDF". Only
        // these four types are recognised; any other gives false.
        if ((contentType.equalsIgnoreCase("HTML Package")) && contentFormat.contains("HTML PACKAGE")) {
            return true;
        } else if (contentType.equalsIgnoreCase("SCORM Package") && contentFormat.contains("SCORM PACKAGE")) {
            return true;
        } else if (contentType.equalsIgnoreCase("PDF") && contentFormat.contains("PDF")) {
            return true;
        } else if (contentType.equalsIgnoreCase("video") && contentFormat.contains("VIDEO")) {
            return true;
        } else {
            return false;
        }
    }

    public Cursor queryQuizElements(String topicId) {
        // Quiz rows whose MODULE_ID equals the argument, in POSITION order.
        return getReadableDatabase().query(CourseColumns.ELEMENTS_TABLE, null,
                CourseColumns.MODULE_ID + "=? AND ("
                        + CourseColumns.ELEMENT_TYPE + "=? )", new String[] {
                        topicId, "Quiz" }, null, null, CourseColumns.POSITION + " ASC");
    }

    public String getLatestValue(String courseId) {
        SQLiteDatabase db = getReadableDatabase();
        // The newest upload JSON of one course instance. Rows with no upload time are skipped, the
        // rest are sorted by UPLOAD_TIME text descending, and LIMIT 0,1 keeps one row.
        String query = "SELECT * FROM "
                + CourseColumns.UPLOAD_TABLE + " WHERE "
                + CourseColumns.UPLOAD_TIME + " IS NOT NULL AND "
                + CourseColumns.COURSE_INSTANCE_ID + " = ?"
                + " ORDER BY " + CourseColumns.UPLOAD_TIME
                + " DESC LIMIT 0,1";

        Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(courseId) });
        String courseJson = null;

        try {

            if (CursorUtils.isCursorUsable(cursor)) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    courseJson = CursorUtils
                            .getString(cursor,CourseColumns.JSON_DATA);
                    cursor.moveToNext();
                }
            }
        } catch (Exception ignored) {

        } finally {
            cursor.close();
        }

        // null when the course has no timed upload or the read fails.
        return courseJson;
    }

    public void saveModulesProgress(
            List<CourseBookResponse.ProgressData.LearningModulesProgress> learningModulesProgresses) {
        // Writes each module progress through writeModuleProgress, with no transaction around the
        // loop.
        for (int i = 0; i < learningModulesProgresses.size(); i++) {
            writeModuleProgress(learningModulesProgresses.get(i), getWritableDatabase());
        }
    }

    public void saveAttachmentProgress(String contentId, CourseBookResponse.Modules module, CourseBookResponse.Modules.Elements element,
            CourseBookResponse.Modules.CourseTopics topic, CourseBookResponse.Modules.Elements.Attachments attachment) {

        // Updates the attachment row by file id; no row is created when it is absent.
        updateAttachment(contentId, module, element, topic, attachment);
    }

    public void createTables() {
        // The announcement tables, for a database made before they were part of the schema.
        getWritableDatabase().execSQL(createSql(CourseColumns.TABLE_ANNOUNCEMENTS));
        // The second CREATE also uses IF NOT EXISTS, so calling createTables twice is harmless.
        getWritableDatabase().execSQL(createSql(CourseColumns.TABLE_ANNOUNCEMENT_COMMUNITIES));
    }

    /**
     * @return List of attachments
     */
    public List<CourseBookResponse.Modules.Elements.Attachments> getAttachmentsForModule(String fileId) {
        List<CourseBookResponse.Modules.Elements.Attachments> attachmentsList = new ArrayList<>();
        // EPUB attachments whose COL_COMMUNITY_KEY equals the argument. On error the empty list
        // made first is returned.
        Cursor cursor = queryEpubByKey(fileId);

        try {

            attachmentsList = readAttachments(cursor);
        } catch (Exception e) {
            Logger.d("SMUDE", "Exception :" + e);
        } finally {
            cursor.close();
        }
        return attachmentsList;
    }

    public List<CourseBookResponse.Modules.Elements> getSummaryImageElements(
            String moduleId) {
        List<CourseBookResponse.Modules.Elements> elementsList = new ArrayList<>();
        CourseBookResponse.Modules.Elements element;
        // Summary Image elements of the module in POSITION order, each mapped with readElement.
        Cursor cursor = querySummaryImages(moduleId);

        try {
            if (CursorUtils.isCursorUsable(cursor)) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    element = readElement(cursor);
                    elementsList.add(element);

                    cursor.moveToNext();
                }
            }

        } finally {
            cursor.close();
        }

        return elementsList;

    }

    public String getLatestGroupValue(String startDate) {
        SQLiteDatabase db = this.getReadableDatabase();

        // Construct the SQL query
        String query = "SELECT * FROM " + CourseColumns.TABLE_MODULES +
                " WHERE " + CourseColumns.COLUMN_MODULE_ID + " = ?" +
                " ORDER BY " + CourseColumns.COLUMN_DATE_CREATED + " DESC LIMIT 0,1";

        // Execute the query
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(startDate)});

        // Initialize the result variable
        String group = null;

        try {
            // Check if the cursor contains data
            if (CursorUtils.isCursorUsable(cursor)) {
                // Move to the first row and retrieve the data
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {


                    // The loop overwrites the result, but LIMIT 0,1 leaves at most one row, so it
                    // is the newest row's value.
                    group = CursorUtils.getString(cursor, CourseColumns.COLUMN_COURSE_ID);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
        } finally {
            // Close the cursor
            cursor.close();
        }

        return group;
    }

    public void insertModuleProgress(ContentValues contentValues) {
        // Replaces the COMPLETION_TABLE row by learning module id with the given values.
        getWritableDatabase().insertWithOnConflict(CourseColumns.COMPLETION_TABLE, null, contentValues,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void saveElementAttachment(String courseid, CourseBookResponse.Modules module, CourseBookResponse.Modules.Elements elements, CourseBookResponse.Modules.CourseTopics courseTopics, CourseBookResponse.Modules.Elements.Attachments attachments) {
        // Updates the attachment row by file id; the same as saveAttachmentProgress under another
        // name.
        updateAttachment(courseid, module, elements, courseTopics, attachments);
    }

    public void clearElements() {
        // Empties TABLE_KEYS, removing every stored attachment row.
        getWritableDatabase().delete(CourseColumns.TABLE_KEYS, null, null);
    }

    public Cursor getRowsByKey(String key) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Element rows of one module in display priority order; getElementsForModule maps this
        // cursor.
        return db.query(CourseColumns.TABLE_ELEMENTS,
                null,
                CourseColumns.COLUMN_MODULE_ID + "=?",
                new String[]{key},
                null,
                null,
                CourseColumns.COLUMN_DISPLAY_PRIORITY + " ASC");
    }

    public List<CourseBookResponse.Modules.Elements> getElementsByKey(String key) {
        List<CourseBookResponse.Modules.Elements> elementsList = new ArrayList<>();
        // Quiz elements of one topic in display priority order, mapped one by one with
        // readElement.
        Cursor cursor = getQuizzesByTopic(key);
        try {
            if (CursorUtils.isCursorUsable(cursor)) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    elementsList.add(readElement(cursor));
                    cursor.moveToNext();
                }
            }
        } finally {
            cursor.close();
        }
        return elementsList;
    }

    /**
     * Returns the element id of the most recently opened TABLE_ELEMENTS row. Rows without a
     * creation date are excluded. The result is null for an empty table or a read error.
     */
    public String getLatestNonNullValue() {
        SQLiteDatabase db = this.getReadableDatabase();

        // Construct the SQL query
        String query = "SELECT * FROM " + CourseColumns.TABLE_ELEMENTS +
                " WHERE " + CourseColumns.COLUMN_DATE_CREATED + " IS NOT NULL" +
                " ORDER BY " + CourseColumns.COLUMN_DATE_CREATED + " DESC LIMIT 0,1";

        // Execute the query
        Cursor cursor = db.rawQuery(query, null);

        // Initialize the result variable
        String group = null;

        try {
            // Check if the cursor contains data
            if (CursorUtils.isCursorUsable(cursor)) {
                // Move to the first row and retrieve the data
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // At most one row survives the LIMIT, so this is the newest dated element's
                    // id.
                    group = CursorUtils.getString(cursor, CourseColumns.COLUMN_ELEMENT_ID);

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
        } finally {
            // Close the cursor
            cursor.close();
        }

        return group;
    }

    public void insertModuleValues(ContentValues contentValues) {
        // Replaces by module id, so COL_COUNT and the creation date become null unless they are in
        // the values.
        getWritableDatabase().insertWithOnConflict(CourseColumns.TABLE_MODULES, null, contentValues,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void saveKeyValue(String key, String value) {
        // Upserts the pair by key, then also writes the value as the last access point of any
        // element whose id equals the key. For keys that are not element ids the second update
        // changes nothing.
        ContentValues values = new ContentValues();
        values.put(CourseColumns.KEY, key);
        values.put(CourseColumns.VALUE, value);
        getWritableDatabase().insertWithOnConflict(CourseColumns.KEY_VALUE_TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        // A player's resume point is read back as the element's last access point.
        ContentValues element = new ContentValues();
        element.put(CourseColumns.ELEMENT_LAST_ACCESS_POINT, value);
        getWritableDatabase().update(CourseColumns.TABLE_ELEMENTS, element, CourseColumns.ELEMENT_ID + "=?", new String[]{key});
    }

    public void clearCache() {
        // Empties the communities table only; modules, elements and attachments stay.
        getWritableDatabase().delete(CourseColumns.TABLE_COMMUNITIES, null, null);
    }

    public List<QuizQuestion> getQuizQuestions() {
        // Every stored question in storage order. The answered and correct flags read back as true
        // only for the value 1.
        Cursor cursor = getReadableDatabase().query(CourseColumns.TABLE_QUIZ_QUESTIONS, null, null, null, null, null, null);
        List<QuizQuestion> quizQuestions = new ArrayList<>();
        if (CursorUtils.isCursorUsable(cursor)) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                QuizQuestion quizQuestion = new QuizQuestion();
                quizQuestion.setQuestionLink(CursorUtils.getString(cursor, CourseColumns.COLUMN_QUESTION_LINK));
                quizQuestion.setQuestionType(CursorUtils.getString(cursor, CourseColumns.COLUMN_QUESTION_TYPE));
                quizQuestion.setQuestion(CursorUtils.getString(cursor, CourseColumns.COLUMN_QUESTION));
                quizQuestion.setAnswerJson(CursorUtils.getString(cursor, CourseColumns.COLUMN_ANSWER_JSON));
                quizQuestion.setSelectedAnswer(CursorUtils.getString(cursor, CourseColumns.COLUMN_SELECTED_ANSWER));
                quizQuestion.setCorrectAnswer(CursorUtils.getString(cursor, CourseColumns.COLUMN_CORRECT_ANSWER));
                quizQuestion.setAnswered(CursorUtils.getInt(cursor, CourseColumns.COLUMN_IS_ANSWERED) == 1);
                quizQuestion.setCorrect(CursorUtils.getInt(cursor, CourseColumns.COLUMN_IS_CORRECT) == 1);
                quizQuestions.add(quizQuestion);
                cursor.moveToNext();
            }
        }
        return quizQuestions;
    }

    public List<CourseBookResponse.Modules.Elements> getElementsByCourse(String courseID) {
        List<CourseBookResponse.Modules.Elements> elementsList = new ArrayList<>();
        // Every element of the topic in display priority order, mapped one by one with
        // readElement.
        Cursor cursor = getElementsByTopic(courseID);
        try {
            if (CursorUtils.isCursorUsable(cursor)) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    elementsList.add(readElement(cursor));
                    cursor.moveToNext();
                }
            }
        } finally {
            cursor.close();
        }
        return elementsList;
    }

    /**
     * Same pattern on TABLE_MODULE_ELEMENTS: matches the community id and returns the newest
     * matching row's COLUMN_MODULE_ID, or null.
     */
    public String getLatestSecondaryValue(String startDate) {
        SQLiteDatabase db = this.getReadableDatabase();

        // Construct the SQL query
        String query = "SELECT * FROM " + CourseColumns.TABLE_MODULE_ELEMENTS +
                " WHERE " + CourseColumns.COLUMN_COMMUNITY_ID + " = ?" +
                " ORDER BY " + CourseColumns.COLUMN_DATE_CREATED + " DESC LIMIT 0,1";

        // Execute the query
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(startDate)});

        // Initialize the result variable
        String group = null;

        try {
            // Check if the cursor contains data
            if (CursorUtils.isCursorUsable(cursor)) {
                // Move to the first row and retrieve the data
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // LIMIT 0,1 leaves at most one row, so the loop reads only the newest row's
                    // module id.
                    group = CursorUtils.getString(cursor, CourseColumns.COLUMN_MODULE_ID);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
        } finally {
            // Close the cursor
            cursor.close();
        }

        return group;
    }

    public void saveModule(String modulesID, String coursemasterid, String userID, CourseBookResponse.Modules modules) {
        // Replaces by module id with moduleValues. The first three arguments become the community
        // id, SAS course instance id and section name, in that order.
        getWritableDatabase().insertWithOnConflict(CourseColumns.TABLE_MODULES, null,
                moduleValues(modulesID, coursemasterid, userID, modules), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void saveLearningProgress(CourseBookResponse.ProgressData.LearningModulesProgress learningProgress) {
        // Single-item form of saveModulesProgress, writing one COMPLETION_TABLE row.
        writeModuleProgress(learningProgress, getWritableDatabase());
    }

    public void clearStatistics() {
        // Empties TABLE_COURSES, the stored course profiles.
        getWritableDatabase().delete(CourseColumns.TABLE_COURSES, null, null);
    }

    public List<SummaryCard> getSummaryCards(String Id) {
        List<SummaryCard> summaryCards = new ArrayList<>();
        try {
            // The image card comes first, empty when no image is stored, then the topic's other
            // cards. An exception keeps whatever was added before it.
            summaryCards.add(getSummaryCard(Id));
            summaryCards.addAll(getSummaryCardList(Id));
        } catch (Exception e) {
            Logger.d("SMUDE", "Error:" + e);
        }

        return summaryCards;
    }

    public List<CourseBookResponse.Modules.Elements> getUnmarkedElements(String Id) {
        List<CourseBookResponse.Modules.Elements> elementsList = new ArrayList<>();
        // Rich Text elements of the topic whose ids are not in TABLE_CL_LINKS. Each row costs one
        // more query through isElementPresent.
        Cursor cursor = getRichTextCursor(Id);
        try {
            if (CursorUtils.isCursorUsable(cursor)) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    CourseBookResponse.Modules.Elements elements = readElement(cursor);
                    Boolean exists = isElementPresent(elements.getID());
                    if (!exists)
                        elementsList.add(elements);

                    cursor.moveToNext();
                }
            }
        } finally {
            cursor.close();
        }
        return elementsList;
    }

    /**
     * Matches the topic id on TABLE_CARDS and returns the newest matching row's cards_position
     * value, or null.
     */
    public String getLatestCardValue(String startDate) {
        SQLiteDatabase db = this.getReadableDatabase();

        // Construct the SQL query
        String query = "SELECT * FROM " + CourseColumns.TABLE_CARDS +
                " WHERE " + CourseColumns.COLUMN_COURSE_TOPIC_ID + " = ?" +
                " ORDER BY " + CourseColumns.COLUMN_DATE_CREATED + " DESC LIMIT 0,1";

        // Execute the query
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(startDate)});

        // Initialize the result variable
        String group = null;

        try {
            // Check if the cursor contains data
            if (CursorUtils.isCursorUsable(cursor)) {
                // Move to the first row and retrieve the data
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    CursorUtils.getString(cursor, CourseColumns.COLUMN_CARD_TEXT);
                    CursorUtils.getString(cursor, CourseColumns.COLUMN_PRIORITY);

                    // LIMIT 0,1 leaves at most one row, so the result is the newest row's
                    // cards_position value; the two reads before it are discarded.
                    group = CursorUtils.getString(cursor, "cards_position");
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
        } finally {
            // Close the cursor
            cursor.close();
        }

        return group;
    }

    public void saveSummaryPoints(String id, SummaryCardsResponse.summaryCards.points points, String courseid, String userid) {
        // Up to three title and description pairs. For example two points fill the first two pairs
        // and leave the third null; getSummaryCardList still builds three items.
        ContentValues values = summaryCardValues(id, points, null, null);
        List<SummaryCardsResponse.summaryCards.points.Point> items = points.getItems();
        String[][] columns = {{CourseColumns.COLUMN_POINT_TITLE_1, CourseColumns.COLUMN_POINT_DESC_1},
                {CourseColumns.COLUMN_POINT_TITLE_2, CourseColumns.COLUMN_POINT_DESC_2},
                {CourseColumns.COLUMN_POINT_TITLE_3, CourseColumns.COLUMN_POINT_DESC_3}};
        for (int i = 0; items != null && i < items.size() && i < columns.length; i++) {
            values.put(columns[i][0], items.get(i).getTitle());
            values.put(columns[i][1], items.get(i).getDesc());
        }
        getWritableDatabase().insert(CourseColumns.TABLE_SUMMARY_CARDS, null, values);
    }

    public void saveModuleProgress(String read, String status, String userId, CourseBookResponse.Modules modules) {
        // Updates by module id with moduleValues; a module not yet stored is not created.
        getWritableDatabase().update(CourseColumns.TABLE_MODULES, moduleValues(read, status, userId, modules),
                CourseColumns.MODULE_ID + "=?", new String[]{modules.getID()});
    }

    public void clearTable() {
        // Delegates to CourseTopicTable.deleteAll with this helper's writable database.
        CourseTopicTable.deleteAll(getWritableDatabase());
    }

    public List<AnnouncementResponse> getAnnouncements(int pageNo) {
        // The page number is bound as text and compared with the INTEGER column; SQLite applies
        // the column's affinity, so "2" matches 2.
        Cursor cursor = getReadableDatabase().query(CourseColumns.TABLE_ANNOUNCEMENTS, null, CourseColumns.COLUMN_PAGE_NO + "=?", new String[]{String.valueOf(pageNo)}, null, null, null);
        List<AnnouncementResponse> responseList = new ArrayList<>();
        if (CursorUtils.isCursorUsable(cursor)) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                AnnouncementResponse announcementResponse = new AnnouncementResponse();
                announcementResponse.setID(CursorUtils.getString(cursor, CourseColumns.COLUMN_ID));
                announcementResponse.setURL(CursorUtils.getString(cursor, CourseColumns.COLUMN_URL));
                announcementResponse.setContentURL(CursorUtils.getString(cursor, CourseColumns.COLUMN_CONTENT_URL));
                announcementResponse.setTitle(CursorUtils.getString(cursor, CourseColumns.COLUMN_TITLE));
                announcementResponse.setDescription(CursorUtils.getString(cursor, CourseColumns.COLUMN_DESCRIPTION));
                announcementResponse.setPriority(CursorUtils.getString(cursor, CourseColumns.COLUMN_PRIORITY));
                announcementResponse.setIsnew(CursorUtils.getString(cursor, CourseColumns.COLUMN_IS_NEW));
                announcementResponse.setThumbnail(CursorUtils.getString(cursor, CourseColumns.COLUMN_THUMBNAIL));
                announcementResponse.setValidfrom(CursorUtils.getString(cursor, CourseColumns.COLUMN_VALID_FROM));
                announcementResponse.setValidtill(CursorUtils.getString(cursor, CourseColumns.COLUMN_VALID_TILL));
                announcementResponse.setCreatedByName(CursorUtils.getString(cursor, CourseColumns.COLUMN_CREATED_BY_NAME));
                responseList.add(announcementResponse);
                cursor.moveToNext();
            }
        }
        return responseList;
    }

    /**
     * Same filter as getUnmarkedElements, applied to the topic's Slm Unit rows.
     */
    public List<CourseBookResponse.Modules.Elements> getFilteredElementsByKey(String key) {
        List<CourseBookResponse.Modules.Elements> elementsList = new ArrayList<>();
        // Slm Unit elements of the topic whose ids are not in TABLE_CL_LINKS, each checked with
        // isElementPresent.
        Cursor cursor = getSlmUnitsByTopic(key);
        try {
            if (CursorUtils.isCursorUsable(cursor)) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    CourseBookResponse.Modules.Elements elements = readElement(cursor);
                    Boolean exists = isElementPresent(elements.getID());
                    if (!exists) {
                        elementsList.add(elements);
                    }
                    cursor.moveToNext();
                }
            }
        } finally {
            cursor.close();
        }
        return elementsList;
    }

    public String getLatestCardByPosition(String startDate) {
        SQLiteDatabase db = this.getReadableDatabase();

        // Construct the SQL query
        String query = "SELECT * FROM " + CourseColumns.TABLE_CARDS +
                " WHERE cards_position = ?" +
                " ORDER BY " + CourseColumns.COLUMN_DATE_CREATED + " DESC LIMIT 0,1";

        // Execute the query
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(startDate)});

        // Initialize the result variable
        String card_text = null;

        try {
            // Check if the cursor contains data
            if (CursorUtils.isCursorUsable(cursor)) {
                // Move to the first row and retrieve the data
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    // LIMIT 0,1 leaves at most one row, so the card text comes from the newest row
                    // with this position; the other two reads are discarded.
                    card_text = CursorUtils.getString(cursor, CourseColumns.COLUMN_CARD_TEXT);
                    CursorUtils.getString(cursor, CourseColumns.COLUMN_PRIORITY);
                    CursorUtils.getString(cursor, "cards_position");

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
        } finally {
            // Close the cursor
            cursor.close();
        }

        return card_text;
    }

    public void seedFeedbackMessages() {
        // Delete first, because insertFeedbackMessage only appends.
        getWritableDatabase().delete(CourseColumns.TABLE_QUIZ_ANSWERS, null, null);


        // Five thresholds (10, 25, 50, 75, 100), each with three messages keyed by the pink-red
        // color resource, the orange one and Color.GREEN, 15 rows in all. Colors are stored as
        // resolved ints, so getStringByIndices must be asked with the same resolved values.
        insertFeedbackMessage(10, SMUDEApp.getInstance().getResources().getColor(R.color.pink_red), "Let’s begin! Start taking quizzes.", getWritableDatabase());
        insertFeedbackMessage(10, SMUDEApp.getInstance().getResources().getColor(R.color.orange), "Now that’s a headstart. Study well!", getWritableDatabase());
        insertFeedbackMessage(10, Color.GREEN, "This has been a brilliant debut! Keep it up", getWritableDatabase());

        insertFeedbackMessage(25, SMUDEApp.getInstance().getResources().getColor(R.color.pink_red), "Running through topics isn't a bad strategy.", getWritableDatabase());
        insertFeedbackMessage(25, SMUDEApp.getInstance().getResources().getColor(R.color.orange), "That’s great. Just keep up this momentum.", getWritableDatabase());
        insertFeedbackMessage(25, Color.GREEN, "Consistent performance is what this is all about", getWritableDatabase());

        insertFeedbackMessage(50, SMUDEApp.getInstance().getResources().getColor(R.color.pink_red), "Give a shot at a couple of quizzes and see what happens to this circle.", getWritableDatabase());
        insertFeedbackMessage(50, SMUDEApp.getInstance().getResources().getColor(R.color.orange), "This journey seems to be getting better.", getWritableDatabase());
        insertFeedbackMessage(50, Color.GREEN, "This seems to be a memorable journey", getWritableDatabase());

        insertFeedbackMessage(75, SMUDEApp.getInstance().getResources().getColor(R.color.pink_red), "That didn’t seem hard.Now start for real!", getWritableDatabase());
        insertFeedbackMessage(75, SMUDEApp.getInstance().getResources().getColor(R.color.orange), "Good progress! Time to focus on performance now.", getWritableDatabase());
        insertFeedbackMessage(75, Color.GREEN, "Your performance has really got us noticing", getWritableDatabase());

        insertFeedbackMessage(100, SMUDEApp.getInstance().getResources().getColor(R.color.pink_red), "Your goal now is change the circle to green.", getWritableDatabase());
        insertFeedbackMessage(100, SMUDEApp.getInstance().getResources().getColor(R.color.orange), "Super-impressed! Consider converting your circle to green.", getWritableDatabase());
        insertFeedbackMessage(100, Color.GREEN, "There’s no end to learning. Don't you agree?", getWritableDatabase());


    }

    public void saveModuleOrder(int position, String moduleid) {
        ContentValues values = new ContentValues();
        // The position goes into COL_COUNT of the module row. Update only; no row is created.
        values.put(CourseColumns.COL_COUNT, position);
        getWritableDatabase().update(CourseColumns.TABLE_MODULES, values, CourseColumns.MODULE_ID + "=?",
                new String[]{moduleid});
    }

    public boolean isCardCountMismatch(String courseid) {
        SQLiteDatabase db = getReadableDatabase();
        // False only when the topic's cards with no creation date number exactly the stored card
        // total from getStoredIntByKey, for example 5 rows and a total of 5. Any difference or any
        // error gives true.
        String query = "SELECT * FROM " + CourseColumns.TABLE_CARDS + " WHERE " +
                CourseColumns.COLUMN_COURSE_TOPIC_ID + " = ? AND " +
                CourseColumns.COLUMN_DATE_CREATED + " IS NULL";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(courseid)});
        boolean result = true;
        try {
            if (CursorUtils.isCursorUsable(cursor) && cursor.getCount() == getStoredIntByKey(courseid))
                result = false;
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        return result;
    }

    public void clearSecondaryCache() {
        // Empties LEARNING_PROGRESS_TABLE, the per-element progress.
        getWritableDatabase().delete(CourseColumns.LEARNING_PROGRESS_TABLE, null, null);
    }

    public final Cursor getAssignmentElements(String courseid) {
        SQLiteDatabase db = getReadableDatabase();

        // Assignment and ClassWorkAssignment elements whose COLUMN_COURSE_ID matches, in display
        // priority order.
        return db.query(CourseColumns.TABLE_ELEMENTS,
                null,
                CourseColumns.COLUMN_COURSE_ID + "=?" +
                        " and " + CourseColumns.COLUMN_ELEMENT_TYPE + " IN (?,?) ",
                new String[]{courseid, "Assignment", "ClassWorkAssignment"},
                null,
                null,
                CourseColumns.COLUMN_DISPLAY_PRIORITY + " ASC");

    }

    public List<CourseBookResponse.Modules.Elements> getElementsByModule(String coursemasterid) {

        List<CourseBookResponse.Modules.Elements> elementsList = new ArrayList<>();
        // Unsorted Summary Stack rows under the SUMMARY_MODULE_ID, mapped one by one with
        // readElement.
        Cursor cursor = querySummaryStackOnly(coursemasterid);
        try {
            if (CursorUtils.isCursorUsable(cursor)) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    elementsList.add(readElement(cursor));
                    cursor.moveToNext();
                }
            }
        } finally {
            cursor.close();
        }
        return elementsList;
    }

    public final CourseBookResponse.Modules.Elements getFirstSiblingElement(CourseBookResponse.Modules.Elements elements) {
        CourseBookResponse.Modules.Elements firstElement = null;

        // The first quiz after the given element in its module, or null when there is none.
        List<CourseBookResponse.Modules.Elements> elementsList = getChildElements(elements);
        if (elementsList.size() > 0) {
            firstElement = elementsList.get(0);
        }
        return firstElement;
    }

    public void saveReRegResult(ReRegPapersResponseModel.ReregPaperDataModel.D.Results resultModal, String key, String userid) {
        // Plain insert of reregValues plus the key and the user columns; getReregResultByKey finds
        // the row by that key.
        ContentValues values = reregValues(resultModal);
        values.put(CourseColumns.RESULT_KEY, key);
        values.put(CourseColumns.COL_USER_KEY, userid);
        getWritableDatabase().insert(CourseColumns.REREG_RESULTS_TABLE, null, values);
    }

    public void saveExamPaper(int startIndex, String entityid, String recordid, String entityType, String active, String key, String semesterId, boolean permissiontoRegister, boolean permissiontoResit) {
        // One quiz question row: number, link, type, question, answer JSON, selected answer,
        // correct answer, answered and correct flags.
        writeQuizQuestion(startIndex, entityid, recordid, entityType, active, key, semesterId,
                permissiontoRegister, permissiontoResit, getWritableDatabase());
    }

    public void clearKeyValues() {

        // Empties KEY_VALUE_TABLE; element last access points copied by saveKeyValue stay.
        getWritableDatabase().delete(CourseColumns.KEY_VALUE_TABLE, null, null);
    }

    public final Cursor getRowsByElementId(String key) {

        SQLiteDatabase db = this.getReadableDatabase();
        // TABLE_ITEMS rows with this element id, unsorted; the caller closes the cursor.
        return db.query(CourseColumns.TABLE_ITEMS,
                null,
                CourseColumns.COLUMN_ELEMENT_ID + "=?",
                new String[]{key},
                null,
                null,
                null);

    }

    public List<CourseBookResponse.Modules.Elements> getWebSurveyElements(String communityid) {

        List<CourseBookResponse.Modules.Elements> elementsList = new ArrayList<>();
        // Web Survey rows in POSITION order, mapped one by one with readElement.
        Cursor cursor = querySurveyElements(communityid);
        try {
            if (CursorUtils.isCursorUsable(cursor)) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    elementsList.add(readElement(cursor));
                    cursor.moveToNext();
                }
            }
        } finally {
            cursor.close();
        }
        return elementsList;

    }

    public String getNextElementId(String currentElementID) {
        try {
            // Finds the id that follows an element in its community's order, module priority then
            // element priority. An unknown element gives null, and so does any exception.
            CourseBookResponse.Modules.Elements currentElement = findElementById(currentElementID);
            if (currentElement == null) {
                return null;
            }
            List<CourseBookResponse.Modules.Elements> elementsList = getElementsForCourse(currentElement.getCommunityid());
            Logger.d("SMUDE", "Total Elements:" + elementsList.size());
            Logger.d("SMUDE", "Current Element:" + currentElement.getModuleName() + "-" + currentElement.getElementtype() + "-->" + currentElement.getID());

            int startIndex = -1;
            int nextIndex = -1;
            for (CourseBookResponse.Modules.Elements elements : elementsList) {
                Logger.d("SMUDE", elements.getModuleName() + "-" + elements.getElementtype() + "-->" + elements.getID() + "-->" + elements.getDisplaypriority());
            }
            // Finds the first row of the current element's module; module ids are compared without
            // regard to case.
            for (int itr = 0; itr < elementsList.size(); itr++) {
                CourseBookResponse.Modules.Elements elements = elementsList.get(itr);
                if (currentElement.getModuleid().equalsIgnoreCase(elements.getModuleid())) {
                    startIndex = itr;
                    break;
                }
            }
            if (startIndex != -1) {
                // Walk on from the module's first element, wrapping around, until an element of another
                // module or a later one in the same module is found
                int itr = startIndex;
                do {
                    CourseBookResponse.Modules.Elements elements = elementsList.get(itr);
                    if (elements != null) {
                        // Priorities are parsed as ints, so non-numeric text throws into the
                        // catch. Example: rows M1, M2, M3 of module M, then N1, with the current
                        // element at priority 2. The walk checks M1 (1), M2 (2), then M3 (3 > 2)
                        // and picks M3.
                        if (!currentElement.getModuleid().equalsIgnoreCase(elements.getModuleid()) || Integer.parseInt(elements.getDisplaypriority()) > Integer.parseInt(currentElement.getDisplaypriority())) {
                            nextIndex = itr;
                        }
                    }
                    itr++;
                    if (itr == elementsList.size()) {
                        // Wraps to the start, so the last element of the last module leads to the
                        // first row of the list.
                        itr = 0;
                    }
                } while (itr != startIndex && nextIndex == -1);
            } else {
                // The module has no listed elements: take the first stack element of the following modules
                int moduleItr = -1;
                // Reached only when the element's module has no rows in the community list. The
                // first Summary Stack or Video element of the modules is used then, starting with
                // the current module itself.
                List<CourseBookResponse.Modules> modulesList = getModulesForCourse(currentElement.getCommunityid());
                for (int i = 0; i < modulesList.size(); i++) {
                    CourseBookResponse.Modules modules = modulesList.get(i);
                    if (modules.getID().equalsIgnoreCase(currentElement.getModuleid())) {
                        moduleItr = i;
                        break;
                    }
                }
                String nextStackID = null;
                // If the module itself is not in the module list, moduleItr stays -1, get(-1)
                // throws into the catch, and the result is null.
                int finalItr = moduleItr;
                do {
                    CourseBookResponse.Modules modules = modulesList.get(finalItr);
                    if (modules != null) {
                        List<CourseBookResponse.Modules.Elements> stackElementsList = getStackOrVideoElements(modules.getID());
                        if (stackElementsList != null && stackElementsList.size() > 0) {
                            nextStackID = stackElementsList.get(0).getID();
                        }
                    }
                    finalItr++;
                    if (finalItr == modulesList.size()) {
                        finalItr = 0;
                    }
                } while (finalItr != moduleItr && nextStackID == null);
                if (nextStackID != null) {
                    return nextStackID;
                }
            }

            Logger.d("SMUDE", "Next Element index:" + nextIndex);
            // When no later element was found, nextIndex is still -1, which is below the size, so
            // get(-1) throws into the catch and the result is null.
            String nextElementId = elementsList.get((nextIndex < elementsList.size()) ? nextIndex : 0).getID();
            Logger.d("SMUDE", "Next Element:" + nextElementId);
            return nextElementId;
        } catch (Exception e) {
            Logger.d("SMUDE", "Exception:" + e);
        }

        return null;
    }

    public void saveResitCourse(ResitPapersResponseModelV2.Data.Course course) {
        // Plain insert. getAllCourses groups by object id, so repeated inserts of one course still
        // show once there.
        getWritableDatabase().insert(CourseColumns.TABLE_RESIT_COURSES, null, resitCourseValues(course));
    }

    public void saveResitCourseFlag(ResitPapersResponseModelV2.Data.Course course, boolean viewType) {
        ContentValues values = new ContentValues();
        // Sets the flag on every row with the course's object id; hasCourse reads it back.
        values.put(CourseColumns.COL_SELECTED, viewType ? 1 : 0);
        getWritableDatabase().update(CourseColumns.TABLE_RESIT_COURSES, values, CourseColumns.COL_COURSE_OBJECT_ID + "=?",
                new String[]{course.getCourse_object_id()});
    }

    public void clearStoredValues() {
        // Empties the home cards table.
        getWritableDatabase().delete(CourseColumns.HOME_CARDS_TABLE, null, null);
    }

    public final Cursor getRowsByCourseId(String key) {


        SQLiteDatabase db = this.getReadableDatabase();
        // TABLE_ITEMS rows of one course in display priority order; the caller closes the cursor.
        return db.query(CourseColumns.TABLE_ITEMS,
                null,
                CourseColumns.COLUMN_COURSE_ID + "=?",
                new String[]{key},
                null,
                null,
                CourseColumns.COLUMN_DISPLAY_PRIORITY + " ASC");

    }

    /**
     * Like getUnmarkedElements, but rows come from queryCommunityElements and presence is checked
     * with elementExists instead of isElementPresent.
     */
    public List<CourseBookResponse.Modules.Elements> getUnmarkedElementsByKey(String courseid) {
        List<CourseBookResponse.Modules.Elements> elementsList = new ArrayList<>();
        // Community elements in module then element priority order, each checked with
        // elementExists.
        Cursor cursor = queryCommunityElements(courseid);
        try {
            if (CursorUtils.isCursorUsable(cursor)) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    CourseBookResponse.Modules.Elements elements = readElement(cursor);
                    Boolean exists = elementExists(elements.getID());
                    if (!exists)
                        elementsList.add(elements);

                    cursor.moveToNext();
                }
            }
        } finally {
            cursor.close();
        }
        return elementsList;
    }

    public CourseBookResponse.Modules.Elements getPreviousElement(CourseBookResponse.Modules.Elements currentElement) {

        CourseBookResponse.Modules.Elements previousElement = null;
        int moduleItr = -1;
        try {
            // Looks for a quiz: the first quiz after the current element in its own module,
            // otherwise the first quiz of each following module in list order, wrapping round,
            // until one is found. The result is null when the module is not listed, nothing is
            // found, or an error occurs.
            List<CourseBookResponse.Modules> modulesList = getModulesForCourse(currentElement.getCommunityid());
            for (int itr = 0; itr < modulesList.size(); itr++) {
                CourseBookResponse.Modules modules = modulesList.get(itr);
                if (currentElement.getModuleid().equalsIgnoreCase(modules.getID())) {
                    moduleItr = itr;
                    break;
                }
            }

            if (moduleItr != -1) {
                int finalItr = moduleItr;
                do {
                    // Only the starting module uses the position of the current element; every
                    // other module contributes its first quiz.
                    if (finalItr == moduleItr) {
                        previousElement = getFirstSiblingElement(currentElement);
                    } else {
                        previousElement = getFirstQuizElement(modulesList.get(finalItr).getID());
                    }

                    finalItr++;
                    if (finalItr == modulesList.size()) {
                        finalItr = 0;
                    }
                } while (finalItr != moduleItr && previousElement == null);
            }
        } catch (Exception e) {
            Logger.d("SMUDE", "Exception :" + e);
            return null;
        }
        return previousElement;
    }

    public void saveSummaryImage(String id, SummaryCardsResponse.summaryCards.summary_image summaryImages, String courseid, String userid) {
        // An image card whose path and name come from the model, plus the show-display-name flag
        // that getSummaryCardList reads for summary_image.
        ContentValues values = summaryCardValues(id, summaryImages, null, null);
        putSummaryImage(values, summaryImages.getFileid(), summaryImages.getFilepath(), summaryImages.getFilename(),
                summaryImages.getFilesize());
        values.put(CourseColumns.COLUMN_SHOW_DISPLAY_NAME, summaryImages.getShowDisplayName());
        getWritableDatabase().insert(CourseColumns.TABLE_SUMMARY_CARDS, null, values);
    }

    public void saveIfTableExists(String storableValueJson, String key) {
        SQLiteDatabase db = getWritableDatabase();
        // The update runs only when TABLE_MODULES has a COLUMN_DATE_CREATED column; otherwise
        // nothing is written.
        if (hasColumn(db, CourseColumns.TABLE_MODULES, CourseColumns.COLUMN_DATE_CREATED)) {
            CourseTopicTable.updateTopicType(key, storableValueJson, getWritableDatabase());
        }
    }

    public void clearStatisticsTable() {
        // Empties TABLE_COURSES, like the clearStore methods.
        getWritableDatabase().delete(CourseColumns.TABLE_COURSES, null, null);
    }

    public final Cursor getRowsByUserId(String key) {


        SQLiteDatabase db = this.getReadableDatabase();
        // TABLE_ITEMS rows of one user, unsorted; the caller closes the cursor.
        return db.query(CourseColumns.TABLE_ITEMS,
                null,
                CourseColumns.COLUMN_USER_ID + "=?",
                new String[]{key},
                null,
                null,
                null);

    }

    /**
     * Gets the list of web link elements from DB
     *
     * @param selectedElementId the element ID
     * @return courseBooks modules elements
     */
    public List<CourseBookResponse.Modules.Elements> getWebLinkElements(String selectedElementId) {
        List<CourseBookResponse.Modules.Elements> listOfVideoLibraryElements = new ArrayList<>();
        // WebLink rows of the topic in COLUMN_ELEMENT_ORDER order, mapped one by one with
        // readElement.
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
        String twoHash = null;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(CourseColumns.TABLE_HASH, null, null, null, null, null, null);
        try {
            // The converter uses CryptoKeys.HASH_KEY. Building it inside the outer try means a
            // failure there returns null.
            BodyConverter bodyConvertor = new BodyConverter(CryptoKeys.HASH_KEY);

            try {
                if (CursorUtils.isCursorUsable(cursor)) {
                    cursor.moveToFirst();

                    // Only the value of the last row is kept
                    while (!cursor.isAfterLast()) {
                        // Each row overwrites the result. If converting a row throws, the loop
                        // stops, and that row's raw stored text is left as the result.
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
        // Plain insert into TABLE_NAME: the node id as key, the type as value, the course id as
        // parent and the total card count in the int column.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(CourseColumns.COLUMN_KEY, listOfSummaryStacks.getNodeid());
        values.put(CourseColumns.COLUMN_VALUE, listOfSummaryStacks.getType());
        values.put(CourseColumns.COLUMN_TITLE, listOfSummaryStacks.getTitle());
        values.put(CourseColumns.COLUMN_CONTENT, listOfSummaryStacks.getContent());
        values.put(CourseColumns.COLUMN_PARENT, courseId);
        values.put(CourseColumns.COLUMN_ATTACHMENT, listOfSummaryStacks.getAttachment());
        values.put(CourseColumns.COLUMN_INT_VALUE, listOfSummaryStacks.getTotalCards());
        db.insert(CourseColumns.TABLE_NAME, null, values);
    }

    /**
     * Updates the Module tables record with corresponding order
     * @param databaseColumnId primary key reg. number
     * @param orderNo order of the cards
     */
    public void updateCardsTable(String databaseColumnId,String orderNo) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Writes the order only when TABLE_CARDS has COLUMN_ORDER; otherwise nothing happens.
        if(hasColumn(db, CourseColumns.TABLE_CARDS, CourseColumns.COLUMN_ORDER))
            updateByKey(db, CourseColumns.TABLE_CARDS, CourseColumns.COLUMN_ORDER, orderNo, CourseColumns.COLUMN_NODE_ID, databaseColumnId);
    }

    /**
     * Empties the table
     */
    public void clearSummaryTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Empties COMPLETION_TABLE, the per-module progress.
        db.delete(CourseColumns.COMPLETION_TABLE, null, null);
    }
    /**
     * Helper method to query rows by key column
     *
     * @param selectedCourseId the key value
     * @return cursor
     */
    public final Cursor queryByKeyColumn(String selectedCourseId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // TABLE_KEYS rows whose COLUMN_KEY equals the value, unsorted.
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
        // column1 is bound to the module id and column2 to the course id.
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
        // Video elements of one topic, unsorted; the video count, first-video and video-list
        // methods all use this cursor.
        return db.query(CourseColumns.TABLE_ELEMENTS, null,
                CourseColumns.COLUMN_COURSE_TOPIC_ID + "=? AND " + CourseColumns.COLUMN_ELEMENT_TYPE+"=?",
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
        // A text card: the common columns plus the description getSummaryCardList reads for
        // summary_text.
        ContentValues values = summaryCardValues(studyMaterialId, summaryCardsText, null, null);
        values.put(CourseColumns.COLUMN_DESCRIPTION, summaryCardsText.getDescription());
        db.insert(CourseColumns.TABLE_SUMMARY_CARDS, null, values);
    }

    /**
     * Updates the Summary Stack Text tables record with corresponding order
     * @param databaseColumnId primary key reg. number
     * @param orderNo order of the SummaryStack Text
     */
    public void updateSummaryRecord(String databaseColumnId, String orderNo) {
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            // The order is written only when TABLE_KEYS has COLUMN_ORDER. Errors are printed, not
            // thrown.
            if (hasColumn(db, CourseColumns.TABLE_KEYS, CourseColumns.COLUMN_ORDER)) {
                updateByKey(db, CourseColumns.TABLE_KEYS, CourseColumns.COLUMN_ORDER, orderNo, CourseColumns.COLUMN_KEY, databaseColumnId);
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
        // Empties TABLE_MODULES.
        db.delete(CourseColumns.TABLE_MODULES, null, null);
    }

    /**
     * Gets the Community from DB
     *
     * @param regNo Course ID
     * @return the first community
     */
    public CourseBookResponse.Community getCommunityById(String regNo) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Matches COLUMN_COURSE_ID and returns element 0 of readCommunities. It is null when
        // isCursorUsable rejects the cursor.
        Cursor cursor = db.query(CourseColumns.TABLE_COMMUNITIES, null,
                CourseColumns.COLUMN_COURSE_ID + "=?", new String[]{regNo}, null, null,
                null);
        try {
            if(CursorUtils.isCursorUsable(cursor)) {
                List<CourseBookResponse.Community> courseArrayList = readCommunities(cursor);
                return courseArrayList.get(0);
            }
        } finally {
            cursor.close();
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
                // Modules matching module id and course id, the second and third arguments. Each
                // row replaces the result, so the last row wins, and none gives null.
                cursor = queryByTwoKeys(selectedCourseId,courseId,id);


                if (CursorUtils.isCursorUsable(cursor)) {
                    cursor.moveToFirst();

                    while (!cursor.isAfterLast()) {


                        modules = new CourseBookResponse.Modules();

                        modules.setDisplayPriority("" + CursorUtils.getInt(cursor, CourseColumns.MODULE_DISPLAY_PRIORITY));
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
        // Steps through every unsorted video row of the topic and returns the one read last, or
        // null when there is none.
        Cursor cursor = queryVideoCursor(selectedElementId);
        CourseBookResponse.Modules.Elements elements = null;
        try {

            if (CursorUtils.isCursorUsable(cursor)) {
                cursor.moveToFirst();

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
        // Delegates the insert to UserProfileTable with this helper's writable database.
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
            // The order is written only when TABLE_ELEMENTS has COLUMN_ORDER. Errors are printed,
            // not thrown.
            if (hasColumn(db, CourseColumns.TABLE_ELEMENTS, CourseColumns.COLUMN_ORDER))
                updateByKey(db, CourseColumns.TABLE_ELEMENTS, CourseColumns.COLUMN_ORDER, orderNo, CourseColumns.ELEMENT_ID, databaseColumnId);
        } catch(Exception e) {
            SMUDEUtils.printStack(e);

        }
    }

    /**
     * Empties the table
     */
    public void clearActivityTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Empties ACTIVITIES_TABLE.
        db.delete(CourseColumns.ACTIVITIES_TABLE, null, null);
    }

    /**
     * Counts the rows for the given key
     *
     */
    public int countRowsByKey(String courceId) {
        // Counts the topic's quizzes by stepping through every row, which gives the same number as
        // getCount.
        Cursor cursor = getQuizzesByTopic(courceId);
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
        // Grouped by module id, so each module appears once, in module display priority order.
        return db.query(CourseColumns.TABLE_MODULES, null,
                CourseColumns.COLUMN_COURSE_ID + "=?", new String[]{selectedCourseId}, CourseColumns.COLUMN_MODULE_ID, null,
                CourseColumns.MODULE_DISPLAY_PRIORITY + " ASC");
    }

    /**
     * Helper method to get weblinks
     *
     * @param courseId the element ID
     * @return cursor
     */
    public final Cursor queryWebLinks(String courseId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // WebLink elements of one topic in COLUMN_ELEMENT_ORDER order.
        return db.query(CourseColumns.TABLE_ELEMENTS, null, CourseColumns.COLUMN_COURSE_TOPIC_ID + "=? AND " +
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
        for (MyActivityResponse activityResponse : listOfActivities) {
            ContentValues values = new ContentValues();
            values.put(CourseColumns.ACTIVITY_ID, activityResponse.getActivityid());
            values.put(CourseColumns.MESSAGE, activityResponse.getMessage());
            values.put(CourseColumns.TIMESTAMP, activityResponse.getTimestamp());
            values.put(CourseColumns.USER_PICTURE, activityResponse.getUserpicture());
            // The group id goes into USER_ID, the column getMyActivities filters by. Each activity
            // is a separate plain insert.
            values.put(CourseColumns.USER_ID, courseGroupId);
            db.insert(CourseColumns.ACTIVITIES_TABLE, null, values);
        }
    }

    /**
     * Updates the modules tables record with corresponding order
     * @param fileName the file name
     * @param orderNo order of the file
     */
    public void updateBookRecord(String fileName, String orderNo) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Writes the order only when TABLE_MODULES has COLUMN_ORDER; otherwise nothing happens.
        if(hasColumn(db, CourseColumns.TABLE_MODULES, CourseColumns.COLUMN_ORDER))
            updateByKey(db, CourseColumns.TABLE_MODULES, CourseColumns.COLUMN_ORDER, orderNo, CourseColumns.MODULE_ID, fileName);
    }

    /**
     * <P>checks whether DB row exists</P>
     *
     * @param tableName   table name
     * @param tableColumn table column
     * @param columnValue column values
     * @return the boolean flag value
     */
    public boolean recordExists(String tableName, String tableColumn, String columnValue) {

        SQLiteDatabase db = this.getReadableDatabase();
        // The table and column names are joined into the SQL and the value is bound.
        // String.valueOf turns a null value into the text "null".
        String searchQuery = "Select * from " + tableName + " where " + tableColumn + " = ?";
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
        // Empties TABLE_COURSES, like the clearStore methods.
        db.delete(CourseColumns.TABLE_COURSES, null, null);
    }

    /**
     * To get the count of pending records with status "05"
     */
    public int countPendingRecords() {
        SQLiteDatabase db = this.getReadableDatabase();
        int count = 0;

        // Counts the rows with COLUMN_STATUS "05"; canReRegister compares that count with 1.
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
                // Maps each grouped module row into a Modules; an error leaves the modules read so
                // far.
                cursor = queryModulesByCourse(selectedCourseId);


                if (CursorUtils.isCursorUsable(cursor)) {
                    cursor.moveToFirst();

                    while (!cursor.isAfterLast()) {


                        CourseBookResponse.Modules modules = new CourseBookResponse.Modules();

                        modules.setDisplayPriority("" + CursorUtils.getInt(cursor, CourseColumns.MODULE_DISPLAY_PRIORITY));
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
        // Turns a name-to-count map into Modules that carry only a course name and the count as
        // text. The order follows the map's own iteration.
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

        // The arguments are passed through unchanged to writeQuizQuestion, position for position.
        SQLiteDatabase db = this.getWritableDatabase();
        // The quiz player keeps each question of the open quiz here: number, link, type,
        // question, answer JSON, selected answer, correct answer, answered and correct flags.
        writeQuizQuestion(courseId,thumbnail,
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
        // Writes the position only when TABLE_CARDS has the cards_position column; otherwise
        // nothing happens.
        if(hasColumn(db, CourseColumns.TABLE_CARDS, "cards_position"))
            updateByKey(db, CourseColumns.TABLE_CARDS, CourseColumns.CARDS_POSITION, cardPosition, CourseColumns.COLUMN_NODE_ID, databaseColumnId);
    }

    /**
     * Empties the table
     */
    public void clearStoreTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Empties TABLE_COURSES, like the clearStore methods.
        db.delete(CourseColumns.TABLE_COURSES, null, null);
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
        // The key is matched against the topic ID column of the user store table. Only the first
        // matching row is read.
        Cursor cursor = db.query(CourseColumns.TABLE_USER_STORE, new String[]{CourseColumns.COLUMN_INT_VALUE},
                CourseColumns.COLUMN_COURSE_TOPIC_ID + "=?", new String[]{idColumn}, null, null, null);
        int status = 0;
        try {


            if (CursorUtils.isCursorUsable(cursor) && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // 0 when no row matches or the read fails; getElementTypeCounts and
                // isCardCountMismatch use this total.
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

                        // Keeps only modules whose id is in selectedIds. List.contains uses
                        // equals, so the match is exact and case-sensitive.
                        if(CursorUtils.getString(cursor, CourseColumns.COLUMN_MODULE_ID)!=null && selectedIds.contains(CursorUtils.getString(cursor, CourseColumns.COLUMN_MODULE_ID))) {

                            CourseBookResponse.Modules modules = new CourseBookResponse.Modules();


                            modules.setDisplayPriority("" + CursorUtils.getInt(cursor, CourseColumns.MODULE_DISPLAY_PRIORITY));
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
        // True when the first stored re-registration result has a non-empty pay info;
        // TextUtils.isEmpty treats null and "" alike.
        ReRegPapersResponseModel.ReregPaperDataModel.D.Results pendingRecord = getReregResult();
        if(pendingRecord != null) {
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
        ContentValues values = new ContentValues();
        values.put(CourseColumns.ORDER_ID, orderID);
        // Stores only the order id. The response and type columns that syncPendingOrders reads
        // stay null until something else fills them.
        db.insert(CourseColumns.ORDERS_TABLE, null, values);
    }

    /**
     * Inserts Message Setting Table record into DB
     *
     * @param foregroundSound     the sound for Foreground Messages
     * @param backgroundSound the sound for Background Messages
     */
    public void saveMessageSetting(String foregroundSound, String backgroundSound) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The caller passes the order's transaction id and its new state ("Completed").
        updateByKey(db, CourseColumns.TABLE_PAYMENTS, CourseColumns.COLUMN_PEAK, backgroundSound,
                CourseColumns.COLUMN_ORDER_ID, foregroundSound);


    }

    /**
     * Empties the table
     */
    public void clearCourseDetailsTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Empties TABLE_QUIZ_QUESTIONS, where saveCourseDetails and saveExamPaper write.
        db.delete(CourseColumns.TABLE_QUIZ_QUESTIONS, null, null);
    }


    /**
     * Counts the video elements in DB
     *
     * @param cardId the element ID
     * @return count of video elements
     */
    public int countVideoElements(String cardId) {
        // Counts the topic's video rows by stepping through them; hasIntroElement tests whether
        // the count is above zero.
        Cursor cursor = queryVideoCursor(cardId);

        int count =0;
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

                        modules.setDisplayPriority("" + CursorUtils.getInt(cursor, CourseColumns.MODULE_DISPLAY_PRIORITY));
                        modules.setID(CursorUtils.getString(cursor, CourseColumns.COLUMN_MODULE_ID));
                        modules.setModuleDescription(CursorUtils.getString(cursor, CourseColumns.COLUMN_MODULE_DESCRIPTION));
                        modules.setName(CursorUtils.getString(cursor, CourseColumns.COLUMN_MODULE_NAME));
                        modules.setcoursename(CursorUtils.getString(cursor, CourseColumns.COLUMN_COURSE_NAME));
                        modules.setElementTypeCount(CursorUtils.getString(cursor, CourseColumns.COLUMN_ELEMENT_TYPE_COUNT));

                        // Keeps a module when its element type count text contains any of the five
                        // assessment names. "MMCQ" also contains "MCQ", so either name alone is
                        // enough.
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
            // Maps every TRACKING_TABLE row with readCourses and closes the cursor even when
            // mapping throws.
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
                    // Keeps the last COLUMN_KEY_COUNT for the key, the value saveStatus writes, or
                    // 0 when there is none.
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
        // With no JSON at all, nothing is written and no error is logged.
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

            // getJSONArray throws when transactionData is missing; the catch logs it and nothing
            // is written.
            JSONArray transactionArray = jsonData.getJSONArray("transactionData");

            if(transactionArray.length() > 0) {
                // Only the first transaction entry is read; later entries are ignored.
                JSONObject element = transactionArray.getJSONObject(0);

                if (element != null) {
                    if (element.has("transactionType"))
                        paymentValues.put(CourseColumns.COLUMN_TRANSACTION_TYPE, element.getString("transactionType"));

                    if (element.has("transactionBankName"))
                        paymentValues.put(CourseColumns.COLUMN_TRANSACTION_BANK_NAME, element.getString("transactionBankName"));

                    if (element.has("transactionNumber"))
                        paymentValues.put(CourseColumns.COLUMN_TRANSACTION_NUMBER, element.getString("transactionNumber"));

                    if (element.has("transactionAmount"))
                        paymentValues.put(CourseColumns.COLUMN_TRANSACTION_AMOUNT, element.getString("transactionAmount"));

                    if (element.has("transactionDate"))
                        paymentValues.put(CourseColumns.COLUMN_TRANSACTION_DATE, element.getString("transactionDate"));

                    if (element.has("transactionApprNo"))
                        paymentValues.put(CourseColumns.COLUMN_TRANSACTION_APPR_NO, element.getString("transactionApprNo"));

                    if (element.has("transactionStatus"))
                        paymentValues.put(CourseColumns.COLUMN_TRANSACTION_STATUS, element.getString("transactionStatus"));

                    if (element.has("paymentType"))
                        paymentValues.put(CourseColumns.COLUMN_PAYMENT_TYPE, element.getString("paymentType"));

                }
            }
            paymentValues.put(CourseColumns.COLUMN_PEAK, peak);
            paymentValues.put(CourseColumns.COLUMN_RECORD_TYPE, type);

            // getString("orderID") throws when the key is absent, so no row is written without an
            // order id. Existing order ids are updated, others inserted.
            if (recordExists(CourseColumns.TABLE_PAYMENTS, CourseColumns.COLUMN_ORDER_ID, jsonData.getString("orderID"))) {
                this.getWritableDatabase().update(CourseColumns.TABLE_PAYMENTS, paymentValues,
                        CourseColumns.COLUMN_ORDER_ID + "=?", new String[]{jsonData.getString("orderID")});
            } else {

                this.getWritableDatabase().insert(CourseColumns.TABLE_PAYMENTS, null, paymentValues);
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


        // False when a payment is pending and more than one pending record exists. Otherwise, when
        // "04" papers exist, false if any of them has more than one row under
        // getReRegResultsByKey; true in every other case.
        if(hasPendingPayments() &&  countPendingRecords() > 1) {
            return false;
        } else {

            if(hasOptionalSubjects()) {
                List<ReRegPapersResponseModel.ReregPaperDataModel.D.Results> pendingRecords = getPendingReregResultsTwo();
                for(int i=0; i < pendingRecords.size(); i++) {

                    ReRegPapersResponseModel.ReregPaperDataModel.D.Results currentObject = pendingRecords.get(i);
                    if(currentObject != null) {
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
        // Empties TABLE_COURSES, like the clearStore methods.
        db.delete(CourseColumns.TABLE_COURSES, null, null);
    }

    /**
     * To count of study materials
     *
     * @param courseId course ID
     * @return count value
     */
    public int countStudyMaterials(String courseId, String subjectId) {
        SQLiteDatabase db = this.getReadableDatabase();

        // Grouping by topic ID makes the count the number of distinct topics, not rows. For
        // example, rows with topic IDs A, A and B give 2. Rows whose material type is NULL never
        // match the "!=" test, so they are not counted.
        Cursor cursor = db.query(CourseColumns.TABLE_STUDY_MATERIALS, null,
                CourseColumns.COLUMN_COURSE_ID + "=? AND " + CourseColumns.COLUMN_MODULE_ID + "=? AND " + CourseColumns.COLUMN_MATERIAL_TYPE + "!=?",
                new String[]{courseId, subjectId, "Study Material"},
                CourseColumns.COLUMN_COURSE_TOPIC_ID, null, null);
        try {
            if (CursorUtils.isCursorUsable(cursor)) {

                // Returns the number of grouped rows, which is the number of distinct topics.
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
        // New topics that are not Study Material, one per topic id, ordered by
        // COLUMN_MATERIAL_ORDER.
        return db.query(CourseColumns.TABLE_STUDY_MATERIALS, null,
                CourseColumns.COLUMN_COURSE_ID + "=? AND " + CourseColumns.COLUMN_MODULE_ID + "=? AND " +
                        CourseColumns.COLUMN_MATERIAL_STATUS + "=? AND " + CourseColumns.COLUMN_MATERIAL_TYPE + "!=?",
                new String[]{courseId, subjectId, "New", "Study Material"},
                CourseColumns.COLUMN_COURSE_TOPIC_ID, null, CourseColumns.COLUMN_MATERIAL_ORDER + " ASC");
    }

    /**
     * Gets the list of elements from DB
     *
     * @param courseId the Course ID
     * @return course book modules elements
     */
    public List<CourseBookResponse.Modules.Elements> getElementsForCourse(String courseId) {
        Cursor cursor = queryCommunityElements(courseId);
        try {
            // Every element of the community in module then element priority order, mapped with
            // readElements.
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

        cursorCheckKey = db.query(CourseColumns.TABLE_KEYS, null,
                CourseColumns.COLUMN_KEY + "=?", new String[]{parameterValue},
                null, null, null);
        try {
            // An exception while counting gives true, not false.
            if (cursorCheckKey.getCount() > 0) {
                status = true;
            } else {
                status = false;
                cursorCheckKey.close();
            }
        } catch (Exception e) {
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
        // Delegates to UserProfileTable.updateProfileImage with both values and this helper's
        // writable database.
        UserProfileTable.updateProfileImage(customerKey,instructorMessage,db);
    }

    /**
     * Empties the table
     */
    public void clearPaymentTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Empties TABLE_COURSES, like the clearStore methods.
        db.delete(CourseColumns.TABLE_COURSES, null, null);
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

        // Grouping by COLUMN_PAGE_ID makes getCount the number of distinct page ids, for example
        // rows on pages 1, 1 and 2 give 2.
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

    /**
     * The table classes create their own tables; every other table is created from TABLES. A new
     * table needs its entry there.
     */
    public void createAllTables(SQLiteDatabase db) {
        UserProfileTable.createTable(db);
        CourseTopicTable.createTable(db);
        DatabaseSchema.createTable(db);
        CacheTable.createTable(db);
        DatabaseTableHelper.createTable(db);
        // The activity log table is created here and dropped by name in dropAllTables.
        ActivityLogDb.createTable(db);
        for (String[] table : TABLES) {
            // Runs after the table classes, so a name in both places would already exist, and IF
            // NOT EXISTS then skips it.
            db.execSQL(createSql(table[0]));
        }
    }

    public boolean isKeyAbsent(String key) {
        Cursor cursor = this.getReadableDatabase().query(CourseColumns.TABLE_COMMUNITY, null,
                CourseColumns.COL_PARENT_KEY + "=?", new String[]{key}, null, null, null);
        try {
            // The inverse of isCursorUsable on community rows with COL_PARENT_KEY equal to the
            // key.
            return !CursorUtils.isCursorUsable(cursor);
        } finally {
            cursor.close();
        }
    }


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
            // An exception while counting gives true, not false.
            return true;
        } finally {
            c.close();
        }


    }


    public boolean hasSummaryStack(String communityKey) {
        boolean isAvailable = false;
        SQLiteDatabase db = this.getReadableDatabase();

        String[] selectionArgs = new String[]{communityKey};

        Cursor c = db.query(CourseColumns.TABLE_COMMUNITY, null, CourseColumns.COL_COMMUNITY_KEY + "=?", selectionArgs, null, null, null);
        String jsonString = null;

        try {

            if (CursorUtils.isCursorUsable(c)) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    // Keeps the JSON of the last row under the key.
                    jsonString = CursorUtils.getString(c, CourseColumns.COL_JSON_DATA);
                    c.moveToNext();
                }
            }

        } catch (Exception e) {

        } finally {
            c.close();
        }

        try {

            if (jsonString != null) {
                JSONObject json = new JSONObject(jsonString);
                // True only when the parsed JSON has a top-level "Summary Stack" field. A missing
                // row or text that is not JSON gives false.
                isAvailable = json.has("Summary Stack");
            } else {
                isAvailable = false;
            }
        } catch (JSONException e) {
            isAvailable = false;
        }
        return isAvailable;
    }


    public int getIntForKey(String key) {
        int result = 0;
        SQLiteDatabase db = this.getReadableDatabase();

        String selection = CourseColumns.COL_COMMUNITY_KEY + "=?";
        String[] selectionArgs = new String[]{key};

        String groupBy =
                CourseColumns.COL_COMMUNITY_KEY;
        // Grouping by the key column leaves one row for the key, and COL_COUNT of that row is
        // returned, 0 when none matches.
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

    public String getStringValue(String key) {
        SQLiteDatabase db = this.getReadableDatabase();
        String result = "";

        String selection = CourseColumns.COL_RECORD_KEY + "=?";
        String[] selectionArgs = new String[]{key};

        Cursor c = db.query(CourseColumns.TABLE_KEY_VALUE, new String[]{CourseColumns.COL_RECORD_VALUE}, selection, selectionArgs, null, null, null);
        try {

            if (CursorUtils.isCursorUsable(c) && c.getCount() > 0) {
                c.moveToFirst();
                // The first stored value for the key, or "" when absent or on error.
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
     * Deletes the home card of this source entity and its attachment columns.
     */
    public void resetAttachmentRecords(String key) {
        this.getWritableDatabase().delete(CourseColumns.HOME_CARDS_TABLE, CourseColumns.SOURCE_ENTITY_ID + "=?",
                new String[]{key});
    }

    /**
     * Deletes the row of a module the course book no longer lists.
     */
    public void resetBuRecords(String key) {
        this.getWritableDatabase().delete(CourseColumns.TABLE_MODULES, CourseColumns.MODULE_ID + "=?", new String[]{key});
    }

    /**
     * Deletes the row of an element the course book no longer lists.
     */
    public void resetUtRecords(String key) {
        this.getWritableDatabase().delete(CourseColumns.TABLE_ELEMENTS, CourseColumns.ELEMENT_ID + "=?", new String[]{key});
    }

    public boolean deleteByKey(String key) {
        // True when at least one row was deleted.
        return this.getWritableDatabase().delete(CourseColumns.TABLE_KEYED_RECORDS,
                CourseColumns.COL_RECORD_KEY + "=?", new String[]{key}) > 0;
    }


    public boolean deleteRecordByKey(String key) {
        // True when at least one row was deleted from TABLE_KEY_VALUE.
        return this.getWritableDatabase().delete(CourseColumns.TABLE_KEY_VALUE,
                CourseColumns.COL_RECORD_KEY + "=?", new String[]{key}) > 0;
    }

    public boolean hasKeyedRecord(String key) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selection = CourseColumns.COL_RECORD_KEY + "=?";
        String[] selectionArgs = new String[]{key};
        // True when the keyed table holds a row for the key; an error gives false.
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

    public String getStoredCourseName() {

        SQLiteDatabase db = this.getReadableDatabase();
        String[] projection = {
                CourseColumns.COL_COURSE_NAME
        };
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;
        // The first TABLE_COURSE row in storage order; "" when the table is empty.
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

    public String getStoredCourseInstanceId() {

        SQLiteDatabase db = this.getReadableDatabase();
        String[] projection = {
                CourseColumns.COL_COURSE_INSTANCE_ID
        };
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;
        // The first TABLE_COURSE row in storage order; "" when the table is empty.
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

    public String getStoredCourseId() {

        SQLiteDatabase db = this.getReadableDatabase();
        String[] projection = null;
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;
        // Reads all columns but returns only COL_COURSE_ID of the first row.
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

    public List<ReRegPapersResponseModel.ReregPaperDataModel.D.Results> getReRegResultsByKey(String key) {
        List<ReRegPapersResponseModel.ReregPaperDataModel.D.Results> list = new ArrayList<ReRegPapersResponseModel.ReregPaperDataModel.D.Results>();
        SQLiteDatabase db = this.getReadableDatabase();

        String[] selectionArgs = new String[]{key};

        String selection = CourseColumns.COL_PAPER_KEY + "=?";
        // Every paper under the key, in COL_PAPER_ORDER order; canReRegister treats a count above
        // one as blocking.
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


    public List<ReRegPapersResponseModel.ReregPaperDataModel.D.Results> getReRegResults() {
        List<ReRegPapersResponseModel.ReregPaperDataModel.D.Results> list = new ArrayList<ReRegPapersResponseModel.ReregPaperDataModel.D.Results>();
        SQLiteDatabase db = this.getReadableDatabase();

        String[] selectionArgs = new String[]{"05"};

        String selection = CourseColumns.COL_PAPER_STATUS + "=?";
        // Every paper with COL_PAPER_STATUS "05", in COL_PAPER_ORDER order.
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

    // Only the community's element rows decide the result; its topic, module and quiz cursors
    // are opened and closed alongside.
    public boolean hasAnyRecord(String key) {
        // The topic, module and quiz cursors are opened here and closed in the same finally as the
        // element cursor.
        Cursor ct = this.queryCommunityElements(key);
        Cursor cc = this.queryByCommunity(key);
        Cursor csm = this.queryModulesByCourse(key);
        Cursor cf = getQuizzesByCommunity(key);

        // True only when the element cursor has at least one row; an exception while counting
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

    public final Cursor queryEpubByKey(String key) {
        // EPUB attachment rows under the key, unsorted; getAttachmentsForModule maps and closes
        // them.
        SQLiteDatabase db = this.getReadableDatabase();
        String[] selectionArgs = new String[]{key, "EPUB"};
        String selection = CourseColumns.COL_COMMUNITY_KEY + "=? AND " + CourseColumns.COL_FILE_TYPE + "=?";
        return db.query(CourseColumns.TABLE_ATTACHMENTS,
                null, selection, selectionArgs, null, null, null);
    }


    public List<CourseProfileResponse.Course> getCoursesByKey(String key) {
        // Courses of the key, COL_SORT_ORDER descending, mapped with readCourses.
        Cursor c = queryRowsDescending(key);
        try {

            return readCourses(c);

        } finally {
            c.close();
        }
    }

    public final Cursor queryRowsDescending(String key) {
        SQLiteDatabase db = this.getReadableDatabase();
        String[] selectionArgs = new String[]{key};
        String selection = CourseColumns.COL_COURSE_KEY + "=?";
        // Rows whose COL_COURSE_KEY matches, newest sort value first; the caller closes the
        // cursor.
        return db.query(CourseColumns.TABLE_COURSE,
                null, selection, selectionArgs, null, null, CourseColumns.COL_SORT_ORDER + " DESC");
    }

    public List<CourseBookResponse.Modules.Elements.Attachments> getAttachmentsByKey(String key) {
        // Attachment rows of the topic in display priority order, mapped and then closed.
        Cursor c = queryAttachmentRows(key);
        try {
            return readAttachments(c);
        } finally {
            c.close();
        }

    }

    public List<CourseBookResponse.Modules.Elements.Attachments> getWebLinkAttachments(String key) {
        // Wraps each WebLink element as an attachment. The element id serves as the file id, the
        // content id as the file URI, and "WebLink" fills file type and extension.
        List<CourseBookResponse.Modules.Elements> elements = getWebLinkElements(key);
        List<CourseBookResponse.Modules.Elements.Attachments> webAttachments = new ArrayList<>();
        for (int i = 0; i < elements.size(); i++) {
            CourseBookResponse.Modules.Elements element = elements.get(i);
            CourseBookResponse.Modules.Elements.Attachments attachments = new CourseBookResponse.Modules.Elements.Attachments();
            attachments.setFileid(element.getID());
            attachments.setElementName(element.getdisplayname());
            attachments.setElementID(element.getID());
            attachments.setCommunity_ID(element.getCommunityid());
            attachments.setModule_ID(element.getModuleid());
            attachments.setFileType("WebLink");
            attachments.setFileextension("WebLink");
            attachments.setContentBody(element.getContentBody());
            attachments.setFileURI(element.getContentid());
            attachments.setDisplaypriority(element.getDisplaypriority());
            webAttachments.add(attachments);
        }
        return webAttachments;
    }

    public List<CourseBookResponse.Modules.Elements.Attachments> getWebSurveyAttachments(String key) {
        // Each Web Survey element becomes an attachment with file type "Web Survey", its element
        // type text as file URI and its own element, community and module ids.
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

    public List<CourseBookResponse.Modules.Elements.Attachments> getVideoAttachments(String community_ID) {
        // Each video element becomes an attachment labelled "video"; the file URI is the link
        // SMUDEUtils extracts from the element's content body.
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

            String youTubeVideoUrl = SMUDEUtils.getYoutubeUrlFromContentBody(element.getContentBody());

            attachments.setFileURI(youTubeVideoUrl);
            videoAttachments.add(attachments);
        }
        return videoAttachments;
    }

    public List<CourseBookResponse.Modules.Elements.Attachments> getAttachmentsFiltered(String key,
                                                                                        ArrayList elementID) {
        // Topic attachments whose element type passes isSupportedContentType against the given
        // list.
        Cursor c = queryAttachmentRows(key);
        try {
            return readAttachmentsFiltered(c, elementID);
        } finally {
            c.close();
        }
    }

    public CourseBookResponse.Modules.Elements getElementByKey(String key) {
        SQLiteDatabase db = this.getReadableDatabase();
        String[] selectionArgs = new String[]{key};
        String selection = CourseColumns.COL_ELEMENT_ID + "=?";
        // The first element row by COL_ELEMENT_ID, mapped through readElements; null when
        // isCursorUsable rejects the cursor.
        Cursor cursor = db.query(CourseColumns.TABLE_ELEMENTS, null,
                selection, selectionArgs, null, null, null);
        try {
            if (CursorUtils.isCursorUsable(cursor)) {
                CourseBookResponse.Modules.Elements element = readElements(cursor).get(0);
                return element;
            }
        } finally {
            cursor.close();
        }
        return null;
    }


    /**
     * Every topic of the community and module (second and third arguments). Returns null when
     * reading fails, which is distinct from an empty list for no topics.
     */
    public List<CourseBookResponse.Modules.CourseTopics> getCourseTopicsByModule(String communityID, String community_id, String courseInstanceById) {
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


    public List<CourseBookResponse.Modules.CourseTopics> getCourseTopicsFiltered(String communityID, String community_id, String courseInstanceById) {
        // Topics of the community and module whose name is not Study Material, one per topic id,
        // by priority; null on error.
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

        Cursor c = db.query(CourseColumns.TABLE_SETTINGS, null, null, null, null, null, null);


        try {
            BodyConverter convertBody = new BodyConverter(CryptoKeys.DEFAULT_KEY);
            if (CursorUtils.isCursorUsable(c)) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    // Each row overwrites the result, so the last row with a decodable value
                    // decides; rows that decode to null are skipped.
                    String enableStatus = convertBody.decode(CursorUtils.getString(c, CourseColumns
                            .COL_ENABLE_STATUS));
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

    public List<CourseProfileResponse.ResultData.Semesters.Subjects> getSubjectsByKey(String key) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selection = CourseColumns.COL_USER_KEY + "=?";
        String[] selectionArgs = new String[]{key};
        // Subjects of one user key, one row per subject name because of the GROUP BY.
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
            c.close();
        }
        return xSubjectsResponseArrayList;
    }

    public final ResitPapersResponseModelV2.Data.Course cursorToCourse(Cursor cursor) {
        // Inverse of resitCourseValues for the cursor's current row; the cursor is not moved.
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


    public List<ResitPapersResponseModelV2.Data.Course> getAllCourses(String key) {
        SQLiteDatabase db = this.getReadableDatabase();

        String sortOrder = CourseColumns.COL_TITLE + " ASC";
        // One row per course object id, sorted by title. When several rows share an object id,
        // SQLite picks which one stands for the group.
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


    public List<ResitPapersResponseModelV2.Data.Course> getCoursesGroupedBySemester() {
        SQLiteDatabase db = this.getReadableDatabase();

        String groupBy = CourseColumns.COL_SEMESTER_NAME;
        // One course per semester name, with no sort order.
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

    public List<ResitPapersResponseModelV2.Data.Course> getCoursesByField(String field, String currentSemester) {
        SQLiteDatabase db = this.getReadableDatabase();

        String sortOrder = CourseColumns.COL_TITLE + " ASC";
        String selection = CourseColumns.COL_SEMESTER_NAME + "=?";
        String[] selectionArgs = new String[]{currentSemester};
        // Courses of one semester name, one per object id, sorted by title.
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

    public boolean hasCourse(ResitPapersResponseModelV2.Data.Course course) {
        String key = course.getCourse_object_id();
        SQLiteDatabase db = this.getReadableDatabase();
        String selection = CourseColumns.COL_COURSE_OBJECT_ID + "=?";
        String[] selectionArgs = new String[]{key};
        String groupBy = CourseColumns.COL_COURSE_OBJECT_ID;

        boolean isSelected = false;
        // Returns the stored selected flag, not mere presence, so a stored but unselected course
        // gives false.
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

    public JSONObject cursorToTransactionJson(Cursor c) {
        // Builds the update body from the current row: the user and transaction keys at the top
        // level, and a one-element transactionData array holding the seven transaction columns,
        // named after the column constants.
        JSONObject jsonObject = new JSONObject();
        try {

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

    public Cursor queryQuizzesAfter(Elements unit) {
        // The priority is bound as text. Against the column's numeric values SQLite applies
        // numeric affinity, so "10" > "9" compares as numbers.
        return getReadableDatabase().query(DbContract.TABLE_ELEMENTS, null, DbContract.COLUMN_MODULE_ID + "=? AND (" + DbContract.COLUMN_ELEMENT_TYPE + "=? ) AND " + DbContract.COLUMN_DISPLAY_PRIORITY + " > ?", new String[] { unit.getModuleid(), "Quiz", String.valueOf(unit.getDisplaypriority()) }, null, null, DbContract.COLUMN_DISPLAY_PRIORITY + " ASC");
    }

    public List<Attachments> buildAssignmentAttachments(String modulID) {
        // Each assignment element becomes an attachment labelled "Assignment" in element type,
        // file URI and file type.
        List<Elements> elementsList = getElementList(modulID);
        List<Attachments> attachmentsList = new ArrayList<Attachments>();
        for (int i = 0; i < elementsList.size(); i++) {
            Elements elements = elementsList.get(i);
            CourseProfileResponse.Course courseInstance = new CourseProfileResponse.Course();
            String courseTopicID = courseInstance.getFk_courseinstanceid();
            Attachments attachments = new Attachments();
            attachments.setFileid(elements.getID());
            attachments.setElementName(elements.getdisplayname());
            attachments.setElementType("Assignment");
            attachments.setFileURI("Assignment");
            attachments.setFileType("Assignment");
            attachments.setCourseTopicID(courseTopicID);
            attachments.setFk_contentid(elements.getContentid());
            attachments.setContentBody(elements.getContentBody());
            attachments.setDisplaypriority(elements.getDisplaypriority());
            attachments.setElementID(elements.getID());
            attachments.setCommunity_ID(elements.getCommunityid());
            attachments.setElementID(elements.getID());
            attachments.setModule_ID(elements.getModuleid());
            attachments.setContentBody(elements.getContentBody());
            attachmentsList.add(attachments);
        }
        return attachmentsList;
    }

    public boolean hasCommunityRecord(String courseID) {
        SQLiteDatabase db = getReadableDatabase();
        // True when a community row with this id exists; an error while counting also gives true.
        Cursor cursor = db.query(DbContract.TABLE_COMMUNITIES, null, DbContract.COLUMN_COMMUNITY_ID + "=?", new String[] { courseID }, null, null, null);
        try {
            if (cursor.getCount() > 0)
                return true;
            cursor.close();
        } catch (Exception e) {
            return true;
        } finally {
            cursor.close();
        }
        return false;
    }

    /**
     * Empties the resit courses before the pending papers are loaded again.
     */
    public void resetTablesOne() {
        getWritableDatabase().delete(DbContract.TABLE_RESIT_COURSES, null, null);
    }

    public String findValueByKey(String type) {
        String value = "";
        SQLiteDatabase db = getReadableDatabase();
        // Grouped by the key, so one row is left, and its file path is returned; "" when none.
        Cursor cursor = db.query(DbContract.TABLE_FILES, null, DbContract.COLUMN_FILE_KEY + "=?", new String[] { type }, DbContract.COLUMN_FILE_KEY, null, null);
        try {
            if (CursorUtils.isCursorUsable(cursor)) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    value = CursorUtils.getString(cursor, DbContract.COLUMN_FILE_PATH);
                    cursor.moveToNext();
                }
            }
        }

        catch (Exception e) {

        } finally {
            cursor.close();
        }
        return value;
    }

    public List<Semesters> getSemesters() {
        SQLiteDatabase db = getReadableDatabase();
        // One Semesters per semester name, with its result metadata attached.
        Cursor cursor = db.query(DbContract.TABLE_SEMESTERS, null, null, null, DbContract.COLUMN_SEMESTER_NAME, null, null);
        List<Semesters> semestersList = new ArrayList<>();
        try {
            if (CursorUtils.isCursorUsable(cursor)) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    Semesters semesters = new CourseProfileResponse.ResultData.Semesters();
                    semesters.setName(CursorUtils.getString(cursor, DbContract.COLUMN_SEMESTER_NAME));
                    semesters.setProgramName(CursorUtils.getString(cursor, DbContract.COLUMN_PROGRAM_NAME));
                    Semesters.Metadata metadata = new Semesters.Metadata();
                    metadata.setGrandTotal(CursorUtils.getString(cursor, DbContract.COLUMN_GRAND_TOTAL));
                    metadata.setGrade(CursorUtils.getString(cursor, DbContract.COLUMN_GRADE));
                    metadata.setType(CursorUtils.getString(cursor, DbContract.COLUMN_RESULT_TYPE));
                    metadata.setRemarks(CursorUtils.getString(cursor, DbContract.COLUMN_REMARKS));
                    semesters.setMetadata(metadata);
                    semestersList.add(semesters);
                    cursor.moveToNext();
                }
            }

        }

        catch (Exception e) {

        } finally {
            cursor.close();
        }

        return semestersList;
    }

    public List<Attachments> buildAttachmentsFromTopics(String moduleID) {
        List<Attachments> mAttachmentsList = new ArrayList<Attachments>();

        // A topic's attachment read error is swallowed, so the other topics still add theirs.
        List<CourseTopics> mList = getStudyMaterialTopics(moduleID);
        for (int i = 0; i < mList.size(); i++) {
            CourseTopics topic = mList.get(i);
            Cursor attaches = queryAttachmentRows(topic.getID());

            try {
                mAttachmentsList.addAll(readAttachments(attaches));
            } catch (Exception e) {

            } finally {
                attaches.close();
            }
        }

        return mAttachmentsList;

    }

    public boolean hasTrackedEntry(String courseID) {
        SQLiteDatabase db = getReadableDatabase();
        // True when a tracked entry with the key exists; an error while counting also gives true.
        Cursor cursor = db.query(DbContract.TABLE_TRACKED_ENTRIES, null, DbContract.COLUMN_TRACKED_KEY + "=?", new String[] { courseID }, null, null, null);
        try {
            if (cursor.getCount() > 0)
                return true;
            cursor.close();
        } catch (Exception e) {
            return true;
        } finally {
            cursor.close();
        }
        return false;
    }

    /**
     * clearStoreOne to clearStoreFive all clear the same table, the course profiles.
     */
    public void clearStoreOne() {
        // Empties TABLE_COURSES.
        getWritableDatabase().delete(DbContract.TABLE_COURSES, null, null);
    }

    public String findValueByFileType(String fileType) {
        String filePath = "";
        SQLiteDatabase db = getReadableDatabase();
        // Grouped by file type, so one row is left, and its file path is returned; "" when none.
        Cursor cursor = db.query(DbContract.TABLE_FILES, null, DbContract.COLUMN_FILE_TYPE + "=?", new String[] { fileType }, DbContract.COLUMN_FILE_TYPE, null, null);
        try {
            if (CursorUtils.isCursorUsable(cursor)) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    filePath = CursorUtils.getString(cursor, DbContract.COLUMN_FILE_PATH);
                    cursor.moveToNext();
                }
            }
        }

        catch (Exception e) {

        } finally {
            cursor.close();
        }
        return filePath;
    }

    public String getStringByIndices(int arg0, int arg1) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The feedback text for a threshold and color pair as seeded by seedFeedbackMessages; ""
        // when the pair is not stored.
        Cursor cursor = db.query(DbContract.TABLE_QUIZ_ANSWERS, new String[] { DbContract.COLUMN_ANSWER }, DbContract.COLUMN_ANSWER_FIRST_INDEX + "=? AND " + DbContract.COLUMN_ANSWER_SECOND_INDEX + "=?", new String[] { String.valueOf(arg0), String.valueOf(arg1) }, null, null, null);
        String answer = "";
        try {
            if (CursorUtils.isCursorUsable(cursor) && cursor.moveToFirst()) {
                answer = CursorUtils.getString(cursor, DbContract.COLUMN_ANSWER);
            }

        } finally {
            cursor.close();
        }

        return answer;
    }

    public List<Attachments> buildRichTextAttachments(String modulID) {

        // Rich Text elements that are not in TABLE_CL_LINKS, each labelled "Rich Text".
        List<Elements> elementsList = getUnmarkedElements(modulID);
        List<Attachments> attachmentsList = new ArrayList<Attachments>();
        for (int i = 0; i < elementsList.size(); i++) {
            Elements elements = elementsList.get(i);
            CourseProfileResponse.Course courseInstance = new CourseProfileResponse.Course();
            String courseTopicID = courseInstance.getFk_courseinstanceid();
            Attachments attachments = new Attachments();
            attachments.setFileid(elements.getID());
            attachments.setElementName(elements.getdisplayname());
            attachments.setElementType("Rich Text");
            attachments.setCourseTopicID(courseTopicID);
            attachments.setFk_contentid(elements.getContentid());
            attachments.setContentBody(elements.getContentBody());
            attachments.setDisplaypriority(elements.getDisplaypriority());
            attachments.setElementID(elements.getID());
            attachments.setCommunity_ID(elements.getCommunityid());
            attachments.setElementID(elements.getID());
            attachments.setModule_ID(elements.getModuleid());
            attachments.setContentBody(elements.getContentBody());
            attachmentsList.add(attachments);
        }
        return attachmentsList;
    }

    public boolean isTableEmpty() {
        // True when CursorUtils.isCursorUsable rejects a cursor over every TABLE_FILES row.
        Cursor cursor = getReadableDatabase().query(DbContract.TABLE_FILES, null, null, null, null, null, null);
        return !CursorUtils.isCursorUsable(cursor);
    }

    public void clearStoreTwo() {
        // Empties TABLE_COURSES.
        getWritableDatabase().delete(DbContract.TABLE_COURSES, null, null);
    }

    public CourseTopics findCourseTopic(String topicID) {
        // queryById groups by topic id, so at most one row is mapped; null when the topic is
        // unknown.
        Cursor cursor = queryById(topicID);
        CourseTopics subUnit = null;
        try {
            try {

                if (CursorUtils.isCursorUsable(cursor)) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        subUnit = new CourseBookResponse.Modules.CourseTopics();
                        subUnit.setID(CursorUtils.getString(cursor, DbContract.COLUMN_TOPIC_ID));
                        subUnit.setCourseTopicName(CursorUtils.getString(cursor, DbContract.COLUMN_TOPIC_NAME));
                        subUnit.setCourseTopicName(CursorUtils.getString(cursor, DbContract.COLUMN_TOPIC_NAME));
                        subUnit.setCourseTopicPriority(CursorUtils.getInt(cursor, DbContract.COLUMN_TOPIC_PRIORITY) + "");
                        subUnit.setModuleID(CursorUtils.getString(cursor, DbContract.COLUMN_MODULE_ID));
                        subUnit.setCommunityID(CursorUtils.getString(cursor, DbContract.COLUMN_COMMUNITY_ID));
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                Logger.d("SMUDE", "Exception :" + e);
                return subUnit;
            }
        } finally {
            cursor.close();
        }

        return subUnit;
    }

    /**
     * The topic's first quiz element (its quiz and share target): the first quiz row that
     * readElement turns into a non-null element, and null if none does.
     */
    public Elements findFirstElement(String courseCommunityID) {
        Cursor cursor = getQuizzesByTopic(courseCommunityID);
        Elements elements = null;
        try {
            if (CursorUtils.isCursorUsable(cursor)) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    elements = readElement(cursor);
                    if (elements != null)
                        return elements;
                    cursor.moveToNext();
                }
            }
        } finally {
            cursor.close();
        }
        return elements;
    }

    public List<Attachments> buildSlmUnitAttachments(String modulID) {

        // Slm Unit elements that are not in TABLE_CL_LINKS, each labelled "Slm Unit".
        List<Elements> elementsList = getFilteredElementsByKey(modulID);
        List<Attachments> attachmentsList = new ArrayList<Attachments>();
        for (int i = 0; i < elementsList.size(); i++) {
            Elements elements = elementsList.get(i);
            CourseProfileResponse.Course courseInstance = new CourseProfileResponse.Course();
            String courseTopicID = courseInstance.getFk_courseinstanceid();
            Attachments attachments = new Attachments();
            attachments.setFileid(elements.getID());
            attachments.setElementName(elements.getdisplayname());
            attachments.setElementType("Slm Unit");
            attachments.setCourseTopicID(courseTopicID);
            attachments.setFk_contentid(elements.getContentid());
            attachments.setContentBody(elements.getContentBody());
            attachments.setDisplaypriority(elements.getDisplaypriority());
            attachments.setElementID(elements.getID());
            attachments.setCommunity_ID(elements.getCommunityid());
            attachments.setElementID(elements.getID());
            attachments.setModule_ID(elements.getModuleid());
            attachments.setContentBody(elements.getContentBody());
            attachmentsList.add(attachments);
        }
        return attachmentsList;
    }

    public boolean hasRecordById(String topicID) {
        SQLiteDatabase db = getReadableDatabase();
        // True when the topic row exists; an error while counting is printed and also gives true.
        Cursor cursor = db.query(DbContract.TABLE_COURSE_TOPICS, null, DbContract.COLUMN_TOPIC_ID + "=?", new String[] { topicID }, null, null, null);

        try {
            if (cursor.getCount() > 0)
                return true;
            cursor.close();
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
            return true;
        } finally {
            cursor.close();
        }
        return false;
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version increase drops every table, creates them again, then logs out. A lower
        // stored version never reaches here; SQLiteOpenHelper sends that case to onDowngrade.
        if (newVersion > oldVersion) {
            dropAllTables(db);
            createAllTables(db);
            // Code run from here must use db: calling getWritableDatabase on this helper during
            // onUpgrade throws as a recursive open.
            SMUDEUtils.LogOutFromTheApp(db);
        }
    }

    public boolean hasStatusCodes() {
        // True when any paper row has status code "10", "20" or "60", as judged by
        // CursorUtils.isCursorUsable.
        Cursor cursor = getReadableDatabase()
                .query(DbContract.TABLE_REREG_PAPERS, null, DbContract.COLUMN_STATUS_CODE + "=? OR " + DbContract.COLUMN_STATUS_CODE
                        + "=? OR " + DbContract.COLUMN_STATUS_CODE + "=?", new String[] { "10",
                        "20",
                        "60" }, null, null,
                        null);
        try {
            return CursorUtils.isCursorUsable(cursor);
        } catch (Exception e) {
            return false;
        } finally {
            cursor.close();
        }
    }

    public void clearStoreThree() {
        // Empties TABLE_COURSES.
        getWritableDatabase().delete(DbContract.TABLE_COURSES, null, null);
    }

    public final Cursor queryByCommunity(String communityID) {
        // Topics of one community in topic priority order; hasAnyRecord opens and closes it.
        return getReadableDatabase().query(DbContract.TABLE_COURSE_TOPICS, null, DbContract.COLUMN_COMMUNITY_ID + "=?", new String[] { communityID }, null, null, DbContract.COLUMN_TOPIC_PRIORITY + " ASC");
    }

    public QuizQuestion getQuizQuestion(int questionid) {
        SQLiteDatabase db = getReadableDatabase();
        // The first row for the question id; with no row an empty QuizQuestion comes back, not
        // null.
        Cursor cursor = db.query(DbContract.TABLE_QUIZ_QUESTIONS, null, DbContract.COLUMN_QUESTION_ID + "=?",
                new String[] { String.valueOf(questionid) }, null, null, null);
        QuizQuestion question = new QuizQuestion();
        try {
            if (CursorUtils.isCursorUsable(cursor)) {
                cursor.moveToFirst();
                question.setQuestionLink(CursorUtils.getString(cursor, DbContract.COLUMN_QUESTION_LINK));
                question.setQuestionType(CursorUtils.getString(cursor, DbContract.COLUMN_QUESTION_TYPE));
                question.setQuestion(CursorUtils.getString(cursor, DbContract.COLUMN_QUESTION));
                question.setAnswerJson(CursorUtils.getString(cursor, DbContract.COLUMN_ANSWER_JSON));
                question.setSelectedAnswer(CursorUtils.getString(cursor, DbContract.COLUMN_SELECTED_ANSWER));
                question.setCorrectAnswer(CursorUtils.getString(cursor, DbContract.COLUMN_CORRECT_ANSWER));
                question.setAnswered(CursorUtils.getInt(cursor, DbContract.COLUMN_IS_ANSWERED) == 1 ? true
                        : false);
                question.setCorrect(CursorUtils.getInt(cursor, DbContract.COLUMN_IS_CORRECT) == 1 ? true
                        : false);
            }
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        } finally {
            cursor.close();
        }
        return question;
    }

    public List<Attachments> buildSummaryImageAttachments(String modulID) {

        // Each summary image element becomes an attachment; the file URI is its content id.
        List<Elements> elementsList = getSummaryImageElements(modulID);
        List<Attachments> attachmentsList = new ArrayList<Attachments>();
        for (int i = 0; i < elementsList.size(); i++) {
            Elements elements = elementsList.get(i);
            Attachments attachments = new Attachments();
            attachments.setFileid(elements.getID());
            attachments.setElementID(elements.getID());
            attachments.setElementName(elements.getdisplayname());
            attachments.setCommunity_ID(elements.getCommunityid());
            attachments.setModule_ID(elements.getModuleid());
            attachments.setFileType("Summary Image");
            attachments.setFileextension("Summary Image");
            attachments.setFileURI(elements.getContentid());
            attachments.setDisplaypriority(elements.getDisplaypriority());
            attachmentsList.add(attachments);

        }

        return attachmentsList;
    }

    public boolean hasNewStatus(String topicID) {
        SQLiteDatabase db = getReadableDatabase();
        // True when any row of the topic has status "New", compared without regard to case.
        Cursor cursor = db.query(DbContract.TABLE_COURSE_TOPICS, null, DbContract.COLUMN_TOPIC_ID + "=?", new String[] { topicID }, null, null, null);
        boolean hasNew = false;

        try {
            if (CursorUtils.isCursorUsable(cursor)) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String status = CursorUtils.getString(cursor, DbContract.COLUMN_TOPIC_STATUS);
                    if (status.equalsIgnoreCase("New"))
                        hasNew = true;
                    cursor.moveToNext();
                }
            }
        }

        catch (Exception e) {

        } finally {
            cursor.close();
        }
        return hasNew;
    }

    public void clearStoreFour() {
        // Empties TABLE_COURSES.
        getWritableDatabase().delete(DbContract.TABLE_COURSES, null, null);
    }

    public final Cursor queryById(String topicID) {
        // Grouped by topic id, so at most one row comes back for the id.
        return getReadableDatabase().query(DbContract.TABLE_COURSE_TOPICS, null, DbContract.COLUMN_TOPIC_ID + "=?", new String[] { topicID }, DbContract.COLUMN_TOPIC_ID, null, null);
    }

    public List<String> getTopNames(int topDouble) {
        SQLiteDatabase db = getReadableDatabase();
        List<String> users = new ArrayList<String>();
        // The limit is joined into the SQL as the int's decimal text; names come back in ascending
        // order.
        String query = "SELECT * FROM " + DbContract.TABLE_TOP_NAMES + " ORDER BY " + DbContract.COLUMN_NAME + " ASC LIMIT " + topDouble;
        Cursor cursor = db.rawQuery(query, null);
        try {
            if (CursorUtils.isCursorUsable(cursor)) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    users.add(CursorUtils.getString(cursor, DbContract.COLUMN_NAME));
                    cursor.moveToNext();
                }

            }
        } finally {
            cursor.close();
        }

        return users;
    }

    public List<Attachments> buildQuizAttachments(String modulID) {

        // Each quiz of the topic becomes an attachment; the element id also serves as the file
        // URI.
        List<Elements> elementsList = getElementsByKey(modulID);
        List<Attachments> attachmentsList = new ArrayList<Attachments>();
        for (int i = 0; i < elementsList.size(); i++) {
            Elements elements = elementsList.get(i);
            Attachments attachments = new Attachments();
            attachments.setFileid(elements.getID());
            attachments.setElementID(elements.getID());
            attachments.setElementName(elements.getElementname());
            attachments.setModule_ID(elements.getModuleid());
            attachments.setFileType("Quiz");
            attachments.setCommunity_ID(elements.getCommunityid());
            attachments.setFileextension("Quiz");
            attachments.setElementType("Quiz");
            attachments.setFileURI(elements.getID());
            attachments.setDisplaypriority(elements.getDisplaypriority());
            attachmentsList.add(attachments);

        }

        return attachmentsList;
    }

    public boolean hasGroupRecord(String groupID) {

        SQLiteDatabase db = getReadableDatabase();
        // True when an element row with this group id exists; an error while counting also gives
        // true.
        Cursor cursor = db.query(DbContract.TABLE_ELEMENTS, null, DbContract.COLUMN_GROUP_ID + "=?", new String[] { groupID }, null, null, null);
        try {
            if (cursor.getCount() > 0)
                return true;
            cursor.close();
        } catch (Exception e) {
            return true;
        } finally {
            cursor.close();
        }
        return false;
    }

    public void clearStoreFive() {
        // Empties TABLE_COURSES.
        getWritableDatabase().delete(DbContract.TABLE_COURSES, null, null);
    }

    public final Cursor queryByCommunityAndModule(String communityID, String moduleID, String courseID) {
        // The second argument is bound to the community id and the third to the module id.
        return getReadableDatabase().query(DbContract.TABLE_COURSE_TOPICS, null, DbContract.COLUMN_COMMUNITY_ID + "=? AND " + DbContract.COLUMN_MODULE_ID + "=?", new String[] { moduleID, courseID }, null, null, DbContract.COLUMN_TOPIC_PRIORITY + " ASC");
    }

    public List<Results> getPendingReregResultsOne() {
        List<Results> mPaperModelList = new ArrayList<Results>();
        // Every paper with category code "03", in COLUMN_SORT_ORDER order.
        Cursor cursor = getReadableDatabase().query(DbContract.TABLE_REREG_PAPERS, null, DbContract.COLUMN_CATEGORY_CODE + "=?", new String[] { "03" }, null, null, DbContract.COLUMN_SORT_ORDER + " ASC");
        try {
            if (CursorUtils.isCursorUsable(cursor)) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    mPaperModelList.add(readReregResults(cursor));
                    cursor.moveToNext();
                }

            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }

        return mPaperModelList;
    }

    public List<Attachments> buildSummaryStackAttachments(String modulID) {

        // Each summary stack element becomes an attachment labelled "SummaryStack" in type,
        // extension, element type and file URI.
        List<Elements> elementsList = getElementsByModule(modulID);
        List<Attachments> attachmentsList = new ArrayList<Attachments>();
        for (int i = 0; i < elementsList.size(); i++) {
            Elements elements = elementsList.get(i);
            Attachments attachments = new Attachments();
            attachments.setFileid(elements.getID());
            attachments.setCourseTopicID(elements.getcourseTopicID());
            attachments.setElementID(elements.getID());
            attachments.setElementName(elements.getdisplayname());
            attachments.setCommunity_ID(elements.getCommunityid());
            attachments.setModule_ID(elements.getModuleid());
            attachments.setFileType("SummaryStack");
            attachments.setFileextension("SummaryStack");
            attachments.setElementType("SummaryStack");
            attachments.setFk_contentid(elements.getContentid());
            attachments.setDisplaypriority(elements.getDisplaypriority());
            attachments.setFileURI("SummaryStack");
            attachmentsList.add(attachments);

        }

        return attachmentsList;
    }

    /**
     * True when any row's end time parses under the default format. An exception in the loop stops
     * the scan and keeps the result so far. The outer catch covers building the date format; if
     * that fails, the cursor is left unclosed by this method.
     */
    public boolean hasNonNullEntry() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(DbContract.TABLE_TIMED_ENTRIES, null, null, null, null, null, null);

        boolean hasNB = false;
        try {
            SimpleDateFormat f = new SimpleDateFormat(AppConfig.DEFAULT_FORMAT);
            try {
                if (CursorUtils.isCursorUsable(cursor)) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        String eTime = CursorUtils.getString(cursor, DbContract.COLUMN_END_TIME);
                        // A row whose end time fails to parse throws, which stops the scan and
                        // keeps the result so far.
                        if (f.parse(eTime) != null)
                            hasNB = true;
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {

            } finally {
                cursor.close();
            }
        } catch (Exception e) {

        }
        return hasNB;
    }

    /**
     * Empties the user profile (before a new one is saved, and at logout).
     */
    public void resetTablesTwo() {
        // Delegates to UserProfileTable.deleteAll with this helper's writable database.
        UserProfileTable.deleteAll(getWritableDatabase());
    }

    public final Cursor queryNonStudyMaterial(String communityID, String moduleID, String topicType) {
        // Topics whose name is not Study Material, one per topic id, in priority order.
        return getReadableDatabase().query(DbContract.TABLE_COURSE_TOPICS, null, DbContract.COLUMN_COMMUNITY_ID + "=? AND " + DbContract.COLUMN_MODULE_ID + "=? AND " + DbContract.COLUMN_TOPIC_NAME + "!=?", new String[] { moduleID, topicType, "Study Material" }, DbContract.COLUMN_TOPIC_ID, null, DbContract.COLUMN_TOPIC_PRIORITY + " ASC");
    }

    public List<Results> getPendingReregResultsTwo() {
        List<Results> mPaperModelList = new ArrayList<Results>();
        // Every paper with category code "04", in COLUMN_SORT_ORDER order; canReRegister walks
        // this list.
        Cursor cursor = getReadableDatabase().query(DbContract.TABLE_REREG_PAPERS, null, DbContract.COLUMN_CATEGORY_CODE + "=?", new String[] { "04" }, null, null, DbContract.COLUMN_SORT_ORDER + " ASC");
        try {
            if (CursorUtils.isCursorUsable(cursor)) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    mPaperModelList.add(readReregResults(cursor));
                    cursor.moveToNext();
                }

            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }

        return mPaperModelList;
    }

    /**
     * Marks an optional re-registration paper ("04") chosen or not by its object id: a chosen one
     * becomes a paper the student registers for (code "01", flag "X"), which is what
     * getSelectedOptionalSubjects reads.
     */
    public void setReregPaperSelected(String objid, boolean selected) {
        ContentValues values = new ContentValues();
        values.put(DbContract.COLUMN_REREG_FLAG, selected ? "X" : "");
        values.put(DbContract.COLUMN_REREG_CODE, selected ? "01" : "04");
        // Every row with the object id is updated, so duplicate rows change together.
        getWritableDatabase().update(DbContract.TABLE_REREG_PAPERS, values, DbContract.OBJID + "=?", new String[]{objid});
    }

    /** Empties the stored re-registration papers before a new fetch is stored. */
    public void clearReregPapers() {
        // Empties the re-registration papers table.
        getWritableDatabase().delete(DbContract.TABLE_REREG_PAPERS, null, null);
    }
}
