/*
 * Shows the sales for a range of days chosen in two date fields, with a count and a total beside
 * the list. onCreate fills both fields with today's date and sets today's count and total.
 * onResume lists the sales for whatever range the fields hold. Each date picker writes its day
 * into its own Calendar, then updateLabelFrom or updateLabelTo formats that day into its field and
 * queries the list, count and total again. Search text narrows the list within the same range, and
 * closing the search brings back the range list.
 */
package com.torrotor.accountshop_allam;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SalesActivity extends AppCompatActivity {
    Button products, sales, histories;
    ListView salesList;
    Db db;
    TextView count, countCount, total;
    EditText dateFrom, dateTo;
    /**
     * Day last picked in the "from" picker. It opens that picker on the same day again and is the
     * fallback lower bound for the "to" picker. It starts as the moment the activity object is
     * created.
     */
    final Calendar myCalendar = Calendar.getInstance();
    /**
     * Day last picked in the "to" picker, used to open that picker on the same day again.
     */
    final Calendar myCalendarTo = Calendar.getInstance();
    /**
     * Parses field text back into a Date using the default locale, while the text written into the
     * fields is formatted with Locale.US.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * Captured once, when the activity object is built, so formattedDate keeps that day for as
     * long as this instance lives.
     */
    Date date = Calendar.getInstance()
            .getTime();
    SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
    /**
     * Today as year/month/day with slashes. It seeds both fields and is the day passed to
     * getProfitCountToDay.
     */
    String formattedDate = df.format(date);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales);

        db = new Db(SalesActivity.this);

        salesList = findViewById(R.id.salesList);
        count = findViewById(R.id.count);
        countCount = findViewById(R.id.countCount);
        total = findViewById(R.id.total);
        dateFrom = findViewById(R.id.dateFrom);
        dateTo = findViewById(R.id.dateTo);

        products = findViewById(R.id.products);
        sales = findViewById(R.id.sales);
        histories = findViewById(R.id.histories);

        // Each button starts a new activity on top of this one. The sales button does the same, so
        // it opens a fresh copy of this screen.
        products.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SalesActivity.this, ProductActivity.class);
                startActivity(intent);
            }
        });
        sales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SalesActivity.this, SalesActivity.class);
                startActivity(intent);
            }
        });
        histories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SalesActivity.this, HistoryActivity.class);
                startActivity(intent);
            }
        });

        // Today's figures: the count call takes no date, while the total call is given
        // formattedDate.
        long n= db.getSalesCountToDay();
        count.setText(String.valueOf(n));


        String tot= db.getProfitCountToDay(formattedDate);
        // A total equal to zero is shown as 0.00 and any other total is shown as returned. For
        // example, "0.0" parses to 0 and shows 0.00, while "12.5" is shown as 12.5 with no
        // padding.
        if (tot == "0"){
            total.setText("0.00");
        }else {
            if (Double.parseDouble(tot) == 0){
                total.setText("0.00");
            }else {
                total.setText(tot);
            }

        }

        // Both fields start on today, so the first onResume lists today's sales.
        dateFrom.setText(formattedDate);
        // Stores the picked day in myCalendar before updateLabelFrom reads it. The picker passes
        // months counted from 0, which matches Calendar.MONTH.
        DatePickerDialog.OnDateSetListener date_from=new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int year,
                                  int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabelFrom();
            }

        };

        dateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog date = new DatePickerDialog(SalesActivity.this, date_from, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // The allowed days run from the day getStartDaySell returns, parsed as
                // year/month/day, up to now, so no future day can be picked. This picker is not
                // bounded by the "to" field.
                date.getDatePicker().setMaxDate(System.currentTimeMillis());
                String str = db.getStartDaySell();
                Date ds=null;
                try {
                    ds = formatter.parse(str);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                long ms = ds.getTime();
                date.getDatePicker().setMinDate(ms);
                date.show();
            }
        });


        // Works like date_from, but for myCalendarTo and the "to" field.
        DatePickerDialog.OnDateSetListener date_to=new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int year,
                                  int monthOfYear, int dayOfMonth) {
                myCalendarTo.set(Calendar.YEAR, year);
                myCalendarTo.set(Calendar.MONTH, monthOfYear);
                myCalendarTo.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabelTo();
            }

        };

        dateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog date = new DatePickerDialog(SalesActivity.this, date_to, myCalendarTo
                        .get(Calendar.YEAR), myCalendarTo.get(Calendar.MONTH),
                        myCalendarTo.get(Calendar.DAY_OF_MONTH));
                // The lower bound is the day currently shown in the "from" field, so the "to" day
                // cannot come before it.
                date.getDatePicker().setMaxDate(System.currentTimeMillis());
                String d2 = dateFrom.getText().toString();
                Date ds2=null;
                try {
                    ds2 = formatter.parse(d2);
                } catch (ParseException e) {
                    e.printStackTrace();
                    ds2 = myCalendar.getTime(); // text that is no date: the last picked "from" day
                }
                long ms2 = ds2.getTime();
                date.getDatePicker().setMinDate(ms2);
                date.show();
            }
        });

        // Set after the listeners are attached and before onResume first reads the fields.
        dateTo.setText(formattedDate);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Lists the sales of the range in the fields on every resume. The count and total are set
        // only in onCreate and after a picker changes a field.
        ArrayList<History> histories = db.getSalesChangeDate(dateFrom.getText().toString(), dateTo.getText().toString());
        SalesAdapter adapter = new SalesAdapter(this, R.layout.item_sales, histories);
        salesList.setAdapter(adapter);
    }

    /**
     * Writes the picked "from" day into its field, then reads both fields back as text and queries
     * the list, count and total for that range, so all three match what the fields show.
     */
    private void updateLabelFrom() {
        String myFormat = "yyyy/MM/dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        dateFrom.setText(sdf.format(myCalendar.getTime()));

        String dFrom = dateFrom.getText().toString();
        String dTo = dateTo.getText().toString();

        ArrayList<History> hist = db.getSalesChangeDate(dFrom, dTo);
        SalesAdapter histAdapter = new SalesAdapter(SalesActivity.this, R.layout.item_sales, hist);
        salesList.setAdapter(histAdapter);

        long n= db.getSalesCountChangeDate(dFrom, dTo);
        count.setText(String.valueOf(n));

        String tot= db.getProfitCountChangeDate(dFrom, dTo);
        // Same zero rule as in onCreate: a total that parses to 0 shows as 0.00.
        if (tot == "0"){
            total.setText("0.00");
        }else {
            if (Double.parseDouble(tot) == 0){
                total.setText("0.00");
            }else {
                total.setText(tot);
            }

        }

    }

    /**
     * Mirrors updateLabelFrom for the "to" field. The query steps are identical, so a change to
     * one method needs the same change in the other.
     */
    private void updateLabelTo() {
        String myFormat = "yyyy/MM/dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        dateTo.setText(sdf.format(myCalendarTo.getTime()));

        String dFrom = dateFrom.getText().toString();
        String dTo = dateTo.getText().toString();

        ArrayList<History> hist = db.getSalesChangeDate(dFrom, dTo);
        SalesAdapter histAdapter = new SalesAdapter(SalesActivity.this, R.layout.item_sales, hist);
        salesList.setAdapter(histAdapter);

        long n= db.getSalesCountChangeDate(dFrom, dTo);
        count.setText(String.valueOf(n));

        String tot= db.getProfitCountChangeDate(dFrom, dTo);
        if (tot == "0"){
            total.setText("0.00");
        }else {
            if (Double.parseDouble(tot) == 0){
                total.setText("0.00");
            }else {
                total.setText(tot);
            }

        }

    }



    /**
     * Adds the search action. Typing and submitting both call getSalesSearch with the text and the
     * current range, so a search never goes outside the chosen days.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search,menu);

        final MenuItem menuItem=menu.findItem(R.id.app_bar_search);
        SearchView searchView=(SearchView)menuItem.getActionView();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                String dFrom = dateFrom.getText().toString();
                String dTo = dateTo.getText().toString();

                ArrayList<History> hist = db.getSalesSearch(query, dFrom, dTo);
                SalesAdapter histAdapter = new SalesAdapter(SalesActivity.this, R.layout.item_sales, hist);
                salesList.setAdapter(histAdapter);
                // Returning false lets SearchView also run its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                String dFrom = dateFrom.getText().toString();
                String dTo = dateTo.getText().toString();

                ArrayList<History> hist = db.getSalesSearch(newText, dFrom, dTo);
                SalesAdapter histAdapter = new SalesAdapter(SalesActivity.this, R.layout.item_sales, hist);
                salesList.setAdapter(histAdapter);
                // Returning false keeps SearchView's default of showing suggestions, if there are
                // any.
                return false;
            }
        });

        // Closing the search drops the text filter and relists the whole range. Returning false
        // lets SearchView clear its text and collapse as usual.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                String dFrom = dateFrom.getText().toString();
                String dTo = dateTo.getText().toString();

                ArrayList<History> histories = db.getSalesChangeDate(dFrom, dTo);
                SalesAdapter adapter = new SalesAdapter(SalesActivity.this, R.layout.item_sales, histories);
                salesList.setAdapter(adapter);
                return false;
            }
        });
        // Returning true makes the inflated menu visible.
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
                Intent i = new Intent(SalesActivity.this, ProfileActivity.class);
                startActivity(i);
                return true;
        }
        // Any item not handled above goes to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
