/*
 * Runs InmobiAdapter against the platform. One case checks how the adapter maps an answer into the
 * ad's content and which view the slot's template gives. It also checks that the impression and
 * click are counted once on the platform, and that a click opens the landing page in the browser
 * dialog. A last case uses a socket that holds its answer, to check that the timeout reports a
 * failure and that a late answer does not report a success.
 */
package com.adsmogo.natives.adapters.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.adsmogo.MediationTest;
import com.adsmogo.adapters.AdsMogoNativeAdapter;
import com.adsmogo.config.AdsMogoFeedAdInfo;
import com.adsmogo.config.Ration;
import com.adsmogo.listener.AdsMogoNativeCoreListener;
import com.adsmogo.natives.AdsMogoBigImageView;
import com.adsmogo.natives.AdsMogoSmallImageView;
import com.taobao.newxp.view.feed.FeedRes;
import com.telnenor.mobile.sdk.config.AdsMogoFeedProperties;
import com.telnenor.mobile.sdk.config.ExchangeConstants;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class InmobiAdapterTest extends MediationTest {

    @Test
    public void mapsTheAdAndCountsItsImpressionAndClickOnce() throws Exception {
        // The ad's screenshot is 320 by 150.
        config("i1", "bigImg", inmobi("im"));
        image("shot.png");
        write("inmobi/im.json", "{\"t\": \"Title\", \"d\": \"Desc\", \"link\": \"${server}/landing\","
                + " \"shot\": {\"url\": \"${server}/img/shot.png\", \"width\": \"320\", \"height\": \"150\"}}");
        request("i1", 1);
        waitFor(() -> successes == 1);

        AdsMogoFeedAdInfo ad = ads.get(0);
        Map<String, Object> content = ad.getContent();
        assertEquals("Title", content.get("title"));
        assertEquals("Desc", content.get("description"));
        assertEquals(server.getBaseUrl() + "/landing", content.get("link"));
        assertEquals(server.getBaseUrl() + "/img/shot.png", content.get("image_url"));
        assertEquals("320", content.get("image_width"));
        // The answer has no icon or rating field, so the content holds an empty URL, a width of
        // "0" and an empty rating.
        assertEquals("", content.get("icon_url"));
        assertEquals("0", content.get("icon_width"));
        assertEquals("", content.get("rating"));

        // The bigImg template gives the big-image view.
        View view = ad.getView();
        assertTrue(view instanceof AdsMogoBigImageView);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        TextView title = view.findViewById(FeedRes.taobao_xp_title(activity));
        assertEquals("Title", title.getText().toString());
        ImageView image = view.findViewById(FeedRes.taobao_xp_image(activity));
        // The image loads asynchronously, so the test waits for it.
        waitFor(() -> image.getDrawable() != null);

        ad.attachAdView((ViewGroup) view);
        // Attaching the view sends two InMobi impression requests.
        waitFor(() -> requests("/inmobi/imp").size() == 2);
        view.performClick();
        view.performClick();
        // Each of the two taps sends an InMobi click. The platform counts the impression and the
        // click only once, and the app's listener hears the click once.
        waitFor(() -> requests("/inmobi/click").size() == 2);
        settle();
        assertEquals(1, requests("/count/imp").size());
        assertEquals(1, requests("/count/clk").size());
        assertEquals("[i1]", clicks.toString());

        // The click opened the browser dialog with the ad's landing address.
        Dialog browser = ShadowDialog.getLatestDialog();
        WebView page = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(server.getBaseUrl() + "/landing", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void otherTemplatesGiveTheSmallView() throws Exception {
        // Any template other than bigImg gives the small-image view.
        config("i2", "smallImg", inmobi("im"));
        write("inmobi/im.json", "{\"t\": \"Title\", \"d\": \"Desc\"}");
        request("i2", 1);
        waitFor(() -> successes == 1);

        assertTrue(ads.get(0).getView() instanceof AdsMogoSmallImageView);
    }

    @Test
    public void anUnansweredRequestTimesOutAndALateAnswerIsDropped() throws Exception {
        // A backlog of 1 on loopback; this socket only answers when the test writes to it.
        ServerSocket network = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // This overrides the address set before each test, and stopPlatform sets it back to null.
        ExchangeConstants.BASE_URL = "http://" + network.getInetAddress().getHostAddress() + ":" + network.getLocalPort();
        final AdsMogoFeedProperties slot = new AdsMogoFeedProperties(activity, "i3");
        // A ration built by hand with ty 2 and only a title mapping, so no config fetch is needed.
        Ration ration = new Ration();
        ration.ty = 2;
        ration.k = "{\"API Key\": \"slow\"}";
        ration.attr = "{\"title\": \"t\"}";
        final InmobiAdapter adapter = new InmobiAdapter(() -> slot, ration);
        final List<String> heard = new ArrayList<String>();
        adapter.setAdsMogoNativeCoreListener(new AdsMogoNativeCoreListener() {
            public void onRequestSuccess(List<AdsMogoFeedAdInfo> infos, Ration r) {
                heard.add("success");
            }

            public void onRequestFailure(Ration r) {
                heard.add("failure");
            }

            public void onShowFailure() {
            }

            public void onShowSuccess(Ration r) {
            }

            public void onClickAd(Ration r) {
            }
        });

        adapter.handle(1);
        // accept blocks until the adapter has connected, so the clock below starts only after the
        // request is out.
        Socket request = network.accept();
        // Moving the main looper on by TIMEOUT_MILLIS fires the timeout, which reports the
        // failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdsMogoNativeAdapter.TIMEOUT_MILLIS));
        assertEquals("[failure]", heard.toString());

        // A plain HTTP response written by hand, arriving after the timeout.
        String body = "{\"t\": \"late\"}";
        OutputStream out = request.getOutputStream();
        out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length() + "\r\nConnection: close\r\n\r\n" + body)
                .getBytes(StandardCharsets.UTF_8));
        out.flush();
        // The adapter still reads the late answer into its nativeAd.
        waitFor(() -> adapter.nativeAd.getContent() != null);
        settle();
        // The late answer adds no success after the failure.
        assertEquals("[failure]", heard.toString());
        request.close();
        network.close();
    }
}
