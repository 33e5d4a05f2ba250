/*
 * Holds a user's id and username, plus a password only when built with the three-argument
 * constructor; the two-argument one, used by the logout in HistoryActivity, leaves it null.
 */
package com.torrotor.accountshop_allam;

public class User {
    private int id;
    private String username;
    private String password;

    public User(int id, String username) {
        this.id = id;
        this.username = username;
    }

    public User(int id, String username, String password) {
        this(id, username);
        this.password = password;
    }

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
