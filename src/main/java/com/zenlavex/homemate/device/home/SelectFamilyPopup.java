package com.zenlavex.homemate.device.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.dao.MessageCommonDao;
import com.zenlavex.homemate.dao.MessageSecurityDao;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.security.SecurityUtils;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.PhoneUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.List;

public class SelectFamilyPopup extends PopupWindow implements View.OnClickListener {

    private Context context;
    private Activity mActivity;

    private List<Family> families;
    private int selectRoomPosition;

    private ListView listView;

    private LayoutInflater inflater;
    private MessageCommonDao messageCommonDao = MessageCommonDao.getInstance();

    protected String userId;

    private OnItemClickListener onItemClickListener;

    private View mView;
    private ImageView familyIcon;
    private ImageView familyMessage;
    private MessageSecurityDao mMessageSecurityDao = new MessageSecurityDao();

    public SelectFamilyPopup(Activity context, List<Family> families, int selectRoomPosition) {
        this.context = context;
        this.mActivity = context;
        inflater = LayoutInflater.from(context);
        //需加下面代码，否则点外边和BACK键无效
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // Make PopupWindow expand on full screen // 设置宽高为全屏的宽高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // 设置背景
        this.setBackgroundDrawable(new BitmapDrawable());
        this.families = families;
        this.selectRoomPosition = selectRoomPosition;
        userId = UserCache.getCurrentUserId(context);
        //LayoutInflater是用来找layout下xml布局文件，并且实例化
        mView = LayoutInflater.from(context).inflate(R.layout.popup_select_family_layout, null);
        setContentView(mView);//设置内容view
        initUI();
    }

    //通过下标获取家庭信息
    public Family getFamilyByPosition(int position) {
        if (CollectionUtils.isNotEmpty(families) && families.size() > position && position >= 0) {
            return families.get(position);
        } else {
            return null;
        }
    }

    private void initUI() {
        listView = (ListView) getContentView().findViewById(R.id.familyList);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SelectFamilyPopup.this.dismiss();
                selectRoomPosition = position;
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, position);
                }
            }
        });
        listView.setAdapter(adapter);
        if (selectRoomPosition >= 0) {
            listView.setSelection(selectRoomPosition);
        }

        View rootView = getContentView().findViewById(R.id.ll_root);
        rootView.setOnClickListener(this);// 点击根布局,取消显示

        /*初始化状态栏距离顶部要空出的距离*/

        View status_bar_view = getContentView().findViewById(R.id.status_bar_view);
        int statusHeight = PhoneUtil.getStatusHeight(mActivity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, statusHeight);
        status_bar_view.setLayoutParams(layoutParams);

        /*设置当前的图标*/
        familyIcon = (ImageView) mView.findViewById(R.id.familyIcon);
        familyMessage = (ImageView) mView.findViewById(R.id.familyMessage);
    }

    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.popup_select_family_item, null);
                holder.familyIcon = (ImageView) convertView.findViewById(R.id.familyIcon);
                holder.familyMessage = (ImageView) convertView.findViewById(R.id.familyMessage);
                holder.familyName = (TextView) convertView.findViewById(R.id.familyName);
                holder.familyChecked = (ImageView) convertView.findViewById(R.id.familyChecked);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            Family family = families.get(position);
            convertView.setTag(R.id.tag_family, family);
            String familyName = family.getFamilyName();
            if (!StringUtil.isEmpty(familyName)) {
                holder.familyName.setText(family.getFamilyName());
            }

            int defRes;
            if (position == selectRoomPosition) {
                convertView.setBackgroundDrawable(context.getResources().getDrawable(R.color.home_select_family_list_item_selected));
                defRes = R.drawable.icon_house_smal;
            } else {
                convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.popup_menu_item_new));
                defRes = R.drawable.icon_house_smal;
            }

            String pic = family.getPic();
            ImageLoader.getInstance().displayCircleImg(pic, holder.familyIcon, defRes);
            if (position != selectRoomPosition) {
                int unreadCount = messageCommonDao.selUnreadCount(userId, family.getFamilyId());
                boolean isHaveUnRead = mMessageSecurityDao.isHaveUnRead(family.getFamilyId());
                boolean isMustShow = (Boolean) SecurityUtils.isMustShowRedPoint(family.getFamilyId())
                        .get("isMustShow");
                if (unreadCount > 0 || isHaveUnRead || isMustShow) {
                    holder.familyMessage.setVisibility(View.VISIBLE);
                } else {
                    holder.familyMessage.setVisibility(View.GONE);
                }
            } else {
                holder.familyMessage.setVisibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return families.get(position);
        }

        @Override
        public int getCount() {
            return families.size();
        }

        class Holder {
            private ImageView familyIcon;
            private ImageView familyMessage;
            private TextView familyName;
            private ImageView familyChecked;
        }
    };

    @Override
    public void onClick(View v) {
        dismiss(); // 点击外部,隐藏
    }


    //显示popup的方法
    public void show(Family family, boolean isHaveMessage) {
        if (null != family) {
            ImageLoader.getInstance().displayCircleImg(family.getPic(), familyIcon, R.drawable.icon_house_smal);
            familyMessage.setVisibility(isHaveMessage ? View.VISIBLE : View.INVISIBLE);
            setClippingEnabled(false);
            showAtLocation(mView, Gravity.CENTER, 0, 0);
        }
    }

    public void refresh(List<Family> families, int selectRoomPosition) {
        this.families = families;
        this.selectRoomPosition = selectRoomPosition;
        this.userId = UserCache.getCurrentUserId(context);
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemOnClickListener) {
        this.onItemClickListener = onItemOnClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
