/*
 * Tests the Quran tab of the dashboard. surahList switches the dashboard to tab 3 and returns the
 * surah list from the DashboardQuranParentFragment instance; open clicks a surah and returns the
 * verse list that appears; targetPage moves the Quran pager to page 1 and returns the current
 * page's view. The tests check the surah and verse counts, a bookmark reaching the server and the
 * home tab, and saving a Quran target then changing its days.
 */
package com.dravirel.prayerbuddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dravirel.prayerbuddy.activity.HomeActivity;
import com.dravirel.prayerbuddy.fragment.DashboardParentFragment;
import com.dravirel.prayerbuddy.fragment.DashboardQuranParentFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class QuranTest extends AppTest {
    static DashboardParentFragment dashboard(HomeActivity activity) {
        // The cast fails if main_content holds another fragment, so these helpers only work while
        // the dashboard is shown.
        return (DashboardParentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    static ListView surahList(HomeActivity activity) {
        dashboard(activity).changeTab(3);
        settle();
        return (ListView) DashboardQuranParentFragment.getInstance().getView().findViewById(R.id.surahList);
    }

    /** Opens a surah from the list and answers its verses. */
    static ListView open(HomeActivity activity, int position) {
        ListView surahs = surahList(activity);
        // performItemClick needs a row view, so a freshly bound row is passed, with the position
        // also used as the id.
        surahs.performItemClick(surahs.getAdapter().getView(position, null, surahs), position, position);
        settle();
        return (ListView) activity.findViewById(R.id.ayah_list);
    }

    @Test
    public void theListHoldsEverySurahAndEachOpensWithItsVerses() {
        HomeActivity activity = startOnDashboard(1);
        // 114 surahs are listed; index 0 opens with 7 verses and the last, index 113, with 6.
        assertEquals(114, surahList(activity).getAdapter().getCount());
        assertEquals(7, open(activity, 0).getAdapter().getCount());
        // Going back returns to the surah list before the next surah is opened.
        activity.onBackPressed();
        settle();
        assertEquals(6, open(activity, 113).getAdapter().getCount());
    }

    @Test
    public void aBookmarkedVerseShowsOnTheDashboard() throws Exception {
        HomeActivity activity = startOnDashboard(1);
        ListView verses = open(activity, 1);
        // Clicking the verse at index 2 of the surah at index 1 asks to bookmark it; yes sends
        // surah 2 and ayah 3, since the ids are 1-based while list positions start at 0.
        verses.performItemClick(verses.getAdapter().getView(2, null, verses), 2, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        assertTrue(waitFor(() -> server.bookmarks.size() == 1));
        assertEquals(2, server.bookmarks.get(0).getInt("surah_id"));
        assertEquals(3, server.bookmarks.get(0).getInt("ayyat_id"));
        settle();
        activity.onBackPressed();
        settle();
        dashboard(activity).changeTab(0);
        settle();
        // getRootView widens the search to the whole window, so labels outside the bookmark name
        // view are found too.
        View home = activity.findViewById(R.id.sura_bookmarked_name).getRootView();
        assertTrue(visibleTexts(home).contains("The Cow"));
        assertTrue(visibleTexts(home).contains("Ayat no 3"));
    }

    static View targetPage(HomeActivity activity) {
        surahList(activity);
        ((ViewPager) DashboardQuranParentFragment.getInstance().getView()).setCurrentItem(1);
        settle();
        return DashboardQuranParentFragment.getInstance().currentPage().getView();
    }

    @Test
    public void aQuranTargetIsSavedAndShownOnTheNextOpen() throws Exception {
        View target = targetPage(startOnDashboard(1));
        target.findViewById(R.id.surah).performClick();
        // Al-Fatihah, the spinner's first entry, is kept
        ((EditText) target.findViewById(R.id.no_of_days)).setText("30");
        target.findViewById(R.id.done_button).performClick();
        assertTrue(waitFor(() -> server.quranTargets.size() == 1));
        // The kept first spinner entry is sent as surah id 1.
        assertEquals(1, server.quranTargets.get(0).getInt("from_surah_id"));
        settle();

        // on the next start the saved target shows; Done with only its days changed saves it
        target = targetPage(startOnDashboard(1));
        EditText days = (EditText) target.findViewById(R.id.no_of_days);
        // The days field is filled from the saved target on the new start.
        assertEquals("30", days.getText().toString());
        days.setText("40");
        target.findViewById(R.id.done_button).performClick();
        assertTrue(waitFor(() -> server.quranTargets.size() == 2));
        // The change is sent as a second record with action_type 2, keeping surah 1 and carrying
        // the new 40 days.
        assertEquals(2, server.quranTargets.get(1).getInt("action_type"));
        assertEquals(1, server.quranTargets.get(1).getInt("from_surah_id"));
        assertEquals(40, server.quranTargets.get(1).getInt("no_of_days"));
    }
}
