/*
 * Presenter for the add/edit room screen. It validates a Room, sends add or modify requests
 * through AddRoom and ModifyRoom, and reports results to a RoomFloorContract.RoomView. Toasts,
 * loading state and compressed-image updates are posted as Messages to one Handler built in the
 * constructor, so work started from other threads reaches the view on that handler's thread. A
 * request turns progress on before it starts, and its result callback turns progress off. destroy
 * stops any request that was started.
 */
package com.zenlavex.homemate.roomfloor.room;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.lib.ZenlavexThreadPool;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.data.ErrorMessage;
import com.zenlavex.homemate.model.AddRoom;
import com.zenlavex.homemate.model.ModifyRoom;
import com.zenlavex.homemate.roomfloor.util.FloorAndRoomUtil;
import com.zenlavex.homemate.roomfloor.util.RoomImageUtil;
import com.zenlavex.homemate.util.BaseUtil;
import com.zenlavex.homemate.util.ToastUtil;

public class AddOrModifyRoomPresenter implements RoomFloorContract.RoomPresenter {

    private Context mContext;
    private RoomFloorContract.RoomView mView;
    /**
     * Both request objects are created lazily on first use, reused for later requests, and stopped
     * by destroy.
     */
    private AddRoom mAddRoom;
    private ModifyRoom mModifyRoom;

    /**
     * Message codes dispatched by the switch in initHandler's handleMessage.
     */
    private static final int WHAT_TOAST = 1;
    private static final int WHAT_SET_PROGRESS = 2;
    private static final int WHAT_ROOMBG_COMPRESS_UPDATE = 3;
    private Handler mHandler;

    /**
     * The Handler is built here, so the presenter must be constructed on a thread that has a
     * Looper, normally the UI thread.
     */
    public AddOrModifyRoomPresenter(Context context, RoomFloorContract.RoomView view, String selectFamilyId) {
        mContext = context;
        mView = view;
        initHandler();
    }


    @Override
    public void saveImage(final String imageFileName, final String imageFilePath) {

        // Compression and saving run on the shared thread pool. Afterwards the file name is sent
        // as WHAT_ROOMBG_COMPRESS_UPDATE, so onImageChanged runs on the handler's thread rather
        // than the pool thread.
        ZenlavexThreadPool.getInstance().submitTask(
                new Runnable() {
                    @Override
                    public void run() {
                        RoomImageUtil.compressAndSaveCustomBitmap(imageFilePath, imageFileName);
                        if (mHandler != null) {
                            Message message = new Message();
                            message.what = WHAT_ROOMBG_COMPRESS_UPDATE;
                            message.obj = imageFileName;
                            mHandler.sendMessage(message);
                        }
                    }
                }
        );
    }

    /**
     * 添加房间
     *
     * @param room 房间
     */
    @Override
    public void addRoom(Room room) {
        MyLogger.kLog().d("room:" + room);
        // A null room throws here, unlike modifyRoom, which only logs and returns.
        if (room == null) throw new NullPointerException("Room is null");
        // An empty name only shows the error toast: no progress is shown and no request is sent.
        if (TextUtils.isEmpty(room.getRoomName())) {
            noticeToast(mContext.getResources().getString(R.string.room_name_empty_error));
        } else {
            setProgress(true);
            // The AddRoom instance is built once and then reused for every later add.
            if (mAddRoom == null) {
                initAddRoom();
            }
            mAddRoom.addRoom(room);
        }
    }

    /**
     * 修改房间
     *
     * @param room 房间
     */
    @Override
    public void modifyRoom(Room room) {
        if (room == null) {
            MyLogger.kLog().e("room is null");
            return;
        }
        if (TextUtils.isEmpty(room.getRoomName())) {
            noticeToast(mContext.getResources().getString(R.string.room_name_empty_error));
        } else {
            // When isRoomChanged reports no difference, no modify request is sent. A changed image
            // URL is still written to the local database, and the view is told the modify
            // succeeded.
            boolean isHaveChanged = FloorAndRoomUtil.isRoomChanged(room);
            if (!isHaveChanged) {
                //没有数据变化，不需要调用修改房间
                boolean isUrlChanged = FloorAndRoomUtil.isRoomUrlChanged(room);//房间图片是否变化
                if (isUrlChanged) {
                    RoomDao.getInstance().updateRoomUrl(room.getImgUrl(), room.getRoomId());
                }
                if (mView != null) {
                    mView.onModifySuccess();
                }
                return;
            }
            // The URL is written before the request is sent, so the local value stays even if the
            // request later returns an error.
            RoomDao.getInstance().updateRoomUrl(room.getImgUrl(), room.getRoomId());//先修改本地数据库中的房间图片Url
            setProgress(true);
            initModifyRoom();
            mModifyRoom.modifyRoom(room);
        }
    }

    private void initAddRoom() {
        mAddRoom = new AddRoom(mContext) {
            @Override
            public void onAddRoomResult(Room room, int result) {
                // Stops the request and hides progress before reporting. Result 0 goes to
                // onAddSuccess, and any other code is turned into text by ErrorMessage.getError
                // and toasted through the handler.
                MyLogger.kLog().d("room:" + room + ",result:" + result);
                mAddRoom.stopAddRoom();
                setProgress(false);
                if (result == 0) {
                    if (mView != null) {
                        mView.onAddSuccess();
                    }
                } else {
                    noticeToast(ErrorMessage.getError(mContext, result));
                }
            }
        };
    }

    private void initModifyRoom() {
        // This guard makes ModifyRoom a single instance reused across modify calls.
        if (mModifyRoom == null) {
            mModifyRoom = new ModifyRoom(mContext) {
                @Override
                public void onModifyRoomResult(long serial, int result) {
                    MyLogger.kLog().d("result:" + result);
                    mModifyRoom.stopModify();
                    setProgress(false);
                    // Result 0 and result 26 both end in onModifySuccess. For 26 a toast is shown
                    // first via ToastUtil rather than through the handler. Other codes become an
                    // error toast.
                    if (result == 0) {
                        if (mView != null) {
                            mView.onModifySuccess();
                        }
                    } else if (result == 26) {
                        // 房间数据已不存在，仍按修改成功处理
                        ToastUtil.showMessage(BaseUtil.getString(R.string.room_modify_data_not_exist));
                        if (mView != null) {
                            mView.onModifySuccess();
                        }
                    } else {
                        noticeToast(ErrorMessage.getError(mContext, result));
                    }
                }
            };
        }
    }

    @Override
    public void destroy() {
        // Each null check skips a request type that was never started.
        if (mAddRoom != null) {
            mAddRoom.stopAddRoom();
        }
        if (mModifyRoom != null) {
            mModifyRoom.stopModify();
        }
    }

    private void noticeToast(String errMsg) {
        // Sending through the handler lets this be called from request callbacks as well as from
        // the thread that owns the handler.
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(WHAT_TOAST);
            msg.obj = errMsg;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 设置进度条显示或隐藏
     *
     * @param isShow 是否显示
     */
    private void setProgress(boolean isShow) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(WHAT_SET_PROGRESS);
            // arg1 is inverted: showing maps to 0 and hiding to 1. handleMessage calls
            // setLoading(arg1 == 0), so setProgress(true) gives setLoading(true), and
            // setProgress(false) gives setLoading(false).
            msg.arg1 = isShow ? 0 : 1;
            mHandler.sendMessage(msg);
        }
    }

    private void initHandler() {
        // A Handler created without a Looper argument binds to the Looper of the thread that
        // constructs the presenter.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                switch (what) {
                    case WHAT_TOAST:
                        // The message is dropped when the view or context is gone. A failing cast
                        // or showMessage call is logged instead of propagating.
                        if (mView != null && mContext != null) {
                            try {
                                final String errMsg = (String) msg.obj;
                                mView.showMessage(errMsg);
                            } catch (Exception e) {
                                e.printStackTrace();
                                MyLogger.commLog().e(e);
                            }
                        }
                        break;
                    case WHAT_SET_PROGRESS:
                        if (mView != null) {
                            int arg1 = msg.arg1;
                            mView.setLoading(arg1 == 0);
                        }
                        break;
                    case WHAT_ROOMBG_COMPRESS_UPDATE:
                        Object object = msg.obj;
                        String imageFileName = "";
                        // A null file name leaves the view untouched.
                        if (object != null) {
                            imageFileName = String.valueOf(object);
                            if (mView != null) {
                                mView.onImageChanged(imageFileName);
                            }
                        }
                        break;
                }
            }
        };
    }
}
