/*
 * Shows a ranked list of app users from a JSON array and highlights the row of the logged-in user.
 * The array is passed to the constructor and also stored as a string under "users", and
 * onCreateView parses it back when the field is null after recreation. The inner adapter reads the
 * fragment's array field directly for its count and rows. Each row's rank number is taken from the
 * element's own "rank" value, not from its position.
 */
package com.dravirel.prayerbuddy.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.util.SessionManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopUsersFragment extends Fragment {

    Resources res;
    View view;

    ListView top_app_users;
    SessionManager sessionManager;

    TopUsersAdapter mAdapter;
    /**
     * Each element is a JSONObject read for "user_id", "user_name" and "rank". Rows index into it
     * by list position, so it must be set before the list asks for rows.
     */
    JSONArray topUsersArray;

    public TopUsersFragment() {
    }

    public TopUsersFragment(JSONArray userFriendsArray) {
        super();
        this.topUsersArray = userFriendsArray;
        // kept in the arguments too, so a page the system makes again shows the same list
        Bundle arguments = new Bundle();
        arguments.putString("users", userFriendsArray.toString());
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            view = inflater.inflate(R.layout.fragment_top_app_users, container, false);
            // The field is null only when the fragment came from the no-argument constructor. A
            // missing bundle or a malformed string throws, and the catch prints it with no adapter
            // attached.
            if (topUsersArray == null)
                topUsersArray = new JSONArray(getArguments().getString("users"));

            sessionManager = new SessionManager(getActivity());

            top_app_users = (ListView) view.findViewById(R.id.top_app_users);

            mAdapter = new TopUsersAdapter(getActivity(), getActivity().getResources());
            top_app_users.setAdapter(mAdapter);
        } catch (Exception ex) {
            // Errors are only logged, so the returned view can be half built, or null if inflation
            // threw.
            ex.printStackTrace();
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    }

    public class TopUsersAdapter extends BaseAdapter {

        private Activity activity;
        private LayoutInflater inflater = null;
        public Resources res;
        int i = 0;

        public TopUsersAdapter(Activity a, Resources resLocal) {
            activity = a;
            res = resLocal;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // This overwrites the fragment's sessionManager with a new instance, and getView takes
            // the current user id from it.
            sessionManager = new SessionManager(activity);
        }

        @Override
        public int getCount() {
            // A JSONArray length cannot be negative, so this always yields the length, for example
            // 0 rows for an empty array.
            if (topUsersArray.length() <= 0) {
                return 0;
            } else {
                return topUsersArray.length();
            }
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            ViewHolder holder;
            // Only a new row is inflated. Its child views are cached in a holder stored as the
            // tag, and reused rows fetch the holder back instead of searching the tree again.
            if (convertView == null) {
                vi = inflater.inflate(R.layout.item_top_app_users, parent, false);
                holder = new ViewHolder();

                holder.name = (TextView) vi.findViewById(R.id.name);
                holder.rank = (TextView) vi.findViewById(R.id.rank);
                holder.item_layout = (LinearLayout) vi.findViewById(R.id.item_layout);
                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }
            if (topUsersArray.length() > 0) {
                try {
                    // Highlight the row of the logged-in user
                    if (((JSONObject) topUsersArray.get(position)).getInt("user_id") == Integer.parseInt(sessionManager.getKey("user_id"))) {
                        holder.item_layout.setBackgroundColor(getResources().getColor(R.color.list_pressed));
                    } else {
                        holder.item_layout.setBackgroundColor(Color.TRANSPARENT);
                    }
                    holder.name.setText("" + ((JSONObject) topUsersArray.get(position)).getString("user_name"));
                    // The text shows the data's own numbering, so an element whose "rank" is 12
                    // shows "12." at any position, for example at row 0.
                    holder.rank.setText(((JSONObject) topUsersArray.get(position)).getInt("rank") + ".");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return vi;
        }

        public class ViewHolder {
            TextView name;
            TextView rank = null;
            LinearLayout item_layout;
        }

    }
}
