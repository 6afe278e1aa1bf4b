package com.sydanex.ambrish;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.sydanex.ambrish.network.ApiClient;
import com.sydanex.ambrish.stub.StubServer;
import com.sydanex.ambrish.utils.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stub server for each test, points ApiClient at it, and waits for its replies on the
 * main thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected StubServer server;
    private HttpServer fixedServer;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0);
        server.start();
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        if (fixedServer != null) {
            fixedServer.stop(0);
        }
    }

    /** Points the app at a server that answers every request with this HTTP status and body. */
    protected void serverAnswers(final int status, String body) throws IOException {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        stopServer();
        fixedServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        fixedServer.createContext("/", ex -> {
            ex.sendResponseHeaders(status, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        fixedServer.start();
        System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://localhost:" + fixedServer.getAddress().getPort() + "/");
    }

    /** Stores the data file's user as signed in. */
    protected static SessionManager signIn() {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.createLoginSession("1", "Asha", "Verma", "student@example.com", "9876543210");
        return session;
    }

    /** Runs the main looper until the condition holds, as replies arrive from the server. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** Lays a list out so that its rows exist as views. */
    protected static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    /** The view of a laid-out list's row. */
    protected static View row(RecyclerView rv, int position) {
        return laidOut(rv).getLayoutManager().findViewByPosition(position);
    }

    /** A finger's tap on a row: the touch listener sees it, then the view under it is clicked. */
    protected static View tap(RecyclerView rv, int position) {
        View row = row(rv, position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        touch(rv, x, y);
        shadowOf(Looper.getMainLooper()).idle();
        return row;
    }

    /** A finger's tap on a view inside a row: the list's touch listener sees it, then the view under it. */
    protected static void tapIn(RecyclerView rv, int position, int id) {
        touchIn(rv, position, id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void touchIn(RecyclerView rv, int position, int id) {
        View v = row(rv, position).findViewById(id);
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        for (View p = v; p != rv; p = (View) p.getParent()) {
            x += p.getLeft();
            y += p.getTop();
        }
        touch(rv, x, y);
    }

    protected static void touch(View v, float x, float y) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Gives any request a moment to arrive, then checks that the stub server got none. */
    protected void assertNothingSent() throws Exception {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.requestCount());
    }

    /** The text of a TextView found in a view, a dialog or an activity. */
    protected static String text(Object parent, int id) {
        View v = parent instanceof View ? ((View) parent).findViewById(id)
                : parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((Activity) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
