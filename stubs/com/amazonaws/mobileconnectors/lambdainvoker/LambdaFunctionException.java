// Stand-in for the AWS Mobile SDK's Lambda invoker 2.2.22 (aws-android-sdk-lambda), not served by
// any registry here: the error a Lambda function answered with, its JSON payload in the details.
package com.amazonaws.mobileconnectors.lambdainvoker;

import com.amazonaws.AmazonClientException;

public class LambdaFunctionException extends AmazonClientException {

    private final String details;

    public LambdaFunctionException(String message, String details) {
        super(message);
        this.details = details;
    }

    /**
     * The function's error payload, e.g. {"errorMessage":"..."}.
     */
    public String getDetails() {
        return details;
    }
}
