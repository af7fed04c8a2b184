/*
 * Response that adds only a selected_account_count integer to the base fields.
 */
package com.ixvevio.android.services.responses;

public class SelectedAccountResponse extends BaseResponse{

    public Integer selected_account_count;
}
