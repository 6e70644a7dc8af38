/*
 * Declares a Retrofit interface for three POST calls to a remote service. Each call sends a
 * converted request body plus the same six headers and returns a typed Call. The target path is
 * supplied per call rather than fixed in the annotation, so one interface can reach several
 * endpoints. Those paths resolve against whatever base URL the Retrofit instance was built with,
 * and RetrofitClient supplies that instance.
 */
package io.ionic.starter.api;

import io.ionic.starter.models.RequestEnrollment;
import io.ionic.starter.models.RequestMatchIdScan;
import io.ionic.starter.models.RequestToken;
import io.ionic.starter.models.ResponseEnrollment;
import io.ionic.starter.models.ResponseMatchIdScan;
import io.ionic.starter.models.ResponseToken;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Retrofit generates the implementation at runtime through Retrofit.create. Nothing is sent until
 * the returned Call is executed or enqueued, and each Call can run only once.
 */
public interface ApiOrquestador {
    /**
     * The empty template is filled from resource. With encoded=true the string is inserted without
     * percent-encoding, so a value such as a/b/c keeps its slashes. A relative path resolves
     * against the base URL, while a full URL replaces it. A header argument passed as null is left
     * out of the request.
     */
    @POST("{endpoint}")
    Call<ResponseMatchIdScan> getMatchIdScan(@Path(value = "endpoint", encoded=true) String resource,
                                             @Header("UNICA-ServiceId") String servicioId,
                                             @Header("UNICA-Application") String aplicacion,
                                             @Header("UNICA-PID") String PID,
                                             @Header("UNICA-User") String usuario,
                                             @Header("Authorization") String authorization,
                                             @Header("Ocp-Apim-Subscription-Key") String ocpApimSubscriptionKey,
                                             @Body RequestMatchIdScan body);

    /**
     * Header set and path handling match getMatchIdScan; only the body and the response type
     * differ, RequestToken in and ResponseToken out.
     */
    @POST("{endpoint}")
    Call<ResponseToken> getTokens(@Path(value = "endpoint", encoded=true) String resource,
                                   @Header("UNICA-ServiceId") String servicioId,
                                   @Header("UNICA-Application") String aplicacion,
                                   @Header("UNICA-PID") String PID,
                                   @Header("UNICA-User") String usuario,
                                   @Header("Authorization") String authorization,
                                   @Header("Ocp-Apim-Subscription-Key") String ocpApimSubscriptionKey,
                                   @Body RequestToken body);

    /**
     * RequestEnrollment is serialized by the instance's converters, and the reply is parsed into
     * ResponseEnrollment.
     */
    @POST("{endpoint}")
    Call<ResponseEnrollment> getEnrollment(@Path(value = "endpoint", encoded=true) String resource,
                                           @Header("UNICA-ServiceId") String servicioId,
                                           @Header("UNICA-Application") String aplicacion,
                                           @Header("UNICA-PID") String PID,
                                           @Header("UNICA-User") String usuario,
                                           @Header("Authorization") String authorization,
                                           @Header("Ocp-Apim-Subscription-Key") String ocpApimSubscriptionKey,
                                           @Body RequestEnrollment body);
}
