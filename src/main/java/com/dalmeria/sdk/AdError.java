package com.dalmeria.sdk;

/** An error handed to load and display callbacks: a numeric code and a message. */
public interface AdError {

    int getCode();

    String getMessage();

}
