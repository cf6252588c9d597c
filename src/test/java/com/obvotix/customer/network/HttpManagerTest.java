/*
 * Runs HttpManager's request chain against a local HttpServer on a free port, with this class's
 * fields acting as the server's replies and the app's hooks. use() points the manager at that
 * port, supplies the current token and collects toasts; serve() starts /ping and /token handlers
 * that count their hits and answer from pingAnswer, the request's token header and tokenFailures.
 * Each test fires sequentialRequset, then await() waits until the listener has logged enough
 * events before the event log, toasts and hit counters are checked. stop() shuts the server after
 * every test, so the next test can bind a fresh port.
 */
package com.obvotix.customer.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorbeno.network.BaseApi;
import com.dorbeno.network.BaseRes;
import com.dorbeno.network.http.HttpManager;
import com.dorbeno.network.listener.HttpListener;
import com.dorbeno.network.listener.ToastDisplayer;
import com.dorbeno.network.listener.TokenListener;
import com.dorbeno.network.listener.TokenSuppler;
import com.obvotix.customer.Host;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

/** L1: HttpManager's request chain against a small REST endpoint (retry, token refresh, errors to the listener). */
@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

    /**
     * Retrofit service for /ping; the token travels in a "token" header, which the /ping handler
     * reads when pingAnswer is null.
     */
    public interface Ping {
        @GET("ping")
        Observable<BaseRes> ping(@Header("token") String token);
    }

    /**
     * The /token handler answers a JSON object, which arrives here as a Map whose "token" key
     * RequestSuccess reads.
     */
    public interface TokenService {
        @GET("token")
        Call<Map<String, String>> token();
    }

    /**
     * Builds the ping with whatever getToken() returns at the moment the manager asks for the
     * observable; the refresh tests expect a later ping to carry the refreshed token.
     */
    public static class PingApi extends BaseApi<Ping> {
        @Override
        public Observable getObservable(Ping service) {
            return service.ping(getToken());
        }
    }

    /**
     * TokenApi has no observable form, so the token fetch can only go through getCall.
     */
    public static class TokenApi extends BaseApi<TokenService> {
        @Override
        public Observable getObservable(TokenService service) {
            return null;
        }

        @Override
        public Call getCall(TokenService service) {
            return service.token();
        }
    }

    /**
     * Each test sets the retry count and hooks it needs on this manager, because settings from an
     * earlier test could otherwise still apply.
     */
    private final HttpManager manager = HttpManager.getInstance();
    /**
     * One entry per listener callback, in call order, compared whole through toString().
     */
    private final List<String> events = new ArrayList<>();
    private final List<String> toasts = new ArrayList<>();
    /**
     * Hits on /ping and /token, counted by the handlers on the server's threads.
     */
    private final AtomicInteger pings = new AtomicInteger(), tokens = new AtomicInteger();
    /**
     * Fixed reply for /ping; when null, the reply depends on the token header instead.
     */
    private String pingAnswer = "{\"Code\":0,\"Msg\":\"ok\"}";
    /**
     * Returned by supply(); the token listeners overwrite it with the fetched value.
     */
    private String token = "old";
    /**
     * The first tokenFailures calls to /token answer 500 instead of a token.
     */
    private int tokenFailures;
    private HttpServer http;

    private final HttpListener<BaseRes> listener = new HttpListener<BaseRes>() {
        public void onSuccess(BaseRes res) {
            events.add("success " + res.Code);
        }

        public void onError(Throwable e, String errorMsg) {
            // Records the exception's simple class name and message, e.g. "error TokenException
            // token已失效".
            events.add("error " + e.getClass().getSimpleName() + " " + e.getMessage());
        }

        public void onCompleted(String serverType) {
            events.add("completed");
        }
    };

    /**
     * http stays null in a test that never reaches serve().
     */
    @After
    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    @Test
    public void networkErrorsAreRetriedAndFailuresReachTheListener() throws Exception {
        // Nothing listens on this port yet, so the first request is refused with a
        // ConnectException.
        int port = freePort();
        use(port);
        // With zero retries, the single failed attempt goes straight to onError and to the toast.
        manager.setRetryCount(0);
        manager.sequentialRequset(listener, new PingApi());
        await(1);
        assertTrue(events.toString(), events.get(0).startsWith("error ConnectException"));
        assertEquals("网络中断，请检查您的网络状态 ", toasts.get(0));

        events.clear();
        manager.setRetryCount(2);
        manager.sequentialRequset(listener, new PingApi());
        // Lets the first attempt fail before the server starts, so success depends on a retry.
        Host.settle(300);
        serve(port); // the server comes up before the retry 1 s later
        // Two events are expected: onSuccess, then onCompleted.
        await(2);
        assertEquals("[success 0, completed]", events.toString());

        events.clear();
        pings.set(0);
        // Code 1002 is a failure the server sends in the body, not a network error. With a retry
        // count of 2, exactly one ping is still expected, and the Msg becomes both the exception
        // message and the toast.
        pingAnswer = "{\"Code\":1002,\"Msg\":\"参数错误\"}";
        manager.sequentialRequset(listener, new PingApi());
        await(1);
        assertEquals("[error Exception 参数错误]", events.toString());
        assertEquals("参数错误", toasts.get(toasts.size() - 1));
        assertEquals(1, pings.get());
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheRequestSentAgain() throws Exception {
        int port = freePort();
        use(port);
        serve(port);
        pingAnswer = null; // 1001 TOKEN_ERR unless the token is "fresh"
        // One retry allows one more ping after the refresh: the first ping gets 1001 with "old",
        // the token fetch sets "fresh", and the second ping succeeds. That gives 2 pings and 1
        // fetch.
        manager.setRetryCount(1);
        // Registers the result listener together with the token listener; the form of
        // sequentialRequset without a listener, used on the next call, relies on these.
        manager.setListener(listener, new TokenListener() {
            public BaseApi getApi() {
                return new TokenApi();
            }

            public Class<?> getCls() {
                return TokenService.class;
            }

            public void RequestSuccess(Object body) {
                token = ((Map<?, ?>) body).get("token").toString();
            }
        });
        manager.sequentialRequset(new PingApi());
        await(2);
        assertEquals("[success 0, completed]", events.toString());
        assertEquals(2, pings.get());
        assertEquals(1, tokens.get());

        // The form with a listener drops the token listener: retried with the same token, then an error.
        events.clear();
        token = "old";
        manager.sequentialRequset(listener, new PingApi());
        await(1);
        assertEquals("[error TokenException token已失效]", events.toString());
        assertEquals(1, tokens.get());
    }

    @Test
    public void aFailedTokenFetchIsNoTokenAndTheTokenIsNotLogged() throws Exception {
        int port = freePort();
        use(port);
        serve(port);
        pingAnswer = null;
        tokenFailures = 1; // the first fetch answers 500, the second the token
        // Trace with tokenFailures 1: ping 1 with "old" gets 1001, fetch 1 gets 500, ping 2 with
        // "old" gets 1001, fetch 2 gets "fresh", and ping 3 succeeds. That gives 3 pings, with the
        // token event logged before success.
        manager.setRetryCount(2);
        manager.setListener(listener, new TokenListener() {
            public BaseApi getApi() {
                return new TokenApi();
            }

            public Class<?> getCls() {
                return TokenService.class;
            }

            public void RequestSuccess(Object body) {
                events.add("token " + body);
                token = ((Map<?, ?>) body).get("token").toString();
            }
        });
        manager.sequentialRequset(new PingApi());
        await(3);
        assertEquals("[token {token=fresh}, success 0, completed]", events.toString());
        assertEquals(3, pings.get());
        // No captured log line may contain the raw token response body.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("{\"token\":\"fresh\"}"));
        }
    }

    /**
     * Chains both setters on the manager; accept() ignores what it receives, and the base URL ends
     * in "/" so the relative paths "ping" and "token" resolve under it.
     */
    private void use(final int port) {
        manager.setToastDisplayer(new ToastDisplayer() {
            public void showToast(String msg) {
                toasts.add(msg);
            }
        }).setTokenSuppler(new TokenSuppler<String>() {
            public void accept(String t) {
            }

            public String baseURL() {
                return "http://127.0.0.1:" + port + "/";
            }

            public String supply() {
                return token;
            }
        });
    }

    /**
     * Binds only to the loopback address; backlog 0 leaves the queue length to the system default.
     */
    private void serve(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/ping", ex -> {
            pings.incrementAndGet();
            // A set pingAnswer wins. Otherwise only the header "fresh" gets Code 0, and any other
            // token gets Code 1001.
            String answer = pingAnswer != null ? pingAnswer : "fresh".equals(ex.getRequestHeaders().getFirst("token"))
                    ? "{\"Code\":0,\"Msg\":\"ok\"}" : "{\"Code\":1001,\"Msg\":\"token\"}";
            reply(ex, answer);
        });
        http.createContext("/token", ex -> {
            // The counter is incremented before the comparison, so with tokenFailures 1 call 1
            // fails and call 2 returns the token.
            if (tokens.incrementAndGet() <= tokenFailures) {
                // A length of -1 sends the 500 with no body at all.
                ex.sendResponseHeaders(500, -1);
                ex.close();
                return;
            }
            reply(ex, "{\"token\":\"fresh\"}");
        });
        http.start();
    }

    /**
     * The Content-Length is the UTF-8 byte count, not the character count; for Msg "参数错误" the two
     * differ, and a character count would cut the body short.
     */
    private static void reply(HttpExchange ex, String json) throws java.io.IOException {
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /**
     * Polls in 100 ms steps for at most 100 steps (10 s) until count events have arrived, then
     * waits 200 ms more so late toasts or extra events are caught.
     */
    private void await(int count) {
        for (int i = 0; i < 100 && events.size() < count; i++) {
            Host.settle(100);
        }
        Host.settle(200);
    }

    /**
     * Binding port 0 gets a port from the OS; the socket is closed again so that serve(), or
     * nothing at all, binds that port later.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
