/*
 * Drives an ExpandableListView for a navigation menu, with headers taken from a list of
 * NavigationItem and child labels from a map keyed by those headers. Only the header at index 2
 * reports children and shows an arrow, which points down when expanded and right when collapsed.
 * Every other header has no children and hides the arrow. Group and child views reuse convertView
 * when it is given, and otherwise inflate the header or sub item layout.
 */
package com.prilezo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilezo.R;
import com.prilezo.models.NavigationItem;

import java.util.HashMap;
import java.util.List;

public class NavigationListAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<NavigationItem> mListDataHeader;
    /**
     * Looked up by the header object itself, so NavigationItem's equals and hashCode decide which
     * child list a header finds.
     */
    private HashMap<NavigationItem, List<String>> mListDataChild;

    public NavigationListAdapter(Context context, List<NavigationItem> listDataHeader, HashMap<NavigationItem, List<String>> listDataChild) {
        this.mContext = context;
        this.mListDataHeader = listDataHeader;
        this.mListDataChild = listDataChild;
    }

    @Override
    public int getGroupCount() {
        return this.mListDataHeader.size();
    }

    /**
     * Index 2 returns the size of its mapped list, so the map needs an entry for that header;
     * otherwise get returns null and the size call throws. Example: a mapped list of three strings
     * gives 3 for index 2 and 0 for index 1.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // Only the third group is expandable
        return groupPosition == 2 ? this.mListDataChild.get(this.mListDataHeader.get(groupPosition)).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.mListDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.mListDataChild.get(this.mListDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * IDs are plain positions, unique within a group but not across groups, which matches
     * hasStableIds returning false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        NavigationItem groupItem = (NavigationItem) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so layout parameters set on the root of the item layout
            // are not applied.
            convertView = inflater.inflate(R.layout.layout_navigation_header_item, null);
        }
        ImageView icon = convertView.findViewById(R.id.ivIcon);
        ImageView arrow = convertView.findViewById(R.id.ivRightArrow);
        TextView name = convertView.findViewById(R.id.tvName);
        icon.setImageResource(groupItem.getImageResourceId());
        name.setText(groupItem.getName());

        if(groupPosition == 2)
        arrow.setVisibility(View.VISIBLE);
        else
            arrow.setVisibility(View.GONE);

        arrow.setImageResource(isExpanded ? R.drawable.down_blue : R.drawable.right_blue);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        String childText = (String) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_navigation_sub_item, null);
        }
        TextView name = convertView.findViewById(R.id.tvName);
        name.setText(childText);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
