/*
 * Mutable holder for a digital identity's type, nickname and attachment; the no-argument
 * constructor leaves all three null until the setters run, and each getter returns the stored
 * reference as is.
 */
package io.ionic.starter.models;

public class DigitalIdentity {
    private String digitalIdentityType;
    private String nickName;
    /**
     * Package-private, so code in this package can read or replace it directly without going
     * through setAttachment.
     */
    Attachment attachment;

    public DigitalIdentity() {

    }

    public String getNickName() {
        return nickName;
    }

    public String getDigitalIdentityType() {
        return digitalIdentityType;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setDigitalIdentityType(String digitalIdentityType) {
        this.digitalIdentityType = digitalIdentityType;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }
}
