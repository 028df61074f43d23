/*
 * Text view that keeps the full text and a shortened copy, shows one of them, and switches between
 * them on each click. setText stores the full text and buffer type, rebuilds the short copy and
 * redraws, while setTrimLength rebuilds the copy at the new length. While expanded is true the
 * short copy is shown; otherwise the full text is shown.
 */
package com.evdavia.main.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import unnamed.ExpandableTextViewAttrs;

public class ExpandableTextView extends TextView {

    public CharSequence originalText;
    public CharSequence displayedText;
    public boolean expanded = true;
    public int trimLength;
    public BufferType bufferType;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, ExpandableTextViewAttrs.ExpandableTextView);
        this.trimLength = 50;
        // Recomputed here so the short copy matches the trim length of 50 just assigned.
        displayedText = buildTrimmedText(originalText);
        typedArray.recycle();

        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                expanded = !expanded;
                applyDisplayText();

                ExpandableTextView.this.requestFocusFromTouch();
            }
        });
    }

    private CharSequence getDisplayableText() {
        return expanded ? displayedText : originalText;
    }

    /**
     * Reads originalText rather than source, so originalText must be set first. With trimLength
     * 50, an 80-character text keeps characters 0 to 50 (51 characters) plus five dots, 56 in all.
     * Null text, or text of 50 characters or fewer, comes back unchanged.
     */
    public final CharSequence buildTrimmedText(final CharSequence source) {
        if (originalText == null || originalText.length() <= trimLength) {
            return originalText;
        }
        return new SpannableStringBuilder(originalText, 0, trimLength + 1).append(".....");

    }

    public final void applyDisplayText() {
        // Calls super.setText to bypass the override, which would otherwise store the shortened
        // text as originalText.
        super.setText(getDisplayableText(), bufferType);
    }

    public CharSequence getOriginalText() {
        return originalText;
    }

    public int getTrimLength() {
        return trimLength;
    }

    @Override
    public void setText(final CharSequence text, final BufferType type) {
        originalText = text;
        displayedText = buildTrimmedText(originalText);
        bufferType = type;
        applyDisplayText();
    }

    public void setTrimLength(final int trimLength) {
        this.trimLength = trimLength;
        displayedText = buildTrimmedText(originalText);
        applyDisplayText();
    }
}
