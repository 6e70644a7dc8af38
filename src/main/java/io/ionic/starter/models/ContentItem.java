package io.ionic.starter.models;

/**
 * One named base64 item of an attachment, such as "faceScan" or "idScan".
 */
public class ContentItem {
    private String name;
    private String value;

    public ContentItem(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
