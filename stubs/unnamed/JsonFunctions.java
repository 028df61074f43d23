// Compile-only stand-in of the Stag-generated parse code that JsonCodec's adapters call (Stag
// writes one read/write pair per model; that generated class is absent). Each pair reads or writes
// its model with a Gson that has no JsonCodec.AdapterFactory registered, so an adapter calling
// here never comes back to itself.
package unnamed;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class JsonFunctions {
    /**
     * Every method below ignores its gson argument and uses this reflective Gson instead, so type
     * adapters registered on the caller's Gson, which Stag's generated code would reach through
     * that argument, play no part in reading or writing nested values.
     */
    private static final Gson PLAIN = new Gson();

    private JsonFunctions() {
    }

    public static void writeContentItem(Gson gson, JsonWriter out, ContentItem value) throws IOException {
        PLAIN.toJson(value, ContentItem.class, out);
    }

    public static ContentItem readContentItem(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, ContentItem.class);
    }

    public static void writeField2(Gson gson, JsonWriter out, Field2 value) throws IOException {
        PLAIN.toJson(value, Field2.class, out);
    }

    public static Field2 readField2(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, Field2.class);
    }

    public static void writeLink2(Gson gson, JsonWriter out, Link2 value) throws IOException {
        PLAIN.toJson(value, Link2.class, out);
    }

    public static Link2 readLink2(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, Link2.class);
    }

    public static void writeCourseItem(Gson gson, JsonWriter out, CourseItem value) throws IOException {
        PLAIN.toJson(value, CourseItem.class, out);
    }

    public static CourseItem readCourseItem(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, CourseItem.class);
    }

    public static void writeFooter2(Gson gson, JsonWriter out, Footer2 value) throws IOException {
        PLAIN.toJson(value, Footer2.class, out);
    }

    public static Footer2 readFooter2(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, Footer2.class);
    }

    public static void writeParagraph2(Gson gson, JsonWriter out, Paragraph2 value) throws IOException {
        PLAIN.toJson(value, Paragraph2.class, out);
    }

    public static Paragraph2 readParagraph2(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, Paragraph2.class);
    }

    public static void writeAnnouncementItem(Gson gson, JsonWriter out, AnnouncementItem value) throws IOException {
        PLAIN.toJson(value, AnnouncementItem.class, out);
    }

    public static AnnouncementItem readAnnouncementItem(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, AnnouncementItem.class);
    }

    public static void writeQuote2(Gson gson, JsonWriter out, Quote2 value) throws IOException {
        PLAIN.toJson(value, Quote2.class, out);
    }

    public static Quote2 readQuote2(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, Quote2.class);
    }

    public static void writeHeader2(Gson gson, JsonWriter out, Header2 value) throws IOException {
        PLAIN.toJson(value, Header2.class, out);
    }

    public static Header2 readHeader2(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, Header2.class);
    }

    public static void writeListItem(Gson gson, JsonWriter out, ListItem value) throws IOException {
        PLAIN.toJson(value, ListItem.class, out);
    }

    public static ListItem readListItem(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, ListItem.class);
    }

    public static void writeScoreHolder(Gson gson, JsonWriter out, ScoreHolder value) throws IOException {
        PLAIN.toJson(value, ScoreHolder.class, out);
    }

    public static ScoreHolder readScoreHolder(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, ScoreHolder.class);
    }

    public static void writeCode2(Gson gson, JsonWriter out, Code2 value) throws IOException {
        PLAIN.toJson(value, Code2.class, out);
    }

    public static Code2 readCode2(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, Code2.class);
    }

    public static void writeTimeRange(Gson gson, JsonWriter out, TimeRange value) throws IOException {
        PLAIN.toJson(value, TimeRange.class, out);
    }

    public static TimeRange readTimeRange(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, TimeRange.class);
    }

    public static void writeAnchor2(Gson gson, JsonWriter out, Anchor2 value) throws IOException {
        PLAIN.toJson(value, Anchor2.class, out);
    }

    public static Anchor2 readAnchor2(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, Anchor2.class);
    }

    public static void writeComment(Gson gson, JsonWriter out, Comment value) throws IOException {
        PLAIN.toJson(value, Comment.class, out);
    }

    public static Comment readComment(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, Comment.class);
    }

    public static void writeContentPair(Gson gson, JsonWriter out, ContentPair value) throws IOException {
        PLAIN.toJson(value, ContentPair.class, out);
    }

    public static ContentPair readContentPair(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, ContentPair.class);
    }

    public static void writeElementState(Gson gson, JsonWriter out, ElementState value) throws IOException {
        PLAIN.toJson(value, ElementState.class, out);
    }

    public static ElementState readElementState(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, ElementState.class);
    }

    public static void writeList2(Gson gson, JsonWriter out, List2 value) throws IOException {
        PLAIN.toJson(value, List2.class, out);
    }

    public static List2 readList2(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, List2.class);
    }

    public static void writeNote2(Gson gson, JsonWriter out, Note2 value) throws IOException {
        PLAIN.toJson(value, Note2.class, out);
    }

    public static Note2 readNote2(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, Note2.class);
    }

    public static void writeRef(Gson gson, JsonWriter out, Ref value) throws IOException {
        PLAIN.toJson(value, Ref.class, out);
    }

    public static Ref readRef(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, Ref.class);
    }

    public static void writeFrame(Gson gson, JsonWriter out, Frame value) throws IOException {
        PLAIN.toJson(value, Frame.class, out);
    }

    public static Frame readFrame(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, Frame.class);
    }

    public static void writeUserSession(Gson gson, JsonWriter out, UserSession value) throws IOException {
        PLAIN.toJson(value, UserSession.class, out);
    }

    public static UserSession readUserSession(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, UserSession.class);
    }

    public static void writeMeta(Gson gson, JsonWriter out, Meta value) throws IOException {
        PLAIN.toJson(value, Meta.class, out);
    }

    public static Meta readMeta(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, Meta.class);
    }

    public static void writeElementStatsHolder(Gson gson, JsonWriter out, ElementStatsHolder value) throws IOException {
        PLAIN.toJson(value, ElementStatsHolder.class, out);
    }

    public static ElementStatsHolder readElementStatsHolder(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, ElementStatsHolder.class);
    }

    public static void writeDataRecord(Gson gson, JsonWriter out, DataRecord value) throws IOException {
        PLAIN.toJson(value, DataRecord.class, out);
    }

    public static DataRecord readDataRecord(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, DataRecord.class);
    }

    public static void writeBlock(Gson gson, JsonWriter out, Block value) throws IOException {
        PLAIN.toJson(value, Block.class, out);
    }

    public static Block readBlock(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, Block.class);
    }

    public static void writeUserProfile2(Gson gson, JsonWriter out, UserProfile2 value) throws IOException {
        PLAIN.toJson(value, UserProfile2.class, out);
    }

    public static UserProfile2 readUserProfile2(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, UserProfile2.class);
    }

    public static void writeResourceInfo(Gson gson, JsonWriter out, ResourceInfo value) throws IOException {
        PLAIN.toJson(value, ResourceInfo.class, out);
    }

    public static ResourceInfo readResourceInfo(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, ResourceInfo.class);
    }

    public static void writeMediaItem(Gson gson, JsonWriter out, MediaItem value) throws IOException {
        PLAIN.toJson(value, MediaItem.class, out);
    }

    public static MediaItem readMediaItem(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, MediaItem.class);
    }

    public static void writePrivacySettings(Gson gson, JsonWriter out, PrivacySettings value) throws IOException {
        PLAIN.toJson(value, PrivacySettings.class, out);
    }

    public static PrivacySettings readPrivacySettings(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, PrivacySettings.class);
    }

    public static void writeDivider(Gson gson, JsonWriter out, Divider value) throws IOException {
        PLAIN.toJson(value, Divider.class, out);
    }

    public static Divider readDivider(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, Divider.class);
    }

    public static void writeStyle(Gson gson, JsonWriter out, Style value) throws IOException {
        PLAIN.toJson(value, Style.class, out);
    }

    public static Style readStyle(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, Style.class);
    }

    public static void writePageInfo(Gson gson, JsonWriter out, PageInfo value) throws IOException {
        PLAIN.toJson(value, PageInfo.class, out);
    }

    public static PageInfo readPageInfo(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, PageInfo.class);
    }

    public static void writeDrmInfo(Gson gson, JsonWriter out, DrmInfo value) throws IOException {
        PLAIN.toJson(value, DrmInfo.class, out);
    }

    public static DrmInfo readDrmInfo(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, DrmInfo.class);
    }

    public static void writeAnnouncementList(Gson gson, JsonWriter out, AnnouncementList value) throws IOException {
        PLAIN.toJson(value, AnnouncementList.class, out);
    }

    public static AnnouncementList readAnnouncementList(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, AnnouncementList.class);
    }

    public static void writeSession(Gson gson, JsonWriter out, Session value) throws IOException {
        PLAIN.toJson(value, Session.class, out);
    }

    public static Session readSession(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, Session.class);
    }

    public static void writeKind(Gson gson, JsonWriter out, Kind value) throws IOException {
        PLAIN.toJson(value, Kind.class, out);
    }

    public static Kind readKind(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, Kind.class);
    }

    public static void writeRights(Gson gson, JsonWriter out, Rights value) throws IOException {
        PLAIN.toJson(value, Rights.class, out);
    }

    public static Rights readRights(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, Rights.class);
    }

    public static void writeCategory(Gson gson, JsonWriter out, Category value) throws IOException {
        PLAIN.toJson(value, Category.class, out);
    }

    public static Category readCategory(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, Category.class);
    }

    public static void writePriority2(Gson gson, JsonWriter out, Priority2 value) throws IOException {
        PLAIN.toJson(value, Priority2.class, out);
    }

    public static Priority2 readPriority2(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, Priority2.class);
    }

    public static void writeIdentity(Gson gson, JsonWriter out, Identity value) throws IOException {
        PLAIN.toJson(value, Identity.class, out);
    }

    public static Identity readIdentity(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, Identity.class);
    }

    public static void writeAuthToken(Gson gson, JsonWriter out, AuthToken value) throws IOException {
        PLAIN.toJson(value, AuthToken.class, out);
    }

    public static AuthToken readAuthToken(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, AuthToken.class);
    }

    public static void writeProfileSettings(Gson gson, JsonWriter out, ProfileSettings value) throws IOException {
        PLAIN.toJson(value, ProfileSettings.class, out);
    }

    public static ProfileSettings readProfileSettings(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, ProfileSettings.class);
    }

    public static void writeImage(Gson gson, JsonWriter out, Image value) throws IOException {
        PLAIN.toJson(value, Image.class, out);
    }

    public static Image readImage(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, Image.class);
    }

    public static void writeCourseElementData(Gson gson, JsonWriter out, CourseElementData value) throws IOException {
        PLAIN.toJson(value, CourseElementData.class, out);
    }

    public static CourseElementData readCourseElementData(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, CourseElementData.class);
    }

    public static void writeTable(Gson gson, JsonWriter out, Table value) throws IOException {
        PLAIN.toJson(value, Table.class, out);
    }

    public static Table readTable(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, Table.class);
    }

    public static void writeSchedule(Gson gson, JsonWriter out, ContentItem.Schedule value) throws IOException {
        PLAIN.toJson(value, ContentItem.Schedule.class, out);
    }

    public static ContentItem.Schedule readSchedule(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, ContentItem.Schedule.class);
    }

    public static void writeHeader(Gson gson, JsonWriter out, Header value) throws IOException {
        PLAIN.toJson(value, Header.class, out);
    }

    public static Header readHeader(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, Header.class);
    }

    public static void writeVideoMetadata(Gson gson, JsonWriter out, VideoMetadata value) throws IOException {
        PLAIN.toJson(value, VideoMetadata.class, out);
    }

    public static VideoMetadata readVideoMetadata(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, VideoMetadata.class);
    }

    public static void writeAnchor(Gson gson, JsonWriter out, Anchor value) throws IOException {
        PLAIN.toJson(value, Anchor.class, out);
    }

    public static Anchor readAnchor(Gson gson, JsonReader in) throws IOException {
        return PLAIN.fromJson(in, Anchor.class);
    }
}
