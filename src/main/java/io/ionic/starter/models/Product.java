package io.ionic.starter.models;

/**
 * Product section of the token, enrollment and match request bodies.
 */
public class Product {
    private String productType;

    public Product() {
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }
}
