/*
 * Displays a PDF named by the pdfUrl extra and uses the pdfTitle extra as the bar title. The
 * address is routed by its prefix. http and https addresses are downloaded with OkHttp into the
 * cache directory while a progress bar tracks the percentage. Asset addresses are opened from the
 * app's assets once their prefix is removed, and anything else is treated as a local file path.
 * Download callbacks arrive off the main thread, so each view change is posted with runOnUiThread.
 */
package com.zenlavex.homemate.user;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.github.barteksc.pdfviewer.PDFView;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class AppPdfViewActivity extends BaseActivity {

    public static final String EXTRA_PDF_URL = "pdfUrl";
    public static final String EXTRA_PDF_TITLE = "pdfTitle";

    private NavigationBar navigationBar;
    private ProgressBar progressBar;
    private PDFView pdfView;
    /**
     * One client per screen instance, used only for the download.
     */
    private OkHttpClient client = new OkHttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_pdf_view);
        navigationBar = (NavigationBar) findViewById(R.id.nb);
        pdfView = (PDFView) findViewById(R.id.pdfView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        String title = getIntent().getStringExtra(EXTRA_PDF_TITLE);
        // Without a title, the bar keeps the title its layout gives it.
        if (title != null && !TextUtils.isEmpty(title)) {
            navigationBar.setCenterTitleText(title);
        }
        String pdfUrl = getIntent().getStringExtra(EXTRA_PDF_URL);
        // A missing or empty address leaves the view blank.
        if (pdfUrl != null && !TextUtils.isEmpty(pdfUrl)) {
            if (isHttpUrl(pdfUrl)) {
                downloadPdf(pdfUrl);
            } else if (isAssetPath(pdfUrl)) {
                openAssetPdf(pdfUrl);
            } else {
                openLocalPdf(pdfUrl);
            }
        }
    }

    private boolean isHttpUrl(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    private boolean isAssetPath(String path) {
        // Both the asset URL form and a bare assets/ prefix count as asset paths.
        return path.startsWith("file:///android_asset/") || path.startsWith("assets/");
    }

    private void openLocalPdf(String filePath) {
        File file = new File(filePath);
        // A missing file is ignored and nothing is shown. Called from onCreate on the main thread,
        // so runOnUiThread loads it at once.
        if (file.exists()) {
            runOnUiThread(() -> loadPdfFile(file));
        }
    }

    private void loadPdfFile(File file) {
        pdfView.fromFile(file)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .load();
    }

    private void openAssetPdf(String assetPath) {
        String pdfFileName = assetPath.replace("file:///android_asset/", "");
        pdfFileName = pdfFileName.replace("assets/", "");
        String finalPdfFileName = pdfFileName;
        runOnUiThread(() -> loadAssetPdf(finalPdfFileName));
    }

    private void loadAssetPdf(String assetFileName) {
        pdfView.fromAsset(assetFileName)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .load();
    }

    private void downloadPdf(String pdfUrl) {
        // The bar is shown at 0 before the request is queued.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);

        Request request = new Request.Builder().url(pdfUrl).build();

        client.newCall(request).enqueue(new Callback() {
            // Both error handlers tint the bar red and leave it visible; no PDF is loaded.
            private void showErrorTint() {
                progressBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(AppPdfViewActivity.this, R.color.color_D0021B)));
            }

            private void showResponseErrorTint() {
                progressBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(AppPdfViewActivity.this, R.color.color_D0021B)));
            }

            @Override
            public void onFailure(Call call, IOException e) {
                MyLogger.commLog().i("pdf下载失败");
                runOnUiThread(this::showErrorTint);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // The failed response is closed here because its body is never read.
                    response.close();
                    runOnUiThread(this::showResponseErrorTint);
                    return;
                }

                ResponseBody body = response.body();
                // A null body returns with no view change, so the bar stays where it was.
                if (body == null) return;

                // contentLength is -1 when the size is unknown; no percent updates are posted
                // then, and the bar jumps to 100 on completion.
                long contentLength = body.contentLength();
                // Each download writes the same cache file, replacing any earlier one.
                File file = new File(getCacheDir(), "temp.pdf");

                // try-with-resources closes both streams even when a read fails; the IOException
                // then leaves onResponse and no completion is posted.
                try (InputStream inputStream = body.byteStream();
                     FileOutputStream fos = new FileOutputStream(file)) {

                    byte[] buffer = new byte[4096];
                    int bytesRead;
                    long progress = 0;

                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        fos.write(buffer, 0, bytesRead);
                        progress += bytesRead;
                        if (contentLength > 0) {
                            // Example: after 2048 of 8192 bytes, 2048*100/8192 gives 25.
                            // Multiplying first keeps the integer percent from rounding down to 0,
                            // and the long arithmetic avoids int overflow on large files.
                            int percent = (int) (progress * 100 / contentLength);
                            runOnUiThread(() -> updateProgress(percent));
                        }
                    }
                }

                runOnUiThread(() -> onDownloadComplete(file));
            }

            private void updateProgress(int percent) {
                progressBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(AppPdfViewActivity.this, R.color.color_F18F00)));
                progressBar.setProgress(percent);
            }

            private void onDownloadComplete(File file) {
                // Shows a full bar, hides it 150 ms later, and loads the downloaded file.
                progressBar.setProgress(100);
                progressBar.postDelayed(this::hideProgress, 150);
                pdfView.fromFile(file)
                        .enableSwipe(true)
                        .swipeHorizontal(false)
                        .load();
            }

            private void hideProgress() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

}
