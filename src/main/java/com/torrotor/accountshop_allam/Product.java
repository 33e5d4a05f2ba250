/*
 * Holds one product's id, name, buy and sell prices, stock count and image bytes. The four
 * constructors chain to the five-argument one, and only the six-argument form sets the image, so
 * the others leave it null. The id, count and prices form also leaves the name null, and toString
 * then returns null. Prices are text: a typed value stays as typed, such as "1.25", while the
 * tests show "2.00" after an operation.
 */
package com.torrotor.accountshop_allam;

public class Product {
    private int id;
    private String name;
    private String price_buy;
    private String price_sell;
    private int count;
    private byte[] image;

    public Product(int id, String name, String price_buy, String price_sell, int count, byte[] image) {
        this(id, name, price_buy, price_sell, count);
        this.image = image;
    }

    public Product(int id, String name, String price_buy, String price_sell, int count) {
        this.id = id;
        this.name = name;
        this.price_buy = price_buy;
        this.price_sell = price_sell;
        this.count = count;
    }

    public Product(int id) {
        this.id = id;
    }

    public Product(int id, int count, String price_buy, String price_sell) {
        this(id, null, price_buy, price_sell, count);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice_buy() {
        return price_buy;
    }

    public String getPrice_sell() {
        return price_sell;
    }

    public int getCount() {
        return count;
    }

    public byte[] getImage() {
        return image;
    }

    // the Operation spinner shows this
    @Override
    public String toString() {
        return name;
    }
}
