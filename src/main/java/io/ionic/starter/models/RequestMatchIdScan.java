/*
 * Carries the same members as RequestEnrollment plus its own attachment. It does not inherit from
 * that class, so a change to one class's fields is not reflected in the other.
 */
package io.ionic.starter.models;

public class RequestMatchIdScan {

    private String publicId;
    /**
     * Package-private like the other object fields, so same-package code can assign it without the
     * setters.
     */
    Product product;
    RelatedParty relatedParty;
    private String salesId;
    DigitalIdentity digitalIdentity;

    /**
     * Kept apart from any attachment held inside digitalIdentity. Setting one leaves the other
     * unchanged, so the two can hold different values.
     */
    Attachment attachment;

    public RequestMatchIdScan() {
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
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
