/*
 * Robolectric tests for the history screens. Each test starts from the four records made in
 * records through the ShopTestBase helpers. Checks compare the History ids an adapter holds, in
 * list order, for the full list, a search, and the per-product lists reached from a record or from
 * the products popup.
 */
package com.torrotor.accountshop_allam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HistoryTest extends ShopTestBase {
    int tea, rice;

    /** Records 1 tea buy, 2 rice buy, 3 rice sell, 4 tea sell. */
    @Before
    public void records() {
        tea = addProduct("tea", "1", "3");
        rice = addProduct("rice", "1", "2");
        // The second argument picks a product by position; by the record list above, 1 is tea and
        // 0 is rice, the product added later.
        operation(R.id.buy, 1, "1", "10");
        operation(R.id.buy, 0, "1", "10");
        operation(R.id.sell, 0, "2", "3");
        operation(R.id.sell, 1, "3", "4");
    }

    private static List<Integer> ids(Activity screen) {
        ListView list = screen.findViewById(R.id.historyList);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((History) list.getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    @Test
    public void historiesListsAllNewestFirstSearchesAndOpensARecord() {
        ProductActivity products = start(ProductActivity.class);
        products.findViewById(R.id.histories).performClick();
        HistoryActivity histories = follow(products, HistoryActivity.class);
        ListView list = histories.findViewById(R.id.historyList);

        assertEquals(Arrays.asList(4, 3, 2, 1), ids(histories));
        assertEquals(Arrays.asList("tea", "rice", "rice", "tea"), column(list, R.id.nameProduct));
        assertEquals(Arrays.asList("sell", "sell", "buy", "buy"), column(list, R.id.typeHistory));
        assertEquals(Arrays.asList("4", "3", "10", "10"), column(list, R.id.countHistory));
        // Totals are price times count: tea sold 4 at 3 is 12.00, rice sold 3 at 2 is 6.00, and
        // each buy of 10 at 1 is 10.00.
        assertEquals(Arrays.asList("12.00", "6.00", "10.00", "10.00"), column(list, R.id.totalHistory));

        // Only records 1 and 2 are buys, so a search for the type word keeps just those two.
        SearchView search = search(histories, "buy");
        assertEquals(Arrays.asList(2, 1), ids(histories));
        // The first call clears the query and the second closes the view, which runs the close
        // listener that reloads every record.
        search.setIconified(true);
        search.setIconified(true);
        assertEquals(Arrays.asList(4, 3, 2, 1), ids(histories));

        // Row 1 holds record 3, the rice sell, so ShowHistory lists rice's records 3 and 2.
        shadowOf(list).performItemClick(1);
        ShowHistory record = follow(histories, ShowHistory.class);
        assertEquals(Arrays.asList(3, 2), ids(record));
    }

    @Test
    public void aRecordsProductHistorySearchesWithinThatProduct() {
        ShowHistory record = start(ShowHistory.class, new android.content.Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), ShowHistory.class).putExtra("id", 1));

        // Record 1 is a tea buy, so tea's records 4 and 1 are listed; the searches split them by
        // type, and an empty search gives both back.
        assertEquals(Arrays.asList(4, 1), ids(record));
        search(record, "sell");
        assertEquals(Arrays.asList(4), ids(record));
        search(record, "buy");
        assertEquals(Arrays.asList(1), ids(record));
        search(record, "");
        assertEquals(Arrays.asList(4, 1), ids(record));
    }

    @Test
    public void productHistoryFromTheProductsPopupSearchesAndOpensAnOperation() {
        ProductActivity products = start(ProductActivity.class);
        // Row 0 of the products list is rice, the newest product, so its history holds records 3
        // and 2.
        popup(products, 0, R.id.show);
        ShowHistoryProduct history = follow(products, ShowHistoryProduct.class);

        assertEquals(Arrays.asList(3, 2), ids(history));
        search(history, "sell");
        assertEquals(Arrays.asList(3), ids(history));

        history.findViewById(R.id.operation).performClick();
        follow(history, OperationActivity.class);
    }
}
