/*
 * Lets a user build a list of floors and their rooms and then save it. floorsList holds one
 * single-key map per floor, from the Floor to its room list, and the adapter draws that same list.
 * The plus and minus buttons grow the list up to five floors or pass deletion to the adapter. Room
 * and floor views passed to the public handlers open add or rename screens, and their results are
 * written back at the positions recorded before launch. Saving sends a copy without the trailing
 * "add room" tile, and the screen closes when the result is 0.
 */
package com.zenlavex.homemate;

import com.zenlavex.homemate.common.BaseActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.adapter.FirstSetFloorListAdapter;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.data.ErrorMessage;
import com.zenlavex.homemate.model.AddFloorAndRoom;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.ui.ConfirmAndCancelPopup;
import com.zenlavex.homemate.roomfloor.util.FloorAndRoomUtil;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.NavigationGreenBar;
import com.zenlavex.homemate.view.NavigationTextBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 第一次登陆的时候，显示的设置楼层和房间的页面
 */
public class FirstSetFloorAndRoomActivity extends BaseActivity implements View.OnClickListener,
		AbsListView.OnScrollListener {
	private final String TAG = FirstSetFloorAndRoomActivity.class
			.getSimpleName();
	private Context mContext;
	private Button add_floor_btn;
	private Button minus_floor_btn;
	private TextView floor_number_tv;
	private ListView floorListView;
	private FirstSetFloorListAdapter firstSetFloorListAdapter;
	/**
	 * Passed by reference to the adapter, so any change here shows once notifyDataSetChanged runs;
	 * in every room list the last entry is the "add room" tile.
	 */
	private ArrayList<HashMap<Floor, List<Room>>> floorsList;
	private HashMap<Floor, List<Room>> floorHashMap;
	private Floor floor;
	private Room room;
	private String userName;
	private String uid;
	private RoomDao roomDao;
	private List<Floor> floors;
	private List<Room> rooms;
	private SavaPopup savaPopup;
	private TextView floorNameTextView;
	private ImageView deleteRoomImageView;
	private AddFloorAndRoomControl addFloorAndRoomControl;
	private View emptyView = null;
	/**
	 * Set just before a child screen is started and read back in onActivityResult to find the
	 * floor or room to update, so nothing should change them in between.
	 */
	private int floorPosition;
	private int roomPosition;
	/**
	 * 用于获取添加新房间的名称
	 */
	private final int GET_ROOM_NAME = 1;
	/**
	 * 用于获取修改房间的名称
	 */
	private final int RENAME_ROOM_NAME = 2;
	/**
	 * 用于获取修改楼层的名称
	 */
	private final int RENAME_FLOOR_NAME = 3;
	/**
	 * 最多楼层的数量：5层
	 */
	private final int MAX_FLOOR_COUNT = 5;

	private NavigationGreenBar navigationTextBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_floor_and_room);
		// initView must run first because initListener and initData use the views it looks up;
		// initData ends with modifyTitleBar, which needs the buttons and the navigation bar.
		initView();
		initListener();
		initData();
	}

	private void initView() {
		mContext = this;
		add_floor_btn = (Button) findViewById(R.id.add_floor_btn);
		minus_floor_btn = (Button) findViewById(R.id.minus_floor_btn);
		floor_number_tv = (TextView) findViewById(R.id.floor_number_tv);
		floorListView = (ListView) findViewById(R.id.floorList_lv);
		emptyView = LayoutInflater.from(mContext).inflate(R.layout.floorlist_empty_view, null);
		View view = LayoutInflater.from(mContext).inflate(R.layout.floor_list_item, null);
		floorNameTextView = (TextView) view.findViewById(R.id.floorName_tv);
		
		View roomItemView = LayoutInflater.from(mContext).inflate(R.layout.room_gv_item, null);
		deleteRoomImageView = (ImageView) roomItemView.findViewById(R.id.del_iv);
		
		navigationTextBar = (NavigationGreenBar)findViewById(R.id.navigation_ll);
		savaPopup = new SavaPopup();
	}

	private void initData() {
		uid = UserCache.getCurrentMainUid(mContext);
		userName = UserCache.getCurrentUserName(mContext);
		roomDao = RoomDao.getInstance();
		addFloorAndRoomControl = new AddFloorAndRoomControl(mContext);
		rooms = new ArrayList<Room>();
		floors = new ArrayList<Floor>();

		floorHashMap = new HashMap<Floor, List<Room>>();
		floorsList = new ArrayList<HashMap<Floor, List<Room>>>();
		firstSetFloorListAdapter = new FirstSetFloorListAdapter(mContext,
				floorsList,true);
		firstSetFloorListAdapter.setOnModifyTitleBarListener(new FirstSetFloorListAdapter.OnModifyTitleBarListener() {

			@Override
			public void onModifyTitleBar() {
				modifyTitleBar();

			}
		});
		floorListView.setAdapter(firstSetFloorListAdapter);
		// floors was created empty just above, so this first branch is the one taken: the list is
		// hidden and emptyView is put into the list's parent.
		if (floors == null || floors.size() == 0) {
			if (floorListView != null) {
				floorListView.setVisibility(View.GONE);
				if (emptyView != null) {
					emptyView.setVisibility(View.GONE);
					((ViewGroup) floorListView.getParent())
							.removeView(emptyView);

					((ViewGroup) floorListView.getParent())
							.addView(emptyView);
					// From here the ListView shows emptyView while the adapter is empty and shows
					// itself once rows exist.
					floorListView.setEmptyView(emptyView);
					firstSetFloorListAdapter.notifyDataSetChanged();

				}
			}
		} else {
			if (emptyView != null) {
				((ViewGroup) floorListView.getParent()).removeView(emptyView);
			}
			floorListView.setVisibility(View.VISIBLE);
		}

		modifyTitleBar();
	}

	private void initListener() {
		add_floor_btn.setOnClickListener(this);
		minus_floor_btn.setOnClickListener(this);
		deleteRoomImageView.setOnClickListener(this);
		floorNameTextView.setOnClickListener(this);
		floorListView.setOnScrollListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.floorName_tv:// 修改楼层名称
			floor = (Floor) floorNameTextView.getTag();
			Intent intent = new Intent();
			intent.setClass(mContext, RenameFloorNameActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("floor", floor);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.minus_floor_btn:
			// The button is disabled and greyed after every tap, so further taps do nothing until
			// modifyTitleBar re-enables it with at least one floor present.
			if (isDeleteFloorButtonClickable()) {
				deleteFloor();
			}
			setDeleteFloorButtonClickable(false);
			break;
		case R.id.add_floor_btn:
			addFloor();
			break;

		default:
			break;
		}

	}

	private void addFloor() {
		// The new floor gets the current count as its index: with 4 floors it is built with index
		// 4, the count becomes 5 and modifyTitleBar then disables "+".
		if (floorsList != null && floorsList.size() < MAX_FLOOR_COUNT) {
			floorsList.add(FloorAndRoomUtil.getFloorAndCommonRooms2(mContext,
					floorsList.size()));
			firstSetFloorListAdapter.notifyDataSetChanged();
			// 设置标题栏上楼层的数目
			modifyTitleBar();
			// Scrolls to the row that was just appended.
			floorListView.smoothScrollToPosition(floorsList.size() - 1);
		}
	}

	private void deleteFloor() {
		int floorSize = floorsList.size();
		if (floorSize > 0) {
			// Only scrolls to the last floor and asks the adapter to refresh in delete mode;
			// floorsList itself is not changed here.
			floorListView.smoothScrollToPosition(floorsList.size() - 1 < 0 ? 0
					: floorsList.size() - 1);
			firstSetFloorListAdapter.deleteRefresh(true);
		}
	}

	public void addRoom(View view) {
		room = (Room) view.getTag();
		// The content description is "floor|room|roomCount". For "1|3|4" the tapped view is the
		// last tile, the "add room" tile, so AddNewRoomActivity opens. For "1|0|4" the rename
		// screen opens. A room index past the last tile does nothing.
		String[] position = view.getContentDescription().toString()
				.split("\\|");
		floorPosition = Integer.valueOf(position[0]);// 第几层
		roomPosition = Integer.valueOf(position[1]);// 房间的顺序
		int roomSize = Integer.valueOf(position[2]);// 该楼层的房间数目

		if (roomPosition == roomSize - 1) {
			// 跳转到添加房间的界面
			Intent intent = new Intent();
			intent.setClass(mContext, AddNewRoomActivity.class);
			intent.putExtra("srcActivity", FirstSetFloorAndRoomActivity.class
					.getSimpleName());
			startActivityForResult(intent, GET_ROOM_NAME);
		} else if (roomPosition < roomSize - 1) {
			// 跳转到重命名房间名称的界面
			Intent intent = new Intent();
			intent.setClass(mContext, RenameRoomNameActivity.class);

			Bundle bundle = new Bundle();
			bundle.putSerializable("room", room);
			intent.putExtras(bundle);
			startActivityForResult(intent, RENAME_ROOM_NAME);
		}
	}

	@Override
	public void leftTitleClick(View v) {
		savaPopup.showPopup(this, getResources().getString(
				R.string.cancle_set_floor_room), getResources().getString(
				R.string.continue_set), getResources().getString(R.string.quit));
	}

	@Override
	public void rightTitleClick(View v) {
		// Each map in floorsList holds exactly one Floor key, so values().toArray()[0] is that
		// floor's room list. The last entry of every list is the "add room" placeholder, and it is
		// left out of copies that are sent, so the shown lists keep it for a later save.
		ArrayList<HashMap<Floor, List<Room>>> sendList = new ArrayList<HashMap<Floor, List<Room>>>();
		for (HashMap<Floor, List<Room>> floorHashMap : floorsList) {
			// 每个楼层的最后一个房间名是“添加房间”按钮，所以不要传给服务器
			List<Room> rooms = new ArrayList<Room>((List<Room>) floorHashMap.values().toArray()[0]);
			rooms.remove(rooms.size() - 1);
			HashMap<Floor, List<Room>> sendMap = new HashMap<Floor, List<Room>>();
			sendMap.put((Floor) floorHashMap.keySet().toArray()[0], rooms);
			sendList.add(sendMap);
		}
		// The request goes out only when there is at least one floor; modifyTitleBar also hides
		// the right button when the list is empty.
		if (floorsList != null && floorsList.size() > 0) {
			addFloorAndRoomControl.startAddFloorAndRoom(userName, uid,
					sendList);
		}
		// The dialog shown here is dismissed in onAddFloorAndRoomResult.
		showDialogNow();

	}

	public void renameFloorName(View v) {
		floor = (Floor) v.getTag();
		// For floor views the content description holds only the floor index.
		floorPosition = Integer.valueOf(v.getContentDescription().toString());
		Intent intent = new Intent();
		intent.setClass(mContext, RenameFloorNameActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("floor", floor);
		intent.putExtras(bundle);
		startActivityForResult(intent, RENAME_FLOOR_NAME);
	}

	public void deleteRoom(View view) {// 删除房间
		LogUtil.d(TAG, "deleteRoom()");
		String[] position = view.getContentDescription().toString()
				.split("\\|");
		floorPosition = Integer.valueOf(position[0]);// 第几层
		roomPosition = Integer.valueOf(position[1]);// 第几个房间

		HashMap<Floor, List<Room>> floorHashMap = floorsList.get(floorPosition);
		// values() returns the stored list itself, so the removal changes floorsList directly. For
		// example, "0|2" removes the third room of the first floor.
		List<Room> rooms = (List<Room>) floorHashMap.values().toArray()[0];
		rooms.remove(roomPosition);

		firstSetFloorListAdapter.notifyDataSetChanged();

	}

	/**
	 * 设置删除楼层的按钮是否可点击
	 * 
	 * @param clickable
	 */
	private void setDeleteFloorButtonClickable(boolean clickable) {
		minus_floor_btn.setClickable(clickable);
		minus_floor_btn.setBackgroundResource(R.drawable.bg_less_pressed);
	}

	/**
	 * 删除楼层的按钮是否可点击
	 */
	private boolean isDeleteFloorButtonClickable() {
		return minus_floor_btn.isClickable();
	}

	private void modifyTitleBar() {// 修改标题栏的楼层数和添加楼层按钮的样式
		LogUtil.d(TAG, "modifyTitleBar() - 楼层大小为："
				+ floorsList.size());
		// Shows the floor count, hides the save button when there are no floors, enables "-" only
		// with floors present and enables "+" only below MAX_FLOOR_COUNT.
		floor_number_tv.setText("" + floorsList.size());

		if (floorsList.size() > 0) {
			navigationTextBar.show(NavigationTextBar.RIGHT);
		} else {
			navigationTextBar.hide(NavigationTextBar.RIGHT);
		}
		
		// 删除“-”(删除楼层)按钮的更新
		if (floorsList == null || floorsList.size() == 0) {
			minus_floor_btn.setClickable(false);
			minus_floor_btn.setBackgroundResource(R.drawable.bg_less_pressed);
		} else {
			minus_floor_btn.setClickable(true);
			minus_floor_btn.setBackgroundResource(R.drawable.bg_less_widget);
		}
		// 添加“+”(添加楼层)按钮的更新
		if (floorsList != null && floorsList.size() < MAX_FLOOR_COUNT) {
			add_floor_btn.setClickable(true);
			add_floor_btn.setBackgroundResource(R.drawable.bg_add_widget);
		} else {
			add_floor_btn.setClickable(false);
			add_floor_btn.setBackgroundResource(R.drawable.bg_add_pressed);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case GET_ROOM_NAME:
			// A null data Intent, such as when the child screen returns without a result, leaves
			// the list unchanged.
			if (data != null) {
				String roomName = data.getExtras().getString("roomName");
				Room room = new Room();
				room.setRoomName(roomName);

				HashMap<Floor, List<Room>> floorHashMap = floorsList
						.get(floorPosition);
				List<Room> rooms = (List<Room>) floorHashMap.values().toArray()[0];
				// Inserting at size - 1 keeps the "add room" tile last: [A, B, Add] becomes [A, B,
				// New, Add].
				rooms.add(rooms.size() - 1, room);

				firstSetFloorListAdapter.notifyDataSetChanged();
			}
			break;
		case RENAME_ROOM_NAME:
			if (data != null) {
				String roomName = data.getExtras().getString("newRoomName");
				HashMap<Floor, List<Room>> floorHashMap = floorsList
						.get(floorPosition);
				List<Room> rooms = (List<Room>) floorHashMap.values().toArray()[0];
				// Renames the Room object in place at the roomPosition saved by addRoom.
				rooms.get(roomPosition).setRoomName(roomName);
				firstSetFloorListAdapter.notifyDataSetChanged();
			}
			break;
		case RENAME_FLOOR_NAME:
			if (data != null) {
				String floorName = data.getExtras().getString("newFloorName");
				// The floor is the map's only key and is renamed in place, so the map keeps its
				// room list.
				Floor floor = (Floor) floorsList.get(floorPosition).keySet()
						.toArray()[0];
				floor.setFloorName(floorName);
				firstSetFloorListAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the back key never closes the screen directly; leaving goes
		// through the popup's cancel.
		savaPopup.showPopup(this, getResources().getString(
				R.string.cancle_set_floor_room), getResources().getString(
				R.string.continue_set), getResources().getString(R.string.quit));
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/**
	 * confirm only closes the popup and keeps the user on this screen; cancel closes it and
	 * finishes the activity.
	 */
	private class SavaPopup extends ConfirmAndCancelPopup {

		@Override
		public void confirm() {
			this.dismiss();
		}

		@Override
		public void cancel() {
			this.dismiss();
			FirstSetFloorAndRoomActivity.this.finish();
		}

	}

	@Override
	protected void onDestroy() {// 界面销毁时隐藏对话框
		// Dismissing the popup before the activity is destroyed keeps its window from outliving
		// the activity.
		if (savaPopup != null && savaPopup.isShowing()) {
			savaPopup.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 点击保存按钮，请求接口的监听器
	 */
	private class AddFloorAndRoomControl extends AddFloorAndRoom {
		public AddFloorAndRoomControl(Context context) {
			super(context);
		}

		@Override
		public void onAddFloorAndRoomResult(String uid, int serial,
				int result) {
			FirstSetFloorAndRoomActivity.this.dismissDialog();
			// Only result 0 shows a message and closes the screen; any other result just hides the
			// dialog and leaves the floors in place so the user can save again.
			if(result == 0 ){
				ToastUtil.showToast(FirstSetFloorAndRoomActivity.this.mContext,
						ErrorMessage.getError(FirstSetFloorAndRoomActivity.this.mContext, 0), 0, 0);
				FirstSetFloorAndRoomActivity.this.finish();
			}
		}
	}

}
