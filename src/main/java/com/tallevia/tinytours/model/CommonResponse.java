package com.tallevia.tinytours.model;

/**
 * The CMS's plain answer: ResponceCode above 0 when the request was taken.
 */
public class CommonResponse {
    private long ResponceCode;
    private String ResponceMessage;
}
