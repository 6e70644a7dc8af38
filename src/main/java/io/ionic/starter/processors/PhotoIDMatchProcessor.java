/*
 * Drives a FaceTec photo-ID match session. The constructor logs an analytics event and launches
 * the session; the SDK then calls back with a face scan and afterwards with ID scans. Each scan is
 * wrapped with fixed request fields from Constantes and posted through Retrofit: face data goes to
 * the enrollment endpoint and ID data to the validation endpoint. The server's scanResult is fed
 * back to the SDK so the session can continue. faceScanWasSuccessful, set by the enrollment reply,
 * gates ID-scan processing. The Cordova callback receives a success once the ID match completes,
 * or an error on a cancel, a bad status, a non-200 reply or a network failure.
 */
package io.ionic.starter.processors;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facetec.sdk.FaceTecCustomization;
import com.facetec.sdk.FaceTecFaceScanProcessor;
import com.facetec.sdk.FaceTecFaceScanResultCallback;
import com.facetec.sdk.FaceTecIDScanProcessor;
import com.facetec.sdk.FaceTecIDScanResult;
import com.facetec.sdk.FaceTecIDScanResultCallback;
import com.facetec.sdk.FaceTecIDScanStatus;
import com.facetec.sdk.FaceTecSDK;
import com.facetec.sdk.FaceTecSessionActivity;
import com.facetec.sdk.FaceTecSessionResult;
import com.facetec.sdk.FaceTecSessionStatus;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import io.ionic.starter.api.ApiOrquestador;
import io.ionic.starter.api.RetrofitClient;
import io.ionic.starter.models.Attachment;
import io.ionic.starter.models.ContentItem;
import io.ionic.starter.models.DigitalIdentity;
import io.ionic.starter.models.Product;
import io.ionic.starter.models.RelatedParty;
import io.ionic.starter.models.RequestEnrollment;
import io.ionic.starter.models.RequestMatchIdScan;
import io.ionic.starter.models.ResponseEnrollment;
import io.ionic.starter.models.ResponseMatchIdScan;
import io.ionic.starter.utils.Constantes;
import io.ionic.starter.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhotoIDMatchProcessor extends Processor implements FaceTecFaceScanProcessor, FaceTecIDScanProcessor {

    /**
     * Becomes true only when enrollment returns 200 with a body. processIDScanWhileFaceTecSDKWaits
     * ignores every ID scan while this is false.
     */
    private boolean faceScanWasSuccessful = false;
    private boolean idScanWasSuccessful = false;
    /**
     * Stays false until the first ID-scan reply that the SDK does not accept as final. It decides
     * whether analytics logs the front-side or the back-side event.
     */
    private boolean idScanServicesWasReached = false;

    /**
     * Every terminal path in this class ends in success or error on this callback.
     */
    private CallbackContext callbackContext;

    private ApiOrquestador apiOrquestador;

    private Context contexto;


    /**
     * The same instance is passed as both the face and the ID processor, so the SDK routes both
     * kinds of callback to this object.
     */
    public PhotoIDMatchProcessor(String sessionToken, Context context, CallbackContext cbContext) {
        callbackContext = cbContext;
        apiOrquestador = RetrofitClient.getRetrofitInstanceInsolutions().create(ApiOrquestador.class);
        contexto = context;
        // Relies on contexto having been assigned on the line above, since sendLogFirebase reads
        // it.
        sendLogFirebase("view_biometria_p1");
        FaceTecSessionActivity.createAndLaunchSession(context, this, this, sessionToken);
    }


    //ESCANEAR CARA
    public void processSessionWhileFaceTecSDKWaits(final FaceTecSessionResult sessionResult, final FaceTecFaceScanResultCallback faceScanResultCallback) {
        // Any status other than completed success ends the flow. cancel stops the SDK screen and
        // the plugin receives an error. The fourth argument is true only for user cancellation, so
        // the two cases can be told apart.
        if (sessionResult.getStatus() != FaceTecSessionStatus.SESSION_COMPLETED_SUCCESSFULLY) {
            if (sessionResult.getStatus() == FaceTecSessionStatus.USER_CANCELLED) {
                faceScanResultCallback.cancel();
                callbackContext.error(Tools.getGenericResponse(false, "El usuario ha cancelado el proceso.", null, true));
            } else {
                faceScanResultCallback.cancel();
                callbackContext.error(Tools.getGenericResponse(false, "Ocurrió un inconveniente desde faceScanResult", null, false));
            }
            return;
        }

        String faceScanBase64 = sessionResult.getFaceScanBase64();
        // Only the first element of each audit-trail array is sent.
        String auditTrailImageBase64 = sessionResult.getAuditTrailCompressedBase64()[0];
        String lowQualityAuditTrailImageBase64 = sessionResult.getLowQualityAuditTrailCompressedBase64()[0];

        String userAgent = FaceTecSDK.createFaceTecAPIUserAgentString(sessionResult.getSessionId());
        // getEnrollment only enqueues the request, so it returns at once and the timers below are
        // scheduled while the request is in flight.
        getEnrollment(userAgent, faceScanBase64, auditTrailImageBase64, lowQualityAuditTrailImageBase64, faceScanResultCallback);
        // Cycle through the progress messages while waiting for the API response.
        int timeToFacetecShowSessionTimeoutResultScreenMS = 2000;
        // With the 2000 ms base, the updates fire 2.5 s (35% plus the message), 4 s (55%), 5.5 s
        // (75%), 7 s (85%) and 10 s (95%) after this method runs. They only animate progress and
        // never reach 100%.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if(faceScanResultCallback == null) return;
            faceScanResultCallback.uploadProgress(0.35f);
            faceScanResultCallback.uploadMessageOverride("Estamos verificando");
        }, timeToFacetecShowSessionTimeoutResultScreenMS + 500);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if(faceScanResultCallback == null) return;
            faceScanResultCallback.uploadProgress(0.55f);
        }, timeToFacetecShowSessionTimeoutResultScreenMS + 2000);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if(faceScanResultCallback == null) return;
            faceScanResultCallback.uploadProgress(0.75f);
        }, timeToFacetecShowSessionTimeoutResultScreenMS + 3500);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if(faceScanResultCallback == null) return;
            faceScanResultCallback.uploadProgress(0.85f);
        }, timeToFacetecShowSessionTimeoutResultScreenMS + 5000);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if(faceScanResultCallback == null) return;
            faceScanResultCallback.uploadProgress(0.95f);
        }, timeToFacetecShowSessionTimeoutResultScreenMS + 8000);
    }

    //ESCANEAR DOCUMENTO
    public void processIDScanWhileFaceTecSDKWaits(final FaceTecIDScanResult idScanResult, final FaceTecIDScanResultCallback idScanResultCallback) {
        // The ID scan is only processed after a successful face scan
        if(!faceScanWasSuccessful) return;

        // Same handling as the face scan: a user cancel sends true as the fourth argument, and any
        // other failure sends false.
        if (idScanResult.getStatus() != FaceTecIDScanStatus.SUCCESS) {
            if (idScanResult.getStatus() == FaceTecIDScanStatus.USER_CANCELED) {
                idScanResultCallback.cancel();
                callbackContext.error(Tools.getGenericResponse(false, "El usuario ha cancelado el proceso.", null, true));
            } else {
                idScanResultCallback.cancel();
                callbackContext.error(Tools.getGenericResponse(false, "Ocurrió un inconveniente desde idScanResult", null, false));
            }
            return;
        }

        String idScan = idScanResult.getIDScanBase64();
        // An empty list of front images yields an empty string instead of an exception; the back
        // image on the next line is handled the same way.
        String frontPhoto = idScanResult.getFrontImagesCompressedBase64().size() > 0 ? idScanResult.getFrontImagesCompressedBase64().get(0) : "";
        String backPhoto = idScanResult.getBackImagesCompressedBase64().size() > 0 ? idScanResult.getBackImagesCompressedBase64().get(0) : "";
        String userAgent = FaceTecSDK.createFaceTecAPIUserAgentString(idScanResult.getSessionId());
        // The request is enqueued first, then the same progress schedule as the face scan runs,
        // without a message override.
        getMatchIdScan(userAgent, idScan, frontPhoto, backPhoto, idScanResultCallback);
        int timeToFacetecShowSessionTimeoutResultScreenMS = 2000;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if(idScanResultCallback == null) return;

            idScanResultCallback.uploadProgress(0.35f);
        }, timeToFacetecShowSessionTimeoutResultScreenMS + 500);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if(idScanResultCallback == null) return;

            idScanResultCallback.uploadProgress(0.55f);
        }, timeToFacetecShowSessionTimeoutResultScreenMS + 2000);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if(idScanResultCallback == null) return;

            idScanResultCallback.uploadProgress(0.75f);
        }, timeToFacetecShowSessionTimeoutResultScreenMS + 3500);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if(idScanResultCallback == null) return;

            idScanResultCallback.uploadProgress(0.85f);
        }, timeToFacetecShowSessionTimeoutResultScreenMS + 5000);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if(idScanResultCallback == null) return;

            idScanResultCallback.uploadProgress(0.95f);
        }, timeToFacetecShowSessionTimeoutResultScreenMS + 8000);
    }

    private void getEnrollment(String userAgent, String faceScanBase64, String auditTrailVectorBase64, String lowQualityAuditTrailVectorBase64, final FaceTecFaceScanResultCallback faceScanResultCallback){

        // The identifying fields below match those of the token request, so all three calls
        // describe the same customer and product.
        RequestEnrollment requestEnrollment = new RequestEnrollment();
        requestEnrollment.setPublicId(Constantes.BodyRequestPublicId);
        requestEnrollment.setSalesId(Constantes.BodyRequestSalesId);

        Product product = new Product();
        product.setProductType(Constantes.BodyRequestProductType);
        requestEnrollment.setProduct(product);

        RelatedParty relatedParty = new RelatedParty();
        relatedParty.setNationalId(Constantes.BodyRequestNationalId);
        relatedParty.setNationalIdType(Constantes.BodyRequestNationalIdType);
        requestEnrollment.setRelatedParty(relatedParty);

        DigitalIdentity digitalIdentity = new DigitalIdentity();
        digitalIdentity.setNickName(Constantes.BodyRequestNickName);
        digitalIdentity.setDigitalIdentityType(Constantes.BodyRequestDigitalIdentityType);

        Attachment attachment = new Attachment();
        attachment.setAttachmentType(Constantes.BodyRequestAttachmentType);

        // Three items keyed "faceScan", "auditTrailImage" and "lowQualityAuditTrailImage" are
        // added in that order. The keys are fixed strings, not taken from the SDK.
        List<ContentItem> contentItems = new ArrayList<>();

        ContentItem faceScanBase64Content = new ContentItem("faceScan", faceScanBase64);
        ContentItem auditTrailVectorBase64Content = new ContentItem("auditTrailImage", auditTrailVectorBase64);
        ContentItem lowQualityAuditTrailVectorBase64Content = new ContentItem("lowQualityAuditTrailImage", lowQualityAuditTrailVectorBase64);

        contentItems.add(faceScanBase64Content);
        contentItems.add(auditTrailVectorBase64Content);
        contentItems.add(lowQualityAuditTrailVectorBase64Content);
        attachment.setContent(contentItems);
        digitalIdentity.setAttachment(attachment);
        requestEnrollment.setDigitalIdentity(digitalIdentity);

        Call<ResponseEnrollment> call = apiOrquestador.getEnrollment(Constantes.EnrollmentEndpoint,
                Constantes.HeaderUnicaServiceId, Constantes.HeaderUnicaApplication, Constantes.HeaderUnicaPID2, Constantes.HeaderUnicaUser,
                "Bearer " + Constantes.HeaderAuthorization, Constantes.HeaderSubscriptionKey, requestEnrollment);
        call.enqueue(new Callback<ResponseEnrollment>() {
            @Override
            public void onResponse(Call<ResponseEnrollment> call, Response<ResponseEnrollment> response) {
                if(response.body()!=null && response.isSuccessful() && response.code() == 200){
                    // Set before proceedToNextStep, so the flag is already true when the SDK moves
                    // on and delivers an ID scan.
                    faceScanWasSuccessful = true;
                    ResponseEnrollment responseEnrollment = response.body();
                    sendLogFirebase("view_biometria_p1_exitoso");
                    // Passes the server's scanResult back to the SDK. The analytics event before
                    // this call marks the face step as done, and the one after it marks the ID
                    // step as started.
                    faceScanResultCallback.proceedToNextStep(responseEnrollment.getScanResult());
                    sendLogFirebase("view_biometria_p2");
                }else{
                    // cancel closes the SDK screen before the error is reported. Otherwise the
                    // session would stay open waiting on this callback.
                    faceScanWasSuccessful = false;
                    faceScanResultCallback.cancel();
                    callbackContext.error(Tools.getGenericResponse(false, "" + response.message(), Tools.jsonObjectToString(response.errorBody()),null));
                }
            }
            @Override
            public void onFailure(Call<ResponseEnrollment> call, Throwable t) {
                // A transport failure is handled the same way as a bad HTTP reply, with the flag
                // cleared.
                faceScanWasSuccessful = false;
                faceScanResultCallback.cancel();
                callbackContext.error(Tools.getGenericResponse(false, "" + t.getMessage(),null, null));
            }
        });
    }

    private void getMatchIdScan(String userAgent, String idScanBase64, String idScanFrontImage, String idScanBackImage, FaceTecIDScanResultCallback idScanResultCallback){
        RequestMatchIdScan requestMatchIdScan = new RequestMatchIdScan();

        requestMatchIdScan.setPublicId(Constantes.BodyRequestPublicId);
        requestMatchIdScan.setSalesId(Constantes.BodyRequestSalesId);

        Product product = new Product();
        product.setProductType(Constantes.BodyRequestProductType);
        requestMatchIdScan.setProduct(product);

        RelatedParty relatedParty = new RelatedParty();
        relatedParty.setNationalId(Constantes.BodyRequestNationalId);
        relatedParty.setNationalIdType(Constantes.BodyRequestNationalIdType);
        requestMatchIdScan.setRelatedParty(relatedParty);

        DigitalIdentity digitalIdentity = new DigitalIdentity();
        digitalIdentity.setNickName(Constantes.BodyRequestNickName);
        digitalIdentity.setDigitalIdentityType(Constantes.BodyRequestDigitalIdentityType);

        Attachment attachment = new Attachment();
        attachment.setAttachmentType(Constantes.BodyRequestAttachmentType);

        List<ContentItem> contentItems = new ArrayList<>();

        ContentItem idScanBase64Content = new ContentItem("idScan", idScanBase64);
        ContentItem idScanFrontImageContent = new ContentItem("idScanFrontImage", idScanFrontImage);
        ContentItem idScanBackImageContent = new ContentItem("idScanBackImage", idScanBackImage);

        contentItems.add(idScanBase64Content);
        contentItems.add(idScanFrontImageContent);
        contentItems.add(idScanBackImageContent);
        attachment.setContent(contentItems);
        digitalIdentity.setAttachment(attachment);
        requestMatchIdScan.setDigitalIdentity(digitalIdentity);

        Call<ResponseMatchIdScan> call = apiOrquestador.getMatchIdScan(Constantes.ValidationEndpoint,
                Constantes.HeaderUnicaServiceId, Constantes.HeaderUnicaApplication, Constantes.HeaderUnicaPID3, Constantes.HeaderUnicaUser,
                "Bearer " + Constantes.HeaderAuthorization, Constantes.HeaderSubscriptionKey, requestMatchIdScan);
        call.enqueue(new Callback<ResponseMatchIdScan>() {
            @Override
            public void onResponse(Call<ResponseMatchIdScan> call, Response<ResponseMatchIdScan> response) {
                // Same acceptance rule as the other calls: a non-null body, a successful reply and
                // exactly code 200.
                if(response.body()!=null && response.isSuccessful() && response.code() == 200){
                    idScanWasSuccessful = true;
                    ResponseMatchIdScan responseMatchIdScan = response.body();
                    // This is a static field, so the override also applies to any later session in
                    // the same process.
                    FaceTecCustomization.overrideResultScreenSuccessMessage = "Sí hubo coincidencia";
                    // A false return only logs analytics and leaves the plugin call open for
                    // further ID-scan callbacks; a true return ends the flow with success. For
                    // example, a first reply returning false logs p2_frontal and sets the flag,
                    // then a true reply logs p2_trasera, p2_exitoso and sends success. If the
                    // first reply already returns true, only p2_exitoso is logged.
                    if(!idScanResultCallback.proceedToNextStep(responseMatchIdScan.getScanResult())){
                        if(!idScanServicesWasReached){
                            sendLogFirebase("view_biometria_p2_frontal");
                            idScanServicesWasReached = true;
                        }else {
                            sendLogFirebase("view_biometria_p2_trasera");
                        }
                        return;
                    }else{
                        if(idScanServicesWasReached){
                            sendLogFirebase("view_biometria_p2_trasera");
                        }
                        sendLogFirebase("view_biometria_p2_exitoso");

                        Gson gson = new Gson();
                        // The traceId goes in the message slot, and the whole response as JSON
                        // goes in the data slot.
                        String responseMatchIdScanJson = gson.toJson(responseMatchIdScan);
                        // "" + getTraceId() turns a null trace id into the text "null".
                        callbackContext.success(Tools.getGenericResponse(true, "" + responseMatchIdScan.getTraceId(), responseMatchIdScanJson,null));
                    }

                }else{
                    // A bad validation reply cancels the SDK screen and reports the HTTP message
                    // together with the error body.
                    idScanWasSuccessful = false;
                    idScanResultCallback.cancel();
                    callbackContext.error(Tools.getGenericResponse(false, "" + response.message(), Tools.jsonObjectToString(response.errorBody()),null));
                }
            }
            @Override
            public void onFailure(Call<ResponseMatchIdScan> call, Throwable t) {
                // A transport failure follows the same path, carrying only the exception message.
                idScanWasSuccessful = false;
                idScanResultCallback.cancel();
                callbackContext.error(Tools.getGenericResponse(false, "" + t.getMessage(),null, null));
            }
        });
    }

    /**
     * Writes one error-level log line and has no other effect.
     */
    private void onFaceTecSDKCompletelyDone() {
        Log.e("CompletelyDone", "onFaceTecSDKCompletelyDone");
    }

    /**
     * A new Bundle is built for each event, with the same six parameters from Constantes, so every
     * analytics event in this flow carries the same customer and product dimensions alongside its
     * own name.
     */
    private void sendLogFirebase(String name){
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(contexto);
        Bundle bundle = new Bundle();
        bundle.putString("documento", Constantes.FirebaseDataDocument);
        bundle.putString("numero_cliente", Constantes.FirebaseDataClientNumber);
        bundle.putString("tipo_cliente", Constantes.FirebaseDataClientType);
        bundle.putString("tipo_producto", Constantes.FirebaseDataProductType);
        bundle.putString("flow", Constantes.FirebaseDataFlow);
        bundle.putString("tipo_documento", Constantes.FirebaseDataDocumentType);
        mFirebaseAnalytics.logEvent(name, bundle);
    }
}
