/*
 * Shows the product inventory as a list with three totals from Db: the number of products, the sum
 * of their counts and a value total. onResume rebuilds the list and totals, so returning from the
 * add, edit or history screens shows fresh data. The toolbar search replaces the list's adapter
 * with Db search results on every query change and restores the full list when closed. Tapping a
 * row opens a popup to view the product's history, edit it or delete it. Deletion is carried out
 * only for a product whose count is 0.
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
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class ProductActivity extends AppCompatActivity {
    Button products, sales, histories;
    Db db;
    ListView productList;
    /**
     * count shows the number of products, countCount the sum of stock counts, and total the value
     * total.
     */
    TextView count, countCount, total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);

        // Db helper used for every list load, total and delete in this screen.
        db = new Db(this);
        // Create Element
        productList = findViewById(R.id.productList);

        // Find View
        count = findViewById(R.id.count);
        countCount = findViewById(R.id.countCount);
        total = findViewById(R.id.total);
        products = findViewById(R.id.products);
        sales = findViewById(R.id.sales);
        histories = findViewById(R.id.histories);

        // Opens the add-product screen; the list picks up the new product in onResume when this
        // screen comes back.
        FloatingActionButton btnAdd = findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ProductActivity.this, AddProduct.class);
                startActivity(i);
            }
        });
        // open Activities
        products.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a new instance of this same screen on top of the current one.
                Intent i = new Intent(ProductActivity.this, ProductActivity.class);
                startActivity(i);
            }
        });

        sales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ProductActivity.this, SalesActivity.class);
                startActivity(i);
            }
        });

        histories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ProductActivity.this, HistoryActivity.class);
                startActivity(i);
            }
        });

        // Click on List View
        productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The row view anchors the popup, and the adapter and position are kept so the menu
            // can fetch the tapped Product later.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                onPopupButtonClick(view, adapterView, position);
            }
        });
    }

    // Gets Data - Show data
    @Override
    protected void onResume() {
        // Reloading here and not only in onCreate keeps the list and totals current after another
        // activity has changed the data.
        super.onResume();

        // The same " DESC" argument is used after a search closes and after a delete, so all three
        // list loads share one ordering.
        ArrayList<Product> productsDesc = db.getAllProducts(" DESC");
        ProductAdapter adapter = new ProductAdapter(this, R.layout.item_product, productsDesc);
        productList.setAdapter(adapter);

        // Set Data of TextView For total products
        long countData = db.getProductCount();
        count.setText(String.valueOf(countData));

        // Set Data of TextView For count products
        int countTotal = db.getSumCount();
        countCount.setText(String.valueOf(countTotal));

        // For Total
        String totalData = db.getSumValueProduct();
        // A result of "0", or any text that parses to zero such as "0.0", is shown as "0.00";
        // other values, like "12.5", are shown exactly as returned.
        if (totalData == "0") {
            total.setText("0.00");
        } else {
            double totalReal = Double.parseDouble(totalData);
            if (totalReal == 0) {
                total.setText("0.00");
            } else {
                total.setText(totalData);
            }
        }

    }

    // Create Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search menu supplies the app_bar_search item whose action view is the SearchView
        // wired below.
        getMenuInflater().inflate(R.menu.search, menu);
        MenuItem menuItem = menu.findItem(R.id.app_bar_search);

        // Search View
        SearchView searchView = (SearchView) menuItem.getActionView();
        // Both a submit and every text change run a fresh Db search and swap in a new adapter;
        // returning false leaves SearchView's default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                ArrayList<Product> productSearch = db.getProductSearch(s);
                ProductAdapter adapter = new ProductAdapter(ProductActivity.this, R.layout.item_product, productSearch);
                productList.setAdapter(adapter);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                ArrayList<Product> productSearch = db.getProductSearch(s);
                ProductAdapter adapter = new ProductAdapter(ProductActivity.this, R.layout.item_product, productSearch);
                productList.setAdapter(adapter);
                return false;
            }
        });

        // Closing the search brings back the full list with the same " DESC" load used in
        // onResume.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                ArrayList<Product> productsDesc = db.getAllProducts(" DESC");
                ProductAdapter adapter = new ProductAdapter(ProductActivity.this, R.layout.item_product, productsDesc);
                productList.setAdapter(adapter);
                return false;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Same profile and logout handling as the other screens; logout closes every activity
            // in the task through finishAffinity.
            case R.id.profile:
                Intent intent = new Intent(this, ProfileActivity.class);
                startActivity(intent);
                return true;

            case R.id.logout:
                User user = new User(1, " ");
                db.updateLogout(user);
                finishAffinity();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //    Create Menu ShowHistory
    public void onPopupButtonClick(View button, AdapterView<?> parent, int position) {
        // Each case reads the Product at position from the adapter again at the moment its menu
        // item is chosen.
        PopupMenu popup = new PopupMenu(this, button);
        popup.getMenuInflater().inflate(R.menu.show_edit, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    //Show History
                    case R.id.show:
                        //Get data from list
                        final Product product = (Product) parent.getItemAtPosition(position);
                        // The target screen receives only the product id, under the key "id"; the
                        // edit case below passes it the same way.
                        Intent intent = new Intent(ProductActivity.this, ShowHistoryProduct.class);
                        intent.putExtra("id", product.getId());
                        startActivity(intent);

                        return true;
                    // Edit
                    case R.id.edit:
                        // read product data from list view
                        final Product updateProduct = (Product) parent.getItemAtPosition(position);
                        Intent i = new Intent(ProductActivity.this, UpdateProduct.class);
                        i.putExtra("id", updateProduct.getId());
                        startActivity(i);

                        return true;
                    // Delete
                    case R.id.delete:

                        // read product data from list view
                        final Product delProduct = (Product) parent.getItemAtPosition(position);

                        // A product with stock left is refused with the dont_delete message; only
                        // a count of exactly 0 reaches deleteProduct.
                        if (delProduct.getCount() == 0) {

                            //delete selected product
                            final int id = delProduct.getId();
                            // The delete call receives a Product carrying only the id.
                            Product product1 = new Product(id);
                            db.deleteProduct(product1);
                            //alert done delete product
                            Toast.makeText(ProductActivity.this, R.string.done_delete, Toast.LENGTH_SHORT).show();

                            //get data from table
                            ArrayList<Product> productsDelete = db.getAllProducts(" DESC");
                            //list product data to ListView
                            ProductAdapter adapterDelete = new ProductAdapter(ProductActivity.this, R.layout.item_product, productsDelete);
                            // After a delete, the list and the product count text are reloaded
                            // here, since no other activity starts and so onResume does not run.
                            productList.setAdapter(adapterDelete);
                            count.setText(String.valueOf(db.getProductCount()));

                        } else {
                            Toast.makeText(ProductActivity.this, R.string.dont_delete, Toast.LENGTH_SHORT).show();

                        }

                        return true;
                    default:
                        return false;
                }
            }
        });
        popup.show();
    }


}
