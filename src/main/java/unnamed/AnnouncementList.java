/*
 * Pages of announcement items, using the generic paged response base class.
 */
package unnamed;

public class AnnouncementList extends PagedResponse<AnnouncementItem> {

}
