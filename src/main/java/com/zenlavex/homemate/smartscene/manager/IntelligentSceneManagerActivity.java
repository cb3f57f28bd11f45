/*
 * Drives the screen that creates, copies and edits scenes and linkages. onCreate reads the launch
 * extras and binds views, then init sets title and name, loads the conditions from the extras or
 * LinkageConditionDao and calls refreshConditions. refreshConditions splits linkageConditions into
 * or and and lists, keeps one time-trigger condition, draws one AutoConditionView row per device
 * and ends in switchConditionType, which shows SceneManagerFragment when conditionType is 0 and
 * LinkageManagerFragment otherwise. Child pages return edited lists through onActivityResult or
 * EventBus events; each path replaces linkageConditions and calls syncConditionsToFragments.
 * Saving goes to the fragment chosen by saveMode, whose callbacks notify Flutter and close the
 * screen.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.flyco.dialog.listener.OnBtnClickL;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.thingmodel.ThingModelClass;
import com.zenlavex.homemate.bo.thingmodel.ThingModelTemplateCache;
import com.zenlavex.homemate.bo.thingmodel3.ConditionInfo;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.ModifyNameDialog;
import com.zenlavex.homemate.common.NameType;
import com.zenlavex.homemate.common.StringCallback;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.loadtable.LoadTableController;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.RoomCommonSceneDao;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.event.FlutterSelectActionEvent;
import com.zenlavex.homemate.flutter.device.HmDevice;
import com.zenlavex.homemate.flutter.message.FlutterFamilyReporter;
import com.zenlavex.homemate.flutter.message.FlutterMessage;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.DeleteLinkageModel;
import com.zenlavex.homemate.model.DeleteSceneTask;
import com.zenlavex.homemate.model.automation.LinkageRecordRequest;
import com.zenlavex.homemate.model.base.BaseResult;
import com.zenlavex.homemate.model.bind.scene.ConditionClassifier;
import com.zenlavex.homemate.model.bind.scene.ConditionRelationBuilder;
import com.zenlavex.homemate.model.bind.scene.LinkageConditionHelper;
import com.zenlavex.homemate.model.bind.scene.thing.SceneThingTemplates;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyMemberManager;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.roomfloor.widget.dialog.ActionSheetDialog;
import com.zenlavex.homemate.roomfloor.widget.dialog.OnOperItemClickListener;
import com.zenlavex.homemate.scenelinkage.EditConditionActivity;
import com.zenlavex.homemate.scenelinkage.familyMember.LinkageFamilyMemberListActivity;
import com.zenlavex.homemate.scenelinkage.individuation.wordList.IndividuationWordListActivity;
import com.zenlavex.homemate.scenelinkage.scene.SceneResources;
import com.zenlavex.homemate.scenelinkage.scene.SceneSelectIconActivity;
import com.zenlavex.homemate.scenelinkage.scene.SelectSceneIconActivity;
import com.zenlavex.homemate.scenelinkage.scene.SelectScenePicActivity;
import com.zenlavex.homemate.sharedPreferences.SensorUnitPrefs;
import com.zenlavex.homemate.smartscene.SceneUtil;
import com.zenlavex.homemate.smartscene.manager.selecthumiturepopup.HumiturePopupHelper;
import com.zenlavex.homemate.user.selectphoto.SelectPhotoContract;
import com.zenlavex.homemate.user.selectphoto.SelectPhotoPresenterImpl;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.BitmapUtil;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.ConvertUtil;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.IntelligentSceneTool;
import com.zenlavex.homemate.util.JsonUtil2;
import com.zenlavex.homemate.util.KeyboardUtils;
import com.zenlavex.homemate.util.LightLevelUtils;
import com.zenlavex.homemate.util.LinkageConditionUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.PermissionUtil;
import com.zenlavex.homemate.util.SceneUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ThingModelActionUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.WeekRepeatUtil;
import com.zenlavex.homemate.view.custom.AutoConditionView;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;
import com.zenlavex.homemate.view.custom.XCRoundRectImageView;
import com.zenlavex.homemate.view.custom.dialog.ButtonColorStyle;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import app.theme.ThemeDrawables;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智能场景与智能联动的创建、编辑界面
 */
public class IntelligentSceneManagerActivity extends BaseActivity implements LinkageManagerFragment.LinkageManagerCallback,
        SceneManagerFragment.SceneManagerCallback, SelectPhotoContract.SelectPhotoView,
        SelectPhotoContract.CancelListener, FamilyMemberManager.FamilyMembersListener
        , LinkageEditCallback {

    /**
     * Request code shared by EditConditionActivity and the family member list; onActivityResult
     * handles it together with the literal code 4 of the condition selector, so both replace
     * linkageConditions with the returned list.
     */
    private static final int REQUEST_CODE_MODIFY_CONDITION = 10;
    /**
     * The picker answers in the same units it was opened with; onActivityResult multiplies that
     * number by 10 before storing it in the time-trigger condition.
     */
    public static final int REQUEST_CODE_EDIT_DELAY_TIME = 11;
    /**
     * The answer from SelectScenePicActivity may carry a replacement Scene and a cropped photo
     * File; onActivityResult applies both.
     */
    public static final int REQUEST_CODE_SELECT_SCENE_PIC = 12;
    /**
     * Read into isIndividuation by readIntentExtras and written back under the same key into the
     * linkage fragment arguments.
     */
    public static final String KEY_INDIVIDUATION_AUTOMATION = "isIndividuationAutomation";
    public static final String KEY_FROM_LOCK_AUTOMATION = "is_from_lock_automation_key";
    private static final int REQUEST_OPEN_IMAGE_SELECTOR = 1;
    public static final int MODE_SCENE_MANAGER = 4;
    public static final int MODE_EDIT = 0;
    public static final int MODE_CREATE_LINKAGE = 1;
    public static final int MODE_CREATE_QUICKLY_OPEN = 2;
    /**
     * Used by both icon pickers, the scene icon layout and onCancel2; the result's scene_key,
     * defaulting to 11, replaces scenePic.
     */
    private static final int REQUEST_CODE_SELECT_ICON = 5;
    /**
     * Answered by the lock member page, which returns the whole condition list with the chosen
     * users.
     */
    private static final int REQUEST_CODE_SELECT_LOCK_USER = 8;
    /**
     * Answered by the timing editor opened for timing rows; handleEditConditionsResult applies the
     * returned Timing to the timing condition.
     */
    private static final int REQUEST_CODE_MODIFY_LINKAGE_CONDITION = 9;

    /**
     * 启用自动化成功后，退出界面时直接返回
     */
    private boolean shouldExitToAutomation = false;

    private NavigationBar navigationBar;
    private TextView sceneLinkageNameView;
    private EditTextWithCompound sceneNameEditText;
    private ConstraintLayout addSceneLayout;
    private AppCompatTextView addSceneNameView;
    private ImageView arrowIconView;

    private LinearLayout sceneIconLayout;
    private RelativeLayout sceneIconContainer;
    private RelativeLayout scenePicLayout;
    private XCRoundRectImageView scenePicView;
    private ImageView sceneIconView;
    private LinearLayout saveLayout;
    private Button saveButton;
    private TextView progressText;
    private ProgressBar progressBar;
    private LinkageManagerFragment linkageFragment;
    private SceneManagerFragment sceneFragment;
    /**
     * Selects the fragment: 0 shows the scene fragment and any other value the linkage fragment.
     * The text watcher, the name dialog and syncConditionsToFragments route names and lists by the
     * same rule; initTitleAndName sets 0 for scenes.
     */
    private int conditionType = 6;
    private Linkage linkage;
    private Room room;
    private String name;
    /**
     * True while no linkage was passed in; set in init and setLinkage, and read by deletion,
     * loading of launch extras and Flutter reporting.
     */
    private boolean isNewLinkage = false;
    /**
     * Device an individuation linkage belongs to; taken from the launch extras only in that mode
     * and passed on to the voice pages and the linkage fragment.
     */
    private Device mixPadDevice;
    private SelectPhotoPresenterImpl selectPhotoPresenter;
    /**
     * Master condition list for the linkage. Child pages replace it wholesale, and
     * refreshConditions may insert, dedupe or rewrite the time-trigger condition inside it.
     */
    private List<LinkageCondition> linkageConditions;
    /**
     * Only filled from the launch extras for new or copied linkages, and pushed into the linkage
     * fragment in init when it is not empty.
     */
    private List<LinkageOutput> linkageOutputs;

    private boolean isNewScene = false;
    private Scene scene;
    /**
     * Row clicked last in linkage mode; the FlutterSelectActionEvent handler edits or removes this
     * object in place.
     */
    private LinkageCondition selectedCondition;
    /**
     * 0：保存情景，1：保存联动
     */
    private int saveMode = 1;
    /**
     * Launch scene_type: 1 creates a new scene, 2 keeps the inline name editor and the or/and
     * sections visible.
     */
    private int sceneType;
    /**
     * Existing names, used to make the default name unique.
     */
    private List<String> sceneLinkageNames;
    /**
     * Set by the scene fragment; while true, condition rows in scene mode do not open the
     * selector.
     */
    private boolean hasConditionLimit = false;
    /**
     * 是否已设置输出
     */
    private boolean hasLinkageOutput = false;
    /**
     * Scene picture index; 11 is also the fallback when the icon result has no value. Presets and
     * updateSceneHeader may replace it.
     */
    private int scenePic = 11;
    /**
     * Last cropped photo, handed back to the picture picker so it opens with the current choice.
     */
    private File photoFile;
    private CustomizeDialog confirmDialog;
    private CustomizeDialog deleteDialog;
    /**
     * Kept so the progress dialog's cancel and onDestroy can stop the pending delete.
     */
    private DeleteLinkageModel deleteRequest;
    /**
     * Either or or and; sent to the linkage fragment right before saving and recomputed on every
     * render outside individuation mode.
     */
    private String conditionRelation = "or";
    private LinearLayout orRelationRoot;
    private LinearLayout andRelationRoot;
    /**
     * 已添加的个性化的布局
     */
    private LinearLayout addedIndividuationLayout;
    /**
     * 增加个性化的按钮
     */
    private TextView addIndividuationView;
    private LinearLayout createProgressLayout;
    private LinearLayout addedIndividuationContainer;
    private TextView individuationTextView;
    private TextView individuationTipView;
    private TextView continueAddIndividuationView;
    private boolean isIndividuation = false;
    private LinearLayout orConditionContainer;
    private LinearLayout andConditionContainer;
    /**
     * Rebuilt by refreshConditions: orConditions are the builder's primary (first-step) conditions
     * and andConditions its secondary (follow-up) ones, which also hold the time-trigger condition
     * at index 0.
     */
    private List<LinkageCondition> orConditions = new ArrayList<>();
    private List<LinkageCondition> andConditions = new ArrayList<>();
    /**
     * These four counters come from ConditionRelationBuilder on every render and gate the add
     * buttons, the row limit and the relation.
     */
    int singleConditionCount = 0;//单一设备主机条件的个数
    int complexConditionCount = 0;//复合设备主机条件的个数
    int nxpConditionCount = 0;//nxp的条件数
    int lowVersionConditionCount = 0;//低版本的主机条件数
    /**
     * Delay chosen in the picker, -1 when none; stored in the time condition multiplied by 10.
     */
    int delayTime = -1;
    /**
     * Null until the first render decides; afterwards false hides the time row and forces its
     * value, true shows it.
     */
    Boolean showTimeCondition = null;//是否显示时间触发的条件
    /**
     * 保存成功后是否启用自动化
     */
    boolean shouldEnableAutomation = false;
    /**
     * 是否从门锁自动化跳转过来的
     */
    private boolean fromLockAutomation = false;
    /**
     * Starts from the scene_create_default_num_index preference and is handed to the scene
     * fragment when a sceneType 1 scene is saved.
     */
    private int defaultNameIndex = 0;
    /**
     * Preset scene kind from the launch intent, -1 when absent; 1 to 3 select a fixed name and
     * picture.
     */
    private int presuppositionType;
    private Serializable presuppositionDevices;
    private ActionSheetDialog actionSheetDialog;
    /**
     * -1 means no quick-create flow; other values pick which launch extras are forwarded to the
     * fragments.
     */
    private int createSmartTaskType = -1;
    /**
     * 是否是编辑情景
     */
    private Boolean isEditScene = false;
    private Boolean isCopyScene = false;
    /**
     * Binds of the scene being copied; read only when isCopyScene is set, then passed to the scene
     * fragment as scene_binds.
     */
    private List<SceneBind> copiedSceneBinds;
    private Boolean isCopyLinkage = false;
    private Boolean isCreateSmartTask = false;
    /**
     * The value 5 makes readIntentExtras apply a timing result carried by the launch intent.
     */
    private int timingType = -1;

    private TextWatcher nameTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String str = s.toString();
            // Length is measured in GBK bytes, two per Chinese character and one per ASCII
            // character, so the limit is 32 ASCII or 16 Chinese characters; 17 Chinese characters
            // give 34 bytes and trigger the rollback.
            int length = str.getBytes(Charset.forName("GBK")).length;
            if (length > 32) {
                // 超过32字节时去掉本次输入的内容
                String newString = str.substring(0, start) + str.substring(start + count);
                // Drops only the span just typed, from start to start + count: pasting "XY" at
                // index 1 of "abc" gives "a" + "bc". The replace call re-enters this watcher with
                // the shortened text before afterTextChanged forwards it.
                sceneNameEditText.getEditableText().replace(0, s.toString().length(), newString);
                KeyboardUtils.hideKeyboard(IntelligentSceneManagerActivity.this);
                ToastUtil.showToast(R.string.linkage_name_length_of_1_to_32_bytes);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Mirrors the text into the header label and pushes it to the fragment that
            // conditionType selects. The watcher is attached in initListener, after init has built
            // the fragment, so the initial setText in initTitleAndName never reaches here.
            addSceneNameView.setText(s.toString());
            if (conditionType == 0) {
                sceneFragment.setSceneName(s.toString());
            } else {
                linkageFragment.setLinkageName(s.toString());
            }
        }
    };

    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the activity starts; onClick hands it to the photo presenter and each
     * picked Uri goes through handlePickedPhoto.
     */
    ActivityResultLauncher<String> photoPickerLauncher = registerForActivityResult(
            new ActivityResultContracts.GetContent(), uri -> {
                handlePickedPhoto(uri);
            });

    /**
     * The caller passes the stored value already divided by 10, and the
     * REQUEST_CODE_EDIT_DELAY_TIME branch of onActivityResult multiplies the answer back; a stored
     * 600 opens the picker at 60.
     */
    private void openDelayTimeSelect(int value) {
        Intent intent = new Intent(this, SelectConditionDelayTimeActivity.class);
        intent.putExtra("delayTime", value);
        startActivityForResult(intent, REQUEST_CODE_EDIT_DELAY_TIME);
    }

    /**
     * 打开个性化列表
     *
     * @param addIndividuation 是否是添加个性化的页面 {@code true} 是,{@code false} 否
     */
    private void openIndividuationList(boolean addIndividuation) {
        // Both pages answer on request code 15, where onActivityResult either appends one new word
        // condition or takes the whole returned list. The add page gets the current list as
        // curLinkageConditions, the list page as linkageConditions.
        Intent intent;
        if (addIndividuation) {
            intent = new Intent(this, MixPadExecutiveActionActivity.class);
            intent.putExtra("isAddIndividuation", true);
            intent.putExtra("executive_action_key", 3);
            intent.putExtra("executive_action_CLS_KEY", MixPadVoiceAnnouncementsFragment.class.getName());
            intent.putExtra("curLinkageConditions", (Serializable) linkageConditions);
        } else {
            intent = new Intent(this, IndividuationWordListActivity.class);
            intent.putExtra("linkageConditions", (Serializable) linkageConditions);
        }
        // Conditions removed earlier in the linkage fragment are only available once that fragment
        // exists; without it the page gets no deleted list.
        if (linkageFragment != null) {
            intent.putExtra("delLinkageConditions", (Serializable) linkageFragment.getDeletedConditions());
            intent.putExtra("linkage", linkage);
        }
        if (mixPadDevice != null) {
            intent.putExtra("device", mixPadDevice);
        } else {
            MyLogger.kLog().e("Device is null");
        }
        intent.putExtra("linkage", linkage);
        intent.putExtra("IntelligentSceneConditionType", 40);
        startActivityForResult(intent, 15);
    }

    @Override
    public void onPhotoCropped(Bitmap bitmap, File outputFile) {
        // Reached through SelectPhotoView and from the REQUEST_CODE_SELECT_SCENE_PIC result;
        // keeping photoFile lets openScenePicker pass the same file back next time.
        scenePicView.setImageBitmap(bitmap);
        if (sceneFragment != null) {
            sceneFragment.setPhotoFile(outputFile);
        }
        photoFile = outputFile;
    }

    @Override
    public void onCropFailed() {

    }

    private void findViews() {
        // Runs after readIntentExtras because it reads linkage, sceneType, notEditable,
        // isEditScene and isIndividuation. Linkages and sceneType 2 edit the name inline; every
        // other case shows the tappable label, which opens ModifyNameDialog from onClick.
        sceneNameEditText = findViewById(R.id.intelligentSceneNameEditText);
        sceneNameEditText.setRightfulBackgroundDrawable(null);
        sceneNameEditText.setMaxLength(32, false);
        addSceneLayout = findViewById(R.id.cl_add_scene_layout);
        addSceneNameView = findViewById(R.id.tv_add_scene_name);
        arrowIconView = findViewById(R.id.iv_arrow_icon_name);

        if ((linkage != null) || (sceneType == 2)) {
            sceneNameEditText.setVisibility(View.VISIBLE);
            addSceneNameView.setVisibility(View.GONE);
            arrowIconView.setVisibility(View.GONE);
        }

        // Read-only linkages keep the name visible but block typing; notEditable is already set by
        // readIntentExtras at this point.
        if (notEditable) {
            sceneNameEditText.setEnabled(false);
        }
        orRelationRoot = findViewById(R.id.root_relation_or);
        andRelationRoot = findViewById(R.id.root_relation_and);
        orConditionContainer = findViewById(R.id.ll_relation_or);
        andConditionContainer = findViewById(R.id.ll_relation_and);
        navigationBar = findViewById(R.id.nb);
        sceneLinkageNameView = findViewById(R.id.tv_scene_linkage_name);
        sceneIconLayout = findViewById(R.id.ll_select_scene_icon);
        sceneIconContainer = findViewById(R.id.layout_scene_icon);
        scenePicLayout = findViewById(R.id.layout_scene_pic);
        scenePicView = findViewById(R.id.iv_scene_pic);
        sceneIconView = findViewById(R.id.iv_scene_icon);
        createProgressLayout = findViewById(R.id.ll_create_progress);
        saveLayout = findViewById(R.id.ll_save);
        saveButton = findViewById(R.id.btn_save);

        // All these clicks funnel into this activity's onClick, which switches on the view id.
        saveButton.setOnClickListener(this);
        scenePicLayout.setOnClickListener(this);
        sceneIconContainer.setOnClickListener(this);
        addSceneLayout.setOnClickListener(this);
        progressText = findViewById(R.id.tv_progress);
        progressBar = findViewById(R.id.pb_create_progress);
        if (isEditScene || isIndividuation) {
            createProgressLayout.setVisibility(View.GONE);
        } else {
            createProgressLayout.setVisibility(View.GONE);
            progressText.setText(getString(R.string.create_smart_progress_three_thirds) + getString(R.string.create_smart_progress_colon) + getString(R.string.ok));
            progressBar.setProgress(3);
        }

        if (isIndividuation) {
            // The individuation block replaces the usual header and comes from a ViewStub; this is
            // its only call, which matters because a stub can be inflated once only.
            addIndividuationActionContainer();
        }
    }

    @SuppressLint("StringFormatInvalid")
    private void addIndividuationActionContainer() {
        // Hides the name header and keeps the references that updateIndividuationSection later
        // toggles; the add icon is tinted with a fixed colour before being set as the left
        // drawable.
        findViewById(R.id.ll_scene_linkage_header).setVisibility(View.GONE);
        ViewStub viewStub = findViewById(R.id.vs_individuation_condition);
        View containerView = viewStub.inflate();
        addIndividuationView = containerView.findViewById(R.id.tv_add_individuation);
        Drawable drawable = ThemeDrawables.getInstance().getTintedDrawable(ViHomeProApp.getApp(), "#F18F00", R.drawable.linkage_icon_add_n, true);
        addIndividuationView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        individuationTextView = containerView.findViewById(R.id.tv_text);
        individuationTipView = containerView.findViewById(R.id.tv_tip);
        continueAddIndividuationView = containerView.findViewById(R.id.tv_continue_add_individuation);
        addedIndividuationContainer = containerView.findViewById(R.id.ll_added_individuation);
        addedIndividuationLayout = containerView.findViewById(R.id.layout_added_individuation);
        addedIndividuationLayout.setOnClickListener(this);
        addIndividuationView.setOnClickListener(this);
        continueAddIndividuationView.setOnClickListener(this);
        TextView text = containerView.findViewById(R.id.tv_individuation_condition_xiaoouguanjia_title);
        text.setText(String.format(getString(R.string.mixpad_say_to_xiaoou), getString(R.string.mixpad_xiaoouguanjia)));
        text = containerView.findViewById(R.id.tv_individuation_condition_xiaoouguanjia_desc);
        text.setText(String.format(getString(R.string.mixpad_say_to_xiaoou_desc), getString(R.string.mixpad_xiaoouguanjia)));
    }

    private void detachFragment(FragmentTransaction transaction, BaseFragment baseFragment) {
        // Hides rather than removes, so the fragment keeps its state and showFragment can show it
        // again without rebuilding it.
        if (baseFragment != null) {
            transaction.hide(baseFragment);
        }
    }

    private synchronized void showFragment(FragmentTransaction transaction, BaseFragment baseFragment) {
        // First use adds the fragment into R.id.container, later uses only show it; onVisible is
        // called straight away, before the caller commits the transaction.
        boolean added = baseFragment.isAdded();
        MyLogger.commLog().d("showFragment()-baseFragment:" + baseFragment + ",isAdded:" + added);

        if (added) {
            transaction.show(baseFragment);
        } else {
            transaction.add(R.id.container, baseFragment);
        }
        baseFragment.onVisible();
    }

    /**
     * 切换显示情景或联动的页面
     *
     * @param chooseConditionType 选择的条件类型，0为情景
     */
    public void switchConditionType(int chooseConditionType) {
        // Keeps saveMode in step with the shown fragment, since saveSceneOrLinkage picks the
        // fragment to save by saveMode. commitAllowingStateLoss is used because this also runs
        // from onActivityResult and event callbacks, where the state may already be saved and a
        // plain commit would throw.
        MyLogger.commLog().d("onConditionSelected()-conditionType:" + chooseConditionType);
        if (isFinishingOrDestroyed()) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (chooseConditionType != 0) {
            saveMode = 1;
            showConditionFragment(transaction);
        } else {//显示情景页面
            saveMode = 0;
            showSceneFragment(transaction);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 初始化显示个性化控制界面
     *
     * @param conditions 条件列表
     */
    private void updateIndividuationSection(List<LinkageCondition> conditions) {
        // The individuation condition is the first entry with linkage type 8; its authorizedId is
        // the shown text and its sub-condition count the tip, e.g. three sub-conditions show "3".
        // Save is enabled only when both outputs and conditions are non-empty.
        LinkageCondition linkageCondition = findIndividuationCondition(conditions);
        boolean isAddedIndividuation = (linkageCondition != null);
        addedIndividuationContainer.setVisibility(isAddedIndividuation ? View.VISIBLE : View.GONE);
        addIndividuationView.setVisibility(isAddedIndividuation ? View.GONE : View.VISIBLE);
        if (isAddedIndividuation) {
            individuationTextView.setText(linkageCondition.getAuthorizedId());
            individuationTipView.setText("" + linkageCondition.getSubLinkageConditions().size());
        }
        if (linkageFragment != null) {
            setSaveEnabled(CollectionUtil.isNotEmpty(linkageFragment.getLinkageOutputs()) &&
                    CollectionUtil.isNotEmpty(linkageConditions));
        }
    }

    /**
     * 显示普通的联动和场景选择条件的控件
     *
     * @param conditions 条件列表
     */
    private void refreshConditions(List<LinkageCondition> conditions) {
        // Rebuilds every condition row from the given list and ends in switchConditionType, so
        // each change to linkageConditions passes through here via syncConditionsToFragments. It
        // may insert, remove or rewrite time-trigger conditions in linkageConditions itself, not
        // only in the or/and lists.
        MyLogger.hzqLog().d("conditions:" + conditions);
        // Individuation linkages skip the or/and layout entirely; a new one always uses the or
        // relation.
        if (isIndividuation) {
            if (isNewLinkage) {
                conditionRelation = "or";
            }
            updateIndividuationSection(conditions);
            switchConditionType(conditionType);
            return;
        }
        showUnavailableConditions(false);
        // Counters are reset before loading, so an empty list leaves every add-button rule working
        // with zero counts.
        singleConditionCount = 0;
        complexConditionCount = 0;
        nxpConditionCount = 0;
        lowVersionConditionCount = 0;
        orConditions.clear();
        andConditions.clear();
        // The builder takes the relation and the sorted list and yields the primary (or) and
        // secondary (and) lists plus four counters that decide which add buttons are enabled and
        // how many rows are allowed.
        ConditionRelationBuilder conditionRelationBuilder = new ConditionRelationBuilder();
        if (!CollectionUtil.isEmpty(conditions)) {
            LinkageHelper.sortConditions(conditions);
            conditionRelationBuilder.load(conditionRelation, conditions, null, null);
            orConditions = conditionRelationBuilder.getPrimaryConditions();//或条件
            andConditions = conditionRelationBuilder.getSecondaryConditions();//且条件
            singleConditionCount = conditionRelationBuilder.getPrimaryListCount();
            complexConditionCount = conditionRelationBuilder.getPrimaryList1Count();
            nxpConditionCount = conditionRelationBuilder.getSecondaryListCount();
            lowVersionConditionCount = conditionRelationBuilder.getSecondaryList1Count();

            // Decided only on the first non-empty render: false when the and list has no event or
            // complex trigger but at least one status condition, false when low-version hosts are
            // involved, true otherwise. Later renders keep it unless the branches below reset it.
            if (showTimeCondition == null) {
                MyLogger.hlog().i("首次页面显示，判断是否显示时效");
                ConditionClassifier conditionClassifier = new ConditionClassifier();
                conditionClassifier.classify(andConditions);
                if (conditionClassifier.countEvent() + conditionClassifier.countComplex() <= 0
                        && conditionClassifier.countStatus() > 0) {
                    MyLogger.hlog().i("全部都是状态型条件，不显示时间触发的条件");
                    showTimeCondition = false;
                } else if (lowVersionConditionCount > 0) {
                    MyLogger.hlog().i("低版本不显示时间触发的条件");
                    showTimeCondition = false;
                } else {
                    MyLogger.hlog().i("显示时间触发的条件");
                    showTimeCondition = true;
                }
            }
        }
        // Containers are emptied here, which addAddConditionButton relies on: each container ends
        // up with at most one add button.
        orConditionContainer.removeAllViews();
        andConditionContainer.removeAllViews();

        // The and list must hold exactly one time-trigger condition (linkage type 9) at index 0;
        // the two branches below either create it or remove duplicates and move the survivor to
        // the front.
        if (!CollectionUtil.isEmpty(andConditions)) {
            ConditionClassifier conditionClassifier = new ConditionClassifier();
            conditionClassifier.classify(andConditions);
            int eventCount = conditionClassifier.countEvent();
            int complexCount = conditionClassifier.countComplex();
            if (!LinkageConditionHelper.hasTimeCondition(andConditions)) {
                // 没有时间触发条件时，补充一个时间条件
                LinkageCondition timeCondition = LinkageConditionHelper.createBasicCondition(9, 0, "",
                        0, 0, "");
                // A new time condition starts at 0, meaning immediate, and gets 600 only when no
                // and-condition is an event trigger, no low-version host is involved and at least
                // one event or complex condition exists; 600 shows as 60 because the row divides
                // by 10.
                timeCondition.setPriorityLevel(1);
                timeCondition.setConditionRelation("and");
                timeCondition.setUid("");
                delayTime = -1;
                if (!hasImmediateCondition(andConditions) &&
                        lowVersionConditionCount <= 0 && eventCount + complexCount > 0) {
                    timeCondition.setValue(600);
                }
                // For an existing linkage the new condition takes the local id of the stored type
                // 9 condition, so it refers to that record instead of adding a second one.
                if (linkage != null) {
                    timeCondition.setLinkageId(linkage.getLinkageId());
                    List<LinkageCondition> dbConditions = LinkageConditionDao.getInstance().getLinkageConditions(linkage.getLinkageId());
                    if (!CollectionUtil.isEmpty(dbConditions)) {
                        for (LinkageCondition dbCondition : dbConditions) {
                            if (dbCondition.getLinkageType() == 9) {
                                MyLogger.hlog().v("设置本地id到新生成的条件中：" + dbCondition.getLinkageConditionId());
                                timeCondition.setLinkageConditionId(dbCondition.getLinkageConditionId());
                                break;
                            }
                        }
                    }
                }
                // Inserted at index 0 of both lists so the saved list and the shown and list agree
                // on its position.
                linkageConditions.add(0, timeCondition);
                andConditions.add(0, timeCondition);
            } else {
                // 只保留第一个时间条件
                List<LinkageCondition> duplicatedTimeConditions = new ArrayList<>();
                // Keeps the first type 9 condition and collects the rest: for [time A, sensor,
                // time B] only time B is removed, from both the and list and linkageConditions.
                boolean firstTimeFound = false;
                for (LinkageCondition linkageCondition : andConditions) {
                    if (linkageCondition.getLinkageType() == 9) {
                        if (!firstTimeFound) {
                            firstTimeFound = true;
                            continue;
                        }
                        duplicatedTimeConditions.add(linkageCondition);
                    }
                }
                if (!CollectionUtil.isEmpty(duplicatedTimeConditions)) {
                    andConditions.removeAll(duplicatedTimeConditions);
                    linkageConditions.removeAll(duplicatedTimeConditions);
                }
                // When the time condition is all that remains it is reset to immediate and the and
                // list is emptied, so no lone time row is shown; the condition itself stays in
                // linkageConditions.
                if (andConditions.size() == 1) {
                    // 只剩时间条件时不展示
                    LinkageCondition linkageCondition = andConditions.get(0);
                    linkageCondition.setValue(0);
                    andConditions.clear();
                    showTimeCondition = false;
                    delayTime = -1;
                } else {
                    // When the first render chose to hide the time row, its value is forced the
                    // same way as for a new one: 600 with event or complex triggers and no
                    // low-version host, otherwise 0 with delayTime cleared. The found index then
                    // moves it to the front, e.g. index 2 becomes 0.
                    int timePosition = 0;
                    for (int i = 0; i < andConditions.size(); i++) {
                        LinkageCondition linkageCondition = andConditions.get(i);
                        if (linkageCondition.getLinkageType() == 9) {
                            if (showTimeCondition != null && !showTimeCondition) {
                                if (lowVersionConditionCount <= 0 && eventCount + complexCount > 0) {
                                    linkageCondition.setValue(600);
                                } else {
                                    delayTime = -1;
                                    linkageCondition.setValue(0);
                                }
                            }
                            timePosition = i;
                            break;
                        }
                    }
                    // 时间条件放到第一项
                    if (timePosition > 0) {
                        LinkageCondition linkageCondition = andConditions.remove(timePosition);
                        andConditions.add(0, linkageCondition);
                    }
                }
            }
        }
        addConditionViews(orConditions, orConditionContainer);
        addConditionViews(andConditions, andConditionContainer);
        // Recomputed on every render and overwrites the value read from the linkage: and only with
        // exactly one complex primary condition plus a low-version secondary one, or in every
        // other case.
        if (complexConditionCount == 1 && lowVersionConditionCount > 0) {
            conditionRelation = "and";
            MyLogger.hlog().i("条件为and");
        } else {
            conditionRelation = "or";
            MyLogger.hlog().i("条件为or");
        }
        switchConditionType(conditionType);
    }

    private void addConditionViews(List<LinkageCondition> newConditions, final ViewGroup conditionContainer) {
        // Draws one row per device into the container, then an add button whose label and state
        // depend on the counters set by refreshConditions. An empty list gets only the add button,
        // or for individuation a placeholder row of type 6 that onConditionClicked routes to the
        // voice action page.
        if (CollectionUtil.isEmpty(newConditions)) {
            if (isIndividuation) {
                AutoConditionView autoConditionView = new AutoConditionView(this);
                autoConditionView.setConditionImage(getResources().getDrawable(
                        IntelligentSceneTool.getConditionIcon(6, true, null)));
                autoConditionView.hideRightArrow();
                autoConditionView.setConditionTypeText(R.string.automation_individuation_add);
                autoConditionView.hideRoomView();
                autoConditionView.setConditionType(6);
                autoConditionView.setClickListener(this);
                conditionContainer.addView(autoConditionView);
                return;
            }
            // Any single-host or nxp condition disables both buttons; the or button is disabled
            // when low-version hosts exist and the or list is not empty; the and button needs a
            // non-empty or list and is disabled when there are several or conditions and any
            // complex one. The filled case below repeats these rules.
            boolean addClickable = false;// 是否可添加条件
            if (singleConditionCount <= 0 && nxpConditionCount <= 0) {
                if (conditionContainer == orConditionContainer) {
                    if (lowVersionConditionCount > 0 && !CollectionUtil.isEmpty(orConditions)) {
                        addClickable = false;
                        MyLogger.hlog().i("在然后中有低版本主机，首先中只能最多加一个条件");
                    } else {
                        addClickable = true;
                    }
                } else if (conditionContainer == andConditionContainer) {
                    if (CollectionUtil.isEmpty(orConditions)) {
                        addClickable = false;
                        MyLogger.hlog().i("首先列表为空，然后中按钮不可点击");
                    } else if (orConditions.size() > 1 && complexConditionCount > 0) {
                        addClickable = false;
                        MyLogger.hlog().i("只在首先中添加了1个或多个条件，则按照旧的逻辑“满足任一条件”处理");
                    } else {
                        addClickable = true;
                    }
                } else {
                    addClickable = true;
                }
            } else {
                MyLogger.hlog().i("有nxp主机的条件，不显示两个添加按钮");
                addClickable = false;
            }
            // An empty list always gets the first-add label, enabled or not per the rules above.
            addAddConditionButton(conditionContainer, true, addClickable);
            return;
        }
        // subSize counts rows toward the limit, minus grouped sub-conditions and the time
        // condition. Example: [time, D1 open, D2, D1 close] has size 4 and subSize 2 once D1's row
        // is drawn.
        int conditionSize = newConditions.size();
        int subSize = conditionSize;
        List<String> existDevice = new ArrayList<>();
        for (int position = 0; position < conditionSize; position++) {
            LinkageCondition condition = newConditions.get(position);
            // The first condition for a device gathers every later one with the same deviceId as a
            // sub-condition and shows them in one row; the later ones are skipped once the device
            // is in existDevice. A device whose row could not be drawn is not recorded, so its
            // later conditions get rows of their own.
            String deviceId = condition.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                if (existDevice.contains(deviceId)) {
                    MyLogger.hlog().v("子条件不参与个数统计");
                    subSize--;
                    continue;
                }
                // 同一设备后续的条件作为子条件
                List<LinkageCondition> subConditions = new ArrayList<>();
                int subPosition = position + 1;
                while (subPosition < conditionSize) {
                    LinkageCondition linkageCondition = newConditions.get(subPosition);
                    if (StringUtil2.isEqual(deviceId, linkageCondition.getDeviceId())) {
                        subConditions.add(linkageCondition);
                    }
                    subPosition++;
                }
                if (!CollectionUtil.isEmpty(subConditions)) {
                    for (LinkageCondition subCondition : subConditions) {
                        // contains stops the same sub-condition being added again, since the same
                        // objects are rendered again on every sync.
                        if (!condition.getSubLinkageConditions().contains(subCondition)) {
                            condition.getSubLinkageConditions().add(subCondition);
                        }
                    }
                }
            }
            AutoConditionView autoConditionView = createConditionView(condition);
            // The time condition is left out of the row limit; showTimeCondition then records
            // whether createConditionView produced a row for it.
            if (condition.getLinkageType() == 9) {
                MyLogger.hlog().i("时间的条件不算在总的5条限制里面");
                subSize--;
                showTimeCondition = (autoConditionView != null);//记录是否显示时间触发的条件
            }
            if (autoConditionView != null) {
                int childCount = conditionContainer.getChildCount();
                if (childCount > 0) {
                    addDivider(conditionContainer);
                }
                // Home/leave rows (type 6) are not recorded, so conditions sharing their deviceId
                // are not folded into them.
                if (condition.getLinkageType() != 6) {
                    existDevice.add(condition.getDeviceId());
                }
                if (notEditable) {
                    autoConditionView.hideRightArrow();
                }
                conditionContainer.addView(autoConditionView);
            }
        }
        boolean addClickable = false;// 是否可添加条件
        if (singleConditionCount <= 0 && nxpConditionCount <= 0) {
            if (conditionContainer == orConditionContainer) {
                if (lowVersionConditionCount > 0 && !CollectionUtil.isEmpty(orConditions)) {
                    addClickable = false;
                    MyLogger.hlog().i("在然后中有低版本主机，首先中只能最多加一个条件");
                } else {
                    addClickable = true;
                }
            } else if (conditionContainer == andConditionContainer) {
                if (CollectionUtil.isEmpty(orConditions)) {
                    addClickable = false;
                    MyLogger.hlog().i("首先列表为空，然后中按钮不可点击");
                } else if (orConditions.size() > 1 && complexConditionCount > 0) {
                    addClickable = false;
                    MyLogger.hlog().i("只在首先中添加了1个或多个条件，则按照旧的逻辑“满足任一条件”处理");
                } else {
                    addClickable = true;
                }
            } else {
                addClickable = true;
            }
        } else {
            MyLogger.hlog().i("有nxp主机的条件，不显示两个添加按钮");
            addClickable = false;
        }
        // At most 5 counted rows, or 4 in the and container when one complex or-condition is
        // combined with a low-version host; with 4 counted and-rows in that case no continue
        // button is added.
        int limit = 5;// 最多显示5个条件
        if (conditionContainer == andConditionContainer) {
            if (complexConditionCount == 1 && lowVersionConditionCount > 0) {
                limit = 4;
                MyLogger.hlog().v("然后中的个数最多只能有4个");
            }
        }
        // No children means every condition returned null from createConditionView; the list is
        // then treated like an empty one with an enabled first-add button. Otherwise a continue
        // button appears only below the limit.
        int childCount = conditionContainer.getChildCount();
        if (childCount <= 0) {
            addDivider(conditionContainer);
            addAddConditionButton(conditionContainer, true, true);
        } else if (subSize < limit) {
            addDivider(conditionContainer);
            addAddConditionButton(conditionContainer, false, addClickable);//还可以继续添加
        }
    }

    private void addAddConditionButton(ViewGroup conditionContainer, boolean hasOtherCondition, boolean addConditionClickable) {
        // Inflating with a root attaches the layout and returns the container itself, so the
        // lookup finds this button; it is the only one because refreshConditions cleared the
        // container and each call adds one button.
        View view = getLayoutInflater().inflate(R.layout.tv_add_condition, conditionContainer);
        TextView addConditionButton = view.findViewById(R.id.tv_add_condition_empty);
        addConditionButton.setOnClickListener(this);
        addConditionButton.setBackgroundResource(R.drawable.common_item_bottom_round_12_selector);
        // Rows already exist here, so a continue label is used and hidden for read-only linkages;
        // the first-add label is instead disabled and greyed for them, and otherwise tagged with
        // the skin text colour key.
        if (!hasOtherCondition) {
            if (conditionContainer == andConditionContainer) {
                addConditionButton.setText(getString(R.string.create_smart_continue_add_addition_condition));
            } else {
                addConditionButton.setText(getString(R.string.create_smart_continue_add_condition));
            }
            if (notEditable) {
                addConditionButton.setVisibility(View.GONE);
            }
        } else {
            if (conditionContainer == andConditionContainer) {
                addConditionButton.setText(getString(R.string.tv_add_second_level_condition));
            }
            if (notEditable) {
                addConditionButton.setEnabled(false);
                addConditionButton.setText(R.string.intelligent_scene_not_add);
                addConditionButton.setTextColor(mAppContext.getResources().getColor(R.color.invalide_wifi));
                addConditionButton.setTag(null);
            } else {
                addConditionButton.setTag(mAppContext.getString(R.string.tag_skin_text_color));
            }
        }

        // Applied last so a disallowed button ends disabled and grey whatever label it got above.
        if (!addConditionClickable) {
            addConditionButton.setEnabled(false);
            addConditionButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.invalide_wifi));
        }
    }

    private void showConditionFragment(FragmentTransaction transaction) {
        // Created once with arguments built from the current fields; later changes reach the
        // fragment only through setters such as setLinkageConditions and setLinkageName.
        detachFragment(transaction, sceneFragment);
        if (linkageFragment == null) {
            linkageFragment = new LinkageManagerFragment();
            linkageFragment.setDefaultName(name);
            linkageFragment.setArguments(buildLinkageFragmentArgs());
            linkageFragment.setCallback(this);
        }
        // refreshSaveButton runs on every switch, including the first, before the fragment is
        // shown.
        linkageFragment.refreshSaveButton();
        showFragment(transaction, linkageFragment);
    }

    private void showSceneFragment(FragmentTransaction transaction) {
        detachFragment(transaction, linkageFragment);
        if (sceneFragment == null) {
            sceneFragment = new SceneManagerFragment();
            sceneFragment.setDefaultName(name);// 情景名称
            sceneFragment.setRoom(room);
            sceneFragment.setPic(scenePic);
            sceneFragment.setArguments(buildSceneFragmentArgs());
            sceneFragment.setCallback(this);
        }
        // System scenes hide the whole fragment container, so no scene content is shown for them.
        if (scene != null && com.zenlavex.homemate.util.LibSceneTool.isSystemScene(scene.getOnOffFlag())) {
            findViewById(R.id.container).setVisibility(View.GONE);
        }
        showFragment(transaction, sceneFragment);
    }

    private Bundle buildSceneFragmentArgs() {
        // Forwards launch extras by createSmartTaskType: 3 passes checkedDevices, 11 selectAutos,
        // 13, 14 and 16 pass action, and 15 passes action, textContent and device; -1 forwards
        // none of them.
        Bundle args = new Bundle();
        MyLogger.hzqLog().d("scene: " + scene);
        args.putSerializable("scene", scene);
        args.putInt("create_presupposition_scene", presuppositionType);
        args.putString("notification_text_key", name);
        args.putSerializable("SCENE_PRESUPPOSITION_DEVICES_KEY", presuppositionDevices);
        args.putInt("create_smart_task_type_code", createSmartTaskType);
        args.putInt("scene_type", 0);
        args.putBoolean("is_edit_scene", isEditScene);
        args.putBoolean("is_copy_scene", isCopyScene);
        args.putSerializable("scene_binds", (Serializable) copiedSceneBinds);
        if (createSmartTaskType != -1) {
            if (createSmartTaskType == 3) {
                args.putSerializable("checkedDevices",
                        getIntent().getSerializableExtra("checkedDevices"));
            } else if (createSmartTaskType == 11) {
                args.putSerializable("selectAutos",
                        getIntent().getSerializableExtra("selectAutos"));
            } else if (createSmartTaskType == 13) {
                args.putSerializable("action",
                        getIntent().getSerializableExtra("action"));
            } else if (createSmartTaskType == 14) {
                args.putSerializable("action",
                        getIntent().getSerializableExtra("action"));
            } else if (createSmartTaskType == 15) {
                args.putSerializable("action",
                        getIntent().getSerializableExtra("action"));
                args.putString("textContent", getIntent().getStringExtra("textContent"));
                args.putSerializable("device",
                        getIntent().getSerializableExtra("device"));
            } else if (createSmartTaskType == 16) {
                args.putSerializable("action",
                        getIntent().getSerializableExtra("action"));
            }
        }
        return args;
    }

    private Bundle buildLinkageFragmentArgs() {
        // Same forwarding for the linkage fragment, except that 3 renames checkedDevices to
        // device_list_key and 7 adds selectScenes; linkageConditions and linkageOutputs go in as
        // they are when the fragment is created.
        Bundle args = new Bundle();
        args.putSerializable("linkage", linkage);
        args.putSerializable("linkageConditions", (Serializable) linkageConditions);
        args.putSerializable("linkageOutputs", (Serializable) linkageOutputs);
        args.putSerializable("device", mixPadDevice);
        args.putString("notification_text_key", name);
        args.putBoolean(KEY_INDIVIDUATION_AUTOMATION, isIndividuation);
        args.putBoolean("is_copy_linkage", isCopyLinkage);
        args.putInt("IndividuationAutomationMode",
                getIntent().getIntExtra("IndividuationAutomationMode", 0));
        args.putInt("create_smart_task_type_code", createSmartTaskType);
        args.putInt("scene_type", 0);
        args.putBoolean("is_edit_scene", isEditScene);
        args.putBoolean("not_editable", notEditable);
        if (createSmartTaskType != -1) {
            if (createSmartTaskType == 3) {
                args.putSerializable("device_list_key",
                        getIntent().getSerializableExtra("checkedDevices"));
            } else if (createSmartTaskType == 7) {
                args.putSerializable("selectScenes",
                        getIntent().getSerializableExtra("selectScenes"));
            } else if (createSmartTaskType == 11) {
                args.putSerializable("selectAutos",
                        getIntent().getSerializableExtra("selectAutos"));
            } else if (createSmartTaskType == 14) {
                args.putSerializable("action",
                        getIntent().getSerializableExtra("action"));
            } else if (createSmartTaskType == 13) {
                args.putSerializable("action",
                        getIntent().getSerializableExtra("action"));
            } else if (createSmartTaskType == 15) {
                args.putSerializable("action",
                        getIntent().getSerializableExtra("action"));
                args.putString("textContent", getIntent().getStringExtra("textContent"));
                args.putSerializable("device",
                        getIntent().getSerializableExtra("device"));
            } else if (createSmartTaskType == 16) {
                args.putSerializable("action",
                        getIntent().getSerializableExtra("action"));
            }
        }
        return args;
    }

    private String describeConditionProperties(int titleResId, LinkageCondition linkageCondition, Device device) {
        // Builds the text for a property condition. Empty properties or a JSON parse error give ""
        // and a missing thing-model class gives null; createConditionView treats both as empty and
        // falls back to a formatted string.
        String properties = linkageCondition.getProperties();
        if (TextUtils.isEmpty(properties)) {
            return "";
        }
        try {
            JSONArray jsonArray = new JSONArray(properties);
            // Legacy devices other than type 585 are not matched here and fall through to the
            // thing-model class lookup at the end.
            if (!ProductManager.getInstance().isThingModelDevice(device) &&
                    (device.getDeviceType() != 554 || device.getSubDeviceType() != 1027) &&
                    !ProductManager.isObjectModelDevice(device)) {
                if (device.getDeviceType() == 585) {
                    String description;
                    if (properties.startsWith("[")) {
                        JSONArray propertiesArray = new JSONArray(properties);
                        // Checks run in a fixed order: no-presence first, then, unless a
                        // nobody-duration template matches, presence and the four illuminance
                        // levels; a duration template instead formats its event value as a whole
                        // number into livingexist_no_time.
                        if (SceneThingTemplates.PRESENCE_NOBODY.matchesArray(propertiesArray)) {
                            description = getString(R.string.livingexist_no_human);
                        } else if (!SceneThingTemplates.NOBODY_DURATION_2_MIN.matchesArray(propertiesArray)
                                && !SceneThingTemplates.NOBODY_DURATION_5_MIN.matchesArray(propertiesArray)
                                && !SceneThingTemplates.NOBODY_DURATION_10_MIN.matchesArray(propertiesArray)
                                && !SceneThingTemplates.NOBODY_DURATION_30_MIN.matchesArray(propertiesArray)) {
                            if (SceneThingTemplates.PRESENCE_ACTIVE.matchesArray(propertiesArray)) {
                                description = getString(R.string.livingexist_have_people);
                            } else if (SceneThingTemplates.ILLUMINANCE_BRIGHT.matchesArray(propertiesArray)) {
                                description = getString(R.string.livingexist_light_three);
                            } else if (SceneThingTemplates.ILLUMINANCE_SOFT.matchesArray(propertiesArray)) {
                                description = getString(R.string.livingexist_light_rh);
                            } else if (SceneThingTemplates.ILLUMINANCE_DIM.matchesArray(propertiesArray)) {
                                description = getString(R.string.livingexist_light_two);
                            } else if (SceneThingTemplates.ILLUMINANCE_DARK.matchesArray(propertiesArray)) {
                                description = getString(R.string.livingexist_light_one);
                            } else {
                                description = "";
                            }
                        } else {
                            // 无人持续时间
                            String duration = SceneThingTemplates.getEventValue(propertiesArray);
                            if (!TextUtils.isEmpty(duration)) {
                                description = String.format(getString(R.string.livingexist_no_time), Integer.parseInt(duration));
                            } else {
                                description = "";
                            }
                        }
                    } else {
                        description = "";
                    }
                    // A positive titleResId prefixes the description with the title and a space.
                    if (titleResId > 0) {
                        return getString(titleResId) + " " + description;
                    }
                    return description;
                }
            } else {
                // Thing-model and object-model devices: keyNo 1 selects the static templates and
                // anything else the custom ones, and the first ConditionInfo whose properties
                // match gives the language id.
                List<ConditionInfo> infos = ThingModelTemplateCache.getInstance().getConditionInfos(
                        device, linkageCondition.getKeyNo() == 1 ? "static" : "custom", linkageCondition.getConditionRelation());
                if (infos != null) {
                    Type targetType = new TypeToken<List<Map<String, Object>>>() {
                    }.getType();
                    Gson gson = new Gson();
                    List<Map<String, Object>> properties1 = gson.fromJson(properties, targetType);
                    String languageId = null;
                    for (ConditionInfo info : infos) {
                        languageId = matchLanguageId(linkageCondition.getKeyNo(), info, properties1);
                        if (languageId != null) {
                            break;
                        }
                    }
                    if (languageId != null) {
                        String op = "";
                        String value = "";
                        // keyNo 0 conditions carry a user-set comparison; the first array item
                        // supplies op and value for the description.
                        if (linkageCondition.getKeyNo() == 0) {
                            try {
                                JSONObject item = new JSONArray(linkageCondition.getProperties()).getJSONObject(0);
                                op = item.getString("op");
                                value = item.getInt("value") + "";
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                        }
                        return DeviceDescUtils.getStatusDescription(languageId, op, value);
                    }
                }
            }
            // Fallback for devices that matched nothing above: the class for the device's
            // subDeviceType maps the raw array to a language id.
            ThingModelClass thingModelClass = ThingModelTemplateCache.getInstance()
                    .getThingModelClass(device.getSubDeviceType());
            if (thingModelClass == null) {
                return null;
            }
            return DeviceDescUtils.getStatusDescription(
                    ThingModelActionUtil.findConditionLanguageId(thingModelClass.getConditions(), jsonArray), "", "");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    private LinkageCondition findIndividuationCondition(List<LinkageCondition> linkageConditions) {
        // Returns the first linkage type 8 condition, skipping null entries; null when there is
        // none or the list is empty.
        if (CollectionUtil.isNotEmpty(linkageConditions)) {
            for (LinkageCondition linkageCondition : linkageConditions) {
                if (linkageCondition != null) {
                    if (linkageCondition.getLinkageType() == 8) {
                        return linkageCondition;
                    }
                }
            }
        }
        return null;
    }

    public String matchLanguageId(int keyNo, ConditionInfo conditionInfo, List<Map<String, Object>> properties) {
        // For keyNo 0 the op and value keys are user-chosen, so they only need to exist in the
        // condition rather than equal the template; other keyNo values require every template
        // value to match.
        List<String> whiteList = null;
        if (keyNo == 0) {
            whiteList = new ArrayList<>();
            whiteList.add("op");
            whiteList.add("value");
        }

        boolean isMatched = matchProperties(
                keyNo,
                conditionInfo.getProperties(),
                properties,
                whiteList);
        if (isMatched) {
            return conditionInfo.getLanguageId();
        }
        return null;
    }

    private int getPresuppositionNameRes(int presuppositionType) {
        // Maps preset types 1, 2 and 3 to their default names; the only caller checks
        // presuppositionType is above 0 first.
        if (presuppositionType == 1) {
            return R.string.morning_style;
        } else if (presuppositionType == 2) {
            return R.string.good_night;
        } else if (presuppositionType == 3) {
            return R.string.entertainment_style;
        }
        return -1;
    }

    private void initTitleAndName() {
        // Sets title, hint, header and name for three cases: an existing or copied linkage, an
        // existing or copied scene, or a new item. Linkages also load linkageConditions from
        // LinkageConditionDao and take conditionRelation from the linkage; existing scenes force
        // conditionType 0 so the scene fragment is shown.
        if (linkage != null) {
            if (isCopyLinkage) {
                navigationBar.setCenterTitleText(getString(isIndividuation ? R.string.individuation_add_title : R.string.linkage_add));
            } else if (notEditable) {
                navigationBar.setCenterTitleText(getString(R.string.look_linkage));
            } else {
                navigationBar.setCenterTitleText(getString(isIndividuation ? R.string.individuation_edit_title : R.string.edit_linkage));
            }
            sceneNameEditText.setHint(R.string.linkage_name_empty_hint);
            updateSceneHeader(false, false);
            // An empty relation on the linkage keeps the or default; refreshConditions recomputes
            // it anyway outside individuation mode.
            if (!TextUtils.isEmpty(linkage.getConditionRelation())) {
                conditionRelation = linkage.getConditionRelation();
            }
            // An existing linkage with a home/leave (type 6) condition asks for the family
            // members; onFamilyMembersResult draws the rows again once they arrive.
            if (!isNewLinkage) {
                List<LinkageCondition> conditions = LinkageConditionDao.getInstance().getAllLinkageConditions(linkage.getLinkageId());
                if (!CollectionUtil.isEmpty(conditions)) {
                    for (LinkageCondition condition : conditions) {
                        if (condition.getLinkageType() == 6) {
                            FamilyMemberManager.getInstance().addListener(this);
                            FamilyMemberManager.getInstance().queryUsersByFamily(
                                    com.zenlavex.homemate.sharedPreferences.UserAccountPreferences.getCurrentUserId(mAppContext),
                                    FamilyHelper.getCurrentFamilyId());
                            break;
                        }
                    }
                }
            }
            name = linkage.getLinkageName();
            // For new and copied linkages init may replace this list with the launch extras.
            linkageConditions = LinkageConditionDao.getInstance().getLinkageConditions(linkage.getLinkageId());
        } else if (scene != null) {
            if (isCopyScene) {
                navigationBar.setCenterTitleText(getString(R.string.creat_scene));
            } else {
                navigationBar.setCenterTitleText(getString(R.string.edit_scene));
            }
            sceneNameEditText.setHint(R.string.scene_name_empty_hint);
            scenePic = scene.getPic();
            updateSceneHeader(true, true);
            if (!isNewScene) {
                conditionType = 0;
            }
            //情景模式编辑显示名字
            name = scene.getSceneName();
        } else {
            String intelligentScene = getString(R.string.intelligent_scene);
            // sceneType 1 creates a scene with the default scene name, default or preset picture
            // and conditionType 0; other new items are linkages titled by isCreateSmartTask and
            // isIndividuation.
            if (sceneType == 1) {
                navigationBar.setCenterTitleText(getString(R.string.creat_scene));
                navigationBar.setRightImageVisibilityState(View.GONE);
                sceneNameEditText.setHint(R.string.scene_name_empty_hint);
                if (presuppositionType > 0) {
                    setPresuppositionPic(presuppositionType);
                }
                updateSceneHeader(true, false);
                intelligentScene = getString(R.string.scene_default_name);
                conditionType = 0;
            } else {
                if (isCreateSmartTask) {
                    navigationBar.setCenterTitleText(getString(R.string.creat_conditions));
                    navigationBar.setRightImageVisibilityState(View.GONE);
                } else {
                    navigationBar.setCenterTitleText(getString(isIndividuation ? R.string.individuation_add_title : R.string.linkage_add));
                }
                if (isIndividuation) {
                    navigationBar.setRightImageVisibilityState(View.GONE);
                }
                sceneNameEditText.setHint(R.string.linkage_name_empty_hint);
                intelligentScene = getString(isIndividuation ? R.string.individuation_title : R.string.linkage_default_name);
                updateSceneHeader(false, false);
            }
            // Preset scenes use their fixed name; otherwise the default name is made unique
            // against sceneLinkageNames. Individuation items always start with an empty name.
            if (presuppositionType > 0) {
                name = getString(getPresuppositionNameRes(presuppositionType));
            } else {
                name = StringUtil2.getUniqueName(intelligentScene, sceneLinkageNames);
            }
            if (isIndividuation)
                name = "";
        }
        // Label and edit text get the name before initListener attaches the watcher, so this does
        // not reach the fragments; the cursor moves to the end of non-empty names.
        addSceneNameView.setText(name);
        sceneNameEditText.setText(name);
        if (!StringUtil2.isEmpty(name)) {
            sceneNameEditText.setSelection(sceneNameEditText.getText().toString().length());
        }
    }

    /**
     * 根据情景或联动切换名称、图标区域
     *
     * @param isScene    是否为情景
     * @param isScenePic 是否使用已有情景的图标
     */
    private void updateSceneHeader(boolean isScene, boolean isScenePic) {
        // The picture row is shown only when the current family has a scene URL. With isScenePic
        // the existing scene's pic and image URL are shown; otherwise scenePic is reset to the
        // default picture.
        if (isScene) {
            Family family = FamilyDao.getInstance().getFamily(FamilyHelper.getCurrentFamilyId());
            if (family != null && family.isHaveSceneUrl()) {
                findViewById(R.id.layout_scene_pic_line).setVisibility(View.VISIBLE);
                scenePicLayout.setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.layout_scene_pic_line).setVisibility(View.GONE);
                scenePicLayout.setVisibility(View.GONE);
            }
            sceneLinkageNameView.setText(R.string.scene_name);
            sceneIconLayout.setVisibility(View.VISIBLE);
            if (isScenePic) {
                sceneIconView.setImageDrawable(getResources().getDrawable(SceneResources.getScenePicResId(scene.getPic())));
                if (!TextUtils.isEmpty(scene.getImgUrl())) {
                    ImageManager.getInstance().displayImage(scene.getImgUrl(), scenePicView);
                }
            } else {
                scenePic = SceneResources.getDefaultPic();
                sceneIconView.setImageDrawable(getResources().getDrawable(SceneResources.getScenePicResId(scenePic)));
            }
        } else {
            sceneLinkageNameView.setText(R.string.linkage_name);
            sceneIconLayout.setVisibility(View.GONE);
        }
    }

    private void showUnavailableConditions(boolean show) {
    }

    private void setRelationVisible(boolean show) {
        // Individuation linkages never show the or/and sections; other items follow the flag.
        MyLogger.hzqLog().d("visible: " + show);
        if (isIndividuation) {
            orRelationRoot.setVisibility(View.GONE);
            andRelationRoot.setVisibility(View.GONE);
        } else {
            orRelationRoot.setVisibility(show ? View.VISIBLE : View.GONE);
            andRelationRoot.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void setPresuppositionPic(int presuppositionType) {
        // Presets 1, 2 and 3 map to scene pictures 2, 3 and 4; other values leave scenePic
        // unchanged.
        if (presuppositionType == 1)
            scenePic = 2;
        else if (presuppositionType == 2)
            scenePic = 3;
        else if (presuppositionType == 3)
            scenePic = 4;
    }

    private void setSaveEnabled(boolean enable) {
        // Controls the navigation bar's right text, which onClick treats as a save button.
        navigationBar.setRightTextViewEnable(enable);
    }

    private void onConditionClicked(LinkageCondition clickCondition, int conditionType) {     //点击任意条件项后需要启动的界面
        // Dispatches by the UI condition type set in createConditionView or addConditionViews: 6
        // is the add placeholder, 53 the time trigger, 35 timing, 38/39 home and leave, 40
        // individuation and the editDeviceCondition group device conditions; anything else only
        // offers deletion.
        MyLogger.hlog().d("clickCondition:" + clickCondition + ",conditionType:" + conditionType);
        if (conditionType == 6) {
            if (isIndividuation) {
                Intent intent = new Intent(this, MixPadExecutiveActionActivity.class);
                intent.putExtra("executive_action_key", 3);
                if (mixPadDevice != null) {
                    intent.putExtra("device", mixPadDevice);
                } else {
                    MyLogger.kLog().e("Device is null");
                }
                intent.putExtra("executive_action_CLS_KEY", MixPadVoiceAnnouncementsFragment.class.getName());
                startActivityForResult(intent, 15);
                return;
            }
            Intent intent = new Intent(this, SelectLinkageConditionActivity.class);
            intent.putExtra("linkageConditions", (Serializable) linkageConditions);
            intent.putExtra("hasLinkageOutput", hasLinkageOutput);
            startActivityForResult(intent, 4);
            return;
        } else if (conditionType == 53) {
            openDelayTimeSelect(clickCondition.getValue() / 10);
            return;
        }

        // Device condition types that open an editor; 73 to 83 count as one range, so 78 is
        // included and 72 is not.
        boolean editDeviceCondition = conditionType == 7 || conditionType == 8 || conditionType == 19
                || conditionType == 33 || conditionType == 34
                || conditionType == 43 || conditionType == 44 || conditionType == 69 || conditionType == 70
                || (conditionType >= 73 && conditionType <= 83);
        if (!editDeviceCondition) {
            // Timing rows go to the timing editor, whose result comes back on
            // REQUEST_CODE_MODIFY_LINKAGE_CONDITION.
            if (conditionType == 35) {
                ActivityNavigator.startTimingCreateForResult(this, clickCondition, REQUEST_CODE_MODIFY_LINKAGE_CONDITION);
            } else if (conditionType == 38 || conditionType == 39) {//家庭成员
                // Home/leave rows open the member list with the row's condition, priority and
                // relation plus the whole list, answered on REQUEST_CODE_MODIFY_CONDITION.
                Intent intent = new Intent(this, LinkageFamilyMemberListActivity.class);
                intent.putExtra("linkage_condition", clickCondition);
                intent.putExtra("priority_level", clickCondition.getPriorityLevel());
                intent.putExtra("condition_relation", clickCondition.getConditionRelation());
                intent.putExtra("linkage", linkage);
                intent.putExtra("linkageConditions", (Serializable) linkageConditions);
                intent.putExtra("IntelligentSceneConditionType", conditionType);
                startActivityForResult(intent, REQUEST_CODE_MODIFY_CONDITION);
            } else if (conditionType == 40) {
                openIndividuationList(true);
            } else {
                showDeleteConditionSheet(2, clickCondition);
            }
            return;
        }

        //进入条件编辑界面
        String deviceId = clickCondition.getDeviceId();
        // A condition whose device is no longer in DeviceDao2 does nothing on click.
        Device device = DeviceDao2.getInstance().getDevice(deviceId);
        if (device != null) {
            // Thing-model, object-model and 554/1027 devices are edited in a Flutter page. The
            // payload carries the matched language id, the picker type from op (highThan for >,
            // else lowerThan; raiseTo/reduceTo for hotWaterVolumeReachValue), the value, the
            // device map and isStart, true for or-conditions.
            // onEventMainThread(FlutterSelectActionEvent) applies the answer to selectedCondition,
            // which onClick set before calling here.
            if (ProductManager.getInstance().isThingModelDevice(device) ||
                    (device.getDeviceType() == 554 && device.getSubDeviceType() == 1027) ||
                    ProductManager.isObjectModelDevice(device)) {
                //keyNo 1表示静态条件
                String scene = clickCondition.getKeyNo() == 1 ? "static" : "custom";
                List<ConditionInfo> infos = ThingModelTemplateCache.getInstance().getConditionInfos(
                        device, scene, clickCondition.getConditionRelation());

                // A temperature/humidity row whose device offers exactly two condition templates
                // only gets the delete sheet.
                if ((conditionType == 44 || conditionType == 43)
                        && infos != null && infos.size() == 2) {
                    showDeleteConditionSheet(2, clickCondition);
                    return;
                }
                String languageId = null;
                if (infos != null) {
                    for (ConditionInfo conditionInfo : infos) {
                        Type targetType = new TypeToken<List<Map<String, Object>>>() {
                        }.getType();
                        List<Map<String, Object>> properties = new Gson().fromJson(clickCondition.getProperties(), targetType);
                        languageId = matchLanguageId(clickCondition.getKeyNo(), conditionInfo, properties);
                        if (languageId != null) {
                            break;
                        }
                    }
                }

                // No matching template means no page is opened.
                if (languageId != null) {
                    Map<String, Object> modifyPayload = new HashMap<>();
                    Map<String, String> payload = new HashMap<>();
                    payload.put("languageId", languageId);
                    if (clickCondition.getKeyNo() == 0) {
                        try {
                            JSONObject item = new JSONArray(clickCondition.getProperties()).getJSONObject(0);
                            String op = item.getString("op");
                            payload.put("scrollPickerType", op.contains(">") ? "highThan" : "lowerThan");
                            if (languageId.equals("hotWaterVolumeReachValue")) {
                                payload.put("scrollPickerType", op.contains(">") ? "raiseTo" : "reduceTo");
                            }
                            payload.put("scrollPickerValue", item.getInt("value") + "");
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    } else {
                        payload.put("scrollPickerType", "");
                        payload.put("scrollPickerValue", "");
                    }
                    Map<String, Object> stringMap = HmDevice.fromDevice(device,
                            DeviceStatusDao.getInstance().getDeviceStatus(device.getDeviceId())).toMap();
                    JsonUtil2.convertBigDecimalToFloat(stringMap);
                    stringMap.put("deviceRoom", FloorRoomUtil.getRoomDisplayName(device.getRoomId(), FamilyHelper.getCurrentFamilyId()));
                    modifyPayload.put("device", stringMap);
                    modifyPayload.put("deviceModelType", device.getDeviceModelType());
                    modifyPayload.put("mCondition", payload);
                    modifyPayload.put("isStart", Objects.equals(clickCondition.getConditionRelation(), "or"));

                    // The whole condition list goes along as a list of maps made by a Gson round
                    // trip.
                    modifyPayload.put("linkageConditions",
                            JsonUtil2.parseMapList(new com.google.gson.Gson().toJson(linkageConditions)));
                    // For 554/1027 and object-model devices deviceModelType is overridden to 1 in
                    // both the device map and the payload.
                    if (device.getDeviceType() == 554 && device.getSubDeviceType() == 1027 || ProductManager.isObjectModelDevice(device)) {
                        stringMap.put("deviceModelType", 1);
                        modifyPayload.put("deviceModelType", 1);
                    }

                    ActivityTool.openFlutterPage(this, "objectDeviceConditionPage", modifyPayload, 2);
                }
            } else {
                // Other devices use EditConditionActivity; devices in the listed humiture families
                // open with type 72 instead of the row's type.
                Intent intent = new Intent(this, EditConditionActivity.class);
                if (!TextUtils.isEmpty(deviceId)) {
                    intent.putExtra("device", device);
                    int showConditionType = conditionType;
                    if ((device.getDeviceType() == 300 &&
                            (device.getSubDeviceType() == 491 || device.getSubDeviceType() == 1028))
                            || device.getDeviceType() == 555 || ProductManager.isThermostat(device)
                            || device.getDeviceType() == 508) {
                        showConditionType = 72;
                    }
                    // Here too a temperature/humidity row with exactly two condition codes for the
                    // device only offers deletion.
                    if (conditionType == 44 || conditionType == 43) {
                        List<Integer> sensorTypes = HumiturePopupHelper.getConditionCodesForDevice(
                                showConditionType, device, clickCondition.getConditionRelation());
                        if (sensorTypes != null && sensorTypes.size() == 2) {
                            showDeleteConditionSheet(2, clickCondition);
                            return;
                        }
                    }
                    conditionType = showConditionType;
                }
                intent.putExtra("condition_relation", clickCondition.getConditionRelation());
                intent.putExtra("linkageConditions", (Serializable) linkageConditions);
                intent.putExtra("IntelligentSceneConditionType", conditionType);
                startActivityForResult(intent, REQUEST_CODE_MODIFY_CONDITION);
            }
        }
    }

    /**
     * 展示删除条件的选项
     */
    private void showDeleteConditionSheet(int actionType, final LinkageCondition target) {
        // A sheet still showing is dismissed and dropped so a fresh one is built for the new
        // target.
        if (actionSheetDialog != null) {
            if (actionSheetDialog.isShowing()) {
                actionSheetDialog.dismiss();
            }
            actionSheetDialog = null;
        }
        // Action type 2, delete, builds a sheet with one item, so positions other than 0 do
        // nothing.
        if (actionType == 2) {
            actionSheetDialog = new ActionSheetDialog(this, new String[]{getString(R.string.linkage_condition_delete)}, null)
                    .setItemTextColor(0, ContextCompat.getColor(getApplicationContext(), R.color.red));
            actionSheetDialog.setOnOperItemClickListener(new OnOperItemClickListener() {
                @Override
                public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                    actionSheetDialog.dismiss();
                    if (position != 0) {
                        return;
                    }
                    // Removes the first entry equal to the target, then continues the same
                    // iterator forward to remove one match per sub-condition; this relies on
                    // sub-conditions lying after the target in linkageConditions, as
                    // addConditionViews only takes later entries as sub-conditions.
                    if (target != null && !CollectionUtil.isEmpty(linkageConditions)) {
                        List<LinkageCondition> subConditions = target.getSubLinkageConditions();
                        Iterator<LinkageCondition> iterator = linkageConditions.iterator();
                        //删除与主条件相同的条件
                        while (iterator.hasNext()) {
                            LinkageCondition linkageCondition = iterator.next();
                            if (LinkageCondition.isEqualByLocal(target, linkageCondition)) {
                                MyLogger.hlog().v("删除列表中重复的元素：" + linkageCondition);
                                iterator.remove();
                                break;
                            }
                        }
                        if (!CollectionUtil.isEmpty(subConditions)) {
                            //继续向后删除与子条件相同的条件
                            for (LinkageCondition condition : subConditions) {
                                while (iterator.hasNext()) {
                                    if (LinkageCondition.isEqualByLocal(condition, iterator.next())) {
                                        MyLogger.hlog().v("删除列表中子条件重复的元素：" + condition);
                                        iterator.remove();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Runs even when nothing was removed, so the rows are redrawn either way.
                    syncConditionsToFragments();
                }
            });
        }
        actionSheetDialog.setCanceledOutside(false).setTitle(null).show();
    }

    /**
     * 编辑模式下退出界面的提示
     */
    private void showSaveTipsDialog() {
        // Left button leaves without saving; right button saves without enabling the automation
        // afterwards.
        confirmDialog = new CustomizeDialog(this, true);
        confirmDialog.setMultipleBtnText(getResources().getString(R.string.save_not), getResources().getString(R.string.save_now));
        confirmDialog.showSmartSceneMultipleBtnCustomDialog(getString(R.string.save_tips_content), true,
                2, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        confirmDialog.dismiss();
                        notifyFlutterAndOpenMain();
                        finish();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        confirmDialog.dismiss();
                        shouldEnableAutomation = false;
                        saveSceneOrLinkage();
                    }
                });
    }

    /**
     * 联动未保存时的提示
     */
    private void showCancelDialog() {
        // The shared dialog field is dismissed first; Save here sets shouldEnableAutomation, so
        // onAutomationSaved or onSaveResult enables the automation after saving.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        confirmDialog = new CustomizeDialog(this);
        confirmDialog.setMultipleBtnText(getResources().getString(R.string.cancel), getResources().getString(R.string.save));
        confirmDialog.setMultipleBtnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK),
                AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_GREEN));

        confirmDialog.showMultipleBtnCustomDialog(getString(R.string.dialog_content_linkage_not_save),
                true, false, 2, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        confirmDialog.dismiss();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        confirmDialog.dismiss();
                        shouldEnableAutomation = true;
                        saveSceneOrLinkage();
                    }
                });
    }

    /**
     * 启用自动化
     */
    private void enableAutomation(String automationId) {
        // Only result 0 counts as success; it sets shouldExitToAutomation so the next back or
        // left-bar press leaves straight for the automation list. Results arriving while the
        // activity is finishing are ignored, and other codes show the error toast.
        MyLogger.hlog().i("enableAutomation:" + automationId);
        new LinkageRecordRequest() {
            @Override
            public void onRecordResult(BaseResult result, String automationId) {
                super.onRecordResult(result, automationId);
                MyLogger.hlog().i("onReportAutomationResult:" + result);
                if (!IntelligentSceneManagerActivity.this.isFinishingOrDestroyed() && result != null) {
                    int resultCode = result.result;
                    if (resultCode == 0) {
                        shouldExitToAutomation = true;
                        ToastUtil.showMessage(IntelligentSceneManagerActivity.this.getString(R.string.tv_anable_automation_success));
                        return;
                    }
                    ToastUtil.showErrorToast(resultCode);
                }
            }
        }.requestLinkageRecord("server", automationId, 0);
    }

    @SuppressLint("StringFormatInvalid")
    private AutoConditionView createConditionView(final LinkageCondition linkageCondition) {
        // Returns null when the row should not be shown, and callers then skip it. Linkage types
        // map to UI types: 4 to 35, 5 to 37, 6 to 38 or 39, 8 to 40, 9 to 53, 10 to 41 or 42; all
        // others are resolved from the device.
        if (linkageCondition == null) {
            return null;
        }
        final AutoConditionView autoConditionView = new AutoConditionView(this);
        int linkageType = linkageCondition.getLinkageType();
        if (linkageType == 4) {//定时
            autoConditionView.setConditionImage(getResources().getDrawable(
                    IntelligentSceneTool.getConditionIcon(35, true, null)));
            autoConditionView.hideRoomView();
            autoConditionView.setConditionTypeText(R.string.device_timing);
            // Week days are unpacked from the same value that applyTimingResult fills with
            // packTiming.
            autoConditionView.setWeekText(WeekRepeatUtil.getWeekText(this, LinkageConditionHelper.getWeekFromPacked(linkageCondition.getValue())));
            autoConditionView.setLinkageCondition(linkageCondition);
            autoConditionView.setConditionType(35);
            autoConditionView.setClickListener(this);
            autoConditionView.setTimeText(IntelligentSceneTool.getTimeText(getApplicationContext(), linkageCondition));
            return autoConditionView;
        } else if (linkageType == 5) {//区域
            autoConditionView.setConditionImage(getResources().getDrawable(
                    IntelligentSceneTool.getConditionIcon(37, true, null)));
            // Condition 5 reads as drive-in, any other as drive-out, followed by the authorizedId;
            // the deviceId field is shown on the room line.
            String argsString = getString(linkageCondition.getCondition() == 5 ? R.string.drive_in : R.string.drive_out);
            argsString += (" " + linkageCondition.getAuthorizedId());
            autoConditionView.setConditionTypeText(argsString);
            autoConditionView.setRoomText(linkageCondition.getDeviceId());
            autoConditionView.setLinkageCondition(linkageCondition);
            autoConditionView.setConditionType(37);
            autoConditionView.setClickListener(this);
            return autoConditionView;
        } else if (linkageType == 6) {//回家、离家
            int condition = linkageCondition.getCondition();
            // Condition 7 means going home (38); any other value means leaving (39).
            final int conditionType = condition == 7 ? 38 : 39;
            autoConditionView.setConditionImage(getResources().getDrawable(
                    IntelligentSceneTool.getConditionIcon(conditionType, true, null)));
            String argsString = condition == 7 ? getString(R.string.go_home_style) :
                    getString(R.string.automation_leave_home);
            autoConditionView.setConditionTypeText(argsString);
            autoConditionView.setRoomText(LinkageConditionUtil.buildMemberConditionText(linkageCondition.getSubLinkageConditions()));
            autoConditionView.setLinkageCondition(linkageCondition);
            autoConditionView.setConditionType(conditionType);
            autoConditionView.setClickListener(this);

            TextView subTitleTextView = autoConditionView.getSubTitleTextView();
            // The member text may list several people, so the subtitle wraps to three lines and
            // the row grows with it.
            autoConditionView.getConditionLayout().setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            subTitleTextView.setSingleLine(false);
            subTitleTextView.setMaxLines(3);
            return autoConditionView;
        }
        String emptyText = "";
        if (linkageType == 8) {//个性化
            autoConditionView.setConditionImage(null);
            autoConditionView.setConditionTypeText(linkageCondition.getAuthorizedId());
            autoConditionView.hideRoomView();
            autoConditionView.setLinkageCondition(linkageCondition);
            autoConditionView.setConditionType(40);
            autoConditionView.setTimeText("" + linkageCondition.getSubLinkageConditions().size());
            autoConditionView.setClickListener(this);
            return autoConditionView;
        } else if (linkageType == 9) {//时间触发
            autoConditionView.setConditionImage(getResources().getDrawable(
                    IntelligentSceneTool.getConditionIcon(53, true, null)));
            // Hidden and reset to immediate when complex or low-version conditions exist, and
            // again when every and-condition is status-type; reads andConditions, so
            // refreshConditions must fill that list before rendering.
            if (complexConditionCount + lowVersionConditionCount > 0) {
                linkageCondition.setValue(0);
                return null;
            }
            ConditionClassifier conditionClassifier = new ConditionClassifier();
            conditionClassifier.classify(andConditions);
            int totalCount = conditionClassifier.countEvent() + conditionClassifier.countComplex();
            if (totalCount <= 0 && conditionClassifier.countStatus() > 0) {
                MyLogger.hlog().i("全部都是状态型条件，不显示时间触发的条件");
                linkageCondition.setValue(0);
                return null;
            }
            String desc = getString(R.string.linkage_condition_time_trigger);
            String valueDesc;
            // A value of 0 or less shows at-once, and with more than one event or complex trigger
            // that row cannot be clicked. Otherwise the value is divided by 10 for the format,
            // e.g. 300 shows 30.
            if (linkageCondition.getValue() <= 0) {
                valueDesc = getString(R.string.at_once);
                if (totalCount > 1) {
                    autoConditionView.hideRightArrow();
                    autoConditionView.setEnabled(false);
                    autoConditionView.setCanClickable(false);
                }
            } else {
                valueDesc = String.format(desc, linkageCondition.getValue() / 10 + "");
            }
            autoConditionView.setConditionTypeText(valueDesc);
            autoConditionView.hideRoomView();
            autoConditionView.setLinkageCondition(linkageCondition);
            autoConditionView.setConditionType(53);
            autoConditionView.setTimeText("");
            // The listener goes only on enabled rows, so a locked at-once row cannot open the
            // delay picker.
            if (autoConditionView.isEnabled()) {
                autoConditionView.setClickListener(this);
            }
            return autoConditionView;
        } else if (linkageType == 10) {//白天、夜晚
            // Condition 11 maps to 41 and anything else to 42; the row shows the current family's
            // city.
            final int conditionType = linkageCondition.getCondition() == 11 ? 41 : 42;
            autoConditionView.setConditionImage(getResources().getDrawable(
                    IntelligentSceneTool.getConditionIcon(conditionType, true, null)));
            String city = Family.getCity(FamilyDao.getInstance().getFamily(FamilyHelper.getCurrentFamilyId()));
            autoConditionView.setConditionType(conditionType);
            autoConditionView.setConditionTypeText(IntelligentSceneTool.getConditionTitle(conditionType));
            autoConditionView.setRoomText(city);
            autoConditionView.setLinkageCondition(linkageCondition);
            autoConditionView.setClickListener(this);
            return autoConditionView;
        } else {
            Device device = DeviceDao2.getInstance().getDevice(linkageCondition.getDeviceId());
            // Returning null here keeps the deviceId out of existDevice, so the device's later
            // conditions render separately.
            if (device == null) {
                return null;
            }
            int conditionType = LinkageConditionHelper.resolveConditionTypeForDevice(linkageCondition, device, false);
            // Devices flagged by hidesHumitureCondition drop their temperature (8) and humidity
            // (7) rows.
            if (ProductManager.getInstance().hidesHumitureCondition(device) && (conditionType == 8 ||
                    conditionType == 7)) {
                return null;
            }
            autoConditionView.setConditionImage(getResources().getDrawable(IntelligentSceneTool.getConditionIcon(conditionType, true, device)));
            String[] args = DeviceDescUtils.getRoomAndDeviceName(device);
            int stringId = IntelligentSceneTool.getConditionStatusText(conditionType, device);
            String valueKey = "value";
            String deviceCondition;
            // Condition 100, the value the FlutterSelectActionEvent handler sets, with linkage
            // type 11 marks a property condition. Type 583 reads the first item's value:
            // "abnormal" selects the alarm icon and text, any other value the back-to-normal pair,
            // and no value gives empty text.
            if (linkageCondition.getCondition() == 100 && linkageCondition.getLinkageType() == 11) {//属性条件
                String propertyDesc;
                if (device.getDeviceType() == 583) {//水浸
                    try {
                        JSONArray propertiesArray = new JSONArray(linkageCondition.getProperties());
                        if (propertiesArray.length() > 0) {
                            JSONObject item = propertiesArray.getJSONObject(0);
                            if (item.has("value")) {
                                if (item.getString("value").equals("abnormal")) {
                                    autoConditionView.setConditionImage(getDrawable(R.drawable.security_starting_condition_icon_flooding_detect_alarm));
                                    propertyDesc = getString(R.string.linkage_condition_water_arm);
                                } else {
                                    autoConditionView.setConditionImage(getDrawable(R.drawable.security_starting_condition_icon_flooding_detect));
                                    propertyDesc = getString(R.string.linkage_condition_water_arm_to_noraml);
                                }
                            } else {
                                propertyDesc = "";
                            }
                        } else {
                            propertyDesc = "";
                        }
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                } else {
                    propertyDesc = describeConditionProperties(stringId, linkageCondition, device);
                }
                // Empty or null descriptions fall back to the status format with the second name
                // part, or with "" when args has fewer than two parts.
                deviceCondition = TextUtils.isEmpty(propertyDesc)
                        ? String.format(getString(stringId), args != null && args.length > 1 ? args[1] : "")
                        : propertyDesc;
            } else {
                deviceCondition = "";
            }
            // Sensor value types 7, 8, 19, 20, 33, 34, 69 and 70 on non-thing-model devices take
            // the numeric branch below; all others build their text here.
            if ((conditionType != 8 && conditionType != 7 && conditionType != 19 && conditionType != 20
                    && conditionType != 33 && conditionType != 34 && conditionType != 70 && conditionType != 69)
                    || ProductManager.getInstance().isThingModelDevice(device)) {
                if (conditionType == 66 || conditionType == 64 || conditionType == 65) {//红外
                    // Infrared types pick the learned key: 66 stop, 65 close, 64 open; a missing
                    // key record leaves its name empty.
                    String conditionIr = conditionType == 66 ? "stop" : conditionType == 65 ? "close" : "open";
                    DeviceIr deviceIr = DeviceIrDao.getInstance().getDeviceIr(device.getDeviceId(), conditionIr);
                    String irKeyName = deviceIr != null ? deviceIr.getKeyName() : emptyText;
                    deviceCondition = String.format(getString(stringId), irKeyName);
                } else if (conditionType == 46 || conditionType == 47 || conditionType == 48 || conditionType == 49
                        || conditionType == 50 || conditionType == 71 || conditionType == 2) {
                    deviceCondition = getString(stringId);
                } else if (TextUtils.isEmpty(deviceCondition)) {
                    // The generic format is used only when the property branch produced nothing,
                    // so a property description wins.
                    deviceCondition = String.format(getString(stringId), args != null && args.length > 1 ? args[1] : emptyText);
                }
            } else {//传感器数值条件
                // Defaults are op 3 and value 0; plain device conditions (linkage type 0) read
                // both from the condition, except type 20, which reads them only for device type
                // 18.
                int opNumber = 3;
                int value = 0;
                if (linkageCondition.getLinkageType() == 0) {
                    if (conditionType != 20) {
                        opNumber = linkageCondition.getCondition();
                        value = linkageCondition.getValue();
                    } else if (device.getDeviceType() == 18) {
                        opNumber = linkageCondition.getCondition();
                        value = linkageCondition.getValue();
                    }
                }
                // Devices reporting hundredths are scaled with integer division, e.g. 2550 becomes
                // 25.
                if (ProductManager.reportsHundredthValue(device)) {
                    value = value / 100;
                }
                // These humiture devices use the raw condition value instead, replaced by the
                // temperature or humidity entry in the properties object when present; thermostats
                // and type 508 read the local temperature and humidity keys. A parse error keeps
                // the raw value.
                if ((device.getDeviceType() == 300 &&
                        (device.getSubDeviceType() == 491 || device.getSubDeviceType() == 1028))
                        || device.getDeviceType() == 555 || ProductManager.isThermostat(device)
                        || device.getDeviceType() == 508) {
                    value = linkageCondition.getValue();
                    if (linkageCondition.getDeviceId() != null && !TextUtils.isEmpty(linkageCondition.getProperties())) {
                        Device sourceDev = DeviceDao2.getInstance().getDevice(linkageCondition.getDeviceId());
                        if (sourceDev != null && (300 == sourceDev.getDeviceType() || 555 == sourceDev.getDeviceType()
                                || ProductManager.isThermostat(sourceDev) || device.getDeviceType() == 508)) {
                            String modelKey = conditionType == 8 ?
                                    ObjectModelPropertyMap.temperatureValue.getKey() : ObjectModelPropertyMap.humidityValue.getKey();
                            if (ProductManager.isThermostat(sourceDev) || device.getDeviceType() == 508) {
                                modelKey = conditionType == 8 ?
                                        ObjectModelPropertyMap.thermostatLocalTemp.getKey() : ObjectModelPropertyMap.thermostatLocalHumidity.getKey();
                                valueKey = conditionType == 8 ? "localTemp" : "localHumidity";
                            }
                            try {
                                JSONObject jsonObjectO = new JSONObject(linkageCondition.getProperties()).optJSONObject(modelKey);
                                if (jsonObjectO != null && jsonObjectO.has(valueKey)) {
                                    value = jsonObjectO.getInt(valueKey);
                                    MyLogger.ylog().i("getPositionByTemperatureOrHumidity: " + value);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    opNumber = linkageCondition.getCondition();
                }

                // Op 3 reads as greater-or-equal and any other op as under; the temperature branch
                // may replace it from the properties array.
                String operator = getString(opNumber == 3 ? R.string.Localizable_IntegratedAC_GreaterThanOrEqual : R.string.smart_scene_condition_under);
                String valueString = "" + value;
                if (args != null && args.length > 1) {
                    String unit = args[1];
                }
                StringBuilder builder = new StringBuilder();
                builder.append(getString(stringId));
                builder.append(" ");
                // Illuminance: keyNo 1 picks a preset label from op/value pairs, with
                // sub-conditions 3/10, 3/5 and 3/0 (or 2/100, 2/10, 2/5) giving 77, 78 and 79, and
                // without them only 3/100 giving 76. Other keyNo values show exceed for op 1, else
                // under, then value and lux. Simple sensors keep the text built earlier.
                if (conditionType == 70) {
                    if (!ProductManager.isSimpleSensor(device)) {
                        String compare = getString(opNumber == 1 ?
                                R.string.smart_scene_condition_exceed : R.string.smart_scene_condition_under);
                        if (linkageCondition.getKeyNo() == 1) {
                            int languageRes;
                            if (!CollectionUtil.isEmpty(linkageCondition.getSubLinkageConditions())) {
                                if ((opNumber == 3 && value == 10) || (opNumber == 2 && value == 100)) {
                                    languageRes = 77;
                                } else if ((opNumber == 3 && value == 5) || (opNumber == 2 && value == 10)) {
                                    languageRes = 78;
                                } else if ((opNumber == 3 && value == 0) || (opNumber == 2 && value == 5)) {
                                    languageRes = 79;
                                } else {
                                    languageRes = 0;
                                }
                            } else if (opNumber == 3 && value == 100) {
                                languageRes = 76;
                            } else {
                                languageRes = 0;
                            }
                            builder.append(getString(HumiturePopupHelper.getConditionNameRes(languageRes)));
                        } else {
                            String unitLux = getString(R.string.livingexist_light_lux);
                            builder.append(compare);
                            builder.append(valueString);
                            builder.append(unitLux);
                        }
                        deviceCondition = builder.toString();
                    }
                } else if (conditionType == 69) {
                    // Presence duration: values above 60 are seconds shown as minutes, 120, 300,
                    // 600 and 1800 picking labels 69 to 72 with 2, 5, 10 and 30; smaller values
                    // pick a label from op and value pairs.
                    if (!ProductManager.isSimpleSensor(device)) {
                        int conditionValue = linkageCondition.getValue();
                        if (conditionValue > 60) {
                            int languageType = conditionValue == 120 ? 69 : conditionValue == 300 ? 70
                                    : conditionValue == 600 ? 71 : conditionValue == 1800 ? 72 : 0;
                            builder.append(String.format(getString(HumiturePopupHelper.getConditionNameRes(languageType)),
                                    Integer.valueOf(conditionValue / 60)));
                        } else {
                            int languageType = opNumber == 0 && conditionValue == 0 ? 68
                                    : opNumber == 1 && conditionValue == 0 ? 73
                                    : opNumber == 0 && conditionValue == 1 ? 74
                                    : opNumber == 0 && conditionValue == 3 ? 75 : 0;
                            builder.append(getString(HumiturePopupHelper.getConditionNameRes(languageType)));
                        }
                        deviceCondition = builder.toString();
                    }
                } else if (conditionType == 8) {//温度
                    String propertyString = linkageCondition.getProperties();
                    if (linkageCondition.getKeyNo() == 1) {
                        int languageRes = 0;
                        if (propertyString != null && propertyString.contains("properties.temperature.value")
                                && propertyString.trim().startsWith("[")) {
                            try {
                                JSONArray propertiesAry = new JSONArray(propertyString);
                                if (SceneThingTemplates.TEMPERATURE_BELOW_10.matchesArray(propertiesAry)) {
                                    languageRes = 53;
                                } else if (SceneThingTemplates.TEMPERATURE_ABOVE_29.matchesArray(propertiesAry)) {
                                    languageRes = 54;
                                } else if (SceneThingTemplates.TEMPERATURE_COMFORT.matchesArray(propertiesAry)) {
                                    languageRes = 55;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (CollectionUtil.isEmpty(linkageCondition.getSubLinkageConditions())) {
                            if (opNumber == 4 || opNumber == 2) {
                                languageRes = 54;
                            } else if (opNumber == 3) {
                                languageRes = 55;
                            }
                        } else {
                            languageRes = 53;
                        }
                        builder.append(getString(HumiturePopupHelper.getConditionNameRes(languageRes)));
                    } else {
                        if (propertyString != null && propertyString.contains("properties.temperature.value")
                                && propertyString.trim().startsWith("[")) {
                            operator = SceneUtil.getCompareText(propertyString);
                            valueString = SceneUtil.getFirstValue(propertyString);
                        }
                        String unit = SensorUnitPrefs.getUnit(getString(R.string.conditioner_temperature_unit));
                        String shownValue = !SensorUnitPrefs.isDefaultUnit(
                                getString(R.string.conditioner_temperature_unit),
                                getString(R.string.conditioner_temperature_unit))
                                ? "" + ConvertUtil.convertTemperature(value) : valueString;
                        builder.append(operator);
                        builder.append(shownValue);
                        builder.append(unit);
                    }
                    deviceCondition = builder.toString();
                } else if (conditionType == 7) {//湿度
                    // Humidity presets: sub-conditions give 57, op 4 or 2 gives 58, op 3 gives 59,
                    // else 0; otherwise operator, value and %.
                    if (linkageCondition.getKeyNo() == 1) {
                        int languageRes = !CollectionUtil.isEmpty(linkageCondition.getSubLinkageConditions())
                                ? 57
                                : (opNumber != 4 && opNumber != 2 ? (opNumber == 3 ? 59 : 0) : 58);
                        builder.append(getString(HumiturePopupHelper.getConditionNameRes(languageRes)));
                    } else {
                        builder.append(operator);
                        builder.append(valueString);
                        builder.append("%");
                    }
                    deviceCondition = builder.toString();
                } else if (conditionType != 19 && conditionType != 20) {
                    // PM2.5 and CO2 follow the same pattern with their own preset codes and units;
                    // CO2 presets do not look at sub-conditions.
                    if (conditionType == 33) {//PM2.5
                        String unit = getString(R.string.xinfeng_pm_unit);
                        if (linkageCondition.getKeyNo() == 1) {
                            int languageRes = !CollectionUtil.isEmpty(linkageCondition.getSubLinkageConditions())
                                    ? 62
                                    : (opNumber == 4 ? 61 : (opNumber == 3 ? 63 : 0));
                            builder.append(getString(HumiturePopupHelper.getConditionNameRes(languageRes)));
                        } else {
                            builder.append(getString(R.string.linkage_condition_pm_content));
                            builder.append(operator);
                            builder.append(valueString);
                            builder.append(unit);
                        }
                        deviceCondition = builder.toString();
                    } else if (conditionType == 34) {//CO2
                        String unit = getString(R.string.xinfeng_co2_unit);
                        if (linkageCondition.getKeyNo() == 1) {
                            int languageRes = opNumber == 4 ? 65 : (opNumber == 3 ? 66 : 0);
                            builder.append(getString(HumiturePopupHelper.getConditionNameRes(languageRes)));
                        } else {
                            builder.append(getString(R.string.linkage_condition_co2_concentration));
                            builder.append(operator);
                            builder.append(valueString);
                            builder.append(unit);
                        }
                        deviceCondition = builder.toString();
                    }
                } else {//光照
                    // Types 19 and 20 show the operator followed by a light level text derived
                    // from the condition and value.
                    String lightLevel = LightLevelUtils.getLightLevelText(this, linkageCondition, value);
                    deviceCondition = builder.append(operator).append(lightLevel).toString();
                }
            }
            autoConditionView.setConditionType(conditionType);
            autoConditionView.setLinkageCondition(linkageCondition);
            // Lock devices with condition type 1 get a separate add-user area and listener; its
            // text is compared with the all-users string to choose between the all-members and
            // custom-members display.
            if (ProductManager.supportsLockUsers(device) && conditionType == 1) {
                autoConditionView.showAddUserLayout();
                autoConditionView.setAddUserClickListener(this);
                autoConditionView.setConditionClickListener(this);
                String userText = IntelligentSceneTool.getSelectedLockNames(getApplicationContext(), linkageCondition.getDeviceId(), linkageConditions);
                if (userText != null && userText.equals(getResources().getString(R.string.intelligent_scene_all_users))) {
                    autoConditionView.setToAllMember();
                } else {
                    autoConditionView.setToCustomMember(userText);
                }
            } else {
                autoConditionView.setClickListener(this);
            }
            // Type 0 rows hide the room line; all others show room and device name from args,
            // which here needs at least two parts.
            if (conditionType == 0) {
                autoConditionView.setConditionTypeText(deviceCondition);
                autoConditionView.hideRoomView();
            } else {
                autoConditionView.setConditionTypeText(deviceCondition);
                autoConditionView.setRoomText(args[0] + " " + args[1]);
            }
            return autoConditionView;
        }
    }

    @Override
    public void onCloseRequested() {
        // The fragment asked to close; the screen leaves without any prompt.
        finish();
    }

    private void showDiscardDialog() {
        // Unsave leaves directly; save stores without enabling the automation afterwards.
        confirmDialog = new CustomizeDialog(this);
        confirmDialog.setMultipleBtnText(getResources().getString(R.string.unsave), getResources().getString(R.string.save));
        confirmDialog.showMultipleBtnCustomDialog(getString(R.string.save_content), 2, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                confirmDialog.dismiss();
                finish();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                confirmDialog.dismiss();
                shouldEnableAutomation = false;
                saveSceneOrLinkage();
            }
        });
    }

    public void resetLinkageConditions(List<LinkageCondition> newConditions) {
        // Only swaps and logs the list; nothing is redrawn until the next
        // syncConditionsToFragments.
        linkageConditions = newConditions;
        MyLogger.kLog().d("Reset linkageConditions-------------------------------------start");
        if (CollectionUtil.isNotEmpty(newConditions)) {
            for (LinkageCondition condition : newConditions) {
                MyLogger.kLog().d(condition);
            }
        } else {
            MyLogger.kLog().d("LinkageCondition is empty.");
        }
        MyLogger.kLog().d("Reset linkageConditions-------------------------------------end");
    }

    public void setLinkage(Linkage linkage) {
        // Keeps isNewLinkage consistent with the field, since deletion and Flutter reporting read
        // it.
        this.linkage = linkage;
        isNewLinkage = (linkage == null);
    }

    @Override
    public void onCreateSuccess() {
        // Reports to Flutter, then posts the main_scene_fragment string on EventBus before
        // closing.
        ToastUtil.showToast(R.string.family_create_success, Toast.LENGTH_SHORT);
        notifyFlutterAndOpenMain();
        EventBus.getDefault().post("main_scene_fragment");
        finish();
    }

    private void syncConditionsToFragments() {
        // refreshConditions runs first because it may add, drop or rewrite the time condition
        // inside linkageConditions; the fragment then gets the corrected list and the current
        // name, chosen by conditionType as in switchConditionType.
        refreshConditions(linkageConditions);
        if (conditionType == 0) {
            sceneFragment.setSceneName(addSceneNameView.getText().toString());
            sceneFragment.setSceneName(sceneNameEditText.getText().toString());
        } else {
            linkageFragment.setLinkageConditions(linkageConditions);
            linkageFragment.setLinkageName(addSceneNameView.getText().toString());
            linkageFragment.setLinkageName(sceneNameEditText.getText().toString());
        }
    }

    @Override
    public void onSceneCreateFail() {
    }

    @Override
    public void onSaveSuccess() {
        notifyFlutterAndOpenMain();
        EventBus.getDefault().post("main_scene_fragment");
        finish();
    }

    @Override
    public void onAutomationSaved(String uid) {
        // With shouldEnableAutomation set the screen stays open: the enable request runs and the
        // fragment's edit state is reset, and leaving happens later through
        // shouldExitToAutomation. Otherwise it reports and closes.
        if (shouldEnableAutomation) {
            enableAutomation(uid);
            if (linkageFragment != null) {
                linkageFragment.resetEditState();
            }
        } else {
            notifyFlutterAndOpenMain();
            EventBus.getDefault().post("automation_scene_fragment");
            finish();
        }
    }

    @Override
    public void onSaveResult(int resultCode, String uid) {
        // Non-zero results do nothing here; success toasts edit or create wording depending on
        // isEditScene.
        if (resultCode == 0) {
            if (shouldEnableAutomation) {
                enableAutomation(uid);
                if (linkageFragment != null) {
                    linkageFragment.resetEditState();
                }
            } else {
                if (isEditScene) {
                    ToastUtil.showToast(R.string.create_smart_edit_success, Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(R.string.family_create_success, Toast.LENGTH_SHORT);
                }
                notifyFlutterAndOpenMain();
                EventBus.getDefault().post("automation_scene_fragment");
                finish();
            }
        }
    }

    public Device getMixPadDevice() {
        return mixPadDevice;
    }

    @Override
    public void onOutputsSelected(List<LinkageOutput> linkageOutputs) {
        // Individuation enables save only when both outputs and conditions exist; other linkages
        // let the fragment decide.
        if (isIndividuation) {
            setSaveEnabled(CollectionUtil.isNotEmpty(linkageOutputs) && CollectionUtil.isNotEmpty(linkageConditions));
        } else {
            if (linkageFragment != null) {
                linkageFragment.refreshSaveButton();
            }
        }
    }

    @Override
    public void onDeleteSceneRequested() {
        showDeleteSceneDialog(scene);
    }

    @Override
    public void onEditSuccess() {
        if (isCopyScene) ToastUtil.showToast(R.string.family_create_success, Toast.LENGTH_SHORT);
        else ToastUtil.showToast(R.string.create_smart_edit_success, Toast.LENGTH_SHORT);
        notifyFlutterAndOpenMain();
        EventBus.getDefault().post("main_scene_fragment");
        finish();
    }

    @Override
    public void setHasConditionLimit(boolean hasConditionLimit) {
        this.hasConditionLimit = hasConditionLimit;
    }

    @Override
    public void setHasLinkageOutput(boolean hasLinkageOutput) {
        this.hasLinkageOutput = hasLinkageOutput;
    }

    @Override
    public boolean isEditable() {
        // True once the or list holds at least one condition.
        return !CollectionUtil.isEmpty(orConditions);
    }

    /**
     * 返回名称内容。
     *
     * @return String 类型。
     */
    public String getSceneNameText() {
        // Reads the trimmed header label; the edit text feeds the same value into it through the
        // watcher.
        return addSceneNameView.getText().toString().trim();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLogger.commLog().d("onActivityResult()-requestCode:" + requestCode + ",resultCode:" + resultCode);
        // Only RESULT_OK is handled; each handled request expects the result Intent to be present.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 4:
                case REQUEST_CODE_MODIFY_CONDITION:
                    // Selector (4) and editor results both replace the list wholesale with the
                    // returned one.
                    linkageConditions = (List<LinkageCondition>) data.getSerializableExtra("linkageConditions");
                    MyLogger.commLog().d("conditionType:" + "," + "linkageConditions:" + linkageConditions);
                    syncConditionsToFragments();
                    break;
                case REQUEST_CODE_SELECT_ICON:
                    // 11 is the fallback when the result has no scene_key; choosing an icon also
                    // clears the fragment's photo file.
                    scenePic = data.getIntExtra("scene_key", 11);
                    MyLogger.hzqLog().d("startPic:" + scenePic);
                    if (scene != null) {
                        scene.setPic(scenePic);
                    }
                    sceneIconView.setImageDrawable(getResources().getDrawable(SceneResources.getScenePicResId(scenePic)));
                    MyLogger.hzqLog().d("lastPic:" + scenePic);
                    if (sceneFragment != null) {
                        sceneFragment.setPic(scenePic);
                        sceneFragment.setPhotoFile(null);
                        return;
                    }
                    break;
                case REQUEST_CODE_SELECT_LOCK_USER://智能锁添加用户
                    // The member page returns the whole list with the lock's user choice; the
                    // redraw shows the new user text on the lock row.
                    linkageConditions = (List<LinkageCondition>) data.getSerializableExtra("linkageConditions");
                    MyLogger.commLog().d("onActivityResult()-conditions:" + linkageConditions);
                    syncConditionsToFragments();
                    return;
                case REQUEST_CODE_MODIFY_LINKAGE_CONDITION:
                    handleEditConditionsResult(data);
                    return;
                case REQUEST_CODE_EDIT_DELAY_TIME:
                    // The picker's number is stored times ten in the first type 9 condition: 30
                    // becomes 300, which the row shows as 30.
                    delayTime = data.getIntExtra("delayTime", 0);
                    MyLogger.commLog().d("delayTime:" + delayTime);
                    if (!CollectionUtil.isEmpty(linkageConditions)) {
                        for (LinkageCondition condition : linkageConditions) {
                            if (condition.getLinkageType() == 9) {
                                MyLogger.hlog().v("修改延时时间为:" + delayTime);
                                condition.setValue(delayTime * 10);
                                break;
                            }
                        }
                    }
                    syncConditionsToFragments();
                    return;
                case REQUEST_CODE_SELECT_SCENE_PIC: {
                    // A returned Scene replaces the field and the fragment's copy; a returned
                    // photo is decoded and applied like a crop, otherwise the photo is cleared in
                    // both places.
                    Serializable scene = data.getSerializableExtra("scene");
                    Serializable photoFile = data.getSerializableExtra("photoFile");
                    if (scene != null) {
                        this.scene = (Scene) scene;
                        if (sceneFragment != null) {
                            sceneFragment.setScene((Scene) scene);
                        }
                    }
                    if (photoFile != null) {
                        try {
                            File outputFile = (File) photoFile;
                            onPhotoCropped(BitmapUtil.decodeFile(outputFile.getPath()), outputFile);
                            return;
                        } catch (FileNotFoundException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    if (sceneFragment != null) {
                        sceneFragment.setPhotoFile(null);
                    }
                    this.photoFile = null;
                    return;
                }
                case 15:
                    // addTextContent appends one word condition built for mixPadDevice with index
                    // size(); otherwise the returned list replaces the current one. A null list is
                    // created first so the first word can be added.
                    if (data.getBooleanExtra("addTextContent", false)) {
                        String word = data.getStringExtra("textContent");
                        MyLogger.kLog().d("添加相似说法。word:" + word);
                        if (!TextUtils.isEmpty(word)) {
                            if (linkageConditions == null) {
                                linkageConditions = new ArrayList<>(1);
                            }
                            LinkageCondition condition = LinkageHelper.createDeviceCondition(linkage, mixPadDevice, word, linkageConditions.size());
                            linkageConditions.add(condition);
                        }
                    } else {
                        linkageConditions = (List<LinkageCondition>) data.getSerializableExtra("linkageConditions");
                    }

                    MyLogger.commLog().d("conditionType:" + "," + "linkageConditions:" + linkageConditions);
                    syncConditionsToFragments();
                    return;
                // 选择图片完成，交给选图处理
                case 17:
                case 18:
                case 19:
                    if (selectPhotoPresenter != null) {
                        selectPhotoPresenter.onActivityResult(requestCode, resultCode, data);
                        return;
                    }
                    MyLogger.kLog().e("mSelectPhotoPresenter is null");
                    return;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // After the automation was enabled, back leaves straight for the automation list.
        // Otherwise unsaved changes raise the save dialog; a back press while it is showing falls
        // through to the default behaviour.
        if (shouldExitToAutomation) {
            notifyFlutterAndOpenMain();
            EventBus.getDefault().post("automation_scene_fragment");
            finish();
            return;
        }
        if (!isDialogShowing() && hasUnsavedChanges()) {
            if (confirmDialog == null || !confirmDialog.isShowing()) {
                showSaveTipsDialog();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onBarLeftClick(View v) {
        // Same exit rule as onBackPressed, but the save dialog is shown on every press while
        // changes exist.
        if (shouldExitToAutomation) {
            notifyFlutterAndOpenMain();
            EventBus.getDefault().post("automation_scene_fragment");
            finish();
            return;
        }
        if (hasUnsavedChanges()) {
            showSaveTipsDialog();
        } else {
            super.onBarLeftClick(v);
        }
    }

    private void handleEditConditionsResult(Intent data) {
        // Timing edits reuse applyTimingResult, which also handles deletion of the timing
        // condition.
        applyTimingResult(data);
        MyLogger.commLog().d("onActivityResult()-edit-conditions:" + linkageConditions);
        syncConditionsToFragments();
    }

    @Override
    public void onClick(View v) {
        // Routes every click registered with this activity; branches that return early, for
        // read-only linkages or fixed names, skip the trailing super.onClick and keyboard hiding.
        switch (v.getId()) {
            case R.id.btn_save:
            case R.id.right_iv:
            case R.id.right_tv:
                shouldEnableAutomation = false;
                saveSceneOrLinkage();
                break;
            case R.id.cl_add_scene_layout:
                if (notEditable) return;
                if (linkage != null || sceneType == 2) return;
                // The name dialog allows 10 characters in Chinese and 32 otherwise, and the chosen
                // name goes to the label, the edit text and the active fragment.
                new ModifyNameDialog(this,
                        NameType.scenes,
                        CommonUtil2.isChinese() ? 10 : 32,
                        getString(R.string.set_scene_name),
                        addSceneNameView.getText().toString(), new StringCallback() {
                    @Override
                    public void onResult(String text) {
                        addSceneNameView.setText(text);
                        sceneNameEditText.setText(text);
                        if (conditionType == 0) {
                            sceneFragment.setSceneName(text);
                        } else {
                            linkageFragment.setLinkageName(text);
                        }
                    }
                }).show(getSupportFragmentManager(), "createGroupDeviceName");
                break;
            case R.id.layout_added_individuation:
                // Opens the add page when no type 8 condition exists yet, the list page otherwise.
                LinkageCondition linkageCondition = findIndividuationCondition(linkageConditions);
                openIndividuationList(linkageCondition == null);
                break;
            case R.id.layout_scene_icon:
                Intent intent = new Intent(this, SelectSceneIconActivity.class);
                intent.putExtra("scene", scene);
                intent.putExtra("pic", scenePic);
                startActivityForResult(intent, REQUEST_CODE_SELECT_ICON);
                break;
            case R.id.layout_scene_pic:
                // Storage permissions are asked only when both the device and the app target are
                // below Android 13 and the permission is missing; any denial leaves the picker
                // closed, and a rationale simply continues the request.
                int sdkInt = ViHomeProApp.getApp().getApplicationInfo().targetSdkVersion;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                        && sdkInt < Build.VERSION_CODES.TIRAMISU
                        && !PermissionUtil.hasStoragePermission()) {
                    Dexter.withActivity(this)
                            .withPermissions("android.permission.READ_EXTERNAL_STORAGE",
                                    "android.permission.WRITE_EXTERNAL_STORAGE")
                            .withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                                    MyLogger.kLog().d(list + ",permissionToken:" + permissionToken);
                                    if (permissionToken != null) {
                                        permissionToken.continuePermissionRequest();
                                    }
                                }

                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                                    if (multiplePermissionsReport.getDeniedPermissionResponses() != null
                                            && multiplePermissionsReport.getDeniedPermissionResponses().size() > 0) {
                                        MyLogger.kLog().w("没有SDCard权限");
                                        return;
                                    }
                                    openScenePicker();
                                }
                            }).withErrorListener(new PermissionErrorLogger()).check();
                    break;
                }
                openScenePicker();
                break;
            case R.id.left_iv:
                onBarLeftClick(v);
                break;
            case R.id.ll_auto_condition_root:
            case R.id.rl_condition:
                if (notEditable) return;
                // Fast repeated taps are ignored. In scene mode a condition limit blocks the
                // selector, silently for existing scenes and with a toast for new ones; in linkage
                // mode the condition and its type come from tags on the row.
                if (!ClickUtil.isFastClick()) {
                    if (saveMode == 0) {//情景
                        if (hasConditionLimit) {
                            if (!isNewScene) {
                                break;
                            }
                            ToastUtil.showToast(R.string.intelligent_scene_select_condition_error);
                            break;
                        }
                        Intent selectIntent = new Intent(this, SelectLinkageConditionActivity.class);
                        selectIntent.putExtra("linkageConditions", (Serializable) linkageConditions);
                        startActivityForResult(selectIntent, 4);
                        break;
                    }
                    if (saveMode == 1) {//联动
                        selectedCondition = (LinkageCondition) v.getTag(R.id.auto_condition_view_condition_tag);
                        int conditionType = (Integer) v.getTag(R.id.auto_condition_view_condition_type_tag);
                        onConditionClicked(selectedCondition, conditionType);
                    }
                }
                break;
            case R.id.ll_select_scene_icon:
                if (selectPhotoPresenter == null) {
                    // Built on first use with a 690x220 output, no compression and custom size,
                    // then kept for later results routed through onActivityResult and
                    // handlePickedPhoto.
                    selectPhotoPresenter = new SelectPhotoPresenterImpl();
                    selectPhotoPresenter.attach(this, this, this, photoPickerLauncher);
                    selectPhotoPresenter.setOutputSize(690, 220);
                    selectPhotoPresenter.setCompressBitmap(false);
                    selectPhotoPresenter.setUseCustomSize(true);
                }
                selectPhotoPresenter.pickPhotoFromAlbum();
                break;
            case R.id.rl_addUser:
                Intent switchIntent = new Intent(this, IntelligentSceneSelectLockMemberActivity.class);
                // The lock row's deviceId tells the member page which lock to edit; the full list
                // returns on REQUEST_CODE_SELECT_LOCK_USER.
                LinkageCondition lockCondition = (LinkageCondition) v.getTag(R.id.auto_condition_view_condition_tag);
                if (lockCondition != null) {
                    switchIntent.putExtra("deviceId", lockCondition.getDeviceId());
                }
                switchIntent.putExtra("linkageConditions", (Serializable) linkageConditions);
                startActivityForResult(switchIntent, REQUEST_CODE_SELECT_LOCK_USER);
                break;
            case R.id.tv_add_condition_empty:
                if (!ClickUtil.isFastClick()) {
                    Intent addIntent = new Intent(this, SelectLinkageConditionActivity.class);
                    addIntent.putExtra("linkageConditions", (Serializable) linkageConditions);
                    // A button inside the and container asks for an and-condition, restricted to
                    // complex ones once any complex condition exists; the or button asks for an
                    // or-condition.
                    if ((View) v.getParent() == andConditionContainer) {
                        addIntent.putExtra("condition_relation", "and");
                        if (complexConditionCount >= 1) {
                            MyLogger.hlog().i("只选择复合型的条件");
                            addIntent.putExtra("select_complex_condition", true);
                        }
                    } else {
                        addIntent.putExtra("condition_relation", "or");
                    }
                    startActivityForResult(addIntent, 4);
                }
                break;
            case R.id.tv_add_individuation:
            case R.id.tv_continue_add_individuation: {
                openIndividuationList(true);
                break;
            }
            default:
                break;
        }
        // Base handling and keyboard hiding run for every click that did not return early.
        super.onClick(v);
        if (linkageFragment != null) {
            linkageFragment.hideSoftKeyboard();
        }
    }

    private void addDivider(ViewGroup conditionContainer) {
        // Full-width divider, one line_height tall, inset by margin_x4 on both sides.
        View divider = new View(getApplicationContext());
        divider.setBackgroundResource(R.drawable.common_line);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.line_height));
        layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.margin_x4);
        layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.margin_x4);
        conditionContainer.addView(divider, layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: readIntentExtras fills the fields that findViews and init read.
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.color_F6F6F6));
        // The keyboard stays hidden on entry, and the window pans rather than resizes when it
        // opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_manager_intelligent_scene);
        readIntentExtras();
        MyLogger.commLog().d("onCreate()-linkage:" + linkage);
        findViews();
        init();
    }

    private void readIntentExtras() {
        // Copies launch extras into fields without touching views, so it can run before findViews.
        Intent intent = getIntent();
        final Bundle bundle = getIntent().getExtras();
        linkage = (Linkage) intent.getSerializableExtra("linkage");
        scene = (Scene) intent.getSerializableExtra("scene");
        sceneType = intent.getIntExtra("scene_type", 0);

        room = (Room) intent.getSerializableExtra("room");
        sceneLinkageNames = intent.getStringArrayListExtra("scene_linkage_name");
        presuppositionType = intent.getIntExtra("SCENE_PRESUPPOSITION_TYPE_KEY", -1);
        presuppositionDevices = intent.getSerializableExtra("SCENE_PRESUPPOSITION_DEVICES_KEY");
        isIndividuation = intent.getBooleanExtra(KEY_INDIVIDUATION_AUTOMATION, false);
        createSmartTaskType = intent.getIntExtra("create_smart_task_type_code", -1);
        isEditScene = intent.getBooleanExtra("is_edit_scene", false);
        isCopyScene = intent.getBooleanExtra("is_copy_scene", false);
        if (isCopyScene && bundle != null)
            copiedSceneBinds = (List<SceneBind>) bundle.getSerializable("scene_binds");
        isCopyLinkage = intent.getBooleanExtra("is_copy_linkage", false);
        isCreateSmartTask = intent.getBooleanExtra("is_create_smart_task", false);
        timingType = intent.getIntExtra("timing_type", -1);
        fromLockAutomation = intent.getBooleanExtra(KEY_FROM_LOCK_AUTOMATION, false);
        if (linkage != null) {
            // A linkage with source 1 and isPause 1 is shown read-only; notEditable then hides
            // arrows, add buttons and the save image.
            notEditable = linkage.getSource() == 1 && linkage.getIsPause() == 1;
        }
        // The device extra is taken only for individuation linkages.
        if (intent.hasExtra("device") && isIndividuation) {
            mixPadDevice = (Device) intent.getSerializableExtra("device");
        }
        if (isIndividuation && mixPadDevice == null) {
            MyLogger.kLog().w("mMixPadDevice is null.");
        }
        // timingType 5 means the launch intent already holds an edited timing result, applied here
        // before init loads anything.
        if (timingType == 5)
            applyTimingResult(getIntent());
    }

    /**
     * Declared here but set in readIntentExtras before any view is built.
     */
    private boolean notEditable = false;

    private void initSaveLayout() {
        // Editing a scene saves from the navigation bar text; everything else uses the bottom save
        // layout, and copies also hide the right image.
        if (isEditScene) {
            saveLayout.setVisibility(View.GONE);
            navigationBar.setRightTextVisibility(View.VISIBLE);
            return;
        }
        navigationBar.setRightTextVisibility(View.GONE);
        saveLayout.setVisibility(View.VISIBLE);
        if (!isCopyScene && !isCopyLinkage) {
            return;
        }
        navigationBar.setRightImageVisibilityState(View.GONE);
    }

    private void applyTimingResult(Intent intent) {
        // Only the first timing condition (linkage type 4) is touched: with the delete flag it is
        // removed from linkageConditions, otherwise its value is repacked from the returned
        // Timing. An empty list leaves everything unchanged.
        if (intent.hasExtra("linkageConditions")) {
            linkageConditions = (List<LinkageCondition>) intent.getSerializableExtra("linkageConditions");
        }
        MyLogger.hzqLog().d("linkageConditions:" + linkageConditions);
        Timing timing = (Timing) intent.getSerializableExtra("timing");
        boolean isTimingDelete = intent.getBooleanExtra("linkage_condition_del_flag", false);
        LinkageCondition timingCondition = null;
        if (!CollectionUtil.isEmpty(linkageConditions)) {
            for (int i = 0; i < linkageConditions.size(); i++) {
                LinkageCondition linkageCondition = linkageConditions.get(i);
                if (linkageCondition.getLinkageType() == 4) {
                    if (isTimingDelete) {
                        timingCondition = linkageCondition;
                        break;
                    }
                    linkageCondition.setValue(LinkageConditionHelper.packTiming(timing));
                    break;
                }
            }
        }
        if (isTimingDelete && timingCondition != null) {
            linkageConditions.remove(timingCondition);
        }
    }

    /**
     * 处理条件是否有变化
     *
     * @return {@code true},有变化，{@code false},没有变化
     */
    private boolean hasUnsavedChanges() {
        // A fragment that was never created counts as unchanged, so an untouched screen closes
        // without a prompt.
        boolean linkageChanged = linkageFragment != null ? linkageFragment.hasChanged(true) : false;
        boolean sceneChanged = sceneFragment != null ? sceneFragment.hasChanged() : false;
        return linkageChanged || sceneChanged;
    }


    @Override
    protected void onDestroy() {
        // Every close sends reportUpdateScene to Flutter whatever happened, then drops the family
        // listener and stops any pending delete.
        super.onDestroy();
        Map<String, Object> param = new HashMap<>();
        param.put("namespace", "scene_manage_report");
        Map<String, String> deviceStatus = new HashMap<>();
        deviceStatus.put("action", "reportUpdateScene");
        param.put("message", new Gson().toJson(deviceStatus));
        FlutterMessage.getInstance().sendToFlutter(param);
        FamilyMemberManager.getInstance().removeListener(this);
        BaseRequest2.stopRequests(deleteRequest);
    }

    public final void onEventMainThread(LinkageConditionDeletedEvent event) {
        // A condition is dropped when its deviceId, authorizedId, condition and linkage type all
        // equal those of any deleted one; the survivors form a new list. Nothing happens while the
        // current list is empty.
        List<LinkageCondition> deletedConditions = event.getLinkageConditions();
        if (CollectionUtil.isNotEmpty(linkageConditions)) {
            List<LinkageCondition> conditions = new ArrayList<>();
            for (int i = 0; i < linkageConditions.size(); i++) {
                LinkageCondition condition = linkageConditions.get(i);
                int deleteCondition = condition.getCondition();
                String deleteUid = condition.getAuthorizedId();
                int deleteLinkageType = condition.getLinkageType();
                String deleteDeviceId = condition.getDeviceId();
                boolean deleted = false;

                for (LinkageCondition deletedCondition : deletedConditions) {
                    if (!StringUtil2.isSame(deleteDeviceId, deletedCondition.getDeviceId())) {
                        continue;
                    }
                    if (!StringUtil2.isSame(deleteUid, deletedCondition.getAuthorizedId())) {
                        continue;
                    }
                    if (deleteCondition != deletedCondition.getCondition()) {
                        continue;
                    }
                    if (deleteLinkageType != deletedCondition.getLinkageType()) {
                        continue;
                    }
                    deleted = true;
                    break;
                }
                if (!deleted) {
                    conditions.add(condition);
                }
            }
            linkageConditions = conditions;
            for (LinkageCondition condition : conditions) {
                MyLogger.kLog().d(condition);
            }
            if (CollectionUtil.isEmpty(linkageConditions)) {
                MyLogger.kLog().w("linkageConditions is empty");
            }
            syncConditionsToFragments();
        }
    }

    private String getExitTitleTips() {
        // Edit screens use the edit wording, all others the create wording.
        String title = getString(R.string.create_smart_exit_create_title_tips);
        if (isEditScene) {
            title = getString(R.string.create_smart_exit_edit_title_tips);
            return title;
        } else {
            return title;
        }
    }

    private String getExitContentTips() {
        String title = getString(R.string.create_smart_exit_create_content_tips);
        if (isEditScene) {
            title = getString(R.string.create_smart_exit_edit_content_tips);
        }
        return title;
    }

    @Override
    public void onCancel2() {
        // Reached through the presenter's CancelListener; opens the icon picker on
        // REQUEST_CODE_SELECT_ICON.
        openSceneIconSelect();
    }

    private void openSceneIconSelect() {
        Intent intent = new Intent(this, SceneSelectIconActivity.class);
        intent.putExtra("scene_key", scenePic);
        startActivityForResult(intent, REQUEST_CODE_SELECT_ICON);
    }

    @Override
    public void onSave() {
        saveSceneOrLinkage();
    }

    @Override
    public void onCancel() {
        // Unsaved changes ask first; otherwise it saves at once with automation enabling
        // requested.
        if (hasUnsavedChanges()) {
            showCancelDialog();
            return;
        }
        shouldEnableAutomation = true;
        saveSceneOrLinkage();
    }

    @SuppressLint("StringFormatInvalid")
    private void showDeleteLinkageDialog() {
        // Needs network and an existing linkage; the dialog's first button has no handler and the
        // second deletes.
        if (!NetworkUtil.isNetworkAvailable(mAppContext)) {
            ToastUtil.showToast(R.string.net_not_connect);
            return;
        }
        if (!isNewLinkage && linkage != null) {
            deleteDialog = new CustomizeDialog(this);
            String content;
            if (isIndividuation) {
                content = getString(R.string.delete_data_content, getString(R.string.individuation_title));
            } else {
                content = getString(R.string.intelligent_scene_delete_content);
            }
            deleteDialog.showTwoBtnCustomDialog(content, ButtonTextStyle.DELETE_BTN, new OnBtnClickL[]{null,
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            deleteDialog.dismiss();
                            deleteLinkage();
                        }
                    }});
        }
    }

    private void showDeleteSceneDialog(final Scene scene) {
        // Same checks for scenes; the scene's name is filled into the confirmation text.
        if (!NetworkUtil.isNetworkAvailable(mAppContext)) {
            ToastUtil.showToast(R.string.net_not_connect);
            return;
        }
        if (!isNewScene && scene != null) {
            final CustomizeDialog dialog = new CustomizeDialog(this);
            dialog.showTwoBtnCustomDialog(getString(R.string.scene_delete_content, scene.getSceneName()),
                    ButtonTextStyle.DELETE_BTN, new OnBtnClickL[]{null,
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            deleteScene(scene);
                        }
                    }});
        }
    }


    private void deleteLinkage() {
        //显示进度框
        showDialogNow(new ProgressDialogFragment.OnCancelClickListener() {
            @Override
            public void onCancelClick(View v) {
                BaseRequest2.stopRequests(deleteRequest);
            }
        });
        // A previous request stops handling its result before the field is replaced, so only the
        // latest one can close the screen. Results: 0 reports the linkage table to Flutter and
        // closes, 8 means the hub is offline, 532 shows its own error, anything else a generic
        // failure.
        if (deleteRequest != null) {
            deleteRequest.stopProcessResult();
        }
        deleteRequest = new DeleteLinkageModel(mAppContext) {
            @Override
            public void onDeleteResult(String uid, String linkageId, int resultCode) {
                IntelligentSceneManagerActivity.this.dismissDialog();
                if (resultCode == 0) {
                    List<String> datas = new ArrayList<>();
                    datas.add("linkage");
                    FlutterFamilyReporter.reportSyncTableDataFinish(datas);
                    IntelligentSceneManagerActivity.this.finish();
                    return;
                }
                if (resultCode == 8) {
                    ToastUtil.showToast(R.string.scene_linkage_hub_offline);
                    return;
                }
                if (resultCode == 532) {
                    ToastUtil.showErrorToast(resultCode);
                    return;
                }
                ToastUtil.showToast(R.string.device_delete_failure);
            }
        };
        deleteRequest.sendDeleteLinkage(linkage.getUid(), userName, linkage.getLinkageId());
    }

    private void deleteScene(final Scene scene) {
        // System scenes are refused locally. On success a WidgetUpdateEvent is posted, the room
        // common-scene rows for this scene are deleted, the scene table is reported and the screen
        // closes; 8 and 73 mean the hub is offline.
        if (com.zenlavex.homemate.util.LibSceneTool.isSystemScene(scene.getOnOffFlag())) {
            ToastUtil.showToast(R.string.scene_delete_system_error);
            return;
        }
        showDialog();
        new DeleteSceneTask(mAppContext) {
            @Override
            public void onDeleteSceneResult(String uid, String sceneId, int resultCode) {
                MyLogger.commLog().d("onDeleteSceneResult()-uid:" + uid + ",sceneId" +
                        ":" + sceneId + ",result:" + resultCode);
                if (deleteDialog != null && deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }
                IntelligentSceneManagerActivity.this.dismissDialog();
                if (resultCode == 0) {
                    EventBus.getDefault().post(new WidgetUpdateEvent(0));
                    new RoomCommonSceneDao().deleteBySceneNo(scene.getSceneNo());
                    List<String> datas = new ArrayList<>();
                    datas.add("scene");
                    FlutterFamilyReporter.reportSyncTableDataFinish(datas);
                    IntelligentSceneManagerActivity.this.finish();
                } else if (resultCode == 8 || resultCode == 73) {
                    ToastUtil.showToast(R.string.scene_linkage_hub_offline);
                } else {
                    ToastUtil.showErrorToast(resultCode);
                }
            }
        }.sendDeleteScene(familyId, userName, scene.getSceneNo(), (int) scene.getUpdateTime());
    }

    @Override
    public void onFamilyMembersResult(int result, List<FamilyMember> familyMembers) {
        // The listener is removed after the first answer whatever the result; only success redraws
        // the rows.
        MyLogger.kLog().d("查询家庭成员结果：" + result);
        if (result == 0) {
            MyLogger.kLog().i("家庭成员列表：" + familyMembers);
        }
        FamilyMemberManager.getInstance().removeListener(this);
        if (result == 0) {
            refreshConditions(linkageConditions);
        }
    }

    public void onEventMainThread(FlutterSelectActionEvent flevent) {
        // Applies the Flutter condition page's answer to selectedCondition and needs a properties
        // key. isDelete removes the condition; otherwise the language id picks keyNo 0 for types
        // 56, 60, 64, 67 and 106 and keyNo 1 for all others, the keyNo that onConditionClicked
        // maps to static templates.
        MyLogger.ylog().i("onEventMainThread: onSelectCondition" + flevent);
        Map<String, Object> data = flevent.getPluseData();
        if (linkageConditions != null && selectedCondition != null && data.containsKey("properties")) {
            if (data.containsKey("isDelete") && (Boolean) data.get("isDelete")) {
                linkageConditions.remove(selectedCondition);
                syncConditionsToFragments();
            } else {
                String languageId = (String) data.get("languageId");
                if (languageId == null) {
                    return;
                }
                int type = IntelligentSceneTool.getConditionTypeCode(languageId);
                if (type != 56 && type != 60 && type != 64 && type != 67 && type != 106) {
                    selectedCondition.setKeyNo(1);
                } else {
                    selectedCondition.setKeyNo(0);
                }
                // HTML escaping is off so characters such as < and > are stored literally rather
                // than as unicode escapes.
                String json = new GsonBuilder().disableHtmlEscaping().create().
                        toJson(data.get("properties"));
                selectedCondition.setProperties(json);
                // Condition 100 marks a property condition; createConditionView describes it from
                // the properties when the linkage type is 11.
                selectedCondition.setCondition(100);//表示属性条件

                syncConditionsToFragments();
            }
        }
    }

    /**
     * 保存联动或者场景
     */
    private void saveSceneOrLinkage() {
        // Needs network and ignores fast repeats. The visible fragment does the saving: the scene
        // fragment also stores the default-name index for sceneType 1, and the linkage fragment
        // first gets the latest conditionRelation. Results come back through the fragment
        // callbacks.
        if (!NetworkUtil.isNetworkAvailable(mAppContext)) {
            ToastUtil.showToast(R.string.net_not_connect);
            return;
        }
        if (!ClickUtil.isFastClick()) {
            if (saveMode == 0) {
                if (sceneFragment == null) {
                    MyLogger.kLog().w("保存情景异常，mSceneManagerFragment");
                    return;
                }
                sceneFragment.saveScene(room);
                if (sceneType == 1) {
                    sceneFragment.saveDefaultNameIndex(defaultNameIndex);
                }
            } else if (saveMode == 1) {
                if (linkageFragment != null) {
                    linkageFragment.setConditionRelation(conditionRelation);
                    linkageFragment.save();
                } else {
                    MyLogger.kLog().w("保存联动异常，mLinkageManagerFragment为空");
                }
            }
        }
    }

    /**
     * 通知Flutter刷新情景/自动化列表并回到主界面
     */
    private void notifyFlutterAndOpenMain() {
        // Skipped for lock-automation and individuation screens. The reported table is linkage
        // when there is neither a scene nor a scene fragment, scene otherwise; the smart tab is
        // switched when isNewLinkage, isNewScene or isCopyScene holds, and isNewScene is true for
        // every linkage. Every activity above MainActivity is then finished.
        if (!fromLockAutomation && !isIndividuation) {
            List<String> datas = new ArrayList<>();
            if (scene == null && sceneFragment == null) {
                datas.add("linkage");
            } else {
                datas.add("scene");
            }
            FlutterFamilyReporter.reportSyncTableDataFinish(datas);
            if (isNewLinkage || isNewScene || isCopyScene) {
                Map<String, Object> message = new HashMap<>();
                message.put("action", "changeSmartTab");
                if (scene == null && sceneFragment == null) {
                    message.put("addSmartType", "automation");
                } else {
                    message.put("addSmartType", "scene");
                }
                Map<String, Object> param = new HashMap<>();
                param.put("namespace", "scene_manage_report");
                param.put("message", new Gson().toJson(message));
                FlutterMessage.getInstance().sendToFlutter(param);
            }
            ActivityStackManager.getInstance().finishActivitiesAboveNamed(MainActivity.class.getName());
        }
    }

    private void openScenePicker() {
        // Passes the current scene, name, picture and photo so the picker starts from the current
        // choice; answered on REQUEST_CODE_SELECT_SCENE_PIC.
        Intent intent = new Intent(this, SelectScenePicActivity.class);
        intent.putExtra("scene", scene);
        if (sceneFragment != null) {
            intent.putExtra("sceneName", sceneFragment.getSceneName());
        }
        intent.putExtra("pic", scenePic);
        intent.putExtra("photoFile", photoFile);
        startActivityForResult(intent, REQUEST_CODE_SELECT_SCENE_PIC);
    }

    private void init() {
        // Order matters: the new-item flags come first, initTitleAndName loads conditions and
        // relation, and refreshConditions ends in switchConditionType, which creates the fragment
        // the setters below need.
        defaultNameIndex = SharedPreferencesUtil.getInt2("scene_create_default_num_index", 0);
        isNewLinkage = (linkage == null);
        isNewScene = (scene == null);
        showUnavailableConditions(false);
        // Relation sections show only for existing linkages and sceneType 2; system scenes always
        // hide them.
        if (scene != null && com.zenlavex.homemate.util.LibSceneTool.isSystemScene(scene.getOnOffFlag())) {
            setRelationVisible(false);
        } else {
            setRelationVisible(!isNewLinkage || sceneType == 2);
        }
        initTitleAndName();
        initSaveLayout();
        // An existing linkage saves as a linkage, otherwise an existing scene saves as a scene;
        // new items keep the default until switchConditionType sets it.
        if (!isNewLinkage) {
            saveMode = 1;
        } else if (!isNewScene) {
            saveMode = 0;
        }
        // New linkages and copies take conditions and outputs from the launch extras, replacing
        // anything loaded from the DAO; copied individuation linkages start with no conditions.
        if ((isIndividuation && isNewLinkage) || isCopyLinkage) {
            linkageConditions = (List<LinkageCondition>) getIntent().getSerializableExtra("linkageConditions");
            linkageOutputs = (List<LinkageOutput>) getIntent().getSerializableExtra("linkageOutputs");
        } else if (!isIndividuation && isNewLinkage || isCopyLinkage) {
            linkageConditions = (List<LinkageCondition>) getIntent().getSerializableExtra("linkageConditions");
            linkageOutputs = (List<LinkageOutput>) getIntent().getSerializableExtra("linkageOutputs");
            MyLogger.hzqLog().d("linkageConditions: " + linkageConditions);
        }
        if (isCopyLinkage && isIndividuation) {
            linkageConditions.clear();
        }
        refreshConditions(linkageConditions);
        initListener();
        if (linkageFragment != null) {
            // With the linkage fragment present, the family's deviceIr table is loaded, which
            // infrared rows read through DeviceIrDao.
            LoadTableController.getInstance(mAppContext).load(LoadParam.getLoadFamilySingleTableParam(mAppContext, familyId, "deviceIr"));
            linkageFragment.setLinkageName(name);
            linkageFragment.setConditionRelation(conditionRelation);
            if (CollectionUtil.isNotEmpty(linkageOutputs)) {
                linkageFragment.setLinkageOutputs(linkageOutputs);
            }
        }
        if (sceneFragment != null) {
            sceneFragment.setSceneName(name);
        }
        if (notEditable) {
            navigationBar.setRightImageVisibilityState(View.GONE);
        }
    }

    private void initListener() {
        // The watcher is attached last so the name set during init does not echo into the
        // fragments.
        orConditionContainer.setEnabled(false);
        navigationBar.setBarLeftListener(this);
        navigationBar.setBarRightListener(this);
        sceneNameEditText.addTextChangedListener(nameTextWatcher);//名称改变后同步到fragment中
    }

    @Override
    public void onDeleteLinkageRequested() {
        showDeleteLinkageDialog();
    }

    private void handlePickedPhoto(Uri uri) {
        // Forwards the Uri to the presenter as request 18 with -1, the value of RESULT_OK, as if
        // it came through onActivityResult; a null Uri means nothing was picked.
        if (uri != null) {
            MyLogger.wlog().i("PhotoPicker Selected URI: " + uri);
            Intent intent = new Intent();
            intent.setData(uri);
            if (selectPhotoPresenter != null) {
                selectPhotoPresenter.onActivityResult(18, -1, intent);
                return;
            }
            MyLogger.wlog().e("mSelectPhotoPresenter is null");
            return;
        }
        MyLogger.wlog().i("PhotoPicker No media selected");
    }

    /**
     * True when one of the and-conditions fires by itself at once (an event trigger), so the added
     * time condition keeps a zero delay.
     */
    private static boolean hasImmediateCondition(List<LinkageCondition> conditions) {
        if (CollectionUtil.isNotEmpty(conditions)) {
            for (LinkageCondition condition : conditions) {
                // The time condition itself is skipped, so only real event triggers count.
                if (condition != null && condition.getLinkageType() != 9
                        && LinkageConditionHelper.isEventTrigger(condition)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Every template item must be matched by one actual item with the same values. Keys in the
     * white list are user-set fields and match any value.
     */
    private static boolean matchProperties(int keyNo, List<Map<String, Object>> templates,
                                           List<Map<String, Object>> properties, List<String> whiteList) {
        // Sizes must match and every template needs a matching item; items are not used up, so one
        // item may satisfy several templates. With keyNo 0, template {key: t, op: >, value: 20}
        // matches {key: t, op: <, value: 30}, since op and value only need to exist, but not {key:
        // h, op: <, value: 30}.
        if (templates == null || properties == null || templates.size() != properties.size()) {
            return false;
        }
        for (Map<String, Object> template : templates) {
            boolean found = false;
            for (Map<String, Object> property : properties) {
                boolean same = true;
                for (Map.Entry<String, Object> entry : template.entrySet()) {
                    if (whiteList != null && whiteList.contains(entry.getKey())) {
                        if (!property.containsKey(entry.getKey())) {
                            same = false;
                            break;
                        }
                        continue;
                    }
                    // Other keys are compared through String.valueOf, so 20 and "20" count as
                    // equal and a missing key compares as "null".
                    Object value = property.get(entry.getKey());
                    if (!String.valueOf(entry.getValue()).equals(String.valueOf(value))) {
                        same = false;
                        break;
                    }
                }
                if (same) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }
}
