/*
 * Lets the user set a security question and answer, or answer the stored question to regain
 * access. Two modes come from the intent extras: check shows the saved question read-only,
 * compares the typed answer with the stored one and opens the password reset screen on a match;
 * otherwise the user picks a question from a popup list or types a custom one, and submit stores
 * both texts. passwordInput holds the question and confirmInput the answer in both modes. The
 * popup and its adapter are built on first use, and selectedQuestion records the chosen row so
 * that submit can tell a preset question from the custom-entry row.
 */
package com.prisario.gallery.activity;

import app.resources.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.gallery.actions.SettingsStore;
import app.gallery.actions.StringUtils;
import app.gallery.actions.DefaultValues;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.lb.library.AndroidUtil;

import util.DensityUtil;
import util.EditTextUtil;
import util.ScreenUtil;
import util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import skin.ThemeRegistry;

import eventbus.Subscribe;

import event.CancelLockEvent;
import event.EventBus;
import event.LockPrivateEvent;
import event.SecuritySetFinishEvent;

public class SetSecurityActivity extends BaseActivity implements View.OnClickListener {

	private PopupWindow popupWindow;
	private ArrayAdapter adapter;
	private EditText passwordInput;
	private EditText confirmInput;
	private ImageView dropdownArrow;
	private boolean isReset, isCheck;

	/**
	 * -1 means no row has been picked yet; otherwise it holds a row index of adapter.
	 */
	private int selectedQuestion = -1;

	public static void startCheck(Context context) {
		Intent intent = new Intent(context, SetSecurityActivity.class);

		intent.putExtra("check", true);

		context.startActivity(intent);
	}

	private void submit() {
		String answer = passwordInput.getText().toString();
		String answer2 = confirmInput.getText().toString();
		// Check mode compares the answer exactly as typed with equals, after rejecting input that
		// is empty or only whitespace.
		if (isCheck) {
			String savedAnswer = SettingsStore.getInstance().getAnswer();
			if (TextUtils.isEmpty(StringUtils.removeWhitespace(answer2))) {
				ToastUtil.show(this, R.string.security_hit_toast);
				return;
			}
			if (!answer2.equals(savedAnswer)) {
				ToastUtil.show(this, R.string.security_error);
				return;
			}
			SetPasswordActivity.startReset(this);
		} else {
			int curPosition = selectedQuestion;
			// A question has to be typed only when no row was picked or the last, custom row was
			// picked. When selectedQuestion is -1 the || short-circuits, so adapter, which exists
			// only once the popup has been shown, is not touched.
			if ((curPosition == -1 || curPosition == adapter.getCount() - 1)
					&& TextUtils.isEmpty(StringUtils.removeWhitespace(answer))) {
				ToastUtil.show(this, R.string.security_input_toast);
				return;
			}
			if (TextUtils.isEmpty(StringUtils.removeWhitespace(answer2))) {
				ToastUtil.show(this, R.string.security_hit_toast);
				return;
			}
			// The question is stored as whatever text passwordInput holds, whether a preset row or
			// typed text.
			SettingsStore.getInstance().setQuestion(answer);
			SettingsStore.getInstance().setAnswer(answer2);
			DefaultValues.defaultAutoPlayVideo = false;
			EventBus.getInstance().post(SecuritySetFinishEvent.create());
			int toastRes;
			// Only the set path reports RESULT_OK; reset mode just shows its own message.
			if (isReset) {
				toastRes = R.string.reset_password_success;
			} else {
				setResult(RESULT_OK);
				toastRes = R.string.set_success;
			}
			ToastUtil.show(this, toastRes);
		}
		// The keyboard is hidden only on the success paths; each early return keeps the screen
		// open for another try.
		EditTextUtil.hideSoftInput(passwordInput, this);
		EditTextUtil.hideSoftInput(confirmInput, this);
		finish();
	}

	/**
	 * Starts from the preset array and adds a saved question that matches none of its entries. For
	 * example, with four presets and a saved custom question the list has five entries, the custom
	 * one at index 3 and the former last entry still last. Needs a non-empty array, since q.length
	 * - 1 is the insert position.
	 */
	private List buildQuestionList() {
		String[] q = getResources().getStringArray(R.array.question_array);
		List list = new ArrayList<>(Arrays.asList(q));
		String question = SettingsStore.getInstance().getQuestion();
		if (TextUtils.isEmpty(question)) {
			return list;
		}
		boolean exist = false;
		for (String item : q) {
			if (item.equals(question)) {
				exist = true;
				break;
			}
		}
		if (!exist) {
			// A custom question is placed before the last entry
			list.add(q.length - 1, question);
		}
		return list;
	}

	private void initViews() {
		CustomToolbarLayout toolbarLayout = (CustomToolbarLayout) findViewById(R.id.toolbar_layout);
		toolbarLayout.setup(this, R.string.setting_set_security);
		TextView tip = (TextView) findViewById(R.id.security_tip);
		passwordInput = (EditText) findViewById(R.id.password);
		dropdownArrow = (ImageView) findViewById(R.id.arrow);
		dropdownArrow.setOnClickListener(this);
		confirmInput = (EditText) findViewById(R.id.confirm_password);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.security_title);
		// Check mode shows the stored question and locks it, so only the answer can be typed.
		if (isCheck) {
			toolbarLayout.setTitleText(getString(R.string.retrieve_password));
			title.setText(R.string.retrieve_password_answer);
			passwordInput.setText(SettingsStore.getInstance().getQuestion());
			passwordInput.setEnabled(false);
			passwordInput.setFocusable(false);
			dropdownArrow.setVisibility(View.GONE);
			tip.setVisibility(View.GONE);
		} else {
			int toolbarTitleRes;
			if (isReset) {
				toolbarTitleRes = R.string.setting_gallery_security;
			} else {
				// The hint string is set as real text, not as a hint.
				passwordInput.setText(R.string.security_set_input_hint);
				passwordInput.clearFocus();
				confirmInput.requestFocus();
				toolbarTitleRes = R.string.setting_set_security;
			}
			toolbarLayout.setTitleText(getString(toolbarTitleRes));
			title.setText(R.string.security_set_question_title);
		}
	}

	private void resetWindowAlpha() {
		setWindowAlpha(1.0F);
	}

	/**
	 * The last row is the custom-entry row: it empties the question field and focuses it. Any
	 * other row copies its text into the field and moves focus to the answer. With five rows,
	 * position 4 is the custom row.
	 */
	private void onQuestionSelected(AdapterView parent, View itemView, int position, long id) {
		popupWindow.dismiss();
		selectedQuestion = position;
		if (position != adapter.getCount() - 1) {
			passwordInput.setText((CharSequence) adapter.getItem(position));
			passwordInput.clearFocus();
			confirmInput.requestFocus();
		} else {
			confirmInput.clearFocus();
			passwordInput.requestFocus();
			passwordInput.setText("");
		}
	}

	public static void startReset(Context context) {
		Intent intent = new Intent(context, SetSecurityActivity.class);

		intent.putExtra("reset", true);

		context.startActivity(intent);
	}

	private void showQuestionPopup() {
		EditTextUtil.hideSoftInput(passwordInput, this);
		// Built once and reused. The width is the screen width minus the arrow width minus two
		// 18dp margins: for example 1080 - 96 - 2 * 54 = 876 px at density 3. A height of -2 means
		// wrap content, and true makes the popup focusable.
		if (popupWindow == null) {
			ListView listView = new ListView(this);
			listView.setDividerHeight(0);
			listView.setAdapter(adapter = new ArrayAdapter(this, R.layout.spinner_normal_layout, buildQuestionList()));
			popupWindow = new PopupWindow(listView, ScreenUtil
							.getScreenWidth(this) - dropdownArrow.getMeasuredWidth() - DensityUtil.dp2px(this, 18.0F) * 2, -2, true);
			popupWindow.setBackgroundDrawable(ThemeRegistry.getInstance().getTheme().getBackgroundDrawable());
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			// Dismissing the popup brings the window back from the 0.8 dim set in
			// showQuestionPopup to full opacity.
			popupWindow.setOnDismissListener(this::resetWindowAlpha);
			listView.setOnItemClickListener((parent, itemView, position, id) -> onQuestionSelected(parent, itemView, position, id));
		}
		setWindowAlpha(0.8F);
		popupWindow.showAsDropDown(passwordInput);
	}

	private void setWindowAlpha(float alpha) {
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.alpha = alpha;
		window.setAttributes(params);
	}

	@Override
	protected void initViews(View view, Bundle savedInstanceState) {
		Intent intent = getIntent();

		// Both extras are read before initViews() runs, since it branches on them.
		isReset = intent.getBooleanExtra("reset", false);

		isCheck = intent.getBooleanExtra("check", false);
		initViews();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_layout_set_security;
	}

	@Override
	protected boolean usesLifecycleEvents() {
		return true;
	}

	@Subscribe
	public void onCancelLock(CancelLockEvent event) {
		finish();
	}

	@Subscribe
	public void onLockPrivate(LockPrivateEvent event) {
		lockIfNeeded();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Back and the menu's OK action close the screen without saving anything.
		if (id == R.id.back || id == R.id.action_ok) {
			AndroidUtil.end(this);
		} else if (id == R.id.arrow) {
			showQuestionPopup();
		} else if (id == R.id.btn_confirm) {
			submit();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		// The menu is inflated only while the first-time flag is set, and the flag is cleared
		// right away, so later passes leave the menu empty.
		if (SettingsStore.getInstance().isFirstSetSecurity()) {
			getMenuInflater().inflate(R.menu.menu_set_security, menu);
			SettingsStore.getInstance().setFirstSetSecurity(false);
			menu.findItem(R.id.action_ok).getActionView().setOnClickListener(this);
		}
		return true;
	}

}
