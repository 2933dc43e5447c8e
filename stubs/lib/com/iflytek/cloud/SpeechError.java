// Stand-in for the iFlytek speech SDK: a recognition failure.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    public SpeechError(String description) { super(description); }
    public String getErrorDescription() { return getMessage(); }
}
