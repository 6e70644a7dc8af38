/*
 * Mutable pair of strings, a national id and its type. Both are null after the no-argument
 * constructor until their setters are called, and the getters return them unchanged.
 */
package io.ionic.starter.models;

public class RelatedParty {

    private String nationalIdType;
    private String nationalId;

    public RelatedParty() {
    }

    public String getNationalIdType() {
        return nationalIdType;
    }

    public String getNationalId() {
        return nationalId;
    }

    public void setNationalIdType(String nationalIdType) {
        this.nationalIdType = nationalIdType;
    }

    public void setNationalId(String nationalId) {
        this.nationalId = nationalId;
    }

}
