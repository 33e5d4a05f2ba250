package com.torrotor.accountshop_allam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;


import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** What the tests share: the app's own Db, its screens started as the app starts them, and readers of what they show. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    final Db db = new Db(RuntimeEnvironment.getApplication());

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Starts the screen that {@code from} asked for last, as Android would. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(screen.getName(), next.getComponent().getClassName());
        return start(screen, next);
    }

    static MenuItem menuItem(Activity activity, int id) {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        return menu.findItem(id);
    }

    /** Taps row {@code position} of the Products list and picks {@code item} in its popup. */
    static void popup(ProductActivity products, int position, int item) {
        shadowOf((ListView) products.findViewById(R.id.productList)).performItemClick(position);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    /** Opens the screen's search action and types {@code text} into it. */
    static SearchView search(Activity activity, String text) {
        SearchView search = (SearchView) menuItem(activity, R.id.app_bar_search).getActionView();
        search.setIconified(false);
        search.setQuery(text, false);
        return search;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The text of one view in each row of a list, top to bottom. */
    static List<String> column(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView cell = list.getAdapter().getView(i, null, list).findViewById(id);
            texts.add(cell.getText().toString());
        }
        return texts;
    }

    /** Adds a product through the AddProduct screen and gives its id. */
    int addProduct(String name, String priceBuy, String priceSell) {
        AddProduct form = start(AddProduct.class);
        type(form, R.id.addName, name);
        type(form, R.id.addPriceBuy, priceBuy);
        type(form, R.id.addPriceSell, priceSell);
        form.findViewById(R.id.btnSave).performClick();
        return db.getAllProducts(" DESC").get(0).getId();
    }

    /** Records an operation through the Operation screen, on the spinner's product at {@code position}. */
    OperationActivity operation(int type, int position, String price, String count) {
        OperationActivity screen = start(OperationActivity.class);
        ((RadioButton) screen.findViewById(type)).setChecked(true);
        ((Spinner) screen.findViewById(R.id.productSpinner)).setSelection(position);
        idle();
        type(screen, R.id.addPrice, price);
        type(screen, R.id.addCount, count);
        if (screen.findViewById(R.id.btnOperation).isEnabled()) { // as a finger would
            screen.findViewById(R.id.btnOperation).performClick();
        }
        return screen;
    }
}
