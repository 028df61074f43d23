/*
 * Holds one entry of a filtered module listing: an int responseType, a module, one attachment
 * element, a list of attachments and a map of counts by element type. Nothing here reads
 * responseType to decide which fields are filled. The class is Serializable, so serializing an
 * instance whose CourseBookResponse references are non-null needs those types to be serializable
 * too.
 */
package com.evdavia.main.models;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class FilterModuleElementResponse implements Serializable {
    public int getResponseType() {
        return responseType;
    }

    public void setResponseType(int responseType) {
        this.responseType = responseType;
    }

    public int responseType;

    public List<CourseBookResponse.Modules.Elements.Attachments> getElementtype() {
        return elementtype;
    }

    public void setElementtype(List<CourseBookResponse.Modules.Elements.Attachments> elementtype) {
        this.elementtype = elementtype;
    }

    public List<CourseBookResponse.Modules.Elements.Attachments> elementtype;

    public CourseBookResponse.Modules getModule() {
        return module;
    }

    public void setModule(CourseBookResponse.Modules module) {
        this.module = module;
    }

    public CourseBookResponse.Modules module;

    public HashMap<String, Integer> getElementTypeCount() {
        return elementTypeCount;
    }

    public void setElementTypeCount(HashMap<String, Integer> elementTypeCount) {
        this.elementTypeCount = elementTypeCount;
    }

    /**
     * Counts are boxed Integers. A get on a missing key returns null, and unboxing that into an
     * int throws NullPointerException.
     */
    public HashMap<String, Integer> elementTypeCount;

    public CourseBookResponse.Modules.Elements.Attachments getElement() {
        return element;
    }

    public void setElement(CourseBookResponse.Modules.Elements.Attachments element) {
        this.element = element;
    }

    public CourseBookResponse.Modules.Elements.Attachments element;
}
