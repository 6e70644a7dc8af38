/*
 * Request holder that groups a public id, a sales id, a product, a related party and a digital
 * identity. Its first four members match RequestToken, with digitalIdentity added. Every field
 * starts null, and the getters return the stored references without copying them.
 */
package io.ionic.starter.models;

public class RequestEnrollment {

    private String publicId;
    /**
     * The three object fields are not private, so code in the same package can assign them
     * directly, without the setters.
     */
    Product product;
    RelatedParty relatedParty;
    private String salesId;
    DigitalIdentity digitalIdentity;

    public RequestEnrollment() {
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

    public DigitalIdentity getDigitalIdentity() {
        return digitalIdentity;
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

    public void setDigitalIdentity(DigitalIdentity digitalIdentity) {
        this.digitalIdentity = digitalIdentity;
    }
}
