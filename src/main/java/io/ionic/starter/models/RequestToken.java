/*
 * Holds the public id, sales id, product and related party for a token request. The no-argument
 * constructor leaves all four null, and the setters fill them one at a time.
 */
package io.ionic.starter.models;

public class RequestToken {

    private String publicId;
    /**
     * Package-private, unlike the two string ids, so same-package code can set it directly.
     */
    Product product;
    RelatedParty relatedParty;
    private String salesId;

    public RequestToken() {
    }

    public String getPublicId() {
        return publicId;
    }

    public Product getProduct() {
        return product;
    }

    public RelatedParty getRelatedParty() {
        return relatedParty;
    }

    public String getSalesId() {
        return salesId;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setRelatedParty(RelatedParty relatedParty) {
        this.relatedParty = relatedParty;
    }

    public void setSalesId(String salesId) {
        this.salesId = salesId;
    }

}
