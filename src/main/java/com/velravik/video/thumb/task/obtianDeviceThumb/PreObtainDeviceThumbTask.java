/*
 * Grabs one decoded frame from a device's live stream, saves it as that device's thumbnail and
 * broadcasts that the thumbnail changed. run() looks the device up, skips the work when a recent
 * thumbnail file exists, starts a stream chosen by device type, then blocks on a latch. Packets
 * arrive through onRecieve into handlerData, which creates decoders on the first packet, decodes
 * into per-channel bitmaps and calls saveDeviceThumb. Four-channel devices compose a 2x2 image. A
 * save, too many undecodable packets, a six-second timer or a failed start command calls release()
 * and counts the latch down so run() can return.
 */
package com.velravik.video.thumb.task.obtianDeviceThumb;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import app.VelravikApplication;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.bean.AvData;
import com.velravik.sdk.device.bean.CmdDeviceInfo;
import com.velravik.sdk.device.callback.data.OnVideoDataCallback;
import com.velravik.sdk.device.constant.ClientType;
import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.device.constant.LiveType;
import com.velravik.sdk.device.constant.MsgType;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.request.GetLayoutRequest;
import com.velravik.sdk.device.service.request.SetChanADVRequest;
import com.velravik.sdk.device.service.request.SetChanRequest;
import com.velravik.sdk.device.service.request.StartVideoRequest;
import com.velravik.sdk.device.service.request.StopVideoRequest;
import com.velravik.sdk.device.service.response.GetLayoutResponse;
import com.velravik.sdk.device.service.response.StartVideoResponse;
import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.entity.device.DeviceExtendData;
import com.velravik.sdk.platform.entity.device.extend.NVRExtendData;
import com.velravik.video.jni.Decoder;
import com.velravik.video.thumb.task.AbstractObtainFrameTask;
import com.velravik.video.util.FileUtil;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class PreObtainDeviceThumbTask extends AbstractObtainFrameTask<PreObtainDeviceThumbTask> implements OnVideoDataCallback {

	public static final String TAG = "PreObtainDeviceThumbTask";
	public static final String ACTION_UPDATE_DEVICE_THUMB = "com.velravik.video.ACTION_UPDATE_DEVICE_THUMB";
	public static final String EXTRA_DEVICE_ID = "device_id";
	/**
	 * Ten minutes in milliseconds; a thumbnail file modified more recently than this is kept
	 * unless forceToSave was passed.
	 */
	private static final long NEED_REPLACE_THUMB_THRESHOLD_TIME = 600000;
	private boolean mNeedForceToSaveThumb = false;
	private boolean mIsPreparing = true;
	private int[] mChannels;
	/**
	 * Decoder for the single-stream device types; created by initDecodeIfNotExist from the first
	 * packet's data code.
	 */
	private Decoder mDecoder;
	/**
	 * Decoders for channels 1 to 4 of the multi-channel types; handlerData sends any channel
	 * number other than 1, 2 or 3 to mDNDecoder4.
	 */
	private Decoder mDNDecoder1;
	private Decoder mDNDecoder2;
	private Decoder mDNDecoder3;
	private Decoder mDNDecoder4;
	private Device mDevice;
	/**
	 * run() waits on this; every path that ends the task counts it down, so the worker thread
	 * stays occupied until frames are saved or abandoned.
	 */
	private CountDownLatch mLatch;
	/**
	 * Packets received since a frame was last ready; decordBitmap resets it to 0 whenever the
	 * decoder has a frame.
	 */
	private int mTrashDataTimes = 0;
	/**
	 * Latest decoded bitmap per channel number; single-stream types always store theirs under key
	 * 1.
	 */
	private Map<Integer, Bitmap> mCacheBitmap = new HashMap<>();
	private String mAccount;
	private String mDeviceId;
	/**
	 * Used only to build the thumbnail file path, both when checking its age and when saving.
	 */
	private int channel;
	private boolean mIsRunning = false;

	private static final int MSG_TOLERATE_TRASH_DATA_TIME = 1;
	private static final int MAX_TOLERATE_TRASH_DATA_TIME = 6*1000;//如果超过这个时间还不能解码出一张图像，则退出线程，视该设备为不可能解码
	/**
	 * A packet count, not a time: handlerData gives up once more than this many packets pass
	 * without a decoded frame.
	 */
	private static final int MAX_TOLERATE_TRASH_DATA_NUM = 200;
	/**
	 * Hosts the timeout handler; started in run() and quit in release().
	 */
	private HandlerThread mTimeOutHandlerThread = new HandlerThread("timeOut");
	private Handler mTimeOutHandler = null;
	/**
	 * Makes decoder creation happen once per task, on the first packet.
	 */
	private boolean mIsInitDecode = false;
	/**
	 * Set by notifyToUpdate; once true, saveDeviceThumb returns at once, so the data path and the
	 * timer cannot both write the file.
	 */
	boolean isSuccess = false;

	public PreObtainDeviceThumbTask(String account, String deviceId, int channel, boolean forceToSave) {
		mAccount = account;
		mDeviceId = deviceId;
		this.channel = channel;
		// getTag is overridden to return the same device id, so the tag matches whatever
		// super.setTag stores.
		setTag(mDeviceId);
		mNeedForceToSaveThumb = forceToSave;
		mTrashDataTimes = 0;
	}


	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}

	@Override
	public String getTag() {
		return mDeviceId;
	}


	@Override
	public boolean isRunning() {
		if (mIsPreparing)
			return true;
		return false;
	}

	/**
	 * Can be reached from handlerData, the timeout handler and the command callbacks; decoders are
	 * set to null after destroy so a later call does not destroy them twice.
	 */
	@Override
	public void release() {
		mCacheBitmap.clear();
		mTrashDataTimes = 0;
		if (mDevice != null) {
			DeviceType deviceType = mDevice.getDeviceType();
			// Only DeviceType.IPC stops channel 1; every other type, RING and FISH_EYE_IPC
			// included, stops channel 0.
			if (DeviceType.IPC.equals(deviceType)) {
				stopLiveVideo(1);
			} else {
				stopLiveVideo(0);
			}
		}
		if (mTimeOutHandler != null) {
			mTimeOutHandler.removeMessages(MSG_TOLERATE_TRASH_DATA_TIME);
		}
		if (mTimeOutHandlerThread != null) {
			mTimeOutHandlerThread.quit();
		}
		if (mDecoder != null) {
			mDecoder.destroy();
			mDecoder = null;
		}
		if (mDNDecoder1 != null) {
			mDNDecoder1.destroy();
			mDNDecoder1 = null;
		}
		if (mDNDecoder2 != null) {
			mDNDecoder2.destroy();
			mDNDecoder2 = null;
		}
		if (mDNDecoder3 != null) {
			mDNDecoder3.destroy();
			mDNDecoder3 = null;
		}
		if (mDNDecoder4 != null) {
			mDNDecoder4.destroy();
			mDNDecoder4 = null;
		}
		getTaskManager().taskExecuteOver(this);
		mIsRunning = false;
	}

	/**
	 * Synchronized on the task, the same monitor saveDeviceThumb and the timeout handler take, so
	 * decoding, saving and timeout release do not interleave. Returns false only when the single
	 * decoder is missing.
	 */
	@Override
	public synchronized boolean handlerData(int ch, int dataCode,
			long timeStamp, boolean isKeyFrame, byte[] data) {
		initDecodeIfNotExist(dataCode);
		DeviceType deviceType = mDevice.getDeviceType();
		if (DeviceType.IPC.equals(deviceType)
				|| DeviceType.RING == deviceType
				|| DeviceType.FISH_EYE_IPC == deviceType
				|| DeviceType.GARAGE_DOOR_OPENER_WITH_CAMERA == deviceType
				|| DeviceType.IPC_HUB == deviceType
				|| DeviceType.DVR.equals(deviceType)
				|| DeviceType.NVR.equals(deviceType)
				|| DeviceType.DVR_NO_MIX_NO_MULTI_CHANNEL.equals(deviceType)
				|| DeviceType.NVR_NO_MIX_NO_MULTI_CHANNEL.equals(deviceType)
				|| DeviceType.DVR_SPLIT.equals(deviceType)
				|| DeviceType.NVR_SPLIT.equals(deviceType)) {
			if (mDecoder == null) {
				return false;
			}
			// The packet's own channel is ignored and the frame is stored under key 1, so a split
			// device's mixed stream is handled as one picture.
			decordBitmap(mDecoder, 1, data, timeStamp, isKeyFrame);
			// saveDeviceThumb returns false until key 1 holds a bitmap, so undecoded packets fall
			// through to the counter below.
			if (saveDeviceThumb()) {
				release();
				mLatch.countDown();
				return true;
			}
		} else if (DeviceType.DVR_NO_MIX_MULTI_CHANNEL.equals(deviceType) || DeviceType.NVR_NO_MIX_MULTI_CHANNEL.equals(deviceType)) {
			// A channel that already has a bitmap is skipped without counting, so each quadrant
			// keeps its first decoded frame.
			Bitmap bitmap = mCacheBitmap.get(ch);
			if (bitmap != null) return true;
			Decoder decoder = null;
			if (ch == 1) {
				decoder = mDNDecoder1;
			} else if (ch == 2) {
				decoder = mDNDecoder2;
			} else if (ch == 3) {
				decoder = mDNDecoder3;
			} else {
				decoder = mDNDecoder4;
			}
			decordBitmap(decoder, ch, data, timeStamp, isKeyFrame);
			// All four quadrants must be decoded before saving; until then the packet counts
			// toward the give-up limit.
			if (mCacheBitmap.get(1) != null
					&& mCacheBitmap.get(2) != null
					&& mCacheBitmap.get(3) != null
					&& mCacheBitmap.get(4) != null
					&& saveDeviceThumb()) {
				release();
				mLatch.countDown();
				return true;
			}
		}
		// Device types matched by neither branch reach here on every packet and end the task after
		// the limit.
		mTrashDataTimes++;
		// Example: with no frame ready, the 201st packet crosses the limit of 200. Multi-channel
		// devices then save whichever quadrants they have before releasing.
		if (mTrashDataTimes > MAX_TOLERATE_TRASH_DATA_NUM) {
			if (mDevice.getDeviceType() == DeviceType.DVR_NO_MIX_MULTI_CHANNEL
					|| mDevice.getDeviceType() == DeviceType.NVR_NO_MIX_MULTI_CHANNEL) {
				saveDeviceThumb();
			}
			release();
			mLatch.countDown();
		}
		return true;
	}

	/**
	 * Decodes one packet and, when the decoder reports a complete frame, stores it in mCacheBitmap
	 * under ch. Callers use the cache, not the return value.
	 */
	private Bitmap decordBitmap(Decoder decoder, int ch, byte[] data, long timeStamp, boolean isKeyFrame) {
		// The decoder's entry point takes a direct ByteBuffer, so each packet is copied into a new
		// one.
		ByteBuffer frameBuffer = ByteBuffer.allocateDirect(data.length);
		frameBuffer.put(data);
		if (decoder != null) {
			decoder.consumeNalUnitsFromDirectBuffer(frameBuffer, data.length, timeStamp, isKeyFrame);
			if (decoder.isFrameReady()) {
				mTrashDataTimes = 0;
				int byteSize = decoder.getOutputByteSize();
				int width = decoder.getWidth();
				int height = decoder.getHeight();
				// Any size reported as -1 means no usable frame yet, and null is returned.
				if (byteSize != -1 && width != -1 && height != -1) {
					ByteBuffer imgBuffer = ByteBuffer.allocateDirect(byteSize);
					long len = decoder.decodeFrameToDirectBuffer(imgBuffer);
					if (len != -1) {
						// copyPixelsFromBuffer reads from the buffer's current position, so the
						// position is reset to the start of the decoded pixels.
						imgBuffer.position(0);
					} else {
						return null;
					}
					// ARGB_8888 needs 4 bytes per pixel, so copyPixelsFromBuffer expects at least
					// width * height * 4 bytes in imgBuffer.
					Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					bitmap.copyPixelsFromBuffer(imgBuffer);
					frameBuffer.clear();
					imgBuffer.clear();
					mCacheBitmap.put(ch, bitmap);
					return bitmap;
				}
			}
		}
		return null;
	}

	/**
	 * Returns true when a thumbnail was written, when one was written earlier, or when the image
	 * is ready but account or device id is null. In that last case nothing is written and
	 * isSuccess stays false.
	 */
	private boolean saveDeviceThumb() {
		synchronized (PreObtainDeviceThumbTask.this) {
			if (isSuccess) return true;
			DeviceType deviceType = mDevice.getDeviceType();
			if (DeviceType.IPC.equals(deviceType) ||
					DeviceType.DVR.equals(deviceType) ||
					DeviceType.NVR.equals(deviceType) ||
					DeviceType.RING == deviceType ||
					DeviceType.FISH_EYE_IPC == deviceType ||
					DeviceType.GARAGE_DOOR_OPENER_WITH_CAMERA == deviceType ||
					DeviceType.IPC_HUB == deviceType ||
					DeviceType.DVR_SPLIT.equals(deviceType) ||
					DeviceType.NVR_SPLIT.equals(deviceType) ||
					DeviceType.DVR_NO_MIX_NO_MULTI_CHANNEL.equals(deviceType) ||
					DeviceType.NVR_NO_MIX_NO_MULTI_CHANNEL.equals(deviceType)) {
				Bitmap bitmap = mCacheBitmap.get(1);
				if (bitmap == null) {
					return false;
				}
				if (mAccount != null && mDeviceId != null) {
					FileUtil.saveDeviceThumb(mAccount, mDeviceId, channel, bitmap);
					notifyToUpdate(mDeviceId);
					mIsRunning = false;
				}
				return true;
			}
			if (DeviceType.DVR_NO_MIX_MULTI_CHANNEL.equals(deviceType) ||
					DeviceType.NVR_NO_MIX_MULTI_CHANNEL.equals(deviceType)) {
				Bitmap bitmap1 = mCacheBitmap.get(1);
				Bitmap bitmap2 = mCacheBitmap.get(2);
				Bitmap bitmap3 = mCacheBitmap.get(3);
				Bitmap bitmap4 = mCacheBitmap.get(4);
				// The canvas size comes from the first non-null bitmap in the order 1 to 4,
				// doubled. Example: bitmap1 null and bitmap2 352x288 gives 704x576, and each
				// quadrant is scaled into 352x288.
				int width = 0;
				int height = 0;
				if (bitmap1 != null) {
					width = Math.max(bitmap1.getWidth() * 2, width);
					height = Math.max(bitmap1.getHeight() * 2, height);
				} else if (bitmap2 != null) {
					width = Math.max(width, bitmap2.getWidth() * 2);
					height = Math.max(height, bitmap2.getHeight() * 2);
				} else if (bitmap3 != null) {
					width = Math.max(width, bitmap3.getWidth() * 2);
					height = Math.max(height, bitmap3.getHeight() * 2);
				} else if (bitmap4 != null) {
					width = Math.max(width, bitmap4.getWidth() * 2);
					height = Math.max(height, bitmap4.getHeight() * 2);
				}
				// No quadrant decoded at all, so there is nothing to compose.
				if (width == 0 || height == 0) return false;
				// A new bitmap starts with all pixels zero, which is black in RGB_565, so
				// quadrants without a frame stay black.
				Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(bitmap);
				if (bitmap1 != null) {
					Rect src = new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight());
					Rect dst = new Rect(0, 0, width / 2, height / 2);
					canvas.drawBitmap(bitmap1, src, dst, null);
				}

				if (bitmap2 != null) {
					Rect src = new Rect(0, 0, bitmap2.getWidth(), bitmap2.getHeight());
					Rect dst = new Rect(width / 2, 0, width, height / 2);
					canvas.drawBitmap(bitmap2, src, dst, null);
				}

				if (bitmap3 != null) {
					Rect src = new Rect(0, 0, bitmap3.getWidth(), bitmap3.getHeight());
					Rect dst = new Rect(0, height / 2, width / 2, height);
					canvas.drawBitmap(bitmap3, src, dst, null);
				}

				if (bitmap4 != null) {
					Rect src = new Rect(0, 0, bitmap4.getWidth(), bitmap4.getHeight());
					Rect dst = new Rect(width / 2, height / 2, width, height);
					canvas.drawBitmap(bitmap4, src, dst, null);
				}
				if (bitmap != null && mAccount != null && mDeviceId != null) {
					FileUtil.saveDeviceThumb(mAccount, mDeviceId, channel, bitmap);
					notifyToUpdate(mDeviceId);
					mIsRunning = false;
				}
				return true;
			}

			return false;
		}
	}

	/**
	 * Runs on a task-manager thread at background priority; each early return reports completion
	 * itself because no stream was started.
	 */
	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

		mIsRunning = true;
		VelravikApplication mApplication = VelravikApplication.get();
		if (mApplication == null) {
			getTaskManager().taskExecuteOver(this);
			mIsRunning = false;
			return;
		}
		mDevice = DeviceCache.getInstance().getDevice(mDeviceId);
		if (mDevice == null) {
			getTaskManager().taskExecuteOver(this);
			mIsRunning = false;
			return;
		}
		// Returns false when a thumbnail file exists and is younger than ten minutes, and the task
		// then ends without contacting the device.
		boolean checkRst = checkWhetherSaveDeviceThumb(mAccount, mDeviceId, mNeedForceToSaveThumb);
		if (!checkRst) {
			getTaskManager().taskExecuteOver(this);
			mIsRunning = false;
			return;
		}
		DeviceType deviceType = mDevice.getDeviceType();
		// The latch and the handler are created before any stream starts because the start
		// callbacks post the timeout to the handler and count the latch down.
		mLatch = new CountDownLatch(1);
		mTimeOutHandlerThread.start();
		// Fires six seconds after a successful start reply. It takes the task lock so it cannot
		// run inside handlerData, saves partial quadrants for multi-channel types, then ends the
		// task.
		mTimeOutHandler = new Handler(mTimeOutHandlerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case MSG_TOLERATE_TRASH_DATA_TIME:
						synchronized (PreObtainDeviceThumbTask.this) {
							if (mDevice.getDeviceType() == DeviceType.DVR_NO_MIX_MULTI_CHANNEL
									|| mDevice.getDeviceType() == DeviceType.NVR_NO_MIX_MULTI_CHANNEL) {
								saveDeviceThumb();
							}
							release();
							if (mLatch != null) {
								mLatch.countDown();
							}
						}
						break;
				}
			}
		};
		// Types matched by none of the branches below, such as plain DVR, NVR and the
		// NO_MIX_NO_MULTI_CHANNEL types, start no stream; result stays false and the task ends at
		// once.
		boolean result = false;
		if (DeviceType.IPC.equals(deviceType) ||
				DeviceType.RING == deviceType ||
				DeviceType.GARAGE_DOOR_OPENER_WITH_CAMERA == deviceType ||
				DeviceType.FISH_EYE_IPC == deviceType || DeviceType.IPC_HUB == deviceType) {
			// startIpcLiveVideo returns true in every case, so IPC start failures surface only
			// through its callbacks.
			result = startIpcLiveVideo(1);
		} else if (DeviceType.DVR_SPLIT.equals(deviceType) || DeviceType.NVR_SPLIT.equals(deviceType)) {
			result = startDvrNvrSplitVideo();
		} else if (DeviceType.NVR_NO_MIX_MULTI_CHANNEL.equals(deviceType) || DeviceType.DVR_NO_MIX_MULTI_CHANNEL.equals(deviceType)) {
			result = startDvrNvrVideo();
		}
		if (!result) {
			mLatch.countDown();
			release();
			getTaskManager().taskExecuteOver(this);
		}

		try {
			// Blocks until one of the release paths counts down; an interrupt only prints the
			// trace and run() returns.
			mLatch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Example: a file modified nine minutes ago gives 540000 ms, below 600000, so false is
	 * returned. A null path or a missing file returns true.
	 */
	private boolean checkWhetherSaveDeviceThumb(final String account, final String deviceId, boolean forceToSave) {
		if (forceToSave) return true;
		String filePath = FileUtil.getDeviceThumbAbsolutePath(account, deviceId, channel);
		if (filePath == null) return true;
		File thumbFile = new File(filePath);
		if (!thumbFile.exists() || !thumbFile.isFile()) {
			return true;
		}
		long lastSaveMills = thumbFile.lastModified();
		return System.currentTimeMillis() - lastSaveMills >= NEED_REPLACE_THUMB_THRESHOLD_TIME;
	}

	/**
	 * isSuccess is set before the application check, so a later save is suppressed even if no
	 * broadcast is sent.
	 */
	@Override
	public void notifyToUpdate(String deviceId) {
		isSuccess = true;
		VelravikApplication application = VelravikApplication.get();
		if (application == null) return;
		Intent intent = new Intent(ACTION_UPDATE_DEVICE_THUMB);
		intent.putExtra(EXTRA_DEVICE_ID, deviceId);
		application.sendBroadcast(intent);
	}

	@Override
	public void setTag(String tag) {
		super.setTag(tag);
	}

	/**
	 * Unpacks AvData for handlerData; a key_frame value of 1 marks a key frame. deviceId and
	 * msgType are not used.
	 */
	@Override
	public void onRecieve(String deviceId, MsgType msgType, AvData avData) {
		handlerData(avData.getCh_no(), avData.getData_code().intVal(),avData.getTime_stamp(),avData.getKey_frame() == 1,avData.getData());
	}

	/**
	 * Starts a split-layout stream: reads the channel layout, writes it back to the device with
	 * setChanAdv, then starts video at quality 30 on stream 0. Returns true once the chain is
	 * subscribed, and later results arrive through the callbacks.
	 */
	private boolean startDvrNvrSplitVideo() {
		final Device device = DeviceCache.getInstance().getDevice(mDeviceId);
		// Registered before any command so packets sent right after the start reply reach
		// handlerData.
		Velravik.get().getDeviceSdk().cbDispatcher().videoDispatcher().register(mDeviceId, PreObtainDeviceThumbTask.this);
		if (device != null) {
			final GetLayoutRequest layoutRequest = new GetLayoutRequest();
			layoutRequest.setCh_no(0);
			// concat puts the cached matrix first; takeFirst keeps the first non-null matrix, so
			// the device query is subscribed only when the cache holds none.
			Observable.concat(Observable.just(device).map(new Func1<Device, int[][]>() {
				@Override
				public int[][] call(Device device) {
					DeviceExtendData deviceExtendData = device.getExtendData();
					if (deviceExtendData != null && deviceExtendData instanceof NVRExtendData) {
						return ((NVRExtendData) deviceExtendData).getMatrix();
					}
					return null;
				}
			}), Velravik.get().getDeviceSdk().command().getLayout(device.getCmdDeviceInfo(), layoutRequest).map(new Func1<GetLayoutResponse, int[][]>() {
				@Override
				public int[][] call(GetLayoutResponse response) {
					if (response.getCode() == 0) {

						int[] chans = response.getChans();
						int matrixX = response.getMatrix_x();
						int matrixY = response.getMatrix_y();
						// The flat chans list is read row by row. Example: matrix_x 2, matrix_y 2
						// and chans {3,1,4,2} give [[3,1],[4,2]].
						int[][] matrix = new int[matrixX][matrixY];
						for (int i = 0; i < matrixX; i++) {
							for (int j = 0; j < matrixY; j++) {
								matrix[i][j] = chans[i * matrixY + j];
							}
						}
						// The parsed layout is stored on the cached device so later tasks take it
						// from the first concat source.
						NVRExtendData nvrExtendData = new NVRExtendData();
						nvrExtendData.setMatrix(matrix);
						device.setExtendData(nvrExtendData);
						return matrix;
					}
					Observable.error(new Throwable());
					return new int[0][];
				}
			})).takeFirst(new Func1<int[][], Boolean>() {
				@Override
				public Boolean call(int[][] matrix) {
					return matrix != null;
				}
			}).flatMap(new Func1<int[][], Observable<BaseCmdResponse>>() {
				@Override
				public Observable<BaseCmdResponse> call(int[][] matrix) {
					// Flattens the matrix back in the same row order, so [[3,1],[4,2]] becomes
					// {3,1,4,2} with size 4.
					int matrixX = matrix.length;
					int matrixY = matrix[0].length;
					int size = matrixX * matrixY;
					int[] chans = new int[size];
					for (int i = 0; i < size; i++) {
						int xIndex = i / matrixY;
						int yIndex = i % matrixY;
						chans[i] = matrix[xIndex][yIndex];
					}

					SetChanADVRequest setChanADVRequest = new SetChanADVRequest();
					setChanADVRequest.setCh_no(0);
					setChanADVRequest.setChans_count(size);
					setChanADVRequest.setMatrix_x(matrixX);
					setChanADVRequest.setMatrix_y(matrixY);
					setChanADVRequest.setChans(chans);
					return Velravik.get().getDeviceSdk().command().setChanAdv(device.getCmdDeviceInfo(), setChanADVRequest);
				}
			}).flatMap(new Func1<BaseCmdResponse, Observable<StartVideoResponse>>() {
				@Override
				public Observable<StartVideoResponse> call(BaseCmdResponse baseCmdResponse) {
					if (baseCmdResponse.getCode() == 0) {
						StartVideoRequest request = new StartVideoRequest();
						request.setClient_type(ClientType.PHONE);
						request.setVideo_quality(30);
						request.setVstrm(0);
						return Velravik.get().getDeviceSdk().command().startVideo(device.getCmdDeviceInfo(), request);
					}
					return Observable.error(new Throwable());
				}
			}).subscribe(new Action1<StartVideoResponse>() {
				@Override
				public void call(StartVideoResponse startVideoResponse) {
					// A zero code arms the six-second timeout; any other code ends the task at
					// once.
					if (startVideoResponse.getCode() == 0) {
						mTimeOutHandler.sendEmptyMessageDelayed(MSG_TOLERATE_TRASH_DATA_TIME, MAX_TOLERATE_TRASH_DATA_TIME);
					} else {
						release();
						mLatch.countDown();
					}
				}
			}, new Action1<Throwable>() {
				@Override
				public void call(Throwable throwable) {
					release();
					mLatch.countDown();
				}
			});
			return true;
		}
		// Reached only when the device is no longer in the cache; run() then ends the task.
		return false;
	}

	/**
	 * Requests channels 1 to 4 on view channel 0, matching the four decoders and the cache keys 1
	 * to 4 used by handlerData. It then starts video and arms the timeout as in the split path.
	 */
	private boolean startDvrNvrVideo() {
		final Device device = DeviceCache.getInstance().getDevice(mDeviceId);
		Velravik.get().getDeviceSdk().cbDispatcher().videoDispatcher().register(mDeviceId, PreObtainDeviceThumbTask.this);
		if (device != null) {
			SetChanRequest setChanRequest = new SetChanRequest();
			setChanRequest.setCh_no(0);
			setChanRequest.setChans_count(4);
			setChanRequest.setChans(new int[]{1, 2, 3, 4});
			Velravik.get().getDeviceSdk().command().setChan(device.getCmdDeviceInfo(), setChanRequest).flatMap(new Func1<BaseCmdResponse, Observable<StartVideoResponse>>() {
				@Override
				public Observable<StartVideoResponse> call(BaseCmdResponse baseCmdResponse) {
					if (baseCmdResponse.getCode() == 0) {
						StartVideoRequest request = new StartVideoRequest();
						request.setClient_type(ClientType.PHONE);
						request.setVideo_quality(30);
						request.setVstrm(0);
						return Velravik.get().getDeviceSdk().command().startVideo(device.getCmdDeviceInfo(), request);
					}
					return Observable.error(new Throwable());
				}
			}).subscribe(new Action1<StartVideoResponse>() {
				@Override
				public void call(StartVideoResponse startVideoResponse) {
					if (startVideoResponse.getCode() == 0) {
						mTimeOutHandler.sendEmptyMessageDelayed(MSG_TOLERATE_TRASH_DATA_TIME, MAX_TOLERATE_TRASH_DATA_TIME);
					} else {
						release();
						mLatch.countDown();
					}
				}
			}, new Action1<Throwable>() {
				@Override
				public void call(Throwable throwable) {
					release();
					mLatch.countDown();
				}
			});
			return true;
		}
		return false;
	}

	/**
	 * Every decoder uses the data code of the first packet received. Types not listed get no
	 * decoder, and the flag is still set so creation is not retried.
	 */
	private void initDecodeIfNotExist(int dataCode) {
		if (mIsInitDecode) return;
		DeviceType deviceType = mDevice.getDeviceType();
		if (DeviceType.NVR_NO_MIX_MULTI_CHANNEL.equals(deviceType) || DeviceType.DVR_NO_MIX_MULTI_CHANNEL.equals(deviceType)) {
			mDNDecoder1 = new Decoder(VelravikApplication.get(), dataCode);
			mDNDecoder1.setFormat(2);
			mDNDecoder2 = new Decoder(VelravikApplication.get(), dataCode);
			mDNDecoder2.setFormat(2);
			mDNDecoder3 = new Decoder(VelravikApplication.get(), dataCode);
			mDNDecoder3.setFormat(2);
			mDNDecoder4 = new Decoder(VelravikApplication.get(), dataCode);
			mDNDecoder4.setFormat(2);
		} else if (DeviceType.IPC.equals(deviceType)
				|| DeviceType.RING == deviceType
				|| DeviceType.FISH_EYE_IPC == deviceType
				|| DeviceType.GARAGE_DOOR_OPENER_WITH_CAMERA == deviceType
				|| DeviceType.IPC_HUB == deviceType
				|| DeviceType.DVR.equals(deviceType)
				|| DeviceType.NVR.equals(deviceType)
				|| DeviceType.DVR_NO_MIX_NO_MULTI_CHANNEL.equals(deviceType)
				|| DeviceType.NVR_NO_MIX_NO_MULTI_CHANNEL.equals(deviceType)
				|| DeviceType.DVR_SPLIT.equals(deviceType)
				|| DeviceType.NVR_SPLIT.equals(deviceType)) {
			mDecoder = new Decoder(VelravikApplication.get(), dataCode);
			mDecoder.setFormat(2);
		}
		mIsInitDecode = true;
	}

	/**
	 * @brief 启动IPC视频
	 */
	private boolean startIpcLiveVideo(int chanNo) {
		// Builds the device info from the id and type directly, not from the cached device's
		// getCmdDeviceInfo as the DVR and NVR paths do.
		CmdDeviceInfo info = new CmdDeviceInfo();
		info.setDevice_id(mDeviceId);
		info.setDevice_name("admin");
		info.setDevice_pass("admin");
		info.setDevice_type(mDevice.getDeviceType());
		info.setLive_type(LiveType.NORMAL);
		StartVideoRequest request = new StartVideoRequest();
		request.setCh_no(chanNo);
		request.setClient_type(ClientType.PHONE);
		// IPC streams request quality 60, while the DVR and NVR paths request 30.
		request.setVideo_quality(60);
		request.setVstrm(0);
		// Registered before startVideo so early packets are not lost.
		Velravik.get().getDeviceSdk().cbDispatcher().videoDispatcher().register(mDeviceId, PreObtainDeviceThumbTask.this);
		Velravik.get().getDeviceSdk().command().startVideo(info, request).subscribe(new Action1<StartVideoResponse>() {
			@Override
			public void call(StartVideoResponse response) {
				if (response.getCode() == 0) {
					mTimeOutHandler.sendEmptyMessageDelayed(MSG_TOLERATE_TRASH_DATA_TIME, MAX_TOLERATE_TRASH_DATA_TIME);
				} else {
					release();
					mLatch.countDown();
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				release();
				mLatch.countDown();
			}
		});
		return true;
	}

	private boolean stopLiveVideo(int chanNo) {
		// The count includes this task's own callback. Example: a count of 2 means another
		// listener shares the stream, so this task only unregisters; with 1, it unregisters and
		// sends stopVideo too.
		if (Velravik.get().getDeviceSdk().cbDispatcher().videoDispatcher().getCallbacksCount(mDeviceId) > 1) {
			Velravik.get().getDeviceSdk().cbDispatcher().videoDispatcher().unregister(mDeviceId, PreObtainDeviceThumbTask.this);
		} else {
			Velravik.get().getDeviceSdk().cbDispatcher().videoDispatcher().unregister(mDeviceId, PreObtainDeviceThumbTask.this);
			CmdDeviceInfo info = new CmdDeviceInfo();
			info.setDevice_id(mDeviceId);
			info.setDevice_name("admin");
			info.setDevice_pass("admin");
			info.setDevice_type(mDevice.getDeviceType());
			info.setLive_type(LiveType.NORMAL);
			StopVideoRequest request = new StopVideoRequest();
			request.setCh_no(chanNo);
			// The stop reply and any error are ignored; release does not wait for the device to
			// confirm.
			Velravik.get().getDeviceSdk().command().stopVideo(info, request).subscribe(new Action1<BaseCmdResponse>() {
				@Override
				public void call(BaseCmdResponse response) {

				}
			}, new Action1<Throwable>() {
				@Override
				public void call(Throwable throwable) {

				}
			});
		}
		return true;
	}


}
