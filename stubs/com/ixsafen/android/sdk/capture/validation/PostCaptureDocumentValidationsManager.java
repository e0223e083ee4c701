// Stand-in for the SDK's post-capture document validations (none of its members is called here); the Ixsafen SDK is not served.
package com.ixsafen.android.sdk.capture.validation;

public class PostCaptureDocumentValidationsManager {}
