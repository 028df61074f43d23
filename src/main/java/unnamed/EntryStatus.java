package unnamed;

/**
 * The state of a ScheduleEntry (library internal; nothing in the app names a state).
 */
public enum EntryStatus {
}
