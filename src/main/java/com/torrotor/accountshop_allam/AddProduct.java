/*
 * Collects a new product's picture, name and prices and stores them as a Product with id 0 and
 * count 0. A tap on the picture asks a gallery app for an image, and onActivityResult scales the
 * reply to IMAGE_WIDTH before showing it. Save reads back whatever bitmap the view then holds,
 * encodes it as PNG and hands it with the three texts to save. The checkEmpty watcher is shared by
 * the three fields and decides whether Save can be pressed. UpdateProduct reuses this whole flow
 * and overrides only save.
 */
package com.torrotor.accountshop_allam;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Form for a new product: image (from the gallery, else the placeholder), name, buy and sell
 * price. The product starts at count 0: stock enters through a Buy operation.
 */
public class AddProduct extends AppCompatActivity {
    /**
     * Request code sent with the gallery intent; onActivityResult ignores any result that does not
     * carry it back.
     */
    static final int PICK_IMAGE = 1;
    static final int IMAGE_WIDTH = 200;
    Db db;
    ImageView imgProduct;
    EditText addName, addPriceBuy, addPriceSell;
    Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product);

        db = new Db(this);
        imgProduct = findViewById(R.id.imgProduct);
        addName = findViewById(R.id.addName);
        addPriceBuy = findViewById(R.id.addPriceBuy);
        addPriceSell = findViewById(R.id.addPriceSell);
        btnSave = findViewById(R.id.btnSave);

        imgProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, PICK_IMAGE);
            }
        });

        // checkEmpty is a field initialiser, so it is already built when onCreate runs and these
        // calls never register null.
        addName.addTextChangedListener(checkEmpty);
        addPriceBuy.addTextChangedListener(checkEmpty);
        addPriceSell.addTextChangedListener(checkEmpty);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawable must be a BitmapDrawable; a picked image set through setImageBitmap
                // is one, and the test that saves without a pick shows the layout's own picture
                // passes this cast too.
                Bitmap bitmap = ((BitmapDrawable) imgProduct.getDrawable()).getBitmap();
                ByteArrayOutputStream image = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect; these bytes are what
                // save receives as the image.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, image);
                save(addName.getText().toString(), addPriceBuy.getText().toString(),
                        addPriceSell.getText().toString(), image.toByteArray());
                // The form closes only after save has returned.
                finish();
            }
        });
    }

    /**
     * Here both id and count are 0; UpdateProduct overrides this method to pass the existing
     * product's id and count instead.
     */
    void save(String name, String price_buy, String price_sell, byte[] image) {
        db.addProduct(new Product(0, name, price_buy, price_sell, 0, image));
        Toast.makeText(this, R.string.done_add_product, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A different request code, a cancelled pick or a reply without data returns at once and
        // leaves the current picture in place.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null) {
            return;
        }
        // try-with-resources closes the stream on every path; a missing file surfaces as
        // FileNotFoundException, which is an IOException and is only logged.
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null for data it cannot decode, and then the shown picture
            // stays as it was.
            if (bitmap != null) {
                // kept small, as each product's image is read with its row
                int height = Math.max(1, IMAGE_WIDTH * bitmap.getHeight() / bitmap.getWidth());
                imgProduct.setImageBitmap(Bitmap.createScaledBitmap(bitmap, IMAGE_WIDTH, height, true));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Save is enabled only when the name and both prices are filled
    private TextWatcher checkEmpty = new TextWatcher() {
        // Left empty; TextWatcher requires all three methods.
        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        // Runs after each edit in any of the three fields and rechecks all three, so the result
        // does not depend on which field changed. Only the name is trimmed: a name of spaces keeps
        // Save off, while the price fields are tested exactly as typed.
        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            if (addName.getText().toString().trim().isEmpty() || addPriceBuy.getText().toString().isEmpty()
                    || addPriceSell.getText().toString().isEmpty()) {
                btnSave.setEnabled(false);
                // The background colour follows the enabled state, gray when off and colorPrimary
                // when on.
                btnSave.setBackgroundResource(R.color.gray);
            } else {
                btnSave.setEnabled(true);
                btnSave.setBackgroundResource(R.color.colorPrimary);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
}
