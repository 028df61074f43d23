/*
 * Serializable holder that bundles a course element with its module, module settings, name,
 * description and URL.
 */
package unnamed;

import java.io.Serializable;

public class CourseElementData implements Serializable{
    public BookModules module;
    public CourseElement element;
    public String description;
    public String name;
    public BookModuleSettings settings;
    public String url;
}
