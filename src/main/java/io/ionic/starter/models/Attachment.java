package io.ionic.starter.models;

import java.util.List;

/**
 * Attachment of a digital identity: its type and the named base64 items.
 */
public class Attachment {
    private String attachmentType;
    private List<ContentItem> content;

    public Attachment() {
    }

    public void setAttachmentType(String attachmentType) {
        this.attachmentType = attachmentType;
    }

    public void setContent(List<ContentItem> content) {
        this.content = content;
    }
}
