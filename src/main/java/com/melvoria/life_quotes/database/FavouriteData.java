/*
 * Holds one favourites row with the same four columns that DatabaseHelper defines: row id, quote
 * id, quote text and the is_delete flag, each with a getter and a setter.
 */
package com.melvoria.life_quotes.database;

public class FavouriteData {

    private int id;
    private int quotes_id;
    private String quotes;
    /**
     * 0 marks a live row; DBManager.update sets it to whatever value it is given.
     */
    private int is_delete;

    public FavouriteData(int id, int quotes_id, String quotes, int is_delete) {
        this.id = id;
        this.quotes_id = quotes_id;
        this.quotes = quotes;
        this.is_delete = is_delete;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getQuotes_id() {
        return quotes_id;
    }

    public void setQuotes_id(int quotes_id) {
        this.quotes_id = quotes_id;
    }

    public String getQuotes() {
        return quotes;
    }

    public void setQuotes(String quotes) {
        this.quotes = quotes;
    }

    public int getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(int is_delete) {
        this.is_delete = is_delete;
    }
}
