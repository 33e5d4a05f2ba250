/*
 * Fills the app's Db through its own product and operation screens, backdates the first sale to
 * yesterday, then checks the per-product rows and the count and total of the sales screen. One
 * test uses the default range of today; the other picks yesterday as start date and checks that
 * the range outlasts a trip to the background and bounds the search.
 */
package com.torrotor.accountshop_allam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class SalesTest extends ShopTestBase {
    /**
     * JUnit makes a fresh instance per test, so this starts as now and is moved back a day in
     * sales() before any use.
     */
    Calendar yesterday = Calendar.getInstance();

    /** tea: 5 sold yesterday; today 3 sold and 1 returned. rice: 2 sold today. */
    @Before
    public void sales() {
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        addProduct("tea", "1", "3");
        addProduct("rice", "2", "4");
        operation(R.id.buy, 1, "1", "20");
        operation(R.id.buy, 0, "2", "20");
        operation(R.id.sell, 1, "3", "5");
        // Puts the type 1 rows written so far, the five teas just sold, on yesterday's date; the
        // rows written below keep today's.
        db.getWritableDatabase().execSQL("update histories set date_en = ? where type = 1",
                new Object[]{new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(yesterday.getTime())});
        operation(R.id.sell, 1, "3", "3");
        operation(R.id.sell, 0, "4", "2");
        operation(R.id.returned, 1, "3", "1");
    }

    @Test
    public void todaysSalesPerProductWithCountAndProfit() {
        ProductActivity products = start(ProductActivity.class);
        products.findViewById(R.id.sales).performClick();
        SalesActivity sales = follow(products, SalesActivity.class);
        ListView list = sales.findViewById(R.id.salesList);

        assertEquals(Arrays.asList("tea", "rice"), column(list, R.id.nameProduct));
        assertEquals(Arrays.asList("2", "2"), column(list, R.id.countProduct));
        // Tea: 3 sold × (3 − 1) = 6.00; rice: 2 × (4 − 2) = 4.00. The return lowers tea's count to
        // 2 but not its profit.
        assertEquals(Arrays.asList("6.00", "4.00"), column(list, R.id.profitProduct));
        // The 3 teas and 2 rice sold, the return left out.
        assertEquals("5", text(sales, R.id.count));
        assertEquals("10.00", text(sales, R.id.total));
    }

    @Test
    public void aPickedRangeReloadsAndTheSearchStaysInIt() {
        // Built here, not with start(), to keep the controller for the lifecycle steps below.
        ActivityController<SalesActivity> screen = Robolectric.buildActivity(SalesActivity.class).setup();
        SalesActivity sales = screen.get();
        sales.findViewById(R.id.dateFrom).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ListView list = sales.findViewById(R.id.salesList);
        assertEquals(Arrays.asList("tea", "rice"), column(list, R.id.nameProduct));
        // Tea now counts 5 + 3 − 1 = 7 and earns 8 sold × 2 = 16.00.
        assertEquals(Arrays.asList("7", "2"), column(list, R.id.countProduct));
        assertEquals(Arrays.asList("16.00", "4.00"), column(list, R.id.profitProduct));
        assertEquals("10", text(sales, R.id.count));
        assertEquals("20.00", text(sales, R.id.total));
        screen.pause().stop().restart().start().resume();
        assertEquals(Arrays.asList("7", "2"), column(list, R.id.countProduct));

        search(sales, "tea");
        assertEquals(Arrays.asList("7"), column(list, R.id.countProduct));

        type(sales, R.id.dateFrom, "17-12-2026"); // no yyyy/MM/dd date: the picker opens all the same
        sales.findViewById(R.id.dateTo).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
