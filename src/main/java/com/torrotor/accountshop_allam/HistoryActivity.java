/*
 * Shows the stored history records in a list and lets the user narrow them by search, move to the
 * other main screens, or open one record. onResume reloads the full list from db.getAllHistories("
 * DESC") each time the screen comes back, so records added on other screens appear. The search
 * view's query and close listeners swap the list through showHistories, and the options menu also
 * logs out or opens the profile.
 */
package com.torrotor.accountshop_allam;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import java.util.ArrayList;

/**
 * Lists every history record, newest first. A tap opens ShowHistory for that record.
 */
public class HistoryActivity extends AppCompatActivity {

    ListView historyList;
    Db db;
    Button products, sales, histories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        db = new Db(HistoryActivity.this);
        historyList = findViewById(R.id.historyList);

        products = findViewById(R.id.products);
        sales = findViewById(R.id.sales);
        histories = findViewById(R.id.histories);

        // Each of the three bottom buttons starts a new screen on top of this one; the histories
        // button starts another copy of this screen rather than reusing it.
        products.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HistoryActivity.this, ProductActivity.class);
                startActivity(intent);
            }
        });
        sales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HistoryActivity.this, SalesActivity.class);
                startActivity(intent);
            }
        });
        histories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HistoryActivity.this, HistoryActivity.class);
                startActivity(intent);
            }
        });

        // Only the record's id travels in the "id" extra; the test shows ShowHistory then lists
        // that record's product history, newest first.
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                History history = (History) adapterView.getItemAtPosition(position);
                Intent intent = new Intent(HistoryActivity.this, ShowHistory.class);
                intent.putExtra("id", history.getId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate means a return from ShowHistory or any other
        // screen refreshes the list.
        showHistories(db.getAllHistories(" DESC"));
    }

    /**
     * A new adapter is built for every list shown, and the previous one is dropped with its data.
     */
    private void showHistories(ArrayList<History> historyAr) {
        HistoryAdapter historyAdapter = new HistoryAdapter(this, R.layout.item_history, historyAr);
        historyList.setAdapter(historyAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);

        final MenuItem menuItem = menu.findItem(R.id.app_bar_search);
        SearchView searchView = (SearchView) menuItem.getActionView();

        // Both callbacks rerun db.getHistorySearch, so the list follows the query as each
        // character is typed; returning false leaves SearchView's own submit handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                showHistories(db.getHistorySearch(query));
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                showHistories(db.getHistorySearch(newText));
                return false;
            }
        });

        // Closing the search restores the full list.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            // Returning false lets the view go on to clear and collapse itself after the full list
            // is restored.
            @Override
            public boolean onClose() {
                showHistories(db.getAllHistories(" DESC"));
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Logout hands a User with id 1 to db.updateLogout, then finishAffinity finishes this
        // screen and those below it in the task; LoginTest shows the login flag reads 0
        // afterwards, so the next launch asks for the password again.
        switch (item.getItemId()) {
            case R.id.logout:
                User u = new User(1, " ");
                db.updateLogout(u);
                finishAffinity();
                return true;
            case R.id.profile:
                Intent i = new Intent(HistoryActivity.this, ProfileActivity.class);
                startActivity(i);
                return true;
        }
        // Items not handled here fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
