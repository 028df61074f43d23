/*
 * Describes a course book as a tree of data holders. The top object carries an ID, a name, one
 * Modules value, ProgressData and an untyped communityProgress list. Each Modules holds a single
 * Elements plus a list of CourseTopics, each CourseTopics holds its own Elements list, and each
 * Elements holds one Attachments plus an Attachments list. Community groups a course instance's
 * section and term details with a list of Modules. No class here computes anything: every accessor
 * is a plain read or write of a public field, and no code keeps the ids repeated across levels in
 * step.
 */
package com.evdavia.main.models;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Not Serializable itself, unlike the nested Modules tree. Because the nested classes are static,
 * each can be created on its own, and a Modules tree can be serialized without this class being
 * Serializable.
 */
public class CourseBookResponse {

    public String ID;
    public String name;
    /**
     * Declared as List<?>, so code reading it gets Objects and must check and cast each element;
     * nothing here guarantees they are CommunityProgress instances.
     */
    public  List<?> communityProgress;
    /**
     * A single Modules value, not a list; a list of modules appears only in Community.modulesList.
     */
    public Modules modules;
    public ProgressData progressData;
    /**
     * Separate from the same-named fields in Community and Modules; setting one does not update
     * the others.
     */
    public String sascourseInstanceID;


    public List<?> getCommunityProgress() {
        return communityProgress;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through this
     * object.
     */
    public void setCommunityProgress(List<?> communityProgress) {
        this.communityProgress = communityProgress;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public Modules getModules() {
        return modules;
    }

    public void setModules(Modules modules) {
        this.modules = modules;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ProgressData getProgressData() {
        return progressData;
    }

    public void setProgressData(ProgressData progressData) {
        this.progressData = progressData;
    }

    public String getSascourseInstanceID() {
        return sascourseInstanceID;
  }

  public void setSascourseInstanceID(String sascourseInstanceID) {
      this.sascourseInstanceID = sascourseInstanceID;
  }

    /**
     * Section and term details for one course instance, with its modules as a list. It does not
     * implement Serializable, so ObjectOutputStream rejects a Community even though its Modules
     * elements could be written.
     */
    public static class Community {

        /**
         * Exposed through getID and setID rather than accessors named after the field.
         */
        public String courseInstanceID;
        /**
         * batchId, programId, sectionName and termName are plain Strings stored as given; no
         * lookup or validation happens in this class.
         */
        public String batchId;
        public String programId;
        public String sectionName;
        public String termName;
        /**
         * Dates and timestamps in this class are raw Strings; nothing here parses or checks them,
         * so callers must parse them before doing date arithmetic or ordering.
         */
        public String sectionPlanCreatedon;
        public String sectionPlanUpdatedon;
        /**
         * sectionDisplayName is a separate field from sectionName; no setter derives one from the
         * other.
         */
        public String sectionDisplayName;
        public String courseInstanceStartDate;
        public String courseInstanceCreatedOn;
        public String courseId;
        public String sascourseInstanceID;
        /**
         * Start and end dates are independent Strings; nothing checks that the end comes after the
         * start.
         */
        public String courseInstanceEndDate;
        /**
         * A list of full Modules objects, each with its own elements and topics; like every
         * reference field here, it is null until set.
         */
        public List<Modules> modulesList;

        /**
         * Returns courseInstanceID under the shorter name used by the ID accessors of the other
         * classes.
         */
        public String getID() {
            return courseInstanceID;
        }

        public void setID(String ID) {
            courseInstanceID = ID;
        }

        public String getBatchId() {
            return batchId;
        }

        public void setBatchId(String batchId) {
            this.batchId = batchId;
        }

        public String getProgramId() {
            return programId;
        }

        public void setProgramId(String programId) {
            this.programId = programId;
        }

        public String getSectionName() {
            return sectionName;
        }

        public void setSectionName(String sectionName) {
            this.sectionName = sectionName;
        }

        public String getTermName() {
            return termName;
        }

        public void setTermName(String termName) {
            this.termName = termName;
        }

        public String getSectionPlanCreatedon() {
            return sectionPlanCreatedon;
        }

        public void setSectionPlanCreatedon(String sectionPlanCreatedon) {
            this.sectionPlanCreatedon = sectionPlanCreatedon;
        }

        public String getSectionPlanUpdatedon() {
            return sectionPlanUpdatedon;
        }

        public void setSectionPlanUpdatedon(String sectionPlanUpdatedon) {
            this.sectionPlanUpdatedon = sectionPlanUpdatedon;
        }

        public String getSectionDisplayName() {
            return sectionDisplayName;
        }

        public void setSectionDisplayName(String sectionDisplayName) {
            this.sectionDisplayName = sectionDisplayName;
        }

        public String getCourseInstanceStartDate() {
            return courseInstanceStartDate;
        }

        public void setCourseInstanceStartDate(String courseInstanceStartDate) {
            this.courseInstanceStartDate = courseInstanceStartDate;
        }

        public String getCourseInstanceCreatedOn() {
            return courseInstanceCreatedOn;
        }

        public void setCourseInstanceCreatedOn(String courseInstanceCreatedOn) {
            this.courseInstanceCreatedOn = courseInstanceCreatedOn;
        }

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public String getSascourseInstanceID() {
            return sascourseInstanceID;
        }

        public void setSascourseInstanceID(String sascourseInstanceID) {
            this.sascourseInstanceID = sascourseInstanceID;
        }

        public String getCourseInstanceEndDate() {
            return courseInstanceEndDate;
        }

        public void setCourseInstanceEndDate(String courseInstanceEndDate) {
            this.courseInstanceEndDate = courseInstanceEndDate;
        }

        public List<Modules> getModulesList() {
            return modulesList;
        }

        public void setModulesList(List<Modules> modulesList) {
            this.modulesList = modulesList;
        }


    }

    /**
     * One learning module: its identity, description, ordering key, one Elements value and its
     * list of CourseTopics. Modules, Elements, Attachments and CourseTopics all implement
     * Serializable, and their fields are Strings, those types or Lists of them. A Modules tree can
     * therefore be written with Java serialization, provided the List objects assigned are
     * themselves serializable.
     */
    public static class Modules implements Serializable {

        /**
         * The module's own id; its elements and topics carry it again in their own moduleid or
         * ModuleID fields, which are not updated when this one changes.
         */
        public String ID;
        public String name;
        public String moduleDescription;
        /**
         * This field and the next use accessors spelled with a lower-case letter after get and
         * set, such as getcoursename and setsascourseInstanceID.
         */
        public String coursename;
        public String sascourseInstanceID;
        /**
         * A String, read and written through getElementTypeCount and setElementTypeCount; it does
         * not hold an ElementTypeCount object.
         */
        public String elementTypeCount1;
        /**
         * Priority held as a String: String ordering compares character by character, so "10"
         * sorts before "9". Parse it to a number before ordering modules by it.
         */
        public String displayPriority;
        /**
         * One Elements value for the module; elements grouped by topic live separately in each
         * CourseTopics.elementsList, and nothing here links the two.
         */
        public Elements elements;
        /**
         * Reached through getCourseTopicList and setCourseTopicList, whose names lack the s that
         * the field name has.
         */
        public List<CourseTopics> courseTopicsList;

        public List<CourseTopics> getCourseTopicList() {
            return courseTopicsList;
        }

        /**
         * Stores the given list itself; later edits to that list are visible through
         * getCourseTopicList.
         */
        public void setCourseTopicList(List<CourseTopics> courseTopicList) {
            this.courseTopicsList = courseTopicList;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getModuleDescription() {
            return moduleDescription;
        }

        public void setModuleDescription(String moduleDescription) {
            this.moduleDescription = moduleDescription;
        }

        public String getcoursename() {
            return coursename;
        }

        public void setcoursename(String coursename) {
            this.coursename = coursename;
        }

        public String getsascourseInstanceID() {
            return sascourseInstanceID;
        }

        public void setsascourseInstanceID(String sascourseInstanceID) {
            this.sascourseInstanceID = sascourseInstanceID;
        }

        public String getElementTypeCount() {
            return elementTypeCount1;
        }

        public void setElementTypeCount(String elementTypeCount) {
            this.elementTypeCount1 = elementTypeCount;
        }

        public String getDisplayPriority() {
            return displayPriority;
        }

        public void setDisplayPriority(String displayPriority) {
            this.displayPriority = displayPriority;
        }

        public Elements getElements() {
            return elements;
        }

        public void setElements(Elements elements) {
            this.elements = elements;
        }

        /**
         * One element of a module. It holds ids linking it to a module, topic, community, content,
         * exam and question paper, along with schedule, status, display and time-spent values, all
         * as Strings, plus its attachments.
         */
        public static class Elements implements Serializable{

            public String ID;
            /**
             * startdate and startOn are separate fields with their own accessors, as are duedate
             * and dueOn; nothing here keeps either pair equal.
             */
            public String startdate;
            /**
             * status, sync_status and isgraded are free-form Strings. No allowed set of values is
             * checked here, so isgraded is not a boolean and must be compared as text.
             */
            public String status;
            public String contentlastupdatedon;
            public String sync_status;
            public String fk_questionpaperid;
            public String cutoffdate;
            public String startOn;
            public String duedate;
            public String dueOn;
            /**
             * time_spent is a String, so convert it before adding up time; + on Strings
             * concatenates, so "5" + "3" gives "53".
             */
            public String time_spent;
            /**
             * lastAccessPoint is kept as an opaque String; nothing in this class reads or
             * interprets it.
             */
            public String lastAccessPoint;
            public String isgraded;
            public String examid;
            public String examtitle;
            public String contentid;
            /**
             * Holds content text directly as a String; Attachments has its own contentBody field,
             * separate from this one.
             */
            public String contentBody;
            public String communityid;
            public String contenttitle;
            public String contentaltTitle;
            public String elementtype;
            public String elementname;
            public String elementtitle;
            public String displayname;
            /**
             * A different field from Modules.displayPriority despite the similar name. It is also
             * a String, so ordering by it numerically needs parsing first.
             */
            public String displaypriority;
            public String pedagogyGroupName;
            public String moduleid;
            /**
             * Read and written through getModuleName and setModuleName.
             */
            public String modulename;
            public String entityid;
            public String entityTypeId;
            /**
             * Accessed with getcourseTopicID and setcourseTopicID; it is not checked against the
             * ID of any CourseTopics that holds this element.
             */
            public String courseTopicID;
            /**
             * attachments and attachmentList are independent: setting one leaves the other
             * unchanged, so code that fills one does not fill the other.
             */
            public Attachments attachments;
            public List<Attachments> attachmentList;

            public String getStartOn() {
                return startOn;
            }

            public void setStartOn(String startOn) {
                this.startOn = startOn;
            }

            public String getDuedate() {
                return duedate;
            }

            public void setDuedate(String duedate) {
                this.duedate = duedate;
            }

            public String getDueOn() {
                return dueOn;
            }

            public void setDueOn(String dueOn) {
                this.dueOn = dueOn;
            }

            public String getID() {
                return ID;
            }

            public void setID(String ID) {
                this.ID = ID;
            }

            public String getStartdate() {
                return startdate;
            }

            public void setStartdate(String startdate) {
                this.startdate = startdate;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getContentlastupdatedon() {
                return contentlastupdatedon;
            }

            public void setContentlastupdatedon(String contentlastupdatedon) {
                this.contentlastupdatedon = contentlastupdatedon;
            }

            public String getFk_questionpaperid() {
                return fk_questionpaperid;
            }

            public void setFk_questionpaperid(String fk_questionpaperid) {
                this.fk_questionpaperid = fk_questionpaperid;
            }

            public String getCutoffdate() {
                return cutoffdate;
            }

            public void setCutoffdate(String cutoffdate) {
                this.cutoffdate = cutoffdate;
            }

            public String getContentid() {
                return contentid;
            }

            public void setContentid(String contentid) {
                this.contentid = contentid;
            }

            public String getCommunityid() {
                return communityid;
            }

            public void setCommunityid(String communityid) {
                this.communityid = communityid;
            }

            public String getContenttitle() {
                return contenttitle;
            }

            public void setContenttitle(String contenttitle) {
                this.contenttitle = contenttitle;
            }

            public String getModuleName() {
                return modulename;
            }

            public void setModuleName(String modulename) {
                this.modulename = modulename;
            }

            public String getElementtype() {
                return elementtype;
            }

            public void setElementtype(String elementtype) {
                this.elementtype = elementtype;
            }

            public String getElementname() {
                return elementname;
            }

            public void setElementname(String elementname) {
                this.elementname = elementname;
            }

            public String getModuleid() {
                return moduleid;
            }

            public void setModuleid(String moduleid) {
                this.moduleid = moduleid;
            }

            public String getEntityTypeId() {
                return entityTypeId;
            }

            public void setEntityTypeId(String entityTypeId) {
                this.entityTypeId = entityTypeId;
            }

            public String getEntityid() {
                return entityid;
            }

            public void setEntityid(String entityid) {
                this.entityid = entityid;
            }

            public String getExamid() {
                return examid;
            }

            public void setExamid(String examid) {
                this.examid = examid;
            }

            public String getElementtitle() {
                return elementtitle;
            }

            public void setElementtitle(String elementtitle) {
                this.elementtitle = elementtitle;
            }

            public String getExamtitle() {
                return examtitle;
            }

            public void setExamtitle(String examtitle) {
                this.examtitle = examtitle;
            }

            public String getdisplayname() {
                return displayname;
            }

            public void setdisplayname(String displayname) {
                this.displayname = displayname;
            }

            public String getDisplaypriority() {
                return displaypriority;
            }

            public void setDisplaypriority(String displaypriority) {
                this.displaypriority = displaypriority;
            }

            public String getPedagogyGroupName() {
                return pedagogyGroupName;
            }

            public void setPedagogyGroupName(String pedagogyGroupName) {
                this.pedagogyGroupName = pedagogyGroupName;
            }

            public String getSync_status() {
                return sync_status;
            }

            public void setSync_status(String sync_status) {
                this.sync_status = sync_status;
            }

            public String getContentBody() {
                return contentBody;
            }

            public void setContentBody(String contentBody) {
                this.contentBody = contentBody;
            }

            public String getTime_spent() {
                return time_spent;
            }

            public void setTime_spent(String time_spent) {
                this.time_spent = time_spent;
            }

            public String getcourseTopicID() {
                return courseTopicID;
            }

            public void setcourseTopicID(String courseTopicID) {
                this.courseTopicID = courseTopicID;
            }

            public String getIsgraded() {
                return isgraded;
            }

            public void setIsgraded(String isgraded) {
                this.isgraded = isgraded;
            }

            public Attachments getAttachments() {
                return attachments;
            }

            public void setAttachments(Attachments attachments) {
                this.attachments = attachments;
            }

            public String getContentaltTitle() {
                return contentaltTitle;
            }

            public void setContentaltTitle(String contentaltTitle) {
                this.contentaltTitle = contentaltTitle;
            }

            public String getLastAccessPoint() {
                return lastAccessPoint;
            }

            public void setLastAccessPoint(String lastAccessPoint) {
                this.lastAccessPoint = lastAccessPoint;
            }

            public List<Attachments> getAttachmentList() {
                return attachmentList;
            }

            /**
             * Keeps the caller's list reference; pass a copy if later edits to the original must
             * not show here.
             */
            public void setAttachmentList(List<Attachments> attachmentList) {
                this.attachmentList = attachmentList;
            }

            /**
             * One file attached to an element, with its location, size, ids, type, extension and
             * the uploaded and stored file names, all as Strings.
             */
            public static class Attachments implements Serializable {
                /**
                 * uri and fileURI are two separate fields with separate accessors.
                 */
                public String uri;
                /**
                 * The size is a String. Parse it before doing arithmetic; Integer.parseInt("512")
                 * gives 512, but text that is not a whole number throws NumberFormatException.
                 */
                public String sizekb;
                public String fileid;
                public String fk_contentid;
                public String status;
                public String fileURI;
                /**
                 * The snake-case fields community_id, module_id, element_id, element_name,
                 * element_type and file_type are reached through accessors spelled differently,
                 * such as getCommunity_ID, getElementID and getFileType.
                 */
                public String community_id;
                public String contentBody;
                public String displaypriority;
                public String module_id;
                public String element_id;
                public String element_name;
                public String element_type;
                public String file_type;
                /**
                 * uploadedfilename and physicalfilename are separate; nothing here derives one
                 * from the other or appends fileextension to either.
                 */
                public String fileextension;
                public String uploadedfilename;
                public String physicalfilename;
                public String courseTopicID;
                public String description;

                public String getUri() {
                    return uri;
                }

                public void setUri(String uri) {
                    this.uri = uri;
                }

                public String getSizekb() {
                    return sizekb;
                }

                public void setSizekb(String sizekb) {
                    this.sizekb = sizekb;
                }

                public String getFileid() {
                    return fileid;
                }

                public void setFileid(String fileid) {
                    this.fileid = fileid;
                }

                public String getFk_contentid() {
                    return fk_contentid;
                }

                public void setFk_contentid(String fk_contentid) {
                    this.fk_contentid = fk_contentid;
                }

                public String getStatus() {
                    return status;
                }

                public void setStatus(String status) {
                    this.status = status;
                }

                public String getFileURI() {
                    return fileURI;
                }

                public void setFileURI(String fileURI) {
                    this.fileURI = fileURI;
                }

                public String getCommunity_ID() {
                    return community_id;
                }

                public void setCommunity_ID(String community_ID) {
                    this.community_id = community_ID;
                }

                public String getContentBody() {
                    return contentBody;
                }

                public void setContentBody(String contentBody) {
                    this.contentBody = contentBody;
                }

                /**
                 * The getter is getModuleID but the setter is setModule_ID; both work on
                 * module_id.
                 */
                public String getModuleID() {
                    return module_id;
                }

                public void setModule_ID(String moduleID) {
                    this.module_id = moduleID;
                }

                public String getDisplaypriority() {
                    return displaypriority;
                }

                public void setDisplaypriority(String displaypriority) {
                    this.displaypriority = displaypriority;
                }

                public String getElementID() {
                    return element_id;
                }

                public void setElementID(String elementID) {
                    this.element_id = elementID;
                }

                public String getElementName() {
                    return element_name;
                }

                public void setElementName(String elementName) {
                    this.element_name = elementName;
                }

                public String getElementType() {
                    return element_type;
                }

                public void setElementType(String elementType) {
                    this.element_type = elementType;
                }

                public String getFileType() {
                    return file_type;
                }

                public void setFileType(String fileType) {
                    this.file_type = fileType;
                }

                public String getFileextension() {
                    return fileextension;
                }

                public void setFileextension(String fileextension) {
                    this.fileextension = fileextension;
                }

                public String getUploadedfilename() {
                    return uploadedfilename;
                }

                public void setUploadedfilename(String uploadedfilename) {
                    this.uploadedfilename = uploadedfilename;
                }

                public String getPhysicalfilename() {
                    return physicalfilename;
                }

                public void setPhysicalfilename(String physicalfilename) {
                    this.physicalfilename = physicalfilename;
                }

                public String getCourseTopicID() {
                    return courseTopicID;
                }

                public void setCourseTopicID(String courseTopicID) {
                    this.courseTopicID = courseTopicID;
                }

                public String getDescription() {
                    return description;
                }

                public void setDescription(String description) {
                    this.description = description;
                }
            }
        }

        /**
         * Holds six String values, one per named element type; unlike the classes around it, it
         * does not implement Serializable.
         */
        public static class ElementTypeCount {

            // These JSON keys contain spaces, so they are mapped explicitly
            @SerializedName("Concept Map")
            public String ConceptMap;
            public String PPT;
            @SerializedName("Slm Unit")
            public String SlmUnit;
            public String Quiz;
            public String Video;
            public String Crossword;

            public String getConceptMap() {
                return ConceptMap;
            }

            public void setConceptMap(String ConceptMap) {
                this.ConceptMap = ConceptMap;
            }

            public String getPPT() {
                return PPT;
            }

            public void setPPT(String PPT) {
                this.PPT = PPT;
            }

            public String getQuiz() {
                return Quiz;
            }

            public void setQuiz(String Quiz) {
                this.Quiz = Quiz;
            }

            public String getVideo() {
                return Video;
            }

            public void setVideo(String Video) {
                this.Video = Video;
            }

            public String getCrossword() {
                return Crossword;
            }

            public void setCrossword(String Crossword) {
                this.Crossword = Crossword;
            }

            public String getSlmUnit() {
                return SlmUnit;
            }

            /**
             * The assignment works without this. because the parameter is spelled slmUnit and the
             * field SlmUnit, and Java names are case-sensitive.
             */
            public void setSlmUnit(String slmUnit) {
                SlmUnit = slmUnit;
            }
        }

        /**
         * A named topic inside a module, with its type, priority and its own list of Elements. Its
         * ModuleID and CommunityID are plain Strings, not references, so nothing checks them
         * against any Modules.
         */
        public static class CourseTopics implements Serializable
        {
            public String ID;
            public String ModuleID;
            public String CommunityID;
            public String topicType;
            public String courseTopicName;
            /**
             * Priority kept as a String, so ordering topics by it needs parsing first; compared as
             * text, "2" sorts after "10".
             */
            public String courseTopicPriority;
            /**
             * Each entry is a full Elements object, the same type that Modules.elements holds.
             */
            public List<Elements> elementsList;
            public String getID()
            {
                return ID;
            }
            public void setID(String ID)
            {
                this.ID = ID;
            }

            public String getModuleID()
            {
                return ModuleID;
            }
            /**
             * The parameter is named ID, but the value goes to ModuleID and the ID field is left
             * untouched; setCommunityID below works the same way with CommunityID.
             */
            public void setModuleID(String ID)
            {
                this.ModuleID = ID;
            }
            public String getCommunityID()
            {
                return CommunityID;
            }
            public void setCommunityID(String ID)
            {
                this.CommunityID = ID;
            }
            public String getTopicType()
            {
                return topicType;
            }
            public void setTopicType(String topicType)
            {
                this.topicType = topicType;
            }

            public String getCourseTopicName()
            {
                return courseTopicName;
            }
            public void setCourseTopicName(String courseTopicName)
            {
                this.courseTopicName = courseTopicName;
            }

            public String getCourseTopicPriority()
            {
                return courseTopicPriority;
            }
            public void setCourseTopicPriority(String courseTopicPriority)
            {
                this.courseTopicPriority = courseTopicPriority;
            }

            public List<Elements> getElementsList()
            {
                return elementsList;
            }
            /**
             * Stores the reference passed in, so adding to that list later also changes this
             * topic's elementsList.
             */
            public void setElementsList(List<Elements> elementsList)
            {
                this.elementsList = elementsList;
            }

        }


    }
        /**
         * Progress figures for the course, split into one list for modules and one for elements;
         * each entry pairs an id string with progress and performance values. The figures sit
         * beside the Modules tree and are linked to it only by those id strings, and nothing here
         * joins the two.
         */
        public static class ProgressData {
            public List<LearningModulesProgress> modulesProgress;
            public List<LearningElementsProgress> learningelementsProgress;

            public List<LearningModulesProgress> getModulesProgress() {
                return modulesProgress;
            }

            /**
             * Stores the list reference given; a null here makes getModulesProgress return null,
             * so callers that iterate it must check first.
             */
            public void setModulesProgress(List<LearningModulesProgress> modulesProgress) {
                this.modulesProgress = modulesProgress;
            }

            public List<LearningElementsProgress> getLearningelementsProgress() {
                return learningelementsProgress;
            }

            public void setLearningelementsProgress(List<LearningElementsProgress> learningelementsProgress) {
                this.learningelementsProgress = learningelementsProgress;
            }

            /**
             * A per-module entry keyed by learningmoduleid. progress and performance are primitive
             * floats, so an unset value reads as 0.0 and cannot be told apart from a real zero.
             */
            public static class LearningModulesProgress {
                public String learningmoduleid;
                public float progress;
                public float performance;

                public String getLearningmoduleid() {
                    return learningmoduleid;
                }

                public void setLearningmoduleid(String learningmoduleid) {
                    this.learningmoduleid = learningmoduleid;
                }

                public float getProgress() {
                    return progress;
                }

                public void setProgress(float progress) {
                    this.progress = progress;
                }

                public float getPerformance() {
                    return performance;
                }

                public void setPerformance(float performance) {
                    this.performance = performance;
                }
            }

            /**
             * The per-element counterpart of LearningModulesProgress; its id accessors are spelled
             * getLearningElementid and setLearningElementid with a capital E, while the field is
             * learningelementid.
             */
            public static class LearningElementsProgress {
                public String learningelementid;
                /**
                 * A float holds about seven significant digits; 0.1f, for example, is stored as
                 * the nearest float, slightly above 0.1, so compare these values with a tolerance
                 * rather than ==.
                 */
                public float progress;
                public float performance;

                public String getLearningElementid() {
                    return learningelementid;
                }

                public void setLearningElementid(String learningelementid) {
                    this.learningelementid = learningelementid;
                }

                public float getProgress() {
                    return progress;
                }

                public void setProgress(float progress) {
                    this.progress = progress;
                }

                public float getPerformance() {
                    return performance;
                }

                public void setPerformance(float performance) {
                    this.performance = performance;
                }
            }

            /**
             * An entry with a String field named communityProgress and two figures held as ints,
             * unlike the floats in the module and element entries; unset ints read as 0.
             */
            public static class CommunityProgress {
                public String communityProgress;
                /**
                 * An int holds only whole numbers, and dividing two of these truncates, so 7 / 2
                 * gives 3; cast to float before computing ratios.
                 */
                public int progress;
                public int performance;

                /**
                 * Returns the String field, not a list, despite sharing its name with the outer
                 * class's communityProgress list.
                 */
                public String getCommunityProgress() {
                    return communityProgress;
                }

                public void setCommunityProgress(String communityProgress) {
                    this.communityProgress = communityProgress;
                }

                public int getProgress() {
                    return progress;
                }

                public void setProgress(int progress) {
                    this.progress = progress;
                }

                public int getPerformance() {
                    return performance;
                }

                public void setPerformance(int performance) {
                    this.performance = performance;
                }
            }
        }
 }
