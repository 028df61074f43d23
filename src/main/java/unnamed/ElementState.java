/*
 * Serializable holder that ties an element to its content, assessment, quiz settings, course and
 * progress objects, plus completed and locked flags.
 */
package unnamed;

import java.io.Serializable;

public class ElementState implements Serializable{
    public ContentItem content;
    public AssessmentInfo assessment;
    public CourseElement element;
    public boolean completed;
    public boolean locked;
    public BookModuleSettings quizState;
    public Bold course;
    public Code progress;
}
