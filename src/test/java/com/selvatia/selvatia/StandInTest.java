package com.selvatia.selvatia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import stubs.ApiServer;

/**
 * Runs each test against a fresh API stand-in, which the app reaches through the JVM's proxy
 * setting, trusting the stand-in's certificate for the app's hosts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    protected final Properties settings = new Properties();
    protected ApiServer server;

    @Before
    public void startStandIn() throws Exception {
        settings.setProperty("fr_end_time", "23:59:59");
        settings.setProperty("sr_end_time", "23:59:59");
        server = new ApiServer(settings);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.start(0)));
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(ApiServer.keyStore());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    @After
    public void stopStandIn() throws Exception {
        server.stop();
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    /** Sends a request to one of the app's hosts, which the proxy setting hands to the stand-in. */
    protected static String call(String method, String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Registers a user with the stand-in and saves the session as SignUp does; returns its id. */
    protected String loggedInUser(String email, String mobile) throws Exception {
        String answer = call("POST", "https://api.example/api/v1/index.php/createUser", "first_name=Asha&last_name=Rao"
                + "&email=" + email + "&mobile_no=" + mobile + "&state=Kerala&district=Ernakulam&city=Kochi"
                + "&bank_name=Union&branch_name=Fort&ifsc_code=UNI0001&account_no=123456");
        String userId = answer.replaceAll(".*\"user_id\":\"(\\d+)\".*", "$1");
        RuntimeEnvironment.getApplication().getSharedPreferences("SelvaTia", Context.MODE_PRIVATE).edit()
                .putBoolean("loggedIn", true).putString("userId", userId).putString("email", email).commit();
        return userId;
    }

    /** Runs the main looper until the condition holds, while background tasks talk to the stand-in. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The message of the latest dialog once it shows and is not a progress dialog, else null. */
    protected static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() || dialog instanceof android.app.ProgressDialog
                ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The item view at a position of a list, laid out first. */
    protected static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
