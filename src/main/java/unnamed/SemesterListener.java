/*
 * Callback through which a semester choice is passed to the code that reacts to it.
 */
package unnamed;

/**
 * Told which semester the user picked in the semester dropdown of SectionPageActivity (or
 * DiscussionSectionsActivity). The value is a label of SMUDEUtils.msmSemesterMap or
 * msmPendingSemMap, e.g. "ALL COURSES".
 */
public interface SemesterListener {

    void onSemesterSelected(String semester);
}
