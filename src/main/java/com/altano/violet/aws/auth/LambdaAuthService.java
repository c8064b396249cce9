/*
 * Proxy interface for the Lambda invoker: each annotated method invokes the function of the same
 * name and maps its reply to the return type.
 */
package com.altano.violet.aws.auth;

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunction;

public interface LambdaAuthService {

    @LambdaFunction
    LambdaLoginResult LambdAuthLogin(LoginRequest request);

    @LambdaFunction
    LostPasswordResult LambdAuthLostPassword(LostPasswordRequest request);

    @LambdaFunction
    CreateUserResult LambdAuthCreateUser(AwsUser awsUser);

}
