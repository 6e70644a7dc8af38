/*
 * Requests a session token from the orchestrator service and hands it to PhotoIDMatchProcessor,
 * which starts the biometric session. The constructor does all the work: it builds the Retrofit
 * API client and then fires the token request at once, so creating the object is the whole call.
 * The request body and headers come entirely from Constantes fields. A later success is reported
 * by the processor through the same Cordova callback. A non-200 reply or a network failure goes
 * straight to that callback as an error.
 */
package io.ionic.starter.processors;

import android.content.Context;

import io.ionic.starter.api.ApiOrquestador;
import io.ionic.starter.api.RetrofitClient;
import io.ionic.starter.models.Product;
import io.ionic.starter.models.RelatedParty;
import io.ionic.starter.models.RequestToken;
import io.ionic.starter.models.ResponseToken;
import io.ionic.starter.utils.Constantes;
import io.ionic.starter.utils.Tools;

import org.apache.cordova.CallbackContext;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetTokens {
    private ApiOrquestador apiOrquestador;
    private Context contexto;

    public GetTokens(Context context, CallbackContext callbackContext){
        contexto = context;
        // The client must exist before getTokenFromTDP runs, because the request is built from it
        // on the next line.
        apiOrquestador = RetrofitClient.getRetrofitInstanceInsolutions().create(ApiOrquestador.class);
        getTokenFromTDP(callbackContext);
    }
    private void getTokenFromTDP(final CallbackContext callbackContext){
        RequestToken requestToken = new RequestToken();
        requestToken.setPublicId(Constantes.BodyRequestPublicId);
        requestToken.setSalesId(Constantes.BodyRequestSalesId);
        Product product = new Product();
        product.setProductType(Constantes.BodyRequestProductType);
        RelatedParty relatedParty = new RelatedParty();
        relatedParty.setNationalId(Constantes.BodyRequestNationalId);
        relatedParty.setNationalIdType(Constantes.BodyRequestNationalIdType);
        requestToken.setProduct(product);
        requestToken.setRelatedParty(relatedParty);
        // The Authorization header is formed by prefixing "Bearer " to a constant. This call and
        // the two in PhotoIDMatchProcessor differ in their HeaderUnicaPID constant: PID1 here,
        // PID2 for enrollment and PID3 for ID validation.
        Call<ResponseToken> call = apiOrquestador.getTokens(Constantes.TokenEndpoint, Constantes.HeaderUnicaServiceId,
                Constantes.HeaderUnicaApplication, Constantes.HeaderUnicaPID1, Constantes.HeaderUnicaUser, "Bearer " + Constantes.HeaderAuthorization,
                Constantes.HeaderSubscriptionKey, requestToken);
        // enqueue returns immediately, and the constructor finishes before either callback below
        // runs.
        call.enqueue(new Callback<ResponseToken>() {
            @Override
            public void onResponse(Call<ResponseToken> call, Response<ResponseToken> response) {
                // All three checks must pass. For example, a 204 reply or a 200 with an empty body
                // falls to the error branch.
                if(response.body()!=null && response.isSuccessful() && response.code() == 200){
                    ResponseToken responseToken = response.body();
                    new PhotoIDMatchProcessor(responseToken.getSessionToken(), contexto, callbackContext);
                }else{
                    // Prefixing "" turns a null message into the text "null" rather than passing
                    // null on.
                    callbackContext.error(Tools.getGenericResponse(false,
                            "" + response.message(), Tools.jsonObjectToString(response.errorBody()), null));
                }
            }
            @Override
            public void onFailure(Call<ResponseToken> call, Throwable t) {
                // Same null-to-"null" conversion for an exception that carries no message.
                callbackContext.error(Tools.getGenericResponse(false, "" + t.getMessage(), null, null));
            }
        });
    }
}
