/*
 * Status and message fields inherited by all responses here; isOk accepts only status 200 and is
 * null-safe.
 */
package com.ixvevio.android.services.responses;

public class BaseResponse {
    public Integer status;
    public String message;
    public String returnText;

    public boolean isOk()
    {
        return status != null && status.equals(200);
    }
}
