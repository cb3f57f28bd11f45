/*
 * Builds, in code, a popup with a cancel and confirm bar over a multiple-choice list of door-lock
 * users, and reports which users' authorized ids are checked. showPopup fills userIds and the row
 * names in the same order, so row i of the list always stands for userIds.get(i), and
 * getCheckedIds relies on that to map checked rows back to ids. The list view and userIds stay in
 * fields between showPopup and the button clicks, and each showPopup call rebuilds both.
 */
package com.zenlavex.homemate.view.popup;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.DoorUserData;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom popup listing the users of a door lock with a check box each. showPopup takes the lock's
 * users (DoorUserBind or DoorUserData rows) and the authorized ids already chosen; confirm hands
 * back the authorized ids that are checked, cancel just closes. Subclasses override the two
 * callbacks.
 */
public class SelectLockMemberPopup extends CommonPopup {
    /**
     * Authorized ids parallel to the list rows; cleared and refilled on each showPopup so ids from
     * an earlier call can't shift the indexes.
     */
    private final List<Integer> userIds = new ArrayList<>();
    private ListView listView;

    /**
     * Users of any other type are skipped, so they get neither a row nor an id, and a null users
     * list shows an empty list. Pre-checking matches ids with contains, e.g. ids [3, 7] with
     * selected [7] checks only row 1.
     */
    public void showPopup(Activity activity, List<?> users, List<Integer> selectedUserIds) {
        mActivity = activity;
        mCommonPopupContext = activity;
        userIds.clear();
        List<String> names = new ArrayList<>();
        if (users != null) {
            for (Object user : users) {
                if (user instanceof DoorUserBind) {
                    userIds.add(((DoorUserBind) user).getAuthorizedId());
                    names.add(((DoorUserBind) user).getName());
                } else if (user instanceof DoorUserData) {
                    userIds.add(((DoorUserData) user).getAuthorizedId());
                    names.add(((DoorUserData) user).getName());
                }
            }
        }
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancelButton = new Button(activity);
        cancelButton.setText(R.string.cancel);
        // Both buttons close the popup before calling the overridable callback.
        cancelButton.setOnClickListener(v -> {
            dismiss();
            cancelClicked();
        });
        Button confirmButton = new Button(activity);
        confirmButton.setText(R.string.confirm);
        // getCheckedIds reads the list's check state as it stands at the moment of the click.
        confirmButton.setOnClickListener(v -> {
            dismiss();
            confirmClicked(getCheckedIds());
        });
        // Width 0 with weight 1 for each button splits the bar evenly between them.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        listView = new ListView(activity);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < userIds.size(); i++) {
            // Every row's state is set explicitly, so a row whose id isn't in selectedUserIds
            // starts unchecked; a null selection leaves all rows unchecked.
            listView.setItemChecked(i, selectedUserIds != null && selectedUserIds.contains(userIds.get(i)));
        }
        root.addView(buttons);
        // The list gets a fixed height of 300 dp turned into pixels by the screen density, e.g.
        // 900 px at density 3.0; a longer list scrolls inside it.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (activity.getResources().getDisplayMetrics().density * 300)));
        show(activity, root, true, true, 0);
    }

    /** The authorized ids of the checked rows, in list order. */
    public List<Integer> getCheckedIds() {
        // Returns an empty list if showPopup has never run, since listView is still null then.
        List<Integer> checked = new ArrayList<>();
        if (listView != null) {
            for (int i = 0; i < userIds.size(); i++) {
                if (listView.isItemChecked(i)) {
                    checked.add(userIds.get(i));
                }
            }
        }
        return checked;
    }

    /**
     * Called after the popup is dismissed on cancel; does nothing unless overridden.
     */
    public void cancelClicked() {
    }

    /**
     * Receives the checked authorized ids after the popup is dismissed; the list may be empty.
     * Does nothing unless overridden.
     */
    public void confirmClicked(List<Integer> selectedList) {
    }
}
