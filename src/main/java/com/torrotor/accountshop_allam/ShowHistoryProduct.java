/*
 * Lists every history entry of the product whose id arrives as the "id" extra. This differs from
 * ShowHistory, which receives a history id and looks up its product. onResume reads the extra into
 * pr_id and queries by it. The search listeners filter within pr_id, and closing the search
 * restores the full list. A floating button opens OperationActivity, the other buttons start the
 * remaining screens, and the menu opens the profile or logs out.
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class ShowHistoryProduct extends AppCompatActivity {
    ListView historyList;
    /**
     * Product id from the "id" extra, or 0 when the extra is missing. Every query on this screen
     * uses it.
     */
    int pr_id;
    Db db;
    FloatingActionButton op;
    Button products, sales, histories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_history_product);

        db = new Db(ShowHistoryProduct.this);

        Intent i = getIntent();
        // Read here so pr_id is set before the search listeners can use it; onResume reads it
        // again.
        pr_id = i.getIntExtra("id" ,0);
        historyList = findViewById(R.id.historyList);
        op = findViewById(R.id.operation);

        products = findViewById(R.id.products);
        sales = findViewById(R.id.sales);
        histories = findViewById(R.id.histories);

        // Starts OperationActivity with no extras, so nothing about this product is passed on.
        op.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ShowHistoryProduct.this, OperationActivity.class);
                startActivity(intent);
            }
        });

        products.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ShowHistoryProduct.this, ProductActivity.class);
                startActivity(intent);
            }
        });
        sales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ShowHistoryProduct.this, SalesActivity.class);
                startActivity(intent);
            }
        });
        histories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ShowHistoryProduct.this, HistoryActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Nothing here calls setIntent, so getIntent returns the starting intent and yields the
        // same id as in onCreate.
        Intent i = getIntent();
        pr_id = i.getIntExtra("id" ,0);
        // The list is rebuilt on every resume, so entries added or changed on screens opened from
        // here appear on return.
        ArrayList<History> historyAr = db.getHistoryByProductId(pr_id);
        HistoryAdapter historyAdapter = new HistoryAdapter(this, R.layout.item_history, historyAr);
        historyList.setAdapter(historyAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search,menu);

        final MenuItem menuItem=menu.findItem(R.id.app_bar_search);
        SearchView searchView=(SearchView)menuItem.getActionView();

        // Submitting and each text change both filter within pr_id. Returning false leaves
        // SearchView's default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {


                ArrayList<History> his = db.getHistoryProductSearch(pr_id, query);
                HistoryAdapter histAdapter = new HistoryAdapter(ShowHistoryProduct.this, R.layout.item_history, his);
                historyList.setAdapter(histAdapter);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                ArrayList<History> his = db.getHistoryProductSearch(pr_id, newText);
                HistoryAdapter histAdapter = new HistoryAdapter(ShowHistoryProduct.this, R.layout.item_history, his);
                historyList.setAdapter(histAdapter);
                return false;
            }
        });

        // Closing drops the filter and relists all entries for pr_id. Returning false lets
        // SearchView clear its text and collapse.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {

                ArrayList<History> ll = db.getHistoryByProductId(pr_id);
                HistoryAdapter adapter = new HistoryAdapter(ShowHistoryProduct.this, R.layout.item_history, ll);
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
                Intent i = new Intent(ShowHistoryProduct.this, ProfileActivity.class);
                startActivity(i);
                return true;
        }
        // Any item not handled above goes to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
