/*
 * Builds unexecuted Retrofit calls for checks. createCheck has the multipart creator pack the
 * check type and reports into one body, then passes it with the applicant id to the service;
 * getCheckStatus asks the service for a check by its id.
 */
package com.ixsafen.api.client;

import com.ixsafen.api.client.data.Check;
import com.ixsafen.api.client.data.Report;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;

class CheckAPI {
    private final MultipartCheckRequestCreator checkRequestCreator;
    private final IxsafenService ixsafenService;

    CheckAPI(final IxsafenService ixsafenService, final MultipartCheckRequestCreator checkRequestCreator) {
        this.ixsafenService = ixsafenService;
        this.checkRequestCreator = checkRequestCreator;
    }

    Call<Check> createCheck(final String applicantId, final Check.Type checkType, final List<Report> reports) {
        final RequestBody multipartRequestBody = checkRequestCreator.createMultipartRequestBody(checkType, reports);
        return ixsafenService.runCheck(applicantId, multipartRequestBody);
    }

    /**
     * Only the id of the given check is read, so a null check fails here before any call exists.
     */
    Call<Check> getCheckStatus(final String applicantId, final Check check) {
        final String checkId = check.getId();
        return ixsafenService.getCheck(applicantId, checkId);
    }
}
