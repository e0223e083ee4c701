// Stand-in for the API client's check request creator: a check's type and reports as form parts; the Ixsafen SDK is not served.
package com.ixsafen.api.client;

import com.ixsafen.api.client.data.Check;
import com.ixsafen.api.client.data.Report;
import java.util.List;
import java.util.Locale;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

class MultipartCheckRequestCreator extends MultiPartRequestCreator {
  RequestBody createMultipartRequestBody(final Check.Type checkType, final List<Report> reports) {
    final MultipartBody.Builder builder = setFormType(new MultipartBody.Builder())
        .addFormDataPart("type", checkType.name().toLowerCase(Locale.ROOT));
    for (final Report report : reports) {
      builder.addFormDataPart("reports[]", report.getName());
    }
    return builder.build();
  }
}
