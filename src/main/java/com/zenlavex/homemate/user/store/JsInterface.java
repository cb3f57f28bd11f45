/*
 * Bridges a WebView page to native code. Methods marked JavascriptInterface can be called from the
 * page's JavaScript, and each call becomes a callback on every listener registered with
 * JsInterfaceListenerManager. Two of them open shop pages through the Alibaba Baichuan trade SDK,
 * starting its asynchronous initialization when needed and continuing from the success callback.
 * The third parses HTML that the page sends back, using Jsoup, and reports the page's meta
 * description and first image URL. This class builds the page models and parameters, and the
 * listeners decide how to show them.
 */
package com.zenlavex.homemate.user.store;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.trade.common.AlibcTradeCommon;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class JsInterface {
    private Activity mContext;

    public JsInterface(Activity context) {
        mContext = context;
    }

    /**
     * 跳转到天猫商城
     */
    @JavascriptInterface
    public void linkToTaobao(String goodsUrl) {
        // Called from page JavaScript with a product URL; what happens to the page then depends on
        // what the registered listeners do with it.
        MyLogger.wlog().i("JS展示商品详情");
        showGoodsDetail(goodsUrl);
    }

    private void showGoodsDetail(String goodsUrl) {
        MyLogger.wlog().i("展示商品详情");

        // Three SDK states are handled. If it is already initialized, the page opens now. If it is
        // idle, initialization starts and the page opens on success. If initialization is already
        // running, the call does nothing, so that request is dropped.
        if (AlibcTradeSDK.initState.isInitialized()) {
            showStoreDetailInfo(goodsUrl);
        } else if (!AlibcTradeSDK.initState.isInitializing()) {
            //关闭日志
            AlibcTradeCommon.turnOffDebug();
            // Initialization uses the application instance from ViHomeProApp rather than the
            // activity; on failure only an error is logged and the page never opens.
            AlibcTradeSDK.asyncInit(ViHomeProApp.getInstance(), new AlibcTradeInitCallback() {
                @Override
                public void onSuccess() {
                    showStoreDetailInfo(goodsUrl);
                }

                @Override
                public void onFailure(int code, String msg) {
                    //初始化失败
                    MyLogger.wlog().e("淘宝SDK初始化失败");
                }
            });
        }
    }

    /**
     * Builds the detail page for the URL, opened as H5, with an isv_code extra parameter and no
     * taoke parameters, and passes them to each non-null registered listener. With no listeners
     * registered, nothing opens.
     */
    private void showStoreDetailInfo(String goodsUrl) {
        Map<String, String> exParams = new HashMap<>();
        //个性化参数，集团定义标识isv code
        exParams.put("isv_code", "appisvcode");
        //根据链接打开对应的页面
        AlibcBasePage detailPage = new AlibcPage(goodsUrl);
        //打开方式参数，以H5方式打开
        AlibcShowParams showParams = new AlibcShowParams(OpenType.H5, false);
        Set<JsInterfaceListener> jsInterfaceListenerSet = JsInterfaceListenerManager.getInstance().getJsInterfaceListenerSet();
        if (CollectionUtils.isNotEmpty(jsInterfaceListenerSet)) {
            JsInterfaceListener jsInterfaceListener;
            for (Iterator<JsInterfaceListener> iterator = jsInterfaceListenerSet.iterator(); iterator.hasNext(); ) {
                jsInterfaceListener = iterator.next();
                if (jsInterfaceListener != null) {
                    jsInterfaceListener.showTaobaoGoodsDetail(detailPage, showParams, null, exParams);
                }
            }
        }

    }

    /**
     * 跳转到购物车
     */
    @JavascriptInterface
    public void gotoShoppingCar() {
        MyLogger.wlog().i("JS淘宝购物车");
        // Uses the same three SDK states as showGoodsDetail: open now, start initialization and
        // open on success, or ignore the call while initialization is running.
        if (AlibcTradeSDK.initState.isInitialized()) {
            gotoMyCartsPage();
        } else if (!AlibcTradeSDK.initState.isInitializing()) {
            AlibcTradeSDK.asyncInit(ViHomeProApp.getInstance(), new AlibcTradeInitCallback() {
                @Override
                public void onSuccess() {
                    gotoMyCartsPage();
                }

                @Override
                public void onFailure(int code, String msg) {
                    //初始化失败
                    MyLogger.wlog().e("淘宝SDK初始化失败");
                }
            });
        }

    }

    /**
     * Same fan-out as showStoreDetailInfo but for the cart page, with OpenType.Auto so the SDK
     * picks how to open it.
     */
    private void gotoMyCartsPage() {
        Map<String, String> exParams = new HashMap<>();
        //个性化参数，集团定义标识isv code
        exParams.put("isv_code", "appisvcode");
        //购物车页面
        AlibcBasePage myCartsPage = new AlibcMyCartsPage();
        //打开方式参数，自动选择打开方式
        AlibcShowParams showParams = new AlibcShowParams(OpenType.Auto, false);
        Set<JsInterfaceListener> jsInterfaceListenerSet = JsInterfaceListenerManager.getInstance().getJsInterfaceListenerSet();
        if (CollectionUtils.isNotEmpty(jsInterfaceListenerSet)) {
            JsInterfaceListener jsInterfaceListener;
            for (Iterator<JsInterfaceListener> iterator = jsInterfaceListenerSet.iterator(); iterator.hasNext(); ) {
                jsInterfaceListener = iterator.next();
                if (jsInterfaceListener != null) {
                    jsInterfaceListener.goToShoppingCar(myCartsPage, showParams, null, exParams);
                }
            }
        }
    }

    /**
     * H5页面回调此方法并传递当前商品页面的HTML给Native、Native借助Jsoup对页面进行解析处理
     */
    @JavascriptInterface
    public void showSource(String html) {
        // JavaScript passes the whole current page HTML here; parsing and the listener callbacks
        // run on the thread that made this call.
        getHtmlContent(html);
    }

    /**
     * 解析页面代码
     */
    private void getHtmlContent(String html) {
        // Jsoup parses empty or malformed HTML into a document as well, so both helpers still run
        // and fall back to empty strings when their tags are absent.
        Document document = Jsoup.parse(html);
        String description = getPageDescription(document);
        String imgPath = getImgUrl(document);
        Set<JsInterfaceListener> jsInterfaceListenerSet = JsInterfaceListenerManager.getInstance().getJsInterfaceListenerSet();
        if (CollectionUtils.isNotEmpty(jsInterfaceListenerSet)) {
            JsInterfaceListener jsInterfaceListener;
            for (Iterator<JsInterfaceListener> iterator = jsInterfaceListenerSet.iterator(); iterator.hasNext(); ) {
                jsInterfaceListener = iterator.next();
                if (jsInterfaceListener != null) {
                    jsInterfaceListener.getDescriptionCallBack(description, imgPath);
                }
            }
        }

    }

    /**
     * 获取页面描述内容
     */
    private String getPageDescription(Document document) {
        String description = "";
        if (document != null) {
            // Only the first meta tag named description is used; for example, <meta
            // name="description" content="Smart plug"> yields "Smart plug", and a tag without
            // content yields an empty string.
            Elements elements = document.select("meta[name=description]");
            if (elements != null && elements.size() > 0) {
                description = elements.get(0).attr("content");
            }
        }
        return description;
    }

    /**
     * 获取首张图片地址
     */
    private String getImgUrl(Document document) {
        String imgPath = "";
        if (document != null) {
            // Takes the src of the first img element in document order, exactly as written in the
            // page, so it can be a relative path.
            Elements elements = document.getElementsByTag("img");
            if (elements != null && elements.size() > 0) {
                imgPath = elements.get(0).attr("src");
                MyLogger.wlog().i("图片地址：" + imgPath);
            }
        }
        return imgPath;
    }

}
