package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;

import com.evdavia.imamanipal.R;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.AnnouncementResponse;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.models.QuizQuestion;
import com.evdavia.main.models.ReRegPapersResponseModel;
import com.evdavia.main.models.ResitPapersResponseModelV2;
import com.evdavia.main.models.SummaryCard;
import com.evdavia.main.models.SummaryCardsResponse;
import com.evdavia.main.utilities.CursorUtils;

import java.util.ArrayList;
import java.util.List;

import libs.edunxt.com.logger.Logger;

/**
 * Reads cached course data and passes writes to writer helpers along with this helper's writable
 * database. Methods returning a Cursor leave closing to the caller; methods returning lists close
 * their own cursors and give an empty list when no rows match.
 */
public class CourseCacheDatabase extends SQLiteOpenHelper {

    /**
     * Returns COLUMN_COURSE_ID of the newest TABLE_MODULES row whose COLUMN_MODULE_ID equals
     * startDate, or null when no row matches or reading fails. String.valueOf turns a null
     * argument into the text "null", which is then matched literally. rawQuery runs before the
     * try, so errors from the query itself are not swallowed. "Newest" follows SQLite's ordering
     * of the stored date_created values, so text dates sort by time only if their format does.
     */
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
                // LIMIT 0,1 yields at most one row, so this loop runs at most once and group ends
                // as that row's value.
                while (!cursor.isAfterLast()) {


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

    public void saveContentValues(ContentValues contentValues) {
        ModuleProgressDbWriter.insert(contentValues, getWritableDatabase());
    }

    public void saveElementAttachment(String courseid, CourseBookResponse.Modules module, CourseBookResponse.Modules.Elements elements, CourseBookResponse.Modules.CourseTopics courseTopics, CourseBookResponse.Modules.Elements.Attachments attachments) {
        CardTextWriter.insertAttachment(courseid, module, elements, courseTopics, attachments, getWritableDatabase());
    }

    public void clearElements() {
        CardTextWriter.clear(getWritableDatabase());
    }

    /**
     * Returns an open cursor over TABLE_ELEMENTS for one module id, in ascending display priority;
     * closing it is left to the caller.
     */
    public Cursor getRowsByKey(String key) {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.query(CourseColumns.TABLE_ELEMENTS,
                null,
                CourseColumns.COLUMN_MODULE_ID + "=?",
                new String[]{key},
                null,
                null,
                CourseColumns.COLUMN_DISPLAY_PRIORITY + " ASC");
    }

    /**
     * Builds one element per row in cursor order. No rows give an empty list, and the cursor is
     * closed even if readElement throws.
     */
    public List<CourseBookResponse.Modules.Elements> getElementsByKey(String key) {
        List<CourseBookResponse.Modules.Elements> elementsList = new ArrayList<>();
        Cursor cursor = queryElementsByKey(key);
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
     * Returns COLUMN_USER_ID from the most recently created TABLE_ELEMENTS row. Rows without a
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
                    group = CursorUtils.getString(cursor, CourseColumns.COLUMN_USER_ID);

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

    public void saveModuleValues(ContentValues contentValues) {
        BookTableCleaner.insert(contentValues, getWritableDatabase());
    }

    public void saveKeyValue(String key, String value) {
        CardDbWriter.save(key, value, getWritableDatabase());
    }

    public void clearCache() {
        CommunityDbWriter.clear(getWritableDatabase());
    }

    public List<QuizQuestion> getQuizQuestions() {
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
                // Only a stored value of 1 sets a flag; any other value reads as false.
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
        Cursor cursor = queryElementsByCourse(courseID);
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
     * Same pattern on TABLE_MODULE_ELEMENTS: matches COLUMN_ELEMENT_ID and returns the newest
     * matching row's COLUMN_MODULE_ID, or null.
     */
    public String getLatestSecondaryValue(String startDate) {
        SQLiteDatabase db = this.getReadableDatabase();

        // Construct the SQL query
        String query = "SELECT * FROM " + CourseColumns.TABLE_MODULE_ELEMENTS +
                " WHERE " + CourseColumns.COLUMN_ELEMENT_ID + " = ?" +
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
        BookTableCleaner.insertModule(modulesID, coursemasterid, userID, modules, getWritableDatabase());
    }

    public void saveLearningProgress(CourseBookResponse.ProgressData.LearningModulesProgress learningProgress) {
        ModuleProgressDbWriter.saveProgress(learningProgress, getWritableDatabase());
    }

    /**
     * Makes the same call as clearStatisticsTable.
     */
    public void clearStatistics() {
        CourseDbWriter.clear(getWritableDatabase());
    }

    /**
     * Puts the single card from getSummaryCard first, then the list cards. If getSummaryCard
     * throws, nothing is added; if only the list call throws, the result holds just the single
     * card. Errors are logged, never thrown.
     */
    public List<SummaryCard> getSummaryCards(String Id) {
        List<SummaryCard> summaryCards = new ArrayList<>();
        try {
            summaryCards.add(getSummaryCard(Id));
            summaryCards.addAll(getSummaryCardList(Id));
        } catch (Exception e) {
            Logger.d("SMUDE", "Error:" + e);
        }

        return summaryCards;
    }

    /**
     * Keeps only rows from getRichTextCursor whose ID isElementPresent reports as absent. The
     * cursor is closed even if reading throws.
     */
    public List<CourseBookResponse.Modules.Elements> getUnmarkedElements(String Id) {
        List<CourseBookResponse.Modules.Elements> elementsList = new ArrayList<>();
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
     * Matches COLUMN_COURSE_ID on TABLE_CARDS and returns the newest matching row's cards_position
     * value, or null.
     */
    public String getLatestCardValue(String startDate) {
        SQLiteDatabase db = this.getReadableDatabase();

        // Construct the SQL query
        String query = "SELECT * FROM " + CourseColumns.TABLE_CARDS +
                " WHERE " + CourseColumns.COLUMN_COURSE_ID + " = ?" +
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
        SummaryPointsWriter.savePoints(id, points, courseid, userid, getWritableDatabase());
    }

    public void saveModuleProgress(String read, String status, String userId, CourseBookResponse.Modules modules) {
        BookTableCleaner.updateModuleProgress(read, status, userId, modules, getWritableDatabase());
    }

    public void clearTable() {
        CourseTopicTable.clear(getWritableDatabase());
    }

    /**
     * Only rows stored for pageNo are returned, and a page with no rows gives an empty list.
     */
    public List<AnnouncementResponse> getAnnouncements(int pageNo) {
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
     * Same filter as getUnmarkedElements, applied to rows from queryVideoCursor.
     */
    public List<CourseBookResponse.Modules.Elements> getFilteredElementsByKey(String key) {
        List<CourseBookResponse.Modules.Elements> elementsList = new ArrayList<>();
        Cursor cursor = queryVideoCursor(key);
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

    /**
     * Matches the cards_position column and returns the newest matching row's card text, or null.
     */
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

    /**
     * Clears the feedback messages, then inserts 15 rows. Each threshold 10, 25, 50, 75 and 100
     * gets one message per colour, in the order pink_red, orange, Color.GREEN. getWritableDatabase
     * hands back the helper's cached open database, so the repeated calls reuse one connection.
     */
    public void seedFeedbackMessages() {
        FeedbackMessageWriter.clear(getWritableDatabase());


        FeedbackMessageWriter.insert(10, SMUDEApp.getInstance().getResources().getColor(R.color.pink_red), "Let’s begin! Start taking quizzes.", getWritableDatabase());
        FeedbackMessageWriter.insert(10, SMUDEApp.getInstance().getResources().getColor(R.color.orange), "Now that’s a headstart. Study well!", getWritableDatabase());
        FeedbackMessageWriter.insert(10, Color.GREEN, "This has been a brilliant debut! Keep it up", getWritableDatabase());

        FeedbackMessageWriter.insert(25, SMUDEApp.getInstance().getResources().getColor(R.color.pink_red), "Running through topics isn't a bad strategy.", getWritableDatabase());
        FeedbackMessageWriter.insert(25, SMUDEApp.getInstance().getResources().getColor(R.color.orange), "That’s great. Just keep up this momentum.", getWritableDatabase());
        FeedbackMessageWriter.insert(25, Color.GREEN, "Consistent performance is what this is all about", getWritableDatabase());

        FeedbackMessageWriter.insert(50, SMUDEApp.getInstance().getResources().getColor(R.color.pink_red), "Give a shot at a couple of quizzes and see what happens to this circle.", getWritableDatabase());
        FeedbackMessageWriter.insert(50, SMUDEApp.getInstance().getResources().getColor(R.color.orange), "This journey seems to be getting better.", getWritableDatabase());
        FeedbackMessageWriter.insert(50, Color.GREEN, "This seems to be a memorable journey", getWritableDatabase());

        FeedbackMessageWriter.insert(75, SMUDEApp.getInstance().getResources().getColor(R.color.pink_red), "That didn’t seem hard.Now start for real!", getWritableDatabase());
        FeedbackMessageWriter.insert(75, SMUDEApp.getInstance().getResources().getColor(R.color.orange), "Good progress! Time to focus on performance now.", getWritableDatabase());
        FeedbackMessageWriter.insert(75, Color.GREEN, "Your performance has really got us noticing", getWritableDatabase());

        FeedbackMessageWriter.insert(100, SMUDEApp.getInstance().getResources().getColor(R.color.pink_red), "Your goal now is change the circle to green.", getWritableDatabase());
        FeedbackMessageWriter.insert(100, SMUDEApp.getInstance().getResources().getColor(R.color.orange), "Super-impressed! Consider converting your circle to green.", getWritableDatabase());
        FeedbackMessageWriter.insert(100, Color.GREEN, "There’s no end to learning. Don't you agree?", getWritableDatabase());


    }

    public void saveModuleOrder(int position, String moduleid) {
        BookTableCleaner.updateModuleOrder(position, moduleid, getWritableDatabase());
    }

    /**
     * Counts this course's cards whose date_created is NULL and compares that count with
     * getStoredIntByKey(courseid). The result is false only when the two are equal, for example 4
     * undated rows and a stored 4. A stored 5, an unusable cursor or any exception while comparing
     * leaves it true, so failures count as a mismatch.
     */
    public boolean isCardCountMismatch(String courseid) {
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM " + CourseColumns.TABLE_CARDS + " WHERE " +
                CourseColumns.COLUMN_COURSE_ID + " = ? AND " +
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
        ProgressDbWriter.clear(getWritableDatabase());
    }

    public final Cursor getAssignmentElements(String courseid) {
        SQLiteDatabase db = getReadableDatabase();

        // The element type must equal "Assignment" or "ClassWorkAssignment" exactly. SQLite's
        // default comparison is case-sensitive, so other spellings are left out. Rows come in
        // ascending display priority, and the caller must close the returned cursor.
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
        Cursor cursor = queryElementsByModule(coursemasterid);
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
     * Returns the first element getChildElements gives for this element, or null when that list is
     * empty.
     */
    public final CourseBookResponse.Modules.Elements getFirstSiblingElement(CourseBookResponse.Modules.Elements elements) {
        CourseBookResponse.Modules.Elements firstElement = null;

        List<CourseBookResponse.Modules.Elements> elementsList = getChildElements(elements);
        if (elementsList.size() > 0) {
            firstElement = elementsList.get(0);
        }
        return firstElement;
    }

    public void saveReRegResult(ReRegPapersResponseModel.ReregPaperDataModel.D.Results resultModal, String key, String userid) {
        ReRegResultWriter.save(resultModal, key, userid, getWritableDatabase());
    }

    public void saveExamPaper(int startIndex, String entityid, String recordid, String entityType, String active, String key, String semesterId, boolean permissiontoRegister, boolean permissiontoResit) {
        ExamPaperWriter.save(startIndex, entityid, recordid, entityType, active, key, semesterId, permissiontoRegister, permissiontoResit, getWritableDatabase());
    }

    public void clearKeyValues() {

        CardDbWriter.clear(getWritableDatabase());
    }

    /**
     * No ORDER BY is given, so row order is not defined. The caller closes the cursor.
     */
    public final Cursor getRowsByElementId(String key) {

        SQLiteDatabase db = this.getReadableDatabase();
        return db.query(CourseColumns.TABLE_ITEMS,
                null,
                CourseColumns.COLUMN_ELEMENT_ID + "=?",
                new String[]{key},
                null,
                null,
                null);

    }

    public List<CourseBookResponse.Modules.Elements> getElementsByCommunity(String communityid) {

        List<CourseBookResponse.Modules.Elements> elementsList = new ArrayList<>();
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

    /**
     * Returns the ID of the element to open after currentElementID within its community. Returns
     * null when the element is unknown or any step throws; exceptions are logged, never rethrown.
     */
    public String getNextElementId(String currentElementID) {
        try {
            CourseBookResponse.Modules.Elements currentElement = findElementById(currentElementID);
            // An unknown id ends here before any list is loaded.
            if (currentElement == null) {
                return null;
            }
            List<CourseBookResponse.Modules.Elements> elementsList = getCommunityElements(currentElement.getCommunityid());
            Logger.d("SMUDE", "Total Elements:" + elementsList.size());
            Logger.d("SMUDE", "Current Element:" + currentElement.getModuleName() + "-" + currentElement.getElementtype() + "-->" + currentElement.getID());

            int startIndex = -1;
            int nextIndex = -1;
            // Every element is logged on each call, so logging cost grows with the community's
            // element count.
            for (CourseBookResponse.Modules.Elements elements : elementsList) {
                Logger.d("SMUDE", elements.getModuleName() + "-" + elements.getElementtype() + "-->" + elements.getID() + "-->" + elements.getDisplaypriority());
            }
            for (int itr = 0; itr < elementsList.size(); itr++) {
                CourseBookResponse.Modules.Elements elements = elementsList.get(itr);
                // Module ids are compared without regard to case. A null module id on the current
                // element throws and ends in the catch, giving null.
                if (currentElement.getModuleid().equalsIgnoreCase(elements.getModuleid())) {
                    startIndex = itr;
                    break;
                }
            }
            if (startIndex != -1) {
                // Walk on from the module's first element, wrapping around, until an element of another
                // module or a later one in the same module is found
                int itr = startIndex;
                // The walk starts at the first listed element of the current module, not at the
                // current element, and wraps to index 0 at the end of the list. It stops at the
                // first qualifying element or after one full circle, so an element in the last
                // module continues with the list's first element.
                do {
                    CourseBookResponse.Modules.Elements elements = elementsList.get(itr);
                    if (elements != null) {
                        // A candidate qualifies if it belongs to another module or has a higher
                        // display priority than the current element within the same module. With
                        // [A1 p1, A2 p2, B1 p1] and current A1, A1 is skipped and A2 is picked.
                        // With current A2, A1 and A2 are skipped and B1 is picked. Both priorities
                        // go through Integer.parseInt, so a null or non-numeric priority throws
                        // and the method returns null from the catch.
                        if (!currentElement.getModuleid().equalsIgnoreCase(elements.getModuleid()) || Integer.parseInt(elements.getDisplaypriority()) > Integer.parseInt(currentElement.getDisplaypriority())) {
                            nextIndex = itr;
                        }
                    }
                    itr++;
                    if (itr == elementsList.size()) {
                        itr = 0;
                    }
                } while (itr != startIndex && nextIndex == -1);
            } else {
                // The module has no listed elements: take the first stack element of the following modules
                int moduleItr = -1;
                List<CourseBookResponse.Modules> modulesList = getModulesForCourse(currentElement.getCommunityid());
                for (int i = 0; i < modulesList.size(); i++) {
                    CourseBookResponse.Modules modules = modulesList.get(i);
                    if (modules.getID().equalsIgnoreCase(currentElement.getModuleid())) {
                        moduleItr = i;
                        break;
                    }
                }
                String nextStackID = null;
                int finalItr = moduleItr;
                // The current module itself is checked first, then each following module with
                // wrap-around. The result is the first ID of the first module whose stack or video
                // list is not empty.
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
            String nextElementId = elementsList.get((nextIndex < elementsList.size()) ? nextIndex : 0).getID();
            Logger.d("SMUDE", "Next Element:" + nextElementId);
            return nextElementId;
        } catch (Exception e) {
            Logger.d("SMUDE", "Exception:" + e);
        }

        return null;
    }

    public void saveResitCourse(ResitPapersResponseModelV2.Data.Course course) {
        ResitCourseWriter.save(course, getWritableDatabase());
    }

    public void saveResitCourseFlag(ResitPapersResponseModelV2.Data.Course course, boolean viewType) {
        ResitCourseWriter.saveViewType(course, viewType, getWritableDatabase());
    }

    public void clearStoredValues() {
        AttachmentDbWriter.clear(getWritableDatabase());
    }

    /**
     * Rows come in ascending display priority; the caller closes the cursor.
     */
    public final Cursor getRowsByCourseId(String key) {


        SQLiteDatabase db = this.getReadableDatabase();
        return db.query(CourseColumns.TABLE_ITEMS,
                null,
                CourseColumns.COLUMN_COURSE_ID + "=?",
                new String[]{key},
                null,
                null,
                CourseColumns.COLUMN_DISPLAY_PRIORITY + " ASC");

    }

    /**
     * Like getUnmarkedElements, but rows come from queryCourseElements and presence is checked
     * with elementExists instead of isElementPresent.
     */
    public List<CourseBookResponse.Modules.Elements> getUnmarkedElementsByKey(String courseid) {
        List<CourseBookResponse.Modules.Elements> elementsList = new ArrayList<>();
        Cursor cursor = queryCourseElements(courseid);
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

    /**
     * Walks the course's modules starting from the current element's module. For that module it
     * takes getFirstSiblingElement; for each later module, wrapping to the first, it takes
     * getFirstQuizElement. It stops at the first non-null result. Returns null if the module is
     * not in the course list, nothing is found after one full circle, or any call throws.
     */
    public CourseBookResponse.Modules.Elements getPreviousElement(CourseBookResponse.Modules.Elements currentElement) {

        CourseBookResponse.Modules.Elements previousElement = null;
        int moduleItr = -1;
        try {
            List<CourseBookResponse.Modules> modulesList = getModulesForCourse(currentElement.getCommunityid());
            for (int itr = 0; itr < modulesList.size(); itr++) {
                CourseBookResponse.Modules modules = modulesList.get(itr);
                if (currentElement.getModuleid().equalsIgnoreCase(modules.getID())) {
                    moduleItr = itr;
                    break;
                }
            }

            // moduleItr stays -1 when no module id matches, which skips the loop and leaves the
            // result null.
            if (moduleItr != -1) {
                int finalItr = moduleItr;
                do {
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
        SummaryPointsWriter.saveImage(id, summaryImages, courseid, userid, getWritableDatabase());
    }

    /**
     * The guard checks that TABLE_MODULES has COLUMN_DATE_CREATED. When hasColumn reports false,
     * the value is not saved and the caller gets no signal.
     */
    public void saveIfTableExists(String storableValueJson, String key) {
        SQLiteDatabase db = getWritableDatabase();
        if (hasColumn(db, CourseColumns.TABLE_MODULES, CourseColumns.COLUMN_DATE_CREATED)) {
            CourseTopicTable.save(key, storableValueJson, getWritableDatabase());
        }
    }

    public void clearStatisticsTable() {
        CourseDbWriter.clear(getWritableDatabase());
    }

    /**
     * No ORDER BY is given, so row order is not defined. The caller closes the cursor.
     */
    public final Cursor getRowsByUserId(String key) {


        SQLiteDatabase db = this.getReadableDatabase();
        return db.query(CourseColumns.TABLE_ITEMS,
                null,
                CourseColumns.COLUMN_USER_ID + "=?",
                new String[]{key},
                null,
                null,
                null);

    }
}
