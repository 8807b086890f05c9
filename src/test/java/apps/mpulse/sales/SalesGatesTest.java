/*
 * Checks which server replies each SalesApiInterface call passes on to its callback, using a local
 * HttpServer that answers with the body encoded in the request path. answering builds a URL for a
 * given reply. Each callback appends a label to called. settle waits until a running total of
 * requests has been answered, pauses for callbacks, then takes and empties the labels. The tests
 * cover list getters, the post calls with their status codes, and the background and position
 * checks, including the toasts shown when a reply is turned away.
 */
package apps.mpulse.sales;

import androidx.appcompat.app.AppCompatActivity;

import apps.mpulse.JobTest;
import apps.mpulse.datasource.saleshttp.SalesApiInterface;
import apps.mpulse.viewmodel.salesmodel.competitor.AddCompetitorModel;
import apps.mpulse.viewmodel.salesmodel.sales.AddSalesModel;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;

/** The success gates of SalesApiInterface: which replies reach the caller's callback. */
public class SalesGatesTest extends JobTest {

    private HttpServer echo;
    /**
     * The count of answered requests keeps growing for the whole test, so settle is given running
     * totals such as 1, 2, 3, 5 and 8, not per-step counts.
     */
    private final AtomicInteger served = new AtomicInteger();
    /**
     * Callbacks append to this list while settle copies and clears it, so access is synchronised.
     */
    private final List<String> called = Collections.synchronizedList(new ArrayList<>());
    private AppCompatActivity activity;

    /** A server that answers each request with the body its path names: /echo/<url-encoded reply>/... */
    @Before
    public void startEcho() throws Exception {
        // Port 0 lets the system pick a free port, which answering reads back from the server's
        // address.
        echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        echo.createContext("/echo/", ex -> {
            // The raw path "/echo/%7B%7D/" splits into "", "echo", "%7B%7D" and so on, so index 2
            // is the encoded reply; decoded it gives "{}". Any further path segments are ignored.
            byte[] out = URLDecoder.decode(ex.getRequestURI().getRawPath().split("/")[2], "UTF-8").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json");
            // The body's length is known in advance, so it is sent as a fixed-length response.
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
            // The count is raised only after the body is fully written, so settle never sees a
            // request counted before it has been answered.
            served.incrementAndGet();
        });
        echo.start();
        // A plain activity serves as the context for each call and for the toasts shown on
        // failure.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void stopEcho() {
        echo.stop(0);
    }

    private String answering(String reply) {
        try {
            // URLEncoder writes spaces as "+", which is changed to "%20", the path form of a
            // space; the server's URLDecoder turns it back into a space.
            return "http://127.0.0.1:" + echo.getAddress().getPort() + "/echo/"
                    + URLEncoder.encode(reply, "UTF-8").replace("+", "%20") + "/";
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs until every request so far is answered and its callback has had time to run. */
    private List<String> settle(int requests) {
        await("the replies", () -> served.get() >= requests);
        // After the last reply, a fixed 400 ms pause gives callbacks time to run; a callback that
        // is later than that is counted in the next settle.
        long until = System.currentTimeMillis() + 400;
        await("the callbacks", () -> System.currentTimeMillis() > until);
        // The labels are copied before clearing, so each settle returns only what arrived since
        // the previous one.
        List<String> out = new ArrayList<>(called);
        called.clear();
        return out;
    }

    @Test
    public void listGettersNeedAnExactUpperCaseSuccessWhileOthersTakeAnyBody() {
        String items = "\"kits\":[],\"items\":[]";
        // The item list getter passes a reply whose responseMessage is exactly "SUCCESS".
        SalesApiInterface.GET_DETAIL(activity, answering("{\"responseMessage\":\"SUCCESS\"," + items + "}"), null, "", (r, p) -> called.add("items"));
        assertEquals(Collections.singletonList("items"), settle(1));
        // The same reply with "Success" is turned away with the "Incorrect details" toast, so the
        // total answered becomes 2 while no label is added.
        SalesApiInterface.GET_DETAIL(activity, answering("{\"responseMessage\":\"Success\"," + items + "}"), null, "", (r, p) -> called.add("items"));
        assertEquals(Collections.emptyList(), settle(2));
        assertEquals("Incorrect details", ShadowToast.getTextOfLatestToast());
        // A body that is not JSON gives the "No response from server" toast instead.
        SalesApiInterface.GET_COMPETITOR_DETAILS(activity, answering("not json"), null, "", (r, p) -> called.add("competitor"));
        assertEquals(Collections.emptyList(), settle(3));
        assertEquals("No response from server", ShadowToast.getTextOfLatestToast());
        SalesApiInterface.GET_COMPETITOR_DETAILS(activity, answering("{\"responseMessage\":\"SUCCESS\",\"data\":[]}"), null, "", (r, p) -> called.add("competitor"));
        SalesApiInterface.GET_ATTENDANCE_DETAILS(activity, answering("{\"responseMessage\":\"Success\",\"data\":[]}"), null, "", (r, p) -> called.add("attendance"));
        // Of the two replies sent together, only the competitor getter's upper-case "SUCCESS"
        // passes; attendance with "Success" does not.
        assertEquals(Collections.singletonList("competitor"), settle(5));

        // These three calls pass on a reply without any success field, and even one reading "No
        // Data". The labels are sorted because the order in which the replies arrive is not fixed.
        SalesApiInterface.GET_OWN_SALES(activity, answering("{\"data\":[]}"), null, "", (r, p) -> called.add("own sales"));
        SalesApiInterface.CHECK_ATTENDANCE_IN(answering("{\"responseMessage\":\"No Data\"}"), activity, (r, p) -> called.add("check " + r.getresponseMessage()));
        SalesApiInterface.GETNORMALINCENTIVE(answering("{\"data\":[]}"), activity, (r, p) -> called.add("target"));
        List<String> any = settle(8);
        Collections.sort(any);
        assertEquals("[check No Data, own sales, target]", any.toString());
    }

    @Test
    public void postsSucceedOnlyOnStatus201AndFailuresCallBackWithNull() {
        List<AddSalesModel> sales = Collections.singletonList(new AddSalesModel(new ArrayList<>()));
        List<AddCompetitorModel> competitor = Collections.singletonList(new AddCompetitorModel(new ArrayList<>()));
        SalesApiInterface.ADD_OWN_SALES(activity, answering("{\"X-APEX-STATUS-CODE\":\"201\"}"), sales, null, "", (r, p) -> called.add("sales " + r));
        assertEquals(1, settle(1).size());
        // A 400 status still calls back, with null, and shows "Incorrect details".
        assertEquals(Collections.singletonList("sales null"), run(() -> SalesApiInterface.ADD_OWN_SALES(activity,
                answering("{\"X-APEX-STATUS-CODE\":\"400\"}"), sales, null, "", (r, p) -> called.add("sales " + r)), 2));
        assertEquals("Incorrect details", ShadowToast.getTextOfLatestToast());
        // On 201 the competitor callback gets the parsed reply, so its status code can be read.
        assertEquals(Collections.singletonList("competitor 201"), run(() -> SalesApiInterface.ADD_OWN_COMPETITOR(activity,
                answering("{\"X-APEX-STATUS-CODE\":\"201\"}"), competitor, null, "", (r, p) -> called.add("competitor " + (r == null ? null : r.getX_APEX_STATUS_CODE()))), 3));
        // A body that is a JSON array rather than an object also ends in a null callback.
        assertEquals(Collections.singletonList("competitor null"), run(() -> SalesApiInterface.ADD_OWN_COMPETITOR(activity,
                answering("[]"), competitor, null, "", (r, p) -> called.add("competitor " + r)), 4));
    }

    @Test
    public void backgroundChecksTakeMixedCaseSuccessAndThePositionCheckAlsoNoData() {
        SalesApiInterface.GET_DATA_BACKGROUND(activity, answering("{\"responseMessage\":\"Success\",\"version\":\"5\"}"), (r, p) -> called.add("version " + r.getVersion()));
        SalesApiInterface.GET_DATA_BACKGROUND(activity, answering("{\"responseMessage\":\"SUCCESS\"}"), (r, p) -> called.add("upper"));
        SalesApiInterface.GET_DATA_BACKGROUND(activity, answering("{\"output\":\"Success\"}"), (r, p) -> called.add("output"));
        SalesApiInterface.GET_DATA_BACKGROUND(activity, answering("{\"responseMessage\":\"Failed\",\"output\":\"Success\"}"), (r, p) -> called.add("message first"));
        List<String> background = settle(4);
        Collections.sort(background);
        // Only "Success" in that exact case passes, or an output of "Success" when there is no
        // responseMessage. "SUCCESS" is turned away, and a responseMessage of "Failed" blocks the
        // call even when output says "Success".
        assertEquals("[output, version 5]", background.toString());

        // The position callback gets the reply, an index into usrdtls and the message text, which
        // here gives "Success 501".
        SalesApiInterface.GET_CHANGED_POSITION(activity, answering("{\"responseMessage\":\"Success\",\"usrdtls\":[{\"SH_ID\":11,\"SH_NAME\":\"MG\",\"POSITION_ID\":501}]}"),
                (r, p, s) -> called.add(s + " " + r.getUsrdtls().get(p).getPOSITIONID()));
        SalesApiInterface.GET_CHANGED_POSITION(activity, answering("{\"responseMessage\":\"No Data\"}"), (r, p, s) -> called.add(s));
        SalesApiInterface.GET_CHANGED_POSITION(activity, answering("{\"responseMessage\":\"NO DATA\"}"), (r, p, s) -> called.add(s));
        List<String> position = settle(7);
        Collections.sort(position);
        // "No Data" passes as well as "Success", but the upper-case "NO DATA" does not.
        assertEquals("[No Data, Success 501]", position.toString());
    }

    /**
     * This pairs a single call with its settle so that a check can be written in one expression;
     * requests is the running total.
     */
    private List<String> run(Runnable call, int requests) {
        call.run();
        return settle(requests);
    }
}
