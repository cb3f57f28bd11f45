package com.zenlavex.homemate.device.infrared;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.view.custom.IrButton;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for the keys of a self-learned remote (DeviceIr rows of one device). Each cell is an
 * IrButton whose order is the key's command. The mode decides what a tap does:
 * MODE_LEARN: tapping learns the key, and a trailing cell adds a key (OnAddKeyListener);
 * MODE_CONTROL: tapping sends the key's code through the screen (IrButton.IrKeyHandler);
 * MODE_SELECT: tapping marks that one key and reports it to the OnCheckedResultListener.
 */
public class IrKeyAdapter extends BaseAdapter {
    public static final int MODE_LEARN = 1;
    public static final int MODE_CONTROL = 2;
    public static final int MODE_SELECT = 4;

    /**
     * Told when the add cell (learn mode) is tapped. Screens implement one of the two names.
     */
    public interface OnAddKeyListener {
        default void onAddKeyClick() {
            openButtonNameActivity();
        }

        default void openButtonNameActivity() {
        }
    }

    /**
     * Told the key name and command of the key marked in select mode; checked is false when the
     * mark was removed.
     */
    public interface OnCheckedResultListener {
        void onCheckedResult(String keyName, String command, boolean checked);
    }

    private final Context context;
    private final int mode;
    private List<DeviceIr> keys = new ArrayList<>();
    private OnAddKeyListener onAddKeyListener;
    private OnCheckedResultListener onCheckedResultListener;
    private NavigationBar navigationBar;
    /** Command of the key marked in select mode, null when none. */
    private String selectedKey;

    public IrKeyAdapter(Context context, List<DeviceIr> keys, int mode) {
        this.context = context;
        this.mode = mode;
        setKeys(keys);
    }

    private void setKeys(List<DeviceIr> list) {
        keys = list == null ? new ArrayList<DeviceIr>() : list;
    }

    public void setOnAddKeyListener(OnAddKeyListener onAddKeyListener) {
        this.onAddKeyListener = onAddKeyListener;
    }

    public void setOnCheckedResultListener(OnCheckedResultListener onCheckedResultListener) {
        this.onCheckedResultListener = onCheckedResultListener;
    }

    /** The title bar on which the keys show the progress of sending a code. */
    public void setNavigationBar(NavigationBar navigationBar) {
        this.navigationBar = navigationBar;
        notifyDataSetChanged();
    }

    /** Marks the key with this command (select mode); an empty or unknown command marks none. */
    public void setSelectedKey(String command) {
        selectedKey = TextUtils.isEmpty(command) ? null : command;
        notifyDataSetChanged();
    }

    public void setData(List<DeviceIr> list) {
        setKeys(list);
        notifyDataSetChanged();
    }

    public void updateKeys(List<DeviceIr> list) {
        setData(list);
    }

    private boolean hasAddCell() {
        return mode == MODE_LEARN;
    }

    @Override
    public int getCount() {
        return keys.size() + (hasAddCell() ? 1 : 0);
    }

    @Override
    public DeviceIr getItem(int position) {
        return position < keys.size() ? keys.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final IrButton button;
        if (convertView instanceof IrButton) {
            button = (IrButton) convertView;
        } else {
            button = new IrButton(context);
            button.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        button.setOnClickListener(null);
        button.setOnLongClickListener(null);
        button.setOnCheckedResultListener(null);
        final DeviceIr deviceIr = getItem(position);
        if (deviceIr == null) {
            // The add cell of learn mode.
            button.setTag(null);
            button.setText("+");
            button.setSelected(false);
            button.setAlpha(1f);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAddKeyListener != null) {
                        onAddKeyListener.onAddKeyClick();
                    }
                }
            });
            return button;
        }
        button.setTag(deviceIr.getCommand());
        button.setText(deviceIr.getKeyName());
        button.setNavigationBar(navigationBar);
        button.initStatus(context, uidOf(deviceIr), UserAccountPreferences.getCurrentUserName(context),
                deviceIr.getDeviceId());
        if (mode == MODE_SELECT) {
            button.setSelected(selectedKey != null && selectedKey.equals(deviceIr.getCommand()));
            button.setOnCheckedResultListener(new IrButton.OnCheckedResultListener() {
                @Override
                public void onCheckedResult(String keyName, String command, boolean checked) {
                    selectedKey = checked ? command : null;
                    if (onCheckedResultListener != null) {
                        onCheckedResultListener.onCheckedResult(keyName, command, checked);
                    }
                    notifyDataSetChanged();
                }
            });
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    button.onChecked();
                }
            });
        } else if (mode == MODE_LEARN) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    button.onlongClick();
                }
            });
        } else {
            button.setHasVoice(true);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    button.onClick();
                }
            });
            button.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    button.onlongClick();
                    return true;
                }
            });
        }
        return button;
    }

    /** The key's uid is that of the device it was learned on. */
    private static String uidOf(DeviceIr deviceIr) {
        return deviceIr.getUid();
    }
}
