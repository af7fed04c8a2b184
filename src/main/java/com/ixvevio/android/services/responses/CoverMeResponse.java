/*
 * Response with counters for liked, unliked and tried likes, trial-finished flag and text, a
 * deleted private account count, timing fields, and string lists of liked photos and thumbnails.
 */
package com.ixvevio.android.services.responses;

import java.util.ArrayList;

public class CoverMeResponse extends BaseResponse{
    public Boolean covered;
    public Boolean trial_finished;
    public Integer unliked_count;
    public Integer liked_count;
    public Integer tried_likes;
    public String trial_finished_text;
    public Integer deteled_private_account_count;
    public String covered_time_passed;
    public Integer next_valid_call;
    public ArrayList<String> liked_photos;
    public ArrayList<String> thumbnails;
}
