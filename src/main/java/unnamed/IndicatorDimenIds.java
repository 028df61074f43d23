/*
 * Holds thirteen int constants named for default sizes of circle, line and title indicators. The
 * fields are static final without initializers, so the static block assigns each exactly once when
 * the class is first loaded, and the class is final with only static members. Adding a constant
 * needs both a declaration here and an assignment in the static block, or the class will not
 * compile.
 */
package unnamed;

public final class IndicatorDimenIds {
    /**
     * Read these by name; the values are fixed at class load and cannot be changed at runtime.
     */
    public static final int default_circle_indicator_radius;
    public static final int default_circle_indicator_stroke_width;
    public static final int default_line_indicator_gap_width;
    public static final int default_line_indicator_line_width;
    public static final int default_line_indicator_stroke_width;
    public static final int default_title_indicator_clip_padding;
    public static final int default_title_indicator_footer_indicator_height;
    public static final int default_title_indicator_footer_indicator_underline_padding;
    public static final int default_title_indicator_footer_line_height;
    public static final int default_title_indicator_footer_padding;
    public static final int default_title_indicator_text_size;
    public static final int default_title_indicator_title_padding;
    public static final int default_title_indicator_top_padding;

    static {
        // Every final field above must be assigned once in this block, in any order.
        default_circle_indicator_radius = 2131099799;
        default_circle_indicator_stroke_width = 2131099800;
        default_line_indicator_gap_width = 2131099801;
        default_line_indicator_line_width = 2131099802;
        default_line_indicator_stroke_width = 2131099803;
        default_title_indicator_clip_padding = 2131099805;
        default_title_indicator_footer_indicator_height = 2131099806;
        default_title_indicator_footer_indicator_underline_padding = 2131099807;
        default_title_indicator_footer_line_height = 2131099808;
        default_title_indicator_footer_padding = 2131099809;
        default_title_indicator_text_size = 2131099810;
        default_title_indicator_title_padding = 2131099811;
        default_title_indicator_top_padding = 2131099812;
    }
}
