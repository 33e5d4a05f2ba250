/*
 * Carries one stock operation record between storage and the history screens. The ten-argument
 * constructor fills a stored record by delegating product id, price, count, type and note to the
 * five-argument one, then adding id, date, time, total and profit; the eleven-argument form takes
 * and drops one more date. A record built with the five-argument constructor has id 0 and null
 * date, time, total and profit. Type 1 is sell, 2 buy and 3 returned, as HistoryAdapter maps it;
 * price, total and profit are text such as "14.00".
 */
package com.torrotor.accountshop_allam;

public class History {
    private int id;
    private int product_id;
    private String price;
    private int count;
    private int type;
    private String note;
    private String date;
    private String time;
    private String total;
    private String profit;

    public History(int id, int product_id, String price, int count, int type, String note,
                   String date, String time, String date_en, String total, String profit) {
        this(id, product_id, price, count, type, note, date, time, total, profit); // date_en: no screen shows it
    }

    public History(int id, int product_id, String price, int count, int type, String note,
                   String date, String time, String total, String profit) {
        this(product_id, price, count, type, note);
        this.id = id;
        this.date = date;
        this.time = time;
        this.total = total;
        this.profit = profit;
    }

    public History(int product_id, String price, int count, int type, String note) {
        this.product_id = product_id;
        this.price = price;
        this.count = count;
        this.type = type;
        this.note = note;
    }

    public int getId() {
        return id;
    }

    public int getProduct_id() {
        return product_id;
    }

    public String getPrice() {
        return price;
    }

    public int getCount() {
        return count;
    }

    public int getType() {
        return type;
    }

    public String getNote() {
        return note;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getTotal() {
        return total;
    }

    public String getProfit() {
        return profit;
    }
}
