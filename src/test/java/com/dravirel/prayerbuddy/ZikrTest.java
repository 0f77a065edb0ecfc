/*
 * Exercises the dashboard's Zikr tab, a ViewPager whose pages are the list (0), a counter (1), an
 * edit form (2) and an add form (3). ZikrAdapter's rows are also tested on their own. The tests
 * add, count, edit and delete a zikr, checking the server's records after each save. They also
 * check that an empty count blocks saving, that back on the counter asks before dropping an
 * unsaved count, and that a recycled row shows only its new zikr. page and zikrTab reach the pager
 * through DashboardZikrParentFragment's static getInstance, so they work only after the tab has
 * been opened.
 */
package com.dravirel.prayerbuddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravirel.prayerbuddy.activity.HomeActivity;
import com.dravirel.prayerbuddy.adaptor.ZikrAdapter;
import com.dravirel.prayerbuddy.fragment.DashboardParentFragment;
import com.dravirel.prayerbuddy.fragment.DashboardZikrParentFragment;
import com.dravirel.prayerbuddy.model.UserZikr;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ZikrTest extends AppTest {
    static View page() {
        // Returns the root view of whatever page currentPage reports.
        return DashboardZikrParentFragment.getInstance().currentPage().getView();
    }

    static ViewPager zikrTab(HomeActivity activity) {
        ((DashboardParentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content)).changeTab(2);
        settle();
        // Tab 2 is selected and settled first so the fragment exists. Its root view is the pager
        // itself, hence the cast.
        return (ViewPager) DashboardZikrParentFragment.getInstance().getView();
    }

    static void fill(View form, String title, String count, String days, int... prayers) {
        ((EditText) form.findViewById(R.id.zikrNameEdittext)).setText(title);
        ((EditText) form.findViewById(R.id.zikrCountEdittext)).setText(count);
        ((EditText) form.findViewById(R.id.no_of_days)).setText(days);
        // typing leaves the focus in the form
        View typed = form.findViewById(R.id.no_of_days);
        typed.requestFocus();
        shadowOf((Activity) form.getContext()).setCurrentFocus(typed);
        // Each id is clicked once, so passing the same prayer twice would uncheck it again.
        for (int prayer : prayers)
            form.findViewById(prayer).performClick();
    }

    @Test
    public void aZikrIsAddedCountedEditedAndDeleted() throws Exception {
        HomeActivity activity = startOnDashboard(1);
        ViewPager pager = zikrTab(activity);
        page().findViewById(R.id.add_button).performClick();
        settle();
        // The add button opens page 3, the add form.
        assertEquals(3, pager.getCurrentItem());
        fill(page(), "Subhan Allah", "33", "7", R.id.fajr, R.id.asr);
        page().findViewById(R.id.savebutton).performClick();
        assertTrue(waitFor(() -> pager.getCurrentItem() == 0 && server.zikrs.size() == 1));
        // Checking fajr and asr is saved as one comma-joined string, "1,3".
        assertEquals("1,3", server.zikrs.get(0).getString("prayer_id"));
        settle();
        ListView list = (ListView) page().findViewById(R.id.zikr_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(visibleTexts(row).contains("Subhan Allah"));
        // the row shows its own prayers only
        assertEquals(View.VISIBLE, row.findViewById(R.id.asrTimeImg).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.zhrTimeImg).getVisibility());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        settle();
        // A row click opens page 1, the counter. After three taps on the counter frame its text
        // reads 3/.
        assertEquals(1, pager.getCurrentItem());
        for (int i = 0; i < 3; i++)
            page().findViewById(R.id.zikerCounterFrameLayout).performClick();
        assertEquals("3/", ((TextView) page().findViewById(R.id.counter)).getText().toString());
        page().findViewById(R.id.savebutton).performClick();
        // Saving the count returns to the list once the server shows achieved_count 3.
        assertTrue(waitFor(() -> pager.getCurrentItem() == 0 && server.zikrs.get(0).optInt("achieved_count") == 3));
        settle();

        list = (ListView) page().findViewById(R.id.zikr_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        settle();
        page().findViewById(R.id.edit_button).performClick();
        settle();
        // Edit opens page 2, filled from the stored zikr, with its title and the asr box restored.
        assertEquals(2, pager.getCurrentItem());
        EditText title = (EditText) page().findViewById(R.id.zikrNameEdittext);
        assertEquals("Subhan Allah", title.getText().toString());
        assertTrue(((CheckBox) page().findViewById(R.id.asr)).isChecked());
        title.setText("Alhamdulillah");
        page().findViewById(R.id.savebutton).performClick();
        assertTrue(waitFor(() -> pager.getCurrentItem() == 0 && server.zikrs.get(0).optString("title").equals("Alhamdulillah")));
        // Renaming keeps achieved_count at 3, so an edit does not reset the progress.
        assertEquals(3, server.zikrs.get(0).getInt("achieved_count"));
        settle();

        list = (ListView) page().findViewById(R.id.zikr_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        settle();
        page().findViewById(R.id.delete_zikr_button).performClick();
        // Delete asks first; yes removes the server record and returns to the list.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        assertTrue(waitFor(() -> server.zikrs.isEmpty() && pager.getCurrentItem() == 0));
    }

    @Test
    public void theAddFormWarnsOfAnEmptyField() {
        HomeActivity activity = startOnDashboard(1);
        zikrTab(activity);
        page().findViewById(R.id.add_button).performClick();
        settle();
        fill(page(), "Subhan Allah", "", "7", R.id.fajr);
        // a tap with no view holding the focus
        shadowOf(activity).setCurrentFocus(null);
        page().findViewById(R.id.asr).performClick();
        page().findViewById(R.id.savebutton).performClick();
        settle();
        // With the count left empty, save shows the warning text and sends nothing to the server.
        assertTrue(visibleTexts(activity.getWindow().getDecorView()).contains("Please enter the zikr count"));
        assertTrue(server.zikrs.isEmpty());
    }

    @Test
    public void theBackKeyAsksBeforeDroppingAnUnsavedCount() throws Exception {
        HomeActivity activity = startOnDashboard(1);
        ViewPager pager = zikrTab(activity);
        page().findViewById(R.id.add_button).performClick();
        settle();
        fill(page(), "Subhan Allah", "33", "7", R.id.isha);
        page().findViewById(R.id.savebutton).performClick();
        assertTrue(waitFor(() -> pager.getCurrentItem() == 0 && server.zikrs.size() == 1));
        settle();
        ListView list = (ListView) page().findViewById(R.id.zikr_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        settle();
        page().findViewById(R.id.zikerCounterFrameLayout).performClick();
        activity.onBackPressed();
        // After one unsaved tap, back keeps the pager on the counter until the dialog is answered.
        assertEquals(1, pager.getCurrentItem());
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        settle();
        assertEquals(0, pager.getCurrentItem());
        // Yes drops the tap, leaving achieved_count 0 on the server.
        assertEquals(0, server.zikrs.get(0).getInt("achieved_count"));
    }

    @Test
    public void aRecycledZikrRowShowsItsOwnZikr() {
        // A bare Activity is enough, since the adapter is built without the Zikr fragment and with
        // null as its second argument.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Row 0 is complete (33 of 33, prayers 1 and 2, a date three days ahead). Row 1 has 0 of
        // 10 at prayer 5, with a date one day back.
        ArrayList<UserZikr> zikrs = new ArrayList<>(List.of(
                new UserZikr(1, 1, "1,2", "Subhan Allah", 33, 33, "", 7, 0, "", LocalDate.now().plusDays(3).toString(), "", "", ""),
                new UserZikr(2, 1, "5", "Alhamdulillah", 10, 0, "", 7, 0, "", LocalDate.now().minusDays(1).toString(), "", "", "")));
        ZikrAdapter adapter = new ZikrAdapter(activity, null, activity.getResources(), zikrs);
        ListView list = new ListView(activity);
        // Row 1 is drawn into the view made for row 0, as a ListView does when recycling. Anything
        // row 0 set that row 1 fails to reset would show up here.
        View row = adapter.getView(1, adapter.getView(0, null, list), list);
        // Only the title and the count in the form (achieved/target) stay visible.
        assertEquals(List.of("Alhamdulillah", "(0/10)"), visibleTexts(row));
        assertEquals(View.GONE, row.findViewById(R.id.fjrTimeImg).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ishaTimeImg).getVisibility());
        // No left drawable may remain on the title from the earlier row.
        assertEquals(null, ((TextView) row.findViewById(R.id.zikrName)).getCompoundDrawables()[0]);
    }
}
