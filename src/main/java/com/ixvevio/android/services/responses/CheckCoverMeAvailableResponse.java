/*
 * Response adding a covered_time_passed text, a list of liked photos and a next_valid_call number.
 */
package com.ixvevio.android.services.responses;

import java.util.ArrayList;

public class CheckCoverMeAvailableResponse extends BaseResponse{

    public String covered_time_passed;
    public ArrayList<String> liked_photos;
    public Integer next_valid_call;
}
