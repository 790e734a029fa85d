/*
 * Reports ad clicks and impressions by sending a GET to the log URL carried by the ad. The outcome
 * goes to adLogRepositoryCallback, which the parent class holds and which may be null. Both
 * methods call execute, which blocks the calling thread until the server answers or the request
 * fails.
 */
package com.lantazo.adSdk.repository;

import com.lantazo.adSdk.model.AdsException;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class AdLogRepositoryImpl extends AdLogRepository {
    private OkHttpClient okHttpClient;
    public AdLogRepositoryImpl(){
        okHttpClient = new OkHttpClient();
        // Only the connect timeout is set here; the read and write timeouts keep the client's
        // defaults.
        okHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
    }


    @Override
    public void sendAdClickEvent(String logClickUrl) {
        AdsException adsException = new AdsException();
        try {
            Request.Builder builder =
                    new Request.Builder();
            builder.url(logClickUrl);

            Request request = builder.build();

            Response response = okHttpClient.newCall(request).execute();
            // The body is closed right away because only the status code and message are used;
            // closing it releases the connection.
            response.body().close();
            // Only exactly 200 counts as success. Any other code, including other 2xx codes, goes
            // to onError carrying the HTTP code and message.
            if (response.code() == 200) {
                if (adLogRepositoryCallback != null)
                    adLogRepositoryCallback.onSendClickEvent();
            } else {
                adsException.setReasonCode(response.code());
                adsException.setMessage(response.message());
                if(adLogRepositoryCallback!=null)
                    adLogRepositoryCallback.onError(adsException);
            }
        } catch (IOException e) {
            // Reason code 0 marks a network failure, as distinct from an HTTP status code.
            adsException.setReasonCode(0);
            adsException.setMessage(e.getMessage());
            if(adLogRepositoryCallback!=null)
                adLogRepositoryCallback.onError(adsException);
        }
    }

    @Override
    public void sendAdImpressionEvent(String logImpressionUrl) {
        AdsException adsException = new AdsException();
        try {
            Request.Builder builder =
                    new Request.Builder();
            builder.url(logImpressionUrl);

            Request request = builder.build();

            Response response = okHttpClient.newCall(request).execute();
            response.body().close();
            // Uses the same rule as the click event: only 200 is success, and every other status
            // is passed to onError.
            if (response.code() == 200) {
                if (adLogRepositoryCallback != null)
                    adLogRepositoryCallback.onSendAdImpressionEvent();
            } else {
                adsException.setReasonCode(response.code());
                adsException.setMessage(response.message());
                if(adLogRepositoryCallback!=null)
                    adLogRepositoryCallback.onError(adsException);
            }
        } catch (IOException e) {
            adsException.setReasonCode(0);
            adsException.setMessage(e.getMessage());
            if(adLogRepositoryCallback!=null)
                adLogRepositoryCallback.onError(adsException);
        }
    }
}
