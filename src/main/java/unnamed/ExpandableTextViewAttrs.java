/*
 * Holds only a constant, empty attribute array; the private constructor keeps the class from being
 * instantiated.
 */
package unnamed;

/**
 * The styleable of views.ExpandableTextView: the attribute ids it asks its AttributeSet for. The
 * view reads none of them (its trim length is fixed), so the set is empty.
 */
public final class ExpandableTextViewAttrs {

    private ExpandableTextViewAttrs() {
    }

    public static final int[] ExpandableTextView = new int[0];
}
