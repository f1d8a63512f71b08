/*
 * Drives AppPresenter, built through the Dagger component with a recording view, against the stub
 * backend after the game has logged in. The view keeps each callback's name and each delivered
 * result in order, and awaitResult waits for the n-th result. The first test checks what each call
 * stores and sends to the game. The second checks how failures reach the view, including a version
 * check that reports nothing. The third calls AppModel directly and reads the rest record the
 * backend holds.
 */
package com.fensazo.android.parent;

import static org.junit.Assert.*;

import com.fensazo.android.parent.bean.NetworkResult;
import com.fensazo.android.parent.bean.RestBean;
import com.fensazo.android.parent.bean.RestResult;
import com.fensazo.android.parent.bean.VersionUpdateResult;
import com.fensazo.android.parent.bean.h5bean.H5MemberResult;
import com.fensazo.android.parent.bean.h5bean.H5UserInfoBean;
import com.fensazo.android.parent.exception.CustomException;
import com.fensazo.android.parent.injector.components.DaggerAppPresnterComponent;
import com.fensazo.android.parent.injector.modules.AppModelModule;
import com.fensazo.android.parent.ui.IBaseView;
import com.fensazo.android.parent.ui.app.model.AppModel;
import com.fensazo.android.parent.ui.app.presenter.AppPresenter;
import com.fensazo.android.parent.utils.sharedPresenter.SharedPreApp;
import com.fensazo.android.parent.utils.sharedPresenter.SharedPreUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** AppPresenter's calls through the Dagger component, and AppModel.setRestTime's mapping. */
@RunWith(RobolectricTestRunner.class)
public class AppPresenterJobTest extends AppTestBase {

    /** A view that records what the presenter tells it, in order. */
    static class RecordingView implements IBaseView {
        /**
         * One entry per view callback in call order, while results only gets the payloads passed
         * to onSuccess and onError.
         */
        final List<String> calls = new ArrayList<>();
        final List<Object> results = new ArrayList<>();

        public void onSuccess(Object t) { calls.add("success"); results.add(t); }
        public void onError(Throwable e) { calls.add("error"); results.add(e); }
        /**
         * A load error is recorded exactly like onError, so the expected lists cannot tell the two
         * apart.
         */
        public void onLoadError(Throwable e) { onError(e); }
        public void showProgress() { calls.add("show"); }
        /**
         * Both overloads record "show", so the expected lists ignore which form of progress the
         * presenter asked for.
         */
        public void showProgress(int resid) { calls.add("show"); }
        public void hideProgress() { calls.add("hide"); }

        /**
         * Runs the main looper until at least n results have arrived, failing after 10 s, then
         * returns the n-th one. For example, awaitResult(3) returns results.get(2).
         */
        Object awaitResult(int n) {
            idleUntil(() -> results.size() >= n);
            return results.get(n - 1);
        }
    }

    private final RecordingView view = new RecordingView();
    /**
     * The module receives the view, so the presenter reports to this test's RecordingView.
     */
    private final AppPresenter presenter = DaggerAppPresnterComponent.builder()
            .appModelModule(new AppModelModule(view)).build().getAppPresenter();

    @Test
    public void callsReachTheViewAfterStoringTheirResults() {
        launchAndLogin();
        presenter.getMember();
        assertEquals(200, ((H5MemberResult) view.awaitResult(1)).getCode());
        String info = (String) SharedPreUser.getInstance().get(app, "key_h5_userinfo", "");
        // The server's member (0 gold) replaces the logged-in one (10), and the game hears of it.
        assertEquals(0f, GSON.fromJson(info, H5UserInfoBean.class).getUserInfo().getMember().getTotalGoldNum(), 0f);
        assertEquals(info, sentToGame("getLoginInfo"));

        presenter.getRestTime();
        // The returned rest data is also what SharedPreApp stores.
        RestBean rest = ((RestResult) view.awaitResult(2)).getData();
        assertEquals(rest, SharedPreApp.getInstance().getRestTime(app));
        // This comes from the backend's answer, not from the login, whose wake time is three hours
        // from now.
        assertEquals("07:00", rest.getGetupDate());

        presenter.setRestTime("rest_sleep_time", "21:30");
        assertEquals(200, ((NetworkResult) view.awaitResult(3)).getCode());
        // The key rest_sleep_time reaches the backend as the sleepDate field.
        assertTrue(server.restJson().contains("\"sleepDate\":\"21:30\""));

        presenter.versionCheck(true);
        assertEquals(1, ((VersionUpdateResult) view.awaitResult(4)).getData().getUpgradeFlag());
        assertEquals(true, SharedPreApp.getInstance().get(app, SharedPreApp.KEY_REMIND_VERSION, false));
        // getMember succeeds without a progress call. Each later call shows progress and hides it
        // before its success arrives.
        assertEquals(List.of("success", "show", "hide", "success", "show", "hide", "success",
                "show", "hide", "success"), view.calls);
    }

    @Test
    public void failuresReachTheViewExceptASilentVersionCheck() {
        launchAndLogin();
        // Replaces the login's tokens, so the member request ends in a CustomException with code
        // 40103 rather than a success.
        SharedPreUser.getInstance().put(app, SharedPreUser.KEY_TOKEN, "bm9uZQ==");
        SharedPreUser.getInstance().put(app, SharedPreUser.KEY_REFRESH_TOKEN, "revoked");
        presenter.getMember();
        assertEquals(40103, ((CustomException) view.awaitResult(1)).getCode());

        // With the backend down, the version requests below fail with an I/O error.
        server.stop();
        presenter.versionCheck(false);
        // The condition only compares against the clock, so this is a one-second wait that keeps
        // the main looper running.
        long end = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > end);
        // The failed check with false delivered nothing, so the only result is still the member
        // error.
        assertEquals(1, view.results.size());
        presenter.versionCheck(true);
        assertTrue(view.awaitResult(2) instanceof java.io.IOException);
        // The failing getMember has no progress call and the silent check adds none. The second
        // check shows progress and then errors without a hide.
        assertEquals(List.of("error", "show", "error"), view.calls);
    }

    @Test
    public void setRestTimeSendsEachKeyAsItsOwnField() {
        launchAndLogin();
        // Called without a presenter or view, and blockingFirst waits for the model's first
        // emitted answer.
        AppModel model = new AppModel();
        // Five updates: 30.7 should become 30 minutes, and the unknown key is still answered with
        // 200 but adds no field.
        String[][] updates = {{"rest_get_up_time", "06:45"}, {"rest_sleep_time", "21:15"},
                {"rest_use", "30.7"}, {"rest_duration", "15"}, {"rest_unknown", "99"}};
        for (String[] u : updates) {
            assertEquals(200, model.setRestTime(u[0], u[1]).blockingFirst().getCode());
        }
        // The backend keeps one rest record, and each update changes only its own field.
        assertEquals("{\"sleepDate\":\"21:15\",\"getupDate\":\"06:45\",\"useMinute\":30,\"restMinute\":15}",
                server.restJson());
    }
}
