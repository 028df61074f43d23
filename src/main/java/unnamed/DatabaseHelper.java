package unnamed;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.models.CourseBookResponse.Modules.CourseTopics;
import com.evdavia.main.models.CourseBookResponse.Modules.Elements;
import com.evdavia.main.models.CourseBookResponse.Modules.Elements.Attachments;
import com.evdavia.main.models.CourseProfileResponse;
import com.evdavia.main.models.CourseProfileResponse.ResultData.Semesters;
import com.evdavia.main.models.QuizQuestion;
import com.evdavia.main.models.ReRegPapersResponseModel.ReregPaperDataModel.D.Results;
import com.evdavia.main.utilities.CursorUtils;
import com.evdavia.main.utilities.SMUDEUtils;

import java.util.ArrayList;
import java.util.List;

import libs.edunxt.com.logger.Logger;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Returns quizzes in the unit's module whose display priority is strictly greater than the
	 * unit's, in ascending order. For a unit at priority 3 that means quizzes at 4, 5 and so on,
	 * but not another quiz at 3. The caller owns and must close the cursor.
	 */
	public Cursor queryQuizzesAfter(Elements unit) {
		return getReadableDatabase().query(DbContract.TABLE_ELEMENTS, null, DbContract.COLUMN_MODULE_ID + "=? AND (" + DbContract.COLUMN_ELEMENT_TYPE + "=? ) AND " + DbContract.COLUMN_DISPLAY_PRIORITY + " > ?", new String[] { unit.getModuleid(), "Quiz", String.valueOf(unit.getDisplaypriority()) }, null, null, DbContract.COLUMN_DISPLAY_PRIORITY + " ASC");
	}

	/**
	 * One "Assignment" attachment per element of the module. The file URI and file type hold the
	 * literal "Assignment" rather than a location.
	 */
	public List<Attachments> buildAssignmentAttachments(String modulID) {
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

	/**
	 * True when at least one community row has this id. Any exception while reading the count is
	 * also reported as true, so callers cannot tell a failure from a hit.
	 */
	public boolean hasCommunityRecord(String courseID) {
		SQLiteDatabase db = getReadableDatabase();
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

	public void resetTablesOne() {
		SchemaTableThirty.resetTable(getWritableDatabase());
	}

	/**
	 * Groups by key and keeps the path from the last row read. Returns "" when nothing matches or
	 * when reading throws, so an empty result does not mean the key is absent.
	 */
	public String findValueByKey(String type) {
		String value = "";
		SQLiteDatabase db = getReadableDatabase();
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

	/**
	 * Grouped by semester name, so the list holds one entry per distinct name. Rows read before an
	 * exception stay in the list; the rest are dropped.
	 */
	public List<Semesters> getSemesters() {
		SQLiteDatabase db = getReadableDatabase();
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

	/**
	 * Each topic gets its own cursor, closed in finally even if reading it fails. A topic whose
	 * attachments throw contributes nothing, and the rest are still collected.
	 */
	public List<Attachments> buildAttachmentsFromTopics(String moduleID) {
		List<Attachments> mAttachmentsList = new ArrayList<Attachments>();

		List<CourseTopics> mList = getStudyMaterialTopics(moduleID);
		for (int i = 0; i < mList.size(); i++) {
			CourseTopics topic = mList.get(i);
			Cursor attaches = queryAttachmentsByTopicId(topic.getID());

			try {
				mAttachmentsList.addAll(readAttachments(attaches));
			} catch (Exception e) {

			} finally {
				attaches.close();
			}
		}

		return mAttachmentsList;

	}

	/**
	 * True when a tracked entry exists for this key. As in hasCommunityRecord, an exception counts
	 * as a hit.
	 */
	public boolean hasTrackedEntry(String courseID) {
		SQLiteDatabase db = getReadableDatabase();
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
	 * clearStoreOne to clearStoreFive all clear the same SchemaTableSt table.
	 */
	public void clearStoreOne() {
		SchemaTableSt.clearTable(getWritableDatabase());
	}

	/**
	 * Same contract as findValueByKey, keyed on file type: the last row's path is returned, or ""
	 * if there is none or on error.
	 */
	public String findValueByFileType(String fileType) {
		String filePath = "";
		SQLiteDatabase db = getReadableDatabase();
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

	/**
	 * Unlike most readers here, this one has no catch, so query or read errors reach the caller.
	 * The cursor is still closed. Returns "" when no answer is stored for the index pair.
	 */
	public String getStringByIndices(int arg0, int arg1) {
		SQLiteDatabase db = this.getReadableDatabase();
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

	/**
	 * One "Rich Text" attachment per element from getUnmarkedElements. No file URI or file type is
	 * set.
	 */
	public List<Attachments> buildRichTextAttachments(String modulID) {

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
		Cursor cursor = getReadableDatabase().query(DbContract.TABLE_FILES, null, null, null, null, null, null);
		return !CursorUtils.isCursorUsable(cursor);
	}

	public void clearStoreTwo() {
		SchemaTableSt.clearTable(getWritableDatabase());
	}

	/**
	 * The loop keeps the last row read, but queryById yields at most one row per id. Returns null
	 * when no topic matches. If reading throws, the exception is logged and whatever was built so
	 * far is returned, possibly null, and the cursor is still closed in finally.
	 */
	public CourseTopics findCourseTopic(String topicID) {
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
	 * Returns the first row that readElement turns into a non-null element, and null if none does.
	 * The finally block closes the cursor on the early return as well.
	 */
	public Elements findFirstElement(String courseCommunityID) {
		Cursor cursor = queryElementsByCommunity(courseCommunityID);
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

	/**
	 * One "Slm Unit" attachment per element from getFilteredElementsByKey.
	 */
	public List<Attachments> buildSlmUnitAttachments(String modulID) {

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

	/**
	 * Same rule as hasCommunityRecord: an exception is printed and reported as true.
	 */
	public boolean hasRecordById(String topicID) {
		SQLiteDatabase db = getReadableDatabase();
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

	/**
	 * Called once, when the database file is first created. Every table is built here; later
	 * schema changes go through onUpgrade.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		SchemaTableOne.createTable(db);
		SchemaTableSt.createTable(db);
		SchemaTableThree.createTable(db);
		SchemaTableFour.createTable(db);
		SchemaTableFive.createTable(db);
		SchemaTableSix.createTable(db);
		SchemaTableSeven.createTable(db);
		SchemaTableEight.createTable(db);
		SchemaTableNine.createTable(db);
		SchemaTableTen.createTable(db);
		SchemaTableEleven.createTable(db);
		SchemaTableTwelve.createTable(db);
		SchemaTableThirteen.createTable(db);
		SchemaTableFourteen.createTable(db);
		SchemaTableFifteen.createTable(db);
		SchemaTableSixteen.createTable(db);
		SchemaTableSeventeen.createTable(db);
		SchemaTableEighteen.createTable(db);
		SchemaTableNineteen.createTable(db);
		SchemaTableTwenty.createTable(db);
		SchemaTableTwentyOne.createTable(db);
		SchemaTableTwentyTwo.createTable(db);
		SchemaTableTwentyThree.createTable(db);
		SchemaTableTwentyFour.createTable(db);
		SchemaTableTwentyFive.createTable(db);
		SchemaTableTwentySix.createTable(db);
		SchemaTableTwentySeven.createTable(db);
		SchemaTableTwentyEight.createTable(db);
		SchemaTableTwentyNine.createTable(db);
		SchemaTableThirty.createTable(db);
		SchemaTableThirtyOne.createTable(db);
		SchemaTableThirtyTwo.createTable(db);
		SchemaTableThirtyThree.createTable(db);

	}

	/**
	 * Runs only when the version rises. The tables are recreated before the logout call, which
	 * receives the same db. A lower new version never reaches this method, because
	 * SQLiteOpenHelper routes it to onDowngrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion > oldVersion) {
			createAllTables(db);
			createAllTables2(db);
			SMUDEUtils.LogOutFromTheApp(db);
		}
	}

	/**
	 * True when any paper has status code 10, 20 or 60. An exception is reported as false, the
	 * reverse of the has...Record methods.
	 */
	public boolean hasStatusCodes() {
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
		SchemaTableSt.clearTable(getWritableDatabase());
	}

	/**
	 * Topics for a community, in ascending topic priority. The caller closes the cursor.
	 */
	public final Cursor queryByCommunity(String communityID) {
		return getReadableDatabase().query(DbContract.TABLE_COURSE_TOPICS, null, DbContract.COLUMN_COMMUNITY_ID + "=?", new String[] { communityID }, null, null, DbContract.COLUMN_TOPIC_PRIORITY + " ASC");
	}

	/**
	 * Never returns null. With no matching row, or on an error, the caller gets an empty
	 * QuizQuestion.
	 */
	public QuizQuestion getQuizQuestion(int questionid) {
		SQLiteDatabase db = getReadableDatabase();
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
				// Stored as an integer; only 1 maps to true, and any other value, 0 included, maps
				// to false.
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

	/**
	 * Here the file URI carries the element's content id rather than a path. File type and
	 * extension are both the literal "Summary Image".
	 */
	public List<Attachments> buildSummaryImageAttachments(String modulID) {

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

	/**
	 * Case-insensitive match on "New" across all rows for the topic. An exception ends the scan
	 * and returns what was found up to that point.
	 */
	public boolean hasNewStatus(String topicID) {
		SQLiteDatabase db = getReadableDatabase();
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
		SchemaTableSt.clearTable(getWritableDatabase());
	}

	/**
	 * Groups by topic id, so at most one row comes back for a given id. The returned cursor is
	 * open and the caller must close it.
	 */
	public final Cursor queryById(String topicID) {
		return getReadableDatabase().query(DbContract.TABLE_COURSE_TOPICS, null, DbContract.COLUMN_TOPIC_ID + "=?", new String[] { topicID }, DbContract.COLUMN_TOPIC_ID, null, null);
	}

	/**
	 * The int is concatenated into the SQL, so only a number can reach the LIMIT clause. For
	 * example, 5 gives the first five names in ascending order. SQLite reads a negative LIMIT as
	 * no limit, so -1 returns every name.
	 */
	public List<String> getTopNames(int topDouble) {
		SQLiteDatabase db = getReadableDatabase();
		List<String> users = new ArrayList<String>();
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

	/**
	 * The name comes from getElementname, not the display name that the other builders use. The
	 * file URI is the element id.
	 */
	public List<Attachments> buildQuizAttachments(String modulID) {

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

	/**
	 * True when any element carries this group id. An exception also returns true.
	 */
	public boolean hasGroupRecord(String groupID) {

		SQLiteDatabase db = getReadableDatabase();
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
		SchemaTableSt.clearTable(getWritableDatabase());
	}

	public final Cursor queryByCommunityAndModule(String communityID, String moduleID, String courseID) {
		return getReadableDatabase().query(DbContract.TABLE_COURSE_TOPICS, null, DbContract.COLUMN_COMMUNITY_ID + "=? AND " + DbContract.COLUMN_MODULE_ID + "=?", new String[] { moduleID, courseID }, null, null, DbContract.COLUMN_TOPIC_PRIORITY + " ASC");
	}

	/**
	 * Papers in category "03", ordered by sort order. If a row fails to read, the rows already
	 * read are returned and the remainder is silently dropped.
	 */
	public List<Results> getPendingReregResultsOne() {
		List<Results> mPaperModelList = new ArrayList<Results>();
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

	/**
	 * Unlike the assignment, rich-text and SLM builders, this one takes the course topic id from
	 * the element itself.
	 */
	public List<Attachments> buildSummaryStackAttachments(String modulID) {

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
	 * the scan and keeps the result so far. The outer catch covers building the formatter; if that
	 * fails, the cursor is left unclosed by this method.
	 */
	public boolean hasNonNullEntry() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(DbContract.TABLE_TIMED_ENTRIES, null, null, null, null, null, null);

		boolean hasNB = false;
		try {
			FieldFormatter f = new FieldFormatter(AppConfig.DEFAULT_FORMAT);
			try {
				if (CursorUtils.isCursorUsable(cursor)) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						String eTime = CursorUtils.getString(cursor, DbContract.COLUMN_END_TIME);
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

	public void resetTablesTwo() {
		SchemaTableOne.resetTable(getWritableDatabase());
	}

	public final Cursor queryNonStudyMaterial(String communityID, String moduleID, String topicType) {
		return getReadableDatabase().query(DbContract.TABLE_COURSE_TOPICS, null, DbContract.COLUMN_COMMUNITY_ID + "=? AND " + DbContract.COLUMN_MODULE_ID + "=? AND " + DbContract.COLUMN_TOPIC_NAME + "!=?", new String[] { moduleID, topicType, "Study Material" }, DbContract.COLUMN_TOPIC_ID, null, DbContract.COLUMN_TOPIC_PRIORITY + " ASC");
	}

	/**
	 * Same as getPendingReregResultsOne, but for category "04".
	 */
	public List<Results> getPendingReregResultsTwo() {
		List<Results> mPaperModelList = new ArrayList<Results>();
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

}
