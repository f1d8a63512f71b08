/*
 * Checks plain rules without launching the app. It covers the gold counted from a game submit,
 * which errors RetryWhenNetworkException resubscribes on and how often, and how BaseActivity sorts
 * a failure into custom, network or unknown. Submit JSON is parsed with the shared Gson of
 * AppTestBase.
 */
package com.fensazo.android.parent;

import static org.junit.Assert.*;

import com.fensazo.android.parent.bean.h5bean.H5SubmitBean;
import com.fensazo.android.parent.exception.CustomException;
import com.fensazo.android.parent.exception.RetryWhenNetworkException;
import com.fensazo.android.parent.ui.BaseActivity;
import com.fensazo.android.parent.ui.IBaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Runs under Robolectric because Probe, an Activity subclass, is built directly with new.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private static H5SubmitBean submit(String json) {
        return AppTestBase.GSON.fromJson(json, H5SubmitBean.class);
    }

    @Test
    public void addGoldCountsFirstGoldElseGoldPlusExtraElseNothing() {
        // A first submit earns its gold only, even when it also carries an extra.
        assertEquals(5f, submit("{\"isFirst\":true,\"goldNum\":5,\"isExtra\":true,\"extra\":{\"goldNum\":3}}")
                .getAddGold(), 0f);
        // When the submit is not a first one and carries an extra, the gold is the 5 from the
        // submit plus the 3 from the extra, giving 8.
        assertEquals(8f, submit("{\"isFirst\":false,\"goldNum\":5,\"isExtra\":true,\"extra\":{\"goldNum\":3}}")
                .getAddGold(), 0f);
        // With neither first nor extra, the 5 gold is not counted.
        assertEquals(0f, submit("{\"isFirst\":false,\"goldNum\":5,\"isExtra\":false}").getAddGold(), 0f);
    }

    /** Subscribes to a source failing with the given errors in turn, with the retry rule applied. */
    private static TestObserver<Object> retried(AtomicInteger subscriptions, int count, Throwable... errors) {
        // Each subscription takes the next error in turn, and once the list runs out the last
        // error repeats; the counter records how many subscriptions happened.
        return Observable.defer(() -> Observable.error(errors[Math.min(subscriptions.getAndIncrement(), errors.length - 1)]))
                .retryWhen(new RetryWhenNetworkException(count, 0))
                .test();
    }

    @Test
    public void retryRepeatsNetworkErrorsUpToCountThenPassesTheError() throws Exception {
        AtomicInteger subscriptions = new AtomicInteger();
        ConnectException last = new ConnectException("down");
        // With a count of 2, both timeout errors are retried, and the third subscription's
        // ConnectException is passed on: 1 + 2 = 3 subscriptions.
        TestObserver<Object> t = retried(subscriptions, 2,
                new SocketTimeoutException(), new TimeoutException(), last);
        // await returns true only if the stream ended within 5 s.
        assertTrue(t.await(5, TimeUnit.SECONDS));
        t.assertError(last);
        assertEquals(3, subscriptions.get());

        // Other errors are not retried.
        AtomicInteger once = new AtomicInteger();
        CustomException custom = new CustomException(40001, "bad");
        TestObserver<Object> u = retried(once, 3, custom);
        assertTrue(u.await(5, TimeUnit.SECONDS));
        u.assertError(custom);
        // A CustomException is passed on at once: one subscription, although three retries were
        // allowed.
        assertEquals(1, once.get());
    }

    /** Exposes the protected classification. */
    public static class Probe extends BaseActivity {
        /**
         * Exposes the protected getErrorType so the test can call it.
         */
        int type(Throwable t) {
            return getErrorType(t);
        }
    }

    @Test
    public void errorTypeSortsCustomNetworkAndUnknown() {
        Probe probe = new Probe();
        assertEquals(IBaseView.ERROR_CUSTOM, probe.type(new CustomException(40102, "expired")));
        HttpException http = new HttpException(Response.error(502,
                ResponseBody.create(MediaType.parse("text/plain"), "bad gateway")));
        // An HTTP 502 and an unknown host both count as network errors.
        assertEquals(IBaseView.ERROR_NETWORK, probe.type(http));
        assertEquals(IBaseView.ERROR_NETWORK, probe.type(new java.net.UnknownHostException("test.example")));
        // An error of any other kind, such as this IllegalStateException, counts as unknown.
        assertEquals(IBaseView.ERROR_UNKNOW, probe.type(new IllegalStateException("bug")));
    }
}
