/*
 * Drives MyCouponsActivity under Robolectric against the StandIn HTTP server and checks each tab's
 * rows and footer, the order of used coupons, paging by tab or swipe, row taps and the timeout
 * dialog. Expected rows come straight from the server through list, outside the app's request
 * queue, and assertTab compares them with what a tab shows. start builds the activity and stores
 * pager and footer in fields that listOf and assertTab read, so it must run before them.
 * StandIn.queued exposes the activity's pending requests so tests can cancel them, and waitFor
 * polls until a condition holds.
 */
package com.dralenix.android.apps.deca.activity;

import static com.dralenix.android.apps.deca.StandIn.queued;
import static com.dralenix.android.apps.deca.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.dralenix.android.apps.deca.R;
import com.dralenix.android.apps.deca.StandIn;
import com.dralenix.android.apps.deca.application.CommissaryRewardsApplication;
import com.dralenix.android.apps.deca.model.coupon.Offer2;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * My Coupons against the API stand-in (started here on port 8088), signed in with an account
 * holding two clipped, three used and one expired coupon.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCouponsActivityTest {

    /**
     * The same credentials are set on the application before each test and encoded into the Basic
     * header that list sends, so the expected lists belong to the account the activity signs in
     * as.
     */
    private static final String ID = "12345678901";
    private static final String PASSWORD = "secret1";

    @Rule
    public final StandIn standIn = new StandIn();
    /**
     * These three are set by start and stay null until it runs.
     */
    private MyCouponsActivity activity;
    private ViewPager pager;
    private View footer;

    @Before
    public void setUp() throws Exception {
        // Runs before each test because the activity queues its first request during setup, which
        // needs the credentials already in place.
        CommissaryRewardsApplication.getInstance().setCredentials(ID, PASSWORD);
    }

    @Test
    public void eachTabShowsItsListWithFooterAndFetchesItOnce() throws Exception {
        // Expected lists are fetched before the server is stopped further down, since they cannot
        // be fetched after. The redeemed list is reordered because the tab shows used coupons
        // newest first.
        List<List<String[]>> expected = new ArrayList<>();
        for (String name : new String[] {"selected", "redeemed", "expired"}) {
            expected.add(name.equals("redeemed") ? newestFirst(list(name)) : list(name));
        }
        start(new Intent());
        ActionBar bar = activity.getActionBar();
        String[] names = activity.getResources().getStringArray(R.array.my_coupons_tabs);
        assertEquals(3, bar.getTabCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], bar.getTabAt(i).getText());
            // Tab 0 is the one shown when the activity opens, so only the later tabs are selected
            // here.
            if (i > 0) {
                bar.selectTab(bar.getTabAt(i));
                // choosing a tab moves the page; the footer is hidden while the tab's list loads
                assertEquals(i, pager.getCurrentItem());
                assertEquals(View.GONE, footer.getVisibility());
            }
            // The footer turns VISIBLE only once the shown tab's list has arrived, which marks
            // when its rows can be checked.
            waitFor(() -> footer.getVisibility() == View.VISIBLE);
            assertTab(i, expected.get(i));
        }
        // a later visit shows the kept list and makes no request
        standIn.server().stop();
        // With the server stopped any new request would fail, so matching rows on this pass can
        // only come from the lists kept on the first pass.
        for (int i = 0; i < 3; i++) {
            bar.selectTab(bar.getTabAt(i));
            // Idling the main looper lets the tab switch and page change settle; no waitFor is
            // needed because nothing should come from the network.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, footer.getVisibility());
            assertTab(i, expected.get(i));
        }
    }

    @Test
    public void usedCouponsComeNewestFirstOnTheTabAskedFor() throws Exception {
        // Element 3 is the redeemed date; sorting on it in reverse gives the order the tab must
        // show.
        List<String[]> used = newestFirst(list("redeemed"));
        // the stand-in sends them in another order
        assertNotEquals(used.get(0)[3], list("redeemed").get(0)[3]);
        // The extra picks the starting tab, so tab 1 loads first without any tab being selected.
        start(new Intent().putExtra("MyCouponsActivity.SELECTED_TAB", 1));
        assertEquals(1, activity.getActionBar().getSelectedNavigationIndex());
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> footer.getVisibility() == View.VISIBLE);
        assertTab(1, used);
    }

    @Test
    public void anotherTabsListDoesNotShowTheFooterWhileTheShownTabLoads() throws Exception {
        start(new Intent());
        // Waits for the first tab's request to finish so that only the requests from the two
        // switches below are queued next.
        waitFor(this::settled);
        activity.getActionBar().setSelectedNavigationItem(1);
        activity.getActionBar().setSelectedNavigationItem(2);
        // the expired list stays on its way while the used list arrives
        queued().stream().filter(r -> r.getUrl().endsWith("expired.xml")).forEach(Request::cancel);
        // Once nothing is queued the used list has been delivered, yet the footer must stay GONE
        // because that list belongs to tab 1 while tab 2 is shown.
        waitFor(this::settled);
        assertEquals(View.GONE, footer.getVisibility());
    }

    @Test
    public void swipingMovesTheTab() throws Exception {
        start(new Intent());
        // Drags from 10 px short of the right edge to x = 10 at mid-height, a leftward swipe of
        // nearly the full width, which moves one page on.
        drag(pager, pager.getWidth() - 10, 10, pager.getHeight() / 2);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, activity.getActionBar().getSelectedNavigationIndex());
    }

    @Test
    @Config(qualifiers = "h800dp") // room for the rows and the spacer under them
    public void tappingARowOpensTheTabsCouponsAtThatRow() throws Exception {
        start(new Intent());
        activity.getActionBar().setSelectedNavigationItem(1);
        waitFor(() -> footer.getVisibility() == View.VISIBLE);
        // The three used rows are children 0 to 2; child 3 is the extra item that assertTab leaves
        // out with getCount() - 1.
        ListView list = listOf(1);
        tap(list, 3); // the spacer under the rows opens nothing
        assertNull(shadowOf(activity).getNextStartedActivity());
        tap(list, 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OfferPagerActivity.class.getName(), intent.getComponent().getClassName());
        // The selected offer is the tapped row's position, 2, and the active tab is the tab the
        // row came from, 1.
        assertEquals(2, intent.getIntExtra("SELECTED_OFFER", -1));
        assertTrue(intent.getBooleanExtra(OfferPagerActivity.class.getName() + ".FROM_MY_COUPONS", false));
        assertEquals(1, intent.getIntExtra(OfferPagerActivity.class.getName() + ".ACTIVE_TAB", -1));
        // The intent carries the tab's whole list in displayed order, so descriptions are compared
        // with the newest-first list.
        ArrayList<Offer2> offers = intent.getBundleExtra("OFFERS").getParcelableArrayList("OFFERS");
        List<String[]> used = newestFirst(list("redeemed"));
        assertEquals(used.size(), offers.size());
        for (int i = 0; i < used.size(); i++) {
            assertEquals(used.get(i)[1], offers.get(i).getDescription());
        }
    }

    @Test
    public void aTimedOutRequestShowsTheTimeoutDialog() throws Exception {
        start(new Intent());
        activity.getActionBar().setSelectedNavigationItem(2);
        // the tab's request, still queued, fails as Volley fails a request that times out
        StandIn.timeOut("expired.xml");
        // The dialog is read right after timeOut returns, so the error has to be delivered and the
        // dialog shown within that call.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.request_timed_out), shadowOf(dialog).getTitle());
    }

    private void start(Intent intent) {
        // setup() runs the lifecycle through resume, so the first tab's request is already queued
        // when start returns; the component is set here because callers pass only extras.
        activity = Robolectric.buildActivity(MyCouponsActivity.class,
                intent.setClass(CommissaryRewardsApplication.getInstance(), MyCouponsActivity.class)).setup().get();
        pager = (ViewPager) activity.findViewById(R.id.my_coupons);
        footer = activity.findViewById(R.id.myCouponsFooter);
    }

    private static void tap(ListView list, int child) {
        // Idling 100 ms first lets the list lay out its rows so getChildAt returns the row to tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = list.getChildAt(child);
        // fromX equals toX, so drag sends no moves, only DOWN and UP at the row's middle, which
        // the list reads as a tap; the one-second idle lets the posted click handling run.
        drag(list, row.getLeft() + 10, row.getLeft() + 10, row.getTop() + row.getHeight() / 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Sends DOWN at fromX, then MOVE every 20 px leftward, 10 ms apart, while x stays above toX,
     * then UP at toX. With a 1080 px pager: DOWN at 1070, moves at 1050, 1030 … 30, UP at 10. Only
     * leftward drags produce moves.
     */
    private static void drag(View view, int fromX, int toX, int y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int x = fromX - 20; x > toX; x -= 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /**
     * Pages sit side by side, each one pager width wide, so page p starts at p × width, e.g. page
     * 2 at 2160 for a 1080 px pager; a page not laid out throws.
     */
    private ListView listOf(int page) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == page * pager.getWidth()) {
                return (ListView) pager.getChildAt(i).findViewById(android.R.id.list);
            }
        }
        throw new AssertionError("no page " + page);
    }

    /** The tab's rows (value, description, expiry) and footer (count, total) show the list. */
    private void assertTab(int tab, List<String[]> coupons) {
        ListView list = listOf(tab);
        // Rows are read by child index, so every row must be on screen at once, which is why the
        // row-tap test asks for an 800dp tall screen.
        assertEquals(coupons.size(), list.getCount() - 1);
        double total = 0;
        for (int i = 0; i < coupons.size(); i++) {
            View row = list.getChildAt(i);
            assertEquals(price(Double.parseDouble(coupons.get(i)[0])), text(row, R.id.couponSavingsTextView));
            assertEquals(coupons.get(i)[1], text(row, R.id.couponDescriptionTextView));
            assertEquals(activity.getString(R.string.expiry_date, coupons.get(i)[2]), text(row, R.id.couponExpiryDateTextView));
            // The footer total is the sum of the parsed values, e.g. 0.75 and 1.5 give $2.25.
            total += Double.parseDouble(coupons.get(i)[0]);
        }
        assertEquals(activity.getString(R.string.number_coupons, coupons.size()), text(footer, R.id.numberOfCouponsTextView));
        assertEquals(activity.getString(R.string.coupons_total, price(total)), text(footer, R.id.couponsTotalTextView));
    }

    private static String price(double value) {
        // Locale.US fixes the dollar sign and the dot separator, e.g. 1.5 becomes $1.50.
        return String.format(Locale.US, "$%.2f", value);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }


    /** No request runs. */
    private boolean settled() {
        return queued().isEmpty();
    }

    private static List<String[]> newestFirst(List<String[]> coupons) {
        List<String[]> sorted = new ArrayList<>(coupons);
        // The redeemed dates are compared as strings, so newest first holds only while those
        // strings sort in date order as text.
        sorted.sort((a, b) -> b[3].compareTo(a[3]));
        return sorted;
    }

    /** The stand-in's list: per coupon value, description, expiration date and redeemed date. */
    private static List<String[]> list(String name) throws Exception {
        // Fetches the list directly over HTTP with Basic auth from ID and PASSWORD, so it does not
        // pass through the app's request queue.
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:8088/api/deca/offers/" + name + ".xml").openConnection();
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((ID + ":" + PASSWORD).getBytes("UTF-8")));
        NodeList resources = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().parse(c.getInputStream())
                .getElementsByTagName("resource");
        List<String[]> coupons = new ArrayList<>();
        // Each resource element becomes one coupon, kept in the server's order.
        for (int i = 0; i < resources.getLength(); i++) {
            Element r = (Element) resources.item(i);
            coupons.add(new String[] {text(r, "offerValue"), text(r, "offerDescription"), text(r, "offerExpirationDate"),
                    text(r, "offerDateRedeemed")});
        }
        return coupons;
    }

    private static String text(Element e, String name) {
        NodeList n = e.getElementsByTagName(name);
        // Only the first matching descendant is read, and a missing tag gives an empty string
        // instead of an exception.
        return n.getLength() == 0 ? "" : n.item(0).getTextContent();
    }
}
