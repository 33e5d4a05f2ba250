/*
 * Robolectric tests for OperationActivity and the two input filters. Operations go through the
 * ShopTestBase helper with a type radio button, a product position, a price and a count. The
 * checks cover the stock count, the prices written back on the product, each history record's
 * type, total and profit, the dialog for returned goods, when the save button is enabled, and the
 * bounds a sell puts on price and count.
 */
package com.torrotor.accountshop_allam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputFilter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

public class OperationTest extends ShopTestBase {

    @Test
    public void buyThenSellSavesRecordsStockPricesAndProfit() {
        int id = addProduct("tea", "1", "3");
        OperationActivity buy = operation(R.id.buy, 0, "2", "10");
        assertEquals(buy.getString(R.string.done_add_product), toast());
        assertTrue(buy.isFinishing());

        OperationActivity sell = operation(R.id.sell, 0, "3.5", "4");
        assertEquals("tea", ((Spinner) sell.findViewById(R.id.productSpinner)).getSelectedItem().toString());

        // Count 10 bought less 4 sold leaves 6, and each operation writes its price back to the
        // product's side for that type, formatted to two places.
        Product tea = db.getProductById(id);
        assertEquals(6, tea.getCount());
        assertEquals("2.00", tea.getPrice_buy());
        assertEquals("3.50", tea.getPrice_sell());
        List<History> records = db.getAllHistories(" DESC");
        assertEquals(2, records.size());
        // Newest first: the sell is type 1 with total 3.5 × 4 = 14.00 and profit (3.5 − 2) × 4 =
        // 6.00; the buy is type 2 with total 2 × 10 = 20.00.
        assertEquals(1, records.get(0).getType());
        assertEquals("14.00", records.get(0).getTotal());
        assertEquals("6.00", records.get(0).getProfit());
        assertEquals(2, records.get(1).getType());
        assertEquals("20.00", records.get(1).getTotal());
    }

    @Test
    public void returnedAsksToConfirmAndAddsToStock() {
        int id = addProduct("tea", "1", "3");
        operation(R.id.buy, 0, "1", "5");
        operation(R.id.sell, 0, "3", "2");

        operation(R.id.returned, 0, "3", "1");

        // Returned shows a dialog, and stock goes 5 − 2 + 1 = 4 with a record of type 3.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(4, db.getProductById(id).getCount());
        assertEquals(3, db.getAllHistories(" DESC").get(0).getType());

        // the sell screen's price bounds (tea's buy price up) are gone once returned is checked
        int rice = addProduct("rice", "0.25", "0.5");
        OperationActivity screen = start(OperationActivity.class);
        ((RadioButton) screen.findViewById(R.id.returned)).setChecked(true);
        idle();
        // Rice's sell price 0.5 lies below tea's buy price of 1, so a bound left over from tea
        // would have dropped this text.
        assertEquals(db.getProductById(rice).getPrice_sell(), text(screen, R.id.addPrice));
    }

    @Test
    public void saveIsEnabledOnlyForANonZeroPriceAndCount() {
        addProduct("tea", "1", "3");
        // A price of 0 keeps save off although the count is filled; later a count of 0 or an empty
        // count turns it off again, and no record is written.
        OperationActivity screen = operation(R.id.buy, 0, "0", "5");
        assertFalse(screen.findViewById(R.id.btnOperation).isEnabled());

        type(screen, R.id.addPrice, "2");
        assertTrue(screen.findViewById(R.id.btnOperation).isEnabled());
        type(screen, R.id.addCount, "0");
        assertFalse(screen.findViewById(R.id.btnOperation).isEnabled());
        type(screen, R.id.addCount, "");
        assertFalse(screen.findViewById(R.id.btnOperation).isEnabled());
        assertTrue(db.getAllHistories(" DESC").isEmpty());
    }

    @Test
    public void aSellIsBoundByTheStockAndTheBuyPrice() {
        addProduct("tea", "1", "3");
        operation(R.id.buy, 0, "2", "5");
        OperationActivity sell = operation(R.id.sell, 0, "1.5", "6");

        // Price 1.5 is under the 2.00 buy price and count 6 is above the 5 in stock, so both edits
        // are refused and the fields stay empty; a count of 5 is kept. Only the buy is recorded.
        assertEquals("", text(sell, R.id.addPrice));
        assertEquals("", text(sell, R.id.addCount));
        type(sell, R.id.addCount, "5");
        assertEquals("5", text(sell, R.id.addCount));
        assertEquals(1, db.getAllHistories(" DESC").size());
    }

    @Test
    public void inputFiltersKeepOnlyValuesInTheirRange() {
        EditText count = new EditText(RuntimeEnvironment.getApplication());
        count.setFilters(new InputFilter[]{new InputFilterMinMax(0, 15)});
        count.setText("1");
        count.getText().append("5");
        // Each edit is tested on the whole text it would give: 1 and then 15 pass, 115 exceeds 15,
        // 15x is not a number, and 16 is out of range, so setText leaves nothing.
        assertEquals("15", count.getText().toString());
        count.getText().insert(0, "1");
        count.getText().append("x");
        assertEquals("15", count.getText().toString());
        count.setText("16");
        assertEquals("", count.getText().toString());

        EditText price = new EditText(RuntimeEnvironment.getApplication());
        price.setFilters(new InputFilter[]{new InputFilterMinMaxDouble(2.5, 10.0)});
        price.setText("2.");
        // "2." parses as 2.0, under 2.5, and is dropped; 9 and then "9." are in range, which lets
        // 9.75 be built up, while 10.5 exceeds 10.
        assertEquals("", price.getText().toString());
        price.setText("9");
        price.getText().append(".");
        price.getText().append("75");
        assertEquals("9.75", price.getText().toString());
        price.setText("10.5");
        assertEquals("", price.getText().toString());
    }

    @Test
    public void aSellCostsTheOldestStockFirst() {
        addProduct("tea", "1", "5");
        operation(R.id.buy, 0, "2", "10");
        operation(R.id.buy, 0, "3", "10");
        operation(R.id.sell, 0, "4", "5");
        operation(R.id.sell, 0, "4", "8");

        // Profits, newest first: (4 − 2) × 5 + (4 − 3) × 3 = 13.00 for the last sale; the first
        // sale takes 5 of the 10 bought at 2.00, giving (4 − 2) × 5 = 10.00; the two buys show 0.
        ListView list = start(HistoryActivity.class).findViewById(R.id.historyList);
        // the last sale: the 5 units left at 2.00, then 3 at 3.00
        assertEquals(Arrays.asList("13.00", "10.00", "0", "0"), column(list, R.id.profitHistory));
    }
}
