/*
 * Search view that remembers the last query typed or submitted and restores it when the view is
 * expanded again. The listener records text changes only while expanded. Both submit and change
 * return false, so the default handling still runs.
 */
package com.tallatro.maintenance.components.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SearchView;
import android.widget.TextView;

import com.tallatro.maintenance.utils.Bog;

public class QuickSearchView extends SearchView {


    private String lastQuery;

    public QuickSearchView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }


    public QuickSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        mContext = context;
    }

    private Context mContext;

    private void init() {
        int searchSrcTextId = getContext().getResources().getIdentifier(
                "android:id/search_src_text", null, null);
        TextView searchEditText = (TextView) findViewById(searchSrcTextId);
        this.setIconifiedByDefault(true);
        this.setOnQueryTextListener(new OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Bog.toast("query:"+query);
                lastQuery = query;
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Ignores changes while iconified, so clearing the field on collapse does not
                // overwrite the stored query.
                if (!isIconified()) {
                    Bog.i("new Text Detected - " + newText);
                    lastQuery = newText;

                }
                return false;
            }
        });
    }

    @Override
    public void onActionViewCollapsed() {
        // Collapsing clears the text while still expanded: keep the remembered query.
        String query = lastQuery;
        super.onActionViewCollapsed();
        lastQuery = query;
    }

    @Override
    public void onActionViewExpanded() {
        super.onActionViewExpanded();
        // Refills the field without submitting; null means nothing has been typed yet.
        if(lastQuery!=null){
            setQuery(lastQuery, false);
        }
    }


    public String getLastQuery() {
        return lastQuery;
    }

    public void setLastQuery(String lastQuery) {
        this.lastQuery = lastQuery;
    }
}
