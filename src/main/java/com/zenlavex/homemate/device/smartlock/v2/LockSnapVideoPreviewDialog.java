/*
 * Plays a raw H.264 stream from a file on a full-screen dialog and lets the user share the file.
 * onCreateDialog inflates the layout and binds the views, and setupDecoder creates an AVC decoder
 * whose configure and start wait for the SurfaceView's surface to be created. startPlayback opens
 * filePath and starts DecodeRunnable on a new thread, which loads the whole file into memory, cuts
 * it at 00 00 00 01 start codes and feeds each piece to the decoder, rendering output straight to
 * the surface. codec, inputStream and decodeFinished are shared between the UI thread and that
 * decode thread, so the surface must exist and the codec be started before playback begins.
 */
package com.zenlavex.homemate.device.smartlock.v2;

import com.blankj.utilcode.util.BarUtils;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.skin.SkinManager;
import com.zenlavex.homemate.util.ToastUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class LockSnapVideoPreviewDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Taken from videoPlay in setupDecoder; its callback starts the codec on surface creation and
     * releases it on destruction.
     */
    SurfaceHolder surfaceHolder;

    /**
     * Created in setupDecoder, configured and started in surfaceCreated, driven from the decode
     * thread, then stopped and released in surfaceDestroyed, after which it cannot be started
     * again.
     */
    private MediaCodec codec;

    @BindView(R.id.video_play)
    SurfaceView videoPlay;

    @BindView(R.id.btnSave)
    ImageView bntSave;
    @BindView(R.id.btnShare)
    ImageView btnShare;
    private Thread decodeThread;
    /**
     * Opened by startPlayback and read to its end in one go by decodeFrames.
     */
    private DataInputStream inputStream;
    private int frameRate = 15;
    /**
     * When true, surfaceCreated puts two extra byte buffers into the format; it starts false.
     */
    private boolean sendCodecConfig = false;
    private Uri shareUri;
    private String snapId;
    private String snapSuffix;
    private String filePath = "";
    /**
     * Loop flag for decodeFrames: startPlayback clears it and the decode loop sets it after one
     * pass over the data.
     */
    private boolean decodeFinished = false;
    /**
     * Static, so these sizes, which go to createVideoFormat, are shared by every dialog instance.
     */
    private static int previewWidth = 1024;
    private static int previewHeight = 600;

    public LockSnapVideoPreviewDialog() {
    }

    public LockSnapVideoPreviewDialog(String snapId, String snapSuffix) {
        MyLogger.ylog().i("LockSnapPreviewDialog: " + snapId + "" + snapSuffix);
        this.snapId = snapId;
        this.snapSuffix = snapSuffix;
    }

    /**
     * For a ByteArrayInputStream, available() gives the remaining length and one read copies it;
     * any other stream is drained in 1024-byte chunks until read returns -1, so a 2500-byte file
     * is copied as 1024, 1024 and 452 bytes.
     */
    public static byte[] readStreamBytes(InputStream inputStream)
            throws Exception {
        if (inputStream instanceof ByteArrayInputStream) {
            int size = inputStream.available();
            byte[] b = new byte[size];
            inputStream.read(b, 0, size);
            return b;
        } else {
            ByteArrayOutputStream outSteam = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
                outSteam.write(buffer, 0, len);
            }

            return outSteam.toByteArray();
        }
    }


    private void saveSnapshot(boolean isShare) {
    }

    /**
     * The authority is the package name plus ".fileprovider", which has to match a FileProvider
     * declared for the app or getUriForFile throws.
     */
    private void shareFile(File file) {
        if (!file.exists() || file.length() == 0) {
            ToastUtil.showMessage("视频文件不存在");
            return;
        }
            String srcFile = file.getAbsolutePath();
            MyLogger.ylog().i("shareCode: " + srcFile);
            shareUri = FileProvider.getUriForFile(requireActivity(),
                        requireActivity().getApplicationInfo().packageName + ".fileprovider", file);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        startActivity(Intent.createChooser(shareIntent, ""));
    }

    private void startPlayback() {
        // Interrupts a decode thread left over from an earlier start before a new one is created.
        if (decodeThread != null && !decodeThread.isInterrupted()) {
            decodeThread.interrupt();
        }
        File file = new File(filePath);
        if (!file.exists() || file.length() == 0) {
            MyLogger.commLog().i("视频文件不存在");
            ToastUtil.showMessage("视频文件不存在");
            return;
        }
        try {
            inputStream = new DataInputStream(new FileInputStream(file));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                inputStream.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // Must be reset before the new thread starts, or the decode loop would be skipped after a
        // previous run.
        decodeFinished = false;
        decodeThread = new Thread(new DecodeRunnable());
        decodeThread.start();
    }

    /**
     * Standard KMP prefix table: table[i] is the length of the longest proper prefix of
     * pattern[0..i] that is also its suffix. For {0,0,0,1}: i=1 gives 1, i=2 gives 2, and at i=3
     * the value 1 mismatches, x falls 2→1→0, so table is {0,1,2,0}. The pattern must not be empty.
     */
    int[] buildFailureTable(byte[] pattern) {
        int[] table = new int[pattern.length];
        table[0] = 0;
        for (int i = 1; i < pattern.length; i++) {
            int x = table[i - 1];
            while (x > 0 && pattern[i] != pattern[x]) {
                x = table[x - 1];
            }
            table[i] = pattern[i] == pattern[x] ? x + 1 : 0;
        }
        return table;
    }

    /**
     * Returns the index where pattern first fully matches inside source[start, end), or -1. When
     * the match completes at s with p equal to the pattern length, its first byte is s - p + 1.
     * Each call first sleeps 30 ms, so every chunk sent to the decoder costs at least that delay.
     */
    int kmpSearch(byte[] pattern, byte[] source, int start, int end) {
        try {
            Thread.sleep(30);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        int[] table = buildFailureTable(pattern);
        int p = 0;
        for (int s = start; s < end; s++) {
            while (p > 0 && source[s] != pattern[p]) {
                p = table[p - 1];
            }
            if (source[s] == pattern[p]) {
                p++;
                if (p == pattern.length) {
                    return s - p + 1;
                }
            }
        }
        return -1;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setupDecoder() {
        try {
            //创建解码器
            codec = MediaCodec.createDecoderByType("video/avc");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            //解码数据显示的View
            surfaceHolder = videoPlay.getHolder();
            surfaceHolder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc",
                            previewWidth, previewHeight);
                    if (sendCodecConfig) {
                        mediaFormat.setByteBuffer("", ByteBuffer.wrap(new byte[]{}));
                        mediaFormat.setByteBuffer("", ByteBuffer.wrap(new byte[]{}));
                    }
                    mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
                    // Flags 0 configure a decoder, and passing the holder's surface makes decoded
                    // frames draw directly onto videoPlay.
                    codec.configure(mediaFormat, holder.getSurface(), null, 0);
                    codec.start();
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    codec.stop();
                    codec.release();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The save and share buttons are handled here; any other clicked view dismisses the
        // dialog.
        switch (v.getId()) {
            case R.id.btnSave:
                saveSnapshot(false);
                break;
            case R.id.btnShare:
                shareFile(new File(filePath));
                break;
            default:
                dismiss();
        }

    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_lock_snap_video, null, false);
        final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog_NoFullScreen);
        dialog.setContentView(view);
        // Binding must follow inflation and precede the listener calls below, since btnShare and
        // bntSave are set by it.
        ButterKnife.bind(this, view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // DialogFragment is itself a dismiss listener, so dismissing the dialog also runs the
        // fragment's dismiss handling.
        dialog.setOnDismissListener(this);
        SkinManager.applySkin(view, true);
        BarUtils.transparentStatusBar(dialog.getWindow());
        btnShare.setOnClickListener(this);
        bntSave.setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs on the thread made by startPlayback; any exception is printed and the thread simply
     * ends.
     */
    private class DecodeRunnable implements Runnable {
        @Override
        public void run() {
            try {
                decodeFrames();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void decodeFrames() {
            ByteBuffer[] inputBuffers = codec.getInputBuffers();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long startMs = System.currentTimeMillis();
            // Start-code pattern that marks the beginning of each H.264 unit in the byte stream.
            byte[] offset = new byte[]{0, 0, 0, 1};
            byte[] buff = new byte[]{};
            byte[] currData = null;
            try {
                currData = readStreamBytes(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
            }
            while (!decodeFinished) {
                int len = currData.length;
                if (len == 0) {
                    currData = buff;
                }
                if (len != 0) {
                    int pos = 0;
                    while (pos < len) {
                        // Searching from pos + 2 skips the start code at pos itself, so each chunk
                        // runs from one start code to just before the next; with codes at 0 and
                        // 120, the first chunk is bytes 0 to 119, and the last chunk runs to the
                        // end of the data.
                        int nextPos = kmpSearch(offset, currData, pos + 2, len);
                        if (nextPos == -1) {
                            nextPos = len;
                        }
                        int inputIndex;
                        // Waits up to 10 ms for a free input buffer; if none comes, pos is not
                        // advanced and the same chunk is tried again.
                        inputIndex = codec.dequeueInputBuffer(10000);
                        if (inputIndex >= 0) {
                            ByteBuffer buffer = inputBuffers[inputIndex];
                            ((Buffer) buffer).clear();
                            buffer.put(currData, pos, nextPos - pos);
                            // Every chunk is queued with presentation time 0 and no flags.
                            codec.queueInputBuffer(inputIndex, 0, nextPos - pos, 0, 0);
                            // Only one output buffer is taken per input chunk, with a 10 ms wait.
                            int outIndex = codec.dequeueOutputBuffer(info, 10000);
                            if (outIndex >= 0) {
                                // Sleeps in 100 ms steps until the time since startMs reaches the
                                // frame's presentation time in milliseconds.
                                while (info.presentationTimeUs / 1000 > System.currentTimeMillis() - startMs) {
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Only output with data is drawn to the surface; empty buffers are
                                // released without rendering.
                                boolean doRender = (info.size != 0);
                                codec.releaseOutputBuffer(outIndex, doRender);
                            }
                            pos = nextPos;
                        }
                    }
                }
                // Set after one pass, so the outer loop ends once the whole file has been fed.
                decodeFinished = true;
            }
        }
    }
}
