/*
 * Shows a device's alarm history as a list of date header rows mixed with alarm rows. Header rows
 * are pinned while the list scrolls. The constructor starts an asynchronous request for
 * object-storage credentials. When that request succeeds, the callback builds an OSS client and
 * stores the bucket name. Each alarm row passes the client and bucket to FenrofenUtils to load its
 * picture, so rows drawn before the token arrives get null for both. Callers fill the adapter
 * through replaceItems or appendItems. Tapping a row hands its alarm message to the
 * OnAlarmClickListener.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.fenrofen.alarm.FenrofenDeviceAlarmMessage;
import com.zenlavex.homemate.security.adapters.Section;
import com.zenlavex.homemate.view.custom.PinnedSectionListView;
import com.zenlavex.homemate.view.custom.XCRoundRectImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Alarm list with pinned date headers. Section items are headers; every other item is cast to
 * FenrofenDeviceAlarmMessage.
 */
public class FenrofenAlarmAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    /**
     * Mixed list of Section headers and alarm messages. assignItems stores the caller's list by
     * reference, so appendItems also changes the caller's list.
     */
    private List<Object> items;
    public final static int TYPE_DATE = 0;
    public final static int TYPE_ALARM = 1;
    /**
     * Both stay null until the token callback succeeds. They are written on that callback and read
     * in getAlarmView.
     */
    private OSSClient ossClient;
    private String bucket;
    private final CameraInfo camera;
    private Context context;
    private OnAlarmClickListener listener;



    /**
     * The token request starts before the items are assigned. Because the reply is asynchronous,
     * the first rows may be drawn without an OSS client.
     */
    public FenrofenAlarmAdapter(Context context, CameraInfo camera, String fenrofenUUID, List<Object> items, OnAlarmClickListener listener) {
        this.context = context;
        this.camera = camera;
        requestOssToken(fenrofenUUID);
        assignItems(items);
        this.listener = listener;
    }

    /**
     * Reads ak, sk, token, endpoint and bucket from the "result" object of the reply and wraps
     * them in an STS credential provider. A JSONException is only printed, which leaves ossClient
     * null. An error reply is only logged.
     */
    private void requestOssToken(String uuid) {
        FenrofenUser.getInstance().getOssImageToken(uuid, new IStringResultCallback() {
            @Override
            public void onError(int i, String s) {
                MyLogger.wlog().e("getOssImageToken fail code=" + i + ",error=" + s);
            }

            @Override
            public void onSuccess(String s) {

                try {
                    BaseJSONObject jsonObj = new BaseJSONObject(s).optBaseJSONObject("result");
                    String ak = jsonObj.optString("ak");
                    String sk = jsonObj.optString("sk");
                    String token = jsonObj.optString("token");
                    String ep = jsonObj.optString("endpoint");
                    bucket = jsonObj.optString("bucket");

                    OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(ak, sk, token);
                    ClientConfiguration conf = new ClientConfiguration();

                    // 建立连接的超时时间(毫秒)
                    conf.setConnectionTimeout(15 * 1000);

                    // socket超时时间(毫秒)
                    conf.setSocketTimeout(15 * 1000);

                    // 最大并发数
                    conf.setMaxConcurrentRequest(5);

                    // 失败重试次数
                    conf.setMaxErrorRetry(2);
                    // The client is built with the application instance rather than the adapter's
                    // context.
                    ossClient = new OSSClient(ViHomeProApp.getInstance(), ep, credentialProvider, conf);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public int getCount() {
        // A null list counts as empty. assignItems never stores null, so this only guards the
        // field's initial state.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return items != null ? items.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position, so ids are not stable when items are inserted.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts, matching TYPE_DATE and TYPE_ALARM, so ListView recycles headers and alarm
        // rows separately.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (items != null) {
            Object item = items.get(position);
            // Any non-Section item, including null, is reported as an alarm row.
            if (isSection(item)) {
                return TYPE_DATE;
            } else {
                return TYPE_ALARM;
            }
        }
        return TYPE_DATE;
    }

    private boolean isSection(Object object){
        return object != null && object instanceof Section;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int viewType = getItemViewType(position);
        if (viewType == TYPE_DATE) {
            return getDateView(position, convertView, parent);
        } else {
            return getAlarmView(position, convertView, parent);
        }
    }

    class AlarmViewHolder {
        int position;
        ConstraintLayout parent;
        XCRoundRectImageView image;
        TextView timeText;
        ImageView typeIcon;
        TextView typeText;
        LinearLayout container;
    }

    class DateHeaderHolder{
        TextView dateText;
    }

    /**
     * A recycled header view keeps its DateHeaderHolder through the view tag, which avoids
     * repeated findViewById calls.
     */
    private View getDateView(int position, View convertView, ViewGroup parent) {
        DateHeaderHolder holder = null;
        if (null == convertView) {
            holder = new DateHeaderHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_alarm_msg_date, null);
            holder.dateText = convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        } else {
            if (convertView.getTag() instanceof DateHeaderHolder) {
                holder = (DateHeaderHolder) convertView.getTag();
            }

        }

        // The header text is the Section's extra data, formatted by FenrofenUtils.getShortDate.
        Section item = (Section) items.get(position);
        String dateString = FenrofenUtils.getShortDate(item.getExtraData());
        holder.dateText.setText(dateString);
        return convertView;
    }

    private View getAlarmView(int position, View convertView, ViewGroup parent) {
        AlarmViewHolder holder = null;
        // A recycled view whose tag is not an AlarmViewHolder is inflated again instead of being
        // reused.
        if (null == convertView || !(convertView.getTag() instanceof AlarmViewHolder)) {
            holder = new AlarmViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_fenrofen_alarm_msg, null);
            // A position of -1 means no row has been bound yet, so the first bind never matches a
            // real position.
            holder.position = -1;
            holder.parent = convertView.findViewById(R.id.item_parent);
            holder.timeText = convertView.findViewById(R.id.tv_alarm_time);
            holder.typeIcon = convertView.findViewById(R.id.iv_alarm_type_icon);
            holder.typeText = convertView.findViewById(R.id.tv_alarm_type_text);
            holder.image = convertView.findViewById(R.id.iv_alarm_image);
            convertView.setTag(holder);
        } else {
            holder = (AlarmViewHolder) convertView.getTag();
        }

        FenrofenDeviceAlarmMessage item = (FenrofenDeviceAlarmMessage) items.get(position);

        String date = FenrofenUtils.getAlarmTime(item);
        holder.timeText.setText(date);

        holder.typeIcon.setImageResource(FenrofenUtils.getAlarmIcon(item.getImageAlertType()));
        holder.typeText.setText(FenrofenUtils.getAlarmTypeName(context, item.getImageAlertType()));

        // True when this holder last showed the same position. Example: a holder last bound at
        // position 5 and bound again at 5 gives true; one last at 3 gives false.
        boolean positionChanged = position == holder.position;

        FenrofenUtils.loadFenrofenAlarmImage(context, camera, item, ossClient, bucket, holder.image, positionChanged);

        // Stored after the image call, so the next bind compares against this position.
        holder.position = position;
        // A new listener is set on every bind, so a recycled row reports the alarm it currently
        // shows.
        holder.parent.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAlarmClick(item);
            }
        });
        return convertView;
    }

    /**
     * Swaps in the new list (null becomes an empty list) and refreshes the view.
     */
    public void replaceItems(List<Object> items) {
        assignItems(items);
        notifyDataSetChanged();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only date headers stay pinned at the top while scrolling.
        return viewType == TYPE_DATE;
    }

    /**
     * Creates the list if it is missing and adds to the end. A null argument makes addAll throw
     * NullPointerException.
     */
    public void appendItems(List<Object> items) {
        if(this.items == null){
            this.items = new ArrayList<>();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public List<Object> getItems() {
        return items;
    }

    /**
     * Does not call notifyDataSetChanged. The constructor relies on this, and replaceItems
     * notifies afterwards.
     */
    public void assignItems(List<Object> items) {
        if(items == null){
            this.items = new ArrayList<>();
        }else {
            this.items = items;
        }
    }

    public interface OnAlarmClickListener {
        void onAlarmClick(FenrofenDeviceAlarmMessage alarm);
    }
}
