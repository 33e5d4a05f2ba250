/*
 * Lets the single stored user (id 1) change the username and, optionally, the password. The
 * current name is loaded from Db into the form. A TextWatcher keeps the update button disabled
 * while the name is empty or has a leading or trailing space. The click handler chooses between a
 * name-only update and a name-and-password update. The bottom buttons and options menu give the
 * same navigation and logout as the other screens.
 */
package com.torrotor.accountshop_allam;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class ProfileActivity extends AppCompatActivity {
    EditText editUserName, editpasswordcurrent, editpasswordnew;
    Button btnUpdate, products, sales, histories;
    Db db;
    /**
     * Stored password loaded in onCreate; the current-password field must equal it before a new
     * password is accepted, and a name-only update writes it back unchanged.
     */
    String current_password = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        db = new Db(this);
        //Get User Data
        User userData = db.getUserData();
        // Find view
        editUserName = findViewById(R.id.editUserName);
        editpasswordcurrent = findViewById(R.id.editpasswordcurrent);
        editpasswordnew = findViewById(R.id.editpasswordnew);

        btnUpdate = findViewById(R.id.btnUpdate);
        //Set User Name In EditText
        editUserName.setText(userData.getUsername());
        // setText runs before the watcher below is attached, so loading the name leaves the button
        // in whatever state the layout gives it.
        current_password = userData.getPassword();

        // Open Activities
        products = findViewById(R.id.products);
        sales = findViewById(R.id.sales);
        histories = findViewById(R.id.histories);

        products.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ProfileActivity.this, ProductActivity.class);
                startActivity(i);
            }
        });

        sales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ProfileActivity.this, SalesActivity.class);
                startActivity(i);
            }
        });

        histories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ProfileActivity.this, HistoryActivity.class);
                startActivity(i);
            }
        });


        // User Name is not Empty
        editUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: "shop" enables the button, while "", " shop" or "shop " disable it;
                // inner spaces, as in "my shop", are allowed.
                if (editUserName.getText().toString().equals("")) {
                    btnUpdate.setEnabled(false);
                    btnUpdate.setBackgroundResource(R.color.gray);

                } else if (editUserName.getText().toString().startsWith(" ") || editUserName.getText().toString().endsWith(" ")) {
                    btnUpdate.setEnabled(false);
                    btnUpdate.setBackgroundResource(R.color.gray);

                } else {
                    btnUpdate.setEnabled(true);
                    btnUpdate.setBackgroundResource(R.color.colorPrimary);

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Edit Profile Data
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String editName = editUserName.getText().toString();
                String currentPassword = editpasswordcurrent.getText().toString();
                String newPassword = editpasswordnew.getText().toString();
                // Typing in either password field makes this a password change; with both empty
                // only the name is saved.
                if (currentPassword.length() > 0 || newPassword.length() > 0) {
                    // The current password must match the stored one and a new one must be given;
                    // e.g. a correct current password with an empty new field gets the
                    // error_password message and nothing is saved.
                    if (currentPassword.equals(current_password) && newPassword.length() > 0) {
                        // Same edge-space rule as the username: " pass" or "pass " is rejected.
                        if (newPassword.startsWith(" ") || newPassword.endsWith(" ")) {
                            Toast.makeText(ProfileActivity.this, R.string.error_password, Toast.LENGTH_LONG).show();
                        } else {
                            // Edit Name And password User
                            User userUpdate = new User(1, editName, newPassword);
                            // updateUser receives the new name and the new password together in
                            // one User with id 1.
                            db.updateUser(userUpdate);
                            // Alert To Check if done Edit Profile
                            Toast.makeText(ProfileActivity.this, R.string.done_edit_profile, Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } else {
                        Toast.makeText(ProfileActivity.this, R.string.error_password, Toast.LENGTH_LONG).show();
                    }

                } else {
                    // Just Edit Name User
                    User userUpdate = new User(1, editName, current_password);
                    // updateUserName receives the stored password alongside the new name, so the
                    // password in that User stays as it was.
                    db.updateUserName(userUpdate);
                    // Alert To Check if done Edit Profile
                    Toast.makeText(ProfileActivity.this, R.string.done_edit_profile, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });
    }

    //Create Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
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
                // Logout uses id 1 as on the other screens; finishAffinity then closes this
                // activity and all those below it in the task.
                User user = new User(1, " ");

                db.updateLogout(user);
                finishAffinity();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
