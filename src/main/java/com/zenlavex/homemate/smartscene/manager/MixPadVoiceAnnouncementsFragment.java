/*
 * Edits one short text for a MixPad screen in one of two modes picked by the
 * "executive_action_key" argument: 0 edits a voice announcement that becomes a "tts play" action,
 * and 3 edits a personalised statement of at most 20 characters that must not match another
 * linkage's tag. Arguments are read once when the view is first built. After that, a text watcher
 * sends each edit through checkTextFormat, which updates the tip and the operate button and, in
 * mode 3, the navigation bar's right button. Confirming, or deleting, builds a result intent and
 * finishes the host activity. That intent either goes back to the caller as RESULT_OK or starts
 * the scene manager when the host was opened to create a smart task.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.scenelinkage.individuation.IndividuationFactory;
import com.zenlavex.homemate.smartscene.SceneUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TextInputFilters;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import app.theme.ThemeDrawables;

public class MixPadVoiceAnnouncementsFragment extends NewBaseFragment {

    /**
     * Public argument keys, so callers can pass the condition lists that the duplicate check reads
     * and changes.
     */
    public static final String curLinkageConditionsKey = "curLinkageConditions";
    public static final String delLinkageConditionsKey = "delLinkageConditions";
    /**
     * Character caps for the input filter and the "n/max" counter: 300 in voice mode, 20 in
     * statement mode.
     */
    private static final int maxVoiceLength = 300;
    private static final int maxStatementLength = 20;

    @BindView(R.id.nar)
    NavigationBar navigationBar;
    @BindView(R.id.rl_content_parent)
    RelativeLayout rllContentParent;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_text_count)
    TextView tvTextCount;
    @BindView(R.id.tv_tips)
    TextView tips;
    @BindView(R.id.tv_operate)
    TextView tvOperate;
    @BindView(R.id.tv_delete_condition)
    AppCompatTextView tvDelete;

    /**
     * Text shown when the screen opened; it is not updated as the user types, so methods that take
     * it compare against the opening state.
     */
    private String textContent;
    private String originalTextContent;
    private boolean deleteMode;
    private Action action;
    private int executiveActionKey;
    /**
     * Taken from the raw "textContent" argument, not from the action name, so in voice mode an
     * existing action does not by itself make this false.
     */
    private boolean initialTextEmpty;
    /**
     * Set by the operate or delete button when the screen opened with text; it adds
     * "deleteTextContent" to the result.
     */
    private boolean deleteTextRequested;
    private Device mixPadDevice;
    private Linkage linkage;
    private List<LinkageCondition> curLinkageConditions;
    private List<LinkageCondition> delLinkageConditions;
    private LinkageCondition linkageCondition;
    /**
     * Tags of the device's other linkages, used to reject a repeated statement; it stays empty
     * until the background query in initFromArguments delivers its list.
     */
    List<String> existingNames;

    /**
     * Must run after the views are bound and before any update method, because those methods
     * branch on executiveActionKey and textContent.
     */
    private void initFromArguments() {
        Bundle args = getArguments();
        setData(args);
        originalTextContent = args.getString("textContent");
        textContent = originalTextContent;
        executiveActionKey = args.getInt("executive_action_key");
        // Outside statement mode, an existing action's name takes the place of the "textContent"
        // argument.
        if (executiveActionKey != 3) {
            action = (Action) args.getSerializable("action");
            if (action != null) {
                textContent = action.getActionName();
            }
        }
        initialTextEmpty = TextUtils.isEmpty(originalTextContent);
        MyLogger.wlog().i("当前MixPad信息" + device);

        if (args.containsKey("device")) {
            mixPadDevice = (Device) args.getSerializable("device");
        }

        if (args.containsKey("linkage")) {
            linkage = (Linkage) args.getSerializable("linkage");
        }

        if (args.containsKey("linkage_condition")) {
            linkageCondition = (LinkageCondition) args.getSerializable("linkage_condition");
        }

        if (args.containsKey(curLinkageConditionsKey)) {
            curLinkageConditions = (List<LinkageCondition>) args.getSerializable(curLinkageConditionsKey);
        }

        if (args.containsKey(delLinkageConditionsKey)) {
            delLinkageConditions = (List<LinkageCondition>) args.getSerializable(delLinkageConditionsKey);
        }

        existingNames = new ArrayList<>();
        // Loads the tags on the IO scheduler and hands them over on the main thread, so
        // checkTextFormat may run against an empty list for a short time.
        if (executiveActionKey == 3 && mixPadDevice != null) {
            Observable.create(new Action1<Emitter<List<String>>>() {
                @Override
                public void call(Emitter<List<String>> e) {
                    LinkageDao dbLinkageDao = new LinkageDao();
                    //查询当前家庭下和appTage
                    List<Linkage> linkages = dbLinkageDao.getDistinctLinkages(mixPadDevice.getUid());
                    List<String> otherLinkAppTages = new ArrayList<>();
                    //需要排除当前的
                    for (Linkage ll : linkages) {
                        // A null app tag is added as an empty string; the tag equal to the opening
                        // text is skipped, so the statement being edited does not count as its own
                        // duplicate.
                        String tag = "";
                        if (ll.getAppTag() != null) {
                            tag = String.valueOf(ll.getAppTag());
                        }
                        if (tag.equals(textContent)) {
                            continue;
                        }
                        otherLinkAppTages.add(tag);
                    }
                    e.onNext(otherLinkAppTages);
                    e.onCompleted();
                }
            }, Emitter.BackpressureMode.NONE).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<String>>() {
                        @Override
                        public void call(List<String> appTages) {
                            setExistingNames(appTages);
                        }
                    });
        }
    }

    @Override
    protected View createContentView() {
        // The view is built and set up only once; later calls reuse rootView and only bring back
        // the keyboard.
        if (rootView == null) {
            View view = LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_voice_announcements, null);
            ButterKnife.bind(this, view);
            initFromArguments();
            // When a statement is being edited, the separate delete button replaces the operate
            // button; both call onTvOperateClick.
            if (!StringUtil2.isEmpty(textContent) && executiveActionKey == 3) {
                tvOperate.setVisibility(View.GONE);
                tvDelete.setVisibility(View.VISIBLE);
            }
            // The operate button's enabled state must be set before the right-button update, which
            // copies it.
            updateOperateEnabled(textContent, textContent);
            updateRightButtonEnabled(textContent, textContent);
            updateLayoutForMode(executiveActionKey);
            // Listeners are attached before setText below, so the initial text goes through
            // checkTextFormat and sets the tip and button colours. The length filter is already in
            // place, so that text is also capped.
            addTextListeners();
            // Sets deleteMode before setText fires the watcher, because showTip picks its colours
            // from it.
            updateOperateForMode(executiveActionKey, textContent);
            updateTextCount(textContent);
            updateTitle();
            updateHint();
            if (!StringUtil2.isEmpty(textContent)) {
                etContent.setText(textContent);
                etContent.setSelection(textContent.length());
            }
            return view;
        }
        showSoftKeyboard();
        return rootView;
    }

    private void updateHint() {
        if (executiveActionKey == 3) {
            etContent.setHint(getString(R.string.automation_individuation_input_hint, getString(R.string.mixpad_xiaoouguanjia)));
        } else if (executiveActionKey == 0) {
            etContent.setHint(getString(R.string.mixpad_announcements_hint));
        }
    }

    /**
     * Acts only in statement mode when the screen opened with text; the navigation bar's right
     * button then follows the operate button's enabled state.
     */
    private void updateRightButtonEnabled(String originalTextContent, String s) {
        if (!StringUtil2.isEmpty(originalTextContent)) {
            if (executiveActionKey == 3) {
                navigationBar.setRightTextViewEnable(tvOperate.isEnabled());
            }
        }
    }

    private void addTextListeners() {
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 不需要实现
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String sString = etContent.getText().toString();
                updateTextCount(sString);
                //去除前后空格之后判断，保存时也会去除掉
                checkTextFormat(sString.trim());
                updateRightButtonEnabled(textContent, sString);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reports the action as handled only when it comes with an Enter key event; editor
                // actions without a key event go on to default handling.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
    }


    @Override
    public void onBarLeftClick(View view) {
        // Marks the result as cancelled before the base class handles navigation, so the caller
        // does not read a stale result.
        cancelResult();
        super.onBarLeftClick(view);
    }

    @Override
    public boolean onBackPressed() {
        cancelResult();
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideSoftKeyboard();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hideSoftKeyboard();
    }

    /**
     * Type 8 is the same linkage type that isConditionDuplicate compares against; mixPadDevice
     * must be non-null here.
     */
    private LinkageCondition createLinkageCondition(String name) {
        LinkageCondition linkageCondition = new LinkageCondition();
        linkageCondition.setAuthorizedId(name);
        if (linkage != null) {
            linkageCondition.setLinkageId(linkage.getLinkageId());
        }
        linkageCondition.setLinkageType(8);
        linkageCondition.setDeviceId(mixPadDevice.getDeviceId());
        return linkageCondition;
    }

    @Override
    public void onBarRightClick(View view) {
        super.onBarRightClick(view);
        onConfirmClick();
    }

    @OnClick({R.id.tv_operate, R.id.tv_delete_condition})
    public void onTvOperateClick(View view) {
        //不为空 就是删除
        if (!initialTextEmpty) {
            deleteTextRequested = true;
        }
        onConfirmClick();
    }

    private void updateTextCount(String content) {
        // For example, "hello" in statement mode shows "5/20".
        int count = getTextLength(content);
        if (executiveActionKey == 3) {
            tvTextCount.setText(count + "/" + maxStatementLength);
        } else {
            tvTextCount.setText(count + "/" + maxVoiceLength);
        }
    }

    private int getTextLength(String text) {
        if (StringUtil2.isEmpty(text)) {
            return 0;
        }
        return text.length();
    }

    /**
     * Has a side effect: the condition for tagName is written into curLinkageConditions (the
     * existing one is renamed and re-added, or a new one is appended) before the repeat search. A
     * repeat counts only for type-8 conditions whose authorised ids are equal once punctuation is
     * stripped from both sides.
     */
    private boolean isConditionDuplicate(String tagName) {
        if (mixPadDevice != null) {
            if (linkageCondition != null) {
                linkageCondition.setAuthorizedId(tagName);
                if (this.curLinkageConditions != null) {
                    this.curLinkageConditions.remove(linkageCondition);
                } else {
                    this.curLinkageConditions = new ArrayList<LinkageCondition>(1);
                }
                this.curLinkageConditions.add(linkageCondition);
            } else {
                LinkageCondition newLinkageCondition = createLinkageCondition(tagName);
                if (this.curLinkageConditions == null) {
                    this.curLinkageConditions = new ArrayList<LinkageCondition>(1);
                }
                this.curLinkageConditions.add(newLinkageCondition);
            }

            List<LinkageCondition> repeatedConditions = DeviceLinkageEditor.findRepeatedConditions(mixPadDevice, linkage,
                    curLinkageConditions, delLinkageConditions);
            if (CollectionUtil.isNotEmptyCollection(repeatedConditions)) {
                String value = IndividuationFactory.stripPunctuation(tagName);
                for (LinkageCondition condition : repeatedConditions) {
                    if (condition.getLinkageType() != 8) {
                        continue;
                    }
                    String conditionValue = IndividuationFactory.stripPunctuation(condition.getAuthorizedId());
                    if (StringUtil2.isEqual(value, conditionValue)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void updateLayoutForMode(int mode) {
        int height;
        int maxInputLength;
        if (mode == 3) {
            height = context.getResources().getDimensionPixelSize(R.dimen.statement_edittext_heigh);
            tips.setText(getString(R.string.mixpad_remark_unregex_tips1));
            maxInputLength = maxStatementLength;
        } else {
            height = context.getResources().getDimensionPixelOffset(R.dimen.voice_aunnouncements_edittext_heigh);
            tips.setText(getString(R.string.voice_announcements_tips));
            maxInputLength = maxVoiceLength;
        }
        // Replaces any earlier filters with one length cap for the mode, so typing or pasting
        // stops at 20 or 300 characters.
        InputFilter[] filter = {new InputFilter.LengthFilter(maxInputLength)};
        etContent.setFilters(filter);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        rllContentParent.setLayoutParams(params);
    }

    private void updateTitle() {
        if (executiveActionKey == 3) {//智能场景-个性化
            if (StringUtil2.isEmpty(textContent)) {
                navigationBar.setCenterTitleText(getString(R.string.automation_individuation_add));
            } else {
                navigationBar.setCenterTitleText(getString(R.string.edit_statement));
            }
        }
    }

    private void updateOperateForMode(int mode, String content) {
        if (mode != 3) {
            return;
        }
        // Empty content means adding, so the button says "finish" in theme colours; otherwise it
        // becomes a red delete button and "finish" moves to the navigation bar.
        if (StringUtil2.isEmpty(content)) {
            deleteMode = false;
            tvOperate.setText(R.string.finish);
            ColorStateList fontColorList = ThemeDrawables.getInstance().getFontColorList(requireContext());
            tvOperate.setTextColor(fontColorList);
        } else {
            deleteMode = true;
            navigationBar.setRightText(getString(R.string.finish));
            tvOperate.setText(R.string.delete_statement);
            tvOperate.setTextColor(getResources().getColor(R.color.delete_text_color));
        }
    }

    private void updateOperateEnabled(String originalTextContent, String s) {
        int length = getTextLength(s);
        // Enabled only for non-empty text, for example "" gives disabled and " " gives enabled
        // because the length is not trimmed. When editing in statement mode the state is left
        // unchanged here.
        if (StringUtil2.isEmpty(originalTextContent)) {
            tvOperate.setEnabled(length > 0);
        } else if (!StringUtil2.isEmpty(originalTextContent)) {
            if (executiveActionKey == 0) {
                tvOperate.setEnabled(length > 0);
            }
        }
    }

    private void onConfirmClick() {
        String content = etContent.getText().toString().trim();
        if (executiveActionKey == 0) {
            // popBack runs after both save paths, including when a save returns early on an
            // invalid name.
            saveTtsAction(content); // 语音播报
        } else {
            saveNewCustomAction(content); // 个性化保存
        }
        popBack();
    }

    private void saveTtsAction(String content) {
        if (StringUtil2.isInvalidName(content)) {
            ToastUtil.showMessage(getString(R.string.name_format_error));
            return;
        }
        // A new action gets the "tts play" command; an existing action keeps its command, and the
        // inherited device's ids are applied when that device is set.
        if (action == null) {
            action = new Action();
            action.setCommand("tts play");
        }
        if (device != null) {
            action.setDeviceId(device.getDeviceId());
            action.setUid(device.getUid());
        }
        action.setActionName(content);
        action.setName(content);
        returnResultToCaller(content);
    }

    private void saveNewCustomAction(String content) {
        if (StringUtil2.isInvalidName(content)) {
            ToastUtil.showMessage(getString(R.string.name_format_error));
            return;
        }
        if (action == null) {
            action = new Action();
        }
        action.setActionName(content);
        action.setName(content);
        returnResultToCaller(content);
    }

    private void returnResultToCaller(String content) {
        // The flag is read from the host activity's launch intent, so this mode is decided by
        // whoever started the host.
        boolean isCreateSmartTask = getActivity()
                .getIntent()
                .getBooleanExtra("is_create_smart_task", false);
        Intent dataIntent = new Intent();
        dataIntent.putExtra("action", action);
        dataIntent.putExtra("textContent", content);
        // The inherited device field is sent, not mixPadDevice.
        dataIntent.putExtra("device", device);
        if (deleteTextRequested) {
            dataIntent.putExtra("deleteTextContent", true);
        }
        if (initialTextEmpty) {
            dataIntent.putExtra("addTextContent", true);
        }
        // Creating a smart task forwards to the scene manager with type code 15, the scene type
        // (default 0), the linkage names and the copied linkage-condition extras. Here the host
        // must be a MixPadExecutiveActionActivity or the cast throws.
        if (isCreateSmartTask) {
            dataIntent.setClass(getActivity(), IntelligentSceneManagerActivity.class);
            dataIntent.putExtra("is_create_smart_task", true);
            dataIntent.putExtra("create_smart_task_type_code", 15);
            dataIntent.putExtra("scene_type",
                    getActivity().getIntent().getIntExtra("scene_type", 0));
            ArrayList<String> sceneLinkName =
                    (ArrayList<String>) ((MixPadExecutiveActionActivity) getActivity()).getIntent()
                            .getSerializableExtra("scene_linkage_name");
            dataIntent.putStringArrayListExtra("scene_linkage_name", sceneLinkName);
            startActivity(SceneUtil.copyLinkageConditionExtras(getActivity().getIntent(), dataIntent));
        } else {
            getActivity().setResult(Activity.RESULT_OK, dataIntent);
        }
        // Both branches end the host activity, so this fragment never stays on screen after a
        // save.
        getActivity().finish();
    }

    private void checkTextFormat(String content) {
        // In statement mode, checks run in this order: empty, not matching the Chinese-and-space
        // pattern, already used by another linkage tag; the first failure wins.
        if (executiveActionKey == 3) {
            if (StringUtil2.isEmpty(content)) {
                showErrorTip(getString(R.string.mixpad_remark_unregex_tips1));
                return;
            }
              else if (!content.matches(TextInputFilters.CHINESE_SPACE)) {
                showTip(false, getString(R.string.only_input_chinese));
                return;
            }//中文不能动作重复
              else if (existingNames.contains(content)) {
                showTip(false, getString(R.string.mixpad_individuation_word_exist));
                return;
            }
            showTip(true, getString(R.string.mixpad_remark_unregex_tips1));
        } else if (StringUtil2.isEmpty(content)) {
            showErrorTip(getString(R.string.voice_announcements_tips));
        } else if (content.matches("[0-9a-zA-Z\u4e00-\u9fa5\\s\uff0c\u3002\uff01\uff1f,.!?]+")) {
            showTip(true, getString(R.string.voice_announcements_tips));
        } else {
            showTip(false, getString(R.string.voice_announcements_unregex_tips));
        }
    }

    /**
     * Also sets whether the operate button is enabled, so every validation result decides whether
     * it can be pressed. Its colours depend on whether it is acting as delete.
     */
    private void showTip(boolean valid, String message) {
        tips.setTextColor(valid ? getResources().getColor(R.color.black_alpha_40) : getResources()
                .getColor(R.color.color_ff3B30));
        tips.setText(message);
        tvOperate.setEnabled(valid);
        if (deleteMode) {
            tvOperate.setTextColor(valid ? getResources().getColor(R.color.color_ff3B30) : getResources().getColor
                    (R.color.color_80ff3B30));
        } else {
            tvOperate.setTextColor(valid ? getResources().getColor(R.color.color_FBA11E) : getResources().getColor
                    (R.color.black_alpha_40));
        }
    }

    /**
     * An empty entry shows the normal prompt in grey instead of a red error, but still disables
     * the button.
     */
    private void showErrorTip(String message) {
        tips.setTextColor(getResources().getColor(R.color.black_alpha_40));
        tips.setText(message);
        tvOperate.setEnabled(false);
        tvOperate.setTextColor(deleteMode ? getResources().getColor(R.color.color_80ff3B30) : getResources().getColor
                (R.color.black_alpha_40));
    }

    private void cancelResult() {
        getActivity().setResult(Activity.RESULT_CANCELED);
    }

    public void showSoftKeyboard() {
        InputMethodManager imm =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Focus is requested by hand only before Oreo.
        if (!CommonUtil2.isOreoOrLater()) {
            etContent.requestFocus();
        }
    }

    protected void hideSoftKeyboard() {
        View view = getActivity().getCurrentFocus();
        if (view != null && view.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public void setExistingNames(List<String> existingNames) {
        // A null list is ignored, so the earlier list stays in use.
        if (existingNames == null) {
            return;
        }
        this.existingNames = existingNames;
    }
}
