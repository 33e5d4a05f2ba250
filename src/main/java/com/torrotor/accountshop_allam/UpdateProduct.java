package com.torrotor.accountshop_allam;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

/**
 * The AddProduct form, filled from the product whose id comes in the "id" extra; saving updates
 * that product and keeps its count.
 */
public class UpdateProduct extends AddProduct {
    Product product;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        product = db.getProductById(getIntent().getIntExtra("id", 0));
        addName.setText(product.getName());
        addPriceBuy.setText(product.getPrice_buy());
        addPriceSell.setText(product.getPrice_sell());
        imgProduct.setImageBitmap(BitmapFactory.decodeByteArray(product.getImage(), 0, product.getImage().length));
    }

    @Override
    void save(String name, String price_buy, String price_sell, byte[] image) {
        db.updateProduct(new Product(product.getId(), name, price_buy, price_sell, product.getCount(), image));
        Toast.makeText(this, R.string.done_edit_product, Toast.LENGTH_SHORT).show();
    }
}
