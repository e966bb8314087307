/*
 * Holds what a chat card shows for one recommended drug: its name, specification, price and image.
 * Every field is a string.
 */
package com.valdadex.doctor.im.model;

/** A recommended drug on a chat card. */
public class DrugInfoListBean {
    private String name;
    private String specification;
    /**
     * Price is text, so it is shown exactly as received and no arithmetic is done on it here.
     */
    private String price;
    private String image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
