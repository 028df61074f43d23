package unnamed;

/**
 * The kind of a ScheduleEntry (library internal; nothing in the app names a kind).
 */
public enum EntryType {
}
