/*
 * Turns a course-book JSON response into local database rows and tells the current screen how the
 * load went. Modules, their courseTopics, each topic's elements and each element's attachments
 * arrive as nested JSON objects. They are walked key by key, and each level is written through
 * DatabaseHelper, either from raw JSON via ContentValues or from Gson-mapped CourseBookResponse
 * models. The activity and handler fields, set by the two-argument constructor or the setters,
 * decide the outcome signal: an onLoadFailed call or a numeric message picked by the screen's
 * class. Progress arrays under progressData are written last, on a thread of their own.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.evdavia.main.activities.LoadingCourseDetails;
import com.evdavia.main.activities.ModuleListActivity;
import com.evdavia.main.activities.PushRedirectionActivity;
import com.evdavia.main.activities.QuizSectionActivity;
import com.evdavia.main.activities.QuizTitlePage;
import com.evdavia.main.activities.QuizUnitListPage;
import com.evdavia.main.activities.StickyHeaderandItemsActivity;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.contants.AppConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import libs.edunxt.com.logger.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All fields are public and no method is synchronized. The background variants read activity and
 * handler only when they reach a notification step, so the screen that is told is whichever one
 * the fields hold at that moment, not the one set when the load started. Concurrent calls on one
 * object share the same working lists.
 */
public class CourseBookSync
{
    /**
     * Holds the lazily created shared object handed out by getInstance. It is built with the
     * one-argument constructor, so its activity and handler stay null until setActivity or
     * setHandler is called on it.
     */
    public static CourseBookSync instance;
    /**
     * Drives every outcome branch through instanceof checks against concrete screen classes; a
     * screen of any other class gets no callback. The load methods and the two sync-modules
     * variants also use it as the Context for saving the selected-course preferences, and
     * saveProgressData passes it to DatabaseHelper.getInstance.
     */
    public Activity activity;
    /**
     * Filled only by syncCourseBookModules and syncCourseBookCached, with one parsed module per
     * JSON entry in iteration order. It is cleared on the caller's thread before their worker
     * starts, so a reader sees it grow while the walk runs.
     */
    public List<CourseBookResponse.Modules> modules = new ArrayList<>();
    public List<CourseBookResponse.Modules.Elements> elements = new ArrayList<>();
    /**
     * Collects every attachment model written by syncCourseBookModules and syncCourseBookCached,
     * across all modules, topics and elements of one response; cleared at the start of each load
     * or sync that touches it.
     */
    public List<CourseBookResponse.Modules.Elements.Attachments> attachments = new ArrayList<>();
    /**
     * Receives the numeric codes sent with sendEmptyMessage. The two-argument constructor or
     * setHandler sets it, and its messages are delivered on the looper the handler was created
     * for, not on the worker threads that send them.
     */
    public Handler handler;

    /**
     * The single-slot arrays below are used only by syncCourseBookCached. Each slot is overwritten
     * on every loop pass, so after a run it holds the last attachment, module, topic or element
     * parsed, and after a failure it holds the object being handled when the exception was thrown.
     */
    public CourseBookResponse.Modules.Elements.Attachments[] currentAttachment = new CourseBookResponse.Modules.Elements.Attachments[1];
    /**
     * Set from the whole course JSON by syncCourseBookCached. Gson fills only the fields the
     * Community model declares and skips the rest, such as modules.
     */
    public CourseBookResponse.Community[] currentCommunity = new CourseBookResponse.Community[1];
    public CourseBookResponse.Modules[] currentModule = new CourseBookResponse.Modules[1];
    public CourseBookResponse.Modules.CourseTopics[] currentTopic = new CourseBookResponse.Modules.CourseTopics[1];
    public CourseBookResponse.Modules.Elements[] currentElement = new CourseBookResponse.Modules.Elements[1];
    /**
     * Records every module that syncCourseBook wrote, so removeStaleModules can tell which
     * database modules no longer appear in the response. It is cleared at the start of each sync
     * and again right after the comparison.
     */
    public List<CourseBookResponse.Modules> syncedModules = new ArrayList<>();
    /**
     * Element counterpart of syncedModules, compared against the database by removeStaleElements.
     * If a sync ends early through the null-ID return or an exception, it keeps its partial
     * content until the next syncCourseBook clears it.
     */
    public List<CourseBookResponse.Modules.Elements> syncedElements = new ArrayList<>();

    /**
     * Ignores the context it is given. The resulting object has no activity and no handler, so
     * screen callbacks and handler messages are skipped until the setters supply them.
     */
    public CourseBookSync(Context context)
    {
    }

    /**
     * Binds the object to one screen and its handler. These two fields then decide every
     * onLoadFailed call and every message code that the loads produce.
     */
    public CourseBookSync(Activity activity, Handler handler)
    {
        this.activity = activity;
        this.handler = handler;

    }

    /**
     * The first call creates the object from the application context, so no activity is held.
     * Every later call returns that same object whatever context is passed. The check and the
     * assignment are not guarded, so only the first completed assignment is kept.
     */
    public static CourseBookSync getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new CourseBookSync(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Must be called before a load starts if the shared object is to report anything. The worker
     * threads read this field only at their end, so a later call still redirects the completion
     * message.
     */
    public void setHandler(Handler handler)
    {
        this.handler = handler;
    }

    /**
     * Calls onLoadFailed on a ModuleListActivity, QuizUnitListPage or QuizSectionActivity. Any
     * other screen class, or a null activity, gets nothing. syncCourseBookModules calls it when a
     * module has no courseTopics key or the course has no modules key, so it can fire once per
     * such module while the walk carries on.
     */
    public void refreshCurrentScreen()
    {
        if (activity != null)
        {
            if (activity instanceof ModuleListActivity)
            {
                ((ModuleListActivity) activity).onLoadFailed();
            }
            else if (activity instanceof QuizUnitListPage)
            {
                ((QuizUnitListPage) activity).onLoadFailed();
            }
            else if (activity instanceof QuizSectionActivity)
            {
                ((QuizSectionActivity) activity).onLoadFailed();
            }
        }
    }

    /**
     * Merges a fresh response into existing rows on a new thread and returns at once. Each level
     * is either updated or inserted, depending on an existence check keyed by ID. After the full
     * walk, modules and elements missing from the response are reset. Then the screen is told, and
     * saveProgressData starts yet another thread for the progress arrays.
     */
    public void syncCourseBook(final JsonElement response)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Clears the lists at the start of the run, so entries left by an earlier run
                    // that ended early cannot shield missing records from the stale reset below.
                    syncedModules.clear();
                    syncedElements.clear();

                    String courseInstanceId;
                    String sasCourseInstanceID;
                    String sectionName;

                    // Re-parses the Gson tree as org.json through its text form. A response that
                    // is not a JSON object throws here and goes straight to the catch block,
                    // before anything is written.
                    JSONObject course = new JSONObject(response.toString());

                    // isNull is true both for a missing key and for an explicit JSON null. In
                    // either case the ID becomes the empty string, and every row below is then
                    // written and looked up under "".
                    if (!course.isNull("courseInstanceID"))
                    {
                        courseInstanceId = course.getString("courseInstanceID");
                    }
                    else
                    {
                        courseInstanceId = "";
                    }

                    if (!course.isNull("sascourseInstanceID"))
                    {
                        sasCourseInstanceID = course.getString("sascourseInstanceID");
                    }
                    else
                    {
                        sasCourseInstanceID = "";
                    }

                    if (!course.isNull("sectionName"))
                    {
                        sectionName = course.getString("sectionName");
                    }
                    else
                    {
                        sectionName = "";
                    }

                    // Saved with the application context before any database write, so the
                    // preference changes even when the walk that follows fails.
                    if (!course.isNull("sectionPlanUpdatedon"))
                    {
                        String sectionPlanUpdatedOn = course.getString("sectionPlanUpdatedon");
                        SharedPreferencesUtil.savePreferences(SMUDEApp.getInstance(), AppConstants.PREF_SECTION_PLAN_UPDATED_ON, sectionPlanUpdatedOn);
                    }


                    /****Add course Information**/
                    CourseBookResponse.Community community = new Gson().fromJson(course.toString(), CourseBookResponse.Community.class);

                    // Uses the community record check for this course ID to choose between
                    // saveCommunity and insertCommunity for the model parsed from the whole course
                    // object.
                    if (DatabaseHelper.getInstance(SMUDEApp.getInstance()).hasCommunityRecord(courseInstanceId))
                    {
                        DatabaseHelper.getInstance(SMUDEApp.getInstance()).saveCommunity(community);
                    }
                    else
                    {
                        DatabaseHelper.getInstance(SMUDEApp.getInstance()).insertCommunity(community);
                    }


                    /** Module **/
                    if (course.has("modules") && !course.isNull("modules"))
                    {
                        // The modules value is read as text and parsed again, so it must be a JSON
                        // object. An array or a scalar makes the constructor throw, which ends the
                        // whole sync in the catch block.
                        JSONObject modules = new JSONObject(course.getString("modules"));
                        Iterator<String> moduleIterator = modules.keys();
                        while (moduleIterator.hasNext())
                        {

                            JSONObject module = modules.getJSONObject(moduleIterator.next());
                            // Gson maps the module's plain fields. elementTypeCount is then
                            // replaced by its JSON text, for example {"Summary Stack":1}, because
                            // the model is given a string for it.
                            CourseBookResponse.Modules moduleObj = new Gson().fromJson(module.toString(), CourseBookResponse.Modules.class);
                            if (module.has("elementTypeCount") && !module.isNull("elementTypeCount"))
                            {
                                moduleObj.setElementTypeCount(module.getJSONObject("elementTypeCount").toString());
                            }

                            // existsByKey on the module ID chooses between the helper's
                            // saveModuleProgress and saveModule, both given the course, SAS course
                            // and section identifiers that were resolved above.
                            if (DatabaseHelper.getInstance(SMUDEApp.getInstance()).existsByKey(moduleObj.getID()))
                            {
                                DatabaseHelper.getInstance(SMUDEApp.getInstance()).saveModuleProgress(courseInstanceId, sasCourseInstanceID, sectionName, moduleObj);
                            }
                            else
                            {
                                DatabaseHelper.getInstance(SMUDEApp.getInstance()).saveModule(courseInstanceId, sasCourseInstanceID, sectionName, moduleObj);
                            }

                            /***Module Progress **/
                            JSONObject moduleProgressJson = new JSONObject();
                            // getString throws when the module has no ID, which aborts the whole
                            // sync through the exception handler. The keys learningmoduleid,
                            // progress and performance are the ones saveModuleProgress reads.
                            moduleProgressJson.put("learningmoduleid", module.getString("ID"));
                            // The server names module_progress and module_performance are copied
                            // unchanged into the renamed keys. saveModuleProgress rounds both up
                            // to whole numbers, so 42.3 is stored as 43, and it logs, rather than
                            // rethrows, any value it cannot read.
                            if (module.has("module_progress") && !module.isNull("module_progress"))
                            {
                                moduleProgressJson.put("progress", module.get("module_progress"));
                            }
                            if (module.has("module_performance") && !module.isNull("module_performance"))
                            {
                                moduleProgressJson.put("performance", module.get("module_performance"));
                            }
                            saveModuleProgress(moduleProgressJson);

                            // Added only after the module's rows and progress have been written.
                            // An exception thrown before this point skips the stale cleanup
                            // altogether, so a module that fails to save is never reset by this
                            // run.
                            syncedModules.add(moduleObj);
                            /*****Course Topic****/
                            if (module.has("courseTopics") && !module.isNull("courseTopics"))
                            {
                                JSONObject courseTopics = module.getJSONObject("courseTopics");
                                Iterator<String> topicIterator = courseTopics.keys();
                                while (topicIterator.hasNext())
                                {
                                    JSONObject courseTopic = courseTopics.getJSONObject(topicIterator.next());
                                    CourseBookResponse.Modules.CourseTopics topic = new Gson().fromJson(courseTopic.toString(), CourseBookResponse.Modules.CourseTopics.class);
                                    // The type defaults to "Old" and becomes "New" only when
                                    // summaryStack equals 1, so 0 or 2 give "Old". When the key is
                                    // missing or null, setTopicType is not called and Gson's value
                                    // stays. A non-numeric summaryStack makes getInt throw and
                                    // ends the sync.
                                    String topicType = "Old";
                                    if (courseTopic.has("summaryStack") && !courseTopic.isNull("summaryStack"))
                                    {
                                        if (courseTopic.getInt("summaryStack") == 1)
                                        {
                                            topicType = "New";
                                        }
                                        topic.setTopicType(topicType);

                                    }
                                    // return leaves run entirely, not just this topic. Later
                                    // topics and modules, the stale cleanup, the screen
                                    // notification and saveProgressData are all skipped, and no
                                    // callback is sent, so the screen hears nothing from this run.
                                    if (topic.getID() == null)
                                    {
                                        return;
                                    }
                                    // hasRecordById on the topic ID chooses between updateTopic
                                    // and saveTopic. Both receive the parent module model, so
                                    // topic rows carry the module they were found under in this
                                    // response.
                                    if (DatabaseHelper.getInstance(SMUDEApp.getInstance()).hasRecordById(topic.getID()))
                                    {
                                        DatabaseHelper.getInstance(SMUDEApp.getInstance()).updateTopic(courseInstanceId, sasCourseInstanceID, sectionName, moduleObj, topic);
                                    }
                                    else
                                    {
                                        DatabaseHelper.getInstance(SMUDEApp.getInstance()).saveTopic(courseInstanceId, sasCourseInstanceID, sectionName, moduleObj, topic);
                                    }

                                    /*****Elements****/
                                    if (courseTopic.has("elements") && !courseTopic.isNull("elements"))
                                    {
                                        JSONObject jsonElements = courseTopic.getJSONObject("elements");
                                        Iterator<String> elementIterator = jsonElements.keys();
                                        while (elementIterator.hasNext())
                                        {
                                            JSONObject jsonElement = jsonElements.getJSONObject(elementIterator.next());
                                            CourseBookResponse.Modules.Elements element = new Gson().fromJson(jsonElement.toString(), CourseBookResponse.Modules.Elements.class);
                                            // The same early exit as for topics applies: an
                                            // element without an ID ends the whole run silently,
                                            // and the rows written so far stay as they are.
                                            if (element.getID() == null)
                                            {
                                                return;
                                            }
                                            // hasGroupRecord on the element ID chooses between
                                            // saveHierarchyValues and saveHierarchy. Both take the
                                            // module, element and topic models together, so one
                                            // call records the element's place in the hierarchy.
                                            if (DatabaseHelper.getInstance(SMUDEApp.getInstance()).hasGroupRecord(element.getID()))
                                            {
                                                DatabaseHelper.getInstance(SMUDEApp.getInstance()).saveHierarchyValues(courseInstanceId, moduleObj, element, topic);
                                            }
                                            else
                                            {
                                                DatabaseHelper.getInstance(SMUDEApp.getInstance()).saveHierarchy(courseInstanceId, moduleObj, element, topic);
                                            }

                                            /*****Elements Progress****/
                                            JSONObject elementProgressJson = new JSONObject();
                                            // The element progress object uses the keys
                                            // learningelementid, progress and performance, which
                                            // are exactly the ones saveElementProgress reads.
                                            // getString throws if the element JSON has no ID key.
                                            elementProgressJson.put("learningelementid", jsonElement.getString("ID"));
                                            if (jsonElement.has("progress") && !jsonElement.isNull("progress"))
                                            {
                                                elementProgressJson.put("progress", jsonElement.get("progress"));
                                            }
                                            if (jsonElement.has("performance") && !jsonElement.isNull("performance"))
                                            {
                                                elementProgressJson.put("performance", jsonElement.get("performance"));
                                            }
                                            saveElementProgress(elementProgressJson);


                                            // The raw progress goes through its text form to a
                                            // Float and is then rounded to the nearest whole
                                            // number. saveElementProgress rounds up instead, so
                                            // 66.2 is stored there as 67 but reaches
                                            // updateProgressMax as 66. Text that is not a number
                                            // throws here, outside saveElementProgress's own
                                            // catch, and ends the sync.
                                            if (jsonElement.has("progress") && !jsonElement.isNull("progress"))
                                            {
                                                Float progress = Float.parseFloat(String.valueOf(elementProgressJson.get("progress")));
                                                DatabaseHelper.getInstance(SMUDEApp.getInstance()).updateProgressMax(
                                                        Math.round(progress), jsonElement.getString("ID"));
                                            }

                                            // Tracked only once its hierarchy and progress writes
                                            // are done. Attachments are not tracked in any list,
                                            // so removed attachments are never reset by the stale
                                            // checks.
                                            syncedElements.add(element);


                                            /*****Attachment****/
                                            if (jsonElement.has("attachments") && !jsonElement.isNull("attachments"))
                                            {
                                                JSONObject jsonAttachments = jsonElement.getJSONObject("attachments");
                                                Iterator<String> attachmentIterator = jsonAttachments.keys();
                                                while (attachmentIterator.hasNext())
                                                {
                                                    JSONObject jsonAttachment = jsonAttachments.getJSONObject(attachmentIterator.next());
                                                    CourseBookResponse.Modules.Elements.Attachments attachment = new Gson().fromJson(jsonAttachment.toString(), CourseBookResponse.Modules.Elements.Attachments.class);
                                                    // Three-way choice. If isElementPresent is true for
                                                    // the attachment's fk_contentid,
                                                    // saveElementAttachment runs. Otherwise, if
                                                    // hasKeyRecord is true for its fileid,
                                                    // saveAttachmentProgress runs. Otherwise
                                                    // insertAttachment adds it. The content ID check
                                                    // wins when both would match.
                                                    if (DatabaseHelper.getInstance(SMUDEApp.getInstance()).isElementPresent(attachment.getFk_contentid()))
                                                    {
                                                        DatabaseHelper.getInstance(SMUDEApp.getInstance()).saveElementAttachment(courseInstanceId, moduleObj, element, topic, attachment);
                                                    }
                                                    else if (DatabaseHelper.getInstance(SMUDEApp.getInstance()).hasKeyRecord(attachment.getFileid()))
                                                    {
                                                        DatabaseHelper.getInstance(SMUDEApp.getInstance()).saveAttachmentProgress(courseInstanceId, moduleObj, element, topic, attachment);
                                                    }
                                                    else
                                                    {
                                                        DatabaseHelper.getInstance(SMUDEApp.getInstance()).insertAttachment(courseInstanceId, moduleObj, element, topic, attachment);
                                                    }


                                                }
                                            }

                                        }

                                    }
                                }
                            }

                        }
                    }

                    /*****Check for deleted Modules****/


                    List<CourseBookResponse.Modules> bookModules = DatabaseHelper.getInstance(SMUDEApp.getInstance()).getModulesForCourse(courseInstanceId);
                    // Must run after the whole walk: run earlier, a module that appears later in
                    // the response would not yet be in syncedModules and would be reset. If the
                    // response had no modules, the list is empty and every stored module of the
                    // course is reset. With A, B and C stored and A and C received, only B gets
                    // resetBuRecords.
                    removeStaleModules(bookModules, syncedModules);
                    // Cleared right after use so the list does not hold models for the rest of the
                    // object's life.
                    syncedModules.clear();

                    /*****Check for deleted Elements****/
                    List<CourseBookResponse.Modules.Elements> bookElements = DatabaseHelper.getInstance(SMUDEApp.getInstance()).getElementsForCourse(courseInstanceId);
                    // Element IDs are compared across the whole course, not per topic, so an
                    // element that moved to another topic is still found and is not reset.
                    removeStaleElements(bookElements, syncedElements);
                    syncedElements.clear();

                    // Only three screen classes get a code from this step. ModuleListActivity gets
                    // 22, and only when a handler is set; PushRedirectionActivity gets 250;
                    // StickyHeaderandItemsActivity gets 23. Other screens hear only from
                    // saveProgressData.
                    if (activity != null)
                    {
                        if (activity instanceof ModuleListActivity)
                        {
                            if (handler != null)
                            {
                                handler.sendEmptyMessage(22);
                            }
                        }
                        else if (activity instanceof PushRedirectionActivity)
                        {
                            handler.sendEmptyMessage(250);
                        }
                        else if (activity instanceof StickyHeaderandItemsActivity)
                        {
                            handler.sendEmptyMessage(23);
                        }
                    }

                    // Starts another thread and returns at once, so this worker ends before
                    // progress is stored. A screen can get two messages:
                    // StickyHeaderandItemsActivity gets 23 here and 23 again from
                    // saveProgressData, and ModuleListActivity gets 22 and then 100.
                    saveProgressData(course);


                }
                catch (Exception e)
                {
                    // Any exception is handled here. The screen gets onLoadFailed or the code
                    // for its type, and neither stale cleanup nor progress saving happens.
                    Logger.d("SMUDE", "Coursebook Update Error:" + e);
                    // The failure codes mirror the success codes above: PushRedirectionActivity
                    // and StickyHeaderandItemsActivity get the same 250 and 23 they get on
                    // success, while the ModuleListActivity and the quiz screens are called
                    // through onLoadFailed instead.
                    if (activity != null)
                    {
                        if (activity instanceof ModuleListActivity)
                        {
                            ((ModuleListActivity) activity).onLoadFailed();
                        }
                        else if (activity instanceof QuizUnitListPage)
                        {
                            ((QuizUnitListPage) activity).onLoadFailed();
                        }
                        else if (activity instanceof QuizSectionActivity)
                        {
                            ((QuizSectionActivity) activity).onLoadFailed();
                        }
                        else if (activity instanceof PushRedirectionActivity)
                        {
                            handler.sendEmptyMessage(250);
                        }
                        else if (activity instanceof StickyHeaderandItemsActivity)
                        {
                            handler.sendEmptyMessage(23);
                        }
                    }

                }
            }
        }).start();

    }

    /**Check for deleted Elements**/

    public void removeStaleElements(List<CourseBookResponse.Modules.Elements> bookElements, List<CourseBookResponse.Modules.Elements> webElements)
    {
        // Linear search for each stored element, so n stored elements against m received ones cost
        // n times m comparisons. Each stored ID with no match gets resetUtRecords; matched ones
        // are left alone.
        for (CourseBookResponse.Modules.Elements ele : bookElements)
        {
            boolean found = containsElement(ele.getID(), webElements);
            if (!found)
            {
                DatabaseHelper.getInstance(SMUDEApp.getInstance()).resetUtRecords(ele.getID());
            }
        }
    }

    /**
     * Compares without regard to case, so a stored "AB12" matches a received "ab12". The first
     * match returns true; an empty list returns false, which marks the ID as stale.
     */
    public final boolean containsElement(String id, List<CourseBookResponse.Modules.Elements> webElementsList)
    {
        for (CourseBookResponse.Modules.Elements object : webElementsList)
        {
            // getID is called on the received model. syncCourseBook adds an element only after its
            // null-ID check has passed.
            if (object.getID().equalsIgnoreCase(id))
            {
                return true;
            }
        }
        return false;
    }

    /**Check for deleted Modules**/

    public void removeStaleModules(List<CourseBookResponse.Modules> bookModules, List<CourseBookResponse.Modules> webModules)
    {
        // Same scan as removeStaleElements, applied to modules. Every stored module whose ID is
        // missing from the received list is passed to resetBuRecords.
        for (CourseBookResponse.Modules module : bookModules)
        {
            boolean found = containsModule(module.getID(), webModules);
            if (!found)
            {
                DatabaseHelper.getInstance(SMUDEApp.getInstance()).resetBuRecords(module.getID());
            }
        }
    }

    /**
     * Case-insensitive match, as in containsElement. syncCourseBook adds a module whatever its ID
     * is; with a null ID, getID().equalsIgnoreCase throws a NullPointerException, and from the
     * sync that exception is caught by its catch block.
     */
    public final boolean containsModule(String id, List<CourseBookResponse.Modules> webModulesList)
    {
        for (CourseBookResponse.Modules object : webModulesList)
        {
            if (object.getID().equalsIgnoreCase(id))
            {
                return true;
            }
        }
        return false;
    }


    /**
     * Runs pending finalizers and then asks the runtime for a collection. System.gc forwards to
     * Runtime.gc, and the runtime may ignore either request. Called after the bulk walks of
     * loadCourseBook, loadCourseBookQuiet and syncCourseBookCached.
     */
    public void collectGarbage()
    {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Every attachment field is read with getString, so a single missing key throws. The catch
     * here only logs it, so that attachment gets no row while the calling load goes on with the
     * next one.
     */
    public void saveAttachments(String courseInstanceId, JSONObject module, JSONObject jsonElement, JSONObject courseTopic, JSONObject jsonAttachment)
    {
        try
        {
            ContentValues cvCommunity = new ContentValues();
            cvCommunity.put(DbColumns.COURSE_INSTANCE_ID, courseInstanceId);
            //Module
            cvCommunity.put(DbColumns.MODULE_DISPLAY_PRIORITY, module.getString("displayPriority"));
            cvCommunity.put(DbColumns.MODULE_ID, module.getString("ID"));
            cvCommunity.put(DbColumns.MODULE_NAME, module.getString("name"));
            //Element
            cvCommunity.put(DbColumns.ELEMENT_DISPLAY_PRIORITY, Integer.parseInt(jsonElement.getString("displaypriority")));
            cvCommunity.put(DbColumns.ELEMENT_NAME, jsonElement.getString("displayname"));

            cvCommunity.put(DbColumns.ATTACHMENT_CONTENT_ID, jsonAttachment.getString("fk_contentid"));
            cvCommunity.put(DbColumns.ATTACHMENT_FILE_ID, jsonAttachment.getString("fileid"));
            cvCommunity.put(DbColumns.ATTACHMENT_URI, jsonAttachment.getString("uri"));
            cvCommunity.put(DbColumns.ATTACHMENT_DESCRIPTION, jsonAttachment.getString("description"));
            cvCommunity.put(DbColumns.ATTACHMENT_UPLOADED_FILE_NAME, jsonAttachment.getString("uploadedfilename"));
            cvCommunity.put(DbColumns.ATTACHMENT_PHYSICAL_FILE_NAME, jsonAttachment.getString("physicalfilename"));
            cvCommunity.put(DbColumns.ATTACHMENT_SIZE_KB, jsonAttachment.getString("sizekb"));
            cvCommunity.put(DbColumns.ATTACHMENT_FILE_EXTENSION, jsonAttachment.getString("fileextension"));
            cvCommunity.put(DbColumns.ATTACHMENT_STATUS, jsonAttachment.getString("status"));
            cvCommunity.put(DbColumns.ATTACHMENT_FILE_URI, jsonAttachment.getString("fileURI"));
            cvCommunity.put(DbColumns.ELEMENT_TYPE, jsonElement.getString("elementtype"));
            cvCommunity.put(DbColumns.TOPIC_ID, courseTopic.getString("ID"));
            cvCommunity.put(DbColumns.ELEMENT_ID, jsonElement.getString("ID"));


            // One insertAttachmentValues call per attachment, with the course, module, topic and
            // element IDs repeated in each row, so every attachment row can be read without joins.
            DatabaseHelper.getInstance(SMUDEApp.getInstance()).insertAttachmentValues(cvCommunity);
        }
        catch (Exception e)
        {
            Logger.d("SMUDE", " Attachments error:" + e);
        }
    }

    /**
     * Only keys that are present and not null become columns. A response without
     * sectionDisplayName yields a row without that column, not an empty string. Errors are logged
     * and the load continues.
     */
    public void saveCommunity(JSONObject jsonCommunity)
    {
        try
        {
            ContentValues cvCommunity = new ContentValues();
            if (jsonCommunity.has("courseInstanceID") && !jsonCommunity.isNull("courseInstanceID"))
            {
                cvCommunity.put(DbColumns.COURSE_INSTANCE_ID, jsonCommunity.getString("courseInstanceID"));
            }
            if (jsonCommunity.has("sascourseInstanceID") && !jsonCommunity.isNull("sascourseInstanceID"))
            {
                cvCommunity.put(DbColumns.SAS_COURSE_INSTANCE_ID, jsonCommunity.getString("sascourseInstanceID"));
            }
            if (jsonCommunity.has("sectionName") && !jsonCommunity.isNull("sectionName"))
            {
                cvCommunity.put(DbColumns.SECTION_NAME, jsonCommunity.getString("sectionName"));
            }
            if (jsonCommunity.has("sectionDisplayName") && !jsonCommunity.isNull("sectionDisplayName"))
            {
                cvCommunity.put(DbColumns.SECTION_DISPLAY_NAME, jsonCommunity.getString("sectionDisplayName"));
            }
            if (jsonCommunity.has("sectionPlanCreatedon") && !jsonCommunity.isNull("sectionPlanCreatedon"))
            {
                cvCommunity.put(DbColumns.SECTION_PLAN_CREATED_ON, jsonCommunity.getString("sectionPlanCreatedon"));
            }
            if (jsonCommunity.has("sectionPlanUpdatedon") && !jsonCommunity.isNull("sectionPlanUpdatedon"))
            {
                cvCommunity.put(DbColumns.SECTION_PLAN_UPDATED_ON, jsonCommunity.getString("sectionPlanUpdatedon"));
            }

            // Runs before the modules are walked, so the community row exists even when module
            // parsing fails later.
            DatabaseHelper.getInstance(SMUDEApp.getInstance()).insertCommunityValues(cvCommunity);
        }
        catch (Exception e)
        {
            Logger.d("SMUDE", "Community error:" + e);
        }
    }

    /**
     * Writes one topic row from raw JSON. Course, SAS course and section values are always put,
     * even when they are empty strings. Each remaining column is added only when its key is
     * present and not null.
     */
    public void saveCourseTopic(String courseInstanceId, String sasCourseInstanceID, String sectionName, JSONObject module, JSONObject courseTopic)
    {
        try
        {
            ContentValues cvTopic = new ContentValues();
            cvTopic.put(DbColumns.COURSE_INSTANCE_ID, courseInstanceId);
            cvTopic.put(DbColumns.SAS_COURSE_INSTANCE_ID, sasCourseInstanceID);
            cvTopic.put(DbColumns.COURSE_SECTION_NAME, sectionName);
            if (module.has("ID") && !module.isNull("ID"))
            {
                cvTopic.put(DbColumns.MODULE_ID, module.getString("ID"));
            }

            if (courseTopic.has("ID") && !courseTopic.isNull("ID"))
            {
                cvTopic.put(DbColumns.TOPIC_ID, courseTopic.getString("ID"));
            }
            if (courseTopic.has("courseTopicName") && !courseTopic.isNull("courseTopicName"))
            {
                cvTopic.put(DbColumns.TOPIC_NAME, courseTopic.getString("courseTopicName"));
            }

            // Uses the same mapping as syncCourseBook: summaryStack 1 becomes "New", any other
            // integer becomes "Old", and a missing value leaves the column out.
            if (courseTopic.has("summaryStack") && !courseTopic.isNull("summaryStack"))
            {
                String summaryStack = "Old";
                if (courseTopic.getInt("summaryStack") == 1)
                {
                    summaryStack = "New";
                }
                cvTopic.put(DbColumns.TOPIC_TYPE, summaryStack);

            }
            if (courseTopic.has("courseTopicPriority") && !courseTopic.isNull("courseTopicPriority"))
            {
                // A non-integer priority such as "2.5" throws, and the catch logs it, so this
                // topic gets no row at all. loadCourseBook still goes on to save the topic's
                // elements.
                cvTopic.put(DbColumns.TOPIC_PRIORITY, Integer.parseInt(courseTopic.getString("courseTopicPriority")));
            }


            // Any exception before this line means no row for the topic. The caller is not told,
            // since the catch only logs.
            DatabaseHelper.getInstance(SMUDEApp.getInstance()).insertTopicValues(cvTopic);
        }
        catch (Exception e)
        {
            Logger.d("SMUDE", "Course topic error:" + e);
        }
    }

    /**
     * Takes objects keyed learningelementid, progress and performance. These are built by
     * syncCourseBook and saveElement, or taken straight from the server's learningelementsProgress
     * array in applyProgressData. Keys with other names are ignored, which leaves the columns
     * unset.
     */
    public void saveElementProgress(JSONObject progress)
    {
        try
        {
            ContentValues cvProgress = new ContentValues();
            if (progress.has("learningelementid") && !progress.isNull("learningelementid"))
            {
                cvProgress.put(DbColumns.LEARNING_ELEMENT_ID, progress.getString("learningelementid"));
            }
            if (progress.has("progress") && !progress.isNull("progress"))
            {
                // Rounds up to a whole number: 12.1 becomes 13 and 12.0 stays 12. A value that
                // cannot be read as a double throws and is only logged, so no progress row is
                // written.
                cvProgress.put(DbColumns.PROGRESS, (int) Math.ceil(progress.getDouble("progress")));
            }
            if (progress.has("performance") && !progress.isNull("performance"))
            {
                cvProgress.put(DbColumns.PERFORMANCE, (int) Math.ceil(progress.getDouble("performance")));
            }


            // Any exception before this line leaves out the whole progress row, not just the bad
            // column.
            DatabaseHelper.getInstance(SMUDEApp.getInstance()).insertElementProgress(cvProgress);
        }
        catch (Exception e)
        {
            Logger.d("SMUDE", " Element Progress error:" + e);
        }
    }

    /**
     * Builds one element row from the module, topic and element JSON. Its progress is written
     * first, then the row, then the last access point under the element ID. A throw at any step
     * skips the rest of those steps for this element only.
     */
    public void saveElement(String courseInstanceId, String sasCourseInstanceID, String sectionName, JSONObject module, JSONObject courseTopic, JSONObject jsonElement)
    {
        try
        {
            ContentValues cvElement = new ContentValues();
            cvElement.put(DbColumns.COURSE_INSTANCE_ID, courseInstanceId);
            if (module.has("displayPriority") && !module.isNull("displayPriority"))
            {
                // A displayPriority that is not a whole number throws before anything is written,
                // so neither the element row nor its progress is saved.
                cvElement.put(DbColumns.MODULE_DISPLAY_PRIORITY, Integer.parseInt(module.getString("displayPriority")));
            }
            if (module.has("ID") && !module.isNull("ID"))
            {
                cvElement.put(DbColumns.MODULE_ID, module.getString("ID"));
            }
            if (module.has("name") && !module.isNull("name"))
            {
                cvElement.put(DbColumns.MODULE_NAME, module.getString("name"));
            }

            //Element
            if (jsonElement.has("ID") && !jsonElement.isNull("ID"))
            {
                cvElement.put(DbColumns.ELEMENT_ID, jsonElement.getString("ID"));
            }
            if (jsonElement.has("elementtitle") && !jsonElement.isNull("elementtitle"))
            {
                cvElement.put(DbColumns.ELEMENT_TITLE, jsonElement.getString("elementtitle"));
            }
            if (jsonElement.has("elementname") && !jsonElement.isNull("elementname"))
            {
                cvElement.put(DbColumns.ELEMENT_NAME, jsonElement.getString("elementname"));
            }
            if (jsonElement.has("elementtype") && !jsonElement.isNull("elementtype"))
            {
                cvElement.put(DbColumns.ELEMENT_TYPE, jsonElement.getString("elementtype"));
            }
            if (jsonElement.has("status") && !jsonElement.isNull("status"))
            {
                cvElement.put(DbColumns.ELEMENT_STATUS, jsonElement.getString("status"));
            }
            if (jsonElement.has("displaypriority") && !jsonElement.isNull("displaypriority"))
            {
                cvElement.put(DbColumns.ELEMENT_DISPLAY_PRIORITY, Integer.parseInt(jsonElement.getString("displaypriority")));
            }
            if (jsonElement.has("pedagogyGroupName") && !jsonElement.isNull("pedagogyGroupName"))
            {
                cvElement.put(DbColumns.PEDAGOGY_GROUP_NAME, jsonElement.getString("pedagogyGroupName"));
            }
            if (jsonElement.has("displayname") && !jsonElement.isNull("displayname"))
            {
                cvElement.put(DbColumns.ELEMENT_DISPLAY_NAME, jsonElement.getString("displayname"));
            }
            if (jsonElement.has("entityid") && !jsonElement.isNull("entityid"))
            {
                cvElement.put(DbColumns.ENTITY_ID, jsonElement.getString("entityid"));
            }
            if (jsonElement.has("contentid") && !jsonElement.isNull("contentid"))
            {
                cvElement.put(DbColumns.CONTENT_ID, jsonElement.getString("contentid"));
            }
            if (jsonElement.has("contenttitle") && !jsonElement.isNull("contenttitle"))
            {
                cvElement.put(DbColumns.CONTENT_TITLE, jsonElement.getString("contenttitle"));
            }
            if (jsonElement.has("contentaltTitle") && !jsonElement.isNull("contentaltTitle"))
            {
                cvElement.put(DbColumns.CONTENT_ALT_TITLE, jsonElement.getString("contentaltTitle"));
            }
            if (jsonElement.has("entityTypeId") && !jsonElement.isNull("entityTypeId"))
            {
                cvElement.put(DbColumns.ENTITY_TYPE_ID, jsonElement.getString("entityTypeId"));
            }
            if (jsonElement.has("contentBody") && !jsonElement.isNull("contentBody"))
            {
                cvElement.put(DbColumns.CONTENT_BODY, jsonElement.getString("contentBody"));
            }
            if (jsonElement.has("startOn") && !jsonElement.isNull("startOn"))
            {
                cvElement.put(DbColumns.START_ON, jsonElement.getString("startOn"));
            }
            if (jsonElement.has("dueOn") && !jsonElement.isNull("dueOn"))
            {
                cvElement.put(DbColumns.DUE_ON, jsonElement.getString("dueOn"));
            }

            if (jsonElement.has("examid") && !jsonElement.isNull("examid"))
            {
                cvElement.put(DbColumns.EXAM_ID, jsonElement.getString("examid"));
            }
            if (jsonElement.has("examtitle") && !jsonElement.isNull("examtitle"))
            {
                cvElement.put(DbColumns.EXAM_TITLE, jsonElement.getString("examtitle"));
            }
            if (jsonElement.has("startdate") && !jsonElement.isNull("startdate"))
            {
                cvElement.put(DbColumns.EXAM_START_DATE, jsonElement.getString("startdate"));
            }
            if (jsonElement.has("duedate") && !jsonElement.isNull("duedate"))
            {
                cvElement.put(DbColumns.EXAM_DUE_DATE, jsonElement.getString("duedate"));
            }
            if (jsonElement.has("cutoffdate") && !jsonElement.isNull("cutoffdate"))
            {
                cvElement.put(DbColumns.EXAM_CUTOFF_DATE, jsonElement.getString("cutoffdate"));
            }
            if (jsonElement.has("contentlastupdatedon") && !jsonElement.isNull("contentlastupdatedon"))
            {
                cvElement.put(DbColumns.CONTENT_LAST_UPDATED_ON, jsonElement.getString("contentlastupdatedon"));
            }
            if (jsonElement.has("fk_questionpaperid") && !jsonElement.isNull("fk_questionpaperid"))
            {
                cvElement.put(DbColumns.QUESTION_PAPER_ID, jsonElement.getString("fk_questionpaperid"));
            }


            //Topic
            if (courseTopic.has("ID") && !courseTopic.isNull("ID"))
            {
                cvElement.put(DbColumns.TOPIC_ID, courseTopic.getString("ID"));
            }
            if (jsonElement.has("isgraded") && !jsonElement.isNull("isgraded"))
            {
                cvElement.put(DbColumns.IS_GRADED, jsonElement.getString("isgraded"));
            }
            if (jsonElement.has("lastAccessPoint") && !jsonElement.isNull("lastAccessPoint"))
            {
                // Goes in under a literal column name rather than a DbColumns constant. The same
                // value is also stored under the element ID by saveKeyValue after the insert.
                cvElement.put("element_last_access_point", jsonElement.getString("lastAccessPoint"));
            }

            // getString("ID") throws when the element has no ID. The progress and the row are then
            // both skipped, because both come after this line.
            JSONObject progress = new JSONObject();
            progress.put("learningelementid", jsonElement.getString("ID"));
            if (jsonElement.has("progress") && !jsonElement.isNull("progress"))
            {
                progress.put("progress", jsonElement.get("progress"));
            }
            if (jsonElement.has("performance") && !jsonElement.isNull("performance"))
            {
                progress.put("performance", jsonElement.get("performance"));
            }
            saveElementProgress(progress);


            // Rounds to the nearest whole number, while saveElementProgress rounds up: 49.4 is
            // stored as progress 50 but passed to updateProgressMax as 49. Text that is not a
            // number throws after the progress row was written, so the element row itself is then
            // skipped.
            if (jsonElement.has("progress") && !jsonElement.isNull("progress"))
            {
                Float progres = Float.parseFloat(String.valueOf(progress.get("progress")));
                DatabaseHelper.getInstance(SMUDEApp.getInstance()).updateProgressMax(
                        Math.round(progres), jsonElement.getString("ID"));
            }

            if (module.has("module_duration") && !module.isNull("module_duration"))
            {
            }
            if (module.has("total_elements") && !module.isNull("total_elements"))
            {
            }

            // Inserted only after the progress writes. A failure in updateProgressMax or in
            // parsing therefore leaves progress stored with no matching element row.
            DatabaseHelper.getInstance(SMUDEApp.getInstance()).insertElementValues(cvElement);

            // Runs only after the row insert, so a failed insert that throws also skips saving the
            // key value.
            if (jsonElement.has("lastAccessPoint") && !jsonElement.isNull("lastAccessPoint"))
            {
                String lastAccessPoint = jsonElement.getString("lastAccessPoint");
                DatabaseHelper.getInstance(SMUDEApp.getInstance()).saveKeyValue(jsonElement.getString("ID"), lastAccessPoint);
            }
        }
        catch (Exception e)
        {
            Logger.d("SMUDE", " Elements error:" + e);
        }
    }

    /**
     * Shared by three callers. syncCourseBook and saveModule pass objects they build themselves,
     * and applyProgressData passes each entry of learningmodulesProgress as it is. All must use
     * the keys learningmoduleid, progress and performance, or the row is written without those
     * columns.
     */
    public void saveModuleProgress(JSONObject moduleProgressJson)
    {
        try
        {
            ContentValues cvProgress = new ContentValues();
            if (moduleProgressJson.has("learningmoduleid") && !moduleProgressJson.isNull("learningmoduleid"))
            {
                cvProgress.put(DbColumns.LEARNING_MODULE_ID, moduleProgressJson.getString("learningmoduleid"));
            }
            if (moduleProgressJson.has("progress") && !moduleProgressJson.isNull("progress"))
            {
                // Rounds up, like saveElementProgress: 99.01 becomes 100.
                cvProgress.put(DbColumns.PROGRESS, (int) Math.ceil(moduleProgressJson.getDouble("progress")));
            }
            if (moduleProgressJson.has("performance") && !moduleProgressJson.isNull("performance"))
            {
                cvProgress.put(DbColumns.PERFORMANCE, (int) Math.ceil(moduleProgressJson.getDouble("performance")));
            }


            // One insertModuleProgress call per object. The catch only logs, so one bad entry from
            // applyProgressData does not stop the entries after it.
            DatabaseHelper.getInstance(SMUDEApp.getInstance()).insertModuleProgress(cvProgress);
        }
        catch (Exception e)
        {
            Logger.d("SMUDE", " Module Progress error:" + e);
        }
    }

    /**
     * Builds one module row from raw JSON. The module's progress is saved before the row is
     * inserted, and a throw at any step leaves out the rest, including the row.
     */
    public void saveModule(String courseInstanceId, String sasCourseInstanceID, String sectionName, JSONObject jsonModule)
    {
        try
        {
            ContentValues cvModule = new ContentValues();
            cvModule.put(DbColumns.COURSE_INSTANCE_ID, courseInstanceId);
            cvModule.put(DbColumns.SAS_COURSE_INSTANCE_ID, sasCourseInstanceID);
            cvModule.put(DbColumns.COURSE_SECTION_NAME, sectionName);
            if (jsonModule.has("ID") && !jsonModule.isNull("ID"))
            {
                cvModule.put(DbColumns.MODULE_ID, jsonModule.getString("ID"));
            }
            if (jsonModule.has("name") && !jsonModule.isNull("name"))
            {
                cvModule.put(DbColumns.MODULE_NAME, jsonModule.getString("name"));
            }
            if (jsonModule.has("moduleDescription") && !jsonModule.isNull("moduleDescription"))
            {
                cvModule.put(DbColumns.MODULE_DESCRIPTION, jsonModule.getString("moduleDescription"));
            }
            if (jsonModule.has("displayPriority") && !jsonModule.isNull("displayPriority"))
            {
                // A displayPriority such as "4" is stored as 4. A non-integer throws and the
                // module gets no row, but loadCourseBook still walks its topics.
                cvModule.put(DbColumns.MODULE_DISPLAY_PRIORITY, Integer.parseInt(jsonModule.getString("displayPriority")));
            }

            if (jsonModule.has("elementTypeCount") && !jsonModule.isNull("elementTypeCount"))
            {
                cvModule.put(DbColumns.ELEMENT_TYPE_COUNT, jsonModule.getJSONObject("elementTypeCount").toString());
            }
            /***Module Progress **/
            JSONObject moduleProgressJson = new JSONObject();
            // getString throws for a module without an ID, after the ContentValues were built.
            // Neither module progress nor the module row is written.
            moduleProgressJson.put("learningmoduleid", jsonModule.getString("ID"));
            if (jsonModule.has("module_progress") && !jsonModule.isNull("module_progress"))
            {
                moduleProgressJson.put("progress", jsonModule.get("module_progress"));
            }
            if (jsonModule.has("module_performance") && !jsonModule.isNull("module_performance"))
            {
                moduleProgressJson.put("performance", jsonModule.get("module_performance"));
            }
            saveModuleProgress(moduleProgressJson);

            if (jsonModule.has("module_duration") && !jsonModule.isNull("module_duration"))
            {
            }
            if (jsonModule.has("total_elements") && !jsonModule.isNull("total_elements"))
            {
            }
            // Inserted after saveModuleProgress, so the progress row for a module can exist even
            // when this insert fails.
            DatabaseHelper.getInstance(SMUDEApp.getInstance()).insertModuleValues(cvModule);
        }
        catch (Exception e)
        {
            Logger.d("SMUDE", "Module error:" + e);
        }
    }


    /**
     * Runs entirely on the caller's thread; nothing here starts a thread except applyProgressData
     * at the end. Each level is handed to the ContentValues builders above, whose own catch blocks
     * keep one bad record from stopping the walk. Only a parse failure in the walk itself reaches
     * the catch below.
     */
    public void loadCourseBook(final JsonElement response)
    {
        elements.clear();
        modules.clear();
        attachments.clear();

        try
        {
            String courseInstanceId;
            String sasCourseInstanceID;
            String sectionName;
            String sectionDisplayName;

            JSONObject course = new JSONObject(response.toString());

            if (!course.isNull("courseInstanceID"))
            {
                courseInstanceId = course.getString("courseInstanceID");

            }
            else
            {

                // The failure signal is sent, but the method does not stop. It goes on with an
                // empty course ID, so a LoadingCourseDetails screen gets 25 here and 25 again when
                // the walk completes.
                if (activity != null)
                {
                    if (activity instanceof ModuleListActivity)
                    {
                        ((ModuleListActivity) activity).onLoadFailed();
                    }
                    else if (activity instanceof QuizUnitListPage)
                    {
                        ((QuizUnitListPage) activity).onLoadFailed();
                    }
                    else if (activity instanceof QuizSectionActivity)
                    {
                        ((QuizSectionActivity) activity).onLoadFailed();
                    }
                    else if (activity instanceof LoadingCourseDetails)
                    {
                        handler.sendEmptyMessage(25);
                    }
                    else if (activity instanceof PushRedirectionActivity)
                    {
                        handler.sendEmptyMessage(250);
                    }
                    else if (activity instanceof StickyHeaderandItemsActivity)
                    {
                        handler.sendEmptyMessage(23);
                    }
                }
                courseInstanceId = "";

            }

            if (!course.isNull("sascourseInstanceID"))
            {
                sasCourseInstanceID = course.getString("sascourseInstanceID");
            }
            else
            {
                sasCourseInstanceID = "";
            }

            if (!course.isNull("sectionName"))
            {
                sectionName = course.getString("sectionName");
            }
            else
            {
                sectionName = "";
            }

            if (!course.isNull("sectionDisplayName"))
            {
                sectionDisplayName = course.getString("sectionDisplayName");
            }
            else
            {
                sectionDisplayName = "";
            }
            if (!course.isNull("sectionPlanUpdatedon"))
            {
                String sectionPlanUpdatedOn = course.getString("sectionPlanUpdatedon");
                SharedPreferencesUtil.savePreferences(SMUDEApp.getInstance(), AppConstants.PREF_SECTION_PLAN_UPDATED_ON, sectionPlanUpdatedOn);
            }

            /****Add course Information**/
            saveCommunity(course);

            // Records the course just loaded as the selected one. This is skipped when no activity
            // is set, because the activity is the Context used for the preferences.
            if (activity != null)
            {
                SharedPreferencesUtil.savePreferences(activity, AppConstants.PREF_SELECTED_COURSE_COMMUNITY_ID, courseInstanceId);
                SharedPreferencesUtil.savePreferences(activity, AppConstants.PREF_SELECTED_SAS_COURSE_INSTANCE_ID, sasCourseInstanceID);
                SharedPreferencesUtil.savePreferences(activity, AppConstants.PREF_SELECTED_SECTION_NAME, sectionName);
                SharedPreferencesUtil.savePreferences(activity, AppConstants.PREF_SELECTED_SECTION_DISPLAY_NAME, sectionDisplayName);
            }


            /** Module **/
            if (course.has("modules") && !course.isNull("modules"))
            {
                // Parsed from text, as in syncCourseBook, so a non-object modules value throws and
                // ends the walk in the catch block.
                JSONObject modules_response = new JSONObject(course.getString("modules"));


                Iterator<String> moduleIterator = modules_response.keys();

                while (moduleIterator.hasNext())
                {
                    JSONObject module = modules_response.getJSONObject(moduleIterator.next());

                    /**Module **/
                    saveModule(courseInstanceId, sasCourseInstanceID, sectionName, module);


                /*****Course Topic****/
                    if (module.has("courseTopics") && !module.isNull("courseTopics"))
                    {
                        JSONObject courseTopics = module.getJSONObject("courseTopics");
                        Iterator<String> topicIterator = courseTopics.keys();
                        while (topicIterator.hasNext())
                        {
                            JSONObject courseTopic = courseTopics.getJSONObject(topicIterator.next());
                            // Written even when saveModule failed for the parent module, because
                            // each builder catches its own errors.
                            saveCourseTopic(courseInstanceId, sasCourseInstanceID, sectionName, module, courseTopic);
                    /*****Elements****/
                            if (courseTopic.has("elements") && !courseTopic.isNull("elements"))
                            {
                                JSONObject jsonElements = courseTopic.getJSONObject("elements");
                                Iterator<String> elementIterator = jsonElements.keys();
                                while (elementIterator.hasNext())
                                {
                                    JSONObject jsonElement = jsonElements.getJSONObject(elementIterator.next());
                                    // Each element carries its parent module and topic JSON, so
                                    // the element row and its progress are written with those
                                    // parents' IDs.
                                    saveElement(courseInstanceId, sasCourseInstanceID, sectionName, module, courseTopic, jsonElement);
                                    /*****Attachment****/
                                    if (jsonElement.has("attachments") && !jsonElement.isNull("attachments"))
                                    {
                                        JSONObject jsonAttachments = jsonElement.getJSONObject("attachments");
                                        Iterator<String> attachmentIterator = jsonAttachments.keys();
                                        while (attachmentIterator.hasNext())
                                        {
                                            JSONObject jsonAttachment = jsonAttachments.getJSONObject(attachmentIterator.next());
                                            // Receives all four levels of JSON, because
                                            // saveAttachments copies fields from the module,
                                            // element and topic into each attachment row.
                                            saveAttachments(courseInstanceId, module, jsonElement, courseTopic, jsonAttachment);
                                        }

                                    }

                                }
                            }
                        }
                    }

                }
            }

            collectGarbage();

            // Only LoadingCourseDetails is told of success, and only when a handler is set. It
            // gets 25 before applyProgressData has stored any progress, since that method works on
            // its own thread.
            if (activity != null)
            {
                if (activity instanceof LoadingCourseDetails)
                {
                    if (handler != null)
                    {
                        handler.sendEmptyMessage(25);
                    }

                }
            }

            // Unlike saveProgressData, applyProgressData writes entries one by one through the
            // same builders and sends nothing when it succeeds, so the 25 above is the only
            // success signal.
            applyProgressData(course);
        }

        catch (Exception e)
        {
            Logger.d("SMUDE", "Coursebook Exception Ex:" + e);
            if (activity != null)
            {
                if (activity instanceof ModuleListActivity)
                {
                    ((ModuleListActivity) activity).onLoadFailed();
                }
                else if (activity instanceof QuizUnitListPage)
                {
                    ((QuizUnitListPage) activity).onLoadFailed();
                }
                else if (activity instanceof QuizSectionActivity)
                {
                    ((QuizSectionActivity) activity).onLoadFailed();
                }
                else if (activity instanceof PushRedirectionActivity)
                {
                    handler.sendEmptyMessage(250);
                }
                else if (activity instanceof StickyHeaderandItemsActivity)
                {
                    handler.sendEmptyMessage(23);
                }
            }

        }

    }

    /**
     * Same walk as loadCourseBook, run on the caller's thread, but progressData is never read and
     * success is reported to three screen classes, not one.
     */
    public void loadCourseBookQuiet(final JsonElement response)
    {
        elements.clear();
        modules.clear();
        attachments.clear();

        try
        {
            String courseInstanceId;
            String sasCourseInstanceID;
            String sectionName;
            String sectionDisplayName;

            JSONObject course = new JSONObject(response.toString());

            if (!course.isNull("courseInstanceID"))
            {
                courseInstanceId = course.getString("courseInstanceID");

            }
            else
            {

                if (activity != null)
                {
                    if (activity instanceof ModuleListActivity)
                    {
                        ((ModuleListActivity) activity).onLoadFailed();
                    }
                    else if (activity instanceof QuizUnitListPage)
                    {
                        ((QuizUnitListPage) activity).onLoadFailed();
                    }
                    else if (activity instanceof QuizSectionActivity)
                    {
                        ((QuizSectionActivity) activity).onLoadFailed();
                    }
                    else if (activity instanceof LoadingCourseDetails)
                    {
                        handler.sendEmptyMessage(25);
                    }
                    else if (activity instanceof PushRedirectionActivity)
                    {
                        handler.sendEmptyMessage(250);
                    }
                    else if (activity instanceof StickyHeaderandItemsActivity)
                    {
                        handler.sendEmptyMessage(23);
                    }
                }
                courseInstanceId = "";

            }

            if (!course.isNull("sascourseInstanceID"))
            {
                sasCourseInstanceID = course.getString("sascourseInstanceID");
            }
            else
            {
                sasCourseInstanceID = "";
            }

            if (!course.isNull("sectionName"))
            {
                sectionName = course.getString("sectionName");
            }
            else
            {
                sectionName = "";
            }

            if (!course.isNull("sectionDisplayName"))
            {
                sectionDisplayName = course.getString("sectionDisplayName");
            }
            else
            {
                sectionDisplayName = "";
            }
            if (!course.isNull("sectionPlanUpdatedon"))
            {
                String sectionPlanUpdatedOn = course.getString("sectionPlanUpdatedon");
                SharedPreferencesUtil.savePreferences(SMUDEApp.getInstance(), AppConstants.PREF_SECTION_PLAN_UPDATED_ON, sectionPlanUpdatedOn);
            }

            /****Add course Information**/
            saveCommunity(course);

            if (activity != null)
            {
                SharedPreferencesUtil.savePreferences(activity, AppConstants.PREF_SELECTED_COURSE_COMMUNITY_ID, courseInstanceId);
                SharedPreferencesUtil.savePreferences(activity, AppConstants.PREF_SELECTED_SAS_COURSE_INSTANCE_ID, sasCourseInstanceID);
                SharedPreferencesUtil.savePreferences(activity, AppConstants.PREF_SELECTED_SECTION_NAME, sectionName);
                SharedPreferencesUtil.savePreferences(activity, AppConstants.PREF_SELECTED_SECTION_DISPLAY_NAME, sectionDisplayName);
            }


            /** Module **/
            if (course.has("modules") && !course.isNull("modules"))
            {
                // A non-object modules value throws here and reaches the catch block, which sends
                // the failure signals.
                JSONObject modules_response = new JSONObject(course.getString("modules"));

                Iterator<String> moduleIterator = modules_response.keys();
                while (moduleIterator.hasNext())
                {
                    JSONObject module = modules_response.getJSONObject(moduleIterator.next());

                    /**Module **/
                    saveModule(courseInstanceId, sasCourseInstanceID, sectionName, module);


                    /*****Course Topic****/
                    if (module.has("courseTopics") && !module.isNull("courseTopics"))
                    {
                        JSONObject courseTopics = module.getJSONObject("courseTopics");
                        Iterator<String> topicIterator = courseTopics.keys();
                        while (topicIterator.hasNext())
                        {
                            JSONObject courseTopic = courseTopics.getJSONObject(topicIterator.next());
                            saveCourseTopic(courseInstanceId, sasCourseInstanceID, sectionName, module, courseTopic);
                            /*****Elements****/
                            if (courseTopic.has("elements") && !courseTopic.isNull("elements"))
                            {
                                JSONObject jsonElements = courseTopic.getJSONObject("elements");
                                Iterator<String> elementIterator = jsonElements.keys();
                                while (elementIterator.hasNext())
                                {
                                    JSONObject jsonElement = jsonElements.getJSONObject(elementIterator.next());
                                    saveElement(courseInstanceId, sasCourseInstanceID, sectionName, module, courseTopic, jsonElement);
                                    /*****Attachment****/
                                    if (jsonElement.has("attachments") && !jsonElement.isNull("attachments"))
                                    {
                                        JSONObject jsonAttachments = jsonElement.getJSONObject("attachments");
                                        Iterator<String> attachmentIterator = jsonAttachments.keys();
                                        while (attachmentIterator.hasNext())
                                        {
                                            JSONObject jsonAttachment = jsonAttachments.getJSONObject(attachmentIterator.next());
                                            saveAttachments(courseInstanceId, module, jsonElement, courseTopic, jsonAttachment);
                                        }

                                    }

                                }
                            }
                        }
                    }

                }
            }

            collectGarbage();

            // On success, LoadingCourseDetails, PushRedirectionActivity and
            // StickyHeaderandItemsActivity get their message.
            if (activity != null)
            {
                // Of the three success branches, only the LoadingCourseDetails one checks the
                // handler for null.
                if (activity instanceof LoadingCourseDetails)
                {
                    if (handler != null)
                    {
                        handler.sendEmptyMessage(25);
                    }
                }
                else if (activity instanceof PushRedirectionActivity)
                {
                    handler.sendEmptyMessage(250);
                }
                else if (activity instanceof StickyHeaderandItemsActivity)
                {
                    handler.sendEmptyMessage(23);
                }
            }

        }

        catch (Exception e)
        {
            Logger.d("SMUDE", "Coursebook Exception Ex:" + e);
            if (activity != null)
            {
                if (activity instanceof ModuleListActivity)
                {
                    ((ModuleListActivity) activity).onLoadFailed();
                }
                else if (activity instanceof QuizUnitListPage)
                {
                    ((QuizUnitListPage) activity).onLoadFailed();
                }
                else if (activity instanceof QuizSectionActivity)
                {
                    ((QuizSectionActivity) activity).onLoadFailed();
                }
                else if (activity instanceof PushRedirectionActivity)
                {
                    handler.sendEmptyMessage(250);
                }
                else if (activity instanceof StickyHeaderandItemsActivity)
                {
                    handler.sendEmptyMessage(23);
                }
            }

        }

    }

    /**
     * Inserts every level through the model-based helper calls, with no existence checks and no
     * stale cleanup, on a new thread. The shared lists are cleared on the caller's thread before
     * the worker starts, and modules and attachments refill as the walk runs.
     */
    public void syncCourseBookModules(final JsonElement response)
    {
        modules.clear();
        elements.clear();
        attachments.clear();
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    String courseInstanceId;
                    String sasCourseInstanceID;
                    String sectionName;
                    String sectionDisplayName;

                    JSONObject course = new JSONObject(response.toString());

                    if (!course.isNull("courseInstanceID"))
                    {
                        courseInstanceId = course.getString("courseInstanceID");

                    }
                    else
                    {

                        // The three listed screens get onLoadFailed, but the walk continues with
                        // an empty course ID. Other screen classes get nothing at this point.
                        if (activity != null)
                        {
                            if (activity instanceof ModuleListActivity)
                            {
                                ((ModuleListActivity) activity).onLoadFailed();
                            }
                            else if (activity instanceof QuizUnitListPage)
                            {
                                ((QuizUnitListPage) activity).onLoadFailed();
                            }
                            else if (activity instanceof QuizSectionActivity)
                            {
                                ((QuizSectionActivity) activity).onLoadFailed();
                            }
                        }
                        courseInstanceId = "";

                    }

                    if (!course.isNull("sascourseInstanceID"))
                    {
                        sasCourseInstanceID = course.getString("sascourseInstanceID");
                    }
                    else
                    {
                        sasCourseInstanceID = "";
                    }

                    if (!course.isNull("sectionName"))
                    {
                        sectionName = course.getString("sectionName");
                    }
                    else
                    {
                        sectionName = "";
                    }

                    if (!course.isNull("sectionDisplayName"))
                    {
                        sectionDisplayName = course.getString("sectionDisplayName");
                    }
                    else
                    {
                        sectionDisplayName = "";
                    }
                    if (!course.isNull("sectionPlanUpdatedon"))
                    {
                        String sectionPlanUpdatedOn = course.getString("sectionPlanUpdatedon");
                        SharedPreferencesUtil.savePreferences(SMUDEApp.getInstance(), AppConstants.PREF_SECTION_PLAN_UPDATED_ON, sectionPlanUpdatedOn);
                    }

                    /****Add course Information**/
                    CourseBookResponse.Community community = new Gson().fromJson(course.toString(), CourseBookResponse.Community.class);

                    // Always inserts; unlike syncCourseBook, there is no existence check first.
                    DatabaseHelper.getInstance(SMUDEApp.getInstance()).insertCommunity(community);

                    if (activity != null)
                    {
                        SharedPreferencesUtil.savePreferences(activity, AppConstants.PREF_SELECTED_COURSE_COMMUNITY_ID, courseInstanceId);
                        SharedPreferencesUtil.savePreferences(activity, AppConstants.PREF_SELECTED_SAS_COURSE_INSTANCE_ID, sasCourseInstanceID);
                        SharedPreferencesUtil.savePreferences(activity, AppConstants.PREF_SELECTED_SECTION_NAME, sectionName);
                        SharedPreferencesUtil.savePreferences(activity, AppConstants.PREF_SELECTED_SECTION_DISPLAY_NAME, sectionDisplayName);
                    }


                    /** Module **/
                    if (course.has("modules"))
                    {
                        // The check above uses has alone, so "modules": null passes it. getString
                        // then yields the text null, and the constructor throws, ending the walk
                        // in the catch block.
                        JSONObject modules_response = new JSONObject(course.getString("modules"));


                        Iterator<String> moduleIterator = modules_response.keys();
                        while (moduleIterator.hasNext())
                        {
                            JSONObject module = modules_response.getJSONObject(moduleIterator.next());
                            CourseBookResponse.Modules courseModule = new Gson().fromJson(module.toString(), CourseBookResponse.Modules.class);

                            // The preference is rewritten for every module that has
                            // elementTypeCount, so the last such module in iteration order decides
                            // it. With A holding "Summary Stack" and B not, the stored value ends
                            // false when B comes after A.
                            if (module.has("elementTypeCount"))
                            {
                                JSONObject elementTypeCount = module.getJSONObject("elementTypeCount");
                                if (elementTypeCount.has("Summary Stack"))
                                {
                                    SharedPreferencesUtil.savePreferencesBoolean(SMUDEApp.getInstance(), AppConstants.PREF_IS_NEW_STUDENT, true);
                                }
                                else
                                {
                                    SharedPreferencesUtil.savePreferencesBoolean(SMUDEApp.getInstance(), AppConstants.PREF_IS_NEW_STUDENT, false);
                                }

                                // Called once per module that has elementTypeCount, from the
                                // worker thread, not the main thread.
                                if (activity != null && activity instanceof ModuleListActivity)
                                {
                                    ((ModuleListActivity) activity).onSyncChanged(true);
                                }

                                courseModule.setElementTypeCount(elementTypeCount.toString());
                            }


                            // Written after elementTypeCount has been replaced by its text form,
                            // so the stored module carries the JSON text.
                            DatabaseHelper.getInstance(SMUDEApp.getInstance()).saveModule(courseInstanceId, sasCourseInstanceID, sectionName, courseModule);
                            modules.add(courseModule);

                            // has alone is checked here too, so an explicit null courseTopics
                            // makes getJSONObject throw and ends the run.
                            if (module.has("courseTopics"))
                            {
                                JSONObject courseTopics = module.getJSONObject("courseTopics");
                                Iterator<String> topicIterator = courseTopics.keys();
                                while (topicIterator.hasNext())
                                {
                                    JSONObject courseTopic = courseTopics.getJSONObject(topicIterator.next());
                                    CourseBookResponse.Modules.CourseTopics topic = new Gson().fromJson(courseTopic.toString(), CourseBookResponse.Modules.CourseTopics.class);

                                    // For each topic, saveTopic runs first, then deleteRecordByKey
                                    // and deleteByKey with the same topic ID, and only then are
                                    // the topic's elements saved. The order matters because the
                                    // two deletes never see the element rows this loop writes for
                                    // that topic.
                                    DatabaseHelper.getInstance(SMUDEApp.getInstance()).saveTopic(courseInstanceId, sasCourseInstanceID, sectionName, courseModule, topic);

                                    DatabaseHelper.getInstance(SMUDEApp.getInstance()).deleteRecordByKey(topic.getID());

                                    DatabaseHelper.getInstance(SMUDEApp.getInstance()).deleteByKey(topic.getID());
                                    /*****Elements****/
                                    if (courseTopic.has("elements"))
                                    {
                                        JSONObject jsonElements = courseTopic.getJSONObject("elements");
                                        Iterator<String> elementIterator = jsonElements.keys();
                                        while (elementIterator.hasNext())
                                        {
                                            JSONObject jsonElement = jsonElements.getJSONObject(elementIterator.next());
                                            CourseBookResponse.Modules.Elements element = new Gson().fromJson(jsonElement.toString(), CourseBookResponse.Modules.Elements.class);
                                            // Every element goes through saveHierarchy, the
                                            // insert-side call of syncCourseBook. Element progress
                                            // is not written here but by saveProgressData at the
                                            // end.
                                            DatabaseHelper.getInstance(SMUDEApp.getInstance()).saveHierarchy(courseInstanceId, courseModule, element, topic);
                                            /*****Attachment****/
                                            if (jsonElement.has("attachments") && !jsonElement.isNull("attachments"))
                                            {
                                                JSONObject jsonAttachments = jsonElement.getJSONObject("attachments");
                                                Iterator<String> attachmentIterator = jsonAttachments.keys();
                                                while (attachmentIterator.hasNext())
                                                {
                                                    JSONObject jsonAttachment = jsonAttachments.getJSONObject(attachmentIterator.next());
                                                    CourseBookResponse.Modules.Elements.Attachments attachment = new Gson().fromJson(jsonAttachment.toString(), CourseBookResponse.Modules.Elements.Attachments.class);
                                                    // Each attachment is inserted unconditionally and
                                                    // kept in the attachments list in the order the walk
                                                    // reaches it.
                                                    DatabaseHelper.getInstance(SMUDEApp.getInstance()).insertAttachment(courseInstanceId, courseModule, element, topic, attachment);
                                                    attachments.add(attachment);
                                                }
                                            }

                                        }
                                    }

                                }
                            }
                            else
                            {
                                // Fires for each module without a courseTopics key. The loop keeps
                                // going, so a screen can get several onLoadFailed calls and then
                                // the progress messages.
                                refreshCurrentScreen();
                            }


                        }
                    }
                    else
                    {
                        // With no modules key, the screen is told through refreshCurrentScreen,
                        // and progress is still saved below.
                        refreshCurrentScreen();
                    }

                    // Parses the original response again rather than reusing course.
                    // saveProgressData then works on its own thread, after this worker's writes
                    // are done.
                    saveProgressData(new JSONObject(response.toString()));


                }
                catch (Exception e)
                {
                    Logger.d("SMUDE", "Coursebook Exception Ex:" + e);
                    if (activity != null)
                    {
                        if (activity instanceof ModuleListActivity)
                        {
                            ((ModuleListActivity) activity).onLoadFailed();
                        }
                        else if (activity instanceof QuizUnitListPage)
                        {
                            ((QuizUnitListPage) activity).onLoadFailed();
                        }
                        else if (activity instanceof QuizSectionActivity)
                        {
                            ((QuizSectionActivity) activity).onLoadFailed();
                        }
                        else if (activity instanceof PushRedirectionActivity)
                        {
                            handler.sendEmptyMessage(250);
                        }
                        else if (activity instanceof StickyHeaderandItemsActivity)
                        {
                            handler.sendEmptyMessage(23);
                        }
                    }
                }
            }
        }).start();

    }


    /**
     * Same inserts as syncCourseBookModules, but every nested key is also checked with isNull. The
     * objects being written are kept in the single-slot fields, and a module without topics raises
     * no screen callback.
     */
    public void syncCourseBookCached(final JsonElement response)
    {
        modules.clear();
        elements.clear();
        attachments.clear();
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    String courseInstanceId;
                    String sasCourseInstanceID;
                    String sectionName;
                    String sectionDisplayName;

                    JSONObject course = new JSONObject(response.toString());

                    if (!course.isNull("courseInstanceID"))
                    {
                        courseInstanceId = course.getString("courseInstanceID");

                    }
                    else
                    {

                        if (activity != null)
                        {
                            if (activity instanceof ModuleListActivity)
                            {
                                ((ModuleListActivity) activity).onLoadFailed();
                            }
                            else if (activity instanceof QuizUnitListPage)
                            {
                                ((QuizUnitListPage) activity).onLoadFailed();
                            }
                            else if (activity instanceof QuizSectionActivity)
                            {
                                ((QuizSectionActivity) activity).onLoadFailed();
                            }
                            else if (activity instanceof LoadingCourseDetails)
                            {
                                handler.sendEmptyMessage(25);
                            }
                            else if (activity instanceof PushRedirectionActivity)
                            {
                                handler.sendEmptyMessage(250);
                            }
                            else if (activity instanceof StickyHeaderandItemsActivity)
                            {
                                handler.sendEmptyMessage(23);
                            }
                        }
                        courseInstanceId = "";

                    }

                    if (!course.isNull("sascourseInstanceID"))
                    {
                        sasCourseInstanceID = course.getString("sascourseInstanceID");
                    }
                    else
                    {
                        sasCourseInstanceID = "";
                    }

                    if (!course.isNull("sectionName"))
                    {
                        sectionName = course.getString("sectionName");
                    }
                    else
                    {
                        sectionName = "";
                    }

                    if (!course.isNull("sectionDisplayName"))
                    {
                        sectionDisplayName = course.getString("sectionDisplayName");
                    }
                    else
                    {
                        sectionDisplayName = "";
                    }
                    if (!course.isNull("sectionPlanUpdatedon"))
                    {
                        String sectionPlanUpdatedOn = course.getString("sectionPlanUpdatedon");
                        SharedPreferencesUtil.savePreferences(SMUDEApp.getInstance(), AppConstants.PREF_SECTION_PLAN_UPDATED_ON, sectionPlanUpdatedOn);
                    }

                    // The community model stays in currentCommunity after the run, so it can be
                    // read once the thread ends.
                    currentCommunity[0] = new Gson().fromJson(course.toString(), CourseBookResponse.Community.class);

                    DatabaseHelper.getInstance(SMUDEApp.getInstance()).insertCommunity(currentCommunity[0]);

                    if (activity != null)
                    {
                        SharedPreferencesUtil.savePreferences(activity, AppConstants.PREF_SELECTED_COURSE_COMMUNITY_ID, courseInstanceId);
                        SharedPreferencesUtil.savePreferences(activity, AppConstants.PREF_SELECTED_SAS_COURSE_INSTANCE_ID, sasCourseInstanceID);
                        SharedPreferencesUtil.savePreferences(activity, AppConstants.PREF_SELECTED_SECTION_NAME, sectionName);
                        SharedPreferencesUtil.savePreferences(activity, AppConstants.PREF_SELECTED_SECTION_DISPLAY_NAME, sectionDisplayName);
                    }


                    /** Module **/
                    if (course.has("modules") && !course.isNull("modules"))
                    {
                        JSONObject modules_response = new JSONObject(course.getString("modules"));


                        Iterator<String> moduleIterator = modules_response.keys();
                        while (moduleIterator.hasNext())
                        {
                            JSONObject module = modules_response.getJSONObject(moduleIterator.next());

                            currentModule[0] = new Gson().fromJson(module.toString(), CourseBookResponse.Modules.class);

                            if (module.has("elementTypeCount") && !module.isNull("elementTypeCount"))
                            {
                                JSONObject elementTypeCount = module.getJSONObject("elementTypeCount");
                                // Three cases for the preference. A non-null "Summary Stack" sets
                                // it true, a missing key sets it false, and a present null leaves
                                // it as it was. As in syncCourseBookModules, the last module with
                                // elementTypeCount decides.
                                if (elementTypeCount.has("Summary Stack"))
                                {
                                    if(!elementTypeCount.isNull("Summary Stack"))
                                    {
                                        SharedPreferencesUtil.savePreferencesBoolean(SMUDEApp.getInstance(), AppConstants.PREF_IS_NEW_STUDENT, true);
                                    }

                                }
                                else
                                {
                                    SharedPreferencesUtil.savePreferencesBoolean(SMUDEApp.getInstance(), AppConstants.PREF_IS_NEW_STUDENT, false);
                                }

                                if (activity != null && activity instanceof ModuleListActivity)
                                {
                                    ((ModuleListActivity) activity).onSyncChanged(true);
                                }

                                currentModule[0].setElementTypeCount(elementTypeCount.toString());
                            }


                            // The module is written and listed even when it has no
                            // elementTypeCount. In that case the model keeps whatever Gson mapped
                            // from the JSON.
                            DatabaseHelper.getInstance(SMUDEApp.getInstance()).saveModule(courseInstanceId, sasCourseInstanceID, sectionName, currentModule[0]);
                            modules.add(currentModule[0]);

                            if (module.has("courseTopics") && !module.isNull("courseTopics"))
                            {
                                JSONObject courseTopics = module.getJSONObject("courseTopics");
                                Iterator<String> topicIterator = courseTopics.keys();
                                while (topicIterator.hasNext())
                                {
                                    JSONObject courseTopic = courseTopics.getJSONObject(topicIterator.next());
                                    // Overwritten for each topic, so the element and attachment
                                    // writes below always use the topic whose loop pass they
                                    // belong to.
                                    currentTopic[0] = new Gson().fromJson(courseTopic.toString(), CourseBookResponse.Modules.CourseTopics.class);

                                    DatabaseHelper.getInstance(SMUDEApp.getInstance()).saveTopic(courseInstanceId, sasCourseInstanceID, sectionName, currentModule[0], currentTopic[0]);

                                    DatabaseHelper.getInstance(SMUDEApp.getInstance()).deleteRecordByKey(currentTopic[0].getID());

                                    DatabaseHelper.getInstance(SMUDEApp.getInstance()).deleteByKey(currentTopic[0].getID());
                                    /*****Elements****/
                                    if (courseTopic.has("elements") && !courseTopic.isNull("elements"))
                                    {
                                        JSONObject jsonElements = courseTopic.getJSONObject("elements");
                                        Iterator<String> elementIterator = jsonElements.keys();
                                        while (elementIterator.hasNext())
                                        {
                                            JSONObject jsonElement = jsonElements.getJSONObject(elementIterator.next());
                                            currentElement[0] = new Gson().fromJson(jsonElement.toString(), CourseBookResponse.Modules.Elements.class);
                                            DatabaseHelper.getInstance(SMUDEApp.getInstance()).saveHierarchy(courseInstanceId, currentModule[0], currentElement[0], currentTopic[0]);
                                            /*****Attachment****/
                                            if (jsonElement.has("attachments") && !jsonElement.isNull("attachments"))
                                            {
                                                JSONObject jsonAttachments = jsonElement.getJSONObject("attachments");
                                                Iterator<String> attachmentIterator = jsonAttachments.keys();
                                                while (attachmentIterator.hasNext())
                                                {
                                                    JSONObject jsonAttachment = jsonAttachments.getJSONObject(attachmentIterator.next());
                                                    // currentAttachment is replaced for each attachment,
                                                    // while the attachments list keeps every one of
                                                    // them, so only the list holds the full set after
                                                    // the run.
                                                    currentAttachment[0] = new Gson().fromJson(jsonAttachment.toString(), CourseBookResponse.Modules.Elements.Attachments.class);

                                                    DatabaseHelper.getInstance(SMUDEApp.getInstance()).insertAttachment(courseInstanceId, currentModule[0], currentElement[0], currentTopic[0], currentAttachment[0]);
                                                    attachments.add(currentAttachment[0]);
                                                }
                                            }

                                        }
                                    }
                                }
                            }

                        }
                    }

                    // Runs after all inserts and before saveProgressData starts its thread. No
                    // success message is sent from this worker itself.
                    collectGarbage();

                    saveProgressData(new JSONObject(response.toString()));
                }
                catch (Exception e)
                {
                    Logger.d("SMUDE", "Coursebook Exception Ex:" + e);
                    if (activity != null)
                    {
                        if (activity instanceof ModuleListActivity)
                        {
                            ((ModuleListActivity) activity).onLoadFailed();
                        }
                        else if (activity instanceof QuizUnitListPage)
                        {
                            ((QuizUnitListPage) activity).onLoadFailed();
                        }
                        else if (activity instanceof QuizSectionActivity)
                        {
                            ((QuizSectionActivity) activity).onLoadFailed();
                        }
                        else if (activity instanceof PushRedirectionActivity)
                        {
                            handler.sendEmptyMessage(250);
                        }
                        else if (activity instanceof StickyHeaderandItemsActivity)
                        {
                            handler.sendEmptyMessage(23);
                        }
                    }
                }
            }
        }).start();

    }

    /**
     * Writes server progress entry by entry on a new thread, through saveModuleProgress and
     * saveElementProgress. Success sends no message; only a failure reports a code.
     */
    public void applyProgressData(final JSONObject response)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // A progressData key holding JSON null passes this check. getString then
                    // returns the text null, the parse throws, and the catch sends its failure
                    // code.
                    if (response.has("progressData"))
                    {
                        JSONObject progressData = new JSONObject(response.getString("progressData"));
                        progressData.has("communityProgress");
                        progressData.has("communityPerformance");
                        if (progressData.has("learningmodulesProgress"))
                        {
                            // Each array entry goes to saveModuleProgress as it is, so the entries
                            // must use the learningmoduleid, progress and performance keys.
                            JSONArray moduleProgress = progressData.getJSONArray("learningmodulesProgress");

                            for (int i = 0; i < moduleProgress.length(); i++)
                            {

                                JSONObject progObj = moduleProgress.getJSONObject(i);
                                saveModuleProgress(progObj);
                            }

                        }
                        // Entries are handled one at a time. A bad entry is only logged inside
                        // saveElementProgress, and the loop goes on to the next one.
                        if (progressData.has("learningelementsProgress"))
                        {
                            JSONArray elementsProgress = progressData.getJSONArray("learningelementsProgress");
                            List<String> elements = new ArrayList<>();
                            for (int j = 0; j < elementsProgress.length(); j++)
                            {
                                JSONObject progObj = elementsProgress.getJSONObject(j);
                                saveElementProgress(progObj);
                            }
                        }

                    }
                }
                catch (Exception e)
                {
                    Logger.d("SMUDE", "Course book >>Error: " + e);
                    if (handler != null && activity != null)
                    {
                        if (activity instanceof ModuleListActivity)
                        {
                            handler.sendEmptyMessage(100);
                        }
                        else if (activity instanceof QuizUnitListPage
                                || activity instanceof QuizTitlePage
                                || activity instanceof QuizSectionActivity)
                        {
                            handler.sendEmptyMessage(101);
                        }
                        else if (activity instanceof PushRedirectionActivity)
                        {
                            handler.sendEmptyMessage(250);
                        }
                    }
                }
            }
        }).start();

    }


    /**
     * Maps the two progress arrays to Gson models and stores each array in a single batch call, on
     * a new thread. It then sends the success code for the screen's class. The callers start it
     * after their own writes, so progress rows come after the structure rows.
     */
    public void saveProgressData(final JSONObject response)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    if (response.has("progressData"))
                    {
                        // An explicit null ends the run with no message to any screen, unlike a
                        // missing key.
                        if(response.isNull("progressData"))
                        {
                            return;
                        }
                        // Parsed from text, so progressData must be a JSON object. Anything else
                        // throws and reaches the catch block's failure codes.
                        JSONObject progressData = new JSONObject(response.getString("progressData"));
                        progressData.has("communityProgress");
                        progressData.has("communityPerformance");
                        if (progressData.has("learningmodulesProgress"))
                        {
                            if(!progressData.isNull("learningmodulesProgress"))
                            {
                                JSONArray moduleProgress = progressData.getJSONArray("learningmodulesProgress");

                                List<CourseBookResponse.ProgressData.LearningModulesProgress> moduleProgressList = new ArrayList<>();
                                for (int i = 0; i < moduleProgress.length(); i++)
                                {

                                    JSONObject progObj = moduleProgress.getJSONObject(i);

                                    // Each entry is mapped by Gson into the model. Unknown keys
                                    // are skipped, and model fields with no matching key keep
                                    // their Java default values.
                                    moduleProgressList.add(new Gson().fromJson(progObj.toString(), CourseBookResponse.ProgressData.LearningModulesProgress.class));

                                }
                                // The whole module list goes to the database in one call. An
                                // exception here skips the element list and the success message.
                                DatabaseHelper.getInstance(activity).saveModulesProgress(moduleProgressList);
                            }
                        }
                        if (progressData.has("learningelementsProgress"))
                        {
                            if(!progressData.isNull("learningelementsProgress"))
                            {
                                JSONArray elementsProgress = progressData.getJSONArray("learningelementsProgress");
                                List<CourseBookResponse.ProgressData.LearningElementsProgress> elementsProgressList = new ArrayList<>();
                                for (int j = 0; j < elementsProgress.length(); j++)
                                {
                                    JSONObject progObj = elementsProgress.getJSONObject(j);
                                    elementsProgressList.add(new Gson().fromJson(progObj.toString(), CourseBookResponse.ProgressData.LearningElementsProgress.class));
                                }
                                // Called only when the array is present and not null. An empty
                                // array still makes the call, with an empty list.
                                DatabaseHelper.getInstance(activity).saveElementsProgress(elementsProgressList);
                            }
                        }

                        // Success codes by screen class: 100 for ModuleListActivity, 101 for the
                        // three quiz screens, 25 for LoadingCourseDetails, 250 for
                        // PushRedirectionActivity and 23 for StickyHeaderandItemsActivity.
                        if (handler != null && activity != null)
                        {
                            if (activity instanceof ModuleListActivity)
                            {
                                handler.sendEmptyMessage(100);
                            }
                            else if (activity instanceof QuizUnitListPage
                                    || activity instanceof QuizTitlePage)
                            {
                                handler.sendEmptyMessage(101);
                            }
                            else if (activity instanceof QuizSectionActivity)
                            {
                                handler.sendEmptyMessage(101);
                            }
                            else if (activity instanceof LoadingCourseDetails)
                            {
                                handler.sendEmptyMessage(25);
                            }
                            else if (activity instanceof PushRedirectionActivity)
                            {
                                handler.sendEmptyMessage(250);
                            }
                            else if (activity instanceof StickyHeaderandItemsActivity)
                            {
                                handler.sendEmptyMessage(23);
                            }
                        }
                        else if (handler != null)
                        {
                            // A run without a screen (the bulk download's shared instance) gets 25
                            // too, as when progressData is missing.
                            handler.sendEmptyMessage(25);
                        }

                    }
                    else
                    {
                        // Reached when the response has no progressData key at all. Every screen
                        // class then gets 25, whatever it is.
                        handler.sendEmptyMessage(25);
                    }
                }
                catch (Exception e)
                {
                    Logger.d("SMUDE", "Course book >>Error: " + e);
                    // The failure codes repeat the success codes for most screen classes, but
                    // LoadingCourseDetails gets nothing here, so it is never told that progress
                    // failed.
                    if (handler != null && activity != null)
                    {
                        if (activity instanceof ModuleListActivity)
                        {
                            handler.sendEmptyMessage(100);
                        }
                        else if (activity instanceof QuizUnitListPage
                                || activity instanceof QuizTitlePage
                                || activity instanceof QuizSectionActivity)
                        {
                            handler.sendEmptyMessage(101);
                        }
                        else if (activity instanceof PushRedirectionActivity)
                        {
                            handler.sendEmptyMessage(250);
                        }
                        else if (activity instanceof StickyHeaderandItemsActivity)
                        {
                            handler.sendEmptyMessage(23);
                        }
                    }
                }
            }
        }).start();

    }

    /**
     * Rebinds the shared or screen-bound object to another screen. A background run that is still
     * going reports to the new screen, because the field is read only when a notification is sent.
     */
    public void setActivity(Activity activity)
    {
        this.activity = activity;
    }
}
