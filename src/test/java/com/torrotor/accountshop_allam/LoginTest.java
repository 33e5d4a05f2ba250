/*
 * Robolectric tests for LoginActivity: a right pair opens products and sets the remembered login,
 * a wrong password only shows a toast, an earlier last day open brings the form back, and logout
 * from products clears the login so the next launch asks again.
 */
package com.torrotor.accountshop_allam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LoginTest extends ShopTestBase {

    private LoginActivity logIn(String username, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.username, username);
        type(login, R.id.password, password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void rightPairOpensProductsAndIsRemembered() {
        LoginActivity login = logIn("shopowner", "1234");

        follow(login, ProductActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(1, db.getLogin());
        // The stored day is today in yyyy-MM-dd form with English digits, which the same-day start
        // below must match to take the shortcut.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date()), db.getLastDayOpen());

        // the next start the same day skips the form
        LoginActivity again = start(LoginActivity.class);
        follow(again, ProductActivity.class);
        // On the shortcut path onCreate returns before setContentView, so no login button exists.
        assertNull(again.findViewById(R.id.btnLogin));
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginActivity login = logIn("shopowner", "4321");

        assertEquals(login.getString(R.string.error_login), toast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(0, db.getLogin());
    }

    @Test
    public void loginOfAnotherDayShowsTheForm() {
        db.updateLastDayOpen(db.getUserData());
        // Overwrites the day just stored with an earlier one, so the login flag stays 1 but the
        // day no longer matches and the form comes back.
        db.getWritableDatabase().execSQL("update user set last_day_open = ?", new Object[]{"2020-01-01"});

        assertNotNull(start(LoginActivity.class).findViewById(R.id.btnLogin));
    }

    @Test
    public void logoutClosesTheScreensAndTheNextStartShowsTheForm() {
        ProductActivity products = follow(logIn("shopowner", "1234"), ProductActivity.class);

        products.onOptionsItemSelected(menuItem(products, R.id.logout));

        assertTrue(products.isFinishing());
        assertEquals(0, db.getLogin());
        LoginActivity next = start(LoginActivity.class);
        assertNotNull(next.findViewById(R.id.btnLogin));
        // No activity is started, so the form waits for input.
        assertNull(shadowOf(next).getNextStartedActivity());
    }
}
