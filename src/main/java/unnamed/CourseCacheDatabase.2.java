package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.models.CourseProfileResponse;
import com.evdavia.main.models.ReRegPapersResponseModel;
import com.evdavia.main.models.ResitPapersResponseModelV2;
import com.evdavia.main.models.SummaryCard;
import com.evdavia.main.models.SummaryCardItem;
import com.evdavia.main.models.SummaryCardsResponse;
import com.evdavia.main.utilities.CursorUtils;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.contants.AppConstants;

import java.util.ArrayList;
import java.util.List;

import libs.edunxt.com.logger.Logger;

/**
 * Local cache over SQLite for course, element, attachment, summary-card and re-registration data.
 * Methods that return a Cursor leave closing it to the caller. Methods that return lists or
 * objects close their own cursor. The read helpers that take a Cursor never close it, and they
 * always start from the first row whatever the cursor's current position.
 */
public class CourseCacheDatabase extends SQLiteOpenHelper {
    public List<ReRegPapersResponseModel.ReregPaperDataModel.D.Results> getReregPapers() {
        SQLiteDatabase db = this.getReadableDatabase();
        List<ReRegPapersResponseModel.ReregPaperDataModel.D.Results> papersData = new ArrayList<>();
        // Only rows with flag "X" and code "01" are returned, in ascending order column. The
        // code-only checks in hasReregPaperCode04 and hasReregPaperCode05 do not apply the flag
        // filter.
        Cursor cursor = db.query(DbContract.TABLE_REREG_PAPERS, null, DbContract.COLUMN_REREG_FLAG + "=? AND " + DbContract.COLUMN_REREG_CODE + "=?", new String[]{"X", "01"}, null, null, DbContract.COLUMN_REREG_ORDER + " ASC");
        // Any exception while reading is swallowed. The caller gets the rows read up to that
        // point, or an empty list, never null.
        try {
            if (CursorUtils.isCursorUsable(cursor)) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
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
        ClassroomPlanTable.insert(SasCourseInstanceId, SasClassRoomId, splanId, this.getWritableDatabase());
    }

    /**
     * The caller owns and closes the cursor. An unusable cursor yields an empty list. Every column
     * is read by name, so each one must be present in the projection used to build the cursor.
     */
    public final List<CourseProfileResponse.Course> readCourses(Cursor c) {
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
                // Total attended is the only numeric field here. All other fields are copied as
                // text.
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

    public Cursor getElementsByCommunity(String trackerId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Rows are sorted by display priority ascending. The caller must close the returned
        // cursor.
        return db.query(DbContract.TABLE_ELEMENTS, null,
                DbContract.COLUMN_COMMUNITY_ID + "=?",
                new String[]{trackerId}, null, null, DbContract.COLUMN_DISPLAY_PRIORITY + " ASC");
    }

    /**
     * The list always has one more entry than there are distinct term names. Entry 0 is key 0 of
     * msmSemesterMap, and the term names follow in cursor order. loadSemesterMap writes keys from
     * 1 upwards, so it never supplies entry 0.
     */
    public List<String> getSemesterNames(String semesters) {
        List<String> dataset = new ArrayList<>();
        Cursor c = getTermNamesCursor(semesters);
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
            c.close();
        }

        dataset.add(SMUDEUtils.msmSemesterMap.get(0));
        for (CourseProfileResponse.Course details : data) {
            dataset.add(details.getTermname());
        }
        return dataset;
    }

    public void insertCourseBookValues(ContentValues values) {
        CourseBookTable.insert(values, this.getWritableDatabase());
    }

    public final List<CourseBookResponse.Modules.CourseTopics> readCourseTopics(Cursor c) {
        List<CourseBookResponse.Modules.CourseTopics> modules = new ArrayList<>();
        if (CursorUtils.isCursorUsable(c)) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                CourseBookResponse.Modules.CourseTopics topic = new CourseBookResponse.Modules.CourseTopics();
                topic.setID(CursorUtils.getString(c, DbContract.COLUMN_COURSE_TOPIC_ID));
                topic.setCourseTopicName(CursorUtils.getString(c, DbContract.COLUMN_COURSE_TOPIC_NAME));
                topic.setCourseTopicName(CursorUtils.getString(c, DbContract.COLUMN_COURSE_TOPIC_NAME));
                // Priority is stored as an integer and handed over as text, e.g. 3 becomes "3".
                topic.setCourseTopicPriority(CursorUtils.getInt(c, DbContract.COLUMN_COURSE_TOPIC_PRIORITY) + "");
                topic.setModuleID(CursorUtils.getString(c, DbContract.COLUMN_MODULE_ID));
                topic.setCommunityID(CursorUtils.getString(c, DbContract.COLUMN_COMMUNITY_ID));
                modules.add(topic);
                c.moveToNext();
            }
        }
        return modules;
    }

    /**
     * True when the cursor over rows with code "04" is usable, whatever their flag. A query or
     * check failure reports false.
     */
    public boolean hasReregPaperCode04() {
        SQLiteDatabase db = this.getReadableDatabase();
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
        // This wrapper closes the cursor, which readElements itself never does.
        Cursor cursor = this.getSummaryStackAndVideos(id);
        try {
            return readElements(cursor);
        } finally {
            cursor.close();
        }
    }

    public Cursor getElementsByTopic(String tId) {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.query(DbContract.TABLE_ELEMENTS, null,
                DbContract.COLUMN_COURSE_TOPIC_ID + "=?",
                new String[]{tId}, null, null, DbContract.COLUMN_DISPLAY_PRIORITY + " ASC");
    }

    /**
     * When several rows share the semester id, each one overwrites name, program name and
     * metadata, so the last row read wins. With no rows, an empty Semesters object is returned,
     * never null. The int id is bound as its decimal text.
     */
    public CourseProfileResponse.ResultData.Semesters getSemesterResult(int smId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(DbContract.TABLE_SEMESTER_RESULTS, null, DbContract.COLUMN_SEMESTER_ID + "=?", new String[]{String.valueOf(smId)}, null, null, null);
        CourseProfileResponse.ResultData.Semesters semesters = new CourseProfileResponse.ResultData.Semesters();
        try {
            if (CursorUtils.isCursorUsable(cursor)) {
                cursor.moveToFirst();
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

    public void saveCourseBookEntry(String note, CourseBookResponse.Modules modules, CourseBookResponse.Modules.Elements elements,
                   CourseBookResponse.Modules.CourseTopics topics, CourseBookResponse.Modules.Elements.Attachments attachments) {
        CourseBookTable.insertCourseBook(note, modules, elements, topics, attachments, this.getWritableDatabase());
    }

    /**
     * The caller owns and closes the cursor. Time spent, sync status and last access point are
     * read by literal column names rather than DbContract constants, so renaming those columns
     * needs a change here too.
     */
    public final List<CourseBookResponse.Modules.Elements> readElements(Cursor c) {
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

    public List<CourseBookResponse.Modules.Elements> getElementsByKey(String id) {
        Cursor cursor = this.getRowsByKey(id);
        try {
            return readElements(cursor);
        } finally {
            cursor.close();
        }
    }

    public final Cursor getQuizElementsByModule(String courseId, String trackerId, String moduleId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Two filter values are followed by five element-type values. The placeholder count in the
        // IN list must match the number of types bound after trackerId and moduleId, so adding a
        // type needs another "?".
        return db.query(DbContract.TABLE_ELEMENTS, null,
                DbContract.COLUMN_COMMUNITY_ID + "=? AND " + DbContract.COLUMN_MODULE_ID + "=? AND " + DbContract.COLUMN_ELEMENT_TYPE + " IN (?,?,?,?,?)",
                new String[]{trackerId, moduleId, "Quiz", "Fill in the Blanks", "MCQ", "MMCQ", "Match the Following"},
                null, null, DbContract.COLUMN_DISPLAY_PRIORITY + " ASC");
    }

    public final Cursor getTermNamesCursor(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // A null or empty id falls back to the stored current program id. If that preference
            // is missing, the query runs against "".
            if (id == null || id.isEmpty()) {
                id = SharedPreferencesUtil.readPreferences(
                        SMUDEApp.getInstance(),
                        AppConstants.PREF_CURRENT_PROGRAM_ID,
                        "");
            }
        } catch (Exception ex) {
            SMUDEUtils.printStack(ex);
        }
        // Grouping by term name gives one row per distinct term. There is no ORDER BY, so the row
        // order is not fixed by the query, yet callers number terms in this order.
        return db.query(DbContract.TABLE_COURSES, new String[]{DbContract.COLUMN_TERM_NAME}, DbContract.COLUMN_FK_PROGRAM_ID + "=?", new String[]{id}, DbContract.COLUMN_TERM_NAME, null, null);
    }

    public void saveSummaryBullets(String id, SummaryCardsResponse.summaryCards.Bullets description, String type, String priority) {
        SummaryCardTable.insertBullets(id, description, type, priority, this.getWritableDatabase());
    }

    public void loadPendingSemesters() {
        List<ResitPapersResponseModelV2.Data.Course> cList = this.getAllCoursesOrdered();
        try {
            for (ResitPapersResponseModelV2.Data.Course course : cList) {
                // The semester name must have a numeric second word: "Semester 3" is stored under
                // key 3. A name with one word or a non-numeric second word throws. That ends the
                // whole loop, keeping only the entries made before it.
                String[] parts = course.getSemester_name().split(" ");
                // Keyed by the parsed number, so two courses with the same semester number leave
                // only the later name.
                SMUDEUtils.msmPendingSemMap.put(Integer.parseInt(parts[1]), course.getSemester_name());
            }
        } catch (Exception e) {
            Logger.d("SMUDE", "Exception :" + e);
        }
    }

    public List<CourseBookResponse.Modules.Elements.Attachments> getAttachmentsByElement(String elementKey) {
        Cursor cursor = this.getAttachmentRowsByElement(elementKey);
        try {
            return this.readAttachments(cursor);
        } finally {
            cursor.close();
        }
    }

    public Cursor getQuizzesByCommunity(String trackerId) {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.query(DbContract.TABLE_ELEMENTS, null,
                DbContract.COLUMN_COMMUNITY_ID + "=? AND " + DbContract.COLUMN_ELEMENT_TYPE + "=? ",
                new String[]{trackerId, "Quiz"}, null, null, DbContract.COLUMN_DISPLAY_PRIORITY + " ASC");
    }

    public final Cursor getSlmUnitsByTopic(String tId) {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.query(DbContract.TABLE_ELEMENTS, null,
                DbContract.COLUMN_COURSE_TOPIC_ID + "=? AND " + DbContract.COLUMN_ELEMENT_TYPE + "=?",
                new String[]{tId, "Slm Unit"}, null, null, DbContract.COLUMN_DISPLAY_PRIORITY + " ASC");
    }

    public void insertCommunityValues(ContentValues values) {
        CommunityTable.insert(values, getWritableDatabase());
    }

    public void loadSemesterMap(String semesters) {
        // Keys start at 1 and follow the cursor order: the first term name goes to key 1, the
        // second to key 2. Keys above the new count stay in the map unchanged, since nothing is
        // removed.
        int count = 1;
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
     * Same check as hasReregPaperCode04, for code "05".
     */
    public boolean hasReregPaperCode05() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(DbContract.TABLE_REREG_PAPERS, null, DbContract.COLUMN_REREG_CODE + "=?", new String[]{"05"}, null, null, null);
        try {
            return CursorUtils.isCursorUsable(cursor);
        } catch (Exception ex) {
            return false;
        } finally {
            cursor.close();
        }
    }

    public List<CourseBookResponse.Modules.Elements.Attachments> getAttachmentsByKey(String contentId) {
        Cursor cursor = this.queryByKeyColumn(contentId);
        try {
            return this.readAttachments(cursor);
        } finally {
            cursor.close();
        }
    }

    public final Cursor getQuizzesByTopic(String tId) {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.query(DbContract.TABLE_ELEMENTS, null,
                DbContract.COLUMN_COURSE_TOPIC_ID + "=? AND " + DbContract.COLUMN_ELEMENT_TYPE + "=? ",
                new String[]{tId, "Quiz"}, null, null, DbContract.COLUMN_DISPLAY_PRIORITY + " ASC");
    }

    public final Cursor getSummaryStacksByTopic(String tId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Unlike the other element queries, this one has no ordering, so summary stacks come back
        // in whatever order SQLite yields them.
        return db.query(DbContract.TABLE_ELEMENTS, null,
                DbContract.COLUMN_COURSE_TOPIC_ID + "=? AND " + DbContract.COLUMN_ELEMENT_TYPE + "=?",
                new String[]{tId, "Summary Stack"}, null, null, null);
    }

    public void saveCommunity(CourseBookResponse.Community community) {
        CommunityTable.insertCommunity(community, this.getWritableDatabase());
    }

    public Cursor getActivityLog() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Returns every row of the activity log unfiltered. The caller must close the cursor.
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
                    element = this.readElement(cursor);
                    cursor.moveToNext();
                }
            }
        } finally {
            cursor.close();
        }
        return element;
    }

    /**
     * The list of assessment types matches getQuizElementsByModule. Keep the five placeholders and
     * five types in step.
     */
    public final Cursor getAssessmentsByTopic(String tId) {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.query(DbContract.TABLE_ELEMENTS, null,
                DbContract.COLUMN_COURSE_TOPIC_ID + "=? AND " + DbContract.COLUMN_ELEMENT_TYPE + " IN (?,?,?,?,?) ",
                new String[]{tId, "Quiz", "Fill in the Blanks", "MCQ", "MMCQ", "Match the Following"},
                null, null, DbContract.COLUMN_DISPLAY_PRIORITY + " ASC");
    }

    public List<SummaryCard> getSummaryCards(String nodeId) {
        List<SummaryCard> summaryCardList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Filters by course topic id using nodeId. Grouping by node id keeps one row per node, and
        // rows are sorted by priority ascending.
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
                    // The type decides cardType: summary_text 1, summary_image_text 2,
                    // summary_points 3, summary_bullets 6, summary_image_bullets 8, summary_image
                    // 9. Case is ignored. Any other type is still added, with only the common
                    // fields set. A null type throws here, which ends reading and returns the
                    // cards built so far.
                    if (stackData.type.equalsIgnoreCase("summary_text")) {
                        stackData.cardType = 1;
                        stackData.description = CursorUtils.getString(cursor, DbContract.COLUMN_DESCRIPTION);
                    } else if (stackData.type.equalsIgnoreCase("summary_bullets")) {
                        stackData.cardType = 6;
                        // Bullet cards read seven bullet columns, while image-bullet cards read
                        // only the first three.
                        stackData.point_1 = CursorUtils.getString(cursor, DbContract.COLUMN_BULLET_1);
                        stackData.point_2 = CursorUtils.getString(cursor, DbContract.COLUMN_BULLET_2);
                        stackData.point_3 = CursorUtils.getString(cursor, DbContract.COLUMN_BULLET_3);
                        stackData.point_4 = CursorUtils.getString(cursor, DbContract.COLUMN_BULLET_4);
                        stackData.point_5 = CursorUtils.getString(cursor, DbContract.COLUMN_BULLET_5);
                        stackData.point_6 = CursorUtils.getString(cursor, DbContract.COLUMN_BULLET_6);
                        stackData.point_7 = CursorUtils.getString(cursor, DbContract.COLUMN_BULLET_7);
                    } else if (stackData.type.equalsIgnoreCase("summary_points")) {
                        // Always exactly three items, each with cardtype 3, even when some title
                        // and description columns are empty.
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
}
