/*
 * Robolectric tests for the product screens: the ProductActivity list with its summary figures,
 * search and popup actions, the AddProduct form with its gallery pick, and UpdateProduct. Products
 * and stock are set up with the ShopTestBase helpers. Results are checked on screen and by reading
 * products back through db.
 */
package com.torrotor.accountshop_allam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

public class ProductTest extends ShopTestBase {

    private static ListView list(Activity products) {
        return products.findViewById(R.id.productList);
    }

    @Test
    public void listShowsNewestFirstWithStockColoursAndFigures() {
        addProduct("tea", "2", "3");
        addProduct("rice", "1.5", "2");
        addProduct("oil", "4", "6");
        // Positions follow the newest-first order oil, rice, tea, so this buys 3 rice at 1.5 and
        // the next line buys 10 tea at 2.
        operation(R.id.buy, 1, "1.5", "3");
        operation(R.id.buy, 2, "2", "10");

        ProductActivity products = start(ProductActivity.class);
        ListView list = list(products);

        assertEquals(Arrays.asList("oil", "rice", "tea"), column(list, R.id.nameProduct));
        assertEquals(Arrays.asList("0", "3", "10"), column(list, R.id.countProduct));
        assertEquals(Arrays.asList("6", "2", "3"), column(list, R.id.priceSellProduct));
        int[] colours = new int[3];
        for (int i = 0; i < 3; i++) {
            android.graphics.drawable.Drawable row = list.getAdapter().getView(i, null, list).getBackground();
            colours[i] = row instanceof ColorDrawable ? ((ColorDrawable) row).getColor() : 0;
        }
        // Oil at count 0 is red, rice at 3 is yellow, and tea at 10 has no colour background; a
        // row whose background is not a ColorDrawable counts as 0.
        assertArrayEquals(new int[]{products.getColor(R.color.redDark), products.getColor(R.color.yellowDark), 0}, colours);
        // 3 products, 0 + 3 + 10 = 13 units, and a value at buy prices of 1.5 × 3 + 2 × 10 =
        // 24.50.
        assertEquals("3", text(products, R.id.count));
        assertEquals("13", text(products, R.id.countCount));
        assertEquals("24.50", text(products, R.id.total));

        // an update of the app that raises the database version keeps the products
        db.onUpgrade(db.getWritableDatabase(), 5, 6);
        assertEquals(3, db.getProductCount());
    }

    @Test
    public void searchFiltersTheListAndClosingRestoresIt() {
        addProduct("green tea", "2", "3");
        addProduct("rice", "1", "2");
        addProduct("black tea", "2", "4");
        ProductActivity products = start(ProductActivity.class);
        SearchView search = search(products, "tea");
        // Matches come newest first, and black tea was added last.
        assertEquals(Arrays.asList("black tea", "green tea"), column(list(products), R.id.nameProduct));

        // The first call clears the query; the second closes the view, and its close listener
        // restores all three products.
        search.setIconified(true);
        search.setIconified(true);
        assertEquals(Arrays.asList("black tea", "rice", "green tea"), column(list(products), R.id.nameProduct));
    }

    @Test
    public void addProductSavesTheFormAtCountZero() {
        ProductActivity products = start(ProductActivity.class);
        products.findViewById(R.id.btnAdd).performClick();
        AddProduct form = follow(products, AddProduct.class);

        type(form, R.id.addName, "sugar");
        type(form, R.id.addPriceBuy, "1.25");
        // Save stays off until the sell price is filled too.
        assertFalse(form.findViewById(R.id.btnSave).isEnabled());
        type(form, R.id.addPriceSell, "2");
        assertTrue(form.findViewById(R.id.btnSave).isEnabled());
        form.findViewById(R.id.btnSave).performClick();

        assertEquals(form.getString(R.string.done_add_product), toast());
        assertTrue(form.isFinishing());
        Product sugar = db.getAllProducts(" DESC").get(0);
        assertEquals("sugar", sugar.getName());
        assertEquals("1.25", sugar.getPrice_buy());
        // Prices are kept as typed, 1.25 and 2, without two-place formatting; no picture was
        // picked, so the image bytes come from the form's own picture, still non-empty.
        assertEquals("2", sugar.getPrice_sell());
        assertEquals(0, sugar.getCount());
        assertTrue(sugar.getImage().length > 0);
    }

    @Test
    public void theImagePickedFromTheGalleryIsShownScaledDown() {
        AddProduct form = start(AddProduct.class);
        form.findViewById(R.id.imgProduct).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        Uri picture = Uri.parse("content://media/external/images/media/7");
        byte[] png = java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAZAAAADIAQMAAAD82yWhAAAAA1BMVEX/AAAZ4gk3AAAAIUlEQVR42u3BMQEAAADCoPVPbQ0PoAAAAAAAAAAAAIAXAyfYAAE0AXGJAAAAAElFTkSuQmCC");
        // The picture's bytes are served for the content URI, and receiveResult feeds the reply
        // into onActivityResult the way a gallery app would.
        shadowOf(form.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png));
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));

        BitmapDrawable shown = (BitmapDrawable) ((android.widget.ImageView) form.findViewById(R.id.imgProduct)).getDrawable();
        // The width is forced to IMAGE_WIDTH, 200, and the height scaled by the same factor comes
        // to 100.
        assertEquals(200, shown.getBitmap().getWidth());
        assertEquals(100, shown.getBitmap().getHeight());
    }

    @Test
    public void editFillsTheFormAndSavesKeepingTheCount() {
        int id = addProduct("tea", "2", "3");
        operation(R.id.buy, 0, "2", "4");
        ProductActivity products = start(ProductActivity.class);

        // Row 0 is tea, the only product.
        popup(products, 0, R.id.edit);
        UpdateProduct form = follow(products, UpdateProduct.class);
        assertEquals("tea", text(form, R.id.addName));
        // The buy at 2 rewrote the buy price as 2.00, while the untouched sell price is still 3.
        assertEquals("2.00", text(form, R.id.addPriceBuy));
        assertEquals("3", text(form, R.id.addPriceSell));

        type(form, R.id.addName, "green tea");
        type(form, R.id.addPriceSell, "3.5");
        form.findViewById(R.id.btnSave).performClick();

        Product tea = db.getProductById(id);
        assertEquals("green tea", tea.getName());
        assertEquals("3.5", tea.getPrice_sell());
        // The count of 4 from the buy survives the edit, since UpdateProduct passes the existing
        // count; the new sell price is stored as typed, 3.5.
        assertEquals(4, tea.getCount());
        assertNotNull(tea.getImage());
        assertTrue(form.isFinishing());
    }

    @Test
    public void deleteOnlyAtCountZero() {
        addProduct("tea", "2", "3");
        addProduct("rice", "1", "2");
        operation(R.id.buy, 1, "2", "1");
        ProductActivity products = start(ProductActivity.class);

        // Row 1 is tea, bought once, so its count of 1 blocks deletion; row 0 is rice at count 0,
        // which is deleted.
        popup(products, 1, R.id.delete);
        assertEquals(products.getString(R.string.dont_delete), toast());
        popup(products, 0, R.id.delete);
        assertEquals(products.getString(R.string.done_delete), toast());

        assertEquals(Arrays.asList("tea"), column(list(products), R.id.nameProduct));
        assertEquals(1, db.getProductCount());
    }
}
