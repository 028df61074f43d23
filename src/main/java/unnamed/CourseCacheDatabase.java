package unnamed;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evdavia.main.models.AnnouncementResponse;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.models.CourseProfileResponse;
import com.evdavia.main.models.ReRegPapersResponseModel;
import com.evdavia.main.utilities.SMUDEUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import libs.edunxt.com.logger.Logger;

import static com.evdavia.main.utilities.CursorUtils.getInt;
import static com.evdavia.main.utilities.CursorUtils.getString;
import static com.evdavia.main.utilities.CursorUtils.isCursorUsable;
import static unnamed.DbContract.*;

public class CourseCacheDatabase extends SQLiteOpenHelper {

    public static CourseCacheDatabase instance;

    public CourseCacheDatabase(Context context) {
        // Changing the version number makes SQLiteOpenHelper run its upgrade or downgrade path the
        // next time an existing "smude.db" is opened.
        super(context, "smude.db", null, 5);
    }

    /**
     * The first call creates the helper. Every later call returns that same object and ignores the
     * context it is given.
     */
    public static CourseCacheDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the helper does not hold a reference to a
            // shorter-lived context.
            instance = new CourseCacheDatabase(context.getApplicationContext());
        }

        return instance;
    }


    /**
     * Deletes the cards of each summary stack element's topic, one topic at a time. An empty list
     * logs a count of 0 and deletes nothing.
     */
    public void clearSummaryStacks(String courseID) {
        List<CourseBookResponse.Modules.Elements> elements = getSummaryStackElements(courseID);

        Logger.d("SMUDE", "No of Summary Stacks:" + elements.size());

        for (CourseBookResponse.Modules.Elements el : elements) {
            CardsWriter.deleteForTopic(el.getcourseTopicID(), this.getWritableDatabase());
        }
    }


    /**
     * Reads only the row the cursor is currently on; the caller positions and closes the cursor.
     * The display priority is read as an int and stored as its decimal text.
     */
    public CourseBookResponse.Modules.Elements readElement(final Cursor cursor) {
        final CourseBookResponse.Modules.Elements element = new CourseBookResponse.Modules.Elements();
        element.setCutoffdate(getString(cursor, CUTOFF_ON));
        element.setID(getString(cursor, ELEMENT_ID));
        element.setElementtitle(getString(cursor, ELEMENT_TITLE));
        element.setElementname(getString(cursor, ELEMENT_NAME));
        element.setElementtype(getString(cursor, ELEMENT_TYPE));
        element.setStatus(getString(cursor, STATUS));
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
        element.setStartdate(getString(cursor, START_ON));
        element.setDuedate(getString(cursor, DUE_ON));

        element.setCutoffdate(getString(cursor, CUTOFF_ON));
        element.setcourseTopicID(getString(cursor, COURSETOPICID));
        element.setFk_questionpaperid(getString(cursor, FK_QUESTIONPAPERID));
        element.setIsgraded(getString(cursor, Graded));
        element.setCommunityid(getString(cursor, COMMUNITY_ID));
        element.setModuleName(getString(cursor, MODULENAME));
        element.setModuleid(getString(cursor, MODULE_ID));
        // This column is looked up by a literal name rather than a DbContract constant.
        element.setLastAccessPoint(getString(cursor, "element_last_access_point"));
        return element;
    }

    /**
     * Filters on semester and on StudentId, which is bound to the prog argument. Grouping by
     * SubjectName returns one row per subject name, so two rows for the same subject produce a
     * single entry. Any exception during reading is swallowed and the subjects read so far are
     * returned.
     */
    public List<CourseProfileResponse.ResultData.Semesters.Subjects> getSubjects(String prog, int sem) {
        final SQLiteDatabase database = this.getReadableDatabase();
        final Cursor rs = database.query(TABLE_SUBJECTS, null,
                SEMESTER + "=? AND " + StudentId + "=?",
                new String[]{String.valueOf(sem), prog},
                SubjectName, null,
                null);

        final List<CourseProfileResponse.ResultData.Semesters.Subjects> subjects = new ArrayList<>();
        try {
            if (isCursorUsable(rs)) {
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
            // This closes the database held by this helper. Any other cursor still reading from it
            // is affected, and the next getReadableDatabase call opens it again.
            database.close();
        }

        return subjects;
    }


    /**
     * The cursor is closed even if reading throws. Unlike getCourseTopics, this method lets the
     * exception reach the caller.
     */
    public List<CourseBookResponse.Modules.Elements> getElements(final String community_id, final String module_id, final String courseTopicsID) {
        final Cursor cursor = queryElements(community_id, module_id, courseTopicsID);
        try {
            return readElements(cursor);
        } finally {
            cursor.close();
        }
    }


    /**
     * True if any row's CL_KEY converts to a non-null value with the cache key. The loop does not
     * stop at the first hit. Any exception, including one from building the converter, leaves the
     * result as found so far.
     */
    public boolean hasStoredLinks() {
        final SQLiteDatabase database = this.getReadableDatabase();
        final Cursor cursor = database.query(TABLE_CACHE, null, null, null, null, null, null);
        boolean stored = false;
        try {
            final BodyConverter converter = new BodyConverter(CryptoKeys.cacheKey);
            try {
                if (isCursorUsable(cursor)) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        if (converter.convert(getString(cursor, CL_KEY)) != null) {
                            stored = true;
                        }
                        cursor.moveToNext();
                    }
                }
            } catch (Exception ignored) {
            } finally {
                cursor.close();
            }
        } catch (Exception ignored) {
        }

        return stored;
    }

    /**
     * Failures are printed and swallowed, so the caller cannot tell whether anything was deleted.
     */
    public void deleteTopic(final String id) {
        try {
            final SQLiteDatabase database = this.getWritableDatabase();
            CardsWriter.deleteForTopic(id, database);
        } catch (final Exception exception) {
            SMUDEUtils.printStack(exception);
        }
    }

    /**
     * Groups this community's elements by type and counts each group. A "Summary Stack" group (any
     * letter case) is reported under the key "CARD" with the number from getStoredIntByKey(s), not
     * with its list size. Example: 3 Video rows and 2 Summary Stack rows give Video=3 and CARD=the
     * stored count.
     */
    public HashMap<String, Integer> getElementTypeCounts(final String s) {
        final HashMap<String, Integer> map = new HashMap<>();
        final HashMap<String, List<CourseBookResponse.Modules.Elements>> hashMap = new HashMap<>();

        final Cursor cursor = getElementsCursor(s);
        try {
            final List<CourseBookResponse.Modules.Elements> elementsList = readElements(cursor);

            for (final CourseBookResponse.Modules.Elements elements : elementsList) {

                if (!hashMap.containsKey(elements.getElementtype())) {
                    hashMap.put(elements.getElementtype(), new ArrayList<>());
                }

                hashMap.get(elements.getElementtype()).add(elements);
            }
            for (Map.Entry<String, List<CourseBookResponse.Modules.Elements>> entry : hashMap.entrySet()) {
                // A null element type becomes a null key, and toString() on it throws. The catch
                // below only logs, so the map keeps just the entries counted before that point.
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
        final HashMap<String, Integer> sortedMap = (HashMap<String, Integer>) SMUDEUtils.sortByComparator(map, false);
        for (Map.Entry<String, Integer> entry : sortedMap.entrySet()) {
            Logger.d("SMUDE", entry.getKey() + " = " + entry.getValue());
        }
        Logger.d("SMUDE", "******************************");
        return sortedMap;
    }

    /**
     * Returns an open cursor of "Rich Text" elements for the topic, ordered by ascending display
     * priority. The caller must close it.
     */
    public final Cursor getRichTextCursor(String elementTopicId) {
        final String table2 = TABLE_ELEMENTS;
        final SQLiteDatabase database = this.getReadableDatabase();
        final Cursor cursor = database.query(table2, null, COURSETOPICID + "=? AND " + ELEMENT_TYPE + "=?",
                new String[]{elementTopicId, "Rich Text"},
                null, null, DISPLAY_PRIORITY + " ASC");

        return cursor;
    }


    /**
     * Returns null, not an empty list, when reading fails, so callers must check for null. The
     * cursor is closed either way.
     */
    public List<CourseBookResponse.Modules.CourseTopics> getCourseTopics(final String community_id, final String module_id, final String courseTopicsID) {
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


    /**
     * Reads every row from the first one on and leaves the cursor open; the caller owns it.
     */
    public final List<CourseBookResponse.Modules.Elements.Attachments> readAttachments(Cursor cursor) {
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


    /**
     * The query runs outside the try, so an error in the query itself propagates instead of
     * returning false. The result is whatever isCursorUsable says about the lookup cursor.
     */
    public boolean elementExists(String elementTopicId) {
        SQLiteDatabase db = this.getReadableDatabase();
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


    /**
     * Returns an open cursor over every element with this content id. The caller must close it.
     */
    public final Cursor getCursorByContentId(String id) {
        final String table1 = TABLE_ELEMENTS;
        final SQLiteDatabase database = this.getReadableDatabase();
        final Cursor cursor = database.query(table1, null, CONTENT_ID + "=?", new String[]{id}, null, null, null);
        return cursor;
    }

    /**
     * Reads only the current row. The roll number comes from the StudentId column.
     */
    public final ReRegPapersResponseModel.ReregPaperDataModel.D.Results readReregResults(final Cursor cursor) {
        final ReRegPapersResponseModel.ReregPaperDataModel.D.Results result = new ReRegPapersResponseModel.ReregPaperDataModel.D.Results();
        final ReRegPapersResponseModel.ReregPaperDataModel.D.Results.Metadata metadata_result = new ReRegPapersResponseModel.ReregPaperDataModel.D.Results.Metadata();
        metadata_result.setId(getString(cursor, ID));
        metadata_result.setUri(getString(cursor, METADATA_URI));
        metadata_result.setType(getString(cursor, METADATA_TYPE));
        result.set__metadata(metadata_result);
        result.setResponseType(getString(cursor, ResponseType));
        result.setResponseMsg(getString(cursor, ResponseMsg));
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
        AnnouncementCommunityWriter.save(announcementResponse, teacher, database);
    }


    /**
     * Only rows whose element type passes isSupportedContentType are copied. The cursor still
     * advances past rejected rows.
     */
    public final List<CourseBookResponse.Modules.Elements.Attachments> readAttachmentsFiltered(final Cursor cursor, final ArrayList supportedType) {
        final List<CourseBookResponse.Modules.Elements.Attachments> output = new ArrayList<>();
        if (isCursorUsable(cursor)) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                final String elementType = getString(cursor, ELEMENT_TYPE);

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


    /**
     * Performs the same lookup on TABLE_CL_LINKS as elementExists, and the query again runs
     * outside the try.
     */
    public boolean isElementPresent(String elementTopicId) {
        SQLiteDatabase db = this.getReadableDatabase();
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

    /**
     * The first argument is matched against CONTENT_ID and the second against COURSETOPICID. The
     * caller must close the returned cursor.
     */
    public final Cursor getCursorByContentAndTopic(String elementTopicId, String topicId) {
        final String table1 = TABLE_ELEMENTS;
        final SQLiteDatabase database = this.getReadableDatabase();
        final Cursor cursor = database.query(table1, null, CONTENT_ID + "=? AND " + COURSETOPICID + "=?", new String[]{elementTopicId, topicId}, null, null, null);
        return cursor;
    }

    /**
     * Every summary stack detail row is paired with every element in the same module, so 2 detail
     * rows and 3 matching elements in one module give 6 rows. Rows are ordered by topic priority,
     * then by element priority. The caller must close the cursor.
     */
    public Cursor getSummaryStackAndVideos(final String community_id) {
        final SQLiteDatabase database = this.getReadableDatabase();
        final String query = "SELECT * FROM " + TABLE_SUMMARY_STACK_DETAILS + " AS T1  JOIN " + TABLE_ELEMENTS + " AS T2 ON T2." + MODULE_ID + "=T1." + MODULE_ID + " WHERE T2." + COMMUNITY_ID + "=? AND (T2." + ELEMENT_TYPE + "=? OR T2." +
                ELEMENT_TYPE + "=? ) ORDER BY " + "T1." + TOPIC_DISPLAY_PRIORITY + ", T2." + DISPLAY_PRIORITY;

        // String.valueOf on a null id yields the text "null", so a null community_id matches rows
        // whose id is that literal text.
        final Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(community_id), "Summary Stack", "Video"});
        return cursor;
    }

    /**
     * Each announcement is saved in its own call with the same type. An empty list writes nothing.
     */
    public void saveAnnouncements(List<AnnouncementResponse> notifications, int type) {
        for (AnnouncementResponse not : notifications) {
            DbSchema.save(not, this.getWritableDatabase(), type);
        }

    }

    /**
     * Reads every row from the first one on into communities and leaves the cursor open for the
     * caller.
     */
    public final List<CourseBookResponse.Community> readCommunities(Cursor cursor) {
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
     * Runs each table helper against the database passed in, in the order listed. Five of the
     * calls go through dropTable rather than setUp.
     */
    public void createAllTables(final SQLiteDatabase database) {
        UserProfileTable.dropTable(database);
        CourseDbWriter.setUp(database);
        CommunityDbWriter.setUp(database);
        BookTableCleaner.setUp(database);
        CourseTopicTable.dropTable(database);
        CardDbWriter.setUp(database);
        CardTextWriter.setUp(database);
        SubjectsTable.setUp(database);
        SummaryStackWriter.setUp(database);
        ReregPapersTable.setUp(database);
        ClLinksTable.setUp(database);
        DatabaseSchema.dropTable(database);
        ElementsTable.setUp(database);
        ModulesTable.setUp(database);
        SummaryStackDetailsTable.setUp(database);
        CourseDetailsTableCleaner.setUp(database);
        ModuleProgressDbWriter.setUp(database);
        ProgressDbWriter.setUp(database);
        CardsWriter.setUp(database);
        ActivityTableCleaner.setUp(database);
        DbSchema.setUp(database);
        AnnouncementCommunityWriter.setUp(database);
        NotificationsTable.setUp(database);
        CourseProfileTable.setUp(database);
        DownloadsTable.setUp(database);
        ExamsTable.setUp(database);
        AttachmentDbWriter.setUp(database);
        ContentTable.setUp(database);
        CacheTable.dropTable(database);
        SemestersTable.setUp(database);
        ResultsTable.setUp(database);
        DatabaseTableHelper.dropTable(database);
    }

    /**
     * Returns an open cursor; the caller must close it.
     */
    public final Cursor getCursorByElementId(final String s) {
        return this.getReadableDatabase().query(TABLE_ELEMENTS, null, ELEMENT_ID + "=?", new String[]{s}, null, null, null);
    }
}
