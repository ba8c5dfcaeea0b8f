/*
 * Drives the Discover tab under Robolectric from app start to the pages it opens. Each test first
 * seeds a device position in shared preferences, then starts the root activity through the
 * RunsLikeTheHost rule and clicks the tab. It then reads the city label, the feed lists of the
 * view pager and the activities that taps start. The field discover holds the current
 * DiscoverFragment and has to be looked up again with find after any recreation of the screen.
 * After the city picker opens, host.runServices is called before its lists are read.
 */
package com.drabenia.ralmefen.hierarchy.root.discover;

import android.content.Context;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.RunsLikeTheHost;
import com.drabenia.ralmefen.StandIn;
import com.drabenia.ralmefen.hierarchy.RootActivity;
import com.drabenia.ralmefen.hierarchy.common.selectcity.DBCountry;
import com.drabenia.ralmefen.hierarchy.common.selectcity.SelectCityActivity;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.DiscoverFragment;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.JCard;
import com.drabenia.ralmefen.hierarchy.root.discover.search.SearchActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    @Rule
    public RunsLikeTheHost host = new RunsLikeTheHost();

    /**
     * Set by find. After host.recreate it still refers to the fragment of the old screen until
     * find runs again, so city and page would read views that are no longer shown.
     */
    private DiscoverFragment discover;

    /** Starts the app and opens the Discover tab; with a position, the device is there. */
    private void openDiscover(String latitude, String longitude) throws Exception {
        // Written before host.start so the position is already stored when the app starts, and
        // commit writes it synchronously. Passing null for both values removes the keys, which is
        // how tests open the tab with no known position.
        host.app.getSharedPreferences(AMapLocationClient.SETTING, Context.MODE_PRIVATE).edit()
                .putString("latitude", latitude).putString("longitude", longitude).commit();
        RootActivity root = host.start();
        root.findViewById(R.id.discover_tab).performClick();
        // Idles the main looper so the work queued by the tab click, such as adding the fragment,
        // is done before find looks the fragment up.
        shadowOf(getMainLooper()).idle();
        find(root);
    }

    private void find(RootActivity root) {
        // Looks the fragment up with its class name as the tag. The cast fails if another type
        // holds that tag, and discover is null if no fragment does.
        discover = (DiscoverFragment) root.getFragmentManager().findFragmentByTag(DiscoverFragment.class.getName());
    }

    private ListView page(int index) {
        ViewPager pager = discover.getView().findViewById(R.id.viewpager);
        // Reaches the list of page index through the pager's adapter. getItem has to hand back the
        // fragment already on screen, because a fragment with no view would make getView return
        // null here.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.listview);
    }

    private String city() {
        return ((TextView) discover.getView().findViewById(R.id.city)).getText().toString();
    }

    private static String title(ListView list, int row) {
        // Assumes the row's item is a JCard; any other item type throws a ClassCastException.
        return ((JCard) list.getAdapter().getItem(row)).getTitle();
    }

    private static void tap(ListView list, int row) {
        // Builds the row's view with getView and passes row as both the position and the id, so
        // the list's item click listener runs as it would for that row.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    @Test
    public void theFeedShowsTheCardsOfTheCityWhereThePersonIs() throws Exception {
        openDiscover("30.25", "120.15");
        // The city name and the feed arrive asynchronously, so the test waits for both. The
        // position 30.25, 120.15 must give 杭州 and three feed rows.
        StandIn.waitFor(() -> "杭州".equals(city()) && page(0).getAdapter().getCount() == 3);
        // Row 0 is the banner, as the next test relies on, so the city's two cards are rows 1 and
        // 2.
        assertEquals("西湖风景区", title(page(0), 1));
        assertEquals("西湖一日慢行", title(page(0), 2));
        assertEquals(2, page(1).getAdapter().getCount());

        // Tapping the card in row 1 opens its detail with 101 in the int extra id. The default of
        // 0 means a missing extra fails the check.
        tap(page(0), 1);
        DetailScenicAreaActivity detail = host.follow();
        assertEquals(101, detail.getIntent().getIntExtra("id", 0));
    }

    @Test
    public void aTapOnTheBannerRowOpensNoCard() throws Exception {
        openDiscover("30.25", "120.15");
        StandIn.waitFor(() -> page(0).getAdapter().getCount() == 3);
        tap(page(0), 0);
        // getNextStartedActivity is null when nothing was started, so the banner row must start no
        // activity.
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }

    @Test
    public void aPickedCityReplacesTheUnknownOneAlsoAfterTheScreenIsRecreated() throws Exception {
        openDiscover(null, null);
        // With no stored position the label shows the prompt 请选择城市, and the feed has a single row.
        StandIn.waitFor(() -> "请选择城市".equals(city()) && page(0).getAdapter().getCount() == 1);
        // Recreating the root activity brings in a new fragment, so find runs again before the
        // city label is clicked; the picked city must reach that new fragment.
        find(host.recreate());

        discover.getView().findViewById(R.id.city).performClick();
        SelectCityActivity picker = host.follow();
        // Lets the picker's service work run before its lists are read.
        host.runServices();
        ListView cities = beijingsCities(picker);
        assertEquals(1, cities.getAdapter().getCount());
        tap(cities, 0);
        assertTrue(picker.isFinishing());

        // After the picker finishes, going back returns to the tab, which must then show 北京 and
        // its three feed rows.
        host.back();
        StandIn.waitFor(() -> "北京".equals(city()) && page(0).getAdapter().getCount() == 3);
        assertEquals("故宫博物院", title(page(0), 1));
    }

    /** Shows 北京's page in the city picker and returns its list of cities. */
    private static ListView beijingsCities(SelectCityActivity picker) throws Exception {
        ViewPager provinces = picker.findViewById(R.id.viewpager);
        // The adapter is set asynchronously, and reading it earlier would give null.
        StandIn.waitFor(() -> provinces.getAdapter() != null);
        int beijing = 0;
        while (!"北京".equals(provinces.getAdapter().getPageTitle(beijing))) {
            beijing++;
        }
        // Selecting the page and idling the looper lets the pager create and lay out that page
        // before its children are scanned.
        provinces.setCurrentItem(beijing);
        shadowOf(getMainLooper()).idle();
        ListView cities = null;
        // A ViewPager's child order need not follow its page order, so each child's list is
        // identified by the pid of its first row. The last child whose pid is 110000 is kept, and
        // null is returned if no child matches.
        for (int i = 0; i < provinces.getChildCount(); i++) {
            ListView list = provinces.getChildAt(i).findViewById(R.id.listview);
            if (((DBCountry) list.getAdapter().getItem(0)).getPid() == 110000) {
                cities = list;
            }
        }
        return cities;
    }

    @Test
    public void thePickerListsAProvincesCitiesAlsoAfterItIsRecreated() throws Exception {
        openDiscover(null, null);
        StandIn.waitFor(() -> "请选择城市".equals(city()));
        discover.getView().findViewById(R.id.city).performClick();
        SelectCityActivity picker = host.follow();
        host.runServices();
        beijingsCities(picker);
        // The picker is recreated after it has shown its lists once, and its services run again.
        // The rebuilt page must still hold exactly one city.
        picker = host.recreate();
        host.runServices();
        assertEquals(1, beijingsCities(picker).getAdapter().getCount());
    }

    @Test
    public void searchSuggestsFromTheFeedAndFindsOnTheServer() throws Exception {
        openDiscover("30.25", "120.15");
        StandIn.waitFor(() -> page(0).getAdapter().getCount() == 3);
        // The search button is inside the view of row 0, so that row's view is built with getView
        // to reach it.
        page(0).getAdapter().getView(0, null, page(0)).findViewById(R.id.search).performClick();
        SearchActivity search = host.follow();
        ((EditText) search.findViewById(R.id.edittext)).setText("西湖");
        ListView words = search.findViewById(R.id.word_listview);
        // Checked at once with no wait, so the four suggestions must be in the list as soon as the
        // text is set.
        assertEquals(4, words.getAdapter().getCount());

        // The search icon starts the search on the server, so the test waits for results before
        // reading and tapping the first one.
        search.findViewById(R.id.search_icon).performClick();
        ListView results = search.findViewById(R.id.result_listview);
        StandIn.waitFor(() -> results.getAdapter().getCount() > 0);
        assertEquals("西湖风景区", title(results, 0));
        tap(results, 0);
        assertEquals(DetailScenicAreaActivity.class, host.follow().getClass());
    }
}
