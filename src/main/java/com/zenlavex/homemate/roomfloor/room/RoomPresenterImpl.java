/*
 * Runs room add and modify requests and saves custom room images for a RoomFloorContract view.
 * Error text and loading state go through a Handler made on the constructing thread, so those view
 * calls run on that thread's looper. Success callbacks call the view directly from the request
 * callbacks. Each request object is created on first use and reused, and each result callback
 * cancels its request before reporting. destroy cancels both requests and drops pending handler
 * messages.
 */
package com.zenlavex.homemate.roomfloor.room;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.flutter.message.FlutterFamilyReporter;
import com.zenlavex.homemate.model.AddRoomRequest;
import com.zenlavex.homemate.model.RoomModifyModel;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.roomfloor.util.RoomImageUtil;
import com.zenlavex.homemate.util.ResourceUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import executor2.ThreadPoolManager;

public class RoomPresenterImpl implements RoomFloorContract.RoomPresenter {

    private Context context;
    private RoomFloorContract.RoomView view;
    private AddRoomRequest addTask;
    private RoomModifyModel modifyTask;

    private Handler handler;

    public RoomPresenterImpl(Context context, RoomFloorContract.RoomView view, String key) {
        this.context = context;
        this.view = view;
        initHandler();
    }

    private static final int MSG_SHOW_ERROR = 1;
    private static final int MSG_LOADING = 2;
    private static final int MSG_IMAGE_UPDATED = 3;

    private void initHandler() {
        // The no-argument Handler binds to the looper of the thread running the constructor.
        // Messages posted from request callbacks or the pool thread are handled on that looper.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_SHOW_ERROR:
                        // Both view and context must be set. A failure inside showMessage is
                        // logged, not rethrown.
                        if (view != null && context != null) {
                            try {
                                String errorMsg = (String) msg.obj;
                                view.showMessage(errorMsg);
                            } catch (Exception e) {
                                e.printStackTrace();
                                MyLogger.commLog().e(e);
                            }
                        }
                        break;
                    case MSG_LOADING:
                        if (view != null){
                            // arg1 == 0 means loading is shown
                            int loading = msg.arg1;
                            view.setLoading(loading == 0);
                        }
                        break;
                    case MSG_IMAGE_UPDATED:
                        if (msg.obj != null){
                            String path = String.valueOf(msg.obj);
                            if (view != null){
                                view.onImageChanged(path);
                            }
                        }
                        break;
                }
            }
        };
    }

    private void initModifyTask() {
        if (modifyTask != null) {
            return;
        }
        // Built once and kept: the early return above skips rebuilding when a task already exists.
        modifyTask = new RoomModifyModel(context) {
            @Override
            public void onModifyResult(long requestId, int result) {
                MyLogger.kLog().d("result:" + result);
                // Whatever the result, the request is cancelled first and the loading indicator is
                // hidden.
                modifyTask.cancelRequest();
                sendLoadingMessage(false);
                if (result == 0) {
                    if (view != null) {
                        view.onModifySuccess();
                    }
                } else if (result == 26) {
                    ToastUtil.showMessage(ResourceUtil.getString(R.string.room_modify_data_not_exist));
                    if (view != null) {
                        view.onModifySuccess();
                    }
                } else {
                    // Any other nonzero code is turned into text by ErrorMessages and shown
                    // through the handler.
                    sendErrorMessage(ErrorMessages.getServerErrorMessage(RoomPresenterImpl.this.context, result));
                }
            }
        };
    }

    private void sendErrorMessage(String errorMsg) {
        if (handler != null) {
            Message msg = handler.obtainMessage(MSG_SHOW_ERROR);
            msg.obj = errorMsg;
            handler.sendMessage(msg);
        }
    }

    private void sendLoadingMessage(boolean loading) {
        if (handler != null) {
            Message msg = handler.obtainMessage(MSG_LOADING);
            msg.arg1 = loading ? 0 : 1;
            handler.sendMessage(msg);
        }
    }

    private void initAddTask() {
        addTask = new AddRoomRequest(context) {
            @Override
            public void onAddRoomResult(Room room, int result) {
                MyLogger.kLog().d("room:" + room + ",result:" + result);
                addTask.cancelAddRoom();
                sendLoadingMessage(false);
                if (result == 0) {
                    // Only on success is the new room passed to FlutterFamilyReporter, before the
                    // view is told.
                    FlutterFamilyReporter.reportSingleRoomAdded(room);
                    if (view != null) {
                        view.onAddSuccess();
                    }
                } else {
                    sendErrorMessage(ErrorMessages.getServerErrorMessage(RoomPresenterImpl.this.context, result));
                }
            }
        };
    }

    @Override
    public void addRoom(Room room) {
        MyLogger.kLog().d("room:" + room);
        // A null room throws here, whereas modifyRoom only logs it.
        if (room == null) {
            throw new NullPointerException("Room is null");
        }
        // An empty or null name shows the error text and sends no request, so the loading
        // indicator is never shown.
        if (TextUtils.isEmpty(room.getRoomName())) {
            sendErrorMessage(context.getResources().getString(R.string.room_name_empty_error));
            return;
        }

        // Loading is shown before the request starts, and onAddRoomResult hides it.
        sendLoadingMessage(true);
        if (addTask == null) {
            initAddTask();
        }
        addTask.addRoom(room);
    }

    @Override
    public void destroy() {
        if (addTask != null) {
            addTask.cancelAddRoom();
        }

        if (modifyTask != null) {
            modifyTask.cancelRequest();
        }

        // removeCallbacksAndMessages(null) drops every pending message, so no view call queued
        // before destroy runs after it.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void modifyRoom(final Room room) {
        if (room == null) {
            MyLogger.kLog().e("room is null");
            return;
        }
        if (TextUtils.isEmpty(room.getRoomName())) {
            sendErrorMessage(context.getResources().getString(R.string.room_name_empty_error));
            return;
        }

        // When FloorRoomUtil reports no modification, no request is sent. The local image URL is
        // written only if the name or image changed, and the view is told of success at once.
        boolean roomModified = FloorRoomUtil.isRoomModified(room);
        if (!roomModified) {
            if (FloorRoomUtil.isRoomNameOrImageChanged(room)) {
                RoomDao.getInstance().updateRoomImgUrl(room.getImgUrl(), room.getRoomId());
            }
            if (view != null) {
                view.onModifySuccess();
            }
            return;
        }

        // On the request path the image URL is written through RoomDao before the name check, so
        // it is stored even when the illegal-character check below stops the request.
        RoomDao.getInstance().updateRoomImgUrl(room.getImgUrl(), room.getRoomId());
        // This check shows a toast directly instead of going through the handler, and returns
        // before loading is shown.
        if (StringUtil2.containsIllegalChar(room.getRoomName())) {
            ToastUtil.showMessage(ResourceUtil.getString(R.string.name_format_error));
            return;
        }

        sendLoadingMessage(true);
        initModifyTask();
        modifyTask.updateRoom(room);
    }

    @Override
    public void saveImage(String imagePath, String imageName) {
        // Compression runs on a pool thread. The result is posted back as MSG_IMAGE_UPDATED so
        // that onImageChanged runs on the handler's thread.
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                // Passes the name first and the path second, the reverse of this method's
                // parameter order. The path, not the name, is then sent to the view.
                RoomImageUtil.compressAndSaveCustomBitmap(imageName, imagePath);
                if (handler != null){
                    Message msg = new Message();
                    msg.what = MSG_IMAGE_UPDATED;
                    msg.obj = imagePath;
                    handler.sendMessage(msg);
                }
            }
        });
    }
}
