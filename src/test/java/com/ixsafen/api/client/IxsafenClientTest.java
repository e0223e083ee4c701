/*
 * Tests the client's request building and wiring under Robolectric. CheckAPI is run over a
 * Retrofit service against MockWebServer, and the raw bodies and paths it sends are inspected. The
 * live photo multipart body is taken apart with parts() to check the order and values of its
 * parts. Tokens are checked for the region and base URL they derive from their value. The
 * SdkModule factories are checked to return the module's own objects and to pass it what their
 * providers supply.
 */
package com.ixsafen.api.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixsafen.android.sdk.capture.analytics.AnalyticsInteractor;
import com.ixsafen.android.sdk.capture.analytics.IdentityInteractor;
import com.ixsafen.android.sdk.capture.audio.VolumeManager;
import com.ixsafen.android.sdk.capture.barcode.BarcodeDetector;
import com.ixsafen.android.sdk.capture.common.di.SdkModule;
import com.ixsafen.android.sdk.capture.common.di.SdkModule_ProvideIxsafenAPIFactory;
import com.ixsafen.android.sdk.capture.common.di.SdkModule_ProvideLivenessChallengesDrawerFactory;
import com.ixsafen.android.sdk.capture.common.di.SdkModule_ProvideLivenessChallengesRepositoryFactory;
import com.ixsafen.android.sdk.capture.common.di.SdkModule_ProvideLivenessConfirmationPresenterFactory;
import com.ixsafen.android.sdk.capture.common.di.SdkModule_ProvideOnDeviceValidationMapperFactory;
import com.ixsafen.android.sdk.capture.common.di.SdkModule_ProvidePostCaptureDocumentValidationsManagerFactory;
import com.ixsafen.android.sdk.capture.native_detector.NativeDetector;
import com.ixsafen.android.sdk.capture.ui.camera.liveness.LivenessConfirmationPresenter;
import com.ixsafen.android.sdk.capture.ui.camera.liveness.challenges.LivenessChallengesDrawer;
import com.ixsafen.android.sdk.capture.ui.camera.liveness.challenges.LivenessChallengesRepository;
import com.ixsafen.android.sdk.capture.ui.camera.liveness.challenges.LivenessChallengesTransformer;
import com.ixsafen.android.sdk.capture.validation.OnDeviceValidationTransformer;
import com.ixsafen.android.sdk.capture.validation.PostCaptureDocumentValidationsManager;
import com.ixsafen.api.client.common.token.Token;
import com.ixsafen.api.client.common.token.mobile.MobileToken;
import com.ixsafen.api.client.common.token.sdk.SDKToken;
import com.ixsafen.api.client.data.Check;
import com.ixsafen.api.client.data.Report;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class IxsafenClientTest {
  @Test
  public void checkApiRunsACheckAndReadsItBack() throws Exception {
    // try-with-resources closes the server even when an assertion fails.
    try (MockWebServer server = new MockWebServer()) {
      // One response answers the create call and the other the status read, both with the same id.
      server.enqueue(new MockResponse().setBody("{\"id\":\"check-1\"}"));
      server.enqueue(new MockResponse().setBody("{\"id\":\"check-1\"}"));
      // Retrofit needs a base URL ending in a slash, so relative paths are resolved under /v2/.
      IxsafenService service = new Retrofit.Builder().baseUrl(server.url("/v2/"))
          .addConverterFactory(GsonConverterFactory.create()).build().create(IxsafenService.class);
      CheckAPI api = new CheckAPI(service, new MultipartCheckRequestCreator());

      // The applicant id becomes a path segment, and the type and reports are sent as multipart
      // form fields.
      Check check = api.createCheck("applicant-7", Check.Type.IDENTITY,
          List.of(new Report("document"), new Report("facial_similarity"))).execute().body();
      assertEquals("check-1", check.getId());
      RecordedRequest run = server.takeRequest();
      assertEquals("POST /v2/applicants/applicant-7/checks", run.getMethod() + " " + run.getPath());
      String form = run.getBody().readUtf8();
      // Each field's length is its value's byte count: "identity" is 8 and "facial_similarity" is
      // 17. Each report is sent as its own reports[] part.
      assertTrue(form, form.contains("name=\"type\"\r\nContent-Length: 8\r\n\r\nidentity"));
      assertTrue(form, form.contains("name=\"reports[]\"\r\nContent-Length: 17\r\n\r\nfacial_similarity"));

      // The status read takes its id from the check that the first response returned.
      assertEquals("check-1", api.getCheckStatus("applicant-7", check).execute().body().getId());
      assertEquals("/v2/applicants/applicant-7/checks/check-1", server.takeRequest().getPath());
    }
  }

  /**
   * Maps each part's Content-Disposition to its body text. LinkedHashMap keeps the parts in their
   * order, and a repeated disposition would overwrite the earlier one.
   */
  private static Map<String, String> parts(RequestBody body) throws Exception {
    Map<String, String> parts = new LinkedHashMap<>();
    for (MultipartBody.Part part : ((MultipartBody) body).parts()) {
      Buffer buffer = new Buffer();
      part.body().writeTo(buffer);
      parts.put(part.headers().get("Content-Disposition"), buffer.readUtf8());
    }
    return parts;
  }

  @Test
  public void livePhotoBodyHasItsPartsAndTheApplicantOnlyWhenGiven() throws Exception {
    // Arguments: applicant id, file name, media type, advanced validation flag, image bytes, SDK
    // source and SDK version.
    RequestBody body = MultipartLivePhotoRequestCreator.newInstance().createMultipartRequestBody(
        "applicant-7", "face.jpg", "image/jpeg", false, new byte[] {'j', 'p', 'g'}, "android", "1.2");
    assertEquals(MultipartBody.FORM, ((MultipartBody) body).type());
    Map<String, String> parts = parts(body);
    // The file comes first and the applicant id last, after the three plain fields.
    assertEquals(List.of("form-data; name=\"file\"; filename=\"face.jpg\"", "form-data; name=\"advanced_validation\"",
        "form-data; name=\"sdk_source\"", "form-data; name=\"sdk_version\"", "form-data; name=\"applicant_id\""),
        new ArrayList<>(parts.keySet()));
    // The bytes j, p and g read back as "jpg", and the false flag becomes the text "false".
    assertEquals(List.of("jpg", "false", "android", "1.2", "applicant-7"), new ArrayList<>(parts.values()));
    // The file part takes its content type from the media type argument.
    assertEquals("image/jpeg", ((MultipartBody) body).part(0).body().contentType().toString());

    Map<String, String> noApplicant = parts(MultipartLivePhotoRequestCreator.newInstance().createMultipartRequestBody(
        null, "face.jpg", "image/jpeg", true, new byte[0], "android", "1.2"));
    // A null applicant id leaves the applicant_id part out altogether, and an empty image is still
    // accepted.
    assertFalse(noApplicant.containsKey("form-data; name=\"applicant_id\""));
    assertEquals("true", noApplicant.get("form-data; name=\"advanced_validation\""));
  }

  @Test
  public void tokensGiveTheirRegionAndApiUrl() {
    Token regional = new MobileToken("sdk_abc_US.rest");
    // The part between the last underscore and .rest is the region, and it is set into the API
    // host.
    assertEquals("US", regional.getRegion());
    assertEquals("https://api.US.ixsafen.com/v2/", regional.buildUrl());
    // The default region in any case, and every token with no region, go to the base URL.
    for (String value : new String[] {"sdk_abc_eu.rest", "sdk_abc.rest", "sdk_abc_US", "test_abc_US.rest"}) {
      Token token = new MobileToken(value, "app");
      // "sdk_abc_eu.rest" keeps its region as written, "eu", yet still gets the base URL. The
      // other three get "EU": one has no region, one lacks .rest and one lacks the sdk_ prefix.
      assertEquals(value, value.equals("sdk_abc_eu.rest") ? "eu" : "EU", token.getRegion());
      assertEquals(value, "https://api.ixsafen.com/v2/", token.buildUrl());
    }
    Token sdk = new SDKToken("sdk_abc_US.rest", "app");
    // For this value an SDKToken gives "EU" and the base URL, where a MobileToken with the same
    // value gives "US".
    assertEquals("EU", sdk.getRegion());
    assertEquals("https://api.ixsafen.com/v2/", sdk.buildUrl());
    assertTrue(new SDKToken("demo", null).isDemoToken());
    // An SDKToken with the value "demo" counts as a demo token, while a MobileToken with the value
    // "Demo" does not.
    assertFalse(new MobileToken("Demo").isDemoToken());
  }

  @Test
  public void factoriesReturnWhatTheModuleProvidesFromTheirProviders() {
    SdkModule sdk = new SdkModule();
    IxsafenAPI api = new IxsafenAPI();
    LivenessChallengesDrawer drawer = new LivenessChallengesDrawer();
    PostCaptureDocumentValidationsManager validations = new PostCaptureDocumentValidationsManager();
    // The real module's objects, built with null dependencies, serve only as identities for
    // assertSame.
    LivenessConfirmationPresenter presenter = sdk.provideLivenessConfirmationPresenter(null, null, null, null);
    OnDeviceValidationTransformer mapper = sdk.provideOnDeviceValidationMapper(null, null);
    LivenessChallengesRepository repository = sdk.provideLivenessChallengesRepository(null, null);
    IdentityInteractor identity = new IdentityInteractor();
    AnalyticsInteractor analytics = new AnalyticsInteractor();
    VolumeManager volume = new VolumeManager();
    NativeDetector nativeDetector = new NativeDetector();
    BarcodeDetector barcodeDetector = new BarcodeDetector();
    LivenessChallengesTransformer transformer = new LivenessChallengesTransformer();
    // The overriding providers record the arguments they receive here, in the order they are
    // called.
    List<Object> asked = new ArrayList<>();
    SdkModule module = new SdkModule() {
      @Override public IxsafenAPI provideIxsafenAPI() { return api; }
      @Override public LivenessChallengesDrawer provideLivenessChallengesDrawer() { return drawer; }
      @Override public PostCaptureDocumentValidationsManager providePostCaptureDocumentValidationsManager() { return validations; }
      @Override public LivenessConfirmationPresenter provideLivenessConfirmationPresenter(
          IxsafenAPI a, IdentityInteractor i, AnalyticsInteractor an, VolumeManager v) {
        asked.addAll(List.of(a, i, an, v));
        return presenter;
      }
      @Override public OnDeviceValidationTransformer provideOnDeviceValidationMapper(NativeDetector n, BarcodeDetector b) {
        asked.addAll(List.of(n, b));
        return mapper;
      }
      @Override public LivenessChallengesRepository provideLivenessChallengesRepository(IxsafenAPI a, LivenessChallengesTransformer t) {
        asked.addAll(List.of(a, t));
        return repository;
      }
    };
    // Each factory is created around the module, and get() returns whatever the matching provide
    // method returns.
    assertSame(api, SdkModule_ProvideIxsafenAPIFactory.create(module).get());
    assertSame(drawer, SdkModule_ProvideLivenessChallengesDrawerFactory.create(module).get());
    assertSame(validations, SdkModule_ProvidePostCaptureDocumentValidationsManagerFactory.create(module).get());
    // The lambdas act as providers: the factory calls each one and passes its value to the module.
    assertSame(presenter, SdkModule_ProvideLivenessConfirmationPresenterFactory
        .create(module, () -> api, () -> identity, () -> analytics, () -> volume).get());
    assertSame(mapper, SdkModule_ProvideOnDeviceValidationMapperFactory
        .create(module, () -> nativeDetector, () -> barcodeDetector).get());
    assertSame(repository, SdkModule_ProvideLivenessChallengesRepositoryFactory
        .create(module, () -> api, () -> transformer).get());
    // The arguments arrive in parameter order. api appears twice because both the presenter and
    // the repository factories take it.
    assertEquals(List.of(api, identity, analytics, volume, nativeDetector, barcodeDetector, api, transformer), asked);
  }
}
