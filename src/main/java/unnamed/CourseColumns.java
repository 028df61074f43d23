/*
 * Holds only compile-time String constants. Each name is implicitly public static final, and javac
 * copies its value into every class that uses it. A name set equal to another constant is an alias
 * of the same table or column string, and it must sit below its target because a forward reference
 * by simple name does not compile. Changing one string renames the column for all its aliases at
 * once. A database already on the device keeps the names it was created with, and classes compiled
 * on their own keep the old inlined value until rebuilt.
 */
package unnamed;

/**
 * Table and column names of the local "smude.db" (CourseCacheDatabase). The slices of the
 * database, the table classes and the screens name the same column in different ways; every such
 * name is given here as the one string of its column, so what one part writes another reads.
 * The same string may stand for a column in several tables (a community id is "community_id"
 * wherever it is kept). DbContract and DbColumns are this interface under the names their users
 * import.
 */
public interface CourseColumns {

    // ---------------------------------------------------------------- tables

    String TABLE_ELEMENTS = "course_elements";
    /**
     * ELEMENTS_TABLE and TABLE_ITEMS both yield course_elements, so all three names reach one
     * table.
     */
    String ELEMENTS_TABLE = TABLE_ELEMENTS;
    String TABLE_ITEMS = TABLE_ELEMENTS;

    /**
     * TABLE_COMMUNITY and TABLE_MODULE_ELEMENTS also yield course_modules, not communities; the
     * communities table is TABLE_COMMUNITIES.
     */
    String TABLE_MODULES = "course_modules";
    /** CCD.6 reads the modules under this name (module id, element-type JSON). */
    String TABLE_COMMUNITY = TABLE_MODULES;
    String TABLE_MODULE_ELEMENTS = TABLE_MODULES;

    String TABLE_COMMUNITIES = "communities";

    /**
     * TOPICS_TABLE and TABLE_STUDY_MATERIALS both yield course_topics.
     */
    String TABLE_COURSE_TOPICS = "course_topics";
    String TOPICS_TABLE = TABLE_COURSE_TOPICS;
    String TABLE_STUDY_MATERIALS = TABLE_COURSE_TOPICS;

    /** Attachment files of the elements, keyed by file id. */
    String TABLE_KEYS = "attachments";
    String TABLE_ATTACHMENTS = TABLE_KEYS;

    /**
     * Two separate tables: LEARNING_PROGRESS_KEY below yields learning_element_id and
     * COMPLETION_KEY yields learning_module_id.
     */
    String LEARNING_PROGRESS_TABLE = "element_progress";
    String COMPLETION_TABLE = "module_progress";

    /** Course profile rows (one per course of the program). */
    String TABLE_COURSES = "course_profiles";
    /**
     * TRACKING_TABLE and TABLE_COURSE both yield course_profiles. COURSE_TABLE further down is a
     * different table, course_table.
     */
    String TRACKING_TABLE = TABLE_COURSES;
    String TABLE_COURSE = TABLE_COURSES;

    String TABLE_USER_PROFILE = "user_profile";

    /** DatabaseTableHelper's table. */
    String COURSE_TABLE = "course_table";

    /** CacheTable's table: topics kept for offline use. */
    String COURSE_TOPIC_TABLE = "downloaded_topics";

    /** DatabaseSchema's table: one row per summary stack, with its card count. */
    String TABLE_NAME = "summary_stacks";
    /**
     * TABLE_USER_STORE is one more name for summary_stacks.
     */
    String TABLE_USER_STORE = TABLE_NAME;

    String TABLE_SUMMARY_CARDS = "summary_cards";
    /**
     * TABLE_SUMMARY_IMAGES yields summary_cards, not summary_images. SUMMARY_IMAGE_TABLE on the
     * next line is the separate summary_images table, and TABLE_CARDS is summary_cards again.
     */
    String TABLE_SUMMARY_IMAGES = TABLE_SUMMARY_CARDS;
    String SUMMARY_IMAGE_TABLE = "summary_images";
    String TABLE_CARDS = TABLE_SUMMARY_CARDS;
    String TABLE_SUMMARY_STACK_DETAILS = "summary_stack_details";

    String HOME_CARDS_TABLE = "home_cards";
    String ACTIVITIES_TABLE = "activities";
    String TABLE_ANNOUNCEMENTS = "announcements";
    String TABLE_ANNOUNCEMENT_COMMUNITIES = "announcement_communities";

    String TABLE_QUIZ_QUESTIONS = "quiz_questions";
    /** Feedback messages by progress threshold and colour. */
    String TABLE_QUIZ_ANSWERS = "feedback_messages";

    /**
     * REREG_RESULTS_TABLE and TABLE_PENDING_RECORDS both yield rereg_papers.
     */
    String TABLE_REREG_PAPERS = "rereg_papers";
    String REREG_RESULTS_TABLE = TABLE_REREG_PAPERS;
    String TABLE_PENDING_RECORDS = TABLE_REREG_PAPERS;

    String TABLE_RESIT_COURSES = "resit_courses";
    String TABLE_SUBJECTS = "subjects";
    /**
     * TABLE_SEMESTERS and TABLE_SEMESTER_RESULTS are one table, semester_results.
     */
    String TABLE_SEMESTERS = "semester_results";
    String TABLE_SEMESTER_RESULTS = TABLE_SEMESTERS;

    String TABLE_PAYMENTS = "payments";
    /**
     * ORDERS_TABLE is the payments table.
     */
    String ORDERS_TABLE = TABLE_PAYMENTS;

    /**
     * Three names, one table: key_values.
     */
    String TABLE_KEY_VALUE = "key_values";
    String KEY_VALUE_TABLE = TABLE_KEY_VALUE;
    String TABLE_KEYED_RECORDS = TABLE_KEY_VALUE;

    String TABLE_SEARCH_HISTORY = "search_history";
    String TABLE_SETTINGS = "settings";
    String TABLE_CLASSROOM_PLANS = "classroom_plans";
    /**
     * cl_links and cl_cache are two tables; CL_KEY further down is a column, not a table.
     */
    String TABLE_CL_LINKS = "cl_links";
    String TABLE_CACHE = "cl_cache";
    String TABLE_HASH = "hash";
    String TABLE_FILES = "files";
    String TABLE_TOP_NAMES = "top_names";
    String TABLE_TRACKED_ENTRIES = "tracked_entries";
    String TABLE_TIMED_ENTRIES = "timed_entries";
    String UPLOAD_TABLE = "course_uploads";

    // ------------------------------------------------ ids shared by the course tables

    /** The community (course instance) id. */
    String COURSE_INSTANCE_ID = "community_id";
    /**
     * These names and COL_PARENT_KEY all yield community_id, so a value written under one is read
     * under any of the others.
     */
    String COMMUNITY_ID = COURSE_INSTANCE_ID;
    String COLUMN_COMMUNITY_ID = COURSE_INSTANCE_ID;
    String COLUMN_COURSE_ID = COURSE_INSTANCE_ID;
    String COLUMN_FK_COMMUNITY_ID = COURSE_INSTANCE_ID;
    String COL_COURSE_INSTANCE_ID = COURSE_INSTANCE_ID;
    /** A module's parent key is its community. */
    String COL_PARENT_KEY = COURSE_INSTANCE_ID;

    /**
     * sas_course_instance_id is a different column from community_id; SERVICE_ID is its only
     * alias.
     */
    String SAS_COURSE_INSTANCE_ID = "sas_course_instance_id";
    String SERVICE_ID = SAS_COURSE_INSTANCE_ID;

    String COURSE_SECTION_NAME = "section_name";
    String SECTION_NAME = COURSE_SECTION_NAME;
    /**
     * MIME_TYPE also yields section_name; it is not a separate column.
     */
    String MIME_TYPE = COURSE_SECTION_NAME;

    String MODULE_ID = "module_id";
    String COLUMN_MODULE_ID = MODULE_ID;
    /**
     * COL_COMMUNITY_KEY yields module_id, not community_id.
     */
    String COL_COMMUNITY_KEY = MODULE_ID;

    String TOPIC_ID = "topic_id";
    String COURSETOPICID = TOPIC_ID;
    String COLUMN_COURSE_TOPIC_ID = TOPIC_ID;
    String COLUMN_TOPIC_ID = TOPIC_ID;
    /**
     * MODULE_REF_ID and SUMMARY_MODULE_ID yield topic_id, as does COLUMN_PARENT, not module_id.
     */
    String MODULE_REF_ID = TOPIC_ID;
    String SUMMARY_MODULE_ID = TOPIC_ID;
    String COURSE_TOPIC_ID = TOPIC_ID;
    /** A summary stack's parent is its topic. */
    String COLUMN_PARENT = TOPIC_ID;

    String ELEMENT_ID = "element_id";
    String COLUMN_ELEMENT_ID = ELEMENT_ID;
    String COL_ELEMENT_ID = ELEMENT_ID;
    /**
     * COLUMN_GROUP_ID also yields element_id.
     */
    String COLUMN_GROUP_ID = ELEMENT_ID;

    // ------------------------------------------------------------ communities

    String SECTION_DISPLAY_NAME = "section_display_name";
    /**
     * Each pair here, one name with underscores and one without, is a single column.
     */
    String SECTION_DISPLAYNAME = SECTION_DISPLAY_NAME;
    String SECTION_PLAN_CREATED_ON = "section_plan_created_on";
    String SECTIONPLANCREATEDON = SECTION_PLAN_CREATED_ON;
    String SECTION_PLAN_UPDATED_ON = "section_plan_updated_on";
    String SECTIONPLANUPDATEDON = SECTION_PLAN_UPDATED_ON;
    String COLUMN_TERM_NAME = "term_name";
    String TEACHER_TERM_NAME = COLUMN_TERM_NAME;
    String COLUMN_FK_PROGRAM_ID = "program_id";
    String PROGRAM_ID = COLUMN_FK_PROGRAM_ID;
    String COURSE_ID = "course_id";
    String COLUMN_FK_BATCH_ID = "batch_id";
    String BATCH_ID = COLUMN_FK_BATCH_ID;
    /**
     * The three course_instance_* columns have no aliases.
     */
    String COURSEINSTANCECREATEDON = "course_instance_created_on";
    String COURSEINSTANCESTARTDATE = "course_instance_start_date";
    String COURSEINSTANCEENDDATE = "course_instance_end_date";

    // ---------------------------------------------------------------- modules

    String MODULE_NAME = "module_name";
    String MODULENAME = MODULE_NAME;
    String COLUMN_MODULE_NAME = MODULE_NAME;
    String MODULE_DESCRIPTION = "module_description";
    String COLUMN_MODULE_DESCRIPTION = MODULE_DESCRIPTION;
    String MODULE_DISPLAY_PRIORITY = "module_display_priority";
    /** The module's element types and their counts, as JSON text. */
    String ELEMENT_TYPE_COUNT = "element_type_count";
    String COLUMN_ELEMENT_TYPE_COUNT = ELEMENT_TYPE_COUNT;
    /**
     * COL_JSON_DATA is the same element_type_count column; JSON_DATA further down is a separate
     * column, json_data.
     */
    String COL_JSON_DATA = ELEMENT_TYPE_COUNT;
    /**
     * item_count is its own column, distinct from COLUMN_INT_VALUE's totalCards.
     */
    String COL_COUNT = "item_count";
    /**
     * When a row was last opened: updateElementRecord, updateBookRecord, updateSummaryRecord and
     * updateCardsTable write the time here, and the getLatest* readers take the newest.
     */
    String COLUMN_DATE_CREATED = "date_created";
    /**
     * Sorting by COLUMN_ORDER therefore sorts by that last-opened time.
     */
    String COLUMN_ORDER = COLUMN_DATE_CREATED;

    // ----------------------------------------------------------------- topics

    String TOPIC_NAME = "topic_name";
    String COLUMN_TOPIC_NAME = TOPIC_NAME;
    String COLUMN_COURSE_TOPIC_NAME = TOPIC_NAME;
    /**
     * COLUMN_MATERIAL_TYPE yields topic_name, and COLUMN_MATERIAL_STATUS and COLUMN_MATERIAL_ORDER
     * below yield topic_type and topic_priority: the material names are all topic columns.
     */
    String COLUMN_MATERIAL_TYPE = TOPIC_NAME;
    /** "New" or "Old". */
    String TOPIC_TYPE = "topic_type";
    String COLUMN_TOPIC_STATUS = TOPIC_TYPE;
    String COLUMN_MATERIAL_STATUS = TOPIC_TYPE;
    String TOPIC_PRIORITY = "topic_priority";
    String COLUMN_TOPIC_PRIORITY = TOPIC_PRIORITY;
    String COLUMN_COURSE_TOPIC_PRIORITY = TOPIC_PRIORITY;
    String COLUMN_MATERIAL_ORDER = TOPIC_PRIORITY;
    /**
     * topic_datetime has no alias.
     */
    String TOPIC_DATETIME = "topic_datetime";

    // --------------------------------------------------------------- elements

    String ELEMENT_TITLE = "element_title";
    String COLUMN_ELEMENT_TITLE = ELEMENT_TITLE;
    /**
     * element_title and element_name are two columns, and display_name below is a third.
     */
    String ELEMENT_NAME = "element_name";
    String COLUMN_ELEMENT_NAME = ELEMENT_NAME;
    String ELEMENT_TYPE = "element_type";
    String COLUMN_ELEMENT_TYPE = ELEMENT_TYPE;
    /**
     * ELEMENT_STATUS, COLUMN_ELEMENT_STATUS and the resit block's COL_STATUS all yield this plain
     * status string.
     */
    String STATUS = "status";
    String ELEMENT_STATUS = STATUS;
    String COLUMN_ELEMENT_STATUS = STATUS;
    String ELEMENT_DISPLAY_PRIORITY = "display_priority";
    String DISPLAY_PRIORITY = ELEMENT_DISPLAY_PRIORITY;
    String COLUMN_DISPLAY_PRIORITY = ELEMENT_DISPLAY_PRIORITY;
    String COLUMN_ELEMENT_ORDER = ELEMENT_DISPLAY_PRIORITY;
    /**
     * POSITION yields display_priority, so sorting by POSITION sorts by display priority.
     */
    String POSITION = ELEMENT_DISPLAY_PRIORITY;
    String PEDAGOGY_GROUP_NAME = "pedagogy_group_name";
    /**
     * The mixed-case Java names here and below, such as DisplayName, ContentBody, StartOn and
     * ExamID, are ordinary aliases of lowercase strings.
     */
    String Pedagogy_Group_Name = PEDAGOGY_GROUP_NAME;
    String COLUMN_PEDAGOGY_GROUP_NAME = PEDAGOGY_GROUP_NAME;
    String ELEMENT_DISPLAY_NAME = "display_name";
    String DISPLAY_NAME = ELEMENT_DISPLAY_NAME;
    String DisplayName = ELEMENT_DISPLAY_NAME;
    String COLUMN_ELEMENT_DISPLAY_NAME = ELEMENT_DISPLAY_NAME;
    String COLUMN_DISPLAY_NAME = ELEMENT_DISPLAY_NAME;
    String ENTITY_ID = "entity_id";
    String COLUMN_ENTITY_ID = ENTITY_ID;
    String ENTITY_TYPE_ID = "entity_type_id";
    String COLUMN_ENTITY_TYPE_ID = ENTITY_TYPE_ID;
    String CONTENT_ID = "content_id";
    String COLUMN_CONTENT_ID = CONTENT_ID;
    String CONTENT_TITLE = "content_title";
    String COLUMN_CONTENT_TITLE = CONTENT_TITLE;
    /**
     * CONTENT_ALTERNATE_TITLE and COLUMN_CONTENT_ALT_TITLE both yield content_alt_title.
     */
    String CONTENT_ALT_TITLE = "content_alt_title";
    String CONTENT_ALTERNATE_TITLE = CONTENT_ALT_TITLE;
    String COLUMN_CONTENT_ALT_TITLE = CONTENT_ALT_TITLE;
    String CONTENT_BODY = "content_body";
    String ContentBody = CONTENT_BODY;
    String COLUMN_CONTENT_BODY = CONTENT_BODY;
    String CONTENT_LAST_UPDATED_ON = "content_last_updated_on";
    /** The element's startOn / dueOn. */
    String START_ON = "start_on";
    String StartOn = START_ON;
    String COLUMN_START_ON = START_ON;
    String DUE_ON = "due_on";
    String DueOn = DUE_ON;
    String COLUMN_DUE_ON = DUE_ON;
    /**
     * The element's exam id. The user profile keeps the person id under the same name: it is the
     * exam code the exam and survey pages send (MyExamsWebview, WebSurveyActivity).
     */
    String EXAM_ID = "exam_id";
    String ExamID = EXAM_ID;
    String COLUMN_EXAM_ID = EXAM_ID;
    String EXAM_TITLE = "exam_title";
    String ExamTitle = EXAM_TITLE;
    String COLUMN_EXAM_TITLE = EXAM_TITLE;
    /** The exam's startdate / duedate / cutoffdate; home cards keep their dates as start/end. */
    String START_DATE = "start_date";
    /**
     * Four names, one column: start_date.
     */
    String EXAM_START_DATE = START_DATE;
    String COLUMN_EXAM_START_DATE = START_DATE;
    String COLUMN_START_DATE = START_DATE;
    String DUE_DATE = "due_date";
    String EXAM_DUE_DATE = DUE_DATE;
    String COLUMN_EXAM_DUE_DATE = DUE_DATE;
    String CUTOFF_DATE = "cutoff_date";
    String EXAM_CUTOFF_DATE = CUTOFF_DATE;
    /**
     * CUTOFF_ON joins the cutoff_date names.
     */
    String CUTOFF_ON = CUTOFF_DATE;
    String COLUMN_CUTOFF_DATE = CUTOFF_DATE;
    String END_DATE = "end_date";
    String COLUMN_END_DATE = END_DATE;
    String QUESTION_PAPER_ID = "question_paper_id";
    String FK_QUESTIONPAPERID = QUESTION_PAPER_ID;
    String COLUMN_FK_QUESTION_PAPER_ID = QUESTION_PAPER_ID;
    String IS_GRADED = "is_graded";
    String Graded = IS_GRADED;
    String COLUMN_IS_GRADED = IS_GRADED;
    /** Literal names the readers and CourseBookSync use for these three. */
    String ELEMENT_LAST_ACCESS_POINT = "element_last_access_point";
    String ELEMENT_TIME_SPENT = "element_time_spent";
    String ELEMENT_SYNC_STATUS = "element_sync_status";
    String COLUMN_PAGE_ID = "page_id";

    // ------------------------------------------------------------ attachments

    String ATTACHMENT_FILE_ID = "file_id";
    String FILE_ID = ATTACHMENT_FILE_ID;
    /**
     * COLUMN_KEY is one more name for file_id.
     */
    String COLUMN_KEY = ATTACHMENT_FILE_ID;
    String COLUMN_FILE_ID = ATTACHMENT_FILE_ID;
    /**
     * fk_content_id is a different string from CONTENT_ID's content_id; the two do not match by
     * name.
     */
    String ATTACHMENT_CONTENT_ID = "fk_content_id";
    String FK_CONTENT_ID = ATTACHMENT_CONTENT_ID;
    /**
     * uri and file_uri (ATTACHMENT_FILE_URI below) are two different columns.
     */
    String ATTACHMENT_URI = "uri";
    String URI = ATTACHMENT_URI;
    /**
     * Four names, one column: description.
     */
    String ATTACHMENT_DESCRIPTION = "description";
    String Description = ATTACHMENT_DESCRIPTION;
    String DESCRIPTION = ATTACHMENT_DESCRIPTION;
    String COLUMN_DESCRIPTION = ATTACHMENT_DESCRIPTION;
    String ATTACHMENT_UPLOADED_FILE_NAME = "uploaded_file_name";
    String UPLOADEDFILENAME = ATTACHMENT_UPLOADED_FILE_NAME;
    String ATTACHMENT_PHYSICAL_FILE_NAME = "physical_file_name";
    String PHYSICALFILENAME = ATTACHMENT_PHYSICAL_FILE_NAME;
    String ATTACHMENT_SIZE_KB = "size_kb";
    String SIZEKB = ATTACHMENT_SIZE_KB;
    /** EPUB, ZIP, rar ... */
    String ATTACHMENT_FILE_EXTENSION = "file_extension";
    String FILEEXTENSION = ATTACHMENT_FILE_EXTENSION;
    /**
     * COL_FILE_TYPE yields file_extension, while COLUMN_FILE_TYPE further down yields file_type, a
     * different column.
     */
    String COL_FILE_TYPE = ATTACHMENT_FILE_EXTENSION;
    /**
     * attachment_status is its own column, distinct from the plain status.
     */
    String ATTACHMENT_STATUS = "attachment_status";
    String ATTACHMENT_FILE_URI = "file_uri";
    String FILE_URI = ATTACHMENT_FILE_URI;
    /** Download state of the file: 1 while downloading, 0 otherwise. */
    String COLUMN_KEY_COUNT = "download_state";

    // --------------------------------------------------------------- progress

    String LEARNING_ELEMENT_ID = "learning_element_id";
    /**
     * LEARNING_PROGRESS_KEY and COMPLETION_KEY are the keys of the two progress tables.
     */
    String LEARNING_PROGRESS_KEY = LEARNING_ELEMENT_ID;
    String LEARNING_MODULE_ID = "learning_module_id";
    String COMPLETION_KEY = LEARNING_MODULE_ID;
    String PROGRESS = "progress";
    String PROGRESS_VALUE = PROGRESS;
    String COLUMN_PROGRESS = PROGRESS;
    String PERFORMANCE = "performance";
    /**
     * PROGRESS_COUNT yields performance, not progress.
     */
    String PROGRESS_COUNT = PERFORMANCE;
    String COLUMN_PERFORMANCE = PERFORMANCE;

    // --------------------------------------------------------- course profiles

    String COLUMN_PROBABILITY_SCORE = "probability_score";
    String COLUMN_SAS_COURSE_ID = "sas_course_id";
    String COLUMN_COURSE_INSTANCE_NAME = "course_instance_name";
    String COLUMN_FK_COURSE_ID = "fk_course_id";
    /**
     * COL_COURSE_ID yields fk_course_id, COURSE_ID yields course_id and COLUMN_COURSE_ID yields
     * community_id: three different strings.
     */
    String COL_COURSE_ID = COLUMN_FK_COURSE_ID;
    String COLUMN_COURSE_NAME = "course_name";
    String COL_COURSE_NAME = COLUMN_COURSE_NAME;
    String COLUMN_COURSE_CODE = "course_code";
    String COLUMN_COURSE_DISPLAY_NAME = "course_display_name";
    String COLUMN_COURSE_TYPE = "course_type";
    String COLUMN_SAS_PROGRAM_ID = "sas_program_id";
    String COLUMN_PROGRAM_NAME = "program_name";
    /**
     * COLUMN_RESULT_PROGRAM_NAME is program_name, which is not the program column named by PROGRAM
     * further down.
     */
    String COLUMN_RESULT_PROGRAM_NAME = COLUMN_PROGRAM_NAME;
    String COLUMN_PROGRAM_DISPLAY_NAME = "program_display_name";
    String COLUMN_PROGRAM_TYPE = "program_type";
    String COLUMN_CHILD_TERM_NAME = "child_term_name";
    String COLUMN_BATCH_NAME = "batch_name";
    String COLUMN_CREATED_ON = "created_on";
    /**
     * TRACKING_DATE is created_on.
     */
    String TRACKING_DATE = COLUMN_CREATED_ON;
    String COLUMN_VALID_FROM = "valid_from";
    String COLUMN_VALID_TO = "valid_to";
    String COLUMN_ACTIVITY_SUBSCRIPTION = "activity_subscription";
    String COLUMN_TOTAL_QUIZ = "total_quiz";
    String COLUMN_TOTAL_ATTENDED = "total_attended";
    /** Rows are looked up by the program they belong to. */
    String TRACKING_KEY = COLUMN_FK_PROGRAM_ID;
    /**
     * COL_COURSE_KEY is the same program_id.
     */
    String COL_COURSE_KEY = COLUMN_FK_PROGRAM_ID;
    /** Insertion order (SQLite's rowid) is the order the server sent the rows in. */
    String TRACKING_ORDER = "rowid";
    /**
     * rowid is SQLite's implicit row key on any table not declared WITHOUT ROWID, so it needs no
     * column definition. ENTRY_ID and COLUMN_REREG_ORDER also use it.
     */
    String COL_SORT_ORDER = TRACKING_ORDER;
    String UPLOAD_TIME = "upload_time";
    /**
     * json_data, separate from the element_type_count JSON column.
     */
    String JSON_DATA = "json_data";

    // ----------------------------------------------------------- user profile

    String PERSON_ID = EXAM_ID;
    /**
     * PERSON_ID, SURVEY_ID_COLUMN and ID_COLUMN yield exam_id. ID in the rereg block is
     * metadata_id and COLUMN_ID is id.
     */
    String SURVEY_ID_COLUMN = PERSON_ID;
    String ID_COLUMN = PERSON_ID;
    /**
     * title is shared with COLUMN_TITLE and COL_TITLE further down.
     */
    String TITLE = "title";
    String SAS_USER_ID = "sas_user_id";
    String LOGIN_NAME = "login_name";
    String LOGIN_NAME_STRIPPED = "login_name_stripped";
    String FIRST_NAME = "first_name";
    String LAST_NAME = "last_name";
    String PRIMARY_EMAIL = "primary_email";
    /**
     * EMAIL yields primary_email; USER_EMAIL below yields profile_path, not this column.
     */
    String EMAIL = PRIMARY_EMAIL;
    String PRIMARY_CONTACT_NUMBER = "primary_contact_number";
    String CONTACT = PRIMARY_CONTACT_NUMBER;
    String SECONDARY_CONTACT_NUMBER = "secondary_contact_number";
    String EXTRA_TEXT = "extra_text";
    String CITY = "city";
    String COUNTRY = "country";
    String DATE_OF_BIRTH = "date_of_birth";
    /** The screens read gender and profile path as the pair that picks the profile picture. */
    String GENDER = "gender";
    String PROFILE_GENDER = GENDER;
    String genderColumn = GENDER;
    /**
     * USER_NAME and PROFILE_IMAGE_NAME also yield gender.
     */
    String USER_NAME = GENDER;
    String PROFILE_IMAGE_NAME = GENDER;
    String PROFILE_PATH = "profile_path";
    String profilePathColumn = PROFILE_PATH;
    /**
     * USER_EMAIL and PROFILE_IMAGE_FOLDER also yield profile_path, so every name in these two
     * groups reads one of two columns.
     */
    String USER_EMAIL = PROFILE_PATH;
    String PROFILE_IMAGE_FOLDER = PROFILE_PATH;
    String ROLL_NUMBER = "roll_number";
    String ROLL_NO = ROLL_NUMBER;
    String ROLE_ID = "role_id";
    String UNIVERSITY_PHOTO = "university_photo";
    /**
     * IMAGE_URL and IMAGE_PATH both yield university_photo.
     */
    String IMAGE_URL = UNIVERSITY_PHOTO;
    String IMAGE_PATH = UNIVERSITY_PHOTO;
    /**
     * The same string as ACTIVITIES_TABLE: one name serves as a table and as a profile column.
     */
    String ACTIVITIES = "activities";
    String INTERESTS = "interests";
    String SHOW_IMAGE = "show_image";

    // -------------------------------------------------------------- key-value

    String KEY = "record_key";
    /**
     * Keys and values live in record_key and record_value, each under several names.
     */
    String COL_RECORD_KEY = KEY;
    String VALUE = "record_value";
    String COL_RECORD_VALUE = VALUE;
    String COLUMN_VALUE = VALUE;
    /**
     * ENTRY_ID is SQLite's rowid again.
     */
    String ENTRY_ID = "rowid";

    // ---------------------------------------------------- summary stacks, cards

    String COLUMN_TITLE = TITLE;
    String COLUMN_CONTENT = "content";
    String COLUMN_ATTACHMENT = "attachment";
    /** DatabaseSchema's literal "totalCards". */
    String COLUMN_INT_VALUE = "totalCards";
    /**
     * Three names for node_id, and COLUMN_CARD_TEXT below makes a fourth.
     */
    String NODE_ID = "node_id";
    String COLUMN_NODE_ID = NODE_ID;
    String COL_NODE_ID = NODE_ID;
    String COLUMN_LEADLINE = "leadline";
    String COLUMN_TYPE = "type";
    String COLUMN_PRIORITY = "priority";
    /**
     * Bullets are stored one per column, numbered 1 to 7, and points as title and description
     * pairs numbered 1 to 3; no columns exist beyond those numbers.
     */
    String COLUMN_BULLET_1 = "bullet_1";
    String COLUMN_BULLET_2 = "bullet_2";
    String COLUMN_BULLET_3 = "bullet_3";
    String COLUMN_BULLET_4 = "bullet_4";
    String COLUMN_BULLET_5 = "bullet_5";
    String COLUMN_BULLET_6 = "bullet_6";
    String COLUMN_BULLET_7 = "bullet_7";
    String COLUMN_POINT_TITLE_1 = "point_title_1";
    String COLUMN_POINT_TITLE_2 = "point_title_2";
    String COLUMN_POINT_TITLE_3 = "point_title_3";
    String COLUMN_POINT_DESC_1 = "point_desc_1";
    String COLUMN_POINT_DESC_2 = "point_desc_2";
    String COLUMN_POINT_DESC_3 = "point_desc_3";
    String FILE_NAME = "file_name";
    String COLUMN_FILE_NAME = FILE_NAME;
    String FILE_PATH = "file_path";
    String COLUMN_FILE_PATH = FILE_PATH;
    String FILE_SIZE = "file_size";
    String COLUMN_FILE_SIZE = FILE_SIZE;
    /**
     * COLUMN_DISPLAY_NAME_FLAG yields show_display_name, a different column from display_name.
     */
    String COLUMN_SHOW_DISPLAY_NAME = "show_display_name";
    String COLUMN_DISPLAY_NAME_FLAG = COLUMN_SHOW_DISPLAY_NAME;
    /** A card is named by its node id. */
    String COLUMN_CARD_TEXT = NODE_ID;
    /** CCD.4's literal card position column. */
    String CARDS_POSITION = "cards_position";
    /**
     * topic_display_priority is separate from topic_priority.
     */
    String TOPIC_DISPLAY_PRIORITY = "topic_display_priority";

    // ---------------------------------------------------------------- home cards

    String SOURCE_ENTITY_ID = "source_entity_id";
    /**
     * The home card columns have no aliases.
     */
    String CATEGORY = "category";
    String READ_STATUS = "read_status";
    String HAS_ATTACHMENT = "has_attachment";
    String ATTACHMENT_ID = "attachment_id";
    String ATTACHMENT_NAME = "attachment_name";
    String ATTACHMENT_SIZE = "attachment_size";
    String ATTACHMENT_TYPE = "attachment_type";

    // ----------------------------------------------------------------- activities

    /** The user (login) a row belongs to, wherever one is kept. */
    String COLUMN_USER_ID = "user_id";
    /**
     * Four names, one column: user_id.
     */
    String USER_ID = COLUMN_USER_ID;
    String COL_USER_KEY = COLUMN_USER_ID;
    String StudentId = COLUMN_USER_ID;
    String ACTIVITY_ID = "activity_id";
    /**
     * message is also COLUMN_ANSWER in the feedback block.
     */
    String MESSAGE = "message";
    String TIMESTAMP = "timestamp";
    String USER_PICTURE = "user_picture";

    // -------------------------------------------------------------- announcements

    String COLUMN_ID = "id";
    /**
     * url and content_url are two columns.
     */
    String COLUMN_URL = "url";
    String COLUMN_CONTENT_URL = "content_url";
    String COLUMN_IS_NEW = "is_new";
    String COLUMN_THUMBNAIL = "thumbnail";
    String COLUMN_VALID_TILL = "valid_till";
    String COLUMN_CREATED_BY_NAME = "created_by_name";
    /**
     * page_no is different from COLUMN_PAGE_ID's page_id.
     */
    String COLUMN_PAGE_NO = "page_no";
    /**
     * community is a separate column from community_id.
     */
    String COLUMN_COMMUNITY = "community";

    // -------------------------------------------------- quiz questions, feedback

    String COLUMN_QUESTION_ID = "question_id";
    String COLUMN_QUESTION_LINK = "question_link";
    String COLUMN_QUESTION_TYPE = "question_type";
    String COLUMN_QUESTION = "question";
    String COLUMN_ANSWER_JSON = "answer_json";
    String COLUMN_SELECTED_ANSWER = "selected_answer";
    String COLUMN_CORRECT_ANSWER = "correct_answer";
    /**
     * is_answered and is_correct are separate flags.
     */
    String COLUMN_IS_ANSWERED = "is_answered";
    String COLUMN_IS_CORRECT = "is_correct";
    /**
     * In the feedback table, threshold is reached as COLUMN_ANSWER_FIRST_INDEX, colour as
     * COLUMN_ANSWER_SECOND_INDEX and the message as COLUMN_ANSWER.
     */
    String COLUMN_ANSWER_FIRST_INDEX = "threshold";
    String COLUMN_ANSWER_SECOND_INDEX = "color";
    String COLUMN_ANSWER = MESSAGE;

    // ------------------------------------------------------------ rereg papers

    String ID = "metadata_id";
    /**
     * ID above yields metadata_id; these two columns sit beside it.
     */
    String METADATA_URI = "metadata_uri";
    String METADATA_TYPE = "metadata_type";
    String ResponseType = "response_type";
    String ResponseMsg = "response_msg";
    String ResponseCode = "response_code";
    /**
     * Each name from here to TEXT is its own column; only COL_PAPER_KEY is an alias, of objid.
     */
    String IV_ROLLNUMBER = "iv_rollnumber";
    String OBJID = "objid";
    String COL_PAPER_KEY = OBJID;
    String ST_OBJID = "st_objid";
    String ST_ROLL_NO = "st_roll_no";
    String ST_NUMBER = "st_number";
    String LC_OBJID = "lc_objid";
    String LC_CODE = "lc_code";
    String SPECIALIZATION_OLD = "specialization_old";
    String SPECIAL = "special";
    String INNOVATY = "innovaty";
    String ST_BENCAT = "st_bencat";
    String LC_TYPE = "lc_type";
    String CU_ACLEVEL = "cu_aclevel";
    String CU_ACLEVELT = "cu_aclevelt";
    String CS_OBJID = "cs_objid";
    String SC_OBJID = "sc_objid";
    String SC_TEXT = "sc_text";
    String NEXT_REG_PERID = "next_reg_perid";
    String NEXT_REG_PERYR = "next_reg_peryr";
    String NXT_REG_BEGDA = "nxt_reg_begda";
    String NXT_REG_ENDDA = "nxt_reg_endda";
    String NXT_REG_ACLEVELT = "nxt_reg_aclevelt";
    String RETAIL_STUDENT = "retail_student";
    String REGIST_DATE = "regist_date";
    String REG_CLASS = "reg_class";
    String COMPANY_CODE = "company_code";
    String CAMPUS = "campus";
    String CURR_SPEC_ID = "curr_spec_id";
    String PERID = "perid";
    String PERYR = "peryr";
    String LC_NAME = "lc_name";
    String ST_STAGE = "st_stage";
    String VAL_BEGDATE = "val_begdate";
    String VAL_ENDDATE = "val_enddate";
    String OTYPE = "otype";
    /**
     * The strings are short_text and text_value, not the bare words.
     */
    String SHORT = "short_text";
    String TEXT = "text_value";
    /** The paper's type code: 01, 03, 04 (optional), 05 (specialisation). */
    String MODULE_TYPE = "module_type";
    /**
     * Four names for module_type: COLUMN_STATUS and COL_PAPER_STATUS name this type code, not the
     * status column.
     */
    String COLUMN_REREG_CODE = MODULE_TYPE;
    String COLUMN_CATEGORY_CODE = MODULE_TYPE;
    String COL_PAPER_STATUS = MODULE_TYPE;
    String COLUMN_STATUS = MODULE_TYPE;
    String RELATIVE_OTYPE = "relative_otype";
    String REL_OBJID = "rel_objid";
    String REL_TEXT = "rel_text";
    String ELECTIVE_MIN = "elective_min";
    /**
     * elective_min and elective_max are separate columns.
     */
    String ELECTIVE_MAX = "elective_max";
    /** "X" when the paper is chosen. */
    String SELECTED = "selected";
    String COLUMN_REREG_FLAG = SELECTED;
    String PAY_INFO = "pay_info";
    String IV_GW_PARAMETER = "iv_gw_parameter";
    String IV_GW_REQUEST = "iv_gw_request";
    String REREG_ACTIVE = "rereg_active";
    /** Order status code: 10, 20, 60 ... */
    String ORDER_STATUS = "order_status";
    String COLUMN_STATUS_CODE = ORDER_STATUS;
    String STATUS_MSG = "status_msg";
    String RESULT_KEY = "result_key";
    /**
     * The third rowid alias: sorting by COLUMN_REREG_ORDER, COLUMN_SORT_ORDER or COL_PAPER_ORDER
     * gives the same rowid order.
     */
    String COLUMN_REREG_ORDER = "rowid";
    String COLUMN_SORT_ORDER = COLUMN_REREG_ORDER;
    String COL_PAPER_ORDER = COLUMN_REREG_ORDER;

    // ------------------------------------------------------------ resit courses

    String COL_TITLE = TITLE;
    /**
     * COL_TITLE above is the shared title; these two are the course's own title and semester
     * names.
     */
    String COL_FIELD_COURSE_TITLE = "field_course_title";
    String COL_FIELD_COURSE_SEMESTER_NAME = "field_course_semester_name";
    String COL_PRICE = "price";
    String COL_COURSE_OBJECT_ID = "course_object_id";
    String COLUMN_SEMESTER_NAME = "semester_name";
    String COL_SEMESTER_NAME = COLUMN_SEMESTER_NAME;
    String COL_ACAD_SESSION = "acad_session";
    String COL_ACAD_YEAR = "acad_year";
    /**
     * COL_STATUS is the plain status shared with the elements.
     */
    String COL_STATUS = STATUS;
    String COL_UNIVERSITY_STATUS = "university_status";
    /**
     * Four names for order_id, COL_TRANSACTION_KEY among them; the transaction number is
     * COL_TXN_ID below.
     */
    String ORDER_ID = "order_id";
    String COL_ORDER_ID = ORDER_ID;
    String COLUMN_ORDER_ID = ORDER_ID;
    String COL_TRANSACTION_KEY = ORDER_ID;
    String COL_UID = "uid";
    /**
     * is_selected is a different column from SELECTED's selected.
     */
    String COL_SELECTED = "is_selected";

    // ------------------------------------------------- subjects, semester results

    String SEMESTER = "semester";
    String SubjectName = "subject_name";
    String COL_SUBJECT_NAME = SubjectName;
    /**
     * The internal and external marks are ia_* and ue_* columns, each with a COL_ alias.
     */
    String INTERNAL_MARKS = "ia_marks";
    String COL_IA_MARKS = INTERNAL_MARKS;
    String INTERNAL_STATUS = "ia_status";
    String COL_IA_STATUS = INTERNAL_STATUS;
    String EXTERNAL_MARKS = "ue_marks";
    String COL_UE_MARKS = EXTERNAL_MARKS;
    String TOTAL_MARKS = "total_marks";
    String COL_TOTAL_MARKS = TOTAL_MARKS;
    String TOTAL_STATUS = "total_status";
    String COL_TOTAL_STATUS = TOTAL_STATUS;
    /**
     * program and sem_value, each with one alias.
     */
    String PROGRAM = "program";
    String COL_PROGRAM = PROGRAM;
    String SEM_VALUE = "sem_value";
    String COL_SEM_VALUE = SEM_VALUE;
    String COLUMN_SEMESTER_ID = "semester_id";
    String COLUMN_GRAND_TOTAL = "grand_total";
    String COLUMN_GRADE = "grade";
    /**
     * COLUMN_RESULT_TYPE yields type, the same string as the summary cards' COLUMN_TYPE.
     */
    String COLUMN_RESULT_TYPE = COLUMN_TYPE;
    String COLUMN_REMARKS = "remarks";

    // ------------------------------------------------------------------ payments

    String COLUMN_SUBJECT_STRING = "subject_string";
    /**
     * Each COLUMN_TRANSACTION_* name below has a COL_TXN_* twin.
     */
    String COLUMN_TRANSACTION_TYPE = "transaction_type";
    String COLUMN_TRANSACTION_BANK_NAME = "transaction_bank_name";
    String COLUMN_TRANSACTION_NUMBER = "transaction_number";
    /**
     * COL_TXN_ID yields transaction_number.
     */
    String COL_TXN_ID = COLUMN_TRANSACTION_NUMBER;
    String COLUMN_TRANSACTION_AMOUNT = "transaction_amount";
    String COL_TXN_AMOUNT = COLUMN_TRANSACTION_AMOUNT;
    String COLUMN_TRANSACTION_DATE = "transaction_date";
    String COL_TXN_DATE = COLUMN_TRANSACTION_DATE;
    String COLUMN_TRANSACTION_APPR_NO = "transaction_appr_no";
    String COL_TXN_REFERENCE = COLUMN_TRANSACTION_APPR_NO;
    String COLUMN_TRANSACTION_STATUS = "transaction_status";
    String COL_TXN_STATUS = COLUMN_TRANSACTION_STATUS;
    /** "Full" or "Part". */
    String COLUMN_PAYMENT_TYPE = "payment_type";
    String COL_TXN_MODE = COLUMN_PAYMENT_TYPE;
    String COL_TXN_MESSAGE = "transaction_message";
    /** The order's state: "Pending" when stored, "Completed" or "Failure" later. */
    String COLUMN_PEAK = "order_response";
    /**
     * ORDER_RESPONSE and COLUMN_PEAK are interchangeable.
     */
    String ORDER_RESPONSE = COLUMN_PEAK;
    /** "1" for a resit order, "0" for re-registration. */
    String COLUMN_RECORD_TYPE = "record_type";
    /**
     * ORDER_TYPE reads the same record_type flag.
     */
    String ORDER_TYPE = COLUMN_RECORD_TYPE;

    // ------------------------------------------------------------------ others

    String COLUMN_SEARCH_QUERY = "search_query";
    String COL_ENABLE_STATUS = "enable_status";
    String COLUMN_SAS_CLASSROOM_ID = "sas_classroom_id";
    String COLUMN_SPLAN_ID = "splan_id";
    String CL_KEY = "cl_key";
    /**
     * hash_value is a column; the table named by TABLE_HASH is hash.
     */
    String COLUMN_HASH = "hash_value";
    String COLUMN_FILE_KEY = "file_key";
    String COLUMN_FILE_TYPE = "file_type";
    String COLUMN_NAME = "name";
    String COLUMN_TRACKED_KEY = "tracked_key";
    String COLUMN_END_TIME = "end_time";

    // --------------------------------------------------------- DatabaseTableHelper

    String COURSE_USER_ID = "course_user_id";
    /**
     * Every name in this block carries the course_ prefix and has no alias, so COURSE_END_DATE and
     * END_DATE are different columns.
     */
    String COURSE_MODULE_ID = "course_module_id";
    String COURSE_MODULE_NAME = "course_module_name";
    String COURSE_MODULE_TYPE = "course_module_type";
    String COURSE_START_DATE = "course_start_date";
    String COURSE_END_DATE = "course_end_date";
    String COURSE_DURATION = "course_duration";
    String COURSE_STATUS = "course_status";
    String COURSE_PROGRESS = "course_progress";
    String COURSE_LAST_ACCESSED = "course_last_accessed";
    String COURSE_RESULT = "course_result";
    String COURSE_UPDATED_ON = "course_updated_on";
}
