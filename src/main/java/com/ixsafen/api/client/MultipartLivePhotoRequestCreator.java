/*
 * Builds the multipart body for a live photo upload. Each part is added to one shared builder: the
 * form type, file, validation flag, source info and version, and, when given, the applicant id.
 * All helpers but setValidate come from MultiPartRequestCreator.
 */
package com.ixsafen.api.client;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

class MultipartLivePhotoRequestCreator extends MultiPartRequestCreator {
    private static final String VALIDATE = "advanced_validation";
    /**
     * The builder is kept across calls, so parts added by an earlier call stay in later bodies
     * built by the same instance; newInstance gives a fresh builder.
     */
    private MultipartBody.Builder builder;

    public static MultipartLivePhotoRequestCreator newInstance() {
        final MultipartBody.Builder builder = new MultipartBody.Builder();
        return new MultipartLivePhotoRequestCreator(builder);
    }

    MultipartLivePhotoRequestCreator(final MultipartBody.Builder builder) {
        this.builder = builder;
    }

    public RequestBody createMultipartRequestBody(final String applicantId, final String filename, final String contentType,
                                                  final boolean validate, final byte[] fileData, final String sourceInfo, final String sourceVersion) {
        setFormType(builder);
        setFile(builder, filename, contentType, fileData);
        setValidate(builder, validate);
        setSourceInfo(builder, sourceInfo);
        setSourceVersion(builder, sourceVersion);
        // A null applicant id leaves that part out of the body rather than sending an empty field.
        if (applicantId != null) {
            setApplicantId(builder, applicantId);
        }
        return builder.build();
    }

    /**
     * The flag is sent as the text true or false under the advanced_validation field.
     */
    private MultipartBody.Builder setValidate(final MultipartBody.Builder builder, final boolean validate) {
        return builder.addFormDataPart(VALIDATE, String.valueOf(validate));
    }
}
