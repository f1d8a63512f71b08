package com.fensazo.android.parent;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fensazo.android.parent.bean.h5bean.H5EventBean;
import com.fensazo.android.parent.ui.h5game.H5GameActivity;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test harness: the stub backend on a free loopback port, reached through the JVM's proxy
 * setting as the develop channel's DOMAIN_TEST; the real AppApplication; the game's side of the
 * engine stand-in.
 */
public abstract class AppTestBase {

    protected static final Gson GSON = new Gson();
    protected backend.StubBackend server;
    protected AppApplication app;
    protected ActivityController<H5GameActivity> gameController;

    @Before
    public void startBackend() {
        server = backend.StubBackend.start(0, null);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("oss.endpoint", "http://oss.stub");
        app = (AppApplication) RuntimeEnvironment.getApplication();
        // Static per process; a test of the upgrade check sets it back to false.
        AppApplication.isCheckVersion = true;
    }

    @After
    public void stopBackend() {
        server.stop();
        if (otherServer != null) otherServer.stop(0);
    }

    private HttpServer otherServer;

    /**
     * From now on the app's requests reach another server, which answers each with this status
     * and body and no content type.
     */
    protected void answerAll(int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        otherServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        otherServer.createContext("/", exchange -> {
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        otherServer.start();
        System.setProperty("http.proxyPort", String.valueOf(otherServer.getAddress().getPort()));
    }

    /** Runs the main looper, while background threads work, until the condition holds (10 s at most). */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("condition not reached in 10 s");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Moves the main looper's clock on, running what falls due. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the app the way the launcher does and runs the engine's setup. */
    protected H5GameActivity launchGame() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, H5GameActivity.class.getName());
        gameController = Robolectric.buildActivity(H5GameActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return gameController.get();
    }

    protected static EgretNativeAndroid engine() {
        return EgretNativeAndroid.getCurrent();
    }

    /** A message from the game, as the game sends it to the "sendToNative" interface. */
    protected static void fromGame(String event, String content) {
        H5EventBean bean = new H5EventBean();
        bean.setEvent(event);
        bean.setContent(content);
        engine().callFromGame("sendToNative", GSON.toJson(bean));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The content of the last message with this event that the app sent to the game, or null. */
    protected static String sentToGame(String event) {
        String content = null;
        for (String message : engine().getSentMessages()) {
            H5EventBean bean = GSON.fromJson(message.substring(message.indexOf(' ') + 1), H5EventBean.class);
            if (event.equals(bean.getEvent())) content = bean.getContent();
        }
        return content;
    }

    /** The login JSON the game sends with saveLoginInfo, holding the stub backend's default tokens. */
    protected static String loginJson(String sleepDate, String getupDate, int useMinute, int restMinute) {
        return "{\"account\":\"13800000000\",\"userInfo\":{"
                + "\"auth\":{\"accessToken\":\"stub-access-token\",\"refreshToken\":\"stub-refresh-token\",\"expiresIn\":7200},"
                + "\"member\":{\"id\":1,\"name\":\"Test Child\",\"totalGoldNum\":10.0},"
                + "\"rest\":{\"sleepDate\":\"" + sleepDate + "\",\"getupDate\":\"" + getupDate
                + "\",\"useMinute\":" + useMinute + ",\"restMinute\":" + restMinute + "}}}";
    }

    /** Launches the game and logs in with a rest window that does not hold the current time. */
    protected H5GameActivity launchAndLogin() {
        H5GameActivity activity = launchGame();
        java.time.LocalTime now = java.time.LocalTime.now();
        String sleep = now.plusHours(2).withSecond(0).toString().substring(0, 5);
        String getUp = now.plusHours(3).withSecond(0).toString().substring(0, 5);
        fromGame("saveLoginInfo", loginJson(sleep, getUp, 40, 10));
        return activity;
    }
}
