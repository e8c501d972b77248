package com.prisario.gallery.view.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.prisario.gallery.entity.SearchKeyEntity;

import skin.ThemeRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Search field that holds search keys as chips followed by freely typed text. Each chip stands for
 * one {@link SearchKeyEntity} and is deleted as a whole when the cursor erases into it. The keys
 * of the field are the chips in order plus, when text has been typed, one text key for it.
 */
public class SpannableEditText extends AppCompatEditText {

    /**
     * Set while this class rewrites the text itself. The text watcher then skips the chip check,
     * both for setText and for its own deletions, which would otherwise re-enter it.
     */
    private boolean fixingSpans;
    private int chipColor;
    private int chipTextColor;

    public SpannableEditText(Context context) {
        this(context, null);
    }

    public SpannableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        readColors();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                removeBrokenChips(s);
            }
        });
    }

    private void readColors() {
        int accent = ThemeRegistry.accentColor();
        // The accent with its alpha replaced by 0x33. For example, accent 0xff3f7fff gives a chip
        // background of 0x333f7fff.
        chipColor = (0x33 << 24) | (accent & 0x00ffffff);
        chipTextColor = accent;
    }

    /**
     * The keys in the field: every chip in order, then the typed text as a text key when it is not
     * blank.
     */
    public List<SearchKeyEntity> getSearchKeys() {
        List<SearchKeyEntity> keys = getChipKeys();
        String keyword = getKeyword();
        // The keyword is trimmed, so the spaces after the chips and blank typing never make a text
        // key.
        if (!keyword.isEmpty()) {
            keys.add(new SearchKeyEntity(SearchKeyEntity.TYPE_TEXT, keyword));
        }
        return keys;
    }

    /** The typed text outside the chips, trimmed. */
    public String getKeyword() {
        Editable text = getText();
        if (text == null) {
            return "";
        }
        // Chips are cut out from the last to the first, so the offsets of the earlier ones stay
        // valid in the shrinking copy.
        StringBuilder builder = new StringBuilder(text);
        KeySpan[] spans = sortedSpans(text);
        for (int i = spans.length - 1; i >= 0; i--) {
            int start = text.getSpanStart(spans[i]);
            int end = text.getSpanEnd(spans[i]);
            // A span that is no longer attached reports -1 and is skipped.
            if (start >= 0 && end <= builder.length()) {
                builder.delete(start, end);
            }
        }
        return builder.toString().trim();
    }

    /** Adds a chip for {@code key} after the existing chips; typed text is dropped. */
    public void addSearchKey(SearchKeyEntity key) {
        // The content is rebuilt from the chips alone, so any typed text is lost.
        List<SearchKeyEntity> keys = getChipKeys();
        keys.add(key);
        setSearchKeys(keys);
    }

    /** Replaces the whole content with chips for {@code keys}; typed text is dropped. */
    public void setSearchKeys(List<SearchKeyEntity> keys) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (keys != null) {
            for (SearchKeyEntity key : keys) {
                KeySpan span = new KeySpan(key);
                int start = builder.length();
                // Each chip is its label plus one trailing space outside the span. Keys "cat" and
                // "dog" give "cat dog " with spans at [0,3) and [4,7). EXCLUSIVE_EXCLUSIVE keeps
                // text typed at a chip's edge out of it.
                builder.append(span.label);
                builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(' ');
            }
        }
        // Guarded so the freshly built chips are not checked. Without the guard, a label differing
        // from its span text would delete the new chip.
        fixingSpans = true;
        setText(builder);
        fixingSpans = false;
        // Puts the cursor after the last chip, where typing continues.
        setSelection(length());
    }

    /** Redraws the chips in the current theme's colours. */
    public void refreshChips() {
        readColors();
        invalidate();
    }

    private List<SearchKeyEntity> getChipKeys() {
        List<SearchKeyEntity> keys = new ArrayList<>();
        Editable text = getText();
        if (text != null) {
            for (KeySpan span : sortedSpans(text)) {
                keys.add(span.key);
            }
        }
        return keys;
    }

    private static KeySpan[] sortedSpans(Spanned text) {
        KeySpan[] spans = text.getSpans(0, text.length(), KeySpan.class);
        // getSpans gives no order by position, so the spans are sorted to match the text.
        Arrays.sort(spans, Comparator.comparingInt(text::getSpanStart));
        return spans;
    }

    /** Deletes every chip whose text was partly erased or typed into, so chips go as a whole. */
    private void removeBrokenChips(Editable text) {
        if (fixingSpans) {
            return;
        }
        fixingSpans = true;
        try {
            KeySpan[] spans = sortedSpans(text);
            // Deleting the last chips first keeps the positions of the earlier chips unchanged.
            for (int i = spans.length - 1; i >= 0; i--) {
                KeySpan span = spans[i];
                int start = text.getSpanStart(span);
                int end = text.getSpanEnd(span);
                if (start < 0 || end < 0) {
                    continue;
                }
                // A chip whose text no longer equals its label is deleted as a whole. For example,
                // a backspace that leaves "ca" of "cat" removes "ca" too.
                if (!text.subSequence(start, end).toString().equals(span.label)) {
                    // The delete fires afterTextChanged again. That nested call returns at once
                    // because fixingSpans is set.
                    text.removeSpan(span);
                    text.delete(start, end);
                }
            }
        } finally {
            // The flag is reset even if an edit throws, so later chip checks still run.
            fixingSpans = false;
        }
    }

    /** Draws a key as a rounded chip. */
    private class KeySpan extends ReplacementSpan {
        final SearchKeyEntity key;
        final String label;
        private final RectF rect = new RectF();

        KeySpan(SearchKeyEntity key) {
            this.key = key;
            // The label is the key's text, or its key when the text is null or empty.
            this.label = key.getText() == null || key.getText().isEmpty() ? key.getKey() : key.getText();
        }

        private float padding(Paint paint) {
            return paint.getTextSize() * 0.5f;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null) {
                // Uses the paint's own metrics, so a chip line is as tall as plain text.
                paint.getFontMetricsInt(fm);
            }
            // Reserved width is the text plus half the text size on each side. At 16px text, a
            // 60px label takes 76px.
            return Math.round(paint.measureText(text, start, end) + padding(paint) * 2);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            float width = paint.measureText(text, start, end) + padding(paint) * 2;
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // The chip reaches 2px beyond ascent and descent. It is 4px narrower than the reserved
            // width, leaving a gap before the next chip, and the text is shifted 2px left to stay
            // centred in it.
            float chipTop = y + metrics.ascent - 2;
            float chipBottom = y + metrics.descent + 2;
            rect.set(x, chipTop, x + width - 4, chipBottom);
            // The paint is shared with the rest of the text, so its colour is restored after
            // drawing.
            int color = paint.getColor();
            paint.setColor(chipColor);
            float radius = (chipBottom - chipTop) / 2f;
            canvas.drawRoundRect(rect, radius, radius, paint);
            paint.setColor(chipTextColor);
            canvas.drawText(text, start, end, x + padding(paint) - 2, y, paint);
            paint.setColor(color);
        }
    }
}
