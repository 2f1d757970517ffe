/*
 * Drives a side drawer's expandable menu where each header string is a group and its children are
 * the strings the child map holds under that title. Group 0 holds the login or user-details row
 * and the logout row, whose text and actions depend on whether the stored bearer token is empty.
 * Group 1 rows open product lists through MainActivity using the MenuM at the same child position.
 * Group 2 rows open WebViewActivity with the URL at the same position in caturl_al. Binding group
 * 0 rows also asks the home fragment to rebuild its menu data, so adapter and fragment are tied
 * together.
 */
package com.business.punjabstore.Adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.business.punjabstore.Callbacks.Defaults;
import com.business.punjabstore.Callbacks.alert;
import com.business.punjabstore.ModelClasses.MenuM;
import com.business.punjabstore.R;
import com.business.punjabstore.activities.DashboardActivity;
import com.business.punjabstore.activities.LoginActivity;
import com.business.punjabstore.activities.MainActivity;
import com.business.punjabstore.activities.WebViewActivity;
import com.business.punjabstore.fragments.PSHomeFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
    private static final String TAG = "ExpanAdpMenu";
    private Context _context;
    private List<String> _listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<String, List<String>> _listDataChild;
    /**
     * Category entries for group 1; a row's child position indexes this list, so it has to line up
     * with the child titles under the second header.
     */
    ArrayList<MenuM> headers;
    /**
     * Page URLs for group 2, indexed the same way as that group's child titles.
     */
    ArrayList<String> caturl_al;
    DrawerLayout drawer_layout;
    PSHomeFragment psHomeFragment;
/**
 * Source of the bearer token, user name and mobile number, queried on each bind and click; an
 * empty token is what this adapter treats as logged out.
 */
Defaults defaults;
    public ExpandableListAdapter(Context context, List<String> listDataHeader,
                                 HashMap<String, List<String>> listChildData,
                                 ArrayList<MenuM> headersN, ArrayList<String> caturl_al,
                                 DrawerLayout drawer_layout, PSHomeFragment psHomeFragment) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        this.headers = headersN;
        this.caturl_al = caturl_al;
        this.drawer_layout = drawer_layout;
        this.psHomeFragment = psHomeFragment;
        defaults=new Defaults();
    }

    /**
     * Children are found by header title, not by group index, so every title in the header list
     * needs a list under the same key in the child map.
     */
    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    /**
     * Ids are plain positions, consistent with hasStableIds returning false below.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = (String) getChild(groupPosition, childPosition);
        // Inflated only when no recycled view is passed in; a recycled view carries its previous
        // row's text and listener until they are replaced below.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.drawer_list_item, null);
        }

        RelativeLayout rel_top = (RelativeLayout) convertView.findViewById(R.id.rel_top);
        TextView txtListChild = (TextView) convertView.findViewById(R.id.tv_item);



        // The listener is replaced on every bind so it captures this row's group and child
        // positions; the switch dispatches on the group.
        rel_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                switch (groupPosition) {
                    case 0:
                        if (childPosition==0){
                            if (defaults!=null) {
                                // A non-empty bearer token means logged in: the row closes the
                                // drawer and opens the dashboard with a "from" extra.
                                if (!defaults.getBearerToken().equalsIgnoreCase("")) {
                                    Intent intent = new Intent(_context, DashboardActivity.class);
                                    intent.putExtra("from", "psHomeFragmnet");
                                    if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
                                        drawer_layout.closeDrawers();
                                    }
                                    _context.startActivity(intent);
                                }else {
                                    // Logged out: close the drawer, open login, then have the home
                                    // fragment's own list adapter refresh.
                                    if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
                                        drawer_layout.closeDrawers();
                                    }
                                    Intent intent = new Intent(_context, LoginActivity.class);
                                    intent.putExtra("from", "loginActivity");
                                    _context.startActivity(intent);
                                    psHomeFragment.listAdapter.notifyDataSetChanged();
                                }

                            }
                        }
                        // The logout row reacts only when logged in; it hands the alert helper a
                        // MainActivity intent together with the logout message from resources.
                        if (childPosition==1) {
                            if (!defaults.getBearerToken().equals("")) {
                                Intent intent = new Intent(_context, MainActivity.class);
                                alert.show_ok_cancel_specific_with_clear_prefs(_context, null,
                                        _context.getResources().getString(R.string.logout_msg)
                                        , intent);

                            }
                        }


                        break;
                    case 1:
                        // Category rows act only while the drawer is open; the MenuM at the child
                        // position supplies the id and name, and the cast needs this adapter's
                        // context to be a MainActivity.
                        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
                            drawer_layout.closeDrawers();
                            Log.e(TAG, "id==" + headers.get(childPosition).id);
                            ((MainActivity) _context).getProducts(String.valueOf(headers.get(childPosition).id), headers.get(childPosition).name, "category_id", "menu");
                        }
                        break;
                    case 2:
                        // Page rows close the drawer unconditionally and pass the row's own title
                        // plus the URL at the same index to the web view.
                        drawer_layout.closeDrawers();
                        Intent intent = new Intent(_context, WebViewActivity.class);
                        intent.putExtra("title", childText);
                        intent.putExtra("url", caturl_al.get(childPosition));
                        _context.startActivity(intent);
                        break;
                }
            }
        });
        // Only group 0 text depends on login state; rows of other groups show their child title as
        // given.
        if (groupPosition != 0) {
            txtListChild.setText(childText);
        } else {
            if (childPosition == 0) {
                if (!defaults.getBearerToken().equals("")) {
                    // Logged in, the first row shows name and mobile number on two lines instead
                    // of its child title.
                    txtListChild.setText(defaults.getUserName()+" \n"+defaults.getMobileNumber());
                } else {
                    // When logged out, the fragment rebuilds its menu data. The adapter is not
                    // notified from here: that would lay the list out and bind it again.
                    txtListChild.setText("Login");
                    psHomeFragment.prepareListData();
                }
            } else if (childPosition == 1) {
                // The second row is labelled Logout only when logged in; when logged out nothing
                // here sets its text or visibility, so it keeps what the layout or a recycled view
                // last held.
                if (!defaults.getBearerToken().equals("")) {
                    txtListChild.setText("Logout");
                    rel_top.setVisibility(View.VISIBLE);
                    psHomeFragment.prepareListData();
                }
            }
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts through the same header-title lookup as getChild.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.listgroup, null);
        }

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);
        ImageView icon_expand = (ImageView) convertView.findViewById(R.id.icon_expand);

        lblListHeader.setText(headerTitle);

        // The arrow drawable is set on every bind from the expanded state, since group views are
        // recycled too.
        if (isExpanded)
            icon_expand.setImageResource(R.drawable.collapse_arrow);
        else
            icon_expand.setImageResource(R.drawable.expand_arrow);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
