/*
 * Checks, through real API calls to the stub server, how the app stores tokens and recovers from a
 * rejected one. Stored tokens are Base64 text, decoded here to compare with what the server
 * issued. After a refresh, the game is sent fresh login info. When the refresh itself is refused,
 * the caller gets the server's 40102 answer and the stored token stays unchanged. An HTML error
 * page surfaces as an HttpException.
 */
package com.fensazo.android.parent;

import static org.junit.Assert.*;

import com.fensazo.android.parent.bean.h5bean.H5MemberResult;
import com.fensazo.android.parent.utils.sharedPresenter.SharedPreUser;

import retrofit2.HttpException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** The Authorization header, and the synchronous refresh and single retry on 40102/40103. */
@RunWith(RobolectricTestRunner.class)
public class TokenJobTest extends AppTestBase {

    private final SharedPreUser user = SharedPreUser.getInstance();

    private static String decoded(String header) {
        // Stored tokens are Base64 of UTF-8 text, so decoding gives the "Basic:" form.
        return new String(Base64.getDecoder().decode(header), StandardCharsets.UTF_8);
    }

    private static H5MemberResult member() {
        // blockingFirst makes the call synchronous and rethrows its error, which
        // anErrorPageFailsAsAnHttpError relies on.
        return AppApplication.getIHttpApi().getMember().blockingFirst();
    }

    @Test
    public void expiredTokenIsRefreshedAndTheSubmitRetried() {
        launchAndLogin();
        // Expired before startGame, so the submit's request is the one the server rejects.
        server.expireAccessToken();
        fromGame("startGame", "");
        GameFlowJobTest.submit(41, GameFlowJobTest.task("{\"orderNum\":1}"));
        idleUntil(() -> sentToGame("gameResult") != null);

        String token = decoded(user.getToken());
        // "Basic:" followed by 32 lowercase hex digits.
        assertTrue(token, token.matches("Basic:[0-9a-f]{32}"));
        assertNotEquals("stub-refresh-token", user.getRefreshToken());
        // The game hears the login again after a refresh, holding the new tokens.
        String login = sentToGame("getLoginInfo");
        // substring(6) drops the "Basic:" prefix to leave the bare access token.
        assertTrue(login, login.contains("\"accessToken\":\"" + token.substring(6) + "\""));
        assertTrue(login, login.contains("\"refreshToken\":\"" + user.getRefreshToken() + "\""));
        // The stored token is the server's current one.
        assertEquals(200, member().getCode());
    }

    @Test
    public void anErrorPageFailsAsAnHttpError() throws Exception {
        answerAll(502, "<html><body>Bad Gateway</body></html>");
        HttpException error = assertThrows(HttpException.class, TokenJobTest::member);
        assertEquals(502, error.code());
    }

    @Test
    public void unknownTokenRefreshesAndRevokedRefreshGivesTheOriginalAnswer() {
        launchAndLogin();
        // An unknown token, stored Base64-encoded in the same way the app stores tokens.
        user.put(app, SharedPreUser.KEY_TOKEN, Base64.getEncoder().encodeToString("Basic:old".getBytes()));
        assertEquals(200, member().getCode());
        assertNotEquals("Basic:old", decoded(user.getToken()));

        server.expireAccessToken();
        // A refresh token the server won't accept, so the refresh fails.
        user.put(app, SharedPreUser.KEY_REFRESH_TOKEN, "revoked");
        String token = user.getToken();
        H5MemberResult answer = member();
        assertEquals(40102, answer.getCode());
        assertEquals("access token expired", answer.getMessage());
        // After the failed refresh, the stored token is left as it was.
        assertEquals(token, user.getToken());
    }
}
