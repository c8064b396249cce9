/*
 * Assembles a SpannableStringBuilder by appending text and marking span ranges with a stack of
 * open spans, each remembering the text length at the moment it was pushed.
 */
package textkit.format.spans.builder;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Builds styled text: pushSpan starts a span at the current end, popSpan ends the last one
 * started. Spans nest, so text appended after two pushes carries both.
 */
public class SpanBuilder {

    private final SpannableStringBuilder text = new SpannableStringBuilder();
    private final Deque<OpenSpan> openSpans = new ArrayDeque<OpenSpan>();

    public SpanBuilder append(String part) {
        text.append(part);
        return this;
    }

    public SpanBuilder pushSpan(Object span) {
        // The start is the current length: after appending ab, a pushed span starts at 2 and
        // covers whatever is appended until it is popped.
        openSpans.push(new OpenSpan(span, text.length()));
        return this;
    }

    public SpanBuilder popSpan() {
        // Popping with no open span throws NoSuchElementException from ArrayDeque.
        OpenSpan open = openSpans.pop();
        // A span over no text is dropped; Android rejects empty exclusive spans.
        if (open.start < text.length()) {
            text.setSpan(open.span, open.start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /**
     * Spans still open cover the text up to here.
     */
    public CharSequence build() {
        // Works on a copy, so the open spans stay open in the builder and more text can still be
        // added after build.
        SpannableStringBuilder result = new SpannableStringBuilder(text);
        for (OpenSpan open : openSpans) {
            if (open.start < result.length()) {
                result.setSpan(open.span, open.start, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return result;
    }

    private static final class OpenSpan {
        final Object span;
        final int start;

        OpenSpan(Object span, int start) {
            this.span = span;
            this.start = start;
        }
    }
}
