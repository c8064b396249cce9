// Stand-in for the AWS SDK's DynamoDB client 2.2.22 (aws-android-sdk-ddb), not served by any
// registry here; the DynamoDB service cannot be reached from this build either. It only tells the
// stand-in DynamoDBMapper where the tables live: one JSON file per table in the directory given to
// setStorageDirectory (the app sets it to a folder under its files dir, e.g.
// new File(context.getFilesDir(), "dynamodb")).
package com.amazonaws.services.dynamodbv2;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AWSCredentialsProvider;

import java.io.File;

public class AmazonDynamoDBClient {

    private static volatile File storageDirectory;

    private final AWSCredentialsProvider credentialsProvider;

    /**
     * Only keeps the credentials provider and makes no calls to DynamoDB, whereas the SDK's client
     * uses it to sign requests to the service.
     */
    public AmazonDynamoDBClient(AWSCredentialsProvider credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
    }

    /**
     * Sets the process-wide directory holding the table files.
     */
    public static void setStorageDirectory(File directory) {
        storageDirectory = directory;
    }

    /**
     * The directory holding the table files; throws AmazonClientException when none was set.
     */
    public File getStorageDirectory() {
        File directory = storageDirectory;
        if (directory == null) {
            throw new AmazonClientException("No storage directory: call AmazonDynamoDBClient.setStorageDirectory first");
        }
        return directory;
    }

    public AWSCredentialsProvider getCredentialsProvider() {
        return credentialsProvider;
    }
}
