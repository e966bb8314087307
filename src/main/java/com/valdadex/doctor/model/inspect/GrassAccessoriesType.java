/*
 * Holds one mutable title string, which stays null until setTitle is called.
 */
package com.valdadex.doctor.model.inspect;

public class GrassAccessoriesType {
    String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
