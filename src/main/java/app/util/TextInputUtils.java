package app.util;

import android.text.InputFilter;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reading and limiting the text of input fields.
 */
public final class TextInputUtils {

    private TextInputUtils() {
    }

    /** The field's text ("" when empty), without surrounding spaces when {@code trim} is set. */
    public static String getText(EditText editText, boolean trim) {
        // A null field or text gives "", so callers never get null.
        if (editText == null || editText.getText() == null) {
            return "";
        }
        String text = editText.getText().toString();
        return trim ? text.trim() : text;
    }

    /**
     * Limits the field to {@code maxLength} characters, replacing an earlier length limit and
     * keeping the other input filters.
     */
    public static void setMaxLength(EditText editText, int maxLength) {
        List<InputFilter> filters = new ArrayList<>();
        InputFilter[] current = editText.getFilters();
        if (current != null) {
            for (InputFilter filter : Arrays.asList(current)) {
                // Every LengthFilter is dropped, so a second call replaces the limit. Keeping them
                // would leave the smallest limit in force.
                if (!(filter instanceof InputFilter.LengthFilter)) {
                    filters.add(filter);
                }
            }
        }
        // Appended last, so the length limit runs after the other filters.
        filters.add(new InputFilter.LengthFilter(maxLength));
        editText.setFilters(filters.toArray(new InputFilter[0]));
    }
}
