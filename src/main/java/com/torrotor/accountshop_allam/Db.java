/*
 * Keeps a shop's stock, its stock operations and one login user in a single SQLite database, and
 * answers the app's list, search and report queries over them. Products are never removed: a
 * delete stamps delete_at, and the listing, counting and search queries skip stamped rows.
 * addOperation stores a history row and, for type 1, works out its profit by reading the product's
 * current count and then costing the sold units against the type 2 rows through
 * getPriceBuyProduct. The report methods sum counts and profits per product for one day or a range
 * by comparing date_en strings, with "today" fixed when the helper is built. The user getters read
 * row id 1, which onCreate inserts.
 */
package com.torrotor.accountshop_allam;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * SQLiteOpenHelper over the products, histories and user tables. Android calls onCreate the first
 * time the file is opened, and onUpgrade when an existing file has a lower version than
 * DB_VERSION.
 */
public class Db extends SQLiteOpenHelper {

    // info database
    private static final int DB_VERSION = 5;
    /**
     * File name of the database; a different name would open a new database built by onCreate.
     */
    public static final String DB_NAME = "accountshop_allam_db";

    // tables
    public static final String TABLE_PRODUCT ="products";
    /**
     * One row per stock operation. The searches and sums below treat type 1 as a sale, type 2 as a
     * buy and type 3 as a return.
     */
    private static final String TABLE_HISTORY ="histories";
    /**
     * Single-user table; getLastDayOpen, getLogin and getUserData look up only the row whose id is
     * 1.
     */
    private static final String TABLE_USER ="user";

    // columns
    public static final String KEY_ID ="id";
    public static final String KEY_NAME ="name";
    public static final String KEY_IMG ="image";
    /**
     * Prices are stored as text and turned into numbers with Double.parseDouble wherever
     * arithmetic needs them, so text that does not parse throws at that point.
     */
    public static final String KEY_PRICE_BUY ="price_buy";
    public static final String KEY_PRICE_SELL ="price_sell";
    /**
     * Null means the product is live; any date string means it is soft-deleted and hidden from the
     * listing, count and search queries.
     */
    public static final String KEY_DELETE_AT ="delete_at";
    /**
     * In products this is an integer stock level; in histories it is a text column holding the
     * operation's quantity, read back with getInt.
     */
    public static final String KEY_COUNT ="count";
    private static final String KEY_PRICE ="price";
    private static final String KEY_TYPE ="type";
    private static final String KEY_NOTE ="note";
    private static final String KEY_TIME ="time";
    private static final String KEY_DATE ="date";
    /**
     * Written as yyyy/MM/dd in an English locale. The report queries compare it as a plain string,
     * which sorts in date order because year, month and day are zero-padded.
     */
    private static final String KEY_DATE_EN ="date_en";
    /**
     * Price times count, formatted with two decimals by addOperation.
     */
    private static final String KEY_TOTAL ="total";
    private static final String KEY_PRODUCT_ID ="product_id";
    private static final String KEY_USERNAME ="username";
    /**
     * Filled from the buy cost only for type 1 rows; every other type stores 0.
     */
    private static final String KEY_PROFIT ="profit";
    private static final String KEY_PASSWORD ="password";
    /**
     * 1 after updateLastDayOpen, 0 after updateLogout and in the seeded row.
     */
    private static final String KEY_LOGIN ="login";
    /**
     * Stored in yyyy-MM-dd form with dashes, unlike the slash form of date_en.
     */
    private static final String KEY_LAST_DAY_OPEN ="last_day_open";

    //date
    final Calendar cldr = Calendar.getInstance();
    /**
     * These date fields are computed once, when a Db is constructed. Every "today" report uses
     * that day, so a helper kept alive past midnight still reports the earlier day.
     */
    int day = cldr.get(Calendar.DAY_OF_MONTH);
    int month = cldr.get(Calendar.MONTH);
    int year = cldr.get(Calendar.YEAR);
    /**
     * Calendar.MONTH counts from 0, so January is 0 and this adds 1 before formatting.
     */
    int monthNumber = month + 1;
    /**
     * Zero-padded dash form, e.g. month 3 and day 5 give "-03-05". This is the same layout that
     * updateLastDayOpen writes.
     */
    String dateToDay = String.format(Locale.ENGLISH, "%d-%02d-%02d", year, monthNumber, day);
    Date date = Calendar.getInstance().getTime();
    /**
     * Same yyyy/MM/dd layout and Western digits as date_en in addOperation, so comparing against
     * formattedDate matches rows written on the construction day.
     */
    SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
    String formattedDate = df.format(date);

    /**
     * Passing a null factory makes the helper use the default cursor type.
     */
    public Db (Context context){
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Runs only on a fresh database. It creates the three tables, then seeds the single user row.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Prices are text and must be present. Count, image and delete_at may be null, and a null
        // delete_at marks a live product.
        String CREATE_TABLE_PRODUCT = "create table "+TABLE_PRODUCT+"("
                +KEY_ID +" integer primary key autoincrement,"
                +KEY_NAME +" varchar(255) NOT NULL,"
                +KEY_PRICE_BUY +" varchar(255) NOT NULL,"
                +KEY_PRICE_SELL +" varchar(255) NOT NULL,"
                +KEY_COUNT +" integer ,"
                +KEY_IMG +" blob ,"
                +KEY_DELETE_AT +" varchar(255)"
                +")";

        // Every column except note and profit is required, so addOperation must supply the price,
        // count, type, dates and total on every insert.
        String CREATE_TABLE_HISTORY = "create table "+TABLE_HISTORY +"("
                +KEY_ID +" integer primary key autoincrement,"
                +KEY_PRODUCT_ID +" integer NOT NULL,"
                +KEY_PRICE +" varchar(255) NOT NULL,"
                +KEY_COUNT +" varchar(255) NOT NULL,"
                +KEY_TYPE +" integer NOT NULL,"
                +KEY_NOTE +" text,"
                +KEY_DATE +" varchar(255) NOT NULL,"
                +KEY_TIME +" varchar(255) NOT NULL,"
                +KEY_DATE_EN +" varchar(255) NOT NULL,"
                +KEY_TOTAL +" varchar(255) NOT NULL,"
                +KEY_PROFIT +" varchar(255)"
                +")";

        // All user columns are NOT NULL, which is why the seed below fills last_day_open and
        // login.
        String CREATE_TABLE_USER = "create table "+TABLE_USER+"("
                +KEY_ID +" integer primary key autoincrement,"
                +KEY_USERNAME +" varchar(255) NOT NULL,"
                +KEY_PASSWORD +" varchar(255) NOT NULL,"
                +KEY_LAST_DAY_OPEN +" varchar(255) NOT NULL,"
                +KEY_LOGIN +" integer NOT NULL"

                +")";

        db.execSQL(CREATE_TABLE_PRODUCT);
        db.execSQL(CREATE_TABLE_HISTORY);
        db.execSQL(CREATE_TABLE_USER);

        // default user
        ContentValues values = new ContentValues();//user
        // The id is fixed at 1 because the user getters below query exactly that id.
        values.put(KEY_ID, 1);
        values.put(KEY_USERNAME, "shopowner");
        values.put(KEY_PASSWORD, "1234");
        // last_day_open is NOT NULL, so the seed uses the construction day in dash form.
        values.put(KEY_LAST_DAY_OPEN, dateToDay);
        // The user starts logged out until updateLastDayOpen sets 1.
        values.put(KEY_LOGIN, 0);
        db.insert(TABLE_USER, null, values);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // only a database older than version 5 is rebuilt; from version 5 on, an upgrade keeps the data
        if (oldVersion >= 5) return;
        // Rebuilding drops every product, history row and the user row, so a changed username or
        // password is lost and the default user is seeded again.
        db.execSQL("DROP table if exists "+TABLE_PRODUCT);
        db.execSQL("DROP table if exists "+TABLE_HISTORY);
        db.execSQL("DROP table if exists "+TABLE_USER);

        // departments and bills are only dropped here; no shown code creates them.
        db.execSQL("DROP table if exists " + "departments");
        db.execSQL("DROP table if exists " + "bills");

        // Recreates the current schema on the now empty database.
        onCreate(db);
    }

    /**
     * Inserts a live product: delete_at is left null and the id comes from autoincrement, so
     * product.getId() is ignored.
     */
    public void addProduct(Product product){
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values =new ContentValues();
        values.put(KEY_NAME,product.getName());
        values.put(KEY_PRICE_BUY,product.getPrice_buy());
        values.put(KEY_PRICE_SELL,product.getPrice_sell());
        values.put(KEY_COUNT,product.getCount());
        values.put(KEY_IMG,product.getImage());
        database.insert(TABLE_PRODUCT,null,values);
    }

    /**
     * asc is appended directly after "id", so the caller must include the leading space, e.g. "
     * DESC" gives "ORDER BY id DESC".
     */
    public ArrayList<Product> getAllProducts(String asc){
        ArrayList<Product> products =new ArrayList<>();
        String sqlSelectAllProduct ="select * from " +TABLE_PRODUCT +" where "+KEY_DELETE_AT+" is null ORDER BY "+KEY_ID+asc;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(sqlSelectAllProduct,null);
        // moveToFirst is false on an empty result, in which case an empty list is returned.
        if (cursor.moveToFirst()){
            do {
                int id =cursor.getInt(cursor.getColumnIndex(KEY_ID));
                String name =cursor.getString(cursor.getColumnIndex(KEY_NAME));
                String price_buy =cursor.getString(cursor.getColumnIndex(KEY_PRICE_BUY));
                String price_sell =cursor.getString(cursor.getColumnIndex(KEY_PRICE_SELL));
                int count =cursor.getInt(cursor.getColumnIndex(KEY_COUNT));
                byte[] image =cursor.getBlob(cursor.getColumnIndex(KEY_IMG));
                Product product =new Product(id,name,price_buy,price_sell,count,image);
                products.add(product);
            }while (cursor.moveToNext());
        }
        cursor.close();
        return products;
    }

    /**
     * Filters on id alone, not on delete_at, so a soft-deleted product is still returned; this
     * lets old history rows resolve their product. Returns null when no row has the id.
     */
    public Product getProductById(int id_product){
        SQLiteDatabase database =this.getReadableDatabase();

        Cursor cursor = database.query(TABLE_PRODUCT, new String[]{
                KEY_ID,KEY_NAME,KEY_PRICE_BUY,KEY_PRICE_SELL,KEY_COUNT,KEY_IMG},
                KEY_ID +"=?",
                new String[]{String.valueOf(id_product)},null,null,null,null);

        Product product = null;
        if (cursor.moveToFirst()){
            String name =cursor.getString(cursor.getColumnIndex(KEY_NAME));
            String price_buy =cursor.getString(cursor.getColumnIndex(KEY_PRICE_BUY));
            String price_sell =cursor.getString(cursor.getColumnIndex(KEY_PRICE_SELL));
            int count =cursor.getInt(cursor.getColumnIndex(KEY_COUNT));
            byte[] image =cursor.getBlob(cursor.getColumnIndex(KEY_IMG));
            product =new Product(id_product,name,price_buy,price_sell,count,image);
        }
        return product;
    }

    /**
     * Rewrites the name, both prices and the image by id, and leaves count and delete_at
     * untouched; stock changes go through updateCountProduct.
     */
    public void updateProduct(Product product){
        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values =new ContentValues();
        values.put(KEY_NAME,product.getName());
        values.put(KEY_PRICE_BUY,product.getPrice_buy());
        values.put(KEY_PRICE_SELL,product.getPrice_sell());
        values.put(KEY_IMG,product.getImage());
        // An id with no matching row updates nothing and raises no error.
        database.update(TABLE_PRODUCT,values,KEY_ID + "=?",new String[]{String.valueOf(product.getId())});
    }

    /**
     * Soft delete: the row stays, so history rows keep a valid product_id.
     */
    public void deleteProduct(Product product){
        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values =new ContentValues();
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // The stamped value is never parsed by the shown queries; only whether it is null matters.
        String currentDateTimeString = sdf.format(new Date());
        values.put(KEY_DELETE_AT,currentDateTimeString);
        database.update(TABLE_PRODUCT,values,KEY_ID + "=?",new String[]{String.valueOf(product.getId())});
    }

    public ArrayList<Product> getProductSearch(String text){
        ArrayList<Product> products =new ArrayList<>();
        // The four columns are concatenated into one string before LIKE runs, e.g. name "Pen", buy
        // "2", sell "3" and count 5 give "Pen235", so the text "n23" matches. The text is a bound
        // parameter wrapped in % on both sides.
        String sqlSelectAllProduct ="select * from " +TABLE_PRODUCT +" where ("+KEY_DELETE_AT+" is null ) and (" +KEY_NAME+" || " +KEY_PRICE_BUY+" || " +KEY_PRICE_SELL+" || " +KEY_COUNT+" Like ?) ORDER BY "+KEY_ID+" DESC";
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(sqlSelectAllProduct,new String[]{"%"+text+"%"});
        if (cursor.moveToFirst()){
            do {
                int id =cursor.getInt(cursor.getColumnIndex(KEY_ID));
                String name =cursor.getString(cursor.getColumnIndex(KEY_NAME));
                String price_buy =cursor.getString(cursor.getColumnIndex(KEY_PRICE_BUY));
                String price_sell =cursor.getString(cursor.getColumnIndex(KEY_PRICE_SELL));
                int count =cursor.getInt(cursor.getColumnIndex(KEY_COUNT));
                byte[] image =cursor.getBlob(cursor.getColumnIndex(KEY_IMG));
                Product product =new Product(id,name,price_buy,price_sell,count,image);
                products.add(product);
            }while (cursor.moveToNext());
        }
        return products;
    }

    /**
     * Counts live products only, with COUNT(*) done by SQLite.
     */
    public  long getProductCount(){
        SQLiteDatabase database = this.getReadableDatabase();
        long count = DatabaseUtils.longForQuery(database,
                "SELECT COUNT(*) FROM "+ TABLE_PRODUCT+" WHERE "+KEY_DELETE_AT+" is null",null);
        database.close();
        return count;
    }

    /**
     * Total units in stock across live products. SUM skips null counts.
     */
    public int getSumCount(){
        String sqlSumCount ="SELECT SUM("+KEY_COUNT+") as Total FROM "+ TABLE_PRODUCT+" WHERE "+KEY_DELETE_AT+" is null";
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(sqlSumCount,null);
        int count = 0 ;
        // An aggregate query returns one row even when no products match, so this branch runs.
        if (cursor.moveToFirst()){
            count = cursor.getInt(cursor.getColumnIndex("Total"));
        }

        cursor.close();
        return count;
    }

    /**
     * Stock value at buy price. For example, price_buy "2.5" with count 4 plus "10" with count 1
     * gives 20.0, returned as "20.00".
     */
    @SuppressLint("DefaultLocale")
    public String getSumValueProduct(){
        String sqlSelectAllProduct ="select * from " +TABLE_PRODUCT+" where "+KEY_DELETE_AT+" is null ORDER BY "+KEY_ID+" DESC";
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(sqlSelectAllProduct,null);
        double sum = 0 ;
        // With no live products the loop never runs and the literal "0" is returned, not "0.00".
        String str = "0";
        if (cursor.moveToFirst()){
            do {
                String price_buy =cursor.getString(cursor.getColumnIndex(KEY_PRICE_BUY));
                int count =cursor.getInt(cursor.getColumnIndex(KEY_COUNT));

                // A price_buy that is not numeric throws NumberFormatException here, and the
                // method returns nothing.
                double price = Double.parseDouble(price_buy);
                sum += price*count;


                DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
                // "#.00" keeps exactly two decimals with no grouping and no leading zero, e.g. 0.5
                // becomes ".50" and 1234.5 becomes "1234.50".
                decimalFormat.applyPattern("#.00");
                str = decimalFormat.format(sum);
            }while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return str;
    }

    /**
     * Live products that have stock (count above 0), newest first. They are built without the
     * image through the five-argument Product constructor.
     */
    public ArrayList<Product> getAllSpinnerProducts(){
        ArrayList<Product> products =new ArrayList<>();
        String sqlSelectAllProduct ="select * from " +TABLE_PRODUCT +" where ("+KEY_DELETE_AT+" is null ) and ("+ KEY_COUNT+" > 0 ) ORDER BY "+KEY_ID+" DESC";
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(sqlSelectAllProduct,null);
        if (cursor.moveToFirst()){
            do {
                int id =cursor.getInt(cursor.getColumnIndex(KEY_ID));
                String name =cursor.getString(cursor.getColumnIndex(KEY_NAME));
                String price_buy =cursor.getString(cursor.getColumnIndex(KEY_PRICE_BUY));
                String price_sell =cursor.getString(cursor.getColumnIndex(KEY_PRICE_SELL));
                int count =cursor.getInt(cursor.getColumnIndex(KEY_COUNT));
                Product product =new Product(id,name,price_buy,price_sell,count);
                products.add(product);
            }while (cursor.moveToNext());
        }
        return products;
    }
    /**
     * Same as getAllSpinnerProducts but keeps products whose count is 0 or below.
     */
    public ArrayList<Product> getAllSpinnerProductsAll(){
        ArrayList<Product> products =new ArrayList<>();
        String sqlSelectAllProduct ="select * from " +TABLE_PRODUCT +" where "+KEY_DELETE_AT+" is null ORDER BY "+KEY_ID+" DESC";
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(sqlSelectAllProduct,null);
        if (cursor.moveToFirst()){
            do {
                int id =cursor.getInt(cursor.getColumnIndex(KEY_ID));
                String name =cursor.getString(cursor.getColumnIndex(KEY_NAME));
                String price_buy =cursor.getString(cursor.getColumnIndex(KEY_PRICE_BUY));
                String price_sell =cursor.getString(cursor.getColumnIndex(KEY_PRICE_SELL));
                int count =cursor.getInt(cursor.getColumnIndex(KEY_COUNT));
                Product product =new Product(id,name,price_buy,price_sell,count);
                products.add(product);
            }while (cursor.moveToNext());
        }
        return products;
    }

    /**
     * Writes count and both prices by id, not the name or image. The count written here is what
     * addOperation reads as the current stock when it costs the next sale.
     */
    public void updateCountProduct(Product product){
        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values =new ContentValues();
        values.put(KEY_COUNT,product.getCount());
        values.put(KEY_PRICE_BUY,product.getPrice_buy());
        values.put(KEY_PRICE_SELL,product.getPrice_sell());
        database.update(TABLE_PRODUCT,values,KEY_ID + "=?",new String[]{String.valueOf(product.getId())});
    }

    public int getCountProductByID(int id){
        int count =0;
        // The id is an int concatenated into the SQL. There is no delete_at filter, so
        // soft-deleted products still report their count.
        String sqlSelectAllProduct ="select * from " +TABLE_PRODUCT +" where "+KEY_ID+" = " +id+" ";
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(sqlSelectAllProduct,null);
        // Returns 0 when no product has the id.
        if (cursor.moveToFirst()){
            count =cursor.getInt(cursor.getColumnIndex(KEY_COUNT));
        }
        return count;
    }

    // buy cost of the sold units, taken from the buy records still in stock, oldest first
    public double getPriceBuyProduct(int id ,int count_newer,int count_buy){
        // This product's buy rows, newest first, so cursor position 0 is the latest buy and higher
        // positions are older.
        String sql ="select * from " +TABLE_HISTORY +" where ("+KEY_PRODUCT_ID+" = " +id+" ) and ("+KEY_TYPE+" = 2) ORDER BY "+KEY_ID+" DESC";
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(sql,null);
        // Stays 0 when there are no buy rows, or when the stock exceeds every bought quantity so
        // that no row passes the test below.
        double count_total =0;
        if (cursor.moveToFirst()){
            do {
                int count =cursor.getInt(cursor.getColumnIndex(KEY_COUNT));
                String price =cursor.getString(cursor.getColumnIndex(KEY_PRICE));
                // count_newer starts as the current stock. Each newer buy that the stock fully
                // covers is subtracted, and the first row whose count is at least the remainder is
                // the oldest buy still partly on hand. Example: buys of 10 at 5 (older) and 10 at
                // 6 (newer), stock 15, selling 8. The newer row leaves 5, and the older row is the
                // start with 5 units left.
                if ((count_newer <= count)){
                    // The sale fits inside what is left of this buy, so all sold units are costed
                    // at its price, e.g. 5 left at price 4 and selling 3 gives 12.
                    if (count_newer >= count_buy){
                        count_total = Double.parseDouble(price) * count_buy ;
                    } else {
                        // The sale spills past this buy, so the loop walks toward newer rows
                        // (lower positions), using up the sale one buy at a time.
                        int position =cursor.getPosition();
                        for (int i=position; i >= 0; i--){
                            cursor.moveToPosition(i);
                            // Only count_newer units of the starting row are still in stock; newer
                            // rows count in full. In the example, 5 at 5 gives 25, then the
                            // remaining 3 at 6 give 18, for 43.
                            int mCount = i == position ? count_newer : cursor.getInt(cursor.getColumnIndex(KEY_COUNT));
                            String mPrice =cursor.getString(cursor.getColumnIndex(KEY_PRICE));
                            // If the sale outlasts every remaining buy, the loop ends at position
                            // 0 and the units beyond those rows add no cost.
                            if ((count_buy > mCount)){
                                count_buy = count_buy - mCount;
                                count_total = Double.parseDouble(mPrice) * mCount + count_total;
                            } else {
                                count_total = Double.parseDouble(mPrice) * count_buy + count_total;
                                break;
                            }
                        }
                    }
                    // Older rows hold no remaining stock, so the scan stops once costing is done.
                    break;
                }else count_newer = count_newer - count;
            }while (cursor.moveToNext());
        }

        return count_total;
    }

    /**
     * Stores one stock operation. The product table is not touched here; its count is changed
     * separately through updateCountProduct.
     */
    public void addOperation(History history){
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values =new ContentValues();
        values.put(KEY_PRODUCT_ID,history.getProduct_id());
        values.put(KEY_PRICE,history.getPrice());
        values.put(KEY_COUNT,history.getCount());
        values.put(KEY_TYPE,history.getType());
        values.put(KEY_NOTE,history.getNote());
        // date uses the device's default locale. date_en below is forced to English so it matches
        // formattedDate and the yyyy/MM/dd range bounds.
        String timeStamp = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        // 12-hour clock with an AM/PM marker.
        String time = new SimpleDateFormat("hh:mm a").format(new Date());
        String date_en = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH).format(new Date());
        values.put(KEY_DATE,timeStamp);
        values.put(KEY_TIME,time);
        values.put(KEY_DATE_EN,date_en);

        // A price that does not parse throws before the insert, so nothing is stored.
        double price = Double.parseDouble(history.getPrice());
        double count = history.getCount();
        // For example, price "2.5" and count 4 give 10.0, stored as "10.00".
        double total_f = price *count;
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
        decimalFormat.applyPattern("#.00");
        String total = decimalFormat.format(total_f);
        values.put(KEY_TOTAL,total);

        // Only type 1 operations get a computed profit.
        if (history.getType() == 1){
           // This reads whatever stock the products table holds at call time, so the order in
           // which the caller runs updateCountProduct and addOperation decides which buy rows the
           // sale is costed against.
           int count_newer = getCountProductByID(history.getProduct_id());
           double priceBuy = getPriceBuyProduct(history.getProduct_id(),count_newer,history.getCount());
           // Profit is the rounded total text parsed back, minus the buy cost, e.g. "10.00" minus
           // 8 gives "2.00".
           double profit = Double.parseDouble(total) - priceBuy;
           String profit_str = decimalFormat.format(profit);
           values.put(KEY_PROFIT,profit_str);
        } else values.put(KEY_PROFIT, 0);

        database.insert(TABLE_HISTORY,null,values);
    }

    /**
     * Every history row of every type. asc needs a leading space, as in getAllProducts.
     */
    public ArrayList<History> getAllHistories(String asc){
        ArrayList<History> histories =new ArrayList<>();
        String sqlSelect ="select * from " +TABLE_HISTORY +" ORDER BY "+KEY_ID+asc;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(sqlSelect,null);
        if (cursor.moveToFirst()){
            do {
                int id =cursor.getInt(cursor.getColumnIndex(KEY_ID));
                int product_id =cursor.getInt(cursor.getColumnIndex(KEY_PRODUCT_ID));
                String price =cursor.getString(cursor.getColumnIndex(KEY_PRICE));
                int count =cursor.getInt(cursor.getColumnIndex(KEY_COUNT));
                int type =cursor.getInt(cursor.getColumnIndex(KEY_TYPE));
                String note =cursor.getString(cursor.getColumnIndex(KEY_NOTE));
                String date =cursor.getString(cursor.getColumnIndex(KEY_DATE));
                String time =cursor.getString(cursor.getColumnIndex(KEY_TIME));
                String date_t =cursor.getString(cursor.getColumnIndex(KEY_DATE_EN));
                String total =cursor.getString(cursor.getColumnIndex(KEY_TOTAL));
                String profit =cursor.getString(cursor.getColumnIndex(KEY_PROFIT));

                History history =new History(id,product_id,price,count,type,note,date,time,date_t,total,profit);
                histories.add(history);
            }while (cursor.moveToNext());
        }
        return histories;
    }

    public History getHistoryById(int id_history){
        SQLiteDatabase database =this.getReadableDatabase();

        // date_en is left out of the projection, so the ten-argument History constructor is used.
        // The method returns null when the id is missing.
        Cursor cursor = database.query(TABLE_HISTORY,
                new String []{
                        KEY_ID,
                        KEY_PRODUCT_ID,
                        KEY_PRICE,
                        KEY_COUNT,
                        KEY_TYPE,
                        KEY_NOTE,
                        KEY_DATE,
                        KEY_TIME,
                        KEY_TOTAL,
                        KEY_PROFIT},
                KEY_ID +"=?",
                new String[]{String.valueOf(id_history)},
                null,null,null,null);

        History history = null;
        if (cursor.moveToFirst()){
            int product_id =cursor.getInt(cursor.getColumnIndex(KEY_PRODUCT_ID));
            String price =cursor.getString(cursor.getColumnIndex(KEY_PRICE));
            int count =cursor.getInt(cursor.getColumnIndex(KEY_COUNT));
            int type =cursor.getInt(cursor.getColumnIndex(KEY_TYPE));
            String note =cursor.getString(cursor.getColumnIndex(KEY_NOTE));
            String date =cursor.getString(cursor.getColumnIndex(KEY_DATE));
            String time =cursor.getString(cursor.getColumnIndex(KEY_TIME));
            String total =cursor.getString(cursor.getColumnIndex(KEY_TOTAL));
            String profit =cursor.getString(cursor.getColumnIndex(KEY_PROFIT));

            history = new History(id_history,product_id,price,count,type,note,date,time,total,profit);
        }
        return history;
    }

    /**
     * All operations of one product, newest first, whatever their type.
     */
    public ArrayList<History> getHistoryByProductId(int id_product){
        ArrayList<History> histories =new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.query(TABLE_HISTORY,
                new String []{
                        KEY_ID,
                        KEY_PRODUCT_ID,
                        KEY_PRICE,
                        KEY_COUNT,
                        KEY_TYPE,
                        KEY_NOTE,
                        KEY_DATE,
                        KEY_TIME,
                        KEY_TOTAL,
                        KEY_PROFIT},
                KEY_PRODUCT_ID + "=?",
                new String[]{String.valueOf(id_product)},null,null,KEY_ID+" DESC",null);

        if (cursor.moveToFirst()){
            do {
                int id =cursor.getInt(cursor.getColumnIndex(KEY_ID));
                int product_id =cursor.getInt(cursor.getColumnIndex(KEY_PRODUCT_ID));
                String price =cursor.getString(cursor.getColumnIndex(KEY_PRICE));
                int count =cursor.getInt(cursor.getColumnIndex(KEY_COUNT));
                int type =cursor.getInt(cursor.getColumnIndex(KEY_TYPE));
                String note =cursor.getString(cursor.getColumnIndex(KEY_NOTE));
                String date =cursor.getString(cursor.getColumnIndex(KEY_DATE));
                String time =cursor.getString(cursor.getColumnIndex(KEY_TIME));
                String total =cursor.getString(cursor.getColumnIndex(KEY_TOTAL));
                String profit =cursor.getString(cursor.getColumnIndex(KEY_PROFIT));

                History history =new History(id,product_id,price,count,type,note,date,time,total,profit);
                histories.add(history);
            }while (cursor.moveToNext());
        }
        return histories;
    }

    public ArrayList<History> getHistorySearch(String text){
        ArrayList<History> histories =new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();

        // Reuses the product search, so only live products whose concatenated fields contain the
        // text contribute ids.
        ArrayList<Product> productArrayList = getProductSearch(text);
        // Builds a comma-separated id list, e.g. ids 4 and 9 give "4,9," and then "4,9" after
        // removeEnd.
        String part_text = "";
        for (int i=0;i<productArrayList.size();i++){
            part_text +=productArrayList.get(i).getId()+",";
        }

        String item_text = StringUtils.removeEnd(part_text, ",");

        // Maps a keyword to a type number. The English words are matched case-insensitively and
        // the Arabic ones as written; sell is tested first, then buy, then returned, and search
        // stays 0 when none appears.
        int search = 0;
        if (text.toLowerCase().contains("sell") || text.contains("بيع"))
            search = 1;
        else if (text.toLowerCase().contains("buy") || text.contains("شراء"))
            search = 2;
        else if (text.toLowerCase().contains("returned")|| text.contains("مرتجع"))
            search = 3;

        // The id list and the type number are spliced into the SQL text, while the search text
        // goes in only as the bound LIKE parameter.
        String sqlSelect ="select * from " +TABLE_HISTORY +" where ("+KEY_PRODUCT_ID+" IN ( "+item_text+") ) || "
                + "("+KEY_TYPE+" = "+search+" ) || ("+KEY_NOTE+" || " +KEY_PRICE +" || " +KEY_COUNT +" || " +KEY_DATE +" || " +KEY_TIME +" || "+KEY_PROFIT+" Like ?)  ORDER BY "+KEY_ID+" DESC";

        Cursor cursor = database.rawQuery(sqlSelect,new String[]{"%"+text+"%"});
        if (cursor.moveToFirst()){
            do {
                int id =cursor.getInt(cursor.getColumnIndex(KEY_ID));
                int product_id =cursor.getInt(cursor.getColumnIndex(KEY_PRODUCT_ID));
                String price =cursor.getString(cursor.getColumnIndex(KEY_PRICE));
                int count =cursor.getInt(cursor.getColumnIndex(KEY_COUNT));
                int type1 =cursor.getInt(cursor.getColumnIndex(KEY_TYPE));
                String note =cursor.getString(cursor.getColumnIndex(KEY_NOTE));
                String date =cursor.getString(cursor.getColumnIndex(KEY_DATE));
                String time =cursor.getString(cursor.getColumnIndex(KEY_TIME));
                String total =cursor.getString(cursor.getColumnIndex(KEY_TOTAL));
                String profit =cursor.getString(cursor.getColumnIndex(KEY_PROFIT));

                History history =new History(id,product_id,price,count,type1,note,date,time,total,profit);
                histories.add(history);
            }while (cursor.moveToNext());
        }

        return histories;
    }

    /**
     * Searches within one product's operations, keeping a row if its type equals the keyword's
     * number or its concatenated fields contain the text.
     */
    public ArrayList<History> getHistoryProductSearch(int id_product,String text){
        ArrayList<History> histories =new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();

        int search = 0;
        if (text.toLowerCase().contains("sell") || text.contains("بيع"))
            search = 1;
        else if (text.toLowerCase().contains("buy") || text.contains("شراء"))
            search = 2;
        else if (text.toLowerCase().contains("returned")|| text.contains("مرتجع"))
            search = 3;

        // In SQLite, concatenating with a NULL gives NULL, so a row whose note or profit is null
        // can be selected only through the type test.
        String sqlSelect ="select * from " +TABLE_HISTORY +" where ("+KEY_PRODUCT_ID+" = "+id_product+") and ("
                + "("+KEY_TYPE+" = "+search+" ) or ("
                +KEY_NOTE+" || " +KEY_PRICE +" || " +KEY_COUNT +" || " +KEY_DATE +" || " +KEY_TIME +" || "+KEY_PROFIT+" Like ?)) ORDER BY "+KEY_ID+" DESC";

        Cursor cursor = database.rawQuery(sqlSelect,new String[]{"%"+text+"%"});
        if (cursor.moveToFirst()){
            do {
                int id =cursor.getInt(cursor.getColumnIndex(KEY_ID));
                int product_id =cursor.getInt(cursor.getColumnIndex(KEY_PRODUCT_ID));
                String price =cursor.getString(cursor.getColumnIndex(KEY_PRICE));
                int count =cursor.getInt(cursor.getColumnIndex(KEY_COUNT));
                int type1 =cursor.getInt(cursor.getColumnIndex(KEY_TYPE));
                String note =cursor.getString(cursor.getColumnIndex(KEY_NOTE));
                String date =cursor.getString(cursor.getColumnIndex(KEY_DATE));
                String time =cursor.getString(cursor.getColumnIndex(KEY_TIME));
                String total =cursor.getString(cursor.getColumnIndex(KEY_TOTAL));
                String profit =cursor.getString(cursor.getColumnIndex(KEY_PROFIT));

                History history =new History(id,product_id,price,count,type1,note,date,time,total,profit);
                histories.add(history);
            }while (cursor.moveToNext());
        }

        return histories;
    }

    /**
     * Units of this product sold on the construction day. Using the same bound twice in between
     * makes it an equality test on date_en.
     */
    public int getSumCountSale(int id_product){
        String sqlSumCount ="select SUM("+KEY_COUNT+") as Total from " +TABLE_HISTORY +" where ("+KEY_PRODUCT_ID+" = "+id_product+") and ("+KEY_TYPE+" = 1) and ("+KEY_DATE_EN+" between '"+formattedDate+"' and '"+formattedDate+"')";
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(sqlSumCount,null);
        int count = 0 ;
        if (cursor.moveToFirst()){
            count = cursor.getInt(cursor.getColumnIndex("Total"));
        }

        return count;
    }

    /**
     * Units of this product returned (type 3) on the construction day.
     */
    public int getSumCountReturned(int id_product){
        String sqlSumCount ="select SUM("+KEY_COUNT+") as Total from " +TABLE_HISTORY +" where ("+KEY_PRODUCT_ID+" = "+id_product+") and ("+KEY_TYPE+" = 3) and ("+KEY_DATE_EN+" between '"+formattedDate+"' and '"+formattedDate+"')";
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(sqlSumCount,null);
        int count = 0 ;
        if (cursor.moveToFirst()){
            count = cursor.getInt(cursor.getColumnIndex("Total"));
        }

        return count;
    }


    /**
     * SQLite's SUM turns the numeric text in profit into numbers; the result is read as a double.
     */
    public double getSumCountprofit(int id_product){
        String sqlSumCount ="select SUM("+KEY_PROFIT+") as Total from " +TABLE_HISTORY +" where ("+KEY_PRODUCT_ID+" = "+id_product+") and ("+KEY_TYPE+" = 1) and ("+KEY_DATE_EN+" between '"+formattedDate+"' and '"+formattedDate+"')";
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(sqlSumCount,null);
        double count = 0 ;
        if (cursor.moveToFirst()){
            count = cursor.getDouble(cursor.getColumnIndex("Total"));
        }

        return count;
    }

    /**
     * One History per product sold on the construction day.
     */
    public ArrayList<History> getSalesToDay(){
        ArrayList<History> histories =new ArrayList<>();
        Log.i("ee",formattedDate);
        // GROUP BY product_id keeps one row per product, and SQLite fills the non-grouped columns
        // (id, note, time, total, profit) from one of that product's rows, so they describe a
        // single sale, not the day's total.
        String sqlSelect ="select * from " +TABLE_HISTORY +" where ("+KEY_DATE_EN+" = '"+formattedDate+"') and ("+KEY_TYPE+" = 1) Group By "+KEY_PRODUCT_ID;

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(sqlSelect,null);

        if (cursor.moveToFirst()){
            do {
                int id =cursor.getInt(cursor.getColumnIndex(KEY_ID));
                int product_id =cursor.getInt(cursor.getColumnIndex(KEY_PRODUCT_ID));
                // Net units: sold minus returned, e.g. 5 sold and 2 returned give 3. A product
                // that only had returns that day has no type 1 row and does not appear.
                int count_product = getSumCountSale(product_id) - getSumCountReturned(product_id);

                DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
                decimalFormat.applyPattern("#.00");

                String profit = decimalFormat.format(getSumCountprofit(product_id));// passed in the price slot
                int type =cursor.getInt(cursor.getColumnIndex(KEY_TYPE));
                String note =cursor.getString(cursor.getColumnIndex(KEY_NOTE));
                String date =cursor.getString(cursor.getColumnIndex(KEY_DATE));
                String time =cursor.getString(cursor.getColumnIndex(KEY_TIME));
                String total =cursor.getString(cursor.getColumnIndex(KEY_TOTAL));
                String profit_history =cursor.getString(cursor.getColumnIndex(KEY_PROFIT)) ;

                // The profit string goes into the price position and the net count into the count
                // position, so readers of these History objects see aggregates there.
                History history =new History(id,product_id,profit,count_product,type,note,date,time,total,profit_history);
                histories.add(history);
            }while (cursor.moveToNext());
        }

        return histories;

    }

    /**
     * Range version of getSalesToDay. date1 and date2 must be yyyy/MM/dd strings to compare
     * correctly with date_en, and both ends are inclusive.
     */
    public ArrayList<History> getSalesChangeDate(String date1,String date2){
        ArrayList<History> histories =new ArrayList<>();
        String sqlSelect ="select * from " +TABLE_HISTORY +" where ("+KEY_TYPE+" = 1) and ("+KEY_DATE_EN+" between ? and ?) Group By "+KEY_PRODUCT_ID;

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(sqlSelect,new String[]{date1, date2});

        if (cursor.moveToFirst()){
            do {
                int id =cursor.getInt(cursor.getColumnIndex(KEY_ID));
                int product_id =cursor.getInt(cursor.getColumnIndex(KEY_PRODUCT_ID));
                // Net units over the range, using the same sale and return sums as the range
                // reports below.
                int count_product = getSumCountSaleChangeDate(product_id,date1,date2) - getSumCountReturnedChangeDate(product_id,date1,date2);

                DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
                decimalFormat.applyPattern("#.00");

                String profit = decimalFormat.format(getSumCountprofitChangeDate(product_id,date1,date2));// passed in the price slot
                int type =cursor.getInt(cursor.getColumnIndex(KEY_TYPE));
                String note =cursor.getString(cursor.getColumnIndex(KEY_NOTE));
                String date =cursor.getString(cursor.getColumnIndex(KEY_DATE));
                String time =cursor.getString(cursor.getColumnIndex(KEY_TIME));
                String total =cursor.getString(cursor.getColumnIndex(KEY_TOTAL));
                String profit_history =cursor.getString(cursor.getColumnIndex(KEY_PROFIT)) ;

                History history =new History(id,product_id,profit,count_product,type,note,date,time,total,profit_history);
                histories.add(history);
            }while (cursor.moveToNext());
        }

        return histories;
    }

    /**
     * Units sold of one product with date_en between the bound dates, inclusive.
     */
    public int getSumCountSaleChangeDate(int id_product, String date1, String date2){
        String sqlSumCount ="select SUM("+KEY_COUNT+") as Total from " +TABLE_HISTORY +" where ("+KEY_PRODUCT_ID+" = "+id_product+") and ("+KEY_TYPE+" = 1) and ("+KEY_DATE_EN+" between ? and ?)";
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(sqlSumCount,new String[]{date1, date2});
        int count = 0 ;
        if (cursor.moveToFirst()){
            count = cursor.getInt(cursor.getColumnIndex("Total"));
        }

        return count;
    }

    /**
     * Units returned (type 3) of one product within the bound dates.
     */
    public int getSumCountReturnedChangeDate(int id_product, String date1, String date2){
        String sqlSumCount ="select SUM("+KEY_COUNT+") as Total from " +TABLE_HISTORY +" where ("+KEY_PRODUCT_ID+" = "+id_product+") and ("+KEY_TYPE+" = 3) and ("+KEY_DATE_EN+" between ? and ?)";
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(sqlSumCount,new String[]{date1, date2});
        int count = 0 ;
        if (cursor.moveToFirst()){
            count = cursor.getInt(cursor.getColumnIndex("Total"));
        }

        return count;
    }

    /**
     * Summed profit of one product's sales within the bound dates.
     */
    public double getSumCountprofitChangeDate(int id_product,String date1,String date2){
        String sqlSumCount ="select SUM("+KEY_PROFIT+") as Total from " +TABLE_HISTORY +" where ("+KEY_PRODUCT_ID+" = "+id_product+") and ("+KEY_TYPE+" = 1) and ("+KEY_DATE_EN+" between ? and ?)";

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(sqlSumCount,new String[]{date1, date2});
        double count = 0 ;
        if (cursor.moveToFirst()){
            count = cursor.getDouble(cursor.getColumnIndex("Total"));
        }

        return count;
    }

    /**
     * date_en of the first sale by id. With no sales it falls back to the construction day.
     */
    public String getStartDaySell(){
        // The fallback is not zero-padded, e.g. month 3 and day 5 give ".../3/5", while the stored
        // date_en values are padded.
        String dayStr = year+"/"+(month + 1) +"/"+day ;
        String sqlSelect ="select * from " +TABLE_HISTORY +" where "+KEY_TYPE+" = 1 ORDER BY "+KEY_ID+" ASC";

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(sqlSelect,null);
        if (cursor.moveToFirst()){
            dayStr = cursor.getString(cursor.getColumnIndex(KEY_DATE_EN));
        }
        return dayStr;
    }

    /**
     * Units sold across all products on the construction day; returns are not subtracted here.
     */
    public int getSalesCountToDay(){
        String sqlSumCount ="SELECT SUM("+KEY_COUNT+") as Total FROM " +TABLE_HISTORY +" where ("+KEY_TYPE+" = 1) and ("+KEY_DATE_EN+" between '"+formattedDate+"' and '"+formattedDate+"')";
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(sqlSumCount,null);
        int count = 0 ;
        if (cursor.moveToFirst()){
            count = cursor.getInt(cursor.getColumnIndex("Total"));
        }

        return count;
    }

    /**
     * Profit of every sale on one day; date1 serves as both range bounds.
     */
    public String getProfitCountToDay(String date1){
        String sqlSumCount ="SELECT SUM("+KEY_PROFIT+") as Total FROM " +TABLE_HISTORY +" where ("+KEY_TYPE+" = 1) and ("+KEY_DATE_EN+" between ? and ?)";
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(sqlSumCount,new String[]{date1, date1});
        double count = 0 ;
        if (cursor.moveToFirst()){
            count = cursor.getDouble(cursor.getColumnIndex("Total"));
        }
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
        decimalFormat.applyPattern("#.00");
        // Uses the "#.00" pattern, so a day with no sales gives ".00".
        String profit = decimalFormat.format(count);
        return profit;
    }

    /**
     * Units sold across all products between the bound dates, with returns not subtracted.
     */
    public int getSalesCountChangeDate(String date1,String date2){
        String sqlSumCount ="SELECT SUM("+KEY_COUNT+") as Total FROM " +TABLE_HISTORY +" where ("+KEY_TYPE+" = 1) and ("+KEY_DATE_EN+" between ? and ?)";
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(sqlSumCount,new String[]{date1, date2});
        int count = 0 ;
        if (cursor.moveToFirst()){
            count = cursor.getInt(cursor.getColumnIndex("Total"));
        }

        return count;
    }

    /**
     * Summed sale profit between the bound dates, as two-decimal text in the same format as
     * getProfitCountToDay.
     */
    public String getProfitCountChangeDate(String date1,String date2){
        String sqlSumCount ="SELECT SUM("+KEY_PROFIT+") as Total FROM " +TABLE_HISTORY +" where ("+KEY_TYPE+" = 1) and ("+KEY_DATE_EN+" between ? and ?)";
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(sqlSumCount,new String[]{date1, date2});
        double count = 0 ;
        if (cursor.moveToFirst()){
            count = cursor.getDouble(cursor.getColumnIndex("Total"));
        }
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
        decimalFormat.applyPattern("#.00");
        String profit = decimalFormat.format(count);
        return profit;
    }

    /**
     * Like getSalesChangeDate, limited to the products whose concatenated fields contain the text.
     */
    public ArrayList<History> getSalesSearch(String text, String date1,String date2){
        ArrayList<History> histories =new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();

        ArrayList<Product> productArrayList = getProductSearch(text);
        String part_text = "";
        for (int i=0;i<productArrayList.size();i++){
            part_text +=productArrayList.get(i).getId()+",";
        }
        // Strips the trailing comma, e.g. "4,9," becomes "4,9".
        String item_text = StringUtils.removeEnd(part_text, ",");

        String sqlSelect ="select * from " +TABLE_HISTORY +" where ("+KEY_PRODUCT_ID+" IN ( "+item_text+") ) and "+ "("+KEY_TYPE+" = 1) and ("+KEY_DATE_EN+" between ? and ?) Group By "+KEY_PRODUCT_ID;

        Cursor cursor = database.rawQuery(sqlSelect,new String[]{date1, date2});
        if (cursor.moveToFirst()){
            do {
                int id =cursor.getInt(cursor.getColumnIndex(KEY_ID));
                int product_id =cursor.getInt(cursor.getColumnIndex(KEY_PRODUCT_ID));
                // Net units over the range, as in getSalesChangeDate; the History is filled in the
                // same slots.
                int count_product = getSumCountSaleChangeDate(product_id,date1,date2) - getSumCountReturnedChangeDate(product_id,date1,date2);

                DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
                decimalFormat.applyPattern("#.00");

                String profit = decimalFormat.format(getSumCountprofitChangeDate(product_id,date1,date2));
                int type =cursor.getInt(cursor.getColumnIndex(KEY_TYPE));
                String note =cursor.getString(cursor.getColumnIndex(KEY_NOTE));
                String date =cursor.getString(cursor.getColumnIndex(KEY_DATE));
                String time =cursor.getString(cursor.getColumnIndex(KEY_TIME));
                String total =cursor.getString(cursor.getColumnIndex(KEY_TOTAL));
                String profit_history =cursor.getString(cursor.getColumnIndex(KEY_PROFIT));

                History history =new History(id,product_id,profit,count_product,type,note,date,time,total,profit_history);
                histories.add(history);
            }while (cursor.moveToNext());
        }
        return histories;
    }

    /**
     * Uses only the first product whose name contains the text.
     */
    public ArrayList<History> getSalesSearch(String text){
        ArrayList<History> histories =new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();

        String sqlselect = "select * from " +TABLE_PRODUCT+" where ("+KEY_NAME+" Like ?)";
        Cursor cursor1 = database.rawQuery(sqlselect,new String[]{"%"+text+"%"});
        // Stays 0 when no product name matches.
        int product_id =0 ;
        if (cursor1.moveToFirst()){
            product_id =cursor1.getInt(cursor1.getColumnIndex(KEY_ID));
        }

        String sqlSelect ="select * from " +TABLE_HISTORY +" where ("+KEY_PRODUCT_ID+" = "+product_id+") || ("+KEY_PROFIT+" Like ?) ORDER BY "+KEY_ID+" DESC";
        Cursor cursor = database.rawQuery(sqlSelect,new String[]{"%"+text+"%"});
        if (cursor.moveToFirst()){
            do {
                int id =cursor.getInt(cursor.getColumnIndex(KEY_ID));
                int product_id1 =cursor.getInt(cursor.getColumnIndex(KEY_PRODUCT_ID));
                String price =cursor.getString(cursor.getColumnIndex(KEY_PRICE));
                int count =cursor.getInt(cursor.getColumnIndex(KEY_COUNT));
                int type =cursor.getInt(cursor.getColumnIndex(KEY_TYPE));
                String note =cursor.getString(cursor.getColumnIndex(KEY_NOTE));
                String date =cursor.getString(cursor.getColumnIndex(KEY_DATE));
                String time =cursor.getString(cursor.getColumnIndex(KEY_TIME));
                String total =cursor.getString(cursor.getColumnIndex(KEY_TOTAL));
                String profit =cursor.getString(cursor.getColumnIndex(KEY_PROFIT));

                History history =new History(id,product_id1,price,count,type,note,date,time,total,profit);
                histories.add(history);

            }while (cursor.moveToNext());
        }
        return histories;
    }

    /**
     * Username and password go in as bound parameters. Any matching row returns true.
     */
    public boolean checkLogin(String username, String password){
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM " + TABLE_USER + " WHERE "+ KEY_USERNAME + " = ? AND " + KEY_PASSWORD + " = ?", new String[]{username, password});
        // The cursor and the database are closed on both branches before returning.
        if (cursor.getCount() > 0) {
            cursor.close();
            sqLiteDatabase.close();
            return true;
        }else {
            cursor.close();
            sqLiteDatabase.close();
            return false;
        }
    }

    /**
     * Records the current day in dash form and marks the user logged in, on the row with
     * user.getId().
     */
    public void updateLastDayOpen(User user){
        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values =new ContentValues();
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String currentDateTimeString = sdf.format(new Date());
        values.put(KEY_LAST_DAY_OPEN,currentDateTimeString);
        values.put(KEY_LOGIN,1);
        database.update(TABLE_USER,values,KEY_ID + "=?",new String[]{String.valueOf(user.getId())});
    }

    /**
     * Sets only the login flag to 0; last_day_open keeps the last recorded day.
     */
    public void updateLogout(User user){
        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values =new ContentValues();

        values.put(KEY_LOGIN,0);
        database.update(TABLE_USER,values,KEY_ID + "=?",new String[]{String.valueOf(user.getId())});
    }

    /**
     * Reads row id 1. Returns an empty string when that row is missing.
     */
    public String getLastDayOpen(){
        SQLiteDatabase database =this.getReadableDatabase();

        Cursor cursor = database.query(TABLE_USER,
                new String []{KEY_LAST_DAY_OPEN},
                KEY_ID +"=?",
                new String[]{String.valueOf(1)},
                null,null,null,null);

        String last_day ="";
        if (cursor.moveToFirst()){
            last_day =cursor.getString(cursor.getColumnIndex(KEY_LAST_DAY_OPEN));
        }
        return last_day;
    }

    /**
     * Login flag of row id 1. Returns 0 when that row is missing.
     */
    public int getLogin(){
        SQLiteDatabase database =this.getReadableDatabase();

        Cursor cursor = database.query(TABLE_USER,
                new String []{KEY_LOGIN},
                KEY_ID +"=?",
                new String[]{String.valueOf(1)},
                null,null,null,null);

        int login =0;
        if (cursor.moveToFirst()){
            login =cursor.getInt(cursor.getColumnIndex(KEY_LOGIN));
        }
        return login;
    }

    /**
     * Builds the User with id 1 from the stored username and password. Returns null when the row
     * is missing.
     */
    public User getUserData(){
        SQLiteDatabase database =this.getReadableDatabase();

        Cursor cursor = database.query(TABLE_USER,
                new String []{KEY_ID,
                        KEY_USERNAME,
                        KEY_PASSWORD},
                KEY_ID +"=?",
                new String[]{String.valueOf(1)},
                null,null,null,null);

        User user = null;
        if (cursor.moveToFirst()){
            String name =cursor.getString(cursor.getColumnIndex(KEY_USERNAME));
            String password =cursor.getString(cursor.getColumnIndex(KEY_PASSWORD));
            user =new User(1,name,password);
        }
        return user;
    }

    /**
     * Changes only the username of the row with user.getId().
     */
    public void updateUserName(User user){
        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values =new ContentValues();
        values.put(KEY_USERNAME,user.getUsername());
        database.update(TABLE_USER,values,KEY_ID + "=?",new String[]{String.valueOf(user.getId())});
    }

    /**
     * Writes both the username and the password by user.getId(); the password is stored as given,
     * and checkLogin compares against that stored text.
     */
    public void updateUser(User user){
        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values =new ContentValues();
        values.put(KEY_USERNAME,user.getUsername());
        values.put(KEY_PASSWORD,user.getPassword());
        database.update(TABLE_USER,values,KEY_ID + "=?",new String[]{String.valueOf(user.getId())});
    }


}
