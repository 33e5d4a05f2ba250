/*
 * Records a stock operation (sell, buy or return) against one product, then rewrites that
 * product's count and prices. The radio group picks the operation. That choice sets typeT, the
 * spinner's product list and whether the count is added or subtracted. Choosing a product in the
 * spinner copies its id, count and prices into fields and sets limits on the count and price
 * inputs. A shared TextWatcher enables the submit button only while both numbers are non-zero. The
 * click handler then writes a History row and an updated Product before closing the screen.
 */
package com.torrotor.accountshop_allam;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class OperationActivity extends AppCompatActivity {
    Db db;
    Spinner productSpinner;
    List<Product> productsArr;
    List<Product> productsArrAll;
    ArrayAdapter<Product> adapter;
    ArrayAdapter<Product> adapterAll;
    EditText addPrice, addCount, addNote;
    Button btnOperation;
    /**
     * productID, countOld and maxCount come from the product last chosen in the spinner; the
     * submit handler reads productID and countOld, so displayProductData must have set them first.
     */
    int productID, maxCount, countOld;
    Button products, sales, histories;
    RadioGroup typeOperation;
    /**
     * Holds "Subtraction" for a sale and "Addition" for a buy or return, and decides whether the
     * entered count is subtracted from or added to countOld.
     */
    String countNewOperation = "Subtraction";
    /**
     * Operation type stored in the History row: 1 sell, 2 buy, 3 return, matching the radio
     * buttons; it starts at 1 to match the adapter the spinner starts with.
     */
    int typeT = 1;
    /**
     * PriceBuy and PriceSell hold the selected product's current prices; the _new pair holds the
     * prices written back on submit.
     */
    String PriceBuy, PriceSell, price_buy_new, price_sell_new;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation);

        // Open Activities
        products = findViewById(R.id.products);
        sales = findViewById(R.id.sales);
        histories = findViewById(R.id.histories);

        db = new Db(this);
        // Find View
        typeOperation = findViewById(R.id.typeOperation);
        productSpinner = findViewById(R.id.productSpinner);
        addPrice = findViewById(R.id.addPrice);
        addCount = findViewById(R.id.addCount);

        // maxCount is still its default 0 here; displayProductData installs a new count filter
        // with the real limit once a product is selected.
        addCount.setFilters(new InputFilter[]{new InputFilterMinMax(0, maxCount)});

        addNote = findViewById(R.id.addNote);
        btnOperation = findViewById(R.id.btnOperation);

        products.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OperationActivity.this, ProductActivity.class);
                startActivity(intent);
            }
        });

        sales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(OperationActivity.this, SalesActivity.class);
                startActivity(i);
            }
        });

        histories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(OperationActivity.this, HistoryActivity.class);
                startActivity(i);
            }
        });

        // Spinner For Sell
        productsArr = db.getAllSpinnerProducts();
        adapter = new ArrayAdapter<Product>(this, android.R.layout.simple_spinner_item, productsArr);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Spinner For Buy
        productsArrAll = db.getAllSpinnerProductsAll();
        adapterAll = new ArrayAdapter<Product>(this, android.R.layout.simple_spinner_item, productsArrAll);
        adapterAll.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Sell is the starting type, so the spinner starts on the sell list; each selection goes
        // through getSelectedProduct to refresh the fields and limits.
        productSpinner.setAdapter(adapter);
        productSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                Product product = (Product) adapterView.getSelectedItem();
                getSelectedProduct(product);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Type Operation (Sell - Buy - Returned)
        typeOperation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Clearing both fields disables the submit button through checkEmptyOrZero, so a
                // price or count entered under the previous type cannot be submitted.
                addCount.setText("");
                addPrice.setText("");
                if (i == R.id.sell) {
                    typeT = 1;
                    productSpinner.setAdapter(adapter);
                    countNewOperation = "Subtraction";
                    addPrice.setHint(R.string.price_sell);

                } else if (i == R.id.buy) {
                    typeT = 2;
                    // Buy and return both use the list from getAllSpinnerProductsAll, while sell
                    // uses the other list.
                    productSpinner.setAdapter(adapterAll);
                    countNewOperation = "Addition";
                    addPrice.setHint(R.string.price_buy);

                } else {
                    typeT = 3;
                    productSpinner.setAdapter(adapterAll);
                    countNewOperation = "Addition";
                    addPrice.setHint(R.string.price_returned);
                    // dialog for confirm returned product
                    new AlertDialog.Builder(OperationActivity.this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(R.string.are_you_sure)
                            .setMessage(R.string.will_reterned_product_on_your_responsibility)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                                // Yes only closes the warning; typeT stays 3 whether or not it is
                                // pressed.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                }
            }
        });

        // Check if numbers are empty or zero
        addPrice.addTextChangedListener(checkEmptyOrZero);
        // One watcher serves both fields, so a change in either re-checks both values together.
        addCount.addTextChangedListener(checkEmptyOrZero);
        // Insert Operation to DB
        btnOperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id_product = productID;
                // Locale.ENGLISH keeps '.' as the decimal separator whatever the device locale;
                // with pattern "#.00" an entry of 5 is stored as "5.00" and 0.5 as ".50".
                DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
                formatter.applyPattern("#.00");
                String price = formatter.format(Double.parseDouble(addPrice.getText().toString()));
                // The button is enabled only while both fields hold non-zero numbers, so these
                // parses run on values checkEmptyOrZero has already read.
                int count = Integer.parseInt(addCount.getText().toString());
                int type = typeT;
                String note = addNote.getText().toString();
                History history = new History(id_product, price, count, type, note);
                // The History row keeps the entered count and the formatted price; the product's
                // stored count is updated separately below.
                db.addOperation(history);

                int count_new;
                // Example: with countOld 10 and count 3, a sale leaves 7, while a buy or return
                // leaves 13.
                if (countNewOperation == "Addition") {
                    count_new = countOld + count;
                } else {
                    count_new = countOld - count;
                }
                // A sale records the entered price as the new sell price, and a buy records it as
                // the new buy price; a return keeps both stored prices unchanged.
                if (typeT == 1) {
                    price_buy_new = PriceBuy;
                    price_sell_new = price;
                } else if (typeT == 2) {
                    price_buy_new = price;
                    price_sell_new = PriceSell;
                } else {
                    price_buy_new = PriceBuy;
                    price_sell_new = PriceSell;
                }

                Product product = new Product(id_product, count_new, price_buy_new, price_sell_new);
                db.updateCountProduct(product);
                Toast.makeText(OperationActivity.this, R.string.done_add_product, Toast.LENGTH_LONG).show();
                // Closes this screen after both writes, returning to whichever screen opened it.
                finish();
            }
        });

    }

    /**
     * Reads the spinner's current item rather than the passed product and hands it to
     * displayProductData, which copies its values into the activity's fields.
     */
    public void getSelectedProduct(Product selectedProduct) {
        //Get product from productsSpinner
        Product product = (Product) productSpinner.getSelectedItem();
        //Set data for product
        displayProductData(product);

    }

    //Display Product
    private void displayProductData(Product product) {
        //get Data Product
        int id = product.getId();
        // These copies are what the submit handler later uses, so a product must have been
        // selected before the button can produce a correct update.
        int count = product.getCount();
        String price_sell = product.getPrice_sell();
        String price_buy = product.getPrice_buy();
        productID = id;
        PriceBuy = price_buy;
        PriceSell = price_sell;
        countOld = count;

        //set Data in AddOperation
        if (typeT == 1) {
            // For a sale, the count limit is the stock on hand and the price filter gets the buy
            // price and 1000.0 as bounds; e.g. buy price "4.00" with count 12 gives bounds 4.0 to
            // 1000.0 and a count limit of 12.
            maxCount = count;
            addPrice.setText(price_sell);
            addPrice.setFilters(new InputFilter[]{new InputFilterMinMaxDouble(Double.parseDouble(PriceBuy), 1000.0)});

        } else if (typeT == 2) {
            // A buy allows counts up to 1000 and passes 0.0 and the current sell price as the
            // price bounds.
            maxCount = 1000;
            addPrice.setText(price_buy);
            addPrice.setFilters(new InputFilter[]{new InputFilterMinMaxDouble(0.0, Double.parseDouble(PriceSell))});

        } else {
            // A return keeps the count limit of 1000, removes every price filter and prefills the
            // sell price.
            maxCount = 1000;
            addPrice.setFilters(new InputFilter[]{});
            addPrice.setText(price_sell);
        }
        // The count filter is rebuilt on each selection so its upper bound follows the type and
        // product just chosen.
        addCount.setFilters(new InputFilter[]{new InputFilterMinMax(0, maxCount)});
    }


    // Check if editText isEmpty or zero
    private TextWatcher checkEmptyOrZero = new TextWatcher() {
        // Kept in a field so the same instance can be attached to both addPrice and addCount.
        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            // Empty text in either field disables the button, and so does a 0 in either, e.g.
            // count "0" with price "3.5".
            if (!addCount.getText().toString().equals("") && !addPrice.getText().toString().equals("")) {
                if (Integer.parseInt(addCount.getText().toString()) != 0 && Double.parseDouble(addPrice.getText().toString()) != 0) {
                    btnOperation.setEnabled(true);
                    btnOperation.setBackgroundResource(R.color.colorPrimary);

                } else {
                    btnOperation.setEnabled(false);
                    btnOperation.setBackgroundResource(R.color.gray);
                }
            } else {
                btnOperation.setEnabled(false);
                btnOperation.setBackgroundResource(R.color.gray);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    //Create Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The more menu supplies the profile and logout items handled below.
        getMenuInflater().inflate(R.menu.more, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.profile:
                Intent intent = new Intent(this, ProfileActivity.class);
                startActivity(intent);
                return true;

            case R.id.logout:
                // Logout passes a User with id 1 to updateLogout; finishAffinity then closes this
                // activity and every activity beneath it in the task.
                User user = new User(1, " ");
                db.updateLogout(user);
                finishAffinity();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
