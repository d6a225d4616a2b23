/*
 * Routes the three ad requests, banner, impression and click, through one path. Each public method
 * wraps its NetworkUtils call in a Request and hands it to call. call refreshes the view's dynamic
 * info on the caller's thread, sends on a new thread, parses the answer with read and posts the
 * result to the main looper. Only getBanner asks read to build a BannerResponse.
 */
package com.evvavo.sdk.android.datasource;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evvavo.sdk.android.AdsLogger;
import com.evvavo.sdk.android.datasource.jsonworkers.BannerJsonWorker;
import com.evvavo.sdk.android.datasource.responce.BannerResponse;
import com.evvavo.sdk.android.datasource.responce.BaseResponse;
import com.evvavo.sdk.android.datasource.server.NetworkUtils;
import com.evvavo.sdk.android.datasource.server.ServerException;
import com.evvavo.sdk.android.view.BaseBannerView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs a NetworkUtils call off the UI thread and hands its response to the callback on the UI
 * thread. A failed request or an answer that can't be read comes back as a BaseResponse whose
 * responseStatus is "ERROR", never as null.
 */
public class AsyncCall {

    /**
     * One request to send through the NetworkUtils singleton; it returns the server's raw JSON
     * answer.
     */
    private interface Request {
        String send(NetworkUtils networkUtils) throws ServerException;
    }

    /**
     * The callback gets a BannerResponse when the answer holds a banner object and a plain
     * BaseResponse otherwise, so callers must check the type before casting.
     */
    public static void getBanner(final BaseBannerView baseBannerView, final Context context, ICallbackResponse callback) {
        call(baseBannerView, true, callback, new Request() {
            @Override
            public String send(NetworkUtils networkUtils) throws ServerException {
                return networkUtils.getBanner(baseBannerView, context);
            }
        });
    }

    /**
     * withBanner is false, so even an answer that holds a banner comes back as a plain
     * BaseResponse.
     */
    public static void impression(final BaseBannerView baseBannerView, final Context context, ICallbackResponse callback) {
        call(baseBannerView, false, callback, new Request() {
            @Override
            public String send(NetworkUtils networkUtils) throws ServerException {
                return networkUtils.impression(baseBannerView, context);
            }
        });
    }

    public static void click(final BaseBannerView baseBannerView, final Context context, ICallbackResponse callback) {
        call(baseBannerView, false, callback, new Request() {
            @Override
            public String send(NetworkUtils networkUtils) throws ServerException {
                return networkUtils.click(baseBannerView, context);
            }
        });
    }

    /**
     * Each call starts its own thread with no queue, so responses to several calls may arrive in
     * any order.
     */
    private static void call(BaseBannerView baseBannerView, final boolean withBanner, final ICallbackResponse callback, final Request request) {
        // Every request body carries the dynamic device info, so it is read anew for each one.
        baseBannerView.updateDynamicInfo();
        // Bound to the main looper explicitly, so it can be built on any thread and the callback
        // still runs on the UI thread.
        final Handler uiHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseResponse response;
                try {
                    response = read(request.send(NetworkUtils.getInstance()), withBanner);
                } catch (ServerException | JSONException e) {
                    AdsLogger.Log("request failed", e);
                    response = new BaseResponse();
                    response.responseStatus = "ERROR";
                }
                // A final copy is needed because the posted runnable can only capture an
                // effectively final variable, and response is assigned on two paths.
                final BaseResponse result = response;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(result);
                    }
                });
            }
        }).start();
    }

    /**
     * For {"responseStatus":"OK","banner":{...},"token":"t1"} with withBanner true, this returns a
     * BannerResponse with token "t1" and status "OK". Without a "banner" key, the same call
     * returns a plain BaseResponse with status "OK". A missing responseStatus makes getString
     * throw JSONException, which call turns into ERROR.
     */
    private static BaseResponse read(String answer, boolean withBanner) throws JSONException {
        JSONObject json = new JSONObject(answer);
        BaseResponse response = new BaseResponse();
        if (withBanner && json.has("banner")) {
            BannerResponse bannerResponse = new BannerResponse();
            bannerResponse.banner = new BannerJsonWorker().loadFromJson(json.getJSONObject("banner"));
            // optString gives "" when the answer has no token.
            bannerResponse.token = json.optString("token");
            response = bannerResponse;
        }
        // Set after the type is chosen, so the status lands on whichever object is returned.
        response.responseStatus = json.getString("responseStatus");
        return response;
    }
}
