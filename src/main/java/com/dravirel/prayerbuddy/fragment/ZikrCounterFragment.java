/*
 * Shows a tap counter for one saved zikr, held in the static obj, and guards against leaving with
 * an unsaved count. Each tap on the main frame raises counter until it equals the zikr's target
 * and sets the static flag. Tab touches, action bar buttons and the edit button all pass through
 * showDialog, which asks for confirmation while flag is set. Save and delete send POST requests
 * through background tasks, and on a success status they return the parent pager to page 0 and
 * clear flag. The zikr must be supplied through setObjectZikr before taps or save have any effect.
 */
package com.dravirel.prayerbuddy.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.circularprogressbar.classess.CircularProgressBar;
import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.activity.HomeActivity;
import com.dravirel.prayerbuddy.model.UserZikr;
import com.dravirel.prayerbuddy.servercontroller.ControllerConstants;
import com.dravirel.prayerbuddy.servercontroller.JSONParser;
import com.dravirel.prayerbuddy.util.SessionManager;
import com.dravirel.prayerbuddy.util.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class for creating zikr counter page.
 */
public class ZikrCounterFragment extends Fragment implements View.OnTouchListener {

    /**
     * Set in onCreate and read through getInstance by showDialog and backButtonWasPressed, so it
     * refers to the most recently created counter fragment.
     */
    public static ZikrCounterFragment instance = null;
    FrameLayout zikerCounterFrameLayout;
    FrameLayout notification_button, qibla_btn, menu;
    TextView counterTextView, total_counter, save, locationField, delete, edit, zikrName, currentDate;
    /**
     * Count reached in this session; it is reloaded from obj's achieved count each time the page
     * becomes visible and is sent as achieved_count on save.
     */
    int counter = 0;
    SessionManager sessionManager;
    Resources res;
    public static UserZikr recieveObject;
    /**
     * The zikr being counted, shared statically with the pager pages; when null, taps on the
     * counter are ignored.
     */
    public static UserZikr obj;
    View view;
    /**
     * True once the count has changed since the last load, confirmed leave, save or delete; while
     * true, navigation goes through the leave-without-saving dialog.
     */
    public static boolean flag = false;
    int previousTab;
    int currentTab;
    ViewPager viewPager;

    public ZikrCounterFragment() {
    }

    /**
     * Keeps the pager passed in by the caller; the no-argument constructor leaves it null.
     */
    public ZikrCounterFragment(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Called by another page before switching to this one, so that setUserVisibleHint can fill the
     * counter and labels from this object.
     */
    public static void setObjectZikr(UserZikr userObj) {
        obj = userObj;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published here so that the static getInstance calls in showDialog and the back handler
        // can reach this fragment.
        instance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_zikr_counter, container, false);
        sessionManager = new SessionManager(getActivity());
        zikerCounterFrameLayout = (FrameLayout) view.findViewById(R.id.zikerCounterFrameLayout);
        total_counter = (TextView) view.findViewById(R.id.total_counter);
        counterTextView = (TextView) view.findViewById(R.id.counter);
        zikrName = (TextView) view.findViewById(R.id.zikrName);
        // Shows the count as "n/", with the target in a separate view, so 5 of 33 reads "5/" next
        // to "33".
        counterTextView.setText(counter + "/");
        save = (TextView) view.findViewById(R.id.savebutton);
        delete = (TextView) view.findViewById(R.id.delete_zikr_button);
        edit = (TextView) view.findViewById(R.id.edit_button);
        locationField = (TextView) view.findViewById(R.id.location);
        Utility.setLocationOnTextView(locationField, getActivity());
        zikerCounterFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (obj != null) {
                        // The counter stops when it equals the target: with a target of 33 and
                        // counter 32, one tap shows "33/", and the next tap vibrates and shows the
                        // warning toast instead of counting.
                        if (counter != obj.getCount()) {
                            counter++;
                            counterTextView.setText(counter + "/");
                            // Marks the count as unsaved so later navigation asks before
                            // discarding it.
                            flag = true;
                        } else {
                            Vibrator v1 = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                            // Vibrate for 500 milliseconds
                            v1.vibrate(500);
                            Utility.showCustomToast(getActivity(), getString(R.string.target_reached), Utility.TOAST_TYPE.WARNING);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs on the thread pool executor, so the save can run alongside other tasks
                // instead of waiting in the default serial queue.
                new setUserZikr().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is built on each click because an AsyncTask instance can be executed
                // only once.
                deleteUserZikr task = new deleteUserZikr();
                deleteZikr(getActivity(), task);
            }
        });

        initActionEventForWithoutSaving();
        return view;
    }

    /**
     * Hooks the tabs and action bar buttons so that leaving with an unsaved count asks first.
     */
    private void initActionEventForWithoutSaving() {
        // Assumes the parent tab host has at least four tabs; each tab's touches go to onTouch,
        // which can consume them and block the tab switch.
        for (int i = 0; i < 4; i++) {
            DashboardParentFragment.getInstance().mTabHost.getTabWidget().getChildAt(i).setOnTouchListener(this);
        }
        notification_button = (FrameLayout) getActivity().getActionBar().getCustomView().findViewById(R.id.notification_button);
        notification_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The negative codes tell showChangeDailog which target to open after
                // confirmation: -1 notifications, -2 qibla, -3 drawer, -5 edit page; -4 comes from
                // onTouch.
                if (!showDialog(-1)) {
                    Utility.openFragment(getActivity(), new NotificationsFragment());
                }
            }
        });
        qibla_btn = (FrameLayout) getActivity().getActionBar().getCustomView().findViewById(R.id.qibla_button);
        qibla_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!showDialog(-2)) {
                    Utility.openFragment(getActivity(), new QiblaCompassFragment());
                }
            }
        });
        menu = (FrameLayout) getActivity().getActionBar().getCustomView().findViewById(R.id.menu_button);
        menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!showDialog(-3)) {
                    HomeActivity.getInstance().openDrawer();
                }
            }
        });
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without unsaved changes, this hands the current zikr to the edit page and opens
                // pager page 2 directly.
                if (!showDialog(-5)) {
                    EditZikrFragment.setObjectZikr(obj);
                    ((DashboardZikrParentFragment) getParentFragment()).openPager(2);
                }
            }
        });
    }

    /**
     * Shows the leave-without-saving dialog when the count has unsaved changes.
     */
    private boolean showDialog(final int tab) {
        // Returns true only when the dialog was shown, so callers skip their own navigation and
        // let the dialog's yes button perform it.
        if (flag) {
            final ZikrCounterFragment checkZikrCounter = getInstance();
            if (checkZikrCounter != null) {
                showChangeDailog(getActivity(), getInstance(), tab);
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the user to confirm leaving without saving, then navigates to the chosen target.
     */
    public void showChangeDailog(Activity activity, final Fragment fragment, final int tab) {

        // Builds a full-screen dialog without a title bar, using the shared exit layout with yes
        // and no buttons.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_background);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setContentView(R.layout.dialog_notification_exit);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText(getString(R.string.alert));
        TextView removeText = (TextView) dialog.findViewById(R.id.dialog_text);
        removeText.setText(getString(R.string.leave_without_save));
        Button dialogYesButton = (Button) dialog.findViewById(R.id.yes_button);
        dialogYesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Clears the unsaved mark before navigating, so the target page and later clicks
                // are not interrupted by the dialog again.
                flag = false;
                if (tab == -1) {
                    Utility.openFragment(getActivity(), new NotificationsFragment());
                } else if (tab == -2) {
                    Utility.openFragment(getActivity(), new QiblaCompassFragment());
                } else if (tab == -3) {
                    HomeActivity.getInstance().openDrawer();
                }else if (tab == -4) {
                    // Code -4 means the already-selected tab was touched again: it goes back to
                    // the first pager page and drops the page history.
                    DashboardZikrParentFragment.getInstance().openPager(0);
                    DashboardZikrParentFragment.pageHistory.clear();
                } else if (tab == -5) {
                    EditZikrFragment.setObjectZikr(obj);
                    ((DashboardZikrParentFragment) getParentFragment()).openPager(2);
                } else {
                    // Any non-negative code is a tab index taken from the touched tab's tag, so
                    // the dialog performs the tab switch that onTouch blocked.
                    DashboardParentFragment.getInstance().mTabHost.setCurrentTab(tab);
                }

            }
        });
        Button dialogNoButton = (Button) dialog.findViewById(R.id.no_button);
        dialogNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing keeps flag set and the page unchanged, so the unsaved count survives.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs each time the pager shows this page, reloading counter from obj's achieved count,
        // so unsaved taps from an earlier visit are replaced by the stored value.
        if (isVisibleToUser) {
            Utility.SetScreenForGoogleAnalytics(getActivity(), "Zikr Counter");
            if (obj != null) {
                counter = obj.getAchievedCount();
                counterTextView.setText(Integer.toString(obj.getAchievedCount()) + "/");
                total_counter.setText(Integer.toString(obj.getCount()));
                zikrName.setText(obj.getTitle());
            }
            // Argument 1 is passed to the home activity's action bar back-button toggle while this
            // page is visible.
            HomeActivity.getInstance().showHideActionBarBackButton(1);
        }
    }

    public void backButtonWasPressed(Activity activity) {
        // Delegates the back key to the shared exit handling, passing this fragment.
        Utility.showExitByBackKey(activity, getInstance());
    }


    public static ZikrCounterFragment getInstance() {
        return instance;
    }


    /**
     * Static so a caller can supply any delete task; nothing is sent unless the user presses yes,
     * which starts the task on the default executor.
     */
    public static void deleteZikr(Activity activity, final deleteUserZikr deleteTask) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_background);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setContentView(R.layout.dialog_notification_exit);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText(activity.getString(R.string.alert));
        TextView removeText = (TextView) dialog.findViewById(R.id.dialog_text);
        removeText.setText(activity.getString(R.string.delete_zikr_message));
        Button dialogYesButton = (Button) dialog.findViewById(R.id.yes_button);
        dialogYesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteTask.execute();
            }
        });
        Button dialogNoButton = (Button) dialog.findViewById(R.id.no_button);
        dialogNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean val = false;
        // Acts only on ACTION_DOWN, so the decision happens once per touch and later events of the
        // same gesture return false.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            previousTab = DashboardParentFragment.getInstance().mTabHost.getCurrentTab();
            // Each tab view's tag must hold its index as a String; a non-numeric or non-String tag
            // would throw here.
            currentTab = Integer.parseInt((String) v.getTag());
            if (previousTab == currentTab) {
                if (flag) {
                    // Returning true consumes the touch, so the tab host does not react while the
                    // dialog is open.
                    val = showDialog(-4);
                } else {
                    // Touching the current tab with no unsaved changes returns to pager page 0 at
                    // once; val stays false so the tab host still receives the touch.
                    DashboardZikrParentFragment.getInstance().openPager(0);
                    DashboardZikrParentFragment.getInstance().pageHistory.clear();
                }

            } else {
                // A different tab: if flag is set the switch is blocked and deferred to the
                // dialog; otherwise showDialog returns false and the touch passes through.
                val = showDialog(currentTab);
            }

        }
        return val;
    }

    /**
     * Deletes the current zikr on the server; the result is reduced to the success field, which
     * onPostExecute reads on the UI thread.
     */
    private class deleteUserZikr extends AsyncTask<String, String, String> {
        JSONParser jParser = new JSONParser(getActivity());
        JSONObject json = null;
        boolean success = false;
        private CircularProgressBar pDialog;
        public JSONArray dataArray;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the progress bar from the activity's layout, shared by both tasks, and shows it
            // until onPostExecute.
            pDialog = (CircularProgressBar) getActivity().findViewById(R.id.progress_bar);
            pDialog.setIndeterminate(true);
            pDialog.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {
            // Building Parameters
            try {
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("user_id", sessionManager.getKey("user_id"));
                // Identifies the zikr by obj's id; a null obj would be caught below and leave
                // success false.
                jsonParam.put("zikr_id", obj.zikrId());
                json = jParser.makeHttpRequest(ControllerConstants.URL_DELETE_ZIKR, JSONParser.REQUEST_TYPE.POST, jsonParam, "");
                // Success requires a non-null response whose status field equals "success"; any
                // other reply or exception leaves the page unchanged.
                if (json != null && json.has("status") && json.getString("status").equals("success")) {
                    success = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            // The progress bar is hidden whether or not the request succeeded.
            pDialog.setIndeterminate(false);
            pDialog.setVisibility(View.GONE);
            try {
                // Skips the parent calls when the fragment is no longer attached, since
                // getParentFragment would not give the pager parent then.
                if (isAdded()) {
                    if (success) {
                        ((DashboardZikrParentFragment) getParentFragment()).openPager(0);
                        flag = false;
                        ((DashboardZikrParentFragment) getParentFragment()).currentPage = 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the whole zikr definition with the local counter as achieved_count to the edit
     * endpoint, then returns to page 0 on success.
     */
    private class setUserZikr extends AsyncTask<String, String, String> {
        JSONParser jParser = new JSONParser(getActivity());
        JSONObject json = null;
        boolean success = false;
        private CircularProgressBar pDialog;
        public JSONArray dataArray;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = (CircularProgressBar) getActivity().findViewById(R.id.progress_bar);
            pDialog.setIndeterminate(true);
            pDialog.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {
            // Building Parameters
            try {
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("user_id", sessionManager.getKey("user_id"));
                jsonParam.put("zikr_id", obj.zikrId());
                // The count comes from this fragment's counter, not obj, so taps made since the
                // last load are what gets stored.
                jsonParam.put("achieved_count", counter);
                jsonParam.put("prayer_id", obj.getPrayerId());
                jsonParam.put("title", obj.getTitle());
                jsonParam.put("total_count", obj.getCount());
                jsonParam.put("name_of_days", obj.getNamesDays());
                jsonParam.put("no_of_days", obj.getNoDays());
                jsonParam.put("duration_type", obj.getDurationType());
                jsonParam.put("time", obj.getTime());
                json = jParser.makeHttpRequest(ControllerConstants.URL_EDIT_ZIKR, JSONParser.REQUEST_TYPE.POST, jsonParam, "");

                // Same success test as delete: only a status of "success" clears flag and leaves
                // this page.
                if (json != null && json.has("status") && json.getString("status").equals("success")) {
                    success = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            pDialog.setIndeterminate(false);
            pDialog.setVisibility(View.GONE);
            try {
                // After a successful save, flag is cleared so returning to page 0 does not trigger
                // the leave-without-saving dialog.
                if (isAdded()) {

                    if (success) {
                        ((DashboardZikrParentFragment) getParentFragment()).openPager(0);
                        flag = false;
                        ((DashboardZikrParentFragment) getParentFragment()).currentPage = 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
