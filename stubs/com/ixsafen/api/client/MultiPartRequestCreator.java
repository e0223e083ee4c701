// Stand-in for the API client's multipart base: the form parts its request creators add; the Ixsafen SDK is not served.
package com.ixsafen.api.client;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

class MultiPartRequestCreator {
  MultipartBody.Builder setFormType(final MultipartBody.Builder builder) {
    return builder.setType(MultipartBody.FORM);
  }

  MultipartBody.Builder setFile(final MultipartBody.Builder builder, final String filename,
      final String contentType, final byte[] fileData) {
    return builder.addFormDataPart("file", filename,
        RequestBody.create(MediaType.parse(contentType), fileData));
  }

  MultipartBody.Builder setSourceInfo(final MultipartBody.Builder builder, final String sourceInfo) {
    return builder.addFormDataPart("sdk_source", sourceInfo);
  }

  MultipartBody.Builder setSourceVersion(final MultipartBody.Builder builder, final String sourceVersion) {
    return builder.addFormDataPart("sdk_version", sourceVersion);
  }

  MultipartBody.Builder setApplicantId(final MultipartBody.Builder builder, final String applicantId) {
    return builder.addFormDataPart("applicant_id", applicantId);
  }
}
