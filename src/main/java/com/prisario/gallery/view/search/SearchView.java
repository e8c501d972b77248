package com.prisario.gallery.view.search;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.resources.R;

import com.prisario.gallery.entity.SearchKeyEntity;

import skin.ThemeRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * The search field of the search screen's toolbar: a {@link SpannableEditText} holding the search
 * keys as chips plus the typed text, and a button that clears it. Every change of the keys asks
 * the listener to show results for them; emptying the field closes the search; the keyboard's
 * search action hands the typed text to the listener to be kept in the history.
 */
public class SearchView extends LinearLayout {

    /** Receives what the user does in the search field. */
    public interface OnSearchListener {
        /** The user confirmed the typed {@code text} (keyboard search action). */
        void onSearchText(String text);

        /**
         * The keys changed and results should be shown for them; {@code resetKeyword} false means
         * a new search by the user.
         */
        void showResultView(boolean resetKeyword);

        /** The field became empty; the search is over. */
        void onCloseSearch();
    }

    private final SpannableEditText editText;
    private final ImageView clearButton;
    private OnSearchListener listener;
    /**
     * True while this view rewrites the field itself, so the text watcher does not report those
     * edits to the listener as the user's.
     */
    private boolean muted;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new SpannableEditText(context);
        editText.setBackground(null);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        editText.setHint(R.string.views_search_hint);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        clearButton = new ImageView(context);
        clearButton.setImageResource(androidx.appcompat.R.drawable.abc_ic_clear_material);
        clearButton.setContentDescription(context.getString(R.string.views_search_clear));
        // The clear button is 40dp square, with a fifth of that as padding on every side. At
        // density 2 that is 80px with 16px padding, leaving 48px for the icon.
        int size = Math.round(40 * getResources().getDisplayMetrics().density);
        int padding = size / 5;
        clearButton.setPadding(padding, padding, padding, padding);
        clearButton.setOnClickListener(v -> clear());
        addView(clearButton, new LayoutParams(size, size));
        applyColors();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onKeysChanged();
            }
        });
        editText.setOnEditorActionListener((view, actionId, event) -> {
            // Also accepts an Enter key press, but only its down event. The matching up event is
            // not treated as a second search.
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                if (listener != null) {
                    listener.onSearchText(getKeyword());
                }
                hideKeyboard();
                // Consuming the action keeps the editor's default handling from running as well.
                return true;
            }
            return false;
        });
        updateClearButton();
    }

    public void setListener(OnSearchListener listener) {
        this.listener = listener;
    }

    /** The keys searched for: the chips and the typed text. */
    public List<SearchKeyEntity> getSearchKeys() {
        return new ArrayList<>(editText.getSearchKeys());
    }

    /** The typed text outside the chips. */
    public String getKeyword() {
        return editText.getKeyword();
    }

    /**
     * Replaces the whole field with {@code keyword} as typed text, without telling the listener;
     * the caller handles the consequences itself.
     */
    public void setKeyword(String keyword) {
        // Both edits below fire the watcher. Without muting, the empty field left by the first one
        // would make the listener close the search.
        muted = true;
        editText.setSearchKeys(null);
        editText.append(keyword == null ? "" : keyword);
        muted = false;
        updateClearButton();
    }

    /** Adds {@code key} as a chip (unless it is already there) and searches for the new keys. */
    public void addSearchKey(SearchKeyEntity key) {
        // Duplicates are found with the key's equals. The comparison includes the text key made
        // from the typed text.
        if (key == null || editText.getSearchKeys().contains(key)) {
            return;
        }
        muted = true;
        editText.addSearchKey(key);
        muted = false;
        updateClearButton();
        // The watcher was muted during the edit, so the result request is sent here, once.
        if (listener != null) {
            listener.showResultView(false);
        }
    }

    /** Replaces the field with chips for {@code keys}, as when a saved search is restored. */
    public void applyKeys(List<SearchKeyEntity> keys) {
        muted = true;
        editText.setSearchKeys(keys);
        muted = false;
        updateClearButton();
        // An empty or null list clears the field without telling the listener anything, neither
        // results nor close.
        if (listener != null && keys != null && !keys.isEmpty()) {
            listener.showResultView(false);
        }
    }

    /** Redraws the field in the current theme, for example when the screen comes back. */
    public void refresh() {
        applyColors();
        editText.refreshChips();
        updateClearButton();
    }

    /**
     * setKeyword is muted, so the close has to be sent here. Focus returns to the field so typing
     * can go on.
     */
    private void clear() {
        setKeyword("");
        if (listener != null) {
            listener.onCloseSearch();
        }
        editText.requestFocus();
    }

    /**
     * The clear button is updated even for muted edits. Only user edits reach the listener: every
     * keystroke asks for results, and a field with no chips and only blank text closes the search.
     */
    private void onKeysChanged() {
        updateClearButton();
        if (muted || listener == null) {
            return;
        }
        if (editText.getSearchKeys().isEmpty()) {
            listener.onCloseSearch();
        } else {
            listener.showResultView(false);
        }
    }

    private void updateClearButton() {
        Editable text = editText.getText();
        // INVISIBLE rather than GONE keeps the button's 40dp, so the field's width does not jump
        // as text comes and goes.
        clearButton.setVisibility(text != null && text.length() > 0 ? VISIBLE : INVISIBLE);
    }

    private void applyColors() {
        // The theme is read on every call, so refresh() follows a switch between dark and light.
        boolean dark = ThemeRegistry.isDarkTheme();
        editText.setTextColor(dark ? 0xffffffff : 0xde000000);
        editText.setHintTextColor(dark ? 0x80ffffff : 0x61000000);
        clearButton.setColorFilter(dark ? 0xb3ffffff : 0x8a000000);
    }

    private void hideKeyboard() {
        Context context = getContext();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        // Dropping focus after the keyboard hides stops a later focus change from bringing it back
        // up in the field.
        editText.clearFocus();
    }
}
