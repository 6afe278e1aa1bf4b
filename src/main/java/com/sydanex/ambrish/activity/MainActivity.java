/*
 * Home screen built around one fixed list of three parts, shown twice: by SectionAdapter to
 * practise by category and by PartsAdapter as sample questions. A touch listener on the section
 * list records the tapped part in the shared Constant fields before the row's own click opens the
 * category screen. The options menu maps each item to the screen it starts.
 */
package com.sydanex.ambrish.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.sydanex.ambrish.R;
import com.sydanex.ambrish.adapters.PartsAdapter;
import com.sydanex.ambrish.adapters.SectionAdapter;
import com.sydanex.ambrish.listeners.RecyclerTouchListener;
import com.sydanex.ambrish.models.partslist.Datum;
import com.sydanex.ambrish.utils.Constant;

import java.util.ArrayList;

/**
 * The home screen: the three parts to practise by category, the same parts as sample questions,
 * and a menu to the other screens.
 */
public class MainActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerViewSections, recyclerViewParts;
    private ArrayList<Datum> partList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        recyclerViewSections = findViewById(R.id.rv_sections);
        recyclerViewParts = findViewById(R.id.rv_parts);
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null here because the toolbar was made the action bar on
        // the line before.
        getSupportActionBar().setTitle("IELTS Speaking");

        // Each part uses the same number for both Datum arguments, so the list holds parts "1",
        // "2" and "3"; both adapters get this same list.
        for (int i = 1; i <= 3; i++) {
            partList.add(new Datum(String.valueOf(i), String.valueOf(i)));
        }

        recyclerViewSections.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewSections.setAdapter(new SectionAdapter(this, partList));
        // CategoryListActivity asks for the part held in Constant, so the tapped part is stored
        // before the row's own click opens that screen.
        recyclerViewSections.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerViewSections, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // PARTID and CATEID both take the part's id, so tapping the second row sets both
                // to "2". The touch listener never consumes the touch, so this runs while the
                // row's own click handling still goes ahead.
                Constant.PARTID = partList.get(position).getId();
                Constant.CATEID = partList.get(position).getId();
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        recyclerViewParts.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewParts.setAdapter(new PartsAdapter(this, partList));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each known item sets the target class and falls through to one startActivity call; an
        // unknown item goes to the superclass and starts nothing.
        Class<?> screen;
        switch (item.getItemId()) {
            case R.id.action_tests:
                screen = TestListActivity.class;
                break;
            case R.id.action_notifications:
                screen = NotificationsActivity.class;
                break;
            case R.id.action_about_exam:
                screen = AboutExamActivity.class;
                break;
            case R.id.action_about_academy:
                screen = AboutAcademyActivity.class;
                break;
            case R.id.action_grading:
                screen = GradingActivity.class;
                break;
            case R.id.action_edit_profile:
                screen = EditProfileActivity.class;
                break;
            case R.id.action_change_password:
                screen = ChangePasswordActivity.class;
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        startActivity(new Intent(this, screen));
        return true;
    }
}
