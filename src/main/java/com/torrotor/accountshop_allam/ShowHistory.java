/*
 * Lists every history entry of one product, which is found through a history id received in the
 * intent. onCreate reads the "id" extra, loads that History and keeps its product id in pr_id.
 * onResume and the search listeners all query by pr_id. Search text narrows the list within that
 * product, and closing the search shows the full list again. The buttons start the other screens,
 * and the menu opens the profile or logs out.
 */
package com.torrotor.accountshop_allam;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import java.util.ArrayList;

public class ShowHistory extends AppCompatActivity {

    ListView historyList;
    /**
     * id is the history id from the intent, or 0 when the extra is missing. pr_id is the product
     * id read from that history; it is set once, in onCreate.
     */
    int id, pr_id;
    Db db;
    Button products, sales, histories;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_history);

        db = new Db(ShowHistory.this);

        Intent i = getIntent();
        id = i.getIntExtra("id", 0);
        // The extra names a history entry, not a product, so the product id is taken from that
        // entry.
        History h = db.getHistoryById(id);
        pr_id = h.getProduct_id();
        historyList = findViewById(R.id.historyList);

        products = findViewById(R.id.products);
        sales = findViewById(R.id.sales);
        histories = findViewById(R.id.histories);

        // Each button starts a new activity on top of this one.
        products.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ShowHistory.this, ProductActivity.class);
                startActivity(intent);
            }
        });
        sales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ShowHistory.this, SalesActivity.class);
                startActivity(intent);
            }
        });
        histories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ShowHistory.this, HistoryActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is rebuilt on every resume, so entries changed on screens opened from here
        // appear on return.
        ArrayList<History> historyAr = db.getHistoryByProductId(pr_id);
        HistoryAdapter historyAdapter = new HistoryAdapter(this, R.layout.item_history, historyAr);
        historyList.setAdapter(historyAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search,menu);

        final MenuItem menuItem=menu.findItem(R.id.app_bar_search);
        SearchView searchView=(SearchView)menuItem.getActionView();

        // Submitting and typing both filter within pr_id through getHistoryProductSearch.
        // Returning false leaves SearchView's default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {


                ArrayList<History> his = db.getHistoryProductSearch(pr_id, query);
                HistoryAdapter histAdapter = new HistoryAdapter(ShowHistory.this, R.layout.item_history, his);
                historyList.setAdapter(histAdapter);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                ArrayList<History> his = db.getHistoryProductSearch(pr_id, newText);
                HistoryAdapter histAdapter = new HistoryAdapter(ShowHistory.this, R.layout.item_history, his);
                historyList.setAdapter(histAdapter);
                return false;
            }
        });

        // Closing drops the filter and restores the full list for pr_id. Returning false lets
        // SearchView clear its text and collapse.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {

                ArrayList<History> ll = db.getHistoryByProductId(pr_id);
                HistoryAdapter adapter = new HistoryAdapter(ShowHistory.this, R.layout.item_history, ll);
                historyList.setAdapter(adapter);
                return false;
            }
        });
        // Returning true makes the search menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()){
            // Logout passes a User built from 1 and a blank string to updateLogout. finishAffinity
            // then finishes this activity and those below it in the same task.
            case R.id.logout:
                User u =new User(1, " ");
                db.updateLogout(u);
                finishAffinity();
                return true;
            case R.id.profile:
                Intent i = new Intent(ShowHistory.this, ProfileActivity.class);
                startActivity(i);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
