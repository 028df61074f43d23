package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.models.CourseProfileResponse;
import com.evdavia.main.models.HomeScreenCardResponseV2;
import com.evdavia.main.models.MyActivityResponse;
import com.evdavia.main.models.ReRegPapersResponseModel;
import com.evdavia.main.models.SummaryCard;
import com.evdavia.main.models.SummaryCardsResponse;
import com.evdavia.main.utilities.CursorUtils;
import com.evdavia.main.utilities.SMUDEUtils;

import java.util.ArrayList;
import java.util.List;

import libs.edunxt.com.logger.Logger;
import org.json.JSONObject;

/**
 * SQLiteOpenHelper for cached course data. Writes hand the writable database to helper writers,
 * and most reads turn failures or missing rows into null, 0 or an empty list.
 */
public class CourseCacheDatabase extends SQLiteOpenHelper {

	public void saveCourse(CourseProfileResponse.Course course) {
		CourseDbWriter.insertCourse(course, getWritableDatabase());
	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor getAllRows() {
		return getReadableDatabase().query(CourseColumns.COURSE_TABLE, null, null, null,
				null, null, null);
	}

	/*
	 * Returns the last element matching both ids, or null
	 */
	public CourseBookResponse.Modules.Elements findElement(String elementid,
			String bookId) {
		CourseBookResponse.Modules.Elements findElement = null;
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
		// Only rows whose read status equals "1" are returned. Grouping by source entity id yields
		// one card per source entity even if several rows share it.
		Cursor cursor = db.query(CourseColumns.HOME_CARDS_TABLE, null,
				CourseColumns.READ_STATUS + " =? ",
				new String[] {"1"}, CourseColumns.SOURCE_ENTITY_ID, null, null);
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
					// Only the value 1 counts as having an attachment. For any other value the
					// card gets no attachment list at all.
					boolean hasAttachment = CursorUtils.getInt(cursor,CourseColumns.HAS_ATTACHMENT) == 1;
					cardResponse.sethasAttachment(hasAttachment);
					if (hasAttachment) {
						HomeScreenCardResponseV2.Attachment attachment = new HomeScreenCardResponseV2.Attachment();
						attachment.setID(CursorUtils.getInt(cursor,CourseColumns.ATTACHMENT_ID));
						attachment.setName(CursorUtils.getString(cursor,CourseColumns.ATTACHMENT_NAME));
						attachment.setSize(CursorUtils.getString(cursor,CourseColumns.ATTACHMENT_SIZE));
						attachment.setType(CursorUtils.getString(cursor,CourseColumns.ATTACHMENT_TYPE));
						attachment.setURI(CursorUtils.getString(cursor,CourseColumns.ATTACHMENT_URI));
						// Each row holds the columns of a single attachment, so a card read here
						// never carries more than one attachment.
						List<HomeScreenCardResponseV2.Attachment> attachmentList = new ArrayList<>();
						attachmentList.add(attachment);
						cardResponse.setAttachment(attachmentList);
					}
					listCards.add(cardResponse);

					cursor.moveToNext();
				}
			}
		} catch (Exception e) {

			Logger.d("SMUDE", "Homescreen Cards Error:" + e + "");
		} finally {
			cursor.close();
		}

		return listCards;

	}

	public List<CourseBookResponse.Modules.Elements> getSummaryStackElements(
			String moduleId) {
		List<CourseBookResponse.Modules.Elements> elements;

		Cursor cursor = querySummaryStack(moduleId);

		try {
			// The cursor is closed even if reading throws, and the exception still reaches the
			// caller.
			elements = readElements(cursor);
		} finally {
			cursor.close();
		}

		return elements;
	}
	/**
	 * Rows come back in ascending tracking order. The caller must close the cursor.
	 */
	public final Cursor getAllTableRows() {
		return getReadableDatabase().query(CourseColumns.TRACKING_TABLE, null, null, null,
				null, null, CourseColumns.TRACKING_ORDER + " ASC");
	}

	public void saveContentValues(ContentValues contentValues) {

		CourseTopicTable.insert(contentValues, getWritableDatabase());
	}

	public void saveStringRecord(String createdDate, String subscriberId,
			String userid) {
		CourseDbWriter.insertRecord(createdDate, subscriberId, userid, getWritableDatabase());
	}

	public CourseBookResponse.Modules.Elements findElementById(String contentid) {
		Cursor cursor = getCursorByElementId(contentid);
		CourseBookResponse.Modules.Elements findElement = null;

		try {
			if (CursorUtils.isCursorUsable(cursor)) {
				cursor.moveToFirst();

				// Only the last row read is kept. With duplicate ids, the result depends on cursor
				// order, and it is null when nothing matches.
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

	/**
	 * Summary images are filtered on the summary module id column, while querySummaryStack uses
	 * the module id column. The two are not interchangeable.
	 */
	public final Cursor querySummaryImages(String moduleId) {
		return getReadableDatabase().query(CourseColumns.ELEMENTS_TABLE, null,
				CourseColumns.SUMMARY_MODULE_ID + "=? AND " + CourseColumns.ELEMENT_TYPE
						+ "=?", new String[] { moduleId, "Summary Image" }, null,
				null, CourseColumns.POSITION + " ASC");
	}

	public final Cursor querySummaryStack(String moduleId) {
		return getReadableDatabase().query(CourseColumns.ELEMENTS_TABLE, null,
				CourseColumns.MODULE_ID + "=? AND " + CourseColumns.ELEMENT_TYPE + "=?",
				new String[] { moduleId, "Summary Stack" }, null, null,
				CourseColumns.POSITION + " ASC");
	}

	public void saveTopic(String moduleId, String topicId,
			String elementid, CourseBookResponse.Modules modules, CourseBookResponse.Modules.CourseTopics topics) {
		CourseTopicTable.insertTopic(moduleId, topicId, elementid, modules, topics, getWritableDatabase());
	}

	public void saveCommunity(CourseBookResponse.Community community) {
		CommunityDbWriter.insertCommunity(community, getWritableDatabase());
	}

	public boolean hasRecord(String moduleId) {
		Cursor cursor = getReadableDatabase().query(CourseColumns.TRACKING_TABLE,
				null, CourseColumns.TRACKING_KEY + "=?",
				new String[] { moduleId }, null, null,
				CourseColumns.TRACKING_DATE + " DESC");
		try {
			if (cursor.getColumnCount() > 0)
				return true;
		} catch (Exception ignored) {
		} finally {
			cursor.close();
		}

		return false;
	}


	public List<CourseBookResponse.Modules.Elements> getQuizElements(String moduleId) {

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
		ProgressDbWriter.insert(contentValues, getWritableDatabase());
	}

	public void updateTopic(String moduleId, String topicId,
			String elementid, CourseBookResponse.Modules modules, CourseBookResponse.Modules.CourseTopics topics) {
		CourseTopicTable.updateTopic(moduleId, topicId, elementid, modules, topics, getWritableDatabase());
	}

	public List<CourseBookResponse.Modules.Elements> getChildElements(CourseBookResponse.Modules.Elements element) {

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

		Cursor cursor= getReadableDatabase().query(CourseColumns.KEY_VALUE_TABLE,null,CourseColumns.KEY + "=?",
				new String[]{key},null,null,null);
		String pushNotificationMesageid = null;
		try {
			if(CursorUtils.isCursorUsable(cursor)){
				cursor.moveToFirst();
				// When several rows share the key, the value from the last row read wins. The
				// result is null when the key is absent or reading fails.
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
		// The parentheses around the two type tests are needed: without them AND binds tighter
		// than OR, and Video rows from every module would match.
		return getReadableDatabase().query(CourseColumns.ELEMENTS_TABLE, null,
				CourseColumns.MODULE_ID + "=? AND ( " + CourseColumns.ELEMENT_TYPE
						+ "=? OR " + CourseColumns.ELEMENT_TYPE + "=? )",
				new String[] { moduleId, "Summary Stack", "Video" }, null, null,
				CourseColumns.POSITION + " ASC");
	}


	public void saveElementsProgress(
			List<CourseBookResponse.ProgressData.LearningElementsProgress> learningElementsProgresses) {
		// Each item is written by a separate call, so an exception part way leaves the earlier
		// items stored. A null list throws.
		for (int i = 0; i < learningElementsProgresses.size(); i++) {
			ProgressDbWriter.insertElementProgress(learningElementsProgresses.get(i), getWritableDatabase());
		}
	}

	public void saveStatus(String contentId, int status) {

		// Failures are printed and not rethrown, so the caller cannot tell whether the status was
		// saved.
		try {
			CardTextWriter.updateStatus(contentId, status, getWritableDatabase());

		} catch (Exception e) {

			SMUDEUtils.printStack(e);
		}
	}

	public ReRegPapersResponseModel.ReregPaperDataModel.D.Results getReregResult() {
		Cursor cursor = getReadableDatabase().query(CourseColumns.REREG_RESULTS_TABLE, null,
				null,
				null, null, null, null);

		ReRegPapersResponseModel.ReregPaperDataModel.D.Results results = null;
		try {
			if (CursorUtils.isCursorUsable(cursor)) {
				cursor.moveToFirst();
				// Only the first row of the table is read. The result is null when the table is
				// empty or the read fails.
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

		Cursor cursor = getReadableDatabase().query(CourseColumns.LEARNING_PROGRESS_TABLE,
				null, CourseColumns.LEARNING_PROGRESS_KEY + "=?",
				new String[] { courseId }, null, null, null);
		int count = 0;

		try {
			if (CursorUtils.isCursorUsable(cursor)) {
				// Reads the progress count column, while getLearningElementProgress reads the
				// progress value column of the same table. A missing row and a stored 0 both
				// return 0.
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
		SummaryCard summaryCard = new SummaryCard();
		SQLiteDatabase db = getReadableDatabase();

		Cursor cursor = db.query(CourseColumns.SUMMARY_IMAGE_TABLE, null,
				CourseColumns.SUMMARY_MODULE_ID + "=?",
				new String[]{contentId}, null, null, null);

		try {
			if (CursorUtils.isCursorUsable(cursor)) {

				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					// When no row matches, the card comes back with default field values and
					// cardType unset. This method never returns null.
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
		CardDbWriter.insert(contentValues, getWritableDatabase());
	}

	/** Stores the larger of the saved and the given progress for the key */
	public void updateProgressMax(int maxProgress, String key) {
		try {

			int progressNow = CourseCacheDatabase.getInstance(SMUDEApp.getInstance())
					.getLearningElementProgress(key);
			// Example: saved 70 and given 40 stores 70, while saved 30 and given 40 stores 40. A
			// missing row reads as 0, so any given value of 0 or more is stored.
			if (progressNow >= maxProgress)
				maxProgress = progressNow;
			// This write happens even when the stored value would not change.
			ProgressDbWriter.updateProgress(key, maxProgress, getWritableDatabase());

		} catch (Exception e) {

			SMUDEUtils.printStack(e);
		}
	}

	public ReRegPapersResponseModel.ReregPaperDataModel.D.Results getReregResultByKey(
			String eid) {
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
		// Unlike the other element queries, this one has no ORDER BY, so row order is whatever
		// SQLite returns.
		return getReadableDatabase().query(CourseColumns.ELEMENTS_TABLE, null,
				CourseColumns.SUMMARY_MODULE_ID + "=? AND " + CourseColumns.ELEMENT_TYPE
						+ "=?", new String[] { moduleId, "Summary Stack" }, null,
				null, null);
	}

	public void saveHierarchy(String moduleId, CourseBookResponse.Modules modules,
			CourseBookResponse.Modules.Elements element, CourseBookResponse.Modules.CourseTopics topic) {

		CardDbWriter.insertElement(moduleId, modules, element, topic, getWritableDatabase());
	}

	public void saveElementProgress(
			CourseBookResponse.ProgressData.LearningElementsProgress learningElementsProgress) {

		ProgressDbWriter.writeElementProgress(learningElementsProgress, getWritableDatabase());
	}

	public List<MyActivityResponse> getMyActivities(int userId) {

		// Grouped by activity id so duplicates collapse to one entry, with the newest timestamp
		// first.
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
		// A null or blank id returns null without querying.
		if (contentId == null || contentId.trim().isEmpty()) {
			return null;
		}
		Cursor cursor = querySummaryStackOnly(contentId);

		try {
			if (CursorUtils.isCursorUsable(cursor)) {
				cursor.moveToFirst();
				// Each row overwrites the previous one, so when several rows match, the last one
				// returned by the unordered query wins.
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
		AttachmentDbWriter.insertCard(homeScreenCardResponse, attachment, getWritableDatabase());
	}

	public void saveValue(String contentId, String type) {
		CardDbWriter.updateFlag(type, contentId, getWritableDatabase());
	}

	public Cursor getAllRowsOrdered() {
		return getReadableDatabase().query(CourseColumns.KEY_VALUE_TABLE, null, null,
				null, null, null, CourseColumns.ENTRY_ID + " ASC");
	}

	public int getCountByKey(String key) {

		Cursor cursor = getReadableDatabase().query(CourseColumns.COMPLETION_TABLE,
				null, CourseColumns.COMPLETION_KEY + "=?",
				new String[] { key }, null, null, null);
		int count = 0;

		try {
			if (CursorUtils.isCursorUsable(cursor) && cursor.getCount() > 0) {

				cursor.moveToFirst();
				// Same table and key as getCompletionCount, but reads the progress value column
				// instead of the progress count column.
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
		return getReadableDatabase().query(CourseColumns.ELEMENTS_TABLE,
				null, CourseColumns.SUMMARY_MODULE_ID + "=? AND " + CourseColumns.ELEMENT_TYPE
						+ "=?", new String[] { topicId, "Web Survey" }, null, null,
				CourseColumns.POSITION + " ASC");
	}

	public void saveSummaryImageBullet(String nodeid, SummaryCardsResponse.summaryCards.summary_image_bullet summaryImageBulletItem, String path, String filename) {
		CardsWriter.insertImageBullet(nodeid, summaryImageBulletItem, path, filename, getWritableDatabase());
	}

	public void saveAndMarkValue(String contentId, String type) {
		CardDbWriter.updateValue(type, contentId, getWritableDatabase());
		// The second call passes the literal "0" as the content id, so it updates the row keyed
		// "0" and not contentId.
		saveValue("0", type);
	}

	public void syncPendingOrders() {
		Cursor cursor = getReadableDatabase().query(
				CourseColumns.ORDERS_TABLE, null, null, null,
				CourseColumns.ORDER_ID, null, null);
		try {

			if (CursorUtils.isCursorUsable(cursor)) {

				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {

					String response = CursorUtils.getString(cursor,CourseColumns.ORDER_RESPONSE);
					final String orderType = CursorUtils.getString(cursor,CourseColumns.ORDER_TYPE);

					// Only orders whose response is Failure or Completed, in any letter case, are
					// sent. Rows with a null or other response are left alone.
					if (response != null
							&& (response.equalsIgnoreCase("Failure") || response
									.equalsIgnoreCase("Completed"))) {

						// Read the row here; the cursor moves on and is closed before the thread runs
						final JSONObject jsonObject;
						try {
							jsonObject = cursorToTransactionJson(cursor);
						} catch (Exception ignored) {
							// A row that cannot be turned into JSON is skipped, and the cursor has
							// to be advanced before continue or the loop would never end.
							cursor.moveToNext();
							continue;
						}

						// One thread is started per matching order. The network check runs inside
						// the thread, so an order found while offline is not sent and is not
						// retried by this method.
						Thread t = new Thread(new Runnable() {

							@Override
							public void run() {

								try {
									if (SMUDEUtils.isNetworkAvailable(SMUDEApp
											.getInstance()))

									{

										// Only an order type of "1" goes to the resit update and
										// any other value goes to the rereg update. A null order
										// type throws inside the thread, and that exception is
										// swallowed.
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
		// The course instance id is matched against the module id column.
		Cursor cursor = getReadableDatabase().query(CourseColumns.TOPICS_TABLE,
				null, CourseColumns.TOPIC_TYPE + "=? AND "
						+ CourseColumns.MODULE_ID + "=?", new String[] {
						"Study Material", course_instance_id }, null, null, null);
		List<CourseBookResponse.Modules.CourseTopics> list;

		try {
			list = readTopics(cursor);
		} catch (Exception e) {
		// On a read failure this returns null rather than an empty list, so callers must handle
		// both.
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
		// The quiz list is sorted by position ascending, so this is the lowest-positioned quiz, or
		// null when the module has none.
		List<CourseBookResponse.Modules.Elements> list = getQuizElements(moduleId);
		CourseBookResponse.Modules.Elements firstElement = null;
		if (list.size() > 0)
			firstElement = list.get(0);
		return firstElement;
	}
	public void saveSummaryImageText(String nodeid, SummaryCardsResponse.summaryCards.imageText imageTextItem, String path, String filename) {
		CardsWriter.insertImageText(nodeid, imageTextItem, path, filename, getWritableDatabase());

	}

	public void saveHierarchyValues(String nodeId, CourseBookResponse.Modules module, CourseBookResponse.Modules.Elements element, CourseBookResponse.Modules.CourseTopics topic) {
		CardDbWriter.updateElement(nodeId, module, element, topic, getWritableDatabase());
	}

	public Boolean isSupportedContentType(String contentType, ArrayList contentFormat) {
		// contentType is compared ignoring case, but contentFormat must contain the upper-case
		// strings exactly, because contains uses equals. A null contentType throws.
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
		return getReadableDatabase().query(CourseColumns.ELEMENTS_TABLE, null,
				CourseColumns.MODULE_ID + "=? AND ("
						+ CourseColumns.ELEMENT_TYPE + "=? )", new String[] {
						topicId, "Quiz" }, null, null, CourseColumns.POSITION + " ASC");
	}

	public String getLatestValue(String courseId) {
		SQLiteDatabase db = getReadableDatabase();
		// LIMIT 0,1 means offset 0 and one row: the newest row with a non-null upload time for
		// this course. The loop below therefore runs at most once, and the result is null when no
		// row qualifies.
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

        return courseJson;
	}

	public void saveModulesProgress(
			List<CourseBookResponse.ProgressData.LearningModulesProgress> learningModulesProgresses) {
		for (int i = 0; i < learningModulesProgresses.size(); i++) {
			ModuleProgressDbWriter.insertModuleProgress(learningModulesProgresses.get(i), getWritableDatabase());
		}
	}

	public void saveAttachmentProgress(String contentId, CourseBookResponse.Modules module, CourseBookResponse.Modules.Elements element,
			CourseBookResponse.Modules.CourseTopics topic, CourseBookResponse.Modules.Elements.Attachments attachment) {

		CardTextWriter.insertAttachment(contentId, module, element, topic, attachment, getWritableDatabase());
	}

	public void createTables() {
		DbSchema.createTables(getWritableDatabase());
	}

	/**
	 * @return List of attachments
	 */
	public List<CourseBookResponse.Modules.Elements.Attachments> getAttachments(String fileId) {
		List<CourseBookResponse.Modules.Elements.Attachments> attachmentsList = new ArrayList<>();
		Cursor cursor = queryEpubByKey(fileId);

		try {

			// If reading fails, the empty list created above is returned instead of null.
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

}
