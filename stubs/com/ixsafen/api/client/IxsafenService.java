// Stand-in for the API client's Retrofit service for checks; the Ixsafen SDK is not served.
package com.ixsafen.api.client;

import com.ixsafen.api.client.data.Check;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface IxsafenService {
  @POST("applicants/{applicantId}/checks")
  Call<Check> runCheck(@Path("applicantId") String applicantId, @Body RequestBody body);

  @GET("applicants/{applicantId}/checks/{checkId}")
  Call<Check> getCheck(@Path("applicantId") String applicantId, @Path("checkId") String checkId);
}
