/*
 * Builds the first tutorial page, where the user picks friends to send connection requests to.
 * When its view is created, it fetches the user's friends from the app server. It then asks the
 * Facebook Graph API for the user's friends, merges both into one list keyed by Facebook id, drops
 * entries by request state and hands the result to the application object. Done, or the parent
 * pager selecting the next page, runs a second task that posts the ids of the marked friends and,
 * when asked to, moves the pager to page 1. A static instance and a static pager let the parent
 * pager reach the current page.
 */
package com.dravirel.prayerbuddy.tutorial;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.circularprogressbar.classess.CircularProgressBar;
import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.adaptor.FragmentInvitesToPrayerBuddyAdapter;
import com.dravirel.prayerbuddy.model.UserModel;
import com.dravirel.prayerbuddy.servercontroller.ControllerConstants;
import com.dravirel.prayerbuddy.servercontroller.JSONParser;
import com.dravirel.prayerbuddy.util.FrameworkApplication;
import com.dravirel.prayerbuddy.util.SessionManager;
import com.dravirel.prayerbuddy.util.Utility;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class TutorialInvitationsFragment extends Fragment {

    View view;
    Resources res;
    private FragmentInvitesToPrayerBuddyAdapter mAdapter;
    private ListView friends_prayed_list;
    /**
     * Filled first by the server task, then extended and filtered in place by the Graph callback.
     * The same reference is passed to the adapter and to the application object.
     */
    ArrayList<UserModel>serviceFriends;
    LinearLayout inviteToAppBtn;
    FrameLayout done_button,cancel_button;
    /**
     * Static so the parent pager can reach this page. It is replaced by whichever instance last
     * created its view, and getInstance constructs a new one only when none has done so yet.
     */
    public static TutorialInvitationsFragment instance=null;
    TextView message_text;
    /**
     * Set by callToWebservice and by the skip dialog's Yes. showNextStepOfWizard moves the pager
     * only while it is true.
     */
    private boolean openNextView;
    FrameworkApplication mApplication;
    /**
     * Static, so every instance and getInstance share the pager passed to the most recent
     * ViewPager constructor call.
     */
    static ViewPager viewPager;
    public static TutorialInvitationsFragment getInstance(){
        if(instance==null){
            instance = new TutorialInvitationsFragment(viewPager);
        }
        return instance;
    }
    /**
     * The last connect-request task, kept so that a newer call can cancel it.
     */
    SetUserFriendsRequest setUserFriendsRequest;
    public TutorialInvitationsFragment() {
    }

    /**
     * Used by the parent pager's adapter. The argument goes into the static field, so it changes
     * the pager for all instances.
     */
    public TutorialInvitationsFragment(ViewPager viewPager){
        this.viewPager=viewPager;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_tutorial_invite_to_app, container, false);
        // Registers this instance for getInstance, replacing any earlier one.
        instance=this;
        sessionManager=new SessionManager(getActivity());
        done_button=(FrameLayout) view.findViewById(R.id.done_button);
        cancel_button=(FrameLayout) view.findViewById(R.id.cancel_button);
        message_text=(TextView)view.findViewById(R.id.message_text);
        message_text.setText("");
        inviteToAppBtn=(LinearLayout)view.findViewById(R.id.inviteToAppBtn);
        inviteToAppBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.inviteToApp(getActivity());
            }
        });
        done_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true lets a successful or empty send advance to page 1, and lets a
                // failed one ask about skipping.
                callToWebservice(true);
            }
        });

        cancel_button.setVisibility(View.INVISIBLE);
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Starts empty. initEvents fills it asynchronously, first from the server and then from
        // Facebook.
        serviceFriends=new ArrayList<UserModel>();
        friends_prayed_list  = (ListView) view.findViewById(R.id.friends_prayed_list);
        mAdapter = new FragmentInvitesToPrayerBuddyAdapter(getActivity(), serviceFriends,getActivity().getResources(),done_button);
        friends_prayed_list.setAdapter(mAdapter);
        initEvents();

		return view;
	}

    /**
     * Cancels any earlier send still pending, so only the latest one reports, then stores the
     * advance flag and starts a fresh task. An AsyncTask can run only once, which is why each call
     * builds a new one.
     */
    public void callToWebservice(boolean openNextView) {
        try{
            if (setUserFriendsRequest != null) {
                setUserFriendsRequest.cancel(true);
            }
            this.openNextView=openNextView;
            setUserFriendsRequest = new SetUserFriendsRequest();
            setUserFriendsRequest.execute();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Always targets page 1, the page after this one in the parent pager, and does nothing while
     * openNextView is false.
     */
    private void showNextStepOfWizard(){
        if(openNextView)
        viewPager.setCurrentItem(1,true);
    }

    SessionManager sessionManager;

    /**
     * Second stage of loading, started from the server task's onPostExecute. It lists the Facebook
     * friends of the stored fb_id, and the callback runs when the Graph response arrives.
     */
    private void getFriendsFB(){
        pDialog=(CircularProgressBar) getActivity().getActionBar().getCustomView().findViewById(R.id.progress_bar);
        pDialog.setVisibility(View.VISIBLE);
        pDialog.setIndeterminate(true);
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        GraphRequest request = GraphRequest.newGraphPathRequest(
                accessToken,
                sessionManager.getKey("fb_id")+"/friends",
                null);
        Bundle parameters = request.getParameters();
        // Limits each friend record to the three fields read below.
        parameters.putString("fields", "id,first_name,last_name");
        request.setParameters(parameters);
        request.setCallback(new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                // a page left before the answer came has nothing to show it in
                if (!isAdded())
                    return;
                try {
                    Log.i("tag","Friends ->"+response.toString());
                    JSONObject jsonobject = response.getJSONObject();
                    JSONArray array = jsonobject.getJSONArray("data");
                    Log.i("tag", "Response " + jsonobject.toString());
                    // Each Facebook friend is appended unless an entry with the same fb_id is
                    // already in the list. A server entry therefore wins over the Facebook copy of
                    // the same person.
                    for (int i = 0; i < array.length(); i++) {
                        UserModel userModel=new UserModel();
                        userModel.setFb_id(array.getJSONObject(i).getString("id"));
                        userModel.setFirst_name(array.getJSONObject(i).getString("first_name"));
                        userModel.setLast_name(array.getJSONObject(i).getString("last_name"));
                        addToFriendsList(userModel);
                    }
                } catch (Exception e) {
                    // A parse failure stops at the friend it hit. Friends already added stay, and
                    // the filters below still run.
                    e.printStackTrace();
                }

                // Drops friends whose request status is ACCEPTED. Example: the server gives A
                // (ACCEPTED), B (request_sent 2) and C, and Facebook gives C and D. The merged
                // list is A, B, C, D; this pass leaves B, C, D and the next leaves C, D.
                Iterator<UserModel> itr = serviceFriends.iterator();
                while(itr.hasNext()){
                    UserModel user = itr.next();
                    if(user.getRequest_status()==ControllerConstants.ACCEPTED){
                        itr.remove();
                    }
                }

                Log.i("tag","Before Remove Friends Request Pending");
                printServiceArray();

                // Second pass removes entries whose request-sent value equals 2. It needs a fresh
                // iterator because the first one is exhausted.
                Iterator<UserModel> itrTemp = serviceFriends.iterator();
                while(itrTemp.hasNext()){
                    UserModel user = itrTemp.next();
                    if(user.getRequestSent()==2){
                        itrTemp.remove();
                    }
                }

                // Redraws the visible rows from the changed list.
                friends_prayed_list.invalidateViews();
                
                Log.i("tag", "Final List " + serviceFriends.toString());

                // An empty result shows the no-friends text in place of the list.
                if(serviceFriends.size()>0){
                    message_text.setText("");
                }else{
                    message_text.setText(getString(R.string.no_friends_found));
                }

                pDialog.setIndeterminate(false);
                pDialog.setVisibility(View.GONE);

                // Publishes the filtered list for SetUserFriendsRequest, which reads it from the
                // application object rather than from this fragment's field.
                mApplication=(FrameworkApplication)getActivity().getApplication();
                mApplication.setTutorialServiceFriends(serviceFriends);
            }

        });
        request.executeAsync();
    }

    /**
     * Linear scan by fb_id that keeps the first entry for each id, so duplicates within the
     * Facebook response are dropped as well.
     */
    private void addToFriendsList(UserModel userModel) {
        boolean isFound=false;
        for(int i=0;i<serviceFriends.size();i++){
            if(serviceFriends.get(i).getFb_id().equals(userModel.getFb_id())){
                isFound=true;
                break;
            }
        }
        if(!isFound){
            serviceFriends.add(userModel);
        }
    }

    /**
     * Logs each remaining friend's index and first name.
     */
    private void printServiceArray(){
       for(int i=0;i<serviceFriends.size();i++){
           Log.i("tag", "i " + i + " Friend " + serviceFriends.get(i).getFirst_name());
       }
    }

    /**
     * Yes always advances, whatever the last callToWebservice call passed.
     */
    public void showSkipDialog(){
        // Full-screen light theme with no title; the window background comes from the
        // dialog_background color.
        final Dialog dialog = new Dialog(getActivity(),android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_background);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setContentView(R.layout.dialog_notification_exit);
        TextView dialog_text = (TextView) dialog.findViewById(R.id.dialog_text);
        dialog_text.setText("Are you sure you want to skip this step ?");

        Button dialogYesButton = (Button) dialog.findViewById(R.id.yes_button);
        dialogYesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dialog.dismiss();
               // showNextStepOfWizard moves the pager only while this flag is set, so it is forced
               // true here.
               openNextView=true;
               showNextStepOfWizard();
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    /**
     * Starts the load chain: server friends first, then the Facebook friends from the server
     * task's onPostExecute.
     */
    private void initEvents(){
        new GetUserFriendsFromService().execute();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fetches the user's friends from the app server by user_id and adds them to serviceFriends.
     * Whatever the outcome, it then starts the Facebook stage.
     */
    public class GetUserFriendsFromService extends AsyncTask<Void, Void, Boolean> {
        private JSONParser jParser = new JSONParser(getActivity());
        JSONObject json = null;

        @Override
        protected void onPreExecute() {
            // Uses the progress bar in the action bar's custom view. onPostExecute hides it, and
            // getFriendsFB shows it again.
            pDialog=(CircularProgressBar) getActivity().getActionBar().getCustomView().findViewById(R.id.progress_bar);
            pDialog.setVisibility(View.VISIBLE);

            pDialog.setIndeterminate(true);
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            Log.i("tag", "-- Requesting Service");

            try {
                JSONObject param = new JSONObject();
                param.put("user_id",sessionManager.getKey("user_id"));
                json = jParser.makeHttpRequest(
                        ControllerConstants.URL_GET_USER_FRIENDS,
                        JSONParser.REQUEST_TYPE.POST,
                        param, ""
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is always true and is unused. onPostExecute judges success from json
            // alone, which stays null if the request threw.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            pDialog.setIndeterminate(false);
            pDialog.setVisibility(View.GONE);
            String success="";
            // A missing json or status skips parsing but still falls through to getFriendsFB
            // below.
            if (json != null && json.has("status")) {
                Log.i("tag","Response : "+json.toString());
                try {
                    success = json.getString("status");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (success.equals("success")) {
                    JSONArray data;
                    try {
                        data = json.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jsonObject = data.getJSONObject(i);
                            UserModel user = new UserModel();
                            // Any field that is missing or not a number throws and ends the loop.
                            // Entries added before it are kept.
                            user.setFriend_id(Integer.parseInt(jsonObject.getString("user_id")));
                            user.setRequestSent(jsonObject.getInt("request_sent"));
                            user.setUser_id(jsonObject.getInt("user_friend_id"));
                            user.setFb_id(jsonObject.getString("friend_fb_id"));
                            user.setRequest_status(jsonObject.getInt("status"));
                            user.setFirst_name(jsonObject.getString("friend_first_name"));
                            user.setLast_name(jsonObject.getString("friend_last_name"));
                            // Leaves out the user's own record by comparing it with the session's
                            // fb_id.
                            if(!(user.getFb_id().equals(sessionManager.getKey("fb_id")))){
                                serviceFriends.add(user);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Runs even when the server call failed, so the page can still list Facebook friends.
            getFriendsFB();
        }
    }

    /**
     * Shared by the load tasks and the Graph callback. SetUserFriendsRequest declares its own
     * field of the same name, which hides this one inside that class.
     */
    private CircularProgressBar pDialog;
    /**
     * Sends connection requests for the friends marked in the published list. With none marked, it
     * skips the network call and only advances when allowed. Otherwise the server's status decides
     * between advancing with a toast and, after Done, showing the skip dialog.
     */
    public class SetUserFriendsRequest extends AsyncTask<String, String, String> {
        private CircularProgressBar pDialog;
        JSONParser jParser = new JSONParser(getActivity());
        JSONObject json = null;
        private boolean skipRequest=false;
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            // Finds the bar through the activity's view rather than through the action bar's
            // custom view, as the load tasks do.
            pDialog = (CircularProgressBar)getActivity().findViewById(R.id.progress_bar);
            pDialog.setIndeterminate(true);
            pDialog.setVisibility(View.VISIBLE);
        }
        protected String doInBackground(String... args) {
            try{
                JSONObject param=new JSONObject();
                param.put("user_id", sessionManager.getKey("user_id"));
                JSONArray jsonArray=new JSONArray();
                // Reads the list published by the Graph callback. mApplication is assigned only
                // there, so this step relies on that callback having completed.
                ArrayList<UserModel>friends=mApplication.getTutorialServiceFriends();
                for(int i=0;i<friends.size();i++){
                    if(friends.get(i).isSendConnectRequest()){
                        jsonArray.put(friends.get(i).getFb_id());
                    }
                }
                // Sent as a single JSON array of fb_id strings under this key.
                param.put("user_friend_id",jsonArray);
                if(jsonArray.length()>0){
                    json = jParser.makeHttpRequest(
                            ControllerConstants.URL_SET_CONNECT_TO_FRIEND,
                            JSONParser.REQUEST_TYPE.POST,param
                            , "");
                }else{
                    // Nothing is marked, so no request is made and onPostExecute treats the step
                    // as done.
                    skipRequest=true;
                }
                Log.i("tag", "param " + param.toString());
            }catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }
        protected void onPostExecute(String result) {
            // Only stops the animation; the bar's visibility is left unchanged.
            pDialog.setIndeterminate(false);
            if(skipRequest){
                showNextStepOfWizard();
            }else{
                boolean success=false;
                try{
                    if (json != null) {
                        if(json.has("status")) {
                            if(json.getString("status").equals("success")){
                                success=true;
                            }
                        }
                    }
                    // On failure or a missing status the page stays where it is, and after Done the
                    // user is asked whether to skip this step.
                    if(success){
                        showNextStepOfWizard();
                        Utility.showCustomToast(getActivity(),getString(R.string.request_sent), Utility.TOAST_TYPE.COMPLETE);
                    }else if(openNextView){
                        showSkipDialog();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    }


}
