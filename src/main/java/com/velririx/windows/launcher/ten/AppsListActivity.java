/*
 * Shows a picker over HomeActivity.apps, drawing each row's icon, label and name from the
 * AppDetail at that position. The chosen position is sent back unchanged. The caller must read it
 * against the same apps list, in the same order, for it to name the picked app.
 */
package com.velririx.windows.launcher.ten;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mp.win.launcher.R;

/**
 * Lists HomeActivity.apps. A click returns result 5588 with the picked position as "index".
 */
public class AppsListActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new ArrayAdapter<AppDetail>(this, R.layout.list_item, HomeActivity.apps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A view is inflated only when there is no recycled row. A recycled row still
                // shows the last app's data, so all three views are set every time.
                if (convertView == null)
                    convertView = getLayoutInflater().inflate(R.layout.list_item, parent, false);

                ((ImageView) convertView.findViewById(R.id.item_app_icon)).setImageDrawable(getItem(position).icon);
                ((TextView) convertView.findViewById(R.id.item_app_label)).setText(getItem(position).label);
                ((TextView) convertView.findViewById(R.id.item_app_name)).setText(getItem(position).name);
                return convertView;
            }
        });
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("index", position);
        // A Back press ends the activity with the platform's default canceled result and no
        // "index" extra. Callers must check for 5588 before reading it.
        setResult(5588, intent);
        finish();
    }
}
