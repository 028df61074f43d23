/*
 * Serializes a set of model classes to and from JSON with Gson, through static helpers and one
 * hand-written TypeAdapter per model class. The helpers fetch an adapter from the given Gson and
 * read or write a single value or a run of values on a stream that the caller has already
 * positioned. AdapterFactory maps each supported raw class to its adapter and returns null for any
 * other class, so Gson falls back to its own adapters there. Each adapter keeps the Gson it was
 * built with and passes it, with the stream, to the matching read or write function in
 * JsonFunctions, where the JSON shape of each class is defined.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Provides helper methods to read and write data using TypeAdapter.
 */
public final class JsonCodec {

    /**
     * Reads a value of type T from the JsonReader.
     *
     * @param gson  the gson
     * @param clazz the class
     * @param in    the json in
     * @param <T>   Type information
     * @return the value of type T
     * @throws IOException the exception
     */
    public static <T> T readValue(final Gson gson, final Class<T> clazz,
                                  final JsonReader in) throws IOException {
        // The adapter is looked up on every call; Gson resolves it through its registered
        // factories, so a class listed in AdapterFactory is read by its JsonFunctions reader only
        // when that factory is registered on this Gson. The read consumes one complete JSON value
        // from the current position of in.
        return gson.getAdapter(clazz).read(in);
    }

    /**
     * Read list array list.
     *
     * @param <T>   the type parameter
     * @param gson  the gson
     * @param clazz the clazz
     * @param in    the in
     * @return the array list
     * @throws IOException the io exception
     */
    public static <T> ArrayList<T> readList(final Gson gson, final Class<T> clazz, final JsonReader in)
            throws IOException {

        // Never null: an empty input yields an empty list, so callers can iterate the result
        // without a null check.
        ArrayList<T> list = new ArrayList<>();
        // The adapter is fetched once, before the loop, so the lookup cost is not paid again for
        // each element.
        TypeAdapter<T> adapter = gson.getAdapter(clazz);

        // No beginArray or endArray is called here, so the caller must already be inside the array
        // and must close it afterwards. For [x, y] the caller calls beginArray, this loop adds two
        // elements and stops when hasNext turns false at the closing bracket, and then the caller
        // calls endArray.
        while (in.hasNext()) {
            // Each read must consume exactly one whole value. If it consumed less or more, the
            // next pass would start mid-value or skip an element.
            list.add(adapter.read(in));
        }

        return list;
    }

    /**
     * Write list.
     *
     * @param <T>   the type parameter
     * @param gson  the gson
     * @param clazz the clazz
     * @param out   the out
     * @param list  the list
     * @throws IOException the io exception
     */
    public static <T> void writeList(final Gson gson, final Class<T> clazz, final JsonWriter out,
                                     final ArrayList<T> list)
            throws IOException {

        // One lookup serves the whole list. The elements must be exactly of type T as resolved
        // from clazz, because subclass-specific fields are not seen by this adapter.
        TypeAdapter<T> adapter = gson.getAdapter(clazz);

        // Only the elements are written, with no brackets, so the caller wraps the call in
        // beginArray and endArray. An empty list writes nothing, which gives [] between those
        // calls, and a null list throws NullPointerException at this loop.
        for (T item : list) {
            adapter.write(out, item);
        }
    }

    /**
     * Writes one value with the adapter that Gson resolves for clazz, as the write-side
     * counterpart of readValue. The stream must be at a position where a value is allowed, such as
     * inside an open array or just after a name.
     */
    public static <T> void writeValue(final Gson gson, final Class<T> clazz,
                                      final JsonWriter out, final T value) throws IOException {
        gson.getAdapter(clazz).write(out, value);
    }


    /**
     * Provides type adapters for the JSON models.
     */
    @SuppressWarnings("unchecked")
    public static class AdapterFactory implements TypeAdapterFactory {

        /**
         * Gson calls this for every type it has no cached adapter for, and then caches the result
         * per type, so for a given Gson each listed class normally reaches here once. The
         * constructors called below only store gson and do no lookups, so building an adapter here
         * does not recurse back into the factory.
         */
        @Override
        public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {
            // getRawType drops generic arguments, and the tests below compare with ==, so a
            // subclass of a listed class does not match and falls through to the null at the end.
            Class<? super T> clazz = type.getRawType();

            // List all adapters here

            if (clazz == Anchor.class) {
                // The unchecked cast is sound only because the class tested equals the adapter's
                // type parameter. A new branch must pair a class with an adapter declared for that
                // same class, or a ClassCastException surfaces later, where the value is used.
                return (TypeAdapter<T>) new TagAdapter(gson);
            }

            if (clazz == VideoMetadata.class) {
                return (TypeAdapter<T>) new KeyAdapter(gson);
            }

            if (clazz == Header.class) {
                return (TypeAdapter<T>) new PanelAdapter(gson);
            }

            // ContentItem.Schedule is a distinct class from ContentItem, so it needs its own
            // branch and adapter. Matching ContentItem further down does not cover it.
            if (clazz == ContentItem.Schedule.class) {
                return (TypeAdapter<T>) new NestedStyleAdapter(gson);
            }

            if (clazz == Table.class) {
                return (TypeAdapter<T>) new StampAdapter(gson);
            }

            if (clazz == CourseElementData.class) {
                return (TypeAdapter<T>) new MarkerAdapter(gson);
            }

            if (clazz == Image.class) {
                return (TypeAdapter<T>) new WidgetAdapter(gson);
            }

            if (clazz == ProfileSettings.class) {
                return (TypeAdapter<T>) new FieldAdapter(gson);
            }

            if (clazz == AuthToken.class) {
                return (TypeAdapter<T>) new GlyphAdapter(gson);
            }

            if (clazz == Identity.class) {
                return (TypeAdapter<T>) new EmphasisAdapter(gson);
            }

            if (clazz == Priority2.class) {
                return (TypeAdapter<T>) new HighlightAdapter(gson);
            }

            if (clazz == Category.class) {
                return (TypeAdapter<T>) new CaptionAdapter(gson);
            }

            if (clazz == Rights.class) {
                return (TypeAdapter<T>) new SheetAdapter(gson);
            }

            if (clazz == Kind.class) {
                return (TypeAdapter<T>) new NoteBoxAdapter(gson);
            }

            if (clazz == Session.class) {
                return (TypeAdapter<T>) new SlideAdapter(gson);
            }

            if (clazz == AnnouncementList.class) {
                return (TypeAdapter<T>) new ColumnAdapter(gson);
            }

            if (clazz == DrmInfo.class) {
                return (TypeAdapter<T>) new GroupAdapter(gson);
            }

            if (clazz == PageInfo.class) {
                return (TypeAdapter<T>) new BadgeAdapter(gson);
            }

            if (clazz == Style.class) {
                return (TypeAdapter<T>) new StyleAdapter(gson);
            }

            if (clazz == Divider.class) {
                return (TypeAdapter<T>) new DividerAdapter(gson);
            }

            if (clazz == PrivacySettings.class) {
                return (TypeAdapter<T>) new RibbonAdapter(gson);
            }

            if (clazz == MediaItem.class) {
                return (TypeAdapter<T>) new ChartAdapter(gson);
            }

            if (clazz == ResourceInfo.class) {
                return (TypeAdapter<T>) new ShapeAdapter(gson);
            }

            if (clazz == UserProfile2.class) {
                return (TypeAdapter<T>) new ButtonAdapter(gson);
            }

            if (clazz == Block.class) {
                return (TypeAdapter<T>) new BlockAdapter(gson);
            }

            if (clazz == DataRecord.class) {
                return (TypeAdapter<T>) new TitleAdapter(gson);
            }

            if (clazz == ElementStatsHolder.class) {
                return (TypeAdapter<T>) new IconAdapter(gson);
            }

            if (clazz == Meta.class) {
                return (TypeAdapter<T>) new MetaAdapter(gson);
            }

            if (clazz == UserSession.class) {
                return (TypeAdapter<T>) new ToolAdapter(gson);
            }

            if (clazz == Frame.class) {
                return (TypeAdapter<T>) new FrameAdapter(gson);
            }

            if (clazz == Ref.class) {
                return (TypeAdapter<T>) new RefAdapter(gson);
            }

            if (clazz == Note2.class) {
                return (TypeAdapter<T>) new NoteAdapter(gson);
            }

            if (clazz == List2.class) {
                return (TypeAdapter<T>) new ListAdapter(gson);
            }

            if (clazz == ElementState.class) {
                return (TypeAdapter<T>) new MarkAdapter(gson);
            }

            if (clazz == ContentPair.class) {
                return (TypeAdapter<T>) new RowAdapter(gson);
            }

            if (clazz == Comment.class) {
                return (TypeAdapter<T>) new ItalicAdapter(gson);
            }

            if (clazz == Anchor2.class) {
                return (TypeAdapter<T>) new AnchorAdapter(gson);
            }

            if (clazz == TimeRange.class) {
                return (TypeAdapter<T>) new SpacerAdapter(gson);
            }

            if (clazz == Code2.class) {
                return (TypeAdapter<T>) new CodeAdapter(gson);
            }

            if (clazz == ScoreHolder.class) {
                return (TypeAdapter<T>) new TableAdapter(gson);
            }

            if (clazz == ListItem.class) {
                return (TypeAdapter<T>) new ListItemAdapter(gson);
            }

            if (clazz == Header2.class) {
                return (TypeAdapter<T>) new HeaderAdapter(gson);
            }

            if (clazz == Quote2.class) {
                return (TypeAdapter<T>) new QuoteAdapter(gson);
            }

            if (clazz == AnnouncementItem.class) {
                return (TypeAdapter<T>) new BoldAdapter(gson);
            }

            if (clazz == Paragraph2.class) {
                return (TypeAdapter<T>) new ParagraphAdapter(gson);
            }

            if (clazz == Footer2.class) {
                return (TypeAdapter<T>) new FooterAdapter(gson);
            }

            if (clazz == CourseItem.class) {
                return (TypeAdapter<T>) new ImageAdapter(gson);
            }

            if (clazz == Link2.class) {
                return (TypeAdapter<T>) new LinkAdapter(gson);
            }

            if (clazz == Field2.class) {
                return (TypeAdapter<T>) new TableCellAdapter(gson);
            }


            // The classes tested here are all distinct, so at most one branch can match and the
            // order of the tests does not change the result.
            if (clazz == ContentItem.class) {
                return (TypeAdapter<T>) new SectionAdapter(gson);
            }


            // Null tells Gson that this factory does not handle the type, so the next registered
            // factory or a built-in adapter is tried instead.
            return null;
        }

    }


    /**
     * Handles ContentItem for the factory's last branch. Both directions go through JsonFunctions,
     * so a change to the JSON form must be made in both writeContentItem and readContentItem to
     * keep round trips working.
     */
    public static class SectionAdapter extends TypeAdapter<ContentItem> {
        /**
         * The same Gson the factory received, stored once at construction and passed unchanged on
         * every call.
         */
        public final Gson gson;

        public SectionAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final ContentItem value) throws IOException {
            JsonFunctions.writeContentItem(gson, out, value);
        }

        @Override
        public ContentItem read(final JsonReader in) throws IOException {
            // The read must leave the reader just past one complete ContentItem value, because
            // readList relies on that when it loops over an array.
            return JsonFunctions.readContentItem(gson, in);
        }
    }


    /**
     * Handles Field2; writeField2 and readField2 must agree on the JSON form so that a written
     * value reads back equal.
     */
    public static class TableCellAdapter extends TypeAdapter<Field2> {
        public final Gson gson;

        public TableCellAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final Field2 value) throws IOException {
            JsonFunctions.writeField2(gson, out, value);
        }

        @Override
        public Field2 read(final JsonReader in) throws IOException {
            return JsonFunctions.readField2(gson, in);
        }
    }


    /**
     * Handles Link2 by handing the stream and this adapter's Gson to writeLink2 and readLink2; it
     * keeps no state between calls.
     */
    public static class LinkAdapter extends TypeAdapter<Link2> {
        public final Gson gson;

        public LinkAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final Link2 value) throws IOException {
            JsonFunctions.writeLink2(gson, out, value);
        }

        @Override
        public Link2 read(final JsonReader in) throws IOException {
            return JsonFunctions.readLink2(gson, in);
        }
    }


    /**
     * Handles CourseItem, not images, despite its name; the factory pairs it with
     * CourseItem.class, and that pairing is what the unchecked cast relies on.
     */
    public static class ImageAdapter extends TypeAdapter<CourseItem> {
        public final Gson gson;

        public ImageAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final CourseItem value) throws IOException {
            JsonFunctions.writeCourseItem(gson, out, value);
        }

        @Override
        public CourseItem read(final JsonReader in) throws IOException {
            return JsonFunctions.readCourseItem(gson, in);
        }
    }


    /**
     * Handles Footer2 by delegating each direction to its JsonFunctions counterpart, writeFooter2
     * or readFooter2.
     */
    public static class FooterAdapter extends TypeAdapter<Footer2> {
        public final Gson gson;

        public FooterAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final Footer2 value) throws IOException {
            // The write must emit exactly one JSON value, so that writeList produces a well-formed
            // array when it calls this for each element.
            JsonFunctions.writeFooter2(gson, out, value);
        }

        @Override
        public Footer2 read(final JsonReader in) throws IOException {
            return JsonFunctions.readFooter2(gson, in);
        }
    }


    /**
     * Handles Paragraph2; the JSON form is defined entirely by writeParagraph2 and readParagraph2.
     */
    public static class ParagraphAdapter extends TypeAdapter<Paragraph2> {
        public final Gson gson;

        public ParagraphAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final Paragraph2 value) throws IOException {
            JsonFunctions.writeParagraph2(gson, out, value);
        }

        @Override
        public Paragraph2 read(final JsonReader in) throws IOException {
            return JsonFunctions.readParagraph2(gson, in);
        }
    }


    /**
     * Handles AnnouncementItem, paired with that class in the factory; the JSON form lives in
     * writeAnnouncementItem and readAnnouncementItem.
     */
    public static class BoldAdapter extends TypeAdapter<AnnouncementItem> {
        public final Gson gson;

        public BoldAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final AnnouncementItem value) throws IOException {
            JsonFunctions.writeAnnouncementItem(gson, out, value);
        }

        @Override
        public AnnouncementItem read(final JsonReader in) throws IOException {
            return JsonFunctions.readAnnouncementItem(gson, in);
        }
    }


    /**
     * Handles Quote2 through writeQuote2 and readQuote2, passing along the Gson it was created
     * with.
     */
    public static class QuoteAdapter extends TypeAdapter<Quote2> {
        public final Gson gson;

        public QuoteAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final Quote2 value) throws IOException {
            JsonFunctions.writeQuote2(gson, out, value);
        }

        @Override
        public Quote2 read(final JsonReader in) throws IOException {
            return JsonFunctions.readQuote2(gson, in);
        }
    }


    /**
     * Handles Header2, a separate class from Header, which PanelAdapter serves. Each has its own
     * pair of JsonFunctions.
     */
    public static class HeaderAdapter extends TypeAdapter<Header2> {
        public final Gson gson;

        public HeaderAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final Header2 value) throws IOException {
            JsonFunctions.writeHeader2(gson, out, value);
        }

        @Override
        public Header2 read(final JsonReader in) throws IOException {
            return JsonFunctions.readHeader2(gson, in);
        }
    }


    /**
     * Handles ListItem; readListItem must consume one whole item so that list reads stay aligned.
     */
    public static class ListItemAdapter extends TypeAdapter<ListItem> {
        public final Gson gson;

        public ListItemAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final ListItem value) throws IOException {
            JsonFunctions.writeListItem(gson, out, value);
        }

        @Override
        public ListItem read(final JsonReader in) throws IOException {
            return JsonFunctions.readListItem(gson, in);
        }
    }


    /**
     * Handles ScoreHolder, the class the factory tests it against, through writeScoreHolder and
     * readScoreHolder.
     */
    public static class TableAdapter extends TypeAdapter<ScoreHolder> {
        public final Gson gson;

        public TableAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final ScoreHolder value) throws IOException {
            JsonFunctions.writeScoreHolder(gson, out, value);
        }

        @Override
        public ScoreHolder read(final JsonReader in) throws IOException {
            return JsonFunctions.readScoreHolder(gson, in);
        }
    }


    /**
     * Handles Code2; both directions delegate to JsonFunctions with this adapter's Gson.
     */
    public static class CodeAdapter extends TypeAdapter<Code2> {
        public final Gson gson;

        public CodeAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final Code2 value) throws IOException {
            JsonFunctions.writeCode2(gson, out, value);
        }

        @Override
        public Code2 read(final JsonReader in) throws IOException {
            return JsonFunctions.readCode2(gson, in);
        }
    }


    /**
     * Handles TimeRange; writeTimeRange and readTimeRange must stay symmetric for values to
     * round-trip.
     */
    public static class SpacerAdapter extends TypeAdapter<TimeRange> {
        public final Gson gson;

        public SpacerAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final TimeRange value) throws IOException {
            JsonFunctions.writeTimeRange(gson, out, value);
        }

        @Override
        public TimeRange read(final JsonReader in) throws IOException {
            return JsonFunctions.readTimeRange(gson, in);
        }
    }


    /**
     * Handles Anchor2, a separate class from Anchor, which TagAdapter serves; changes to one pair
     * of functions do not affect the other.
     */
    public static class AnchorAdapter extends TypeAdapter<Anchor2> {
        public final Gson gson;

        public AnchorAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final Anchor2 value) throws IOException {
            JsonFunctions.writeAnchor2(gson, out, value);
        }

        @Override
        public Anchor2 read(final JsonReader in) throws IOException {
            return JsonFunctions.readAnchor2(gson, in);
        }
    }


    /**
     * Handles Comment through writeComment and readComment; the adapter itself holds only the
     * Gson.
     */
    public static class ItalicAdapter extends TypeAdapter<Comment> {
        public final Gson gson;

        public ItalicAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final Comment value) throws IOException {
            JsonFunctions.writeComment(gson, out, value);
        }

        @Override
        public Comment read(final JsonReader in) throws IOException {
            return JsonFunctions.readComment(gson, in);
        }
    }


    /**
     * Handles ContentPair; its JSON form is defined by writeContentPair and readContentPair.
     */
    public static class RowAdapter extends TypeAdapter<ContentPair> {
        public final Gson gson;

        public RowAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final ContentPair value) throws IOException {
            JsonFunctions.writeContentPair(gson, out, value);
        }

        @Override
        public ContentPair read(final JsonReader in) throws IOException {
            return JsonFunctions.readContentPair(gson, in);
        }
    }


    /**
     * Handles ElementState, the class the factory pairs with this adapter, via writeElementState
     * and readElementState.
     */
    public static class MarkAdapter extends TypeAdapter<ElementState> {
        public final Gson gson;

        public MarkAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final ElementState value) throws IOException {
            JsonFunctions.writeElementState(gson, out, value);
        }

        @Override
        public ElementState read(final JsonReader in) throws IOException {
            return JsonFunctions.readElementState(gson, in);
        }
    }


    /**
     * Handles List2, a model class, not a collection, so readList and writeList can process runs
     * of List2 values with it.
     */
    public static class ListAdapter extends TypeAdapter<List2> {
        public final Gson gson;

        public ListAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final List2 value) throws IOException {
            JsonFunctions.writeList2(gson, out, value);
        }

        @Override
        public List2 read(final JsonReader in) throws IOException {
            return JsonFunctions.readList2(gson, in);
        }
    }


    /**
     * Handles Note2; both directions go through the JsonFunctions pair named for Note2.
     */
    public static class NoteAdapter extends TypeAdapter<Note2> {
        public final Gson gson;

        public NoteAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final Note2 value) throws IOException {
            JsonFunctions.writeNote2(gson, out, value);
        }

        @Override
        public Note2 read(final JsonReader in) throws IOException {
            return JsonFunctions.readNote2(gson, in);
        }
    }


    /**
     * Handles Ref by delegating to writeRef and readRef with the stored Gson.
     */
    public static class RefAdapter extends TypeAdapter<Ref> {
        public final Gson gson;

        public RefAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final Ref value) throws IOException {
            JsonFunctions.writeRef(gson, out, value);
        }

        @Override
        public Ref read(final JsonReader in) throws IOException {
            return JsonFunctions.readRef(gson, in);
        }
    }


    /**
     * Handles Frame; each call is forwarded unchanged, so errors from writeFrame or readFrame
     * propagate as IOException to the caller.
     */
    public static class FrameAdapter extends TypeAdapter<Frame> {
        public final Gson gson;

        public FrameAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final Frame value) throws IOException {
            JsonFunctions.writeFrame(gson, out, value);
        }

        @Override
        public Frame read(final JsonReader in) throws IOException {
            return JsonFunctions.readFrame(gson, in);
        }
    }


    /**
     * Handles UserSession, the class matched in the factory, through writeUserSession and
     * readUserSession.
     */
    public static class ToolAdapter extends TypeAdapter<UserSession> {
        public final Gson gson;

        public ToolAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final UserSession value) throws IOException {
            JsonFunctions.writeUserSession(gson, out, value);
        }

        @Override
        public UserSession read(final JsonReader in) throws IOException {
            return JsonFunctions.readUserSession(gson, in);
        }
    }


    /**
     * Handles Meta; the JSON layout for it is defined only in writeMeta and readMeta.
     */
    public static class MetaAdapter extends TypeAdapter<Meta> {
        public final Gson gson;

        public MetaAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final Meta value) throws IOException {
            JsonFunctions.writeMeta(gson, out, value);
        }

        @Override
        public Meta read(final JsonReader in) throws IOException {
            return JsonFunctions.readMeta(gson, in);
        }
    }


    /**
     * Handles ElementStatsHolder, the class the factory maps here, via its JsonFunctions pair.
     */
    public static class IconAdapter extends TypeAdapter<ElementStatsHolder> {
        public final Gson gson;

        public IconAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final ElementStatsHolder value) throws IOException {
            JsonFunctions.writeElementStatsHolder(gson, out, value);
        }

        @Override
        public ElementStatsHolder read(final JsonReader in) throws IOException {
            return JsonFunctions.readElementStatsHolder(gson, in);
        }
    }


    /**
     * Handles DataRecord; writeDataRecord and readDataRecord must agree on the field layout.
     */
    public static class TitleAdapter extends TypeAdapter<DataRecord> {
        public final Gson gson;

        public TitleAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final DataRecord value) throws IOException {
            JsonFunctions.writeDataRecord(gson, out, value);
        }

        @Override
        public DataRecord read(final JsonReader in) throws IOException {
            return JsonFunctions.readDataRecord(gson, in);
        }
    }


    /**
     * Handles Block by forwarding the stream and Gson to writeBlock and readBlock.
     */
    public static class BlockAdapter extends TypeAdapter<Block> {
        public final Gson gson;

        public BlockAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final Block value) throws IOException {
            JsonFunctions.writeBlock(gson, out, value);
        }

        @Override
        public Block read(final JsonReader in) throws IOException {
            return JsonFunctions.readBlock(gson, in);
        }
    }


    /**
     * Handles UserProfile2, the class tested against it in the factory, by delegating to
     * writeUserProfile2 and readUserProfile2.
     */
    public static class ButtonAdapter extends TypeAdapter<UserProfile2> {
        public final Gson gson;

        public ButtonAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final UserProfile2 value) throws IOException {
            JsonFunctions.writeUserProfile2(gson, out, value);
        }

        @Override
        public UserProfile2 read(final JsonReader in) throws IOException {
            return JsonFunctions.readUserProfile2(gson, in);
        }
    }


    /**
     * Handles ResourceInfo through writeResourceInfo and readResourceInfo, with the Gson from
     * construction.
     */
    public static class ShapeAdapter extends TypeAdapter<ResourceInfo> {
        public final Gson gson;

        public ShapeAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final ResourceInfo value) throws IOException {
            JsonFunctions.writeResourceInfo(gson, out, value);
        }

        @Override
        public ResourceInfo read(final JsonReader in) throws IOException {
            return JsonFunctions.readResourceInfo(gson, in);
        }
    }


    /**
     * Handles MediaItem; its adapter pairing in the factory is what makes the unchecked cast there
     * hold.
     */
    public static class ChartAdapter extends TypeAdapter<MediaItem> {
        public final Gson gson;

        public ChartAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final MediaItem value) throws IOException {
            JsonFunctions.writeMediaItem(gson, out, value);
        }

        @Override
        public MediaItem read(final JsonReader in) throws IOException {
            return JsonFunctions.readMediaItem(gson, in);
        }
    }


    /**
     * Handles PrivacySettings via writePrivacySettings and readPrivacySettings.
     */
    public static class RibbonAdapter extends TypeAdapter<PrivacySettings> {
        public final Gson gson;

        public RibbonAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final PrivacySettings value) throws IOException {
            JsonFunctions.writePrivacySettings(gson, out, value);
        }

        @Override
        public PrivacySettings read(final JsonReader in) throws IOException {
            return JsonFunctions.readPrivacySettings(gson, in);
        }
    }


    /**
     * Handles Divider; both directions delegate, and the adapter keeps no state beyond the Gson.
     */
    public static class DividerAdapter extends TypeAdapter<Divider> {
        public final Gson gson;

        public DividerAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final Divider value) throws IOException {
            JsonFunctions.writeDivider(gson, out, value);
        }

        @Override
        public Divider read(final JsonReader in) throws IOException {
            return JsonFunctions.readDivider(gson, in);
        }
    }


    /**
     * Handles Style; writeStyle and readStyle define the whole JSON form.
     */
    public static class StyleAdapter extends TypeAdapter<Style> {
        public final Gson gson;

        public StyleAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final Style value) throws IOException {
            JsonFunctions.writeStyle(gson, out, value);
        }

        @Override
        public Style read(final JsonReader in) throws IOException {
            return JsonFunctions.readStyle(gson, in);
        }
    }


    /**
     * Handles PageInfo, matched by the factory, through its JsonFunctions pair.
     */
    public static class BadgeAdapter extends TypeAdapter<PageInfo> {
        public final Gson gson;

        public BadgeAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final PageInfo value) throws IOException {
            JsonFunctions.writePageInfo(gson, out, value);
        }

        @Override
        public PageInfo read(final JsonReader in) throws IOException {
            return JsonFunctions.readPageInfo(gson, in);
        }
    }


    /**
     * Handles DrmInfo by forwarding to writeDrmInfo and readDrmInfo.
     */
    public static class GroupAdapter extends TypeAdapter<DrmInfo> {
        public final Gson gson;

        public GroupAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final DrmInfo value) throws IOException {
            JsonFunctions.writeDrmInfo(gson, out, value);
        }

        @Override
        public DrmInfo read(final JsonReader in) throws IOException {
            return JsonFunctions.readDrmInfo(gson, in);
        }
    }


    /**
     * Handles AnnouncementList as a single value; whether its contents form a JSON array is up to
     * writeAnnouncementList and readAnnouncementList.
     */
    public static class ColumnAdapter extends TypeAdapter<AnnouncementList> {
        public final Gson gson;

        public ColumnAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final AnnouncementList value) throws IOException {
            JsonFunctions.writeAnnouncementList(gson, out, value);
        }

        @Override
        public AnnouncementList read(final JsonReader in) throws IOException {
            return JsonFunctions.readAnnouncementList(gson, in);
        }
    }


    /**
     * Handles Session; the factory pairs it with Session.class.
     */
    public static class SlideAdapter extends TypeAdapter<Session> {
        public final Gson gson;

        public SlideAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final Session value) throws IOException {
            JsonFunctions.writeSession(gson, out, value);
        }

        @Override
        public Session read(final JsonReader in) throws IOException {
            return JsonFunctions.readSession(gson, in);
        }
    }


    /**
     * Handles Kind via writeKind and readKind, passing the Gson it was built with.
     */
    public static class NoteBoxAdapter extends TypeAdapter<Kind> {
        public final Gson gson;

        public NoteBoxAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final Kind value) throws IOException {
            JsonFunctions.writeKind(gson, out, value);
        }

        @Override
        public Kind read(final JsonReader in) throws IOException {
            return JsonFunctions.readKind(gson, in);
        }
    }


    /**
     * Handles Rights; writeRights and readRights must remain inverses of each other.
     */
    public static class SheetAdapter extends TypeAdapter<Rights> {
        public final Gson gson;

        public SheetAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final Rights value) throws IOException {
            JsonFunctions.writeRights(gson, out, value);
        }

        @Override
        public Rights read(final JsonReader in) throws IOException {
            return JsonFunctions.readRights(gson, in);
        }
    }


    /**
     * Handles Category through writeCategory and readCategory.
     */
    public static class CaptionAdapter extends TypeAdapter<Category> {
        public final Gson gson;

        public CaptionAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final Category value) throws IOException {
            JsonFunctions.writeCategory(gson, out, value);
        }

        @Override
        public Category read(final JsonReader in) throws IOException {
            return JsonFunctions.readCategory(gson, in);
        }
    }


    /**
     * Handles Priority2, the class matched in the factory, via its JsonFunctions pair.
     */
    public static class HighlightAdapter extends TypeAdapter<Priority2> {
        public final Gson gson;

        public HighlightAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final Priority2 value) throws IOException {
            JsonFunctions.writePriority2(gson, out, value);
        }

        @Override
        public Priority2 read(final JsonReader in) throws IOException {
            return JsonFunctions.readPriority2(gson, in);
        }
    }


    /**
     * Handles Identity through writeIdentity and readIdentity.
     */
    public static class EmphasisAdapter extends TypeAdapter<Identity> {
        public final Gson gson;

        public EmphasisAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final Identity value) throws IOException {
            JsonFunctions.writeIdentity(gson, out, value);
        }

        @Override
        public Identity read(final JsonReader in) throws IOException {
            return JsonFunctions.readIdentity(gson, in);
        }
    }


    /**
     * Handles AuthToken; values are written exactly as writeAuthToken produces them, with nothing
     * added by the adapter.
     */
    public static class GlyphAdapter extends TypeAdapter<AuthToken> {
        public final Gson gson;

        public GlyphAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final AuthToken value) throws IOException {
            JsonFunctions.writeAuthToken(gson, out, value);
        }

        @Override
        public AuthToken read(final JsonReader in) throws IOException {
            return JsonFunctions.readAuthToken(gson, in);
        }
    }


    /**
     * Handles ProfileSettings via writeProfileSettings and readProfileSettings.
     */
    public static class FieldAdapter extends TypeAdapter<ProfileSettings> {
        public final Gson gson;

        public FieldAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final ProfileSettings value) throws IOException {
            JsonFunctions.writeProfileSettings(gson, out, value);
        }

        @Override
        public ProfileSettings read(final JsonReader in) throws IOException {
            return JsonFunctions.readProfileSettings(gson, in);
        }
    }


    /**
     * Handles Image, the class the factory tests against it, through writeImage and readImage.
     */
    public static class WidgetAdapter extends TypeAdapter<Image> {
        public final Gson gson;

        public WidgetAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final Image value) throws IOException {
            JsonFunctions.writeImage(gson, out, value);
        }

        @Override
        public Image read(final JsonReader in) throws IOException {
            return JsonFunctions.readImage(gson, in);
        }
    }


    /**
     * Handles CourseElementData by delegating each direction to JsonFunctions.
     */
    public static class MarkerAdapter extends TypeAdapter<CourseElementData> {
        public final Gson gson;

        public MarkerAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final CourseElementData value) throws IOException {
            JsonFunctions.writeCourseElementData(gson, out, value);
        }

        @Override
        public CourseElementData read(final JsonReader in) throws IOException {
            return JsonFunctions.readCourseElementData(gson, in);
        }
    }


    /**
     * Handles Table, which TableAdapter does not serve; TableAdapter is paired with ScoreHolder.
     */
    public static class StampAdapter extends TypeAdapter<Table> {
        public final Gson gson;

        public StampAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final Table value) throws IOException {
            JsonFunctions.writeTable(gson, out, value);
        }

        @Override
        public Table read(final JsonReader in) throws IOException {
            return JsonFunctions.readTable(gson, in);
        }
    }


    /**
     * Handles the nested ContentItem.Schedule, which has its own factory branch, through
     * writeSchedule and readSchedule.
     */
    public static class NestedStyleAdapter extends TypeAdapter<ContentItem.Schedule> {
        public final Gson gson;

        public NestedStyleAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final ContentItem.Schedule value) throws IOException {
            JsonFunctions.writeSchedule(gson, out, value);
        }

        @Override
        public ContentItem.Schedule read(final JsonReader in) throws IOException {
            return JsonFunctions.readSchedule(gson, in);
        }
    }


    /**
     * Handles Header, as distinct from Header2, through writeHeader and readHeader.
     */
    public static class PanelAdapter extends TypeAdapter<Header> {
        public final Gson gson;

        public PanelAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final Header value) throws IOException {
            JsonFunctions.writeHeader(gson, out, value);
        }

        @Override
        public Header read(final JsonReader in) throws IOException {
            return JsonFunctions.readHeader(gson, in);
        }
    }


    /**
     * Handles VideoMetadata through writeVideoMetadata and readVideoMetadata.
     */
    public static class KeyAdapter extends TypeAdapter<VideoMetadata> {
        public final Gson gson;

        public KeyAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final VideoMetadata value) throws IOException {
            JsonFunctions.writeVideoMetadata(gson, out, value);
        }

        @Override
        public VideoMetadata read(final JsonReader in) throws IOException {
            return JsonFunctions.readVideoMetadata(gson, in);
        }
    }


    /**
     * Handles Anchor, the first class the factory tests; it delegates to writeAnchor and
     * readAnchor.
     */
    public static class TagAdapter extends TypeAdapter<Anchor> {
        public final Gson gson;

        public TagAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(final JsonWriter out, final Anchor value) throws IOException {
            JsonFunctions.writeAnchor(gson, out, value);
        }

        @Override
        public Anchor read(final JsonReader in) throws IOException {
            // Like every adapter here, the read must consume one complete value, so that readList
            // and readValue leave the reader at the next token.
            return JsonFunctions.readAnchor(gson, in);
        }
    }

}
