/*
 * Drives the profile screen as a user reaches it, from the Products screen's profile menu item,
 * and checks the login stored in the app's Db after each update. A changed user name alone keeps
 * the password "1234"; a new password is saved only when the current one typed matches, and a
 * wrong one leaves the screen open and the old login valid.
 */
package com.torrotor.accountshop_allam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ProfileTest extends ShopTestBase {

    /**
     * Goes through ProductActivity so the profile screen is started by the intent the app itself
     * sends.
     */
    private ProfileActivity profile() {
        ProductActivity products = start(ProductActivity.class);
        products.onOptionsItemSelected(menuItem(products, R.id.profile));
        return follow(products, ProfileActivity.class);
    }

    @Test
    public void usernameAloneChanges() {
        ProfileActivity profile = profile();
        assertEquals("shopowner", text(profile, R.id.editUserName));

        type(profile, R.id.editUserName, "owner");
        profile.findViewById(R.id.btnUpdate).performClick();

        assertEquals(profile.getString(R.string.done_edit_profile), toast());
        assertTrue(db.checkLogin("owner", "1234"));
    }

    @Test
    public void passwordChangesOnlyWithTheRightCurrentOne() {
        ProfileActivity profile = profile();
        type(profile, R.id.editUserName, "owner");
        type(profile, R.id.editpasswordcurrent, "9999");
        type(profile, R.id.editpasswordnew, "5678");
        profile.findViewById(R.id.btnUpdate).performClick();
        assertEquals(profile.getString(R.string.error_password), toast());
        assertFalse(profile.isFinishing());
        assertTrue(db.checkLogin("shopowner", "1234"));

        type(profile, R.id.editpasswordcurrent, "1234");
        profile.findViewById(R.id.btnUpdate).performClick();
        assertTrue(profile.isFinishing());
        assertTrue(db.checkLogin("owner", "5678"));
    }
}
