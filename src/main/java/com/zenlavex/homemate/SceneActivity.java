/*
 * Creates a new scene or edits an existing one: its name, its icon and a list of device binds,
 * each with an action and a delay time. A null "scene" intent extra means create mode.
 * SceneBindPersenter holds the bind list. The device, action and delay picks inherited from
 * BaseSelectDeviceActionsActivity are fed into it, and it reports back through
 * onSceneBindsChanged, onBindResult and onDeleteResult. Saving first validates the input. It then
 * sends AddScene or ModifyScene when the scene itself needs it, and only after that sends the
 * binds. Full success finishes the activity, while partial failure opens SceneBindActionFailPopup.
 * Leaving with unsaved changes asks through a confirm popup first.
 */
package com.zenlavex.homemate;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.activity.bindaction.BaseSelectDeviceActionsActivity;
import com.zenlavex.homemate.smartscene.adapter.SceneBindAdapter;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.model.AddScene;
import com.zenlavex.homemate.model.ModifyScene;
import com.zenlavex.homemate.model.bind.scene.SceneBindPersenter;
import com.zenlavex.homemate.ui.ConfirmAndCancelPopup;
import com.zenlavex.homemate.view.popup.SceneBindActionFailPopup;
import com.zenlavex.homemate.model.bind.scene.SceneBindInfo;
import com.zenlavex.homemate.util.BindTool;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.SceneTool;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;

import java.util.ArrayList;
import java.util.List;

public class SceneActivity extends BaseSelectDeviceActionsActivity {
    private static final String TAG = SceneActivity.class.getSimpleName();
    /**
     * Request code for the icon picker started from onClick; onActivityResult matches it to read
     * the chosen "pic".
     */
    private static final int SELECT_PIC = 4;

    private EditTextWithCompound etSceneName;
    private TextView tvScenePic;

    private Scene scene;
    /**
     * Icon index shown and saved with the scene; replaced by the existing scene's pic in onCreate
     * and by the picker's result.
     */
    private int mPic = 9;
    /**
     * True when no scene was passed in. addNewScene's callback turns it false on success, so a
     * later save() no longer takes the add branch and cannot add the scene twice.
     */
    private boolean isAddNewScene = false;


    private Button mAdd_btn;
    private TextView mTip_tv, mAllActin_tv;
    private View mBottom_view;

    private SceneBindAdapter mSceneBindAdapter;
    private ListView mSceneBind_lv;
    private SceneBindPersenter mSceneBindPersenter;
    private ConfirmAndCancelPopup mConfirmSavePopup;//确定保存或取消保存。
	private ConfirmAndCancelPopup mDeletePopup;

	private SceneBindActionFailPopup mSceneBindActionFailPopup;
	/**
	 * Bind whose time or action part was last tapped; getDelayTime reads it so the delay picker
	 * starts from that bind's value.
	 */
	private SceneBind editingSceneBind;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene);
        // A null extra selects create mode; when editing, the scene's own icon replaces the
        // default mPic.
        scene = (Scene) getIntent().getSerializableExtra("scene");
        LogUtil.d(TAG, "onCreate()-scene:" + scene);
        isAddNewScene = scene == null;
        if (!isAddNewScene) {
            mPic = scene.getPic();
        }
        // Views must be found before init() writes the name and icon into them. The fail popup is
        // built before the presenter because the presenter's callbacks use it.
        findViews();
        init();
        initListener();
		initBindFailPopup();
		initSceneBindPersenter();
    }

    private void findViews() {
		mSceneBind_lv=((ListView) findViewById(R.id.sceneBind_lv));
		etSceneName = (EditTextWithCompound) findViewById(R.id.etSceneName);
        tvScenePic = (TextView) findViewById(R.id.tvScenePic);

		mAdd_btn=(Button)findViewById(R.id.btnAddAction);
		// onClick has no case for this id, so the click is handled by the super.onClick call at
		// its end.
		mAdd_btn.setOnClickListener(this);
		mTip_tv = (TextView) findViewById(R.id.add_tip);
		mAllActin_tv=(TextView)findViewById(R.id.allActin_tv);
        mBottom_view=findViewById(R.id.bottom_view);
    }

    private void init() {
        String sceneName;
        if (scene != null) {
            sceneName = scene.getSceneName();
        } else {
            String sceneNameFormat = getString(R.string.scene_name_default);
            // A new scene gets a default name built by StringUtil.getDefaultName from the format
            // string and the names already stored for currentMainUid.
            List<String> sceneNames = new SceneDao().selAllSceneNames(currentMainUid);
            sceneName = StringUtil.getDefaultName(sceneNameFormat, sceneNames);
        }
        etSceneName.setText(sceneName);
        if (!StringUtil.isEmpty(sceneName)) {
			// Puts the cursor after the prefilled name.
			etSceneName.setSelection(sceneName.length());
        }
        setSceneType(mPic);
    }


	private void initSceneBindPersenter() {
		// The presenter gets the scene, or null in create mode. Each callback returns early if the
		// activity is finishing, so it never touches views that are going away.
		mSceneBindPersenter = new SceneBindPersenter(mContext, scene) {
			/**
			 * @param sceneBinds 联动的设备
			 */
			@Override
			protected void onSceneBindsChanged(List<SceneBind> sceneBinds) {
				if (isFinishingOrDestroyed()) {
					LogUtil.w(TAG, "onSceneBindsChanged()- activity is finishing or has been destroyed.");
					return;
				}
				LogUtil.d(TAG, "onSceneBindsChanged(" + sceneBinds.size() + ")-sceneBinds:" + sceneBinds);
				refreshSceneBindListView(sceneBinds);
				// Switches to the empty layout when there is no adapter yet or it has no rows.
				setAddView(mSceneBindAdapter == null || mSceneBindAdapter.getCount() == 0);
			}

			@Override
			protected void onBindResult(int result, List<SceneBind> successSceneBinds, List<SceneBind> failSceneBinds, List<String> exitList) {
				if (isFinishingOrDestroyed()) {
					LogUtil.w(TAG, "onBindResult()- activity is finishing or has been destroyed.");
					return;
				}
				LogUtil.d(TAG, "onBindResult()-result:" + result + ",successSceneBinds:"
						+ successSceneBinds + ",failSceneBinds:" + failSceneBinds);
				dismissDialog();
				// Result 330, or any nonzero result with no per-bind failures, only shows an error
				// toast. A nonzero result that lists failures falls to the popup branch instead.
				// For example, result 1 with two failed binds opens the popup listing those two.
				// Result 0 with no failures finishes the activity.
				if (result == 330 || (result != 0 && (failSceneBinds == null || failSceneBinds.isEmpty()))) {
					ToastUtil.toastError(mContext, result);
				} else if (failSceneBinds == null || failSceneBinds.isEmpty()) {
					//全部联动或控制某一个设备成功
					ToastUtil.showToast(mContext, R.string.binding_success_tips);
					if (mSceneBindActionFailPopup.isShowing()) {
						mSceneBindActionFailPopup.dismiss();
					}
					finish();
				} else {
					//部分联动或控制某一个设备成功
					mSceneBindActionFailPopup.setFailSceneBinds(toBindInfos(failSceneBinds), getTotalSuccessCount());
				}
			}

			protected void onDeleteResult(int result, List<BindFail> failBindList) {
				if (isFinishingOrDestroyed()) {
					LogUtil.w(TAG, "onDeleteResult()- activity is finishing or has been destroyed.");
					return;
				}
				LogUtil.d(TAG, "onDeleteResult()-sceneBinds:" + result
						+ ",failBindList:" + failBindList);
				// The confirm popup may be open or already gone, so it is dismissed before the
				// progress dialog.
				if (mDeletePopup != null) {
					mDeletePopup.dismiss();
				}
				dismissDialog();
				if (result != 0) {
					ToastUtil.toastError(mContext, result);
				} else if (failBindList != null && !failBindList.isEmpty()) {
					BindFail bindFail = failBindList.get(0);
					ToastUtil.toastError(mContext, bindFail.getResult());
				} else {
					ToastUtil.showToast(mContext, R.string.delete_success);
				}
			}
		};
	}

	/**
	 * One entry per failed bind, named as its row is titled, for the fail popup.
	 */
	private List<SceneBindInfo> toBindInfos(List<SceneBind> failSceneBinds) {
		List<SceneBindInfo> infos = new ArrayList<>();
		for (SceneBind sceneBind : failSceneBinds) {
			SceneBindInfo info = new SceneBindInfo(sceneBind.getUid(), sceneBind.getSceneNo());
			// Uses the same title as the list row; falls back to the raw device id before any
			// adapter exists.
			info.setName(mSceneBindAdapter != null
					? mSceneBindAdapter.getItemTitle(sceneBind.getUid(), sceneBind.getDeviceId()) : sceneBind.getDeviceId());
			// Each entry stands for a single bind, so its total and failed counts are both 1.
			info.setTotal(1);
			info.setFailed(1);
			infos.add(info);
		}
		return infos;
	}

	private void refreshSceneBindListView(List<SceneBind> sceneBinds) {
		// The adapter is made on the first change and reused afterwards; setItems replaces its
		// rows.
		if (mSceneBindAdapter == null) {
			mSceneBindAdapter = new SceneBindAdapter(mContext, sceneBinds, this);
			mSceneBind_lv.setAdapter(mSceneBindAdapter);
		} else {
			mSceneBindAdapter.setItems(sceneBinds);
		}
	}


	private void setSceneType(int pic) {
        // The icon comes from SceneTool for the pic index, with a right arrow on the other side.
        // The text is cleared so only the drawables show.
        Drawable drawable = getResources().getDrawable(SceneTool.getSceneIconResId(pic));
        tvScenePic.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
				getResources().getDrawable(R.drawable.device_item_arrow_right), null);
        tvScenePic.setText("");
    }

	private void initListener() {
		tvScenePic.setOnClickListener(this);
        findViewById(R.id.save_tv).setOnClickListener(this);
	}

	private void initBindFailPopup() {
		mSceneBindActionFailPopup = new SceneBindActionFailPopup(this) {
			@Override
			protected void onRetry() {
				showDialog();
				save();
			}

			@Override
			protected void onCancel() {
				// Resets the presenter and reloads the stored binds, dropping unsaved bind edits.
				mSceneBindPersenter.reset();
				mSceneBindPersenter.refreshExistSceneBinds();
			}
		};
	}


	private void showDeleteDevicePopup(final SceneBind sceneBind) {
		mDeletePopup = new ConfirmAndCancelPopup() {
			@Override
			public void confirm() {
				doDeleteSceneBind(sceneBind);
			}
		};
		// Reads the title from the adapter, so a row, and with it the adapter, must already exist.
		String title = mSceneBindAdapter.getItemTitle(sceneBind.getUid(), sceneBind.getDeviceId());
		mDeletePopup.showPopup(mContext, String.format(getString(R.string.scene_set_delete_content), title)
				, getString(R.string.device_set_delete_btn), getString(R.string.cancel));
	}

	private void doDeleteSceneBind(SceneBind sceneBind) {
		// Also reached from onDeleteAction without this popup, so it only dismisses a popup that
		// is showing.
		if (mDeletePopup != null && mDeletePopup.isShowing()) {
			mDeletePopup.dismiss();
		}
		if (isAddNewScene
				|| mSceneBindPersenter.isNewSceneBind(sceneBind.getSceneBindId())) {
			mSceneBindPersenter.remove(sceneBind);
		} else {
			// remove() only queues a saved bind; the delete is sent by the next save, whose
			// result comes to onBindResult, so no progress dialog is shown here.
			mSceneBindPersenter.remove(sceneBind);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.d(TAG, "onActivityResult()-requestCode:" + requestCode + ",resultCode:" + resultCode);
		// A cancelled picker leaves mPic untouched; a missing "pic" extra yields -1.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case SELECT_PIC:
					mPic = data.getIntExtra("pic", -1);
					setSceneType(mPic);
					break;
			}
		}
	}


	@Override
	protected void onSelectDelayTime(int delayTime) {
		super.onSelectDelayTime(delayTime);
		LogUtil.d(TAG, "onSelectDelayTime()-delayTime:" + delayTime);
		// Each of these picker callbacks calls super first, then passes the pick to the presenter,
		// which applies it to the bind it has selected.
		mSceneBindPersenter.setDelayTime(delayTime);
	}

	@Override
	protected void onSelectAction(Action action) {
		super.onSelectAction(action);
		LogUtil.d(TAG, "onSelectAction()-action:" + action);
		mSceneBindPersenter.setAction(action);
	}

	@Override
	protected void onSelectDevices(List<Device> devices) {
		super.onSelectDevices(devices);
		if (devices != null && !devices.isEmpty()) {
			// New scenes have no scene number yet. After addNewScene succeeds, the presenter gets
			// the created scene through setScene.
			String sceneNo = "";
			if (!isAddNewScene) {
				sceneNo = scene.getSceneNo();
			}
			List<SceneBind> binds = new ArrayList<>();
			for (Device device : devices) {
				SceneBind sceneBind = new SceneBind();
				sceneBind.setUid(currentMainUid);
				sceneBind.setUserName(userName);
				sceneBind.setSceneBindId("");
				sceneBind.setItemId(getItemId());
				sceneBind.setDeviceId(device.getDeviceId());
				sceneBind.setDelayTime(0);
				sceneBind.setDelFlag(0);
				sceneBind.setSceneNo(sceneNo);
				// Each new bind starts with no delay and with BindTool's default action for that
				// device, if there is one.
				Action defaultActin = BindTool.getDefaultAction(device);
				if (defaultActin != null) {
					Action.setData(sceneBind, defaultActin);
				}
				binds.add(sceneBind);
			}
			mSceneBindPersenter.addSceneBinds(binds);
		}
	}

	@Override
	protected void onDeleteAction(Object tag) {
		super.onDeleteAction(tag);
		// Expects the tag to be the SceneBind of the row; any other type throws
		// ClassCastException.
		SceneBind sceneBind = (SceneBind) tag;
		LogUtil.d(TAG, "onDeleteAction()-sceneBind:" + sceneBind);
		doDeleteSceneBind(sceneBind);
	}

	private void save() {
		final String curSceneName = etSceneName.getText().toString().trim();
		// The checks run in order and stop at the first failure. Each failure clears the progress
		// dialog shown by the caller and toasts an error code.
		if (StringUtil.isEmpty(curSceneName)) {
			dismissDialog();
			ToastUtil.toastError(mContext, 336);
		} else if (!StringUtil.isNameOk(curSceneName)) {
			dismissDialog();
			ToastUtil.toastError(mContext, 328);
		} else if (mSceneBindPersenter.getCurrentSceneBindList() == null
				|| mSceneBindPersenter.getCurrentSceneBindList().isEmpty()) {
			dismissDialog();
			ToastUtil.toastError(mContext, 337);
		} else if (mSceneBindPersenter.hasEmptyAction()) {
			dismissDialog();
			ToastUtil.toastError(mContext, 330);
		} else if (isAddNewScene) {
			addNewScene(curSceneName);
		} else if (!isSceneNotChanged(curSceneName, mPic)) {
			modifyScene(curSceneName);
		} else if (isNoneSceneBindChanged()) {
			ToastUtil.showToast(mContext, R.string.success);
			finish();
		} else {
			mSceneBindPersenter.saveSceneBinds();
		}
	}

	/**
	 * 联动信息是否有修改。如联动有增加、删除、修改都算修改过。
	 *
	 * @return true表示联动信息没有修改过。
	 */
	private boolean isNoneSceneBindChanged() {
		return !mSceneBindPersenter.isAddNewSceneBind(false)
				&& !mSceneBindPersenter.isEditSceneBind(false)
				&& !mSceneBindPersenter.isDeleteSceneBind(false);
	}

    /**
     * 添加新场景
     */
    private void addNewScene(final String sceneName) {
		LogUtil.d(TAG, "addNewScene()-sceneName:" + sceneName + ",mPic:" + mPic);
        if (StringUtil.isEmpty(sceneName)) {
			dismissDialog();
			ToastUtil.showToast(mContext, R.string.scene_name_empty);
        } else {
            new AddScene(mContext) {
                @Override
                public void onAddSceneResult(String uid, Scene scene, int result) {
					// The listener is unregistered before the finishing check, so even a result
					// that is then ignored is not delivered again.
					unregisterEvent(this);
					if (isFinishingOrDestroyed()) {
						LogUtil.w(TAG, "onAddSceneResult()- activity is finishing or has been destroyed.");
						return;
					}
					LogUtil.d(TAG, "onAddRemoteResult()-uid:" + uid
							+ ",scene:" + scene
							+ ",result:" + result);
					if (result == 0) {
						// Keeps the created scene, whose scene number the binds and later saves
						// need, and leaves create mode.
						SceneActivity.this.scene = scene;
						isAddNewScene = false;
						// Binds are sent only after the scene exists. Their result arrives in
						// onBindResult, which dismisses the progress dialog there.
						if (mSceneBindPersenter.isAddNewSceneBind(false)) {
							mSceneBindPersenter.setScene(scene);
							mSceneBindPersenter.saveSceneBinds();
						} else {
							ToastUtil.showToast(mContext, R.string.success);
							dismissDialog();
							finish();
						}
					} else {
						dismissDialog();
						ToastUtil.toastError(mContext, result);
					}
                }
            }.addScene(currentMainUid, userName, sceneName, mPic);
        }
    }


    private void modifyScene(final String sceneName) {
        new ModifyScene(mContext) {
            @Override
            public void onModifySceneResult(String uid, int result) {
				unregisterEvent(this);
				LogUtil.d(TAG, "onModifySceneResult()-uid:" + uid + ",result:" + result);
				// The new name and icon are written into the in-memory scene whatever the result
				// code.
				scene.setSceneName(sceneName);
				scene.setPic(mPic);
				if (result == 0) {
					if (isNoneSceneBindChanged()) {//没有联动任何修改，不用调用接口，直接提示用户并退出
						ToastUtil.showToast(mContext, R.string.success);
						dismissDialog();
						finish();
					} else {
						mSceneBindPersenter.saveSceneBinds();
					}
				} else {
					dismissDialog();
					ToastUtil.toastError(mContext, result);
				}
			}
		}.modifyScene(userName, scene.getSceneNo(), sceneName, mPic, scene.getImgUrl(), (int) scene.getUpdateTime());
	}


    /**
     * 场景名是否有修改,true表示没有修改
     */
	private boolean isSceneNotChanged(String newName, int newPic) {
		// Create mode always counts as unchanged. An edited scene counts as unchanged only if its
		// stored row exists with the same name and pic. For example, name "A" stored as "A" but
		// pic 5 stored as 3 gives false, so save() sends ModifyScene.
		if (!isAddNewScene && scene != null) {
            SceneDao sceneDao = new SceneDao();
            Scene oldScene = sceneDao.selScene(scene.getSceneNo());
            if (oldScene != null) {
                if (newName.equals(oldScene.getSceneName())
                        && newPic == oldScene.getPic()) {
                    return true;
                }
            }
        } else if (isAddNewScene) {
            return true;
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.save_tv:// 保存场景的修改
				// The progress dialog is shown before save(); every save() branch dismisses it or
				// leaves that to a result callback.
				showDialog();
				save();
                break;
			case R.id.tvScenePic://选择场景图标
				LogUtil.d(TAG, "onClick()-mPic:" + mPic);
				Intent picIntent = new Intent(this, SceneSelectPicActivity.class);
				picIntent.putExtra("pic", mPic);
				startActivityForResult(picIntent, SELECT_PIC);
				break;
			case R.id.tvTime:
				// A time tap only selects the bind and records it for getDelayTime; the base
				// class, reached through super.onClick, sees the same click.
				editingSceneBind = (SceneBind) v.getTag();
				mSceneBindPersenter.selectSceneBind(editingSceneBind);
				break;
			case R.id.linearAction: // the action part of a row (smartscene SceneBindAdapter)
				editingSceneBind = (SceneBind)v.getTag();
				mSceneBindPersenter.selectSceneBind(editingSceneBind);
				// Selects the bind so the chosen action applies to it, then opens the action
				// picker for its device.
				selDeviceAction(editingSceneBind.getDeviceId(), editingSceneBind);
				break;
        }
		// Runs for every id, including those handled above.
		super.onClick(v);
	}

	@Override
	protected int getDelayTime() {
		// With no bind being edited, the base class's default delay is used.
		return editingSceneBind != null ? editingSceneBind.getDelayTime()
				: super.getDelayTime();
	}

	@Override
	protected ArrayList<String> getBindDeviceIds() {
		return mSceneBindPersenter.getSelectedDeviceIds();
	}

    /**
	 * 设置添加界面的显示
	 *
	 * @param isNoneBind true、没有联动任何 false、有联动了
	 */
	private void setAddView(boolean isNoneBind) {
		// With no binds, shows the tip and bottom view and labels the button "add"; otherwise
		// shows the list and a "continue adding" label.
		if (isNoneBind) {
			mSceneBind_lv.setVisibility(View.GONE);
			mTip_tv.setVisibility(View.VISIBLE);
			mAllActin_tv.setVisibility(View.INVISIBLE);
			mAdd_btn.setText(R.string.scene_add_action);
			mBottom_view.setVisibility(View.VISIBLE);
		} else {
			mSceneBind_lv.setVisibility(View.VISIBLE);
			mTip_tv.setVisibility(View.GONE);
			mAllActin_tv.setVisibility(View.VISIBLE);
			mBottom_view.setVisibility(View.GONE);
			mAdd_btn.setText(R.string.scene_add_action_continue);
		}
	}

	/**
	 * 显示提示用户确定是否保存的弹窗
	 */
	private void showConfirmSavePopup() {
		// Built once and reused. Confirm saves with a progress dialog; cancel leaves without
		// saving.
		if (mConfirmSavePopup == null) {
			mConfirmSavePopup = new ConfirmAndCancelPopup() {
				@Override
				public void confirm() {
					dismiss();
					showDialog();
					save();
				}

				@Override
				public void cancel() {
					super.cancel();
					SceneActivity.this.finish();
				}
			};
		}
		mConfirmSavePopup.showPopup(mContext, R.string.save_content, R.string.save, R.string.unsave);
	}


	private boolean isChanged() {
		// True when the name or icon differs from the stored scene, or when the presenter reports
		// bind changes.
		return isSceneChanged() || mSceneBindPersenter.isSceneBindChanged();
	}

    private boolean isSceneChanged() {
		final String curSceneName = etSceneName.getText().toString().trim();
		return !isSceneNotChanged(curSceneName, mPic);
	}


	@Override
	public void leftTitleClick(View v) {
		if (isChanged()) {
			showConfirmSavePopup();
		} else {
			super.leftTitleClick(v);
		}
	}

	@Override
	public void onBackPressed() {
		// Asks only when no progress dialog is up, something changed and the save popup is not
		// already open; otherwise back behaves as normal.
		if (!isDialogShowing() && isChanged()
				&& (mConfirmSavePopup == null
				|| mConfirmSavePopup != null && !mConfirmSavePopup.isShowing())) {
			showConfirmSavePopup();
		} else {
			super.onBackPressed();
		}
	}

}
