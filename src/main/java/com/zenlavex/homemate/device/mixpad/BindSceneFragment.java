/*
 * Shows the scenes bound to one device in a swipe list, where each row can be renamed or unbound,
 * and opens SelectBindSceneActivity to bind more. setArguments stores the device, onCreate builds
 * the swipe menu and request listeners, and onCreateView wires them into the list, so the device
 * argument must be set before the view is created. The shared scenes list backs the adapter and is
 * changed by four paths: authority queries replace it, a selection result appends to it, a
 * successful unbind removes entries, and a rename edits an entry. Queries run on resume, on
 * refresh and after a selection result.
 */
package com.zenlavex.homemate.device.mixpad;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.ObjectLimit;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.authority.AuthorityOperation;
import com.zenlavex.homemate.bo.authority.BaseAuthority;
import com.zenlavex.homemate.bo.authority.SceneAuthority;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.ModifyNameDialog;
import com.zenlavex.homemate.common.NameType;
import com.zenlavex.homemate.common.RenameListener;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.data.ResultCodes2;
import com.zenlavex.homemate.data.om.set.event.ObjectLimitListMap;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.ModifySceneRequest;
import com.zenlavex.homemate.model.authority.SceneAuthorityRequest;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceDataUtil;
import com.zenlavex.homemate.util.SceneUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.swipemenulistview.SwipeMenu;
import com.zenlavex.homemate.view.custom.swipemenulistview.SwipeMenuCreator;
import com.zenlavex.homemate.view.custom.swipemenulistview.SwipeMenuItem;
import com.zenlavex.homemate.view.custom.swipemenulistview.SwipeMenuListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 设备绑定的情景列表
 */
public class BindSceneFragment extends BaseFragment {

    private SwipeMenuListView listView;
    private NavigationBar navigationBar;
    private TextView emptyTipView;
    private SceneListAdapter adapter;
    /**
     * Backing data for the adapter and the authority_list extra sent to the selection screen;
     * cleared and refilled by each authority query, so local additions last only until the next
     * query returns.
     */
    private ArrayList<Scene> scenes = new ArrayList<Scene>();
    /**
     * Used both to launch SelectBindSceneActivity and to match its result in onActivityResult.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Assigned only in setArguments when the "device" argument is present; most methods call it
     * without a null check.
     */
    private Device device;
    private View rootView;

    private SwipeMenuCreator menuCreator;
    private SwipeMenuListView.OnMenuItemClickListener menuItemClickListener;
    private AuthorityOperation authorityListener;
    private SceneAuthorityRequest sceneAuthorityListener;
    /**
     * Set only for the two product types accepted by loadObjectLimit; while null, only the fixed
     * cap of 6 for other types limits adding.
     */
    private ObjectLimit objectLimit;

    /**
     * Kept per fragment instance, so the automatic launch below happens once even if the view is
     * created again.
     */
    private boolean isFirstAdd = true;//是否第一次添加

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here so menuCreator and menuItemClickListener already exist when onCreateView
        // hands them to the list view.
        initSwipeMenu();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must be non-null here; when "firstAdd" is set, the selection screen opens
        // straight away instead of waiting for the add button.
        if (getArguments().getBoolean("firstAdd") && isFirstAdd) {
            isFirstAdd = false;
            Intent intent = new Intent();
            intent.putExtra("device", device);
            Serializable authorities = getArguments().getSerializable("authority_list");
            if (authorities != null) {
                ArrayList other = (ArrayList) authorities;
                if (CollectionUtils.isNotEmptyCollection(other)) {
                    if (ProductManager.getInstance().isType114V2(device) || ProductManager.getInstance().isType510Sub440(device)) {
                        // For these two types, six or more existing entries show the cap toast and
                        // stop; since isFirstAdd is already false, the automatic launch is not
                        // retried.
                        if (other.size() >= 6) {
                            ToastUtil.showMessage(String.format(getString(R.string.scenes_maxinum), 6));
                            return;
                        }
                    }
                    // Forwards the existing list only when it is non-empty, so an empty list sends
                    // no authority_list extra.
                    intent.putExtra("authority_list", other);
                }
            }
            intent.setClass(getActivity(), SelectBindSceneActivity.class);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mixpad_bind_scene, container, false);
        navigationBar = rootView.findViewById(R.id.navigationBar);
        // Both bar buttons route to this fragment's onClick, which handles left_iv and right_iv.
        navigationBar.setBarRightListener(this);
        navigationBar.setBarLeftListener(this);
        // 暂无绑定触发按钮的情景
        emptyTipView = rootView.findViewById(R.id.tv_empty_view_tip);
        // Checks run in this order and the first matching type picks the tip text and picture;
        // unmatched types get the generic tip.
        if (ProductManager.getInstance().isType114V2(device)) {
            emptyTipView.setText(R.string.MixDimmer_add_scene_tip);
            emptyTipView.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                    R.drawable.pic_mixpad_d_empty, 0, 0);
        } else if (ProductManager.getInstance().isType518Sub1040(device) || ProductManager.getInstance().isType581Sub1088(device)) {
            emptyTipView.setText(R.string.elvesswitch_touch_add_scene_tips);
            emptyTipView.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                    R.drawable.pic_mixpad_d_empty, 0, 0);
        } else if (ProductManager.getInstance().isType518Sub1018(device)) {
            emptyTipView.setText(R.string.elvesswitch_touch_add_scene_tips);
            emptyTipView.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                    R.drawable.pic_default_mixpad, 0, 0);
        } else {
            emptyTipView.setText(R.string.add_scene_tip);
            emptyTipView.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                    R.drawable.pic_default_mixpad, 0, 0);
        }
        // 情景列表
        listView = rootView.findViewById(R.id.swipeListView);
        // 添加滑动菜单
        listView.setMenuCreator(menuCreator);
        // 添加菜单的点击事件
        listView.setOnMenuItemClickListener(menuItemClickListener);
        // The adapter is given the scenes field itself, which is why later in-place edits plus
        // notifyDataSetChanged refresh the rows.
        adapter = new SceneListAdapter(getActivity(), scenes);
        listView.setAdapter(adapter);
        // Hidden while empty so the empty tip view can show instead.
        if (CollectionUtils.isEmptyCollection(scenes)) {
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
        }
        // Runs after device is known from the arguments; it can leave objectLimit null.
        loadObjectLimit();
        return rootView;
    }

    /**
     * 加载设备情景数量上限
     */
    private void loadObjectLimit() {
        // Only types 518Sub1018 and 518Sub1040 continue; every other device returns here with
        // objectLimit untouched.
        if (!ProductManager.getInstance().isType518Sub1018(device) && !ProductManager.getInstance().isType518Sub1040(device)) {
            MyLogger.wlog().i("不是MixPad精灵智能开关触屏版，不需要获取情景限制配置");
            return;
        }
        // Limits are looked up by device id; a null or empty result leaves objectLimit unchanged.
        List<ObjectLimit> dataList = new ObjectLimitListMap().getObjectValue(device.getDeviceId());
        if (CollectionUtils.isNotEmptyCollection(dataList)) {
            // The loop does not break, so when several limits list "scene", the last one wins.
            for (ObjectLimit limit : dataList) {
                List<String> types = limit.getType();
                if (CollectionUtils.isNotEmptyCollection(types) && types.contains("scene")) {
                    this.objectLimit = limit;
                }
            }
        }
    }

    private void initSwipeMenu() {

        menuCreator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {

                // Added first, so this rename button has index 0 in onMenuItemClick; the remove
                // button added next has index 1.
                SwipeMenuItem cancleItem = new SwipeMenuItem(mAppContext);
                cancleItem.setTitle(R.string.rename);
                cancleItem.setBackground(new ColorDrawable(getResources().getColor((R.color.gray_AAAAAA))));
                // Divides the pixel size by scaledDensity to get back a scaled-pixel number, e.g.
                // 42 px at scaledDensity 3.0 gives 14.
                cancleItem.setTitleSize((int) (getResources().getDimensionPixelSize(R.dimen.text_normal) / getResources().getDisplayMetrics().scaledDensity));
                cancleItem.setTitleColor(getResources().getColor(R.color.white));
                cancleItem.setWidth(getResources().getDimensionPixelSize(R.dimen.swipe_button_width));
                menu.addMenuItem(cancleItem);

                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
                deleteItem.setWidth(getResources().getDimensionPixelSize(R.dimen.swipe_button_width));
                deleteItem.setTitle(getString(R.string.remove));
                deleteItem.setTitleSize((int) (getResources().getDimensionPixelSize(R.dimen.text_normal) / getResources().getDisplayMetrics().scaledDensity));
                deleteItem.setTitleColor(getResources().getColor(R.color.white));
                menu.addMenuItem(deleteItem);

            }
        };


        menuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Dispatches by button index, matching the order the buttons are added in create
                // above.
                if (index == 0) {// 修改
                    final Scene scene = (Scene) adapter.getItem(position);
                    showRenameDialog(scene);
                } else if (index == 1) {// 取消授权
                    Scene scene = (Scene) adapter.getItem(position);
                    cancelAuthority(scene);
                }
                return false;
            }
        };

        // 授权请求监听
        authorityListener = new AuthorityOperation() {
            @Override
            public void onRequestResult(BaseEvent baseEvent,
                                        List<BaseAuthority> authorities) {
                // On success, removes the scenes named in the sent request, then pushes the
                // shortened list to the adapter and updates visibility.
                if (baseEvent.isSuccess()) {
                    removeAuthorizedScenes(baseEvent);
                    adapter.setScenes(scenes);
                    if (CollectionUtils.isEmptyCollection(scenes)) {
                        listView.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtil.showEventError(baseEvent);
                    // A pending result code also closes every activity except MainActivity.
                    if (ResultCodes2.isPendingCode(baseEvent.getResult())) {
                        ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName());
                    }
                }
            }

        };

        // 情景授权请求监听
        sceneAuthorityListener = new SceneAuthorityRequest() {
            @Override
            public void onAuthorityResult(int result, List<SceneAuthority> sceneAuthorities) {
                if (result == 0) {
                    // An empty reply clears the scenes field and the adapter, then hides the list.
                    if (CollectionUtils.isEmptyCollection(sceneAuthorities)) {
                        scenes.clear();
                        adapter.setScenes(scenes);
                        listView.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        scenes.clear();
                        // The cast requires the reply list to be an ArrayList; the converted
                        // scenes replace the old contents and are then sorted before display.
                        scenes.addAll(SceneUtil.getScenesByAuthority((ArrayList<SceneAuthority>) sceneAuthorities));
                        sortScenesByCreateTime();
                        adapter.setScenes(scenes);
                    }
                } else {
                    ToastUtil.showCodeToast(result);
                    // Besides the toast, result 30 removes the device binding locally, when a
                    // device is set, and opens MainActivity.
                    if (result == 30) {
                        if (device != null) {
                            DeviceDataUtil.deleteDeviceBind(mContext, FamilyHelper.getCurrentFamilyId(), device.getUid());
                        }
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        startActivity(intent);
                    }
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left_iv:
                // Finishes the host activity only while attached, since getActivity() would
                // otherwise be null.
                if (isAdded()) {
                    getActivity().finish();
                }
                break;
            case R.id.right_iv:
                // Fixed cap of 6 for these types, checked before the configured limit below.
                if (ProductManager.getInstance().isType114V2(device) || ProductManager.getInstance().isType510Sub440(device)) {
                    if (scenes != null && scenes.size() >= 6) {
                        ToastUtil.showMessage(String.format(getString(R.string.scenes_maxinum), 6));
                        return;
                    }
                }
                // Configured cap, e.g. a count of 8 with 8 listed scenes shows the toast with 8
                // and returns; an empty list skips this check.
                if (objectLimit != null && CollectionUtils.isNotEmptyCollection(scenes) && scenes.size() >= objectLimit.getCount()) {
                    ToastUtil.showMessage(String.format(getString(R.string.scenes_maxinum), objectLimit.getCount()));
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("device", device);
                intent.putExtra("authority_list", scenes);
                // The extra key is spelled "object_limint" and must match what
                // SelectBindSceneActivity reads.
                if (objectLimit != null) intent.putExtra("object_limint", objectLimit);
                intent.setClass(getActivity(), SelectBindSceneActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any returned data carrying authority_list is merged.
        if (requestCode == REQUEST_CODE) {
            if (data != null) {
                Serializable serializable = data.getSerializableExtra("authority_list");
                if (serializable != null) {
                    // New selections are appended, sorted and shown at once, then
                    // querySceneAuthority replaces them with the server's list when it replies.
                    scenes.addAll((ArrayList<Scene>) serializable);
                    sortScenesByCreateTime();
                    adapter.notifyDataSetChanged();
                    if (CollectionUtils.isEmptyCollection(scenes)) {
                        listView.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                    }
                    querySceneAuthority();
                }
            }
        }
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // args must be non-null; device is only replaced when a "device" entry is present,
        // otherwise it keeps its earlier value.
        Serializable serializable = args.getSerializable("device");
        if (serializable != null) {
            device = (Device) serializable;
        }
    }

    /**
     * 取消情景授权
     */
    private void cancelAuthority(Scene scene) {
        if (authorityListener != null) {
            List<BaseAuthority> authorities = new ArrayList<>();
            BaseAuthority authority = new BaseAuthority();
            // One entry carrying the scene number with isAuthorized 0; the same list is what
            // removeAuthorizedScenes reads back on success.
            authority.objId = scene.getSceneNo();
            authority.isAuthorized = 0;
            authorities.add(authority);
            // Sends the device uid, the familyId inherited from BaseFragment and type 2; the list
            // only changes when authorityListener reports success.
            authorityListener.sendDeleteRequest(device.getUid(), familyId, 2, authorities);
        }
    }

    /**
     * 重命名情景
     */
    private void showRenameDialog(Scene scene) {
        if (scene == null) return;
        final Scene targetScene = scene;
        // Name length limit is 10 when CommonUtil2.isChinese() is true, and 32 otherwise.
        int max = CommonUtil2.isChinese() ? 10 : 32;
        new ModifyNameDialog(requireContext(), NameType.scenes, max,
                getString(R.string.set_scene_name), scene.getSceneName(),
                new RenameListener() {
                    @Override
                    public void onResult(String result) {
                        // The name returned by the dialog goes to the server before it is shown in
                        // the list.
                        updateSceneName(targetScene, result);
                    }
                }).show(getParentFragmentManager(), "modifySceneName");
    }

    /**
     * 去掉授权请求中涉及的情景
     */
    private void removeAuthorizedScenes(BaseEvent baseEvent) {
        // Collects the object ids held by authorityListener; with none, no scene matches and the
        // list stays as it was.
        List<BaseAuthority> authorities = authorityListener.getAuthorities();
        List<String> authorizedSceneNos = new ArrayList<>();
        if (authorities != null) {
            for (BaseAuthority authority : authorities) {
                authorizedSceneNos.add(authority.objId);
            }
        }
        if (scenes != null) {
            // Removes through the iterator so entries can be dropped while the loop is still
            // walking the list.
            Iterator<Scene> iterator = scenes.iterator();
            while (iterator.hasNext()) {
                Scene scene = iterator.next();
                if (authorizedSceneNos.contains(scene.getSceneNo())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 修改名字
     */
    private void updateSceneName(final Scene targetScene, final String name) {
        // 修改名称
        ModifySceneRequest request = new ModifySceneRequest(mAppContext) {
            @Override
            public void onModifyResult(String sceneNo, int result) {
                if (result == 0) {
                    if (targetScene != null) {
                        // Edits the same Scene object the adapter holds, so notifyDataSetChanged
                        // below shows the new name without a reload.
                        targetScene.setSceneName(name);
                        // 更新本地数据库
                        SceneDao dao = new SceneDao();
                        // Keeps the local database in step, passing the current picture and image
                        // URL unchanged so only the name differs.
                        dao.updateSceneNameAndPic(targetScene.getSceneNo(), name,
                                targetScene.getPic(), targetScene.getImgUrl());

                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Result 26 also re-queries the bound scenes; every non-zero result shows a
                    // toast.
                    if (result == 26) {
                        querySceneAuthority();
                    }
                    ToastUtil.showCodeToast(result);
                }
            }
        };
        // Sends the scene's existing picture, image URL and update time together with the new
        // name.
        request.modifySceneDetail(userName, targetScene.getSceneNo(), name,
                targetScene.getPic(), targetScene.getImgUrl(), (int) targetScene.getUpdateTime());
    }

    /**
     * 请求情景授权
     */
    private void querySceneAuthority() {
        // Skipped when the device or listener is missing, so nothing is requested and the list
        // keeps its current contents.
        if (sceneAuthorityListener != null && device != null) {
            MyLogger.hzqLog().d("querySceneAuthortiy-> name: " + device.getDeviceName()
                    + ", uid: " + device.getUid());
            sceneAuthorityListener.requestAuthorityForUser(device.getUid(), familyId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes any open swipe menu so a row is not left swiped open when the fragment pauses.
        listView.smoothCloseMenu();
    }

    @Override
    public void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        MyLogger.ylog().i("onRefresh: " + event);
        querySceneAuthority();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from the server, including a return from SelectBindSceneActivity,
        // so the list reflects the server rather than local additions.
        querySceneAuthority();
    }

    /**
     * 排序
     */
    private void sortScenesByCreateTime() {
        // Ascending by createTime, e.g. 300, 100, 200 becomes 100, 200, 300; null entries count as
        // 0 and sort first. Comparing instead of subtracting keeps large long differences from
        // overflowing an int.
        if (scenes != null) {
            Collections.sort(scenes, new Comparator<Scene>() {

                @Override
                public int compare(Scene o1, Scene o2) {
                    long time1 = 0;
                    if (o1 != null) {
                        time1 = o1.getCreateTime();
                    }
                    long time2 = 0;
                    if (o2 != null) {
                        time2 = o2.getCreateTime();
                    }
                    if (time1 > time2) {
                        return 1;

                    } else if (time1 < time2) {
                        return -1;
                    }
                    return 0;
                }
            });
        }
    }
}
