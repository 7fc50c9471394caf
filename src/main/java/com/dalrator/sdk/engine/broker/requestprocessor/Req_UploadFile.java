package com.dalrator.sdk.engine.broker.requestprocessor;

/**
 * Prepares an upload; MousekeTools.sendUploadFileRequest attaches the files and fields.
 */
public class Req_UploadFile extends Req_DefaultHeader {
}
