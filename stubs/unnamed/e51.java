// Compile-only stand-in of a Play-services measurement sibling: e51 is the obfuscated name of the same class as
// CalendarEvent (ConditionalUserPropertyParcel); yx0 reads it through the shared CREATOR.
package unnamed;

public class e51 extends CalendarEvent {
}
