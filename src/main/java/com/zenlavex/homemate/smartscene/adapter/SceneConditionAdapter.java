/*
 * Shows one line of text per SceneBindInfo result. The label is picked from the numbers in its
 * success and total fields and from its scene number string. A failure description chosen by the
 * count field is then appended and tinted with the default button color. The list is the caller's
 * own object: addConditions appends to it in place, so it must be mutable and non-null, while
 * setConditions replaces it. Rows reuse the item_bind_fail layout and hide its second text view.
 */
package com.zenlavex.homemate.smartscene.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.model.bind.scene.SceneBindInfo;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.smartscene.SceneUtil;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.SceneLinkageUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.dialog.ButtonColorStyle;

import java.util.List;

public class SceneConditionAdapter extends BaseAdapter {

    private Context context;
    private final Resources resources;
    private SceneDao sceneDao;
    private List<SceneBindInfo> conditions;
    private String familyId;
    private final LayoutInflater inflater;

    public SceneConditionAdapter(Context context, List<SceneBindInfo> conditions) {
        this.context = context;
        this.conditions = conditions;
        this.familyId = FamilyHelper.getCurrentFamilyId();
        inflater = LayoutInflater.from(context);
        this.resources = context.getResources();
    }

    public void addConditions(List<SceneBindInfo> items) {
        conditions.addAll(items);
        notifyDataSetChanged();
    }

    public void setConditions(List<SceneBindInfo> conditions) {
        this.conditions = conditions;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return conditions == null ? 0 : conditions.size();
    }

    @Override
    public Object getItem(int position) {
        if (conditions == null || conditions.size() < position) {
            return null;
        }
        return conditions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a row once and keeps its two text views in a ViewHolder on the view's tag, so
     * recycled rows skip findViewById.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_bind_fail, parent,
                    false);
            viewHolder.setRoomName((TextView) convertView.findViewById(R.id.roomName_tv));
            viewHolder.setDeviceName((TextView) convertView.findViewById(R.id.deviceName_tv));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SceneBindInfo sceneBindInfo = conditions.get(position);
        // Starts empty, so a combination no branch matches, e.g. success 6 with total 9, leaves
        // only the failure text after the space.
        String text = "";
        //处理驾车到达和驾车离开
        if (sceneBindInfo.getSuccess() == 5) {
            String showText;
            // Any total other than 5 gives the drive-out label; the line reads uid, label and key,
            // separated by spaces.
            if (sceneBindInfo.getTotal() == 5) {
                showText = context.getString(R.string.drive_in);
            } else {
                showText = context.getString(R.string.drive_out);
            }
            text = sceneBindInfo.getUid() + " " + showText + " " + sceneBindInfo.getKey();

        } else if (sceneBindInfo.getSuccess() == 4) {
            text = context.getString(R.string.device_timing);

        } else if (sceneBindInfo.getSuccess() == 6) {//处理回家和离家的回显 判断是属于哪一个
            // A total of 7 or 8 sets the text; any other total leaves it empty.
            if (sceneBindInfo.getTotal() == 7) {
                text = context.getString(R.string.go_home_style);
            } else if (sceneBindInfo.getTotal() == 8) {
                text = context.getString(R.string.automation_leave_home);
            }
        } else if (sceneBindInfo.getSuccess() == 10) {
            if (sceneBindInfo.getTotal() == 11) {
                text = context.getString(R.string.linkage_sunrise);
            } else if (sceneBindInfo.getTotal() == 12) {
                text = context.getString(R.string.linkage_sunset);
            }
        } else {
            // Scene numbers are compared as fixed strings. For a scene-control bind the uid field
            // holds the scene number that is looked up in a SceneDao created on first use, and an
            // unknown scene gives empty text.
            if ("scene control".equals(sceneBindInfo.getSceneNo())) {
                if (sceneDao == null) {
                    sceneDao = new SceneDao();
                }
                Scene scene = sceneDao.getSceneByNo(sceneBindInfo
                        .getUid());
                if (scene != null) {
                    text = scene.getSceneName();
                } else {
                    text = "";
                }
            } else if (SceneLinkageUtil.isSecurityCommand(sceneBindInfo.getSceneNo())) {
                text = context.getString(R.string.main_bottom_tab_security);
            } else if ("custom notification".equals(sceneBindInfo.getSceneNo())) {//自定义通知
                text = context.getString(R.string.app_notification);
            } else {
                // A space follows the first part only when that part is non-empty, so parts "",
                // "Bedroom", "Lamp" give "Bedroom Lamp". The second and third parts are always
                // joined by a space.
                String[] strArray = DeviceDescUtils.getFloorRoomNamesByUid(familyId, sceneBindInfo.getUid());
                String space = "";
                if (StringUtil2.isNotEmpty(strArray[0])) {
                    space = " ";
                }
                String deviceName = strArray[0] + space + strArray[1] + " " + strArray[2];
                text = deviceName;
            }
        }

        // The count field, not success, selects the failure description.
        int successIndex = sceneBindInfo.getCount();
        String successCount = SceneUtil.getFailDescription(context, successIndex);
        text = text + " " + successCount;
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Only the trailing description is colored; its span runs from the text length minus its
        // length to the end. For example, "Lamp Failed" is 11 characters, so a 6-character
        // "Failed" spans 5 to 11.
        if (!TextUtils.isEmpty(successCount)) {
            ForegroundColorSpan redSpan = new ForegroundColorSpan(
                    AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT));
            builder.setSpan(redSpan, text.length() - successCount.length(), text.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        viewHolder.getRoomName().setText(builder);
        viewHolder.getDeviceName().setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Ignores a null observer instead of passing it on, since the base observable rejects null
     * with an exception.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    private class ViewHolder {
        private TextView roomName;

        private TextView deviceName;

        TextView getDeviceName() {
            return deviceName;
        }

        TextView getRoomName() {
            return this.roomName;
        }

        void setDeviceName(TextView deviceName) {
            this.deviceName = deviceName;
        }

        void setRoomName(TextView roomName) {
            this.roomName = roomName;
        }
    }
}
