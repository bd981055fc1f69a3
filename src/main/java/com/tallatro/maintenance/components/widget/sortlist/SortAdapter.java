/*
 * Backs the brand list with a single list that the constructor builds as hotList followed by list.
 * getView compares each row's letter with the previous row to decide whether to show a header.
 * Rows must therefore be grouped by letter, for example sorted with PinyinComparator, for each
 * header to appear once. getPositionForSection lets a side bar jump to a letter.
 */
package com.tallatro.maintenance.components.widget.sortlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.tallatro.maintenance.R;

/**
 * Brand rows, hot brands first: a row shows its letter's title (热门品牌 for hot) when it is the
 * first of that letter.
 */
public class SortAdapter extends BaseAdapter {
    private List<SortModel> list;
    private final Context mContext;

    public SortAdapter(Context context, List<SortModel> list, List<SortModel> hotList) {
        mContext = context;
        // Building a new ArrayList leaves both caller lists unchanged by the addAll.
        this.list = new ArrayList<SortModel>(hotList);
        this.list.addAll(list);
    }

    public List<SortModel> getNewList() {
        return list;
    }

    /**
     * The given list replaces the combined one as is, without being copied.
     */
    public void updateListView(List<SortModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The first position whose letter starts with section, or -1.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < list.size(); i++) {
            // Compares the upper-cased first char with section as a char code. For example, 'B'
            // (66) matches "b" or "B", and '!' finds the hot rows. Every row needs a non-empty
            // letter.
            if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // A recycled view is reused, and its header visibility and text are reset below for
            // each row.
            view = LayoutInflater.from(mContext).inflate(R.layout.item, parent, false);
        }
        SortModel model = list.get(position);
        TextView letter = (TextView) view.findViewById(R.id.catalog);
        TextView title = (TextView) view.findViewById(R.id.title);
        String section = model.getSortLetters();
        // For example, the letters "!", "!", "A", "B" show headers at rows 0, 2 and 3.
        if (position == 0 || !section.equals(list.get(position - 1).getSortLetters())) {
            letter.setVisibility(View.VISIBLE);
            letter.setText("!".equals(section) ? "热门品牌" : section);
        } else {
            letter.setVisibility(View.GONE);
        }
        title.setText(model.getName());
        return view;
    }
}
