/*
 * Decides at launch whether to show the login form or go straight to ProductActivity. The shortcut
 * needs db.getLogin() to be 1 and the stored last day open to equal db.dateToDay. Otherwise the
 * form is shown, and a matching username and password pair records the day through
 * updateLastDayOpen before products open.
 */
package com.torrotor.accountshop_allam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher. Asks for the username and password, unless the user logged in today and did not
 * log out since.
 */
public class LoginActivity extends AppCompatActivity {
    EditText username, password;
    Button btnLogin;
    Db db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = new Db(this);

        // Checked before setContentView, and the return ends onCreate, so on this path no form is
        // inflated and the view fields stay null.
        if (db.getLogin() == 1 && db.getLastDayOpen().equals(db.dateToDay)) {
            openProducts();
            return;
        }

        setContentView(R.layout.activity_login);
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        btnLogin = findViewById(R.id.btnLogin);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (db.checkLogin(username.getText().toString(), password.getText().toString())) {
                    db.updateLastDayOpen(db.getUserData());
                    openProducts();
                } else {
                    Toast.makeText(LoginActivity.this, R.string.error_login, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void openProducts() {
        Intent i = new Intent(LoginActivity.this, ProductActivity.class);
        startActivity(i);
        // finish removes the login screen, so Back from the products screen does not lead back to
        // it.
        finish();
    }
}
