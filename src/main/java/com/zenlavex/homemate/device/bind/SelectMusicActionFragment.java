/*
 * Shows four fixed music actions for the Device given in the fragment arguments and returns the
 * tapped one to the host activity. The "device" and "action" arguments are read once, when the
 * view is first created, and the incoming action goes to the adapter along with the list. A tap
 * puts the chosen Action under "action" with RESULT_OK and finishes the host activity.
 */
package com.zenlavex.homemate.device.bind;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.device.bind.adapter.MusicActionAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectMusicActionFragment extends NewBaseFragment implements AdapterView.OnItemClickListener {

    @BindView(R.id.lv_action)
    ListView lvMusicAction;

    private MusicActionAdapter adapter;
    private List<Action> actions = new ArrayList<>();
    private Device device;
    private Action action;

    /**
     * Without a device the action gets an empty device id and no uid; the label is stored as both
     * action name and name.
     */
    private Action createAction(String groupId, int type, int dimmingLevel, int temperatureLevel, int colorLevel, String name) {
        Action action = new Action(device != null ? device.getDeviceId() : "", groupId,
                type, dimmingLevel, temperatureLevel, colorLevel, name);
        if (device != null) {
            action.setUid(device.getUid());
        }
        action.setActionName(name);
        action.setName(name);
        return action;
    }

    private void initActions() {
        // Each option pairs a group id and a type number with its label: "mixpad card" 1, and
        // "song control" 12 play/pause, 6 previous, 7 next.
        Action mixpad = createAction("mixpad card", 1, 0, 0, 0
                , getResources().getString(R.string.mixpad_key_setup_only_display_music_card));
        Action music_play = createAction("song control", 12, 0, 0, 0
                , getResources().getString(R.string.play_pause));
        Action music_prev = createAction("song control", 6, 0, 0, 0
                , getResources().getString(R.string.song_pre));
        Action music_next = createAction("song control", 7, 0, 0, 0
                , getResources().getString(R.string.song_next));
        actions.add(mixpad);
        actions.add(music_play);
        actions.add(music_prev);
        actions.add(music_next);
    }

    @Override
    protected View createContentView() {
        // The view and list are built only once, so a later call reuses rootView and does not add
        // the four actions again.
        if (rootView == null) {
            rootView = LayoutInflater.from(getHostActivity())
                    .inflate(R.layout.fragment_select_music_action, null);
            ButterKnife.bind(this, rootView);
            // Must run before initActions, because createAction reads device.
            initParams();
            initActions();
            adapter = new MusicActionAdapter(getActivity(), actions, action);
            lvMusicAction.setAdapter(adapter);
            lvMusicAction.setOnItemClickListener(this);
        }
        return rootView;
    }

    /**
     * 接收参数
     */
    private void initParams() {
        // The fragment must be created with arguments; both values may be absent, leaving the
        // fields null.
        device = (Device) getArguments().getSerializable("device");
        action = (Action) getArguments().getSerializable("action");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns the adapter's item at the tapped position, not the incoming action field it
        // shadows.
        Action action = (Action) adapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra("action", action);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
