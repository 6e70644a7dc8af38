/*
 * Holds configuration and request values in plain public static fields. Each field is null until
 * something assigns it, and a later assignment replaces the value for every reader in the process.
 * None of the fields is synchronized or volatile. A value written on one thread is therefore
 * visible on another only if the writing code itself makes it visible.
 */
package io.ionic.starter.utils;

/**
 * Values handed in by the page through MyPlugin, read back by the later steps of the validation.
 */
public class Constantes {
    // initFacetecLicences
    public static String BaseURL;
    public static String TokenEndpoint;
    public static String EnrollmentEndpoint;
    public static String ValidationEndpoint;
    public static String DeviceKeyIdentifier;
    public static String ProductionKeyMobile;
    public static String PublicFaceScanEncryptionKey;

    // startValidation: headers
    public static String HeaderUnicaServiceId;
    public static String HeaderUnicaApplication;
    public static String HeaderUnicaPID;
    /**
     * These three fields are separate from HeaderUnicaPID, and nothing here ties their values to
     * it or to each other.
     */
    public static String HeaderUnicaPID1;
    public static String HeaderUnicaPID2;
    public static String HeaderUnicaPID3;
    public static String HeaderUnicaUser;
    public static String HeaderAuthorization;
    public static String HeaderSubscriptionKey;

    // startValidation: request bodies
    public static String BodyRequestPublicId;
    public static String BodyRequestProductType;
    public static String BodyRequestNationalIdType;
    public static String BodyRequestNationalId;
    public static String BodyRequestSalesId;
    public static String BodyRequestNickName;
    public static String BodyRequestDigitalIdentityType;
    public static String BodyRequestAttachmentType;

    // startValidation: Firebase data
    public static String FirebaseDataValue;
    public static String FirebaseDataDocument;
    public static String FirebaseDataClientNumber;
    public static String FirebaseDataClientType;
    public static String FirebaseDataProductType;
    public static String FirebaseDataFlow;
    /**
     * Like every field here, this is null until assigned, so readers must handle a missing value.
     */
    public static String FirebaseDataDocumentType;
}
