/*
 * Holds one study-material entry: an int responseType with a module, a course topic and one
 * attachment element, all typed from CourseBookResponse nested classes. Nothing here reads
 * responseType to decide which of those are filled. Being Serializable, an instance with non-null
 * references can only be serialized if those types are serializable too.
 */
package com.evdavia.main.models;

import java.io.Serializable;

public class StudyMaterialResponses implements Serializable {
    public CourseBookResponse.Modules getModule() {
        return module;
    }

    public void setModule(CourseBookResponse.Modules module) {
        this.module = module;
    }

    public CourseBookResponse.Modules module;

    public int getResponseType() {
        return responseType;
    }

    public void setResponseType(int responseType) {
        this.responseType = responseType;
    }

    public int responseType;

    public CourseBookResponse.Modules.CourseTopics getCourseTopic() {
        return courseTopic;
    }

    public void setCourseTopic(CourseBookResponse.Modules.CourseTopics courseTopic) {
        this.courseTopic = courseTopic;
    }

    public CourseBookResponse.Modules.CourseTopics courseTopic;

    public CourseBookResponse.Modules.Elements.Attachments getElement() {
        return element;
    }

    public void setElement(CourseBookResponse.Modules.Elements.Attachments element) {
        this.element = element;
    }

    public CourseBookResponse.Modules.Elements.Attachments element;
}
